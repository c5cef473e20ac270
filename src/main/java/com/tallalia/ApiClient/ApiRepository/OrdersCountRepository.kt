/*
 * Sends a date and party type to the orders-count endpoint and hands the result back through a
 * LiveData the caller observes. getOrdersCount builds the request map, optionally shows the
 * activity's progress dialog, and starts an RxJava call that runs on the io scheduler and delivers
 * results on the main thread. The LiveData gets a value only on success; on failure the dialog is
 * dismissed and a retry dialog or toast is shown. The context is cast to BaseActivity for all
 * dialog and toast calls.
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

class OrdersCountRepository {
    private var repository: OrdersCountRepository? = null
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    /**
     * Creates a nested repository on first read and caches it in this object, so later reads on
     * the same object return that one.
     */
    val instance: OrdersCountRepository
        get() {
            if (repository == null) {
                repository = OrdersCountRepository()
            }
            return repository!!
        }

    fun getOrdersCount(
        context: Context,
        authToken: String,
        fDt: String,
        partyType: String,
        showDialog: Boolean
    ): MutableLiveData<ApiResponseModels.OrdersCountResponse> {
        val ordersCountData = MutableLiveData<ApiResponseModels.OrdersCountResponse>()

        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["fDt"] = fDt
        requestMap["partyType"] = partyType

        // This JSON is only logged; the sent body is built separately from the same map.
        val requestString = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", requestString)
        if (showDialog) {
            (context as BaseActivity).showDialog()
        }
        // observeOn puts the error and success callbacks on the main thread, where dialogs, toasts
        // and LiveData.value assignment are allowed, while subscribeOn keeps the network call on
        // io.
        apiInterface!!.getOrdersCount(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                (context as BaseActivity).dismissDialog()
                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())
                    // A 503 shows a retry dialog whose button only dismisses it; any other HTTP
                    // code gets the generic toast.
                    if (throwable.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({ response ->
                try {
                    (context as BaseActivity).dismissDialog()
                    val responseString = Gson().toJson(response)
                    AppLog.printLog("ResponseApi", responseString)
                    ordersCountData.value = response
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }) { throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            }
        // Returned at once and still empty; observers see the response only when it arrives.
        return ordersCountData
    }
}
