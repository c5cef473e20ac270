/*
 * Sends employee-list and deal-transfer requests for a BaseActivity and returns each reply through
 * a new MutableLiveData. Both methods build a string map of request fields, log it as JSON and
 * show the activity's dialog. They then run the call on io threads and handle the result on the
 * main thread. A success dismisses the dialog and sets the LiveData; a failure dismisses it and
 * shows a toast or retry dialog instead, leaving the LiveData without a value.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.ApiClient.ApiClient.createService
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.EmployeeListResponse
import com.tallalia.ApiClient.ApiUrls.getJSONRequestBody
import com.tallalia.R
import com.tallalia.Utils.AppLog.printLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.disposeOnDestroy
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.HashMap

class EmployeeListRepository {

    private var mRepository: EmployeeListRepository? = null
    private var apiInterface = createService(ApiInterface::class.java)

    /**
     * Creates a repository in this object's own field on first call and returns that cached one
     * afterwards, never this object itself.
     */
    fun getInstance(): EmployeeListRepository {
        if (null == mRepository) mRepository = EmployeeListRepository()
        return this.mRepository as EmployeeListRepository
    }

    /**
     * Returns the LiveData at once; it only gets a value later, when the call succeeds. For
     * example, index "1", pgSize "20", userId "42" and searchTxt "ram" are sent under index,
     * pgSize, userID and searchTxt.
     */
    fun getEmployeeList(context: Context, index: String, pgSize: String, userId: String, searchTxt: String, authToken: String)
            : MutableLiveData<EmployeeListResponse> {
        val employeeResponse = MutableLiveData<EmployeeListResponse>()
        val map = HashMap<String, String>()
        map["userID"] = userId
        map["index"] = index
        map["pgSize"] = pgSize
        map["searchTxt"] = searchTxt
        printLog("RequestMap", Gson().toJson(map))
        (context as BaseActivity).showDialog()
        // The cast above throws ClassCastException for a non-BaseActivity context before any
        // request is made, and it smart-casts context for dismissDialog and showToast below.
        // subscribeOn puts the request on io threads, and observeOn delivers results and errors on
        // the main thread.
        disposeOnDestroy(context, apiInterface!!.getEmployeeList(authToken, getJSONRequestBody(map))
                .observeOn(mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    // Runs on the main thread before the error consumer of subscribe; every error
                    // dismisses the progress dialog.
                    printLog("ResponseError", it.message.toString())
                    context.dismissDialog()
                    if (it is HttpException) {
                        printLog("ResponseOfError", it.code())
                        // A 503 opens a RetryDialog whose button only dismisses it; any other HTTP
                        // code shows the generic failure toast.
                        if (it.code() != 503) {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        } else {
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        }
                    } else if (it is SocketTimeoutException || it is IOException) {
                        // SocketTimeoutException is an IOException, so any I/O failure lands here;
                        // errors that are neither HTTP nor I/O show no message.
                        context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe(
                        {
                            try {
                                context.dismissDialog()
                                printLog("ApiResponse", Gson().toJson(it))
                                // Set on the main thread because of observeOn, so observers of the
                                // returned LiveData receive the reply.
                                employeeResponse.value = it
                            } catch (e: Exception) {
                                println(e.printStackTrace())
                            }
                        },
                        {
                            // Without this consumer RxJava would pass the error to its global
                            // handler; here it is only logged.
                            printLog("ThrowableError", it.toString())
                        }
                ))
        return employeeResponse
    }

    /**
     * Same flow as getEmployeeList, but sends userID, enquiryID, assignTo and remarks and returns
     * a CommonResponseModel.
     */
    fun getTransferDeal(
            context: Context, authToken: String, userID: String, enquiryID: String,
            assignTo: String, remarks: String
    ): MutableLiveData<CommonResponseModel> {
        val commonResponseModel = MutableLiveData<CommonResponseModel>()
        val map = HashMap<String, String>()
        map["userID"] = userID
        map["enquiryID"] = enquiryID
        map["assignTo"] = assignTo
        map["remarks"] = remarks
        printLog("RequestMap", Gson().toJson(map))
        (context as BaseActivity).showDialog()
        disposeOnDestroy(context, apiInterface!!.getTransferDeal(authToken, getJSONRequestBody(map))
                .observeOn(mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    printLog("ResponseError", it.message.toString())
                    context.dismissDialog()
                    if (it is HttpException) {
                        printLog("ResponseOfError", it.code())
                        if (it.code() != 503) {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        } else {
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                                retryDialog.dismiss()
                            })
                            retryDialog.show()
                        }
                    } else if (it is SocketTimeoutException || it is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe(
                        {
                            try {
                                context.dismissDialog()
                                printLog("ApiResponse", Gson().toJson(it))
                                commonResponseModel.value = it
                            } catch (e: Exception) {
                                println(e.printStackTrace())
                            }
                        },
                        {
                            printLog("ThrowableError", it.toString())
                        }
                ))
        return commonResponseModel
    }
}
