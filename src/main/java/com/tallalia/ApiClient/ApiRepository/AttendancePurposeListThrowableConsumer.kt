package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog
import io.reactivex.functions.Consumer

/**
 * A stateless singleton that only logs the error's toString, with no dialog or toast.
 */
object AttendancePurposeListThrowableConsumer : Consumer<Throwable> {
    override fun accept(mError: Throwable) {
        AppLog.printLog("ThrowableError", mError.toString())
    }
}
