/*
 * Reacts to a failed image-URL upload: closes the progress dialog, logs the error, and tells the
 * user what happened based on the HTTP status or an I/O failure.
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
 * The context must be a BaseActivity; the casts are outside any try, so another type throws.
 */
class UploadImageUrlErrorConsumer(private val context: Context) : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        (context as BaseActivity).dismissDialog()
        AppLog.printLog("ResponseErrorService", "${e?.message}")
        if (e is HttpException) {
            // We had non-2XX http error
            AppLog.printLog("ResponseOfError", e.code())
            // For example, 404 shows the generic toast while 503 builds the retry dialog; any
            // other throwable type is only logged.
            if (e.code() != 503) {
                (context as BaseActivity).showToast(context.getString(R.string.something_went_wrong))
            } else {
                RetryDialog(context, 2).apply {
                    setOnRetryButtonClickListener(UploadImageUrlRetryClickListener(this))
                }.show()
            }
        } else if (e is SocketTimeoutException || e is IOException) {
            (context as BaseActivity).showToast(context.getString(R.string.internet_is_slow))
        }
    }
}
