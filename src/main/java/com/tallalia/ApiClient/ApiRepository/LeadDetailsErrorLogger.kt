/*
 * Logs the throwable's string form under ThrowableError; shows nothing to the user.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

object LeadDetailsErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLog.printLog("ThrowableError", t.toString())
    }

}
