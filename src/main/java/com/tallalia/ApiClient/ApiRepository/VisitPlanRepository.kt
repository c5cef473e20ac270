/*
 * Wraps three visit-plan endpoints of ApiInterface so that each request runs on an RxJava IO
 * thread and hands its result back through a fresh MutableLiveData that the caller observes. Each
 * request method follows the same order. It builds the request body, optionally shows the
 * BaseActivity progress dialog and subscribes. On success it dismisses the dialog, logs the
 * response as JSON and sets the LiveData value on the main thread. On failure it dismisses the
 * dialog, shows a retry dialog for HTTP 503 or a toast for other HTTP codes and I/O errors, and
 * leaves the LiveData without a value.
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
import java.util.ArrayList
import java.util.HashMap

class VisitPlanRepository {

    /**
     * Holds the object handed out by getInstance; it is a per-object field, so the caching only
     * spans calls made on the same VisitPlanRepository.
     */
    private var mRepository: VisitPlanRepository? = null
    /**
     * Each request method dereferences this with !!, so it must be non-null for any request to
     * start.
     */
    private val apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    /**
     * Lazily creates the cached repository on the first call and returns that same object on later
     * calls to this instance.
     */
    fun getInstance(): VisitPlanRepository {
        if (mRepository == null) {
            mRepository = VisitPlanRepository()
        }
        return mRepository!!
    }

    fun getVisitPlanList(
        context: Context,
        authToken: String,
        accountID: String,
        showDialog: Boolean
    ): MutableLiveData<ApiResponseModels.VisitPlanListResponse> {

        // A new LiveData for each call; it receives a value only on success, so observers of a
        // failed request are never notified.
        val mutableLiveData = MutableLiveData<ApiResponseModels.VisitPlanListResponse>()
        val paramMap: HashMap<String, String> = HashMap()

        paramMap["accountID"] = accountID

        // Serialized only for logging; the body actually sent is built from paramMap by
        // ApiUrls.getJSONRequestBody. For accountID "A1" the log reads {"accountID":"A1"}.
        val JSONMap: String = Gson().toJson(paramMap)
        AppLog.printLog("RequestMap", JSONMap)
        // With showDialog false no dialog is shown, yet both the success and the error paths still
        // call dismissDialog.
        if (showDialog) {
            (context as BaseActivity).showDialog()
        }
        // subscribeOn applies to the source wherever it sits in the chain, so the network call
        // runs on Schedulers.io(). observeOn moves doOnError and the success consumer onto the
        // main thread, which setValue and the dialog and toast calls require.
        apiInterface!!.getVisitPlanList(authToken, ApiUrls.getJSONRequestBody(paramMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) { // We had non-2XX http error
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() == 503) {
                        // A 503 gets a RetryDialog whose button only dismisses it; this code does
                        // not re-send the request.
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (it is SocketTimeoutException || it is IOException) { // A network issue
                    // SocketTimeoutException is itself an IOException. Any other non-HTTP
                    // throwable gets no message, only the log entries.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    val JSONResponse = Gson().toJson(it)
                    AppLog.printLog("ResponseApi", JSONResponse)
                    // This runs on the main thread because of observeOn. The try also catches a
                    // failed BaseActivity cast, in which case the value is never set.
                    mutableLiveData.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, {
                // Receives the same throwable that doOnError already handled and only logs it.
                // Having this consumer keeps RxJava from routing the error to its global handler.
                AppLog.printLog("ThrowableError", it.toString())
            })
        return mutableLiveData
    }


    fun addVisitPlan(
        context: Context,
        authToken: String,
        accountID: String,
        _id: String,
        mList: ArrayList<ApiResponseModels.DotsView>,
        showDialog: Boolean
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {

        val mutableLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()
        if (showDialog) {
            (context as BaseActivity).showDialog()
        }
        // The body comes from ApiUrls.getRequestBodyVisitPlan, built from the dots list, accountID
        // and _id. Unlike the two list calls, no request map is logged here.
        apiInterface!!.addVisitPlan(authToken, ApiUrls.getRequestBodyVisitPlan(mList, accountID, _id))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) { // We had non-2XX http error
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (it is SocketTimeoutException || it is IOException) { // A network issue
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    val JSONResponse = Gson().toJson(it)
                    AppLog.printLog("ResponseApi", JSONResponse)
                    mutableLiveData.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, {
                AppLog.printLog("ThrowableError", it.toString())
            })
        return mutableLiveData
    }


    /**
     * Same flow as getVisitPlanList, with a from/to date range added to the request body.
     */
    fun getScheduledVisitPlanList(
        context: Context,
        authToken: String,
        accountID: String,
        fromDt: String,
        toDt: String,
        showDialog: Boolean
    ): MutableLiveData<ApiResponseModels.VisitScheduledResponse> {

        val mutableLiveData = MutableLiveData<ApiResponseModels.VisitScheduledResponse>()
        val paramMap: HashMap<String, String> = HashMap()

        paramMap["accountID"] = accountID
        paramMap["fromDt"] = fromDt
        paramMap["toDt"] = toDt

        // For accountID "A1", fromDt "d1" and toDt "d2", this logs a JSON object with those three
        // keys. Because a HashMap is used, the keys may print in any order.
        val JSONMap: String = Gson().toJson(paramMap)
        AppLog.printLog("RequestMap", JSONMap)
        if (showDialog) {
            (context as BaseActivity).showDialog()
        }
        // Same scheduler and error handling as the other requests, so the result reaches
        // mutableLiveData only on a successful response.
        apiInterface!!.getScheduledVisitPlanList(authToken, ApiUrls.getJSONRequestBody(paramMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) { // We had non-2XX http error
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (it is SocketTimeoutException || it is IOException) { // A network issue
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    val JSONResponse = Gson().toJson(it)
                    AppLog.printLog("ResponseApi", JSONResponse)
                    mutableLiveData.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }, {
                AppLog.printLog("ThrowableError", it.toString())
            })
        // Returned at once, before the request completes; any value arrives later on the main
        // thread.
        return mutableLiveData
    }


}
