/*
 * Successful-response handler for the ItemListWithoutPartySr request: it dismisses the activity's
 * dialog, logs the JSON form of the response and hands the response to the LiveData.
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
 * Search Product API Response consumer
 */
internal class ItemListWithoutPartySrResponseConsumer(private val context: Context?,
                                                 private val mLiveData: MutableLiveData<ApiResponseModels.SearchProductWithoutPartSr>) :
    Consumer<ApiResponseModels.SearchProductWithoutPartSr> {

    /***
     * Handle the Search Product API response
     */
    @Throws(Exception::class)
    override fun accept(response: ApiResponseModels.SearchProductWithoutPartSr){
        try{
            (this.context as BaseActivity).dismissDialog()
            val responseString = Gson().toJson(response)
            AppLog.printLog("ResponseApi", responseString)
            // Setting value is a main-thread LiveData call; if this consumer runs on another
            // thread it throws, and the catch below swallows it so observers never receive this
            // response.
            this.mLiveData.value = response
        } catch (e: Exception){
            e.printStackTrace()
            println(Unit)
        }
    }
}
