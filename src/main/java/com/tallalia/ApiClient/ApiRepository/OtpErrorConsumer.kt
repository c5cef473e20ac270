/*
 * Reacts to a failed OTP verification: it logs the error, dismisses the progress dialog, then
 * shows a retry dialog for HTTP 503, a generic toast for other HTTP codes, or a slow-connection
 * toast for I/O errors.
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

class OtpErrorConsumer(private val context: Context) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // context must be a BaseActivity, since the cast below throws otherwise and is what lets
        // showToast be called on context.
        AppLog.printLog("ResponseError", e.message.toString())

        (context as BaseActivity).dismissDialog()

        if (e is HttpException) {

            AppLog.printLog("ResponseOfError", e.code())

            if (e.code() == 503) {
                val retryDialog = RetryDialog(context, 2)
                retryDialog.setOnRetryButtonClickListener(OtpRetryListener(retryDialog))
                retryDialog.show()
            } else {
                context.showToast(context.getString(R.string.something_went_wrong))
            }


        } else if (e is SocketTimeoutException || e is IOException) {
            // SocketTimeoutException is a subtype of IOException, so this covers all I/O errors;
            // other throwables show nothing.
            context.showToast(context.getString(R.string.internet_is_slow))
        }
    }
}
