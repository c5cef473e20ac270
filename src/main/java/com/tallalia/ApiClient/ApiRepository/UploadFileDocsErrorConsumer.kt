/*
 * Handles a failed document upload: the progress dialog is closed first, then the message is
 * logged and the user warned. HTTP 503 brings up a RetryDialog tied to
 * UploadFileDocsRetryListener, other HTTP codes show a generic toast, and I/O failures show the
 * slow-internet text.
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

internal class UploadFileDocsErrorConsumer(private val context: Context) : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        (context as BaseActivity).dismissDialog()
        AppLog.printLog("ResponseErrorService", throwable.message.toString())
        // If context is not a BaseActivity, the cast above throws before anything is logged.
        if (throwable is HttpException) {
            AppLog.printLog("ResponseOfError", throwable.code())
            if (throwable.code() != 503) {
                context.showToast(context.getString(R.string.something_went_wrong))
            } else {
                val retryDialog = RetryDialog(context, 2)
                retryDialog.setOnRetryButtonClickListener(UploadFileDocsRetryListener(retryDialog))
                retryDialog.show()
            }
        } else if (throwable is SocketTimeoutException || throwable is IOException) {
            // Timeouts are IOExceptions as well; other throwable types show no message.
            context.showToast(context.getString(R.string.internet_is_slow))
        }
    }
}
