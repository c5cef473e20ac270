/*
 * Handles a successful room attendance member response. It closes the host activity's loading
 * dialog, logs the response as JSON, then hands the response to observers through the given
 * LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class RoomAttendanceListSuccessConsumer(
    private val context: Context?,
    private val liveData: MutableLiveData<ApiResponseModels.RoomAttendanceMemberResponse>
) : Consumer<ApiResponseModels.RoomAttendanceMemberResponse> {
    override fun accept(response: ApiResponseModels.RoomAttendanceMemberResponse) {
        try {

            (context as BaseActivity).dismissDialog()
            val gson = Gson()
            val responseList = gson.toJson(response)
            AppLog.printLog("ResponseApi", responseList)
            // LiveData.setValue must run on the main thread. If setValue or the cast above throws,
            // the catch only prints, so observers see no update.
            liveData.value =  response
        } catch (exception: Exception) {
            println(exception.printStackTrace())
        }
    }
}
