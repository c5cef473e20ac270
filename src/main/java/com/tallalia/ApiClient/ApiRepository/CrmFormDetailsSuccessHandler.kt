/*
 * Takes a successful form-detail response, closes the progress dialog, logs the response as JSON
 * and hands it to the LiveData given by the caller.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer

internal class CrmFormDetailsSuccessHandler(
        private val context: Context?,
        private val mLiveData: MutableLiveData<ApiResponseModels.CrmFormDetailReponse>) : Consumer<ApiResponseModels.CrmFormDetailReponse> {

    @Throws(Exception::class)
    override fun accept(response: ApiResponseModels.CrmFormDetailReponse?) {
        try {
            (context as BaseActivity).dismissDialog()
            // The JSON built here is only for the log; observers receive the response object
            // itself.
            val toJson = Gson().toJson(response)
            AppLog.printLog(
                    "ResponseApi",
                    toJson
            )
            // LiveData setValue requires the main thread; an exception thrown earlier in the try
            // block means this value is never set.
            mLiveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }

    }
}
