/*
 * Handles a successful Google login by closing the hosting BaseActivity's progress dialog, logging
 * the raw string reply, and posting it to the live data the repository handed to the caller.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.GsonBuilder
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.functions.Consumer

class GoogleLoginSuccessConsumer(context: Context, mLiveData: MutableLiveData<String>) : Consumer<String> {

    private var mLiveData: MutableLiveData<String>? = null
    private var context: Context? = null

    init {
        this.context = context
        this.mLiveData = mLiveData
    }

    override fun accept(responseBody: String) {
        try {
            (context as BaseActivity).dismissDialog()
            val data = GsonBuilder().disableHtmlEscaping().create().toJson(responseBody)
            AppLog.printLog("ResponseLogin1",data )
            mLiveData!!.value = (responseBody)
        } catch (e: Exception) {
            // Any exception, such as a failed BaseActivity cast, is printed and swallowed, leaving
            // the live data unset.
            println(e.printStackTrace())
        }
    }
}
