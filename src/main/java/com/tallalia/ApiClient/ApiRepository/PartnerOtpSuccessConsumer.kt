/*
 * Receives the parsed VerfyOtpResponsePartner on the main thread, dismisses the progress dialog,
 * logs it as JSON with Gson and sets it on the caller's LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.VerfyOtpResponsePartner
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer
import kotlin.Unit

class PartnerOtpSuccessConsumer(private val context: Context, private val liveData: MutableLiveData<VerfyOtpResponsePartner>) : Consumer<VerfyOtpResponsePartner> {

    override fun accept(response: VerfyOtpResponsePartner) {
        // Should the BaseActivity cast or the logging throw, the exception is printed and the
        // LiveData stays empty.
        try {
            (context as BaseActivity).dismissDialog()

            AppLog.printLog("ResponseApi", Gson().toJson(response))

            // Setting value this way must happen on the main thread, guaranteed by observeOn in
            // the repository.
            liveData.value = response


        } catch (e: Exception) {
            e.printStackTrace()
            println(Unit)
        }
    }
}
