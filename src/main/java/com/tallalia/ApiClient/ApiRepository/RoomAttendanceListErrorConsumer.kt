/*
 * Handles a failed room-attendance-list request on screen. It logs the message, closes the
 * activity's progress dialog, and then reacts by error type. HTTP 503 opens a RetryDialog whose
 * button dismisses it, and other HTTP statuses or I/O failures show a toast.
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
 * The context must be a non-null BaseActivity. It is cast first, and the cast throws for
 * anything else.
 */
internal class RoomAttendanceListErrorConsumer(private val context: Context?) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        // The cast below turns context into a BaseActivity for the later showToast and getString
        // calls.
        AppLog.printLog("ResponseError", "${throwable.message}")

        (context as BaseActivity).dismissDialog()

        // Throwables other than HttpException or IOException hit no branch, so they are only
        // logged and the dialog closed.
        when (throwable) {
            is HttpException -> {
                AppLog.printLog("ResponseOfError", (throwable).code())
                // Example: status 500 gives the generic toast, and 503 opens the retry dialog.
                if ((throwable).code() != 503) {
                    context.showToast(context.getString(R.string.something_went_wrong))
                } else {
                    val retryDialog = RetryDialog(context, 2)
                    retryDialog.setOnRetryButtonClickListener(
                        RoomAttendanceListRetryClickListener(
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
