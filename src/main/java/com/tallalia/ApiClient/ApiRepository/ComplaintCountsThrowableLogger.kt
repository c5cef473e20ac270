/*
 * Logs a throwable's string form under the ThrowableError tag and does nothing more.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog
import io.reactivex.functions.Consumer

object ComplaintCountsThrowableLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        AppLog.printLog("ThrowableError", "$e")
    }
}
