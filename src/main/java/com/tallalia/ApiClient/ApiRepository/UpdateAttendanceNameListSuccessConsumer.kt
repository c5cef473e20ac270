/*
 * Takes a successful attendance name update response, closes the activity's progress dialog, logs
 * the response as JSON and publishes it to the LiveData passed in, which observers then receive.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

internal class UpdateAttendanceNameListSuccessConsumer(private val context: Context, private val mLiveData: MutableLiveData<ApiResponseModels.UpdateAttendanceNameResponse>) : Consumer<ApiResponseModels.UpdateAttendanceNameResponse> {

    @Throws(Exception::class)
    override fun accept(updateAttendanceNameResponse: ApiResponseModels.UpdateAttendanceNameResponse) {
        try {
            (context as BaseActivity).dismissDialog()
            val responseString = Gson().toJson(updateAttendanceNameResponse)
            AppLog.printLog("ResponseApi", responseString)
            // LiveData.setValue must run on the main thread, so this consumer has to be subscribed
            // there.
            mLiveData.value = updateAttendanceNameResponse
        } catch (e: Exception) {
            // A failure in any step above, including a non-BaseActivity context, is caught here
            // and the LiveData keeps its old value.
            println(e.printStackTrace())
        }

    }
}
