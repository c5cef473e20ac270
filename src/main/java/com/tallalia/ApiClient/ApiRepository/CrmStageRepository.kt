/*
 * Fetches CRM stage data for a user from a remote service and exposes the result as LiveData. Each
 * getCrmStage call builds a one-entry JSON body keyed "userID" and sends it with the auth token
 * through the shared ApiInterface. The request runs on an IO thread, and results are delivered on
 * the main thread. A loading dialog on the calling BaseActivity is dismissed on success or error,
 * and errors become a toast or a retry dialog depending on their type. Both overloads cast the
 * context to BaseActivity, so callers must pass one.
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

class CrmStageRepository {
    /**
     * Built once per repository object from ApiClient; the !! dereferences below throw if
     * createService gave null.
     */
    private var apiInterface: ApiInterface? =
        ApiClient.createService(ApiInterface::class.java)
    companion object {
        // Holds the single cached repository handed out by getInstance, created lazily on the
        // first call.
        private var mRepository: CrmStageRepository? = null
    }

    /**
     * Returns the companion's shared instance, creating it on first use; later calls return that
     * same object whichever instance they are invoked on.
     */
    fun getInstance(): CrmStageRepository {
        if (mRepository == null) {
            mRepository = CrmStageRepository()
        }

        return mRepository!!
    }

    /**
     * Returns a new LiveData at once; it stays empty until a response arrives and gets no value on
     * error. With showLoader false the dialog is not shown, but dismissDialog still runs when the
     * call finishes.
     */
    fun getCrmStage(
        context: Context,
        userId: String,
        authToken: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CrmStageResponse> {
        val responseMutableLiveData = MutableLiveData<ApiResponseModels.CrmStageResponse>()

        // The request body carries only the user id; the Gson call below serializes it just for
        // logging.
        val map: MutableMap<String, String> = HashMap()
        map["userID"] = userId

        AppLog.printLog("RequestMap", Gson().toJson(map))

        if (showLoader) (context as BaseActivity).showDialog()
        apiInterface!!.getCrmStage(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    // For example, an HTTP 500 gives the generic toast, while 503 opens the retry
                    // dialog.
                    if (it.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        // Service unavailable: offer a retry dialog instead of a toast
                        RetryDialog(context, 2).apply {
                            // Pressing retry only closes the dialog; this listener issues no
                            // request itself.
                            setOnRetryButtonClickListener {
                                dismiss()
                            }
                        }.show()
                    }
                } else if ( it is SocketTimeoutException || it is IOException ) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ApiResponse", Gson().toJson(it))
                    // Assigning value directly is allowed because observeOn delivers this callback
                    // on the main thread.
                    responseMutableLiveData.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, {
                AppLog.printLog("ThrowableError", it.toString())
            })
        return responseMutableLiveData
    }

    /**
     * Sends the same request as the four-argument overload, except that the loading dialog is
     * always shown.
     */
    fun getCrmStage(
        context: Context,
        userId: String,
        authToken: String
    ): MutableLiveData<ApiResponseModels.CrmStageResponse> {
        val responseMutableLiveData = MutableLiveData<ApiResponseModels.CrmStageResponse>()

        val map: MutableMap<String, String> = HashMap()
        map["userID"] = userId

        AppLog.printLog("RequestMap", Gson().toJson(map))


        (context as BaseActivity).showDialog()
        apiInterface!!.getCrmStage(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                // context is already smart-cast to BaseActivity by the cast before the request, so
                // no further cast is needed.
                context.dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        // Service unavailable: offer a retry dialog instead of a toast
                        RetryDialog(context, 2).apply {
                            setOnRetryButtonClickListener {
                                dismiss()
                            }
                        }.show()
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({
                try {
                    context.dismissDialog()
                    AppLog.printLog("ApiResponse", Gson().toJson(it))
                    responseMutableLiveData.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, {
                AppLog.printLog("ThrowableError", it.toString())
            })
        return responseMutableLiveData
    }
}
