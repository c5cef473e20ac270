/*
 * Handles a successful employee attendance update: closes the progress dialog, logs the response
 * serialized with Gson, then sets it on the given LiveData for observers.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

internal class UpdateEmpAttendanceSuccessConsumer(private val context: Context, private val mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>) : Consumer<ApiResponseModels.CommonResponseModel> {

    override fun accept(commonResponseModel: ApiResponseModels.CommonResponseModel) {
        try {
            (context as BaseActivity).dismissDialog()
            val responseString = Gson().toJson(commonResponseModel)
            AppLog.printLog("ResponseApi", responseString)
            // setValue requires the main thread, so this must be subscribed on it.
            mLiveData.value = commonResponseModel
        } catch (e: Exception) {
            // Errors above are swallowed, so the LiveData is left unchanged.
            println(e.printStackTrace())
        }

    }
}
