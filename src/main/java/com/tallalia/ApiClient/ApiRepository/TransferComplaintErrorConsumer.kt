/*
 * Turns a failed transfer-complaint call into feedback on the hosting screen. After it logs the
 * message and closes the progress dialog, an HTTP 503 opens a RetryDialog wired to
 * TransferComplaintRetryListener. Any other HTTP status shows a generic toast, and I/O failures
 * show a slow-connection toast.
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

/**
 * context must be a BaseActivity; otherwise the cast below throws ClassCastException.
 */
class TransferComplaintErrorConsumer (private val context: Context) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLog.printLog("ResponseError",throwable.message.toString())
        (context as BaseActivity).dismissDialog()
        if (throwable is HttpException) {
            AppLog.printLog(
                "ResponseOfError",
                throwable.code()
            )
            // A code of 500 gets the something_went_wrong toast; only 503, Service Unavailable,
            // reaches the retry dialog.
            if (throwable.code() != 503){
                context.showToast(context.getString(R.string.something_went_wrong))
            }
            else{
                val retry = RetryDialog(context, 2)
                val retryListener =
                    TransferComplaintRetryListener(
                        retry
                    )
                retry.onRetryButtonClickListener = retryListener
                retry.show()
            }
        }
       else if (throwable is SocketTimeoutException || throwable is IOException) {
            // SocketTimeoutException is an IOException, so all IOExceptions land here; other
            // throwables get only the log and the dialog dismissal.
            context.showToast(context.getString(R.string.internet_is_slow))
        }
    }
}
