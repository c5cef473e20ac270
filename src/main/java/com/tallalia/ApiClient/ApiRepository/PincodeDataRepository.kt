/*
 * Sends pincode, planner and address requests through a Retrofit service built in init, and hands
 * each result back as LiveData. Every request method follows the same path: it builds a request
 * body, shows the activity's loading dialog, and runs the call on the io scheduler. Results are
 * delivered on the main thread, where success dismisses the dialog and sets the LiveData. Errors
 * dismiss the dialog and show either a toast or a retry dialog for HTTP 503. Callers must pass a
 * Context that is a BaseActivity, and must observe the returned LiveData, which starts empty.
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

class PincodeDataRepository {

    /**
     * This field belongs to each instance, not to the class, so it caches only for calls made on
     * the same object.
     */
    private var mRepository:PincodeDataRepository?=null
    /**
     * Assigned once in init; every request method dereferences it with !!, so a null from
     * createService would throw NullPointerException on the first call.
     */
    private val  apiInterface:ApiInterface?
    init {
        apiInterface= ApiClient.createService(ApiInterface::class.java)
    }
    /**
     * Builds a second PincodeDataRepository on the first call and returns that same object
     * afterwards; there is no locking, so concurrent first calls can each create one.
     */
    fun getInstance(): PincodeDataRepository {
        if (mRepository==null){
            mRepository= PincodeDataRepository()
        }
       return  mRepository!!
    }

    /**
     * Of all the request methods, only this one resends its request when the 503 retry button is
     * pressed.
     */
    fun getPlannerFromPincode(
        context: Context,
        authToken: String,
        searchTxt: String,
        sr: String
    ): MutableLiveData<ApiResponseModels.PincodeDataResponse> {
        // This is returned at once with no value and is set only on success, on the main thread.
        // After an error it stays empty unless a retry succeeds, and its observers are not called.
        val apiResponse: MutableLiveData<ApiResponseModels.PincodeDataResponse> = MutableLiveData()
        // Two keys are sent, searchTxt and sr, taken straight from the arguments with no checks on
        // empty strings.
        val requestMap = hashMapOf<String, String>()
        requestMap["searchTxt"]=searchTxt
        requestMap["sr"]=sr


        // The JSON string is used only for the log line; the actual body is built separately from
        // the same map by ApiUrls.getJSONRequestBody.
        val encodeStrRequest = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap",""+encodeStrRequest)
        (context as BaseActivity).showDialog()
        // The cast above throws ClassCastException before anything is sent if context is not a
        // BaseActivity. subscribeOn puts the network work on io wherever it sits in the chain.
        // observeOn makes doOnError and both subscribe callbacks run on the main thread, which the
        // dialog, toast and LiveData.value setter need.
        apiInterface!!.getPlannerFromPincode(
            authToken,
        ApiUrls.getJSONRequestBody(requestMap)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { ex ->
                AppLog.printLog("ResponseError", ex.message.toString())
                // Dismissing first means every error branch, including the ones that only log,
                // closes the loading dialog shown before the call.
                context.dismissDialog()
                // Only HttpException carries a status code; for example, a 500 gets the generic
                // toast, while a 503 gets the retry dialog instead.
                if (ex is HttpException) {
                    AppLog.printLog("ResponseOfError", ex.code())
                    if (ex.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }else{
                        // show dialog
                        val retryDialog= RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            // The retry button closes the dialog and sends the request again,
                            // passing its result on to the LiveData returned here.
                            retryDialog.dismiss()
                            // Each press starts a fresh call with its own LiveData, observed with
                            // observeForever so it is not tied to any lifecycle; if that call also
                            // gets 503, another retry dialog appears.
                            getPlannerFromPincode(context, authToken, searchTxt, sr)
                                .observeForever { apiResponse.value = it }
                        })
                        retryDialog.show()
                    }
                } else if (ex is SocketTimeoutException || ex is IOException) {
                    // SocketTimeoutException is itself an IOException, so both reach this toast.
                    // Errors that are neither HTTP nor IO are only logged, with no message to the
                    // user.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe(
                { result ->
                    try {

                        // The dialog is closed before logging, so it closes even if serialization
                        // fails.
                        context.dismissDialog()
                        // This serializes the result only for logging. If it throws, the catch
                        // skips the assignment below and the LiveData stays empty.
                        val gson = Gson().toJson(result).toString()
                        AppLog.printLog("ResponseApi", gson)
                        apiResponse.value = result
                    } catch (ex: Exception) {
                        // printStackTrace writes the trace to standard error and returns Unit,
                        // which println then prints. The error callback below only logs, but its
                        // presence keeps RxJava from treating the error as unhandled after
                        // doOnError has run.
                        println(ex.printStackTrace())
                    }
                },
                { throwable ->
                    AppLog.printLog("ThrowableError", throwable.toString())
                })


        // Returned before the network call finishes, so the value arrives later through observers.
        return apiResponse
    }

    /**
     * Sends searchTxt under the key pinCodeName together with userID and type. Loading, error and
     * success handling match getPlannerFromPincode, except for the retry button.
     */
    fun getPlannerDetailsFromPincodeAddCom(
        context: Context,
        authToken: String,
        searchTxt: String,
        userID: String,
        type: String
    ): MutableLiveData<ApiResponseModels.PlannerDetailsReposne> {
        // Starts empty and is set only on success; nothing else writes to it, so after any error
        // it never receives a value.
        val apiResponse: MutableLiveData<ApiResponseModels.PlannerDetailsReposne> = MutableLiveData()
        val requestMap = hashMapOf<String, String>()
        requestMap["pinCodeName"]=searchTxt
        requestMap["userID"]=userID
        requestMap["type"]=type

        val encodeStrRequest = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap",""+encodeStrRequest)
        (context as BaseActivity).showDialog()
        // Same scheduler arrangement as the other request methods: io for the call, main thread
        // for callbacks that touch the UI.
        apiInterface!!.getPlannerDetailsFromPincodeAddCom(
            authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { ex ->
                AppLog.printLog("ResponseError", ex.message.toString())
                context.dismissDialog()
                if (ex is HttpException) {
                    AppLog.printLog("ResponseOfError", ex.code())
                    if (ex.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }else{
                        // show dialog
                        val retryDialog= RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            // Here the retry button only closes the dialog, and no new request is
                            // made.
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }
                } else if (ex is SocketTimeoutException || ex is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe(
                { result ->
                    try {

                        context.dismissDialog()
                        val gson = Gson().toJson(result).toString()
                        AppLog.printLog("ResponseApi", gson)
                        // Assigned on the main thread through observeOn, so the value setter is
                        // used rather than postValue.
                        apiResponse.value = result
                    } catch (ex: Exception) {
                        println(ex.printStackTrace())
                    }
                },
                { throwable ->
                    AppLog.printLog("ThrowableError", throwable.toString())
                })


        return apiResponse
    }


    /**
     * Sends searchTxt under its own name plus userID, with no type key, to a different service
     * method that returns the same response model.
     */
    fun getPlannerDetailsFromPincode(
        context: Context,
        authToken: String,
        searchTxt: String,
        userID: String
    ): MutableLiveData<ApiResponseModels.PlannerDetailsReposne> {
        val apiResponse: MutableLiveData<ApiResponseModels.PlannerDetailsReposne> = MutableLiveData()
        val requestMap = hashMapOf<String, String>()
        requestMap["searchTxt"]=searchTxt
        requestMap["userID"]=userID

        val encodeStrRequest = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap",""+encodeStrRequest)
        (context as BaseActivity).showDialog()
        // The loading dialog shown before this call is closed in both doOnError and the success
        // callback.
        apiInterface!!.getPlannerDetailsFromPincode(
            authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { ex ->
                AppLog.printLog("ResponseError", ex.message.toString())
                context.dismissDialog()
                if (ex is HttpException) {
                    AppLog.printLog("ResponseOfError", ex.code())
                    if (ex.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }else{
                        // show dialog
                        val retryDialog= RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            // As in the other details call, pressing retry only dismisses the
                            // dialog.
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }
                } else if (ex is SocketTimeoutException || ex is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe(
                { result ->
                    try {

                        context.dismissDialog()
                        val gson = Gson().toJson(result).toString()
                        AppLog.printLog("ResponseApi", gson)
                        apiResponse.value = result
                    } catch (ex: Exception) {
                        println(ex.printStackTrace())
                    }
                },
                { throwable ->
                    AppLog.printLog("ThrowableError", throwable.toString())
                })


        return apiResponse
    }

    /**
     * The request map holds only userID and a fixed countryId.
     */
    fun getPincodePlannerDetails(
        context: Context,
        authToken: String,
        searchTxt: String,
        sr: String,
        userID: String,
        index: String,
        pgSize: String

    ): MutableLiveData<ApiResponseModels.GetPincodePlannerResponse> {
        val apiResponse: MutableLiveData<ApiResponseModels.GetPincodePlannerResponse> = MutableLiveData()
        val requestMap = hashMapOf<String, String>()
        requestMap["userID"]=userID
        // countryId is always sent as the string "1", whatever the other arguments are.
        requestMap["countryId"]="1"

        val encodeStrRequest = Gson().toJson(requestMap)
        AppLog.printLog("RequestMap",""+encodeStrRequest)
        (context as BaseActivity).showDialog()
        // The service method called is getPlanerPincodeList, and its result is typed as
        // GetPincodePlannerResponse.
        apiInterface!!.getPlanerPincodeList(
            authToken,
            ApiUrls.getJSONRequestBody(requestMap)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { ex ->
                AppLog.printLog("ResponseError", ex.message.toString())
                context.dismissDialog()
                if (ex is HttpException) {
                    AppLog.printLog("ResponseOfError", ex.code())
                    if (ex.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }else{
                        // show dialog
                        val retryDialog= RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }
                } else if (ex is SocketTimeoutException || ex is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe(
                { result ->
                    try {

                        context.dismissDialog()
                        val gson = Gson().toJson(result).toString()
                        // This success log uses the tag ApiResponse, unlike the ResponseApi tag in
                        // the other methods, which matters when filtering logs.
                        AppLog.printLog("ApiResponse", gson)
                        apiResponse.value = result
                    } catch (ex: Exception) {
                        println(ex.printStackTrace())
                    }
                },
                { throwable ->
                    AppLog.printLog("ThrowableError", throwable.toString())
                })


        return apiResponse
    }

    /**
     * The only method that does not build a string map. All address fields, the area-planner list
     * and mAddressSr go to ApiUrls.getRequestBodyAddMerchantNewAddresss, and no request log is
     * written.
     */
    fun getAddUpdateAddressMulti(
        context: Context,
        authToken: String,
        userID: String,
        sr: String,
        countrySr: String,
        countryName: String,
        stateSr: String,
        stateName: String,
        citySr: String,
        cityName: String,
        pincode: String,
        addressLin1: String,
        addressLin2: String,
        latitude: String,
        longitude: String,
        pincodeAllocationAreaTBSr: String,
        partyLandmark: String,
        accuracy: String,
        contactMobile: String,
        contactMobileCode: String,
        contactName: String,
        gstNo: String,
        addressLabel: String,
        addressTye: String,
        objAreaPlanner: ArrayList<ApiResponseModels.ObjAreaPlannerForLocationNew> ,
        mAddressSr: String
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        // Receives the CommonResponseModel on success; after an error it stays empty.
        val apiResponse: MutableLiveData<ApiResponseModels.CommonResponseModel> = MutableLiveData()

        (context as BaseActivity).showDialog()
        // authToken is passed to the service method and, along with context, to the body builder
        // as well.
        apiInterface!!.getAddUpdateAddressMulti(
            authToken,
            ApiUrls.getRequestBodyAddMerchantNewAddresss(
                context,
                authToken,
                userID,
                sr,
                countrySr,
                countryName,
                stateSr,
                stateName,
                citySr,
                cityName,
                pincode,
                addressLin1,
                addressLin2,
                latitude,
                longitude,
                pincodeAllocationAreaTBSr,
                partyLandmark,
                accuracy,
                contactMobile,
                contactMobileCode,
                contactName,
                gstNo,
                addressLabel,
                addressTye,
                objAreaPlanner,
                mAddressSr
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { ex ->
                AppLog.printLog("ResponseError", ex.message.toString())
                context.dismissDialog()
                if (ex is HttpException) {
                    AppLog.printLog("ResponseOfError", ex.code())
                    if (ex.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    }else{
                        // show dialog
                        val retryDialog= RetryDialog(context, 2)
                        // The retry button only closes the dialog; the address is not resubmitted,
                        // so the user must trigger the save again.
                        retryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                            retryDialog.dismiss()
                        })
                        retryDialog.show()
                    }
                } else if (ex is SocketTimeoutException || ex is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe(
                { result ->
                    try {

                        context.dismissDialog()
                        val gson = Gson().toJson(result).toString()
                        AppLog.printLog("ResponseApi", gson)
                        // Set only after the success log line, on the main thread.
                        apiResponse.value = result
                    } catch (ex: Exception) {
                        println(ex.printStackTrace())
                    }
                },
                { throwable ->
                    AppLog.printLog("ThrowableError", throwable.toString())
                })


        // Handed back at once; observers see a value only after a successful response.
        return apiResponse
    }

}
