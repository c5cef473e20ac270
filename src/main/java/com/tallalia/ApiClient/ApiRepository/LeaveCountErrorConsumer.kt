/*
 * Handles a failed leave count request by logging it and closing the hosting BaseActivity's
 * dialog. Only when showLoader is true does it tell the user, through a retry dialog or a toast
 * picked by error type.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import android.view.View

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

import java.io.IOException
import java.net.SocketTimeoutException

class LeaveCountErrorConsumer(
    private val context: Context?,
    private val showLoader: Boolean
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLog.printLog("ResponseError", t.message.toString())
        (context as BaseActivity).dismissDialog()
        // When showLoader is false nothing is shown, and errors that are neither HTTP nor I/O stay
        // silent too.
        if (showLoader) {
            if (t is HttpException) {
                AppLog.printLog("ResponseOfError", t.code())
                // For example, status 503 opens a retry dialog whose button only dismisses it,
                // while 404 or 500 gets the generic toast.
                when (t.code()) {
                    503 -> {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener { retryDialog.dismiss() })
                        retryDialog.show()
                    }
                    else -> context.showToast(context.getString(R.string.something_went_wrong))
                }
            } else if (t is SocketTimeoutException || t is IOException) {
                // SocketTimeoutException is an IOException, so this branch covers every I/O
                // failure.
                context.showToast(context.getString(R.string.internet_is_slow))
            }
        }
    }
}
