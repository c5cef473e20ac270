/*
 * Forwards a successful remove-leave response: it closes the activity's progress dialog, logs the
 * Gson JSON of the response and sets it on mLiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer

internal class RemoveLeaveResponseConsumer(
    private val context: Context,
    private val mLiveData: MutableLiveData<Any>
) : Consumer<ApiResponseModels.CommonResponseModel> {

    override fun accept(response: ApiResponseModels.CommonResponseModel?) {
        // A failure at any step, such as the cast or setValue off the main thread, is caught and
        // printed, and mLiveData is then left unchanged.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            mLiveData.value = response
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            println(Unit)
        }

    }
}
