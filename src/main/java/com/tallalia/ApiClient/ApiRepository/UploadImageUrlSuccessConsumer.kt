/*
 * Closes the progress dialog, logs the image-upload result as JSON and hands it to observers
 * through the given LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class UploadImageUrlSuccessConsumer(
    private val context: Context,
    private val mLiveData: MutableLiveData<CommonResponseModel>
) : Consumer<CommonResponseModel> {

    override fun accept(response: CommonResponseModel?) {
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            // LiveData.setValue must run on the main thread; elsewhere it throws and the catch
            // swallows it.
            mLiveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }

}
