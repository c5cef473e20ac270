/*
 * Consumes a successful history details response: after dismissDialog on the hosting BaseActivity
 * and a Gson JSON log, it stores the response in the given MutableLiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class HistoryDetailsResponseConsumer(
    private val context: Context?,
    private val liveData: MutableLiveData<ApiResponseModels.CrmHistoryDetailsResponse>
) : Consumer<ApiResponseModels.CrmHistoryDetailsResponse> {
    override fun accept(t: ApiResponseModels.CrmHistoryDetailsResponse) {
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(t))
            // Direct value assignment needs the main thread; off it LiveData throws, and the catch
            // only prints.
            liveData.value = t
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }

}
