/*
 * Sends a dealer search for a user and hands the parsed response back through a LiveData that is
 * filled later. The Rx chain does the network work on the io scheduler and delivers results and
 * errors on the main thread. An optional loading dialog is shown before the call and dismissed on
 * success or failure. On failure the returned LiveData never receives a value.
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

class JoinRepository {

    /**
     * Cache for getInstance. It is held per object, so only repeated calls on the same
     * JoinRepository return the same instance.
     */
    private var mRepository: JoinRepository? = null
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    fun getInstance(): JoinRepository {
        if (mRepository == null) {
            mRepository = JoinRepository()
        }
        return mRepository as JoinRepository
    }

    /**
     * context must be a BaseActivity. It is cast for the dialog and the toasts, and the success
     * and error paths call dismissDialog even when showDialog is false.
     */
    fun getSearchDealerDetails(context: Context, authToken: String, userID: String, searchTxt: String, Type: String, showDialog: Boolean): MutableLiveData<ApiResponseModels.SearchDealerMobileNumberResponse> {
        val data = MutableLiveData<ApiResponseModels.SearchDealerMobileNumberResponse>()
        val requestMap: HashMap<String, String> = HashMap()
        requestMap["userID"] = userID
        requestMap["searchTxt"] = searchTxt
        requestMap["groupType"] = Type

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))
        if (showDialog) (context as BaseActivity).showDialog()
        // subscribeOn sends the request to the io scheduler wherever it sits in the chain.
        // observeOn moves doOnError and subscribe to the main thread, which the dialog, the toasts
        // and LiveData setValue require.
        apiInterface!!.getSearchDealerDetails(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                // HTTP 503 opens a RetryDialog whose button only closes it, and the request is not
                // sent again. Other HTTP codes get the generic toast. Any IOException, timeouts
                // included, gets the slow-connection toast, and any other error is only logged.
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
                // An exception while dismissing, logging or storing is printed and swallowed,
                // leaving data without a value.
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ResponseApi", Gson().toJson(it))
                    data.value = it
                } catch (e: Exception) {
                    e.printStackTrace()
                    println(Unit)
                }
            }, {
                // Runs after doOnError for the same failure, so the user has already been told and
                // this only logs.
                AppLog.printLog("ThrowableError", it.toString())
            })
        // Returned before the request completes, so callers must observe it rather than read its
        // value.
        return data
    }

}
