/*
 * Receives group comment list responses for the office comment list: dismisses the BaseActivity
 * progress dialog, logs the response JSON under ResponseApi, and sets it on the LiveData.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class CommentOfficeListResponseConsumer(private val context: Context?,
                                        private val liveData: MutableLiveData<ApiResponseModels.GroupCommentListResponse>) : Consumer<ApiResponseModels.GroupCommentListResponse> {
    override fun accept(response: ApiResponseModels.GroupCommentListResponse?) {
        // If the context cast fails, the exception is printed and the LiveData keeps its previous
        // value.
        try {
            (context as BaseActivity).dismissDialog()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            liveData.value = response
        } catch (e: Exception) {
            println(e.printStackTrace())
        }
    }
}
