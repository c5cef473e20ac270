/*
 * Takes a successful form-list response, dismisses the progress dialog, logs the response as JSON
 * and posts it to the caller's LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer

internal class CrmFormListSuccessHandler(
    private val context: Context?,
    private val mLiveData: MutableLiveData<ApiResponseModels.CrmFormListReponse>
) : Consumer<ApiResponseModels.CrmFormListReponse> {

    @Throws(Exception::class)
    override fun accept(response: ApiResponseModels.CrmFormListReponse?) {
        try {
            (context as BaseActivity).dismissDialog()
            // A null response serializes to the text null and is still assigned below.
            val toJson = Gson().toJson(response)
            AppLog.printLog(
                "ResponseApi",
                toJson
            )
            // Must run on the main thread; if a step above throws, the catch prints the trace and
            // the LiveData keeps its old value.
            mLiveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
