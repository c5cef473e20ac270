/*
 * Handles a failed room employee attendance status request. It closes the activity's loading
 * dialog, logs the error, then picks the user feedback by error type.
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

class RoomEmpAttendanceStatusErrorConsumer(private val context: Context?) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        AppLog.printLog("ResponseError", e.message.toString())
        (context as BaseActivity).dismissDialog()
        if (e is HttpException) {
            AppLog.printLog("ResponseOfError", e.code())
            // For example, a 404 shows the generic toast and a 503 opens a retry dialog. Any other
            // error that is not an IOException is only logged.
            if (e.code() != 503) {
                context.showToast(context.getString(R.string.something_went_wrong))
            } else {
                val dialog = RetryDialog(context, 2)
                dialog.setOnRetryButtonClickListener(RoomEmpAttendanceStatusRetryClickListener(dialog))
                dialog.show()
            }
        } else if (e is SocketTimeoutException || e is IOException) {
            context.showToast(context.getString(R.string.internet_is_slow))
        }
    }
}
