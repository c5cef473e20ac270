/*
 * Sends merchant, order, lead-reason and check-in-purpose queries to the backend and hands each
 * result back through LiveData. Every public request method follows the same path: it copies its
 * String arguments into a HashMap, logs the map as JSON, shows the BaseActivity loader if asked,
 * then sends the map as a JSON body with the auth token through apiInterface. The Rx chain runs
 * the call on the io scheduler and delivers on the main thread, so both the error hook and the
 * success handler can touch dialogs, toasts and LiveData. Each method returns a fresh
 * MutableLiveData at once; it stays empty until a success posts the response, and on failure
 * nothing is posted. The context must be a BaseActivity whenever a response or error arrives,
 * because both handlers cast it even when showLoader is false.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels.CheckInPurposeResponse
import com.tallalia.ApiClient.ApiResponseModels.DropReasonResponse
import com.tallalia.ApiClient.ApiResponseModels.LeadLocationReponse
import com.tallalia.ApiClient.ApiResponseModels.MerchantListResponse
import com.tallalia.ApiClient.ApiResponseModels.MerchantOrderListResponse
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Holds no request state between calls, so any instance can issue any number of concurrent
 * requests, each with its own LiveData.
 */
class MerchantListRepository {

    /**
     * Cache that getInstance fills and reads; it is an instance field, so each
     * MerchantListRepository object keeps its own cached copy.
     */
    private var mRepository: MerchantListRepository? = null
    /**
     * Built once per object from ApiClient; every request method dereferences it with !!, so a
     * null service would fail with a NullPointerException before any request is sent.
     */
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)


    /**
     * Creates the cached repository on the first call and returns that same object on later calls
     * through this instance; there is no locking, so two threads calling at once could each create
     * one.
     */
    fun getInstance(): MerchantListRepository {
        if (mRepository == null) {
            mRepository = MerchantListRepository()
        }
        return mRepository!!
    }

    /**
     * Requests a page of merchants filtered by route, allocation, block, group, account status and
     * dates; the 503 retry here re-sends the request and feeds its result into the LiveData first
     * returned.
     */
    fun getMerchantList(
        context: Context, showLoader: Boolean, authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        partyType: String,
        deliveryRouteTBSr: String,
        sDt: String,
        allocationTBSr: String,
        blockSr: String,
        isSalesArea: String,
        groupTBSr: String,
        accountStatus: String,
        deliveryDate: String
    ): MutableLiveData<MerchantListResponse> {
        // Returned to the caller before the network call finishes; observers see a value only
        // after the success handler sets it.
        val data = MutableLiveData<MerchantListResponse>()

        // Keys are the field names the server reads, so renaming one changes the request body;
        // every value is sent as a string, even numeric ones such as index and pgSize.
        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["searchTxt"] = searchTxt
        requestMap["partyType"] = partyType
        requestMap["deliveryRouteTBSr"] = deliveryRouteTBSr
        requestMap["sDt"] = sDt
        requestMap["allocationTBSr"] = allocationTBSr
        requestMap["blockSr"] = blockSr
        requestMap["isSalesArea"] = isSalesArea
        requestMap["groupTBSr"] = groupTBSr
        requestMap["accountStatus"] = accountStatus
        requestMap["deliveryDate"] = deliveryDate

        // The JSON string is built only for the log line; the request body itself is made from the
        // map by ApiUrls.getJSONRequestBody.
        val requestString = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", requestString)

        // The loader is shown before the request starts and is dismissed in either the error hook
        // or the success handler, whichever runs.
        if (showLoader) {
            (context as BaseActivity).showDialog()
        }
        // subscribeOn(Schedulers.io()) moves the network call off the main thread wherever it sits
        // in the chain, and observeOn(mainThread) makes both handlers below run on the main
        // thread, which the dialog, toast and LiveData calls need.
        apiInterface!!.getMerchantList(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io()
            ).doOnError {
                // doOnError runs before the error lambda passed to subscribe, so all user feedback
                // for failures happens here while that lambda only logs.
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                // HTTP errors are split by status: for example 500 or 401 shows the generic toast,
                // while exactly 503 opens a retry dialog instead; errors of any other type reach
                // neither branch and only close the loader.
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        // A new dialog is made for each failure and is referenced only by its own
                        // listener.
                        val retryDialog = RetryDialog(context, 2)
                        // The retry button closes the dialog and sends the same request again,
                        // passing its result on to data.
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                            // Re-runs this method with the same arguments, which shows the loader
                            // again if showLoader is true and returns a new LiveData;
                            // observeForever copies that new result into the original data, so the
                            // caller's observer still receives it.
                            getMerchantList(
                                context, showLoader, authToken, index, pgSize, searchTxt,
                                partyType, deliveryRouteTBSr, sDt, allocationTBSr, blockSr,
                                isSalesArea, groupTBSr, accountStatus, deliveryDate
                            ).observeForever(Observer { response -> data.value = response })
                        }
                        // Nothing is posted to data while the dialog waits; without a tap on retry
                        // the caller's LiveData stays empty.
                        retryDialog.show()
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    // SocketTimeoutException is a subclass of IOException, so the second test
                    // alone already covers both; any other network I/O failure shows the same
                    // slow-internet toast.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }


            }
            .subscribe({
                // The cast sits inside the try so a context that is not a BaseActivity is caught
                // and printed; because the value is set after the cast, such a failure also leaves
                // data unset.
                try {
                    (context as BaseActivity).dismissDialog()
                    val responseString = Gson().toJson(it)
                    AppLog.printLog("ResponseApi", responseString)
                    // setValue must run on the main thread, which observeOn(mainThread) guarantees
                    // for this handler.
                    data.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }

            }, {
                // Having an error consumer keeps RxJava from routing the failure to its global
                // error handler; the loader and messages were already handled in doOnError.
                AppLog.printLog("ThrowableError", it.toString())

            })

        // Callers get the empty LiveData at once and must observe it to see the response.
        return data
    }

    /**
     * Requests a page of retailer merchants for one employee between fDt and tDt; unlike
     * getMerchantList, its 503 retry dialog only closes and never re-sends, so the returned
     * LiveData stays empty after that error.
     */
    fun getRetailerMerchantList(
        context: Context, showLoader: Boolean, authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        partyType: String,
        deliveryRouteTBSr: String,
        sDt: String,
        allocationTBSr: String,
        blockSr: String,
        isSalesArea: String,
        empUserID: String,
        fDt: String,
        tDt: String
    ): MutableLiveData<MerchantListResponse> {
        val data = MutableLiveData<MerchantListResponse>()

        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["searchTxt"] = searchTxt
        requestMap["partyType"] = partyType
        requestMap["deliveryRouteTBSr"] = deliveryRouteTBSr
        requestMap["sDt"] = sDt
        requestMap["allocationTBSr"] = allocationTBSr
        requestMap["blockSr"] = blockSr
        requestMap["isSalesArea"] = isSalesArea
        // empUserID, fDt and tDt take the place of the groupTBSr, accountStatus and deliveryDate
        // keys sent by getMerchantList.
        requestMap["empUserID"] = empUserID
        requestMap["fDt"] = fDt
        requestMap["tDt"] = tDt

        val requestString = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", requestString)

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }
        apiInterface!!.getRetailerMerchantList(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io()
            ).doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        // The retry button here only dismisses the dialog; no new request is made.
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }


            }
            .subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    val responseString = Gson().toJson(it)
                    AppLog.printLog("ResponseApi", responseString)
                    data.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }

            }, {
                AppLog.printLog("ThrowableError", it.toString())

            })

        return data
    }

    /**
     * Fetches location details for one party account; the request body always has exactly three
     * keys.
     */
    fun getMerchantListDetail(
        context: Context, showLoader: Boolean, authToken: String,
        userID: String,
        partyAcTBSr: String
    ): MutableLiveData<LeadLocationReponse> {
        val data = MutableLiveData<LeadLocationReponse>()

        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["userID"] = userID
        // Type is fixed to "0" for every call, so callers cannot choose another value.
        requestMap["Type"] = "0"
        // The server key is PartyACSr while the argument is partyAcTBSr; the value is passed
        // through unchanged.
        requestMap["PartyACSr"] = partyAcTBSr

        val requestString = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", requestString)

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }
        // The response is parsed as LeadLocationReponse, so the LiveData type must match what this
        // endpoint returns.
        apiInterface!!.getMerchantListDetail(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io()
            ).doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }


            }
            .subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    val responseString = Gson().toJson(it)
                    AppLog.printLog("ResponseApi", responseString)
                    data.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }

            }, {
                AppLog.printLog("ThrowableError", it.toString())

            })

        return data
    }

    /**
     * Requests a page of orders for a party, filtered by type, order and delivery dates, a from-to
     * date range and employee.
     */
    fun getMerchantPartyOrders(
        context: Context, showLoader: Boolean, authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        type: String,
        deliveryDate: String,
        partyAcTBSr: String,
        orderDate: String,
        partyType: String,
        fDt: String,
        tDt: String,
        empUserID: String
    ): MutableLiveData<MerchantOrderListResponse> {
        val data = MutableLiveData<MerchantOrderListResponse>()

        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["searchTxt"] = searchTxt
        requestMap["type"] = type
        requestMap["deliveryDate"] = deliveryDate
        // This key keeps the partyAcTBSr spelling, unlike getMerchantListDetail, which sends the
        // same kind of value as PartyACSr.
        requestMap["partyAcTBSr"] = partyAcTBSr
        requestMap["orderDate"] = orderDate
        requestMap["partyType"] = partyType
        requestMap["fDt"] = fDt
        requestMap["tDt"] = tDt
        requestMap["empUserID"] = empUserID

        val requestString = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", requestString)

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }
        // Same threading and error handling as the other requests; a 503 retry only closes the
        // dialog.
        apiInterface!!.getMerchantPartyOrders(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io()
            ).doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }


            }
            .subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    val responseString = Gson().toJson(it)
                    AppLog.printLog("ResponseApi", responseString)
                    data.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }

            }, {
                AppLog.printLog("ThrowableError", it.toString())

            })

        return data
    }


    /**
     * Requests a page of merchants on one delivery route for an employee and delivery date,
     * filtered by lead status.
     */
    fun getMerchantListRouteWise(
        context: Context, showLoader: Boolean, authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        partyType: String,
        deliveryRouteTBSr: String,
        deliveryDate: String,
        empUserID: String,
        leadStatus: String
    ): MutableLiveData<MerchantListResponse> {
        val data = MutableLiveData<MerchantListResponse>()

        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["searchTxt"] = searchTxt
        requestMap["partyType"] = partyType
        requestMap["deliveryRouteTBSr"] = deliveryRouteTBSr
        requestMap["deliveryDate"] = deliveryDate
        // The single leadStatus argument fills two keys: for example leadStatus "1" sends both
        // "accountStatus":"1" and "leadStatus":"1", so the server can read either name.
        requestMap["accountStatus"] = leadStatus
        requestMap["leadStatus"] = leadStatus
        requestMap["empUserID"] = empUserID

        val requestString = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", requestString)

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }
        // Results arrive as MerchantListResponse, the same type as getMerchantList, so screens can
        // share one list model for both calls.
        apiInterface!!.getMerchantListRouteWise(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io()
            ).doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }


            }
            .subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    val responseString = Gson().toJson(it)
                    AppLog.printLog("ResponseApi", responseString)
                    data.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }

            }, {
                AppLog.printLog("ThrowableError", it.toString())

            })

        return data
    }

    /**
     * Fetches a page of reasons for dropping a lead, optionally filtered by searchTxt; showLoader
     * comes last here, unlike the merchant methods, so callers must pass arguments in this order.
     */
    fun getLeadDropReasonList(
        context: Context,
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        showLoader: Boolean
    ): MutableLiveData<DropReasonResponse> {
        val data = MutableLiveData<DropReasonResponse>()

        // java.util.HashMap is the same class as Kotlin's HashMap used above; only the three
        // paging and search keys are sent.
        val requestMap: MutableMap<String, String> = java.util.HashMap()

        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["searchTxt"] = searchTxt


        val requestString = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", requestString)

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }
        // The auth token is sent alongside the body on each call; an HTTP error from this endpoint
        // follows the same 503 versus other-status split.
        apiInterface!!.getLeadDropReasonList(
            authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
            Schedulers.io()
        ).doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }


            }
            .subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    val responseString = Gson().toJson(it)
                    AppLog.printLog("ResponseApi", responseString)
                    data.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }

            }, {
                AppLog.printLog("ThrowableError", it.toString())

            })

        return data
    }

    /**
     * Fetches a page of check-in purposes with the same three-key body as getLeadDropReasonList
     * but a different endpoint and response type.
     */
    fun getLeadCheckInPurposeList(
        context: Context,
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        showLoader: Boolean
    ): MutableLiveData<CheckInPurposeResponse> {
        val data = MutableLiveData<CheckInPurposeResponse>()

        val requestMap: MutableMap<String, String> = java.util.HashMap()

        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["searchTxt"] = searchTxt


        val requestString = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", requestString)

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }
        // A failure shows the loader dismissal and toast or dialog, but only a success posts to
        // the returned LiveData.
        apiInterface!!.getLeadCheckInPurposeList(
            authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
            Schedulers.io()
        ).doOnError {
                AppLog.printLog("ResponseError", it.message.toString())
                (context as BaseActivity).dismissDialog()
                if (it is HttpException) {
                    AppLog.printLog("ResponseOfError", it.code())
                    if (it.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    }
                } else if (it is SocketTimeoutException || it is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }


            }
            .subscribe({
                try {
                    (context as BaseActivity).dismissDialog()
                    val responseString = Gson().toJson(it)
                    AppLog.printLog("ResponseApi", responseString)
                    data.value = it
                } catch (e: Exception) {
                    println(e.printStackTrace())
                }

            }, {
                // Only logs; the user-facing handling for this request already ran in doOnError.
                AppLog.printLog("ThrowableError", it.toString())

            })

        return data
    }
}
