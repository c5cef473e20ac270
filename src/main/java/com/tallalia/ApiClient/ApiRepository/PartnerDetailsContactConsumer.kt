/*
 * Handles a successful partner-contact response from an RxJava stream by dismissing the host
 * activity's dialog, logging the response as JSON and then publishing it to the LiveData. The
 * context must be a BaseActivity, since the cast throws otherwise and the catch then skips the
 * LiveData update.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

internal class PartnerDetailsContactConsumer(
    private val context: Context?,
    private val mLiveData: MutableLiveData<ApiResponseModels.PartnerDetailsContactResponse>
) : Consumer<ApiResponseModels.PartnerDetailsContactResponse> {

    override fun accept(response: ApiResponseModels.PartnerDetailsContactResponse) {
        try {
            (context as BaseActivity).dismissDialog()
            val gson = Gson()
            var jsRes: String
            jsRes = gson.toJson(response)
            AppLog.printLog("ResponseApi", jsRes)
            // MutableLiveData.setValue must run on the main thread.
            mLiveData.value = response

        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }

}
