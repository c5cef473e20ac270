/*
 * Handles a successful product serial key response by closing the progress dialog, logging the
 * response as JSON and setting it on the LiveData that observers watch.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer

internal class ProductSerialKeySuccessHandler(
    private val context: Context,
    private val mLiveData: MutableLiveData<ApiResponseModels.SerialKeyResponse>
) : Consumer<ApiResponseModels.SerialKeyResponse> {
    override fun accept(response: ApiResponseModels.SerialKeyResponse) {
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            // This setValue call needs the main thread; if it runs off that thread, the exception
            // is caught below and nothing is posted.
            mLiveData.value = response
        } catch (e: Exception) {
            e.printStackTrace()
            println(Unit)
        }
    }
}
