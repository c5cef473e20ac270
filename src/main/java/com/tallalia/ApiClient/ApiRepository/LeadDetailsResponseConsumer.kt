/*
 * Receives a successful lead location response for lead details, calls dismissDialog on the
 * hosting BaseActivity, logs it as Gson JSON and sets it on the given MutableLiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class LeadDetailsResponseConsumer(
    private val context: Context?,
    private val liveData: MutableLiveData<ApiResponseModels.LeadLocationReponse>
) : Consumer<ApiResponseModels.LeadLocationReponse> {
    override fun accept(t: ApiResponseModels.LeadLocationReponse) {
        // Any exception inside, such as a failed cast, is printed and the response is dropped.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(t))
            liveData.value = t
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }

}
