/*
 * Builds request maps for an open-deal list query and for a party's lead details with contacts,
 * then sends each one with an auth token through the Retrofit-created ApiInterface. Each method
 * returns a new, empty MutableLiveData at once. The RxJava chain makes the call on the io
 * scheduler, then on the main thread dismisses the loader, logs the response and sets the value.
 * On failure, both methods dismiss the loader, open a RetryDialog for HTTP 503, show a generic
 * toast for other HTTP codes and show a slow-internet toast for IO failures. The context must be a
 * BaseActivity, because both paths cast it.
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

class OpenDealListRepository {

    /**
     * Both request methods dereference this with !!, so a null from createService makes every call
     * throw.
     */
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    private var mRepository: OpenDealListRepository? = null

    /**
     * On the first call this creates a second repository and keeps it in this instance's field,
     * then returns that same object on later calls on this instance.
     */
    fun getInstance(): OpenDealListRepository {
        if (mRepository == null) {
            mRepository = OpenDealListRepository()
        }
        return mRepository!!
    }

    fun getOpenDealList(
        context: Context,
        authToken: String,
        index: String,
        pgSize: String,
        userId: String,
        LeadSourceTBSr: String,
        month: String,
        year: String,
        createdFromDate: String,
        createdToDate: String,
        expectedClosure: String,
        expectedClosureToDt: String,
        searchTxt: String,
        partySearchTxt: String,
        cBy: String,
        stageRating: String,
        dealTBType: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.OpenDealListResponse> {
        val mutableLiveData = MutableLiveData<ApiResponseModels.OpenDealListResponse>()

        // Lead sources and assignees go through the plural keys; the single-value keys are sent as "0"
        val requestMap = HashMap<String, String>()
        requestMap.put("userID", userId)
        requestMap.put("index", index)
        requestMap.put("pgSize", pgSize)
        requestMap.put("LeadSourceTBSr", "0")
        requestMap.put("month", month)
        requestMap.put("year", year)
        requestMap.put("createdFromDate", createdFromDate)
        requestMap.put("createdToDate", createdToDate)
        requestMap.put("expectedClosure", expectedClosure)
        requestMap.put("expectedClosureToDt", expectedClosureToDt)
        requestMap.put("searchTxt", searchTxt)
        requestMap.put("partySearchTxt", partySearchTxt)
        requestMap.put("cBy", "0")
        requestMap.put("stageRating", stageRating)
        requestMap.put("dealTBType", dealTBType)
        // Worked example: with cBy "12" and LeadSourceTBSr "3", the map holds "cBy":"0",
        // "assignTos":"12", "LeadSourceTBSr":"0" and "LeadSourceTBSrs":"3".
        requestMap.put("assignTos", cBy)
        requestMap.put("LeadSourceTBSrs", LeadSourceTBSr)

        val requestString = Gson().toJson(requestMap)
        // This JSON string is used only for logging; the request body is built again from the same
        // map below.
        AppLog.printLog("RequestMap", requestString)

        // With showLoader false no loader appears, but the success and error paths still cast the
        // context and call dismissDialog.
        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        // subscribeOn puts the network call on the io scheduler wherever it sits in the chain, and
        // observeOn runs doOnError and both subscribe callbacks on the main thread, which setting
        // LiveData.value and showing dialogs need.
        apiInterface!!.getOpenDeal(
                authToken,
                ApiUrls.getJSONRequestBody(requestMap)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    // doOnError runs before the error consumer of subscribe, so each failure is
                    // logged twice and the loader is dismissed only here.
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    // For example, a 500 shows the generic toast and a 503 opens the RetryDialog;
                    // SocketTimeoutException is an IOException, so the next branch covers any IO
                    // failure, and other throwables show no message.
                    if (it is HttpException) {
                        AppLog.printLog("ResponseOfError", it.code())
                        if (it.code() != 503) {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        } else {
                            val dialog = RetryDialog(context, 2)
                            // The retry button only dismisses the dialog.
                            dialog.setOnRetryButtonClickListener {
                                dialog.dismiss()
                            }
                            dialog.show()
                        }
                    } else if (it is SocketTimeoutException || it is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe(
                        {
                            // The dismissal, logging and LiveData update share one try block, so
                            // if the cast or logging throws, the trace is printed and the value is
                            // never set.
                            try {
                                (context as BaseActivity).dismissDialog()
                                AppLog.printLog(
                                        "ApiResponse",
                                        Gson().toJson(it).toString()
                                )
                                mutableLiveData.value = (it)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                println(Unit)
                            }
                        },
                        {
                            AppLog.printLog("ThrowableError", it.toString())
                        }
                )
        // Callers observe this object; it is returned before the response arrives.
        return mutableLiveData
    }

    /**
     * Follows the same flow as getOpenDealList, but the three arguments go into the map under
     * their own keys with no remapping, and showDialog takes the place of showLoader.
     */
    fun getLeadDetailsWithContact(
        context: Context,
        authToken: String,
        PartyACSr: String,
        userID: String,
        Type: String,
        showDialog: Boolean
    ): MutableLiveData<ApiResponseModels.LeadDetailsContactResponse> {
        val mutableLiveData = MutableLiveData<ApiResponseModels.LeadDetailsContactResponse>()
        val requestMap = HashMap<String, String>()

        requestMap.put("PartyACSr", PartyACSr)
        requestMap.put("userID", userID)
        requestMap.put("Type", Type)

        val requestString = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", requestString)

        if (showDialog) {
            (context as BaseActivity).showDialog()
        }

        apiInterface!!.getLeadDetailsWithContact(
                authToken,
                ApiUrls.getJSONRequestBody(requestMap)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError {
                    AppLog.printLog("ResponseError", it.message.toString())
                    (context as BaseActivity).dismissDialog()
                    if (it is HttpException) {
                        AppLog.printLog("ResponseOfError", it.code())
                        if (it.code() != 503) {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        } else {
                            val dialog = RetryDialog(context, 2)
                            dialog.setOnRetryButtonClickListener {
                                dialog.dismiss()
                            }
                            dialog.show()
                        }
                    } else if (it is SocketTimeoutException || it is IOException) {
                        context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }
                .subscribe(
                        {
                            try {
                                (context as BaseActivity).dismissDialog()
                                AppLog.printLog("ResponseApi", Gson().toJson(it).toString())
                                mutableLiveData.value = (it)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                println(Unit)
                            }
                        },
                        {
                            AppLog.printLog("ThrowableError", it.toString())
                        }
                )
        return mutableLiveData
    }
}
