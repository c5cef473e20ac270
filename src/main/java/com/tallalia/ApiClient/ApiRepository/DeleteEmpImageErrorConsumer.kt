/*
 * Reacts to a failed employee-image deletion request by logging the error and closing the
 * BaseActivity's dialog, then choosing a reaction by type. HTTP 503 opens a RetryDialog wired to a
 * listener that just closes it. Other codes toast something_went_wrong, and SocketTimeoutException
 * or IOException toast internet_is_slow.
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

class DeleteEmpImageErrorConsumer(private val context: Context?) : Consumer<Throwable> {
    override fun accept(mError: Throwable) {
        AppLog.printLog("ResponseError", mError.message.toString())
        (context as BaseActivity).apply {
            dismissDialog()
            // Other error types match no branch, so the user sees no message.
            when (mError) {
                is HttpException -> {
                    AppLog.printLog("ResponseOfError", mError.code())
                    when {
                        mError.code() == 503 -> {
                            // Inside apply, this is the activity, so the qualified name is used to
                            // reach the context field.
                            val retryDialog = RetryDialog(this@DeleteEmpImageErrorConsumer.context, 2)
                            retryDialog.setOnRetryButtonClickListener(DeleteEmpImageRetryClickListener(retryDialog))
                            retryDialog.show()
                        }
                        else -> showToast(this@DeleteEmpImageErrorConsumer.context.getString(R.string.something_went_wrong))
                    }
                }
                is SocketTimeoutException, is IOException ->
                    showToast(this@DeleteEmpImageErrorConsumer.context.getString(R.string.internet_is_slow))
            }
        }
    }
}
