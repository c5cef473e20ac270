/*
 * Handles a successful item list response: closes the activity's dialog, logs the response
 * serialised by Gson, then sets it on the supplied LiveData for its observers.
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
 * Item List API Response consumer
 */
internal class ItemListResponseConsumer(private val context: Context?,
                                                 private val mLiveData: MutableLiveData<ApiResponseModels.GroupItemsResponse>) :
    Consumer<ApiResponseModels.GroupItemsResponse> {

    /***
     * Handle the Item List API response
     */
    @Throws(Exception::class)
    override fun accept(response: ApiResponseModels.GroupItemsResponse){
        // The order matters: if the BaseActivity cast or the dialog dismissal throws, the catch
        // skips both the logging and the LiveData update, so observers see no new value.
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
