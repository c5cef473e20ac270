/*
 * Handles a successful notification list response by calling dismissDialog on the hosting
 * BaseActivity, logging it as Gson JSON and setting it on the given MutableLiveData for observers.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class NotificationListResponseConsumer(
    private val context: Context,
    private val liveData: MutableLiveData<ApiResponseModels.NotificationListResponse>
) : Consumer<ApiResponseModels.NotificationListResponse> {
    override fun accept(t: ApiResponseModels.NotificationListResponse) {
        // A context that is not a BaseActivity fails the cast; the exception is printed and
        // nothing is published.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(t))
            liveData.value = t
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }

}
