package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

/**
 * Logs throwables of the register product request.
 */
internal object RegisterProductThrowableLogger : Consumer<Throwable?> {

    override fun accept(t: Throwable?) {
        // A null throwable is logged as "null"; otherwise its toString.
        AppLog.printLog("ThrowableError", "$t")
    }
}
