/*
 * Consumes check-attendance responses by dismissing the BaseActivity progress dialog, logging the
 * response serialized with Gson under tag ResponseApi, and pushing it into the LiveData for
 * observers.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class CheckAttendanceResponseConsumer(private val context: Context?,
                                        private val liveData: MutableLiveData<ApiResponseModels.CheckAttendanceResponse>) : Consumer<ApiResponseModels.CheckAttendanceResponse> {
    override fun accept(response: ApiResponseModels.CheckAttendanceResponse?) {
        // A failed context cast or other exception is only printed; observers then receive no
        // update.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            liveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
