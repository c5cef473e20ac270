/*
 * Turns network failures into user feedback and checks connectivity. showNetworkError maps an HTTP
 * 503 to a retry dialog and other HTTP errors and I/O errors to toasts, and gives no feedback for
 * any other Throwable. The toast paths and isNetworkConnected cast the context to BaseActivity, so
 * they need an activity of that type.
 */
package com.tallalia.ApiClient

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Views.Base.BaseActivity
import java.io.IOException
import java.net.SocketTimeoutException

object NetworkHandling {
    fun showNetworkError(context: Context, exception: Throwable) {
        // SocketTimeoutException is a subclass of IOException, so both reach the same
        // slow-internet toast.
        when (exception) {
            is HttpException -> {
                AppLog.printLog("ResponseOfError", exception.code())
                when (exception.code()) {
                    503 -> {
                        NetworkHandling.getRetryDialog(
                            context,
                            2
                        )
                    }
                    else -> {
                        (context as BaseActivity).showToast(context.getString(R.string.something_went_wrong))
                    }
                }

            }
            is SocketTimeoutException, is IOException -> {
                (context as BaseActivity).showToast(context.getString(R.string.internet_is_slow))

            }
        }
    }

    fun getRetryDialog(context: Context, type: Int) {
        AppLog.printLog("getRetry_Called")
        val dialogRaiseRequest = RetryDialog(context, type)
        // The retry button only dismisses the dialog; the failed request is not repeated here.
        dialogRaiseRequest.setOnRetryButtonClickListener(View.OnClickListener {
            dialogRaiseRequest.dismiss()
        })
        dialogRaiseRequest.show()

    }

    fun isConnected(context: Context): Boolean {
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // Returns false when there is no active network; a network that is still connecting counts
        // as connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }

    fun isNetworkConnected(context: Context): Boolean {
        // Delegates the check to Utils.isConnected and shows the not-connected toast only when the
        // result is false.
        return if (Utils.isConnected(context)) true else {
            (context as BaseActivity).showToast(context.getString(R.string.internet_not_connect))
            false
        }
    }
}
