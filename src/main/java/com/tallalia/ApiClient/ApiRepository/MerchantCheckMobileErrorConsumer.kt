/*
 * Handles a failed merchant mobile-number check on the main thread: it logs the message, dismisses
 * the progress dialog and picks a user message from the error's type.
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
 * To notify error of the server response
 */
internal class MerchantCheckMobileErrorConsumer(private val context: Context) : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(e: Throwable) {
        AppLog.printLog("ResponseError", e.message.toString())
        //dismiss dialog
        (context as BaseActivity).dismissDialog()
        // For HTTP 503 a RetryDialog appears whose button merely closes it, and all other codes,
        // e.g. 422, show the something_went_wrong toast. The earlier as-cast smart-casts context,
        // making showToast available.
        if (e is HttpException) {
            AppLog.printLog("ResponseOfError", e.code())
            if (e.code() != 503) {
                //showing error toast if api error occurred.
                context.showToast(context.getString(R.string.something_went_wrong))
            } else {
                val retryDialog = RetryDialog(context, 2)
                retryDialog.setOnRetryButtonClickListener(MerchantCheckMobileErrorRetryClickListener(retryDialog))
                retryDialog.show()
            }
        } else if (e is SocketTimeoutException || e is IOException) {
            // Both socket timeouts and other IOExceptions show the slow-internet toast; any
            // remaining throwable type is only written to the log.
            context.showToast(context.getString(R.string.internet_is_slow))
        }
    }
}
