/*
 * Reacts to a failed request: logs the message, closes the progress dialog on the BaseActivity the
 * context must be, then picks a user message by error type.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer
import java.io.IOException
import java.net.SocketTimeoutException

class ComplaintTimeLineErrorHandler(private val context: Context?) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        AppLog.printLog("ResponseError",e.message.toString())
        (context as BaseActivity).dismissDialog()
        // Timeouts and other I/O failures get the slow-connection toast; any other non-HTTP
        // throwable stops after logging.
        if (e is HttpException) {
            AppLog.printLog("ResponseOfError",e.code())
            // A 503 shows a retry dialog; every other HTTP code shows the generic error toast.
            if (e.code() == 503) {
                val retryDialog = RetryDialog(context, 2)
                retryDialog.setOnRetryButtonClickListener(ComplaintTimeLineRetryClick(retryDialog))
                retryDialog.show()
            } else
                context.showToast(context.getString(R.string.something_went_wrong))
        } else if (e is SocketTimeoutException || e is IOException)
            context.showToast(context.getString(R.string.internet_is_slow))
    }
}
