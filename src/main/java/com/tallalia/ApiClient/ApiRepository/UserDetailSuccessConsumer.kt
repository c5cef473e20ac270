/*
 * Closes the progress dialog, logs the user-detail response as JSON and hands it to observers
 * through the given LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.VerfyOtpResponse
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class UserDetailSuccessConsumer(
    private val context: Context,
    private val mLiveData: MutableLiveData<VerfyOtpResponse>
) : Consumer<VerfyOtpResponse> {

    override fun accept(response: VerfyOtpResponse?) {
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            // Skipped when the cast throws or setValue runs off the main thread; the catch
            // swallows either.
            mLiveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }

}
