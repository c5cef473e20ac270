/*
 * Accepts day summary responses: closes the progress dialog through the BaseActivity cast, logs
 * the response as Gson JSON under tag ResponseApi, and hands it to the LiveData observers.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class DaySummaryResponseConsumer(private val context: Context?,
                                 private val liveData: MutableLiveData<ApiResponseModels.DaySummaryResponse>) : Consumer<ApiResponseModels.DaySummaryResponse> {
    override fun accept(response: ApiResponseModels.DaySummaryResponse?) {
        // Every step sits in one try, so an early failure skips the LiveData update and is only
        // printed.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            liveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
