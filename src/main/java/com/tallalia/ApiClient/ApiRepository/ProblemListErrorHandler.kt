/*
 * Reports a failed problem list request. It closes the progress dialog before anything else. An
 * HttpException with code 503 brings up a RetryDialog that ProblemListRetryClickListener closes,
 * other codes show a generic error toast, and timeout or I/O errors show a slow-internet toast.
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

internal class ProblemListErrorHandler(private val context: Context) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLog.printLog("ResponseError", throwable.message.toString())
        (context as BaseActivity).dismissDialog()
        // Throwables outside these branches are only logged. The earlier cast also smart-casts
        // context for the showToast calls.
        if (throwable is HttpException) {
            AppLog.printLog("ResponseOfError", throwable.code())
            if (throwable.code() == 503) {
                val retryDialog = RetryDialog(context, 2)
                retryDialog.setOnRetryButtonClickListener(ProblemListRetryClickListener(retryDialog))
                retryDialog.show()
            } else {
                context.showToast(context.getString(R.string.something_went_wrong))
            }

        } else if (throwable is SocketTimeoutException || throwable is IOException) {
            context.showToast(context.getString(R.string.internet_is_slow))
        }
    }
}
