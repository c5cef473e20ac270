/*
 * Delivers a successful attendance-status response on the main thread: it dismisses the progress
 * dialog, logs the response as JSON and publishes it to the LiveData the repository returned.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.AttendanceStatusResponse
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

internal class AttendanceStatusResponseConsumer(var context: Context,
                                                var mLiveData: MutableLiveData<AttendanceStatusResponse>
) : Consumer<AttendanceStatusResponse> {
    @Throws(Exception::class)
    override fun accept(attendanceStatusResponse: AttendanceStatusResponse) {
        // An exception here is printed and swallowed, so it never reaches the error consumers; if
        // dismissDialog or Gson throws, the LiveData is left unset.
        try {
            (context as BaseActivity).dismissDialog()
            val response = Gson().toJson(attendanceStatusResponse)
            AppLog.printLog("ResponseApi", response)
            mLiveData.value = attendanceStatusResponse
        } catch (e: Exception) {
            e.printStackTrace()
            println(Unit)
        }
    }
}
