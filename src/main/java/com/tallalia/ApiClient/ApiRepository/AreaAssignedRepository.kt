/*
 * Sends a paged, filtered area-assigned request through Retrofit and RxJava, and hands the parsed
 * response back as LiveData. getAreaAssigned puts the paging, search and filter fields into a
 * string map, turns it into a JSON body, and sends it with the auth token. The call runs on an IO
 * thread and its results are observed on the main thread. The context must be a BaseActivity,
 * because it is cast to show and dismiss the progress dialog and to show toasts. On error the
 * dialog closes and a toast or retry dialog is chosen by the exception type; on success the dialog
 * closes and the response is posted.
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

class AreaAssignedRepository {

    /**
     * Cached instance that getInstance creates on its first call and returns on every later call.
     */
    private var mRepository: AreaAssignedRepository? = null
    private var apiInterface = ApiClient.createService(ApiInterface::class.java)

    fun getInstance(): AreaAssignedRepository {
        if (mRepository == null)
        {
            mRepository = AreaAssignedRepository()
        }

        return mRepository!!
    }

    fun getAreaAssigned(context: Context,
                       authToken: String,
                       index: String,
                       pgSize: String,
                       Type: String,
                       searchTxt: String,
                       allocationTBSr: String,
                       leadStatus: String,
                       showDialog : Boolean)
            : MutableLiveData<ApiResponseModels.AreaAssignedResponse> {

        // Returned right away while still empty, so callers must observe it rather than read it;
        // it gets a value only when a response arrives.
        val loginApiResponse = MutableLiveData<ApiResponseModels.AreaAssignedResponse>()

        val requestMap = HashMap<String, String>()
        requestMap["baseTokenKey"]= "YOUR_BASE_TOKEN_KEY"
        requestMap["index"]= index
        requestMap["pgSize"]= pgSize
        requestMap["Type"]= Type
        requestMap["searchTxt"]= searchTxt
        requestMap["allocationTBSr"]= allocationTBSr
        requestMap["leadStatus"]= leadStatus

        // the base token key is left out of the logged request
        AppLog.printLog("RequestMap", Gson().toJson(requestMap - "baseTokenKey"))

        // The error and success handlers cast context to BaseActivity whatever this flag is, so a
        // BaseActivity is needed in every case.
        if (showDialog)
            (context as BaseActivity).showDialog()

        apiInterface!!.getAreaAssigned(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                (context as BaseActivity).dismissDialog()
                // An HTTP 503 opens a retry dialog and any other HTTP code shows a generic toast.
                // Timeouts and other IO failures show the slow-internet toast, and any other error
                // is only logged.
                when (throwable) {
                    is HttpException -> {
                        AppLog.printLog("ResponseOfError", throwable.code())
                        if(throwable.code()!=503) {
                            context.showToast(context.getString(R.string.something_went_wrong))


                        }
                        else{
                            val retryDialog= RetryDialog(context, 2)
                            // The retry button only closes the dialog; no request is sent again
                            // here.
                            retryDialog.setOnRetryButtonClickListener {
                               retryDialog.dismiss()
                            }
                            retryDialog.show()

                        }




                    }

                    is SocketTimeoutException, is IOException -> {
                        context.showToast(context.getString(R.string.internet_is_slow))

                    }


                }
            }
            .subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ResponseApi", Gson().toJson(it))
                    // Assigning value directly works because observeOn delivers this callback on
                    // the main thread.
                    loginApiResponse.value = it
                } catch (exception: Exception) {
                    println(exception.printStackTrace())

                }


            }, { AppLog.printLog("ThrowableError", it.toString()) })

        return loginApiResponse

    }
}
