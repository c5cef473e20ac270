/*
 * Fetches a user's lead list and triggers a lead sync, each returning a LiveData that the response
 * fills later. Both methods build a small request map, log it as JSON and send it with the auth
 * token. They subscribe with the same thread setup and loader handling, and errors are turned into
 * messages by type. The methods share no state beyond apiInterface, so they can be called in any
 * order. On any failure the returned LiveData stays empty.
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

class LeadPluginRepository {

    /**
     * Holds the object getInstance returns. It is stored per object, so only repeated calls on the
     * same LeadPluginRepository get the same instance.
     */
    private var mRepository: LeadPluginRepository? = null
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    fun getInstance(): LeadPluginRepository {
        if (mRepository == null) {
            mRepository = LeadPluginRepository()
        }
        return mRepository as LeadPluginRepository
    }

    /**
     * context must be a BaseActivity. It is cast for the loader and the toasts, and both outcome
     * paths call dismissDialog even when showLoader is false.
     */
    fun getIndiaMartDataApi(context: Context, authToken: String, userId: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.IndiaMartListResposne> {
        val data = MutableLiveData<ApiResponseModels.IndiaMartListResposne>()
        val requestMap: HashMap<String, String> = HashMap()
        // userID is the only field sent, for example {"userID":"42"} in the log.
        requestMap["userID"] = userId

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))
        if (showLoader) (context as BaseActivity).showDialog()
        // The request runs on the io scheduler while the callbacks run on the main thread, so
        // setting data.value below is allowed.
        apiInterface!!.getIndiaMartDataApi(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                // A 503 shows a RetryDialog that only dismisses itself when its button is pressed.
                // Other HTTP codes show the generic toast. IOExceptions, which include socket
                // timeouts, show the slow-internet toast.
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
                        retryDialog.show() }
                    else context.showToast(context.getString(R.string.something_went_wrong)) }
                else if (it is SocketTimeoutException || it is IOException) context.showToast(context.getString(R.string.internet_is_slow))
            }
            .subscribe({
                // Any exception in this block is printed and dropped, so observers of data see
                // nothing.
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ApiResponse", Gson().toJson(it))
                    data.value = it
                } catch (e: Exception) {
                    e.printStackTrace()
                    println(Unit)
                }
            }, {
                // The user has already been shown the error feedback in doOnError before this
                // logs.
                AppLog.printLog("ThrowableError", it.toString())
            })
        return data
    }

    /**
     * Uses the same flow as getIndiaMartDataApi but returns a CommonResponseModel and sends sr
     * along with userID.
     */
    fun getSyncIndiaMart(context: Context, authToken: String, userId: String, sr: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val data = MutableLiveData<ApiResponseModels.CommonResponseModel>()
        val requestMap: HashMap<String, String> = HashMap()
        requestMap["userID"] = userId
        // With userId "42" and sr "7", the map holds exactly two entries, and the log shows them
        // in HashMap order.
        requestMap["sr"] = sr

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))
        if (showLoader) (context as BaseActivity).showDialog()
        // Threads, loader and error messages work as in getIndiaMartDataApi. Only the endpoint and
        // the response type differ.
        apiInterface!!.getSyncIndiaMart(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
                        retryDialog.show() }
                    else context.showToast(context.getString(R.string.something_went_wrong)) }
                else if (it is SocketTimeoutException || it is IOException) context.showToast(context.getString(R.string.internet_is_slow))
            }
            .subscribe({
                // Dismisses the loader before storing the result, so it is closed even if logging
                // or setValue throws.
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ApiResponse", Gson().toJson(it))
                    data.value = it
                } catch (e: Exception) {
                    e.printStackTrace()
                    println(Unit)
                }
            }, {
                AppLog.printLog("ThrowableError", it.toString())
            })
        // Empty until the sync response arrives, and it stays empty if the call fails.
        return data
    }

}
