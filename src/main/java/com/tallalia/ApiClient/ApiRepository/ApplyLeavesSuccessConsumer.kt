/*
 * Closes the hosting BaseActivity's dialog, logs the CommonResponseModel as JSON and publishes it
 * to the given LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class ApplyLeavesSuccessConsumer(
    private val context: Context?,
    private val mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>
) : Consumer<ApiResponseModels.CommonResponseModel> {
    override fun accept(response: ApiResponseModels.CommonResponseModel) {
        // A context that is not a BaseActivity, or a call off the main thread, makes the cast or
        // the LiveData assignment throw; the catch swallows it and nothing is published.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            mLiveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
