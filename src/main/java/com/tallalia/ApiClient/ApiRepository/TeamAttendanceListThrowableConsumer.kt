/*
 * Singleton that only logs the throwable's text under the ThrowableError tag, with no user-facing
 * feedback.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

object TeamAttendanceListThrowableConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLog.printLog("ThrowableError", throwable.toString())

    }
}
