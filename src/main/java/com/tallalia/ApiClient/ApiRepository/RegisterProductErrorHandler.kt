/*
 * Turns a failed register product request into feedback on the BaseActivity passed in: logs,
 * dismisses the dialog, then branches on error type. HTTP 503 shows a RetryDialog with
 * RegisterProductRetryClickListener, other HTTP statuses the something_went_wrong toast, and I/O
 * errors the internet_is_slow toast.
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

internal class RegisterProductErrorHandler(private val context: Context) : Consumer<Throwable> {

    /***
     * Error from the Register Product API
     */
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        AppLog.printLog("ResponseError", throwable.message.toString())
        (context as BaseActivity).dismissDialog()
        // context is non-null for this class, but the cast above still throws out of accept if it
        // is not a BaseActivity; after the cast, context is smart-cast so showToast can be called
        // on it.
        if (throwable is HttpException) {
            AppLog.printLog("ResponseOfError", throwable.code())
            if (throwable.code() != 503) {
                context.showToast(context.getString(R.string.something_went_wrong))
            }else{
                val retryDialog = RetryDialog(context, 2)
                retryDialog.setOnRetryButtonClickListener(RegisterProductRetryClickListener(retryDialog))
                retryDialog.show()
            }
        } else {
            //web api Error
            if (throwable is SocketTimeoutException || throwable is IOException) {
                context.showToast(context.getString(R.string.internet_is_slow))
            }
        }
    }
}
