/*
 * Shared RxJava error consumer that logs each throwable's toString under the "ThrowableError" tag.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

internal object ThrowableLogConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        AppLog.printLog("ThrowableError", throwable.toString())
    }
}
