/*
 * Passes each attendance virtual list response to the UI: closes the activity's progress dialog,
 * logs it as JSON under tag doOnNext, then stores it in the LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class AttendanceVirtualListDoOnNextConsumer(private val context: Context?,
                                            private val liveData: MutableLiveData<ApiResponseModels.AttendanceVirtualListReponse>) : Consumer<ApiResponseModels.AttendanceVirtualListReponse> {
    override fun accept(response: ApiResponseModels.AttendanceVirtualListReponse?) {
        // The cast comes first, so a null or non-BaseActivity context throws, gets caught, and the
        // LiveData stays unchanged.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("doOnNext", Gson().toJson(response))
            liveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
