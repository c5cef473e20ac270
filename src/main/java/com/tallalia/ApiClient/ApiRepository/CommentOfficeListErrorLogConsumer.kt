/*
 * Error consumer that only writes the throwable's toString to the log, tag ThrowableError.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

object CommentOfficeListErrorLogConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        AppLog.printLog("ThrowableError", error.toString())
    }
}
