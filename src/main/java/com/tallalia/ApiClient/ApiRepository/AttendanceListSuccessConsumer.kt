/*
 * Delivers a successful AttendanceListResponse: it closes the BaseActivity's dialog, logs the
 * result as Gson JSON and sets it on mLiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.AttendanceListResponse
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.functions.Consumer

class AttendanceListSuccessConsumer(private val context: Context, private val mLiveData: MutableLiveData<AttendanceListResponse>) : Consumer<AttendanceListResponse> {
    override fun accept(result: AttendanceListResponse) {
        // Any failure here, including the cast, is caught and the result is then posted to mLiveData.
        try {
            (context as BaseActivity).dismissDialog()
            val gson = Gson()
            val json = gson.toJson(result)
            AppLog.printLog("ResponseApi", json)
            // setValue works only on the main thread. Off that thread it throws, and the catch
            // below hands the value over instead.
            mLiveData.value = result
        } catch (t: Exception) {
            println(t.printStackTrace())
            // postValue sends the value to the main thread later, so observers still receive it.
            mLiveData.postValue(result)
        }
    }
}
