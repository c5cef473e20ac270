/*
 * Reacts to a failed leave-types request. It always logs the error and dismisses the host
 * activity's dialog, then shows a retry dialog or a toast only if showLoader is set.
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

internal class LeaveTypesErrorConsumer(
    private val context: Context,
    private val showLoader: Boolean
) :
    Consumer<Throwable> {

    override fun accept(throwable: Throwable?) {
        // The !! makes a null throwable fail right here, and context must be a BaseActivity or the
        // cast below throws.
        AppLog.printLog("ResponseError", "" + throwable!!.message)
        (context as BaseActivity).dismissDialog()
        if (showLoader) {
            if (throwable is HttpException) {
                AppLog.printLog("ResponseOfError", throwable.code())
                // An HTTP code of exactly 503 gets a retry dialog, and every other code, for
                // example 500, gets the generic toast.
                if (throwable.code() == 503) {
                    val retryDialog = RetryDialog(context, 2)
                    retryDialog.setOnRetryButtonClickListener(
                        LeaveTypesRetryClickListener(
                            retryDialog
                        )
                    )
                    retryDialog.show()
                } else {
                    context.showToast(context.getString(R.string.something_went_wrong))
                }
            } else if (throwable is SocketTimeoutException || throwable is IOException) {
                // Because SocketTimeoutException is an IOException subtype, this branch takes
                // every I/O failure, and unmatched throwables show nothing.
                context.showToast(context.getString(R.string.internet_is_slow))
            }
        }
    }

}
