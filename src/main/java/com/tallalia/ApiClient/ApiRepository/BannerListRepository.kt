/*
 * Fetches a paged banner list and app information from the server and returns each reply through
 * LiveData that is filled once the response arrives. Both methods follow one pattern: build a
 * string map, log a copy with key fields removed, optionally show the activity's loader, run the
 * call on the IO scheduler and observe on the main thread. Errors always dismiss the loader, but
 * toasts and the 503 retry dialog appear only when showDialog is true, so calls made without a
 * loader fail without any message to the user. A failed call never sets the returned LiveData.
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

class BannerListRepository {
    /**
     * Cache for getInstance, held per object, so only calls on the same object get the same
     * repository back.
     */
    private var mRepository: BannerListRepository? = null
    private var apiInterface: ApiInterface? = null

    init {
        apiInterface = ApiClient.createService(ApiInterface::class.java)
    }

    fun getInstance(): BannerListRepository {
        if (mRepository == null) {
            mRepository = BannerListRepository()
        }
        return mRepository as BannerListRepository
    }

    fun getBannerList(
        context: Context, authToken: String,
        index: String,
        pgSize: String,
        groupTBSr: String, isDownload: String,
        searchTxt: String,
        showDialog: Boolean
    ): MutableLiveData<ApiResponseModels.BannerListReponse> {
        // Returned right away and filled on the main thread when the reply arrives; it stays empty
        // if the request fails.
        val data = MutableLiveData<ApiResponseModels.BannerListReponse>()

        // The full map, base token included, is what ApiUrls.getJSONRequestBody sends; only the
        // logged copy below drops the token.
        var requestMap = HashMap<String, String>()
        requestMap["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["searchTxt"] = searchTxt

        // The token key is kept out of the log
        var requestJson = Gson().toJson(requestMap.filterKeys { it != "baseTokenKey" })
        AppLog.printLog("RequestMap", requestJson)

        if (showDialog)
            (context as BaseActivity).showDialog()

        apiInterface!!.getBannerList(
            authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
            Schedulers.io()
        ).doOnError {
            // The context is cast to BaseActivity on every error, whatever showDialog is, so
            // callers must always pass a BaseActivity.
            AppLog.printLog("ResponseError", it.message.toString())

            (context as BaseActivity).dismissDialog()

            // Messages depend on showDialog, but dismissing the loader above does not.
            if (showDialog == true) {
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener { retryDialog.dismiss() })
                        retryDialog.show()
                    }
                }
                else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
        }.subscribe({
            // Exceptions such as a failed cast are caught and printed, which leaves data.value
            // unset.
            try {
                (context as BaseActivity).dismissDialog()

                AppLog.printLog("ResponseApi", Gson().toJson(it))
                data.value = it
            } catch (e: Exception) {
                println(e.printStackTrace())
            }
        }, {
            // doOnError has already run for this error; this handler only logs it and keeps RxJava
            // from reporting it as unhandled.
            AppLog.printLog("ThrowableError", it.toString())
        })
        return data
    }



    /**
     * Sends the login key, fixed Type and appType values, the app's version code and name,
     * lstUpDate and userID, and returns the server's AppInfoResponse through LiveData.
     */
    fun getAppInfo(
        context: Context, authToken: String,
        loginKey: String,
        lstUpDate: String,
        userID: String,showDialog: Boolean
    ): MutableLiveData<ApiResponseModels.AppInfoResponse> {
        val data = MutableLiveData<ApiResponseModels.AppInfoResponse>()

        var requestMap = HashMap<String, String>()
        requestMap["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        requestMap["loginKey"] = loginKey
        requestMap["Type"] = "1"
        // Version code and name are looked up through Utils with the given context each time the
        // method is called.
        requestMap["appVersionCode"] = Utils.getAppVersion(context)
        requestMap["appVersionName"] = Utils.getAppVersionName(context)
        requestMap["appType"] = "2"
        requestMap["lstUpDate"] = lstUpDate
        requestMap["userID"] = userID

        // Token and login keys are kept out of the log
        var requestJson = Gson().toJson(requestMap.filterKeys { it != "baseTokenKey" && it != "loginKey" })
        AppLog.printLog("RequestMap", requestJson)

        // With showDialog false no loader is shown, but the error path still calls dismissDialog.
        if (showDialog)
            (context as BaseActivity).showDialog()

        apiInterface!!.getAppInfo(
            authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
            Schedulers.io()
        ).doOnError {
            AppLog.printLog("ResponseError", it.message.toString())

            (context as BaseActivity).dismissDialog()

            // The same rules apply as in getBannerList: a 503 shows the retry dialog, other HTTP
            // codes and IO failures show toasts, and nothing is shown unless showDialog is true.
            if (showDialog == true) {
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener { retryDialog.dismiss() })
                        retryDialog.show()
                    }
                }
                else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
        }.subscribe({
            // A throw here, such as from the cast, is caught, so the LiveData simply stays empty.
            try {
                (context as BaseActivity).dismissDialog()

                AppLog.printLog("ResponseApi", Gson().toJson(it))
                data.value = it
            } catch (e: Exception) {
                println(e.printStackTrace())
            }
        }, {
            // Runs after doOnError and only logs the error, so the stream never reports it as
            // unhandled.
            AppLog.printLog("ThrowableError", it.toString())
        })
        return data
    }
}
