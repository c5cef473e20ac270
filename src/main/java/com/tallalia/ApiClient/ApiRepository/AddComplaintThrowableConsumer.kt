/*
 * Singleton error handler that only logs the throwable's class and message, with no dialog or UI
 * change.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog
import io.reactivex.functions.Consumer

object AddComplaintThrowableConsumer: Consumer<Throwable>
{
    @Throws(Exception::class)
    override fun accept(e: Throwable)
    {
        AppLog.printLog("ThrowableError", e.toString())
    }
}
