/*
 * Publishes a successful location-logs response. It closes the activity's progress dialog, logs
 * the response as Gson JSON, then stores it in the supplied MutableLiveData for observers.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

internal class LocationLogsResponseConsumer(
    private val context: Context?,
    private val liveData: MutableLiveData<ApiResponseModels.LocationLogsResponse>
) : Consumer<ApiResponseModels.LocationLogsResponse> {

    override fun accept(responseApi: ApiResponseModels.LocationLogsResponse) {

        // A failed cast or setter throw is caught and its stack trace printed, so liveData keeps
        // its old value.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(responseApi))
            liveData.value = responseApi
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
