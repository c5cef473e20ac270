/*
 * Stateless singleton error consumer that only logs the throwable's string form under tag
 * ThrowableError.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

object AttendanceVirtualListErrorLogConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        AppLog.printLog("ThrowableError", error.toString())
    }
}
