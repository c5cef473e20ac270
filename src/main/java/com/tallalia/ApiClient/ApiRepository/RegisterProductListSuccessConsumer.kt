/*
 * Handles a successful product list response. It closes the calling activity's dialog, logs the
 * body as JSON, then publishes the body to observers; an exception in any step is caught and skips
 * the steps after it.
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
 * Success consumer of the register product list request.
 * Logs the response and posts it to the live data.
 */
internal class RegisterProductListSuccessConsumer(
    private val context: Context,
    private val mLiveData: MutableLiveData<ApiResponseModels.YourProductListResponse>,
) : Consumer<ApiResponseModels.YourProductListResponse> {

    override fun accept(t: ApiResponseModels.YourProductListResponse?) {
        try {
            (context as BaseActivity).dismissDialog()
            val gson = Gson()
            AppLog.printLog("ResponseApi", gson.toJson(t))
            // setValue must run on the main thread; elsewhere it throws and observers keep the old
            // value.
            mLiveData.value = t
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
