/*
 * Delivers a successful lead mobile-check result on the main thread: it dismisses the progress
 * dialog, logs the MerchantListResponse as JSON and sets it on the repository's LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.MerchantListResponse
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

internal class CheckMobResponseConsumer(var context: Context,
                                        var mLiveData: MutableLiveData<MerchantListResponse>
) : Consumer<MerchantListResponse> {
    @Throws(Exception::class)
    override fun accept(merchantListResponse: MerchantListResponse) {
        // Exceptions are printed and dropped rather than passed to the error path; if one occurs
        // before the last step, observers get no value.
        try {
            (context as BaseActivity).dismissDialog()
            val response = Gson().toJson(merchantListResponse)
            AppLog.printLog("ResponseApi", response)
            mLiveData.value = merchantListResponse
        } catch (e: Exception) {
            e.printStackTrace()
            println(Unit)
        }
    }
}
