/*
 * Handles a successful track request service response. It closes the calling activity's dialog
 * first, so the dialog goes even if logging fails, then logs the body as JSON and sets it on the
 * live data.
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
 * Success consumer of the track request service request.
 * Logs the response and posts it to the live data.
 */
internal class TrackRequestServiceSuccessConsumer(
    private val context: Context,
    private val mLiveData: MutableLiveData<ApiResponseModels.TrackRequestServiceResponse>,
) : Consumer<ApiResponseModels.TrackRequestServiceResponse> {

    override fun accept(t: ApiResponseModels.TrackRequestServiceResponse?) {
        try {
            (context as BaseActivity).dismissDialog()
            val gson = Gson()
            // A new Gson is built on each call just for this log line.
            AppLog.printLog("ResponseApi", gson.toJson(t))
            mLiveData.value = t
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
