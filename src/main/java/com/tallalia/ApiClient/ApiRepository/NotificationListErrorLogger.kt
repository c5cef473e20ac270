/*
 * Logs any throwable's toString under the ThrowableError tag and nothing else.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

object NotificationListErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLog.printLog("ThrowableError", t.toString())
    }

}
