/*
 * Hands a successful field-force tracker response to the screen. It closes the activity's progress
 * dialog, logs the response as JSON through Gson, then publishes it through the given
 * MutableLiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

internal class FieldForceTrackerResponseConsumer(
    private val context: Context?,
    private val liveData: MutableLiveData<ApiResponseModels.GetFieldForceTrackerResponse>
) : Consumer<ApiResponseModels.GetFieldForceTrackerResponse> {

    override fun accept(responseApi: ApiResponseModels.GetFieldForceTrackerResponse) {

        // A context that is null or not a BaseActivity makes the cast throw, and the catch
        // swallows it, so liveData is never set.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(responseApi))
            liveData.value = responseApi
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
