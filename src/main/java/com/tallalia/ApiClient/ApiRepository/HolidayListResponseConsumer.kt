/*
 * Publishes a successful holiday-list response. It dismisses the activity's progress dialog, logs
 * the response as Gson JSON, and sets it on the supplied MutableLiveData so observers receive it.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

internal class HolidayListResponseConsumer(
    private val context: Context?,
    private val liveData: MutableLiveData<ApiResponseModels.HolidayListResponse>
) : Consumer<ApiResponseModels.HolidayListResponse> {

    override fun accept(responseApi: ApiResponseModels.HolidayListResponse) {

        // If the cast or the value setter throws, the exception is caught and printed, and
        // observers get nothing.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(responseApi))
            liveData.value = responseApi
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
