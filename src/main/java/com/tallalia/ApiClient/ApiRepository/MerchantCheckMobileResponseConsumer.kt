/*
 * Delivers a successful merchant mobile-check result on the main thread: it dismisses the progress
 * dialog, logs the CommonResponseModel as JSON and sets it on the LiveData the repository
 * returned.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

internal class MerchantCheckMobileResponseConsumer(var context: Context,
                                                   var mLiveData: MutableLiveData<CommonResponseModel>
) : Consumer<CommonResponseModel> {
    @Throws(Exception::class)
    override fun accept(commonResponseModel: CommonResponseModel) {
        // Exceptions are printed and swallowed, not routed to the error consumers; one thrown
        // before the final step leaves observers without a value.
        try {
            (context as BaseActivity).dismissDialog()
            val response = Gson().toJson(commonResponseModel)
            AppLog.printLog("ResponseApi", response)
            mLiveData.value = commonResponseModel
        } catch (e: Exception) {
            e.printStackTrace()
            println(Unit)
        }
    }
}
