/*
 * Logs the OTP verification throwable as the subscriber's final error handler, after
 * OtpErrorConsumer has run.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog
import io.reactivex.functions.Consumer

object OtpThrowableConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        AppLog.printLog("ThrowableError", e.toString())
    }
}
