/*
 * Receives the deal-add response string on the main thread, closes the progress dialog, logs it
 * and publishes it through the caller's LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer
import kotlin.Unit

class DealAddSuccessConsumer(private val context: Context, private val liveData: MutableLiveData<String>) : Consumer<String> {

    override fun accept(response: String) {
        // Any exception here, including a failed BaseActivity cast, is printed and the LiveData is
        // left unset.
        try {
            (context as BaseActivity).dismissDialog()

            AppLog.printLog("ResponseLogin1", Gson().toJson(response))

            // LiveData's value setter must run on the main thread, which the caller's observeOn
            // provides.
            liveData.value = response.toString()


        } catch (e: Exception) {
            e.printStackTrace()
            println(Unit)
        }
    }
}
