/*
 * Receives a successful complaint timeline response from an RxJava subscription, closes the host
 * activity's dialog, logs the response as JSON and publishes it through the LiveData it was given.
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
 * Complaint Timeline API Response consumer
 */
internal class ComplaintTimelineResponseConsumer(private val context: Context?,
                                                 private val mLiveData: MutableLiveData<ApiResponseModels.ComplaintTimelineResponse>) :
    Consumer<ApiResponseModels.ComplaintTimelineResponse> {

    /***
     * Handle the Complaint Timeline API response
     */
    @Throws(Exception::class)
    override fun accept(response: ApiResponseModels.ComplaintTimelineResponse){
        // Any exception in these steps, including a failed cast when context is null or not a
        // BaseActivity, is caught, so the later steps are skipped and the LiveData keeps its old
        // value.
        try{
            (this.context as BaseActivity).dismissDialog()
            val responseString = Gson().toJson(response)
            AppLog.printLog("ResponseApi", responseString)
            this.mLiveData.value = response
        } catch (e: Exception){
            e.printStackTrace()
            println(Unit)
        }
    }
}
