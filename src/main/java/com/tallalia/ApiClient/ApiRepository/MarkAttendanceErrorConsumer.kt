/*
 * Gives feedback when a mark-attendance request fails. The error message is logged and the
 * activity's progress dialog is dismissed first, then the error type picks the feedback. HTTP 503
 * opens a RetryDialog whose button dismisses it, and other HTTP codes and I/O errors show a toast.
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
 * The context must be a non-null BaseActivity, because it is cast first. The cast throws
 * otherwise.
 */
internal class MarkAttendanceErrorConsumer(private val context: Context?) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        // Dismissing happens before the branch, so the progress dialog closes even when no branch
        // matches.
        AppLog.printLog("ResponseError", "${throwable.message}")

        (context as BaseActivity).dismissDialog()

        // An error that is neither HttpException nor IOException matches no branch, so the user
        // sees no message.
        when (throwable) {
            is HttpException -> {
                AppLog.printLog("ResponseOfError", (throwable).code())
                // Example: code 401 shows the generic toast, while 503 builds and shows the retry
                // dialog.
                if ((throwable).code() != 503) {
                    context.showToast(context.getString(R.string.something_went_wrong))
                } else {
                    val retryDialog = RetryDialog(context, 2)
                    retryDialog.setOnRetryButtonClickListener(
                        MarkAttendanceRetryClickListener(
                            retryDialog
                        )
                    )
                    retryDialog.show()
                }
            }
            is SocketTimeoutException, is IOException -> {
                context.showToast(context.getString(R.string.internet_is_slow))
            }
        }
    }

}
