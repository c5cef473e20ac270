/*
 * Fetches a page of business groups and returns a LiveData that starts empty and is filled once
 * the response arrives. getBusinessGroup packs its filters into a string map, logs it, optionally
 * shows the activity's loader, and sends the request on the IO scheduler. Results are observed on
 * the main thread: success posts the response, and failure shows a toast or a retry dialog. Both
 * paths cast the context to BaseActivity, so callers must pass one.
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

class BusinessGroupRepository {

    private var apiInterface: ApiInterface? = null
    private var mRepository: BusinessGroupRepository? = null

    /**
     * The service is created once per repository, before any request can use apiInterface.
     */
    init {
        apiInterface = ApiClient.createService(ApiInterface::class.java)
    }

    /**
     * Creates a repository on the first call, stores it in this instance's mRepository, and
     * returns that stored one afterwards.
     */
    fun getInstance(): BusinessGroupRepository {
        if (mRepository == null) {
            mRepository = BusinessGroupRepository()
            return mRepository!!
        }
        return mRepository!!
    }

    fun getBusinessGroup(
        context: Context,
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        groupTypeStr: String,
        type: String,
        isSalesArea: String,
        showLoader: Boolean,
        userId: String
    ): MutableLiveData<ApiResponseModels.BusinessGroupApiResponse> {

        val data = MutableLiveData<ApiResponseModels.BusinessGroupApiResponse>()

        // Every value is sent as a string, so the caller must format paging values such as index
        // and pgSize.
        val requestMap = HashMap<String, String>().apply {
            this["index"] = index
            this["pgSize"] = pgSize
            this["searchTxt"] = searchTxt
            this["groupTypeStr"] = groupTypeStr
            this["type"] = type
            this["isSalesArea"] = isSalesArea
            this["userID"] = userId
        }
        val gson = Gson()
        val requestMapGson = gson.toJson(requestMap)
        AppLog.printLog("RequestMap", requestMapGson)

        if (showLoader)
            (context as BaseActivity).showDialog()

        // Observing on the main thread lets the callbacks touch dialogs, toasts and data.value.
        apiInterface!!.getBusinessGroup(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError",throwable.message.toString())
                (context as BaseActivity).dismissDialog()
                // This side effect runs before the error consumer, and it dismisses the loader
                // even when showLoader was false.
                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError",throwable.code())
                    // Only 503 gets the retry dialog, and its button just closes the dialog
                    // without resending.
                    if (throwable.code() != 503)
                        context.showToast(context.getString(R.string.something_went_wrong))
                    else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
                        retryDialog.show()
                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    // SocketTimeoutException is an IOException, so any I/O failure lands here;
                    // other errors are only logged.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe(
                { response ->
                    try {
                        (context as BaseActivity).dismissDialog()
                        val gson = Gson()
                        val requestLGson = gson.toJson(response)
                        AppLog.printLog("ResponseApi", requestLGson)
                        // Observers get a value only on success, and on error the LiveData stays
                        // empty.
                        data.value = response
                    } catch (e: java.lang.Exception) {
                        // Exceptions in the success path are printed and swallowed.
                        println(e.printStackTrace())
                    }

                },
                { throwable ->
                    AppLog.printLog("ThrowableError",throwable.toString())
                }
            )

        return data

    }
}
