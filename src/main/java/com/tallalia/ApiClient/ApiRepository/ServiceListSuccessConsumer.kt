/*
 * Handles a successful service list response by closing the activity's dialog, logging the body as
 * JSON and then setting the body on the live data; errors in these steps are printed, not thrown
 * to RxJava.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

/**
 * Success consumer of the service list request.
 * Logs the response and posts it to the live data.
 */
internal class ServiceListSuccessConsumer(
    private val context: Context,
    private val mLiveData: MutableLiveData<ApiResponseModels.ServiceEnggResponse>,
) : Consumer<ApiResponseModels.ServiceEnggResponse> {

    override fun accept(t: ApiResponseModels.ServiceEnggResponse?) {
        try {
            (context as BaseActivity).dismissDialog()
            val gson = Gson()
            AppLog.printLog("ResponseApi", gson.toJson(t))
            // A null body is posted too, so observers must accept null.
            mLiveData.value = t
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
