/*
 * Error consumer that only logs the throwable's toString under tag ThrowableError.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

object CheckAttendanceErrorLogConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        AppLog.printLog("ThrowableError", error.toString())
    }
}
