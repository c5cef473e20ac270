/*
 * Success consumer for the problem list request, which closes the progress dialog, logs the
 * response as JSON under ResponseApi and publishes it to the observed LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer

internal class ProblemListSuccessHandler(
    private val context: Context,
    private val mLiveData: MutableLiveData<ApiResponseModels.ProblemsListResponse>
) : Consumer<ApiResponseModels.ProblemsListResponse> {
    override fun accept(response: ApiResponseModels.ProblemsListResponse) {
        // If the context is not a BaseActivity, the cast fails, the error is caught and no value
        // is posted.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            mLiveData.value = response
        } catch (e: Exception) {
            e.printStackTrace()
            println(Unit)
        }
    }
}
