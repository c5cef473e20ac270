/*
 * RxJava error consumer that logs each Throwable's text under the "ThrowableError" tag and
 * rethrows nothing.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

object TeamLeavesThrowableLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLog.printLog("ThrowableError",throwable.toString())
    }
}
