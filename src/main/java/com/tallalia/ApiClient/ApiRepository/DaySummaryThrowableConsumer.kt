/*
 * Writes any error from its stream to the log under the "ThrowableError" tag.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

internal object DaySummaryThrowableConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        AppLog.printLog("ThrowableError", "$throwable")
    }

}
