/*
 * Handles a failed Google login request by logging the error message and closing the hosting
 * BaseActivity's progress dialog before telling the user anything. An HTTP 503 opens a RetryDialog
 * whose button only closes it. Any other HTTP status shows a generic toast. Network I/O failures,
 * timeouts included, show a slow-internet toast.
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

class GoogleLoginErrorConsumer(context: Context) : Consumer<Throwable> {

    private var context: Context? = null

    init {
        this.context = context
    }

    override fun accept(throwable: Throwable) {
        AppLog.printLog("ResponseError",throwable.message.toString())
        (context as BaseActivity).dismissDialog()
        // Throwables that are neither HTTP nor I/O errors are only logged, and the dialog is still
        // dismissed.
        if (throwable is HttpException) {
            val responseBody = throwable.code()
            AppLog.printLog("ResponseOfError", responseBody)
            if (responseBody != 503) {
                (context as BaseActivity).showToast(context!!.getString(R.string.something_went_wrong))
            } else {
                val retryDialog = RetryDialog(context!!, 2)
                retryDialog.setOnRetryButtonClickListener(GoogleLoginRetryListener(retryDialog))
                retryDialog.show()
            }
        } else if (throwable is SocketTimeoutException || throwable is IOException) {
            (context as BaseActivity).showToast(context!!.getString(R.string.internet_is_slow))
        }
    }
}
