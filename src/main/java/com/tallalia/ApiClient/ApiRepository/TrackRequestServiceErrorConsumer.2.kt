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
 * Error consumer of the track request service request.
 * Dismisses the progress dialog and reports HTTP and network errors.
 */
internal class TrackRequestServiceErrorConsumer(
    private val context: Context,
) : Consumer<Throwable> {

    /**
     * The context must be a BaseActivity, or the cast below throws. The progress dialog is closed
     * on every error path before the checks that follow.
     */
    override fun accept(t: Throwable?) {
        AppLog.printLog("ResponseError", "${t?.message}")
        (context as BaseActivity).dismissDialog()
        if (t is HttpException) {
            AppLog.printLog("ResponseOfError", t.code())
            if (t.code() == 503) { // service unavailable
                val dialog = RetryDialog(context, 2)
                dialog.setOnRetryButtonClickListener(
                    TrackRequestServiceRetryListener(
                        dialog
                    )
                )
                dialog.show()
            } else { // when any other http error
                context.showToast(context.getString(R.string.something_went_wrong))
            }
        } else if (t is SocketTimeoutException || t is IOException) { // network failure or timeout
            // SocketTimeoutException is a subclass of IOException, so timeouts and other I/O
            // failures share this toast. A null or other throwable gets only the log.
            context.showToast(context.getString(R.string.internet_is_slow))

        }
    }

}
