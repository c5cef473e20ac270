/*
 * Passes a successful CRM visit report history response on: dismissDialog on the hosting
 * BaseActivity, a Gson JSON log line, then the given MutableLiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class CrmReportHistoryResponseConsumer(
    private val context: Context?,
    private val liveData: MutableLiveData<ApiResponseModels.CrmVisitReportHistoryResponse>
) : Consumer<ApiResponseModels.CrmVisitReportHistoryResponse> {
    override fun accept(t: ApiResponseModels.CrmVisitReportHistoryResponse) {
        // A null or non-BaseActivity context fails the cast here, so nothing is logged or
        // published.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(t))
            liveData.value = t
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }

}
