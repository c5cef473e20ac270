/*
 * Singleton consumer that logs a Throwable's toString under ThrowableError and has no other
 * effect.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog
import io.reactivex.functions.Consumer

internal object CrmFormListThrowableLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        AppLog.printLog("ThrowableError", e.toString())
    }
}
