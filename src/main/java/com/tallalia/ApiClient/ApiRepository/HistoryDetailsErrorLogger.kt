/*
 * Writes the throwable's toString to the ThrowableError log and does nothing more.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

object HistoryDetailsErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLog.printLog("ThrowableError", t.toString())
    }

}
