/*
 * Handles a failed partner details request: after logging the throwable and calling dismissDialog
 * on the hosting BaseActivity, it chooses user feedback. HttpException 503 opens a RetryDialog
 * dismissed by PartnerDetailsRetryListener, any other HTTP status toasts something-went-wrong, and
 * IO or timeout errors toast slow internet.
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

class PartnerDetailsErrorConsumer(val context: Context?) : Consumer<Throwable> {

    /**
     * context must be a BaseActivity, since it is cast first. Throwables that are neither
     * HttpException nor IOException are only logged.
     */
    override fun accept(t: Throwable) {
        // A null context passes this logging step but then fails the BaseActivity cast, so no
        // feedback is shown.
        AppLog.printLog("ResponseError", t.message.toString())
        (context as BaseActivity).dismissDialog()
        if (t is HttpException) {
            AppLog.printLog("ResponseOfError", t.code())
            if (t.code() != 503) {
                context.showToast(context.getString(R.string.something_went_wrong))
            } else {
                val dialog = RetryDialog(context, 2)
                dialog.setOnRetryButtonClickListener(PartnerDetailsRetryListener(dialog))
                dialog.show()
            }

        } else if (t is SocketTimeoutException || t is IOException) {
            context.showToast(context.getString(R.string.internet_is_slow))
        }
    }


}
