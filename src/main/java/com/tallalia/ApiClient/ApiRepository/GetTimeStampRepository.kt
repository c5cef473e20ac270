/*
 * Fetches a timestamp string from the backend and hands it to the caller through LiveData. The
 * request sends no parameters and no auth token. It follows the same flow as the location-area
 * call: show the activity's progress dialog, run the request on the IO scheduler and handle the
 * outcome on the main thread. On success the dialog is dismissed and the string is published. On
 * failure the dialog is dismissed and a retry dialog or a toast is shown, chosen by the error
 * type, and the LiveData is left unset.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

class GetTimeStampRepository {

    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)
    private var mRepository: GetTimeStampRepository? = null

    /**
     * Lazily creates a GetTimeStampRepository in this object's field and returns it on every later
     * call.
     */
    fun getInstance(): GetTimeStampRepository {
        if (mRepository == null) {
            mRepository = GetTimeStampRepository()
        }
        return mRepository!!
    }

    fun getTimeStampApi(
        context: Context
    ): MutableLiveData<String> {
        // Stays empty until the timestamp arrives, so callers must observe it rather than read it
        // right away.
        val callerAPIResult = MutableLiveData<String>()

        val map: MutableMap<String?, String?> = HashMap()

        val requestMap = Gson().toJson(map)
        AppLog.printLog("RequestMap", requestMap)

        (context as BaseActivity).showDialog()
        // The context must be a BaseActivity because of the cast above, and the request runs on
        // the IO scheduler.
        apiInterface!!.getTimeStamp()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { t ->
                AppLog.printLog("ResponseError", t.message.toString())
                context.dismissDialog()
                if (t is HttpException) {
                    AppLog.printLog("ResponseOfError", t.code())
                    // HTTP 503 shows a RetryDialog that only closes itself; every other HTTP code
                    // shows the generic error toast.
                    if (t.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (t is SocketTimeoutException || t is IOException) {
                    // Reached for timeouts and other IOExceptions; other errors are only logged.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({ result ->
                try {
                    context.dismissDialog()
                    // Gson writes the plain string result as a quoted JSON string for the log.
                    val responseString = Gson().toJson(result)
                    AppLog.printLog("ResponseLogin1", responseString)
                    // Runs on the main thread because of observeOn, so value can be set directly.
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
