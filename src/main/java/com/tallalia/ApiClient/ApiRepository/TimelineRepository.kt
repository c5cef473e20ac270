/*
 * Fetches one page of timeline updates, sending user id, sr, status type, page index and page size
 * along with the caller's token. The call runs on the IO scheduler and its result is delivered on
 * the main thread. On success it fills the MutableLiveData that was returned immediately. On
 * failure it dismisses the loader and shows a retry dialog or a toast.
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

class TimelineRepository {

    private var mRepository: TimelineRepository? = null
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    /**
     * Caches the instance in this object's own field, so every newly constructed
     * TimelineRepository starts with no cached instance.
     */
    fun getInstance(): TimelineRepository {
        if (mRepository == null) {
            mRepository = TimelineRepository()
        }
        return mRepository!!
    }



    /**
     * index and pgSize are passed through as strings, so paging arithmetic is left to the caller.
     * showLoader only decides whether the dialog opens; dismissDialog runs on both success and
     * failure regardless, so context must be a BaseActivity even when showLoader is false.
     */
    fun getDealTimeLine(
        context: Context,
        authToken: String,
        userId: String,
        sr: String,
        updateStatusType: String,
        index: String,
        pgSize: String,
        showLoader: Boolean

    ): MutableLiveData<ApiResponseModels.TimelineApiResponse> {

        val timelinelist = MutableLiveData<ApiResponseModels.TimelineApiResponse>()
        val map = HashMap<String, String>()
        map["userID"] = userId
        map["updateStatusType"] = updateStatusType
        map["index"] = index
        map["pgSize"] = pgSize
        map["sr"] = sr
        AppLog.printLog("RequestMap", Gson().toJson(map).toString())

        // The cast sits inside the if, so no smart cast carries over and each later use casts
        // again.
        if(showLoader)
        (context as BaseActivity).showDialog()
        apiInterface!!.getDealTimeLine(
            authToken,
            ApiUrls.getJSONRequestBody(map)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { t: Throwable ->
                AppLog.printLog("ResponseError", t.message.toString())
                (context as BaseActivity).dismissDialog()
                if (t is HttpException) {
                    AppLog.printLog("ResponseOfError", t.code())
                    // A 503 opens a RetryDialog whose button only dismisses it. Other HTTP codes
                    // show the generic message, and timeouts or other I/O errors show the
                    // slow-network message.
                    if (t.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    } else {
                        val error: String = context.getString(R.string.something_went_wrong);
                        context.showToast(error);
                    }
                } else if (t is SocketTimeoutException || t is IOException) {
                    val error: String = context.getString(R.string.internet_is_slow);
                    context.showToast(error);
                }
            }
            .subscribe({

                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ApiResponse", Gson().toJson(it).toString())
                    // Runs on the main thread via observeOn. If the cast or the logging above
                    // throws, the catch skips this assignment and the LiveData stays empty.
                    timelinelist.setValue(it)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    println(Unit)
                }

            }, {
                // Already handled in doOnError; logging it here gives the error a consumer, so
                // RxJava does not treat it as unhandled.
                AppLog.printLog("ThrowableError", it.toString())
            })

        return timelinelist
    }









}
