/*
 * Delivers a successful result: closes the activity's progress dialog, logs the model as JSON,
 * then publishes it to the LiveData the caller observes.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer

class AcceptRequestServiceResponseHandler(private val context: Context?, private val mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>) : Consumer<ApiResponseModels.CommonResponseModel> {
    override fun accept(model: ApiResponseModels.CommonResponseModel) {
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi",Gson().toJson(model))
            // Setting value requires the main thread; any exception here, a failed context cast
            // included, is caught and printed.
            mLiveData.value = model
        }catch (e: Exception){
            println(e.printStackTrace())
        }
    }
}
