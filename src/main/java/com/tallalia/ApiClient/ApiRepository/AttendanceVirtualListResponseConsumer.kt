/*
 * Delivers each attendance virtual list response: closes the progress dialog on the BaseActivity
 * context, logs the response JSON under tag ResponseApi, and publishes it through the LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class AttendanceVirtualListResponseConsumer(private val context: Context?,
                                            private val liveData: MutableLiveData<ApiResponseModels.AttendanceVirtualListReponse>) : Consumer<ApiResponseModels.AttendanceVirtualListReponse> {
    override fun accept(response: ApiResponseModels.AttendanceVirtualListReponse?) {
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            // Assigning value calls setValue, which LiveData allows only on the main thread; a
            // null response is published as null.
            liveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
