/*
 * Final error callback of the department/designation subscription; it just logs the throwable,
 * after the ErrorConsumer has already informed the user.
 */
package com.tallalia.ApiClient.ApiRepository

import com.tallalia.Utils.AppLog

import io.reactivex.functions.Consumer

internal class DepartmentDesignationThrowableConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        AppLog.printLog("ThrowableError", throwable.toString())
    }
}
