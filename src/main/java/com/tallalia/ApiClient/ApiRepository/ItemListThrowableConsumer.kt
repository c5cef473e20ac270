/*
 * Singleton consumer for item list request errors that writes throwable.toString(), the class name
 * plus message, to the log under "ThrowableError".
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog
import io.reactivex.functions.Consumer

internal object ItemListThrowableConsumer : Consumer<Throwable> {

    /***
     * Throwable from Item List API
     */
    @Throws(Exception::class)
    override fun accept(throwable: Throwable){
        AppLog.printLog("ThrowableError", throwable.toString())
    }
}
