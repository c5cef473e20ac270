/*
 * Sends four lead requests (deal value update, stage change, drop and check-in) as JSON bodies
 * through the Retrofit ApiInterface, and hands each result back as LiveData. Each request method
 * follows one path. It fills a string map and logs it as JSON, then shows the BaseActivity
 * progress dialog and subscribes to the RxJava call on the IO scheduler, with callbacks delivered
 * on the main thread. Success dismisses the dialog and posts the CommonResponseModel into a fresh
 * MutableLiveData. Failure dismisses it and shows a retry dialog or a toast, leaving that LiveData
 * empty. The only shared state is the ApiInterface built in init for each instance.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Repository for lead value, stage, drop and check-in requests
 */
class UpdateLeadDetailsRepository {
    /**
     * getInstance fills this field lazily, so each receiving object caches its own second
     * repository; repeated calls on the same object return that one instance.
     */
    private var mRepository: UpdateLeadDetailsRepository? = null
    /**
     * Assigned in init from ApiClient.createService; every request method dereferences it with !!,
     * so it must be non-null by the time any request is made.
     */
    private var apiInterface: ApiInterface? = null

    /**
     * The repository created here runs its own init, so it builds a separate ApiInterface from the
     * one held by this object.
     */
    fun getInstance(): UpdateLeadDetailsRepository {
        if (this.mRepository == null) {
            this.mRepository = UpdateLeadDetailsRepository()
        }
        return mRepository!!
    }

    /**
     * Runs on every construction, including the one inside getInstance, so apiInterface is set
     * before any request method can be called.
     */
    init {
        apiInterface = ApiClient.createService(ApiInterface::class.java)
    }

    /**
     *  GET UPDATE VALUE
     *
     * @param context  :- The current activity context.
     * @param authToken  :- Auth Token
     * @param userId  :- User Id
     * @param sr :- lead Sr
     * @param dealValue  :- lead value
     * @param dealProbability  :- deal Probability
     * @return : Response of the request
     */
    fun getUpdateValue(
        context: Context, authToken: String, userId: String, sr: String, dealValue: String, dealProbability: String
    ): MutableLiveData<CommonResponseModel> {
        // A new LiveData for each call, with no initial value; it is only set on success, so an
        // observer receives nothing when the request fails.
        val data = MutableLiveData<CommonResponseModel>()
        val map: MutableMap<String, String> = HashMap()
        map["userID"] = userId
        map["sr"] = sr
        map["dealValue"] = dealValue
        map["dealProbability"] = dealProbability

        // This JSON is only for the log; the request body is built separately from the same map by
        // ApiUrls.getJSONRequestBody. Because the map is a HashMap, key order in the log need not
        // match insertion order.
        val gson = Gson()
        val requestMap = gson.toJson(map)
        AppLog.printLog("RequestMap", requestMap)

        (context as BaseActivity).showDialog()
        // The cast to BaseActivity just before this throws ClassCastException if context is any
        // other kind of Context, before a request is made. subscribeOn puts the network call on
        // the IO pool wherever it sits in the chain. observeOn moves both callbacks to the main
        // thread, which dialogs, toasts and LiveData.setValue need.
        apiInterface!!.getLeadValueUpdate(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog(
                    "ResponseError", throwable.message.toString()
                )
                // doOnError runs before the error consumer given to subscribe, so the user-facing
                // reaction happens here. That consumer only logs, but supplying it keeps RxJava
                // from reporting the error as unhandled.
                context.dismissDialog()
                // Non-2xx replies arrive as HttpException: status 503 opens the retry dialog, and
                // every other code shows a generic toast.
                if (throwable is HttpException) {
                    AppLog.printLog(
                        "ResponseOfError", throwable.code()
                    )
                    // Error
                    if (throwable.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            // The retry button only closes the dialog; nothing resends the
                            // request, so trying again takes a new call from the caller.
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    // SocketTimeoutException is a subclass of IOException, so both land here; any
                    // other throwable, such as a parsing failure, only reaches the logs.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }.subscribe({ t ->
                try {
                    // Dismissed first, so the progress dialog closes even if logging or posting
                    // below throws.
                    context.dismissDialog()
                    val gson = Gson()
                    val response = gson.toJson(t)
                    AppLog.printLog("ApiResponse", response)
                    // setValue works here because observeOn delivers on the main thread; called
                    // from another thread it throws IllegalStateException.
                    data.value = t
                } catch (e: Exception) {
                    // An exception above is printed and swallowed, so the LiveData stays unset
                    // while the dialog is already gone.
                    e.printStackTrace()
                    println(Unit)
                }
            }, { throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            })
        // Returned at once while the request is still running; the response arrives later only
        // through the success callback.
        return data
    }

    /**
     *  GET UPDATE LEAD DETAILS
     *
     * @param context  :- The current activity context.
     * @param userId   :- User Id
     * @param authToken :- Auth Token
     * @param dealProbability :- DealProbability
     * @param remarks  :- Remarks
     * @param sr   :- lead Sr
     * @param cRMTemplateTBSr  :- Crm TB Sr
     * @param cRMTemplateStagesTBSr  :- CRM Template Stage TB Sr
     * @param dealValue  :- Deal Value
     * @param probabilityAmt :- ProbabilityAmt
     * @param dealTBType :- DealTBType
     * @param wonDate :- Won Date
     * @return : Response of the request
     */
    fun getUpdateLeadStage(
        context: Context, userId: String, authToken: String,
        dealProbability: String, remarks: String, sr: String,
        cRMTemplateTBSr: String, cRMTemplateStagesTBSr: String,
        dealValue: String, probabilityAmt: String, dealTBType: String, wonDate: String
    ): MutableLiveData<CommonResponseModel> {
        // Same flow and error handling as getUpdateValue; only the endpoint and the ten request
        // fields differ.
        val data = MutableLiveData<CommonResponseModel>()
        val map: MutableMap<String, String> = HashMap()
        map["userID"] = userId
        map["dealProbability"] = dealProbability
        map["probabilityAmt"] = probabilityAmt
        map["dealValue"] = dealValue
        map["remarks"] = remarks
        map["sr"] = sr
        map["cRMTemplateTBSr"] = cRMTemplateTBSr
        map["cRMTemplateStagesTBSr"] = cRMTemplateStagesTBSr
        map["dealTBType"] = dealTBType
        // Every value passes through unchanged as a string, so formatting of wonDate, dealValue
        // and probabilityAmt is up to the caller.
        map["wonDate"] = wonDate

        val gson = Gson()
        val requestMap = gson.toJson(map)
        AppLog.printLog("RequestMap", requestMap)

        (context as BaseActivity).showDialog()
        apiInterface!!.getUpdateLeadStage(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog(
                    "ResponseError", throwable.message.toString()
                )
                context.dismissDialog()
                if (throwable is HttpException) {
                    AppLog.printLog(
                        "ResponseOfError", throwable.code()
                    )
                    // Error
                    if (throwable.code() == 503) {
                        // Same 503 handling as getUpdateValue: the dialog closes on retry and the
                        // stage change is not sent again.
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }.subscribe({ t ->
                try {
                    context.dismissDialog()
                    val gson = Gson()
                    val response = gson.toJson(t)
                    AppLog.printLog("ApiResponse", response)
                    // Only a successful response reaches this LiveData; an error leaves it empty.
                    data.value = t
                } catch (e: Exception) {
                    e.printStackTrace()
                    println(Unit)
                }
            }, { throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            })
        // Observers receive at most one value, and only after the server accepts the stage change.
        return data
    }

    /**
     *  GET DROP LEAD
     *
     * @param context  :- The current activity context.
     * @param userId   :- User Id
     * @param authToken :- Auth Token
     * @param isDrop :- Drop status
     * @param remarks  :- Remarks
     * @param sr   :- lead Sr
     * @param dropDate  :- Drop Date
     * @param PartyAcTBSr  :-Party Ac TB Sr
     * @param mErpId   :-erp Id
     * @param lati  :- latitude
     * @param longti :- longitude
     * @param accuracy :- accuracy
     * @param dropReasonID :- DropReasonID
     * @param dropReason :- DropReason
     * @return : Response of the request
     */
    fun getDropLead(
        context: Context, userId: String, authToken: String,
        isDrop: String, remarks: String, sr: String, dropDate: String, PartyAcTBSr: String,
        mErpId: String, lati: String, longti: String, accuracy: String, dropReasonID: String, dropReason: String
    ): MutableLiveData<CommonResponseModel> {
        // Besides the drop fields, this gathers device and location data synchronously on the
        // calling thread, before the progress dialog appears.
        val data = MutableLiveData<CommonResponseModel>()
        val map: MutableMap<String, String> = HashMap()
        map["userID"] = userId
        map["isDrop"] = isDrop
        map["remarks"] = remarks
        map["sr"] = sr
        map["dropDate"] = dropDate
        map["PartyAcTBSr"] = PartyAcTBSr
        // Appends the current time as ddMMyyyyHHmmssSSS, which is 17 digits, to mErpId. For
        // example, mErpId "E7" yields "E7" followed by 17 digits. Two calls within the same
        // millisecond with the same mErpId produce the same ID.
        map["locationID"] = mErpId + Utils.getCurrentDate("ddMMyyyyHHmmssSSS")
        map["lati"] = lati
        map["longti"] = longti
        map["accuracy"] = accuracy
        map["deviceId"] = Utils.getDeviceId(context)
        map["gpsAddress"] = Utils.getCompleteAddressString(context, lati.toDouble(), longti.toDouble())!!
        map["deviceName"] = Utils.getDeviceName()
        map["appVersionName"] = Utils.getAppVersionName(context)
        map["appVersion"] = Utils.getAppVersion(context)
        // Device and app fields are read fresh on every call, so each drop records the state at
        // that moment.
        map["battery"] = Utils.getBatteryPercentage(context)
        // deviceOS and distance are fixed strings, not measured values.
        map["deviceOS"] = "Android"
        map["distance"] = "0.0"
        map["dropReasonID"] = dropReasonID
        map["dropReason"] = dropReason

        val gson = Gson()
        val requestMap = gson.toJson(map)
        AppLog.printLog("RequestMap", requestMap)

        (context as BaseActivity).showDialog()
        // The request is sent only after every field above has been filled without throwing.
        apiInterface!!.getDropLead(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog(
                    "ResponseError", throwable.message.toString()
                )
                context.dismissDialog()
                if (throwable is HttpException) {
                    AppLog.printLog(
                        "ResponseOfError", throwable.code()
                    )
                    // Error
                    if (throwable.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }.subscribe({ t ->
                try {
                    context.dismissDialog()
                    val gson = Gson()
                    val response = gson.toJson(t)
                    AppLog.printLog("ApiResponse", response)
                    // Posted on the main thread, as in the other methods.
                    data.value = t
                } catch (e: Exception) {
                    e.printStackTrace()
                    println(Unit)
                }
            }, { throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            })
        // An empty LiveData here means the drop either failed or is still pending; the two cases
        // look the same to an observer.
        return data
    }

    /**
     *  GET CHECK IN LEAD
     *
     * @param context  :- The current activity context.
     * @param authToken :- Auth Token
     * @param userId   :- User Id
     * @param remarks  :- Remarks
     * @param PartyAcTBSr  :-Party Ac TB Sr
     * @param mErpId   :-erp Id
     * @param lati  :- latitude
     * @param longti :- longitude
     * @param accuracy :- accuracy
     * @param checkInPurposeID :- CheckInPurposeID
     * @param checkInPurpose :- CheckInPurpose
     * @return : Response of the request
     */
    fun getCheckInLead(
        context: Context, authToken: String, userId: String,
        remarks: String, PartyAcTBSr: String, mErpId: String, lati: String, longti: String, accuracy: String,
        checkInPurposeID: String, checkInPurpose: String
    ): MutableLiveData<CommonResponseModel> {
        // Builds the same device and location fields as getDropLead. It leaves out isDrop, sr,
        // dropDate and the drop reason, and adds the check-in purpose.
        val data = MutableLiveData<CommonResponseModel>()
        val map: MutableMap<String, String> = HashMap()
        map["userID"] = userId
        map["remarks"] = remarks
        map["PartyAcTBSr"] = PartyAcTBSr
        // Same 17-digit timestamp suffix on mErpId as in getDropLead.
        map["locationID"] = mErpId + Utils.getCurrentDate("ddMMyyyyHHmmssSSS")
        map["lati"] = lati
        map["longti"] = longti
        map["accuracy"] = accuracy
        map["deviceId"] = Utils.getDeviceId(context)
        map["deviceName"] = Utils.getDeviceName()
        map["appVersionName"] = Utils.getAppVersionName(context)
        map["appVersion"] = Utils.getAppVersion(context)
        map["battery"] = Utils.getBatteryPercentage(context)
        // The address is looked up after the device fields here, but the same
        // NumberFormatException and NullPointerException cases end the call before any dialog or
        // request.
        map["gpsAddress"] = Utils.getCompleteAddressString(context, lati.toDouble(), longti.toDouble())!!
        map["deviceOS"] = "Android"
        // As in getDropLead, distance is sent as the constant "0.0".
        map["distance"] = "0.0"
        map["checkInPurposeID"] = checkInPurposeID
        map["checkInPurpose"] = checkInPurpose

        val gson = Gson()
        val requestMap = gson.toJson(map)
        AppLog.printLog("RequestMap", requestMap)

        (context as BaseActivity).showDialog()
        // Same scheduler setup and dialog handling as the other three requests.
        apiInterface!!.getCheckInLead(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError { throwable ->
                AppLog.printLog(
                    "ResponseError", throwable.message.toString()
                )
                context.dismissDialog()
                if (throwable is HttpException) {
                    AppLog.printLog(
                        "ResponseOfError", throwable.code()
                    )
                    // Error
                    if (throwable.code() == 503) {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    } else {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }
                } else if (throwable is SocketTimeoutException || throwable is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }.subscribe({ t ->
                try {
                    context.dismissDialog()
                    val gson = Gson()
                    val response = gson.toJson(t)
                    AppLog.printLog("ApiResponse", response)
                    // The response is posted only after the dialog is dismissed and the response
                    // is logged.
                    data.value = t
                } catch (e: Exception) {
                    e.printStackTrace()
                    println(Unit)
                }
            }, { throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())
            })
        // Returned immediately; observers receive a value only after a successful check-in
        // response.
        return data
    }

}
