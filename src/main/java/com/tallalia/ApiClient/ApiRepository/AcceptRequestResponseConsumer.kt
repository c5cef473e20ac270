/*
 * Delivers a successful response to a screen: it dismisses the loading dialog, logs the response
 * as JSON and publishes it through the given MutableLiveData for observers.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer

class AcceptRequestResponseConsumer(private val context: Context?, private val liveData: MutableLiveData<ApiResponseModels.CommonResponseModel>): Consumer<ApiResponseModels.CommonResponseModel>
{
    @Throws(Exception::class)
    override fun accept(responseModel: ApiResponseModels.CommonResponseModel)
    {
        // Any exception in these steps, including a failed cast of the context, is caught below,
        // so observers then get no new value.
        try
        {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(responseModel))
            liveData.value = responseModel
        }

        catch (e: Exception)
        {
            println(e.printStackTrace())
        }
    }
}
