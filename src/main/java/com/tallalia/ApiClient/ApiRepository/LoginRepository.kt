/*
 * Starts the login requests. Each method builds a string map of request fields, logs it as JSON,
 * shows the BaseActivity's progress dialog and calls the ApiInterface proxy. It returns a new
 * MutableLiveData at once. That live data stays empty until the success consumer sets it on the
 * main thread; on failure the error consumer closes the dialog and informs the user instead.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * Repository for the login API calls.
 */
class LoginRepository {

    private var mRepository: LoginRepository? = null
    private var apiInterface: ApiInterface? = null

    init {
        // Builds the Retrofit service proxy once per repository object; both request methods share
        // it.
        apiInterface = ApiClient.createService(ApiInterface::class.java)
    }

    /**
     * Lazily creates another LoginRepository and keeps it in this object's own field, so repeated
     * reads on the same object return the same one.
     */
    val instance: LoginRepository
        get() {

            if (mRepository == null) {
                mRepository = LoginRepository()
            }
            return mRepository as LoginRepository
        }

    /**
     * The context must be a BaseActivity, or the cast throws before any request is sent.
     */
    fun getLoginWithMobile(context: Context, countryCode: String, mobile: String): MutableLiveData<ApiResponseModels.CommonResponseModel> {

        val mResponseLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val mRequestMap = HashMap<String, String>()
        mRequestMap["baseTokenKey"] = "BASE_TOKEN_KEY_PLACEHOLDER"
        mRequestMap["countryCode"] = countryCode
        mRequestMap["mobile"] = mobile

        AppLog.printLog("RequestMap", Gson().toJson(mRequestMap))

        (context as BaseActivity).showDialog()

        // Network work runs on the io scheduler and results arrive on the main thread, which the
        // dialog calls and setValue need. The doOnError handler runs before the logger passed as
        // the subscribe error callback.
        apiInterface!!.checkMobileNumber(ApiUrls.getJSONRequestBody(mRequestMap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError(LoginWithMobileErrorConsumer(context))
                .subscribe(LoginWithMobileSuccessConsumer(context, mResponseLiveData), LoginWithMobileErrorLogger)

        return mResponseLiveData
    }

    fun getGoogleLogin(context: Context, loginid: String): MutableLiveData<String> {

        val mResponseLiveData = MutableLiveData<String>()

        val mRequestMap = HashMap<String, String>()
        mRequestMap["basetokenKey"] = "BASE_TOKEN_KEY_PLACEHOLDER"
        mRequestMap["emailID"] = loginid
        AppLog.printLog("RequestMap", Gson().toJson(mRequestMap))

        (context as BaseActivity).showDialog()

        apiInterface!!.getGoogleLogin(ApiUrls.getJSONRequestBody(mRequestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(GoogleLoginErrorConsumer(context))
            .subscribe(GoogleLoginSuccessConsumer(context, mResponseLiveData), GoogleLoginErrorLogger)

        return mResponseLiveData
    }
}
