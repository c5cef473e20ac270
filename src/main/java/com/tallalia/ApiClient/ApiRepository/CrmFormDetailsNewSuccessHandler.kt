/*
 * Takes a successful form-details response, closes the progress dialog, logs the response as JSON
 * and publishes it through the LiveData passed in.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer

internal class CrmFormDetailsNewSuccessHandler(private val context: Context?, private val mLiveData: MutableLiveData<ApiResponseModels.CrmFormDetailsResponseNew>) : Consumer<ApiResponseModels.CrmFormDetailsResponseNew> {

    @Throws(Exception::class)
    override fun accept(response: ApiResponseModels.CrmFormDetailsResponseNew?) {
        try {
            (context as BaseActivity).dismissDialog()
            // Gson writes a null response as the text null, and that null is still posted to the
            // LiveData.
            val toJson = Gson().toJson(response)
            AppLog.printLog(
                "ResponseApi",
                toJson
            )
            // setValue must run on the main thread; if anything above throws, the catch skips this
            // line and observers get no update.
            mLiveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
