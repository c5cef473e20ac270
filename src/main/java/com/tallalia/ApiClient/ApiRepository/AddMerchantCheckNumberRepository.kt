/*
 * Sends four API requests (attendance status list, department/designation list, mobile check for
 * adding a lead, merchant mobile check), and all four follow the same steps. Each builds a string
 * map of fields, logs it as JSON, shows the activity's progress dialog, and starts an RxJava call
 * through the Retrofit ApiInterface. Each method returns a new MutableLiveData at once. On success
 * the matching ResponseConsumer dismisses the dialog and sets the value. On failure the
 * ErrorConsumer dismisses the dialog and notifies the user, then the ThrowableConsumer logs the
 * error, and the LiveData stays empty.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels.AttendanceStatusResponse
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.DepartmentDesignationResponse
import com.tallalia.ApiClient.ApiResponseModels.MerchantListResponse
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddMerchantCheckNumberRepository {
    /**
     * Assigned once in init, and every request method dereferences it with !!, so a null from
     * ApiClient.createService would throw NullPointerException on the first request.
     */
    private var apiInterface: ApiInterface?
    private var mRepository: AddMerchantCheckNumberRepository? = null
    /**
     * Caches a repository in this object's own mRepository field: the first call creates a new
     * instance and later calls on the same object return it. The field is per instance, so
     * separate repository objects each keep their own cached copy.
     */
    fun getInstance(): AddMerchantCheckNumberRepository
        {
            if (mRepository == null) {
                mRepository = AddMerchantCheckNumberRepository()
            }
            return mRepository as AddMerchantCheckNumberRepository
        }

    /**
     * The context must be a BaseActivity because it is cast to show the progress dialog and is
     * cast again by the consumers to dismiss it; any other Context throws ClassCastException
     * before the request starts.
     */
    fun getAttendanceStatusList(
        context: Context, authToken: String,
        userID: String, searchTxt: String
    ): MutableLiveData<AttendanceStatusResponse> {
        // Returned empty to the caller, who observes it; it gets a value only when the server
        // answers successfully.
        val data = MutableLiveData<AttendanceStatusResponse>()
        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["searchTxt"] = searchTxt
        //converting hashMap to string
        val request = Gson().toJson(requestMap)
        // The JSON string is only logged; the body actually sent is built separately from the same
        // map by ApiUrls.getJSONRequestBody.
        AppLog.printLog("RequestMap", request)
        //show progressbar
        (context as BaseActivity).showDialog()
        // subscribeOn puts the network call on the io scheduler wherever it sits in the chain,
        // while observeOn moves the later steps to the main thread, which the LiveData setter,
        // dialog and toast calls need. doOnError runs before the subscribe error consumer, so the
        // dialog is dismissed and the user notified before the error is logged.
        apiInterface!!.getAttendanceStatusList(
            authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        ) //input is request body
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(AttendanceStatusErrorConsumer(context))
            .subscribe(
                AttendanceStatusResponseConsumer(context, data),
                AttendanceStatusThrowableConsumer()
            )
        return data
    }

    fun getDepartmentDesignationList(
        context: Context,
        authToken: String,
        userID: String,
        groupTypeStr: String,
        searchTxt: String
    ): MutableLiveData<DepartmentDesignationResponse> {
        // Same flow as getAttendanceStatusList with groupTypeStr added. For example, userID "7",
        // groupTypeStr "d" and an empty searchTxt are logged as
        // {"userID":"7","groupTypeStr":"d","searchTxt":""}, and HashMap may order the keys
        // differently.
        val data = MutableLiveData<DepartmentDesignationResponse>()
        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["groupTypeStr"] = groupTypeStr
        requestMap["searchTxt"] = searchTxt
        //converting hashMap to string
        val request = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", request)
        //show progressbar
        (context as BaseActivity).showDialog()
        apiInterface!!.getDepartmentDesignationList(
            authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        ) //input is request body
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(DepartmentDesignationErrorConsumer(context))
            .subscribe(
                DepartmentDesignationResponseConsumer(context, data),
                DepartmentDesignationThrowableConsumer()
            )
        return data
    }

    fun checkMobNumberForAddLead(
        context: Context, authToken: String,
        countryCode: String, mobile: String, userID: String
    ): MutableLiveData<MerchantListResponse> {
        // Unlike merchantCheckMobileNumber, this check also sends userID and yields a
        // MerchantListResponse rather than a CommonResponseModel.
        val data = MutableLiveData<MerchantListResponse>()
        val requestMap = HashMap<String, String>()
        requestMap["countryCode"] = countryCode
        requestMap["mobile"] = mobile
        requestMap["userID"] = userID
        //converting hashMap to string
        val request = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", request)
        //show progressbar
        (context as BaseActivity).showDialog()
        apiInterface!!.checkMobNumberForAddLead(
            authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        ) //input is request body
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(CheckMobErrorConsumer(context))
            .subscribe(
                CheckMobResponseConsumer(context, data),
                CheckMobThrowableConsumer()
            )
        return data
    }

    fun merchantCheckMobileNumber(
        context: Context, authToken: String,
        countryCode: String, mobile: String
    ): MutableLiveData<CommonResponseModel> {
        // Only countryCode and mobile go into the map, and no user ID is sent with this check.
        val data = MutableLiveData<CommonResponseModel>()
        val requestMap = HashMap<String, String>()
        requestMap["countryCode"] = countryCode
        requestMap["mobile"] = mobile
        //converting hashMap to string
        val request = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap", request)
        //show progressbar
        (context as BaseActivity).showDialog()
        apiInterface!!.merchantCheckMobileNumber(
            authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        ) //input is request body
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(MerchantCheckMobileErrorConsumer(context))
            .subscribe(
                MerchantCheckMobileResponseConsumer(context, data),
                MerchantCheckMobileThrowableConsumer()
            )
        return data
    }

    /**
     * Runs after the property initialisers, so apiInterface is set before any request method can
     * be called on the new instance.
     */
    init {
        //Retrofit to call the api
        apiInterface = ApiClient.createService(ApiInterface::class.java)
    }
}
