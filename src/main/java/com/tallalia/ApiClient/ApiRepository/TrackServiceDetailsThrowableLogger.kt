/*
 * Logs each RxJava error under "ThrowableError"; string templating turns a null Throwable into the
 * text null.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

object TrackServiceDetailsThrowableLogger : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        AppLog.printLog("ThrowableError", "$e")
    }

}
