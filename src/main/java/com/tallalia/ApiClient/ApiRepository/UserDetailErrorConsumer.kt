/*
 * Handles a failed user-detail request: closes the progress dialog and logs it. It then shows a
 * retry dialog for HTTP 503, a generic toast for other HTTP codes, or a slow-internet toast for
 * I/O failures.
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

class UserDetailErrorConsumer(private val context: Context) : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        // Logged before the cast, so it appears even when the cast throws.
        AppLog.printLog("ResponseError", "${e?.message}")
        (context as BaseActivity).dismissDialog()
        if (e is HttpException) {
            // We had non-2XX http error
            AppLog.printLog("ResponseOfError", e.code())
            if (e.code() != 503) {
                // The cast above smart-casts context to BaseActivity, so showToast needs no second
                // cast here.
                context.showToast(context.getString(R.string.something_went_wrong))
            } else {
                RetryDialog(context, 2).apply {
                    setOnRetryButtonClickListener(UserDetailRetryClickListener(this))
                }.show()
            }
        } else if (e is SocketTimeoutException || e is IOException) {
            context.showToast(context.getString(R.string.internet_is_slow))
        }
    }
}
