/*
 * Sends a payment amount to the server as the first Paytm step and returns a LiveData that later
 * receives the PaytmStep1Response. getPaytmPaymentRequest wraps the amount in a JSON body and
 * shows the BaseActivity progress dialog every time. It then subscribes to the ApiInterface call
 * on an IO thread and observes the result on the main thread. Success dismisses the dialog and
 * posts the response; errors dismiss it and show a toast or retry dialog.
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
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.HashMap

class PaytmPaymentRequestRepository {

    /**
     * Holds the object that instance returns; it is set on the first read.
     */
    private var mRepository: PaytmPaymentRequestRepository? = null
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    /**
     * Creates a PaytmPaymentRequestRepository the first time it is read and then returns that same
     * one.
     */
    val instance: PaytmPaymentRequestRepository
        get() {
            if (mRepository == null) {
                mRepository = PaytmPaymentRequestRepository()
            }
            return mRepository as PaytmPaymentRequestRepository
        }

    fun getPaytmPaymentRequest(
        context: Context,
        authToken: String,
        Amount: String
    ): MutableLiveData<ApiResponseModels.PaytmStep1Response> {
        // Stays empty unless the call succeeds; error paths never set it.
        val mutableLiveData: MutableLiveData<ApiResponseModels.PaytmStep1Response> = MutableLiveData()
        val map = HashMap<String, String>()
        // The amount is passed as given; no format or range is checked here.
        map["Amount"] = Amount

        val requestMap = Gson().toJson(map)
        AppLog.printLog("RequestMap", requestMap)

        (context as BaseActivity).showDialog()

        // Work runs on the IO scheduler, and results come to the main thread for LiveData and
        // dialog calls.
        apiInterface!!.getPaytmPaymentRequest(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                // The earlier cast smart-casts context to BaseActivity, so dismissDialog and
                // showToast need no further cast.
                context.dismissDialog()
                if (throwable is HttpException) {
                    AppLog.printLog(
                        "ResponseOfError",
                        throwable.code()
                    )
                    // Status 503 opens a RetryDialog whose button just closes it; other HTTP codes
                    // show the generic error toast.
                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val dialog = RetryDialog(context, 2)
                        dialog.setOnRetryButtonClickListener(View.OnClickListener {
                            dialog.dismiss()
                        })
                        dialog.show()
                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    // Covers timeouts and any other IOException; errors of other types get no
                    // message.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({
                try {
                    context.dismissDialog()

                    val gson = Gson()
                    val json = gson.toJson(it)
                    AppLog.printLog("ResponseApi", json)

                    // Set directly with value, which is allowed because observeOn puts this
                    // callback on the main thread.
                    mutableLiveData.value = it
                } catch (ex: Exception) {
                    println(ex.printStackTrace())
                }
            }, {
                // Only logs; the dialog and messages were already handled in doOnError.
                AppLog.printLog("ThrowableError", it.toString())
            })

        return mutableLiveData

    }

}
