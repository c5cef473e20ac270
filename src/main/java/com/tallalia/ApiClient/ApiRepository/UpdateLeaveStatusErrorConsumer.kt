/*
 * Handles a failed leave status update by always logging it and dismissing the BaseActivity's
 * progress dialog. It shows user feedback only when showLoader is true: HTTP 503 opens a
 * RetryDialog with a dismiss-only button, other HTTP codes show a generic toast, and I/O errors,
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

class UpdateLeaveStatusErrorConsumer(context: Context, showLoader:Boolean) : Consumer<Throwable> {
    private var context: Context? = null
    private var showLoader = false

    init {
        this.context = context
        this.showLoader = showLoader
    }

    override fun accept(throwable: Throwable) {
        AppLog.printLog("ResponseError",throwable.message.toString())

        (context as BaseActivity).dismissDialog()

        // With showLoader false the failure stays silent: only the log entry and the dialog
        // dismissal happen.
        if(showLoader) {

            if (throwable is HttpException) {
                val responseBody = throwable.code()
                AppLog.printLog("ResponseOfError", responseBody)

                if (responseBody != 503) {
                    (context as BaseActivity).showToast(context!!.getString(R.string.something_went_wrong))
                } else {
                    val retryDialog = RetryDialog(context!!, 2)
                    retryDialog.setOnRetryButtonClickListener(RetryDismissListener(retryDialog))
                    retryDialog.show()
                }
            } else if (throwable is SocketTimeoutException || throwable is IOException) {
                (context as BaseActivity).showToast(context!!.getString(R.string.internet_is_slow))
            }

        }
    }

}
