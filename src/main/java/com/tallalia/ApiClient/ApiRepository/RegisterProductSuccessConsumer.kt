/*
 * Handles a successful register product response. The context must be a BaseActivity, whose dialog
 * is closed before the body is logged as JSON and set on the live data; a failed cast or call is
 * caught, so nothing is published.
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
 * Success consumer of the register product request.
 * Logs the response and posts it to the live data.
 */
internal class RegisterProductSuccessConsumer(
    private val context: Context,
    private val mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>,
) : Consumer<ApiResponseModels.CommonResponseModel> {

    override fun accept(t: ApiResponseModels.CommonResponseModel?) {
        try {
            (context as BaseActivity).dismissDialog()
            val gson = Gson()
            // Gson writes a null body as the text null.
            AppLog.printLog("ResponseApi", gson.toJson(t))
            mLiveData.value = t
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
