/*
 * Takes a successful form-submit response, dismisses the progress dialog, logs the model as JSON
 * and stores it in the caller's LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer

internal class CrmFormSubmitSuccessHandler(private val context: Context?, private val mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>) : Consumer<ApiResponseModels.CommonResponseModel> {

    @Throws(Exception::class)
    override fun accept(model: ApiResponseModels.CommonResponseModel?) {
        try {
            (context as BaseActivity).dismissDialog()
            // Serialization is only for logging; Gson renders a null model as the text null.
            val toJson = Gson().toJson(model)
            AppLog.printLog(
                "ResponseApi",
                toJson
            )
            // Runs only if every step above succeeded, and must be on the main thread for LiveData
            // setValue.
            mLiveData.value = model
        } catch (e: Exception) {
            println(e.printStackTrace())
        }

    }
}
