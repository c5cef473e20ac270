/*
 * Fetches one page of lead sources for a BaseActivity screen and hands the result back as
 * LiveData. getLeadSource puts the paging, user and search values into a JSON body and shows the
 * activity's progress dialog. It then runs the Retrofit call on an IO thread and delivers the
 * callbacks on the main thread. A failure closes the dialog and shows a retry dialog or a toast,
 * while success closes it and posts the response. The subscription is disposed when a
 * lifecycle-owning context is destroyed.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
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

class LeadSourceListRepository {
    private val apiInterface: ApiInterface = ApiClient.createService(ApiInterface::class.java)
    /**
     * This cache is a field of each object, so getInstance returns the same repository only for
     * repeated calls on the same LeadSourceListRepository instance.
     */
    private var mRepository: LeadSourceListRepository? = null

    fun getInstance(): LeadSourceListRepository {
        if (mRepository == null) {
            mRepository = LeadSourceListRepository()
        }
        return mRepository!!
    }

    // get LeadSource list API call
    fun getLeadSource(
        context: Context,
        index: String,
        pgSize: String,
        userId: String,
        searchTxt: String,
        authToken: String):
        MutableLiveData<ApiResponseModels.LeadSourceResponse> {
        // Returned empty right away and filled only on a successful response, so observers receive
        // nothing when the call fails.
        val data = MutableLiveData<ApiResponseModels.LeadSourceResponse>()
        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userId
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["searchTxt"] = searchTxt

        // This JSON is used only for the log line; ApiUrls.getJSONRequestBody builds the actual
        // request body from requestMap.
        val requestModel = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", requestModel)
        (context as BaseActivity).showDialog()
        // subscribeOn runs the request on an IO thread wherever it sits in the chain, and
        // observeOn delivers both success and error on the main thread, where the dialog and
        // toasts can touch views.
        val disposable = apiInterface.getLeadSource(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                context.dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    // HTTP 503 shows a retry dialog whose button only closes it; any other HTTP
                    // status shows a generic toast.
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
                // Setting value directly is allowed here only because observeOn keeps this
                // callback on the main thread.
                try {
                    context.dismissDialog()
                    val apiResponse = Gson().toJson(it)
                    AppLog.printLog("ApiResponse", apiResponse)
                    data.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, {
                // The user-facing handling is already done in doOnError, and this handler only
                // logs; having it stops RxJava from sending the error to its global handler.
                AppLog.printLog("ThrowableError", it.toString())
            })
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleObserver {
            // Only a context that is a LifecycleOwner gets this hook; on ON_DESTROY it cancels any
            // request still in flight, so no callback reaches a destroyed activity.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                disposable.dispose()
            }
        })

        return data
    }
}
