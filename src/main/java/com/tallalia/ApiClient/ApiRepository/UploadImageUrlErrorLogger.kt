/*
 * Logs any RxJava error under the ThrowableError tag, usable as a subscribe error consumer.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

object UploadImageUrlErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        AppLog.printLog("ThrowableError",error.toString())
    }
}
