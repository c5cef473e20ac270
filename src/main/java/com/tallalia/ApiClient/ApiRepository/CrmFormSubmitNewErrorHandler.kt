/*
 * Turns a failed submission on this request path into user feedback. It logs the error and closes
 * the progress dialog on the hosting BaseActivity. An HTTP 503 opens a RetryDialog wired to a
 * listener that closes it. Other HTTP codes show a generic toast, and I/O errors show a
 * slow-connection toast.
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

internal class CrmFormSubmitNewErrorHandler(private val context: Context?) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        AppLog.printLog(
            "ResponseError",
            throwable.message.toString()
        )
        (context as BaseActivity).dismissDialog()
        // The cast on the previous line lets context be used as a BaseActivity throughout this
        // branch.
        if (throwable is HttpException) {
            AppLog.printLog(
                "ResponseOfError",
                throwable.code()
            )
            // Only 503 opens the retry dialog; a 502, for example, goes to the else branch.
            if (throwable.code() == 503) {
                val retryDialog = RetryDialog(context, 2)
                retryDialog.setOnRetryButtonClickListener(
                    CrmFormSubmitNewRetryListener(
                        retryDialog
                    )
                )
                retryDialog.show()
            } else {
                context.showToast(context.getString(R.string.something_went_wrong))
            }
        } else if (throwable is SocketTimeoutException || throwable is IOException) {
            // SocketTimeoutException is a subclass of IOException, so this condition matches every
            // I/O failure; other errors get no toast.
            context.showToast(context.getString(R.string.internet_is_slow))
        }
    }
}
