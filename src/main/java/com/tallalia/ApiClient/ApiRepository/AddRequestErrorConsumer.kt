/*
 * Maps a failed request to feedback on the calling screen: the error is logged and the loading
 * dialog dismissed, then an HTTP 503 opens a RetryDialog whose button runs
 * AddRequestRetryClickListener, any other HTTP code shows a generic toast, and I/O failures show a
 * slow-connection toast.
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
 * Turns request failures into user feedback. The context must be a BaseActivity: the cast below
 * throws otherwise, including when it is null.
 */
class AddRequestErrorConsumer(private val context: Context?): Consumer<Throwable>
{
    /**
     * Any other error type gets only the log line and the dismissal, with no message shown.
     */
    @Throws(Exception::class)
    override fun accept(e: Throwable)
    {
        // A null message is logged as the text "null".
        AppLog.printLog("ResponseError", e.message.toString())
        (context as BaseActivity).dismissDialog()
        if (e is HttpException)
        {
            AppLog.printLog("ResponseOfError", e.code())
            if (e.code() == 503)
            {
                val internetRetry = RetryDialog(context, 2)
                internetRetry.setOnRetryButtonClickListener(AddRequestRetryClickListener(internetRetry))
                internetRetry.show()
            }
            else
                context.showToast(context.getString(R.string.something_went_wrong))
        }
        else if (
            e is SocketTimeoutException ||
            e is IOException
        ) {
            context.showToast(context.getString(R.string.internet_is_slow))
        }
    }
}
