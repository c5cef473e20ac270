/*
 * Loads one page of a lead's status timeline for a BaseActivity screen and returns it as LiveData.
 * getLeadTimeLine puts the user, sr, status type and paging values into a JSON body and shows the
 * progress dialog. It then issues the Retrofit call on an IO thread, with the callbacks on the
 * main thread. A failure closes the dialog and shows a retry dialog for HTTP 503 or a toast, while
 * success closes it and posts the response.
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
import java.util.HashMap

class LeadTimelineRepository {
    private val apiInterface: ApiInterface = ApiClient.createService(ApiInterface::class.java)
    /**
     * This cache belongs to each object, so getInstance reuses a repository only across calls made
     * on the same instance.
     */
    private var mRepository: LeadTimelineRepository? = null

    fun getInstance(): LeadTimelineRepository {
        if (mRepository == null) {
            mRepository = LeadTimelineRepository()
        }
        return mRepository!!
    }

    // get Lead timeline API call
    fun getLeadTimeLine(
        context: Context,
        authToken: String,
        userId: String,
        sr: String,
        updateStatusType: String,
        index: String,
        pgSize: String
    ): MutableLiveData<ApiResponseModels.TimelineApiResponse> {
        // Returned at once with no value; it gets a value only after a successful response.
        val data = MutableLiveData<ApiResponseModels.TimelineApiResponse>()
        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userId
        requestMap["updateStatusType"] = updateStatusType
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["sr"] = sr

        // Serialized only for logging; ApiUrls.getJSONRequestBody builds the request body from
        // requestMap.
        val requestModel = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", requestModel)
        (context as BaseActivity).showDialog()
        // The Disposable from subscribe is not kept, so the request runs until it completes or
        // fails whatever the screen's lifecycle; work happens on IO and callbacks arrive on the
        // main thread.
        apiInterface.getLeadTimeLine(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                context.dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    // A 503 shows a retry dialog whose button just dismisses it; other HTTP codes
                    // show a generic error toast.
                    if (it.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({
                try {
                    context.dismissDialog()
                    val apiResponse = Gson().toJson(it)
                    AppLog.printLog("ApiResponse", apiResponse)
                    // Direct value assignment is valid because this callback runs on the main
                    // thread.
                    data.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, {
                // The UI reaction has already happened in doOnError; this handler only logs, and
                // it keeps RxJava from raising an unhandled-error exception.
                AppLog.printLog("ThrowableError", it.toString())
            })

        return data
    }


}
