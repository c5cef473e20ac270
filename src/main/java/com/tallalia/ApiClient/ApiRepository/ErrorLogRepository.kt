/*
 * Reports an error text and URL to the server for the user ID stored in AppPreference. It shows no
 * dialog or toast and does not cast the context, so any Context works. The request runs on io
 * threads, and the reply is set on the main thread into a returned MutableLiveData. That LiveData
 * stays without a value on failure, since errors are only logged.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.ApiClient.ApiClient.createService
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiUrls.getJSONRequestBody
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.Utils.AppLog.printLog
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.HashMap

class ErrorLogRepository {

    private var mRepository: ErrorLogRepository? = null
    private var apiInterface = createService(ApiInterface::class.java)

    /**
     * Caches a new ErrorLogRepository in this object's field on first call and returns it
     * afterwards.
     */
    fun getInstance(): ErrorLogRepository {
        if (null == mRepository) mRepository = ErrorLogRepository()
        return this.mRepository as ErrorLogRepository
    }

    fun getErrorLog(context: Context, authToken: String, errors: String, url: String)
            : MutableLiveData<CommonResponseModel> {
        val commonResponseModel = MutableLiveData<CommonResponseModel>()
        val map = HashMap<String, String>()
        // The user ID is read from stored preferences rather than passed in, so callers supply
        // only errors and url.
        map["userID"] = AppPreference.getMyErpID(context)
        map["errors"] = errors
        map["url"] = url
        printLog("RequestMap", Gson().toJson(map))
        // The subscription is not passed to disposeOnDestroy, so it is not tied to an activity.
        apiInterface!!.getErrorLog(authToken, getJSONRequestBody(map))
                .observeOn(mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    printLog("ResponseError", it.message.toString())
                    if (it is HttpException) {
                        printLog("ResponseOfError", it.code())
                    } else if (it is SocketTimeoutException || it is IOException) {
                    }
                }
                .subscribe(
                        {
                            try {
                                printLog("ResponseApi", Gson().toJson(it))
                                // Runs on the main thread because of observeOn, which setting a
                                // LiveData value requires.
                                commonResponseModel.value = it
                            } catch (e: Exception) {
                                println(e.printStackTrace())
                            }
                        },
                        {
                            printLog("ThrowableError", it.toString())
                        }
                )
        return commonResponseModel
    }
}
