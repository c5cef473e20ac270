/*
 * Fetches paged country and state lists from the server and hands each result back through a
 * LiveData. Both methods follow the same path: build a userID/index/pgSize map (plus a country
 * reference for states), show the activity's progress dialog, post the JSON body with the auth
 * token, and run the call on the IO scheduler with results delivered on the main thread. Success
 * dismisses the dialog and sets the LiveData, while failure dismisses it and shows a retry dialog
 * or a toast depending on the error. The passed context must be a BaseActivity, or the cast
 * throws.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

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
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

class CountryStateRepository {

    /**
     * Cached instance returned by getInstance; it is a per-object field, so it is created lazily
     * on the first call made on that object.
     */
    private var mRepository: CountryStateRepository?=null
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    fun getInstance(): CountryStateRepository {
        if (mRepository==null){
            mRepository= CountryStateRepository()
        }
        return mRepository as CountryStateRepository
    }


    // MARK: GetCountry List
    fun getCountryList(context: Context, userId: String, authToken: String, index: String, pgSize: String)
            : MutableLiveData<ApiResponseModels.CountryListResponse>
    {
        // Returned empty right away; it only gets a value when a successful response arrives and
        // stays unset on any error.
        val data = MutableLiveData<ApiResponseModels.CountryListResponse>()
        val map = HashMap<String, String>()
        map["userID"] = userId
        map["index"] = index
        map["pgSize"] = pgSize
        AppLog.printLog("RequestMap", Gson().toJson(map))
        (context as BaseActivity).showDialog()

        // Network work runs on the IO scheduler, while the doOnError and subscribe callbacks run
        // on the main thread so they may touch dialogs and the LiveData.
        apiInterface!!.getCountryList(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { error ->
                AppLog.printLog("ResponseError", error.message.toString())
                context.dismissDialog()
                if (error is HttpException) {
                    AppLog.printLog("ResponseOfError",error.code())
                    // Status 503 opens a retry dialog whose button only dismisses it; every other
                    // HTTP status shows a generic toast.
                    if (error.code() == 503) {
                        val retryDialog = RetryDialog(context,2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (error is SocketTimeoutException || error is IOException) {
                    // SocketTimeoutException is itself an IOException, so any I/O failure lands
                    // here; other error types are only logged.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe ({ response ->
                try {
                    context.dismissDialog()
                    AppLog.printLog("ApiResponse", Gson().toJson(response))
                    // Setting value directly is allowed because this callback runs on the main
                    // thread.
                    data.value = response
                } catch (ex: Exception) {
                    println(ex.printStackTrace())
                }
            },
                { error ->
                    AppLog.printLog("ThrowableError", error.toString())
                })

        return data
    }

    // MARK: GetState List
    fun getStateList(context: Context, userId: String, authToken: String, index: String, pgSize: String, countryTBSr : String)
            : MutableLiveData<ApiResponseModels.StateListResponse>
    {
        val data = MutableLiveData<ApiResponseModels.StateListResponse>()
        val map = HashMap<String, String>()
        map["userID"] = userId
        map["index"] = index
        map["pgSize"] = pgSize
        // Same as the country request, plus the country reference that selects which states to
        // list.
        map["countryTBSr"] = countryTBSr
        AppLog.printLog("RequestMap", Gson().toJson(map))
        (context as BaseActivity).showDialog()

        apiInterface!!.getStateList(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { error ->
                AppLog.printLog("ResponseError", error.message.toString())
                // Mirrors getCountryList's error handling: the dialog is dismissed first, then a
                // 503 gets the retry dialog, other HTTP errors a generic toast, and I/O failures
                // the slow-internet toast.
                context.dismissDialog()
                if (error is HttpException) {
                    AppLog.printLog("ResponseOfError",error.code())
                    if (error.code() == 503) {
                        val retryDialog = RetryDialog(context,2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (error is SocketTimeoutException || error is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe ({ response ->
                try {
                    context.dismissDialog()
                    AppLog.printLog("ApiResponse", Gson().toJson(response))
                    data.value = response
                } catch (ex: Exception) {
                    println(ex.printStackTrace())
                }
            },
                { error ->
                    AppLog.printLog("ThrowableError", error.toString())
                })

        return data
    }



}
