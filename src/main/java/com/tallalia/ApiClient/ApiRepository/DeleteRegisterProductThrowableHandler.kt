/*
 * A stateless singleton consumer that writes the throwable's string form to the ThrowableError log
 * and nothing more.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog
import io.reactivex.functions.Consumer

internal object DeleteRegisterProductThrowableHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLog.printLog("ThrowableError", throwable.toString())
    }
}
