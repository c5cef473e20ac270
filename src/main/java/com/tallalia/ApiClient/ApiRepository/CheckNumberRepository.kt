/*
 * Sends mobile-number checks and a login/logout call to the server and hands each reply back
 * through a LiveData. Each method builds a string map of request fields, logs it, shows the
 * activity's progress dialog and sends the map as a JSON body through the shared ApiInterface. It
 * then returns an empty MutableLiveData at once, which is filled on the main thread when a
 * successful reply arrives. Three methods use RxJava with a shared error path of toasts and a
 * retry dialog, while getCheckMobile1 uses a Retrofit Callback. The Context passed in must be a
 * BaseActivity, since every method casts it to show and dismiss dialogs.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckNumberRepository {
    /**
     * Every request below dereferences this with !!, so a null from createService would throw on
     * the first call.
     */
    private val apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)
    /**
     * Cache used by getInstance; it is an instance field, not a companion member.
     */
    private var mRepository : CheckNumberRepository? = null

    /**
     * Returns the cached repository, creating it on the first call; because the cache belongs to
     * this object, two different CheckNumberRepository objects give two different cached
     * instances.
     */
    fun getInstance(): CheckNumberRepository {
        if (mRepository == null) {
            mRepository = CheckNumberRepository()
        }
        return mRepository!!
    }

    /**
     * Partner variant of the number check: it adds the e-mail, a type field and the corporate id
     * as parentID to the common device fields. The returned LiveData receives the parsed
     * VerfyOtpResponse only on success.
     */
    fun getCheckMobileForPartner(
        context: Context,
        countryCode: String,
        mobile: String,
        countryName: String,
        EmailID: String,
        corporateId: String
    ): MutableLiveData<ApiResponseModels.VerfyOtpResponse> {
        val liveModel = MutableLiveData<ApiResponseModels.VerfyOtpResponse>()

        // Keys are the field names of the JSON body; appVersion and appVersionName both hold the
        // same Utils.getAppVersion value, and deviceCountry repeats countryName.
        val queryMap = HashMap<String, String>()
        queryMap["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        queryMap["countryCode"] = countryCode
        queryMap["mobile"] = mobile
        queryMap["EmailID"] = EmailID
        queryMap["countryName"] = countryName
        queryMap["deviceID"] = Utils.getDeviceId(context)
        queryMap["imeiNumber"] = "not found"
        queryMap["deviceName"] = Utils.getDeviceName()
        queryMap["deviceOS"] = Utils.getAndroidVersion()
        queryMap["appVersion"] = Utils.getAppVersion(context)
        queryMap["appVersionName"] = Utils.getAppVersion(context)
        queryMap["deviceCountry"] = countryName
        queryMap["type"] = "2"
        queryMap["parentID"] = corporateId

        // the base token is kept out of the log
        AppLog.printLog("RequestMap", Gson().toJson(queryMap - "baseTokenKey"))


        (context as BaseActivity).showDialog()

        // observeOn puts doOnError and both subscribe callbacks on the main thread, which the
        // dialogs, toasts and LiveData.value need. subscribeOn runs the request on the io
        // scheduler wherever it sits in the chain.
        apiInterface!!.checkMobileNumberStepPartner(
            ApiUrls.getJSONRequestBody(
                queryMap
            )
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError {

            AppLog.printLog("ResponseError", it.message.toString())
                // Only this method skips all UI work when the activity is finishing or destroyed,
                // so no dialog is touched on a closing window.
                if (context.isFinishing || context.isDestroyed) return@doOnError
                (context).dismissDialog()

                // An HTTP 503 status opens the retry dialog, whose button only dismisses it; any
                // other HTTP status shows a generic toast. Errors that are neither HTTP nor IO get
                // no feedback on screen.
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() != 503) {
                        (context).showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog =
                            RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }
                } else if (it is SocketTimeoutException || it is IOException) {//internet issue
                    (context).showToast(context.getString(R.string.internet_is_slow))
                }

        }.subscribe({ myResponse ->
            try {
                // The dialog is dismissed only while the activity is alive, but the value below is
                // still set either way.
                if (!context.isFinishing && !context.isDestroyed) (context).dismissDialog()
                AppLog.printLog("ResponseApi", Gson().toJson(myResponse))
                // Setting value directly is allowed because this callback runs on the main thread.
                liveModel.value = myResponse
            } catch (e: Exception) {
                // The exception is printed and swallowed, so liveModel may stay empty.
                println(e.printStackTrace())
            }
        }, {

            // doOnError does not consume the error, so it also reaches this consumer. Without this
            // second lambda, RxJava would send the error to its global handler.
            AppLog.printLog("ThrowableError", it.toString())

        })
        return liveModel
    }

    /**
     * Checks a mobile number with only the country and device fields, returning a LiveData of
     * CommonResponseModel that is set on success.
     */
    fun getCheckMobile(
        context: Context,
        countryCode: String,
        mobile: String,
        countryName: String
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val liveModel = MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val queryMap = HashMap<String, String>()
        queryMap["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        queryMap["countryCode"] = countryCode
        queryMap["mobile"] = mobile
        queryMap["countryName"] = countryName
        queryMap["deviceID"] = Utils.getDeviceId(context)
        queryMap["imeiNumber"] = "not found"
        queryMap["deviceName"] = Utils.getDeviceName()
        queryMap["deviceOS"] = Utils.getAndroidVersion()
        queryMap["appVersion"] = Utils.getAppVersion(context)
        queryMap["appVersionName"] = Utils.getAppVersion(context)
        queryMap["deviceCountry"] = countryName

        // the base token is kept out of the log
        AppLog.printLog("RequestMap", Gson().toJson(queryMap - "baseTokenKey"))


        (context as BaseActivity).showDialog()

        apiInterface!!.checkMobileNumberStep2(
            ApiUrls.getJSONRequestBody(
                queryMap
            )
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError {

            // There is no finishing or destroyed check here, so dismissDialog and the toasts run
            // even while the activity is closing.
            AppLog.printLog("ResponseError", it.message.toString())
            (context).dismissDialog()

            if (it is HttpException) {
                AppLog.printLog("ResponseOfError", it.code())
                if (it.code() != 503) {
                    (context).showToast(context.getString(R.string.something_went_wrong))
                } else {
                    val retryDialog =
                        RetryDialog(context, 2)
                    retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                        retryDialog.dismiss()
                    })
                    retryDialog.show()
                }
            } else if (it is SocketTimeoutException || it is IOException) {//internet issue
                (context).showToast(context.getString(R.string.internet_is_slow))
            }

        }.subscribe({ myResponse ->
            try {
                (context).dismissDialog()
                AppLog.printLog("ResponseLogin1", Gson().toJson(myResponse))
                // Observers see the response only after dismissDialog and logging succeed, since
                // both run first inside the same try.
                liveModel.value = myResponse
            } catch (e: Exception) {
                println(e.printStackTrace())
            }
        }, {

            AppLog.printLog("ThrowableError", it.toString())

        })
        return liveModel
    }

    /**
     * Sends the same request map as getCheckMobile to checkMobileNumberStep21, but as a Retrofit
     * Call rather than an Observable, so none of the Rx error toasts apply.
     */
    fun getCheckMobile1(
        context: Context,
        countryCode: String,
        mobile: String,
        countryName: String
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val liveModel = MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val queryMap = HashMap<String, String>()
        queryMap["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        queryMap["countryCode"] = countryCode
        queryMap["mobile"] = mobile
        queryMap["countryName"] = countryName
        queryMap["deviceID"] = Utils.getDeviceId(context)
        queryMap["imeiNumber"] = "not found"
        queryMap["deviceName"] = Utils.getDeviceName()
        queryMap["deviceOS"] = Utils.getAndroidVersion()
        queryMap["appVersion"] = Utils.getAppVersion(context)
        queryMap["appVersionName"] = Utils.getAppVersion(context)
        queryMap["deviceCountry"] = countryName

        // the base token is kept out of the log
        AppLog.printLog("RequestMap", Gson().toJson(queryMap - "baseTokenKey"))


        (context as BaseActivity).showDialog()

        apiInterface!!.checkMobileNumberStep21(
            ApiUrls.getJSONRequestBody(
                queryMap
            )
        ).enqueue(object : Callback<ApiResponseModels.CommonResponseModel> {
            // On Android, Retrofit delivers Callback methods on the main thread, which is why
            // LiveData.value can be set directly here.
            override fun onResponse(
                call: Call<ApiResponseModels.CommonResponseModel>,
                response: Response<ApiResponseModels.CommonResponseModel>
            ) {
                try {
                    // This serializes the whole Retrofit Response wrapper, not just the body.
                    AppLog.printLog("ResponseLogin1", Gson().toJson(response))
                    context.dismissDialog()
                    // body() is null for a non-2xx status, so observers then receive null rather
                    // than an error.
                    liveModel.value = response.body()
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }

            // On failure only the dialog is dismissed; liveModel is never set, so observers
            // receive nothing.
            override fun onFailure(call: Call<ApiResponseModels.CommonResponseModel>, t: Throwable) {
                AppLog.printLog("ResponseError", t.message.toString())
                context.dismissDialog()
            }

        })
        return liveModel
    }

    /**
     * Sends type and userId (as erpID), with the auth token passed to the interface call
     * separately, so the logged map carries no token.
     */
    fun getLoginLogout(
        context: Context,
        authToken: String,
        type: String,
        userId: String
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val liveModel = MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val queryMap = HashMap<String, String>()
        queryMap["type"] = type
        queryMap["erpID"] = userId


        AppLog.printLog("RequestMap", Gson().toJson(queryMap))


        (context as BaseActivity).showDialog()

        // authToken goes to the interface as its own argument, outside the JSON body.
        apiInterface!!.getLoginLogout(
                authToken,
            ApiUrls.getJSONRequestBody(
                queryMap
            )
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError {

            AppLog.printLog("ResponseError", it.message.toString())
            (context).dismissDialog()

            if (it is HttpException) {
                AppLog.printLog("ResponseOfError", it.code())
                if (it.code() != 503) {
                    (context).showToast(context.getString(R.string.something_went_wrong))
                } else {
                    val retryDialog =
                        RetryDialog(context, 2)
                    retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                        retryDialog.dismiss()
                    })
                    retryDialog.show()
                }
            } else if (it is SocketTimeoutException || it is IOException) {//internet issue
                (context).showToast(context.getString(R.string.internet_is_slow))
            }

        }.subscribe({ myResponse ->
            try {
                (context).dismissDialog()
                AppLog.printLog("ResponseApi", Gson().toJson(myResponse))
                liveModel.value = myResponse
            } catch (e: Exception) {
                println(e.printStackTrace())
            }
        }, {

            AppLog.printLog("ThrowableError", it.toString())

        })
        // Returned before the request finishes; callers must observe it to get the result.
        return liveModel


    }

}
