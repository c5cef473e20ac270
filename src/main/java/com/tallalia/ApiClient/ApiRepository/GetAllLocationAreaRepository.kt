/*
 * Fetches a page of location areas for a user and hands the response to the caller through
 * LiveData. getAllLocationArea puts the paging, search and allocation filters into a string map
 * and sends it as a JSON body along with the auth token. It shows the activity's progress dialog
 * while the call runs. The call runs on the IO scheduler, and its result is handled on the main
 * thread, where the dialog is dismissed and the LiveData is set. Failures dismiss the dialog and
 * show a retry dialog, an error toast or a slow-internet toast.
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

class GetAllLocationAreaRepository {

    /**
     * Created once per repository object through ApiClient; the call site force-unwraps it.
     */
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)
    private var mRepository: GetAllLocationAreaRepository? = null

    /**
     * Lazily creates a GetAllLocationAreaRepository, caches it in this object's mRepository field
     * and returns that same instance on later calls.
     */
    fun getInstance(): GetAllLocationAreaRepository {
        if (mRepository == null) {
            mRepository = GetAllLocationAreaRepository()
        }
        return mRepository!!
    }

    fun getAllLocationArea(
        context: Context,
        authToken: String,
        userID: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        allocationAreaSrs: String,
        allocationTBSr: String
    ): MutableLiveData<ApiResponseModels.GetAllLocationAreaResponse> {
        // Returned to the caller at once and empty until a successful response arrives; on failure
        // it is never set.
        val callerAPIResult = MutableLiveData<ApiResponseModels.GetAllLocationAreaResponse>()

        val map: MutableMap<String?, String?> = HashMap()
        map["userID"] = userID
        map["index"] = index
        map["pgSize"] = pgSize
        map["searchTxt"] = searchTxt
        map["allocationAreaSrs"] = allocationAreaSrs
        map["allocationTBSr"] = allocationTBSr

        // Serialized only for the log line; the request body is built from the map itself by
        // ApiUrls.getJSONRequestBody.
        val requestMap = Gson().toJson(map)
        AppLog.printLog("RequestMap", requestMap)

        (context as BaseActivity).showDialog()
        // The context was cast to BaseActivity just above, so a non-activity context throws before
        // any request is made; subscribeOn moves the network call to the IO scheduler, and
        // observeOn delivers both handlers on the main thread.
        apiInterface!!.getAllLocationArea(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { t ->
                AppLog.printLog("ResponseError", t.message.toString())
                // Dismissed here so the progress dialog closes on every failure, before the
                // subscribe error handler logs it.
                context.dismissDialog()
                if (t is HttpException) {
                    AppLog.printLog("ResponseOfError", t.code())
                    // HTTP 503 opens a RetryDialog whose button only closes it and does not
                    // reissue the request.
                    if (t.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (t is SocketTimeoutException || t is IOException) {
                    // Covers socket timeouts and other IOExceptions; any other non-HTTP error only
                    // gets logged.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({ result ->
                try {
                    context.dismissDialog()
                    val responseString = Gson().toJson(result)
                    AppLog.printLog("ApiResponse", responseString)
                    // Setting value directly is allowed because observeOn delivers this handler on
                    // the main thread.
                    callerAPIResult.value = result
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, { error ->
                AppLog.printLog("ThrowableError", error.toString())
            })

        return callerAPIResult
    }
}
