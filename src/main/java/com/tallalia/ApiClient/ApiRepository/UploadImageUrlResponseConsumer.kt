/*
 * Handles a successful image-URL upload response. It closes the progress dialog, logs the response
 * as Gson JSON, and sets it on the supplied LiveData for observers.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer

class UploadImageUrlResponseConsumer(
    private val context: Context,
    private val liveData: MutableLiveData<ApiResponseModels.CommonResponseModel>
) : Consumer<ApiResponseModels.CommonResponseModel> {
    override fun accept(response: ApiResponseModels.CommonResponseModel) {
        // Failures in the cast, in serialization or in setValue off the main thread are printed
        // and swallowed, so no value is then published.
        try{
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            liveData.value = response
        }catch (exception: Exception){
            exception.printStackTrace()
            println(Unit)
        }
    }
}
