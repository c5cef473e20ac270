/*
 * A singleton RxJava error consumer that only logs the throwable under the ThrowableError tag,
 * with no effect on the UI.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog
import io.reactivex.functions.Consumer

object TransferComplaintThrowableConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLog.printLog("ThrowableError",throwable.toString())
    }
}
