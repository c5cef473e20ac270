/*
 * Delivers a successful department/designation response on the main thread: it dismisses the
 * progress dialog, logs the response as JSON and publishes it to the LiveData the repository
 * returned to its caller.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.DepartmentDesignationResponse
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

internal class DepartmentDesignationResponseConsumer(var context: Context,
                                                     var mLiveData: MutableLiveData<DepartmentDesignationResponse>
) : Consumer<DepartmentDesignationResponse> {
    @Throws(Exception::class)
    override fun accept(departmentDesignationResponse: DepartmentDesignationResponse) {
        // Exceptions are printed and swallowed so the subscription's error path is never used from
        // here; if dismissDialog or Gson throws, the LiveData keeps no value.
        try {
            (context as BaseActivity).dismissDialog()
            val response = Gson().toJson(departmentDesignationResponse)
            AppLog.printLog("ResponseApi", response)
            mLiveData.value = departmentDesignationResponse
        } catch (e: Exception) {
            e.printStackTrace()
            println(Unit)
        }
    }
}
