package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

/**
 * Logs throwables of the track request service request.
 */
internal object TrackRequestServiceThrowableLogger : Consumer<Throwable?> {

    override fun accept(t: Throwable?) {
        // A null throwable prints as "null"; otherwise its toString is logged.
        AppLog.printLog("ThrowableError", "$t")
    }
}
