/*
 * Logs every throwable it receives as its string form under the tag ThrowableError, and does
 * nothing else.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

object LeaveBalanceErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLog.printLog("ThrowableError", t.toString())
    }
}
