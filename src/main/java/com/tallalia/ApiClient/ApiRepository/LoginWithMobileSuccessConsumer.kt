/*
 * Handles a successful mobile login check by closing the hosting BaseActivity's progress dialog,
 * logging the response model as JSON, and setting it on the live data returned by the repository.
 * That setValue call must run on the main thread, which the repository's observeOn ensures.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class LoginWithMobileSuccessConsumer(context: Context, mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>) : Consumer<ApiResponseModels.CommonResponseModel> {

    private var mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    private var context: Context? = null

    init {
        this.context = context
        this.mLiveData = mLiveData
    }

    override fun accept(responseBody: ApiResponseModels.CommonResponseModel) {
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseLogin1", Gson().toJson(responseBody))
            mLiveData!!.value = (responseBody)
        } catch (e: Exception) {
            // A failed cast or other exception is printed and swallowed, so observers never
            // receive a value.
            println(e.printStackTrace())
        }
    }
}
