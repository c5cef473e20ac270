/*
 * Logs a throwable's string form under the ThrowableError tag, with no user-facing effect.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

object CrmReportHistoryErrorLogger :
    Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLog.printLog("ThrowableError", t.toString())
    }

}
