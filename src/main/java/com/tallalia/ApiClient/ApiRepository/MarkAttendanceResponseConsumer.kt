/*
 * Delivers a successful mark-attendance response to the screen. It closes the progress dialog,
 * logs the response as Gson JSON, then sets it on the supplied MutableLiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

internal class MarkAttendanceResponseConsumer(
    private val context: Context?,
    private val liveData: MutableLiveData<ApiResponseModels.CommonResponseModel>
) : Consumer<ApiResponseModels.CommonResponseModel> {

    /**
     * The parameter is nullable, so observers of liveData may be handed null.
     */
    override fun accept(it: ApiResponseModels.CommonResponseModel?) {

        // Any throw from the cast or the setter is caught and printed, and liveData is left unset.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(it))
            liveData.value = it
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
