/*
 * Turns day summary errors into user feedback after logging the message and closing the progress
 * dialog: 503 gets a retry dialog, other HTTP statuses a generic failure toast, timeouts and other
 * I/O errors a slow-internet toast, anything else only the log.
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

class DaySummaryErrorConsumer(private val context: Context?) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        AppLog.printLog("ResponseError", "${error.message.toString()}")
        (context as BaseActivity).dismissDialog()
        if (error is HttpException) {
            AppLog.printLog("ResponseOfError", error.code())
            if (error.code() == 503) {
                // The retry dialog gets a listener holding it, so pressing retry can dismiss this
                // same instance.
                val retryDialog = RetryDialog(context, 2)
                retryDialog.setOnRetryButtonClickListener(DaySummaryRetryClickListener(retryDialog))
                retryDialog.show()
            } else context.showToast(context.getString(R.string.something_went_wrong))
        } else if (error is SocketTimeoutException || error is IOException) context.showToast(context.getString(R.string.internet_is_slow))
    }
}
