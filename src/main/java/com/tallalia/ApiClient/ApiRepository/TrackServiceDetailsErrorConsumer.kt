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
 * Error consumer of the track service details request.
 * Dismisses the progress dialog and reports HTTP and network errors.
 */
internal class TrackServiceDetailsErrorConsumer(
    private val context: Context,
) : Consumer<Throwable> {

    /**
     * The context must be a BaseActivity, since the cast below throws otherwise. The progress
     * dialog is dismissed for every error before the type checks.
     */
    override fun accept(t: Throwable?) {
        AppLog.printLog("ResponseError", "${t?.message}")
        (context as BaseActivity).dismissDialog()
        if (t is HttpException) {
            AppLog.printLog("ResponseOfError", t.code())
            if (t.code() == 503) { // service unavailable
                val dialog =
                    RetryDialog(context, 2)
                dialog.setOnRetryButtonClickListener(
                    TrackServiceDetailsRetryListener(
                        dialog
                    )
                )
                dialog.show()
            } else { // when any other http error
                context.showToast(context.getString(R.string.something_went_wrong))
            }
        } else if (t is SocketTimeoutException || t is IOException) { // network failure or timeout
            // SocketTimeoutException extends IOException, so timeouts and other I/O failures both
            // land here. A null or any other throwable produces only the log line.
            context.showToast(context.getString(R.string.internet_is_slow))

        }
    }

}
