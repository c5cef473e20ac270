/*
 * Handles each revised check-attendance response: dismisses the progress dialog via the
 * BaseActivity cast, logs its Gson JSON under tag ResponseApi, and sets it on the LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class CheckAttendanceRevisedResponseConsumer(
    private val context: Context?,
    private val liveData: MutableLiveData<ApiResponseModels.CheckAttendanceResponse>
) : Consumer<ApiResponseModels.CheckAttendanceResponse> {
    override fun accept(response: ApiResponseModels.CheckAttendanceResponse?) {
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            // setValue must run on the main thread; otherwise it throws and the catch below only
            // prints the error.
            liveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
