/*
 * Sends a Paytm payment result to the server and hands the reply back through LiveData.
 * `getPaytmPaymentResponse` builds a JSON body from the payment fields, shows the host activity's
 * progress dialog and starts an RxJava call on the IO scheduler. It returns its LiveData at once,
 * and the reply arrives on the main thread. On success the dialog is dismissed and the LiveData
 * gets the response. On failure the dialog is dismissed and the user sees a toast or a retry
 * dialog, chosen by the error type.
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

class PaytmPaymentResponseRepository {
    private var mRepository: PaytmPaymentResponseRepository? = null
    private val apiInterface = ApiClient.createService(ApiInterface::class.java)

    /**
     * Returns the object held in `mRepository`, creating it on the first call made on this
     * instance, so later calls on the same instance return that same object.
     */
    fun getInstance(): PaytmPaymentResponseRepository {
        if (mRepository == null) {
            mRepository =
                PaytmPaymentResponseRepository()
        }
        return mRepository!!
    }

    fun getPaytmPaymentResponse(
        context: Context,authToken:String,amount:String,orderID:String,status:String,transactionID:String,pType:String,remarks:String
    ): MutableLiveData<ApiResponseModels.BaseResponse> {
        // Returned empty; it receives a value only when the request succeeds, so an observer sees
        // nothing after any error.
        val data = MutableLiveData<ApiResponseModels.BaseResponse>()

        // The auth token is not in this map, because it is passed to the API call as its own
        // argument.
        val map = HashMap<String, String>()
        map["amount"] = amount
        map["orderID"] = orderID
        map["status"] = status
        map["transactionID"] = transactionID
        map["pType"] = pType
        map["remarks"] = remarks

        // This JSON string is used only for logging; the request body is built again from the same
        // map.
        val gson = Gson().toJson(map)
        AppLog.printLog("RequestMap", gson)
        (context as BaseActivity).showDialog()

        // `observeOn` puts the `doOnError` and `subscribe` callbacks on the main thread, which
        // they need for dialogs, toasts and `data.value`; `subscribeOn` runs the network call on
        // IO.
        apiInterface!!.getPaytmPaymentResponse(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                context.dismissDialog()

                // A 503 HTTP error opens a retry dialog, and any other HTTP code shows a generic
                // toast. An `IOException`, including `SocketTimeoutException`, shows a
                // slow-connection toast. Any other throwable is only logged.
                if (throwable is HttpException) {
                    AppLog.printLog("ResponseOfError", throwable.code())
                    if (throwable.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else
                        //Show alert Dialog
                    {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener { v ->
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }

                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({ apiResponse: ApiResponseModels.BaseResponse ->
                try {
                    // The success path must also dismiss the dialog that was shown before the
                    // request.
                    context.dismissDialog()
                    val resp = Gson().toJson(apiResponse)
                    AppLog.printLog("ResponseApi", resp)
                    data.value = apiResponse
                } catch (e: Exception) {
                    e.printStackTrace()
                    println(Unit)
                }
            }
            ) { throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            }
        // The caller observes this object, and it may still be empty when returned.
        return data
    }
}
