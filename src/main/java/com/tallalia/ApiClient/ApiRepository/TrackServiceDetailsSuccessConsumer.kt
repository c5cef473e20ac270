/*
 * Closes the activity's progress dialog, logs the track-service-details response as JSON, then
 * publishes it to observers through the given LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.TrackServiceDetailsResponse
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class TrackServiceDetailsSuccessConsumer(
    private val context: Context?,
    private val mLiveData: MutableLiveData<TrackServiceDetailsResponse>
) : Consumer<TrackServiceDetailsResponse> {

    override fun accept(response: TrackServiceDetailsResponse?) {
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            // Reached only if the cast succeeds; a null or non-BaseActivity context throws first
            // and the catch swallows it.
            mLiveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }

}
