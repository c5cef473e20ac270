/*
 * Receives the parsed VerfyOtpResponse on the main thread, closes the progress dialog, logs it as
 * JSON via Gson and publishes it through the caller's LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.VerfyOtpResponse
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer
import kotlin.Unit

class OtpSuccessConsumer(private val context: Context, private val liveData: MutableLiveData<VerfyOtpResponse>) : Consumer<VerfyOtpResponse> {

    override fun accept(response: VerfyOtpResponse) {
        // If the BaseActivity cast or logging throws, the exception is printed and the LiveData is
        // not set.
        try {
            (context as BaseActivity).dismissDialog()

            AppLog.printLog("ResponseLogin1", Gson().toJson(response))

            // The value setter requires the main thread, which the repository's observeOn ensures.
            liveData.value = response


        } catch (e: Exception) {
            e.printStackTrace()
            println(Unit)
        }
    }
}
