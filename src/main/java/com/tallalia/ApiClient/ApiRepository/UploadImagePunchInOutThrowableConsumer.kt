/*
 * Stateless singleton that logs a throwable's toString under ThrowableError and shows nothing to
 * the user.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

internal object UploadImagePunchInOutThrowableConsumer : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        AppLog.printLog("ThrowableError", throwable.toString())
    }
}
