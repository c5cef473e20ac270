/*
 * Sends a deal-detail read and four kinds of deal updates to the backend through a Retrofit
 * service interface, and hands each result back as LiveData. Every public method follows the same
 * path: copy its string arguments into a keyed map, log that map as JSON, show the caller's
 * progress dialog, send the request on the io scheduler, then handle the outcome on the main
 * thread. On success it dismisses the dialog and puts the parsed response into a fresh
 * MutableLiveData, which the caller already holds. On failure it dismisses the dialog and shows a
 * retry dialog or a toast, but posts nothing. The only shared state is the service reference
 * created with each repository.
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

/**
 * Holds no per-request state, so several calls may be in flight at once, each with its own
 * LiveData and its own subscription.
 */
class OpenDealDetailRepository {

    // Initialization of dependencies
    private val apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)
    /**
     * Filled by getInstance on this same object, so the cached repository belongs to the instance
     * getInstance was called on, not to the class.
     */
    private var mRepository: OpenDealDetailRepository? = null

    // Lazily created repository held by this instance
    fun getInstance(): OpenDealDetailRepository
        {
            // The first call on a given instance creates a second repository, and later calls on
            // that instance return that same one, so the non-null assertion below cannot fail.
            if (mRepository == null) {
                mRepository = OpenDealDetailRepository()
            }
            return mRepository!!
        }
    /**
     * Requests one deal's details by userID and sr. The returned LiveData is still empty when this
     * method returns and receives a value only if the request succeeds. The context must be a
     * BaseActivity, or the cast below throws ClassCastException before any request is sent.
     */
    fun getDealDetails( context: Context, authToken: String,userId:String,sr:String): MutableLiveData<ApiResponseModels.OpenDealDetailResponse> {
        val apiResponse =
            MutableLiveData<ApiResponseModels.OpenDealDetailResponse>()

        // Gson writes a HashMap in its iteration order, not insertion order, so the logged JSON
        // may list the keys either way, e.g. {"sr":"12","userID":"7"}.
        val map: MutableMap<String, String> = HashMap()
        map["userID"]= userId
        map["sr"]= sr
        val requestMap = Gson().toJson(map)
        AppLog.printLog("RequestMap",requestMap)
        (context as BaseActivity).showDialog()
        // The request body comes from passing the map to ApiUrls.getJSONRequestBody, and the JSON
        // string built above only feeds the log line. apiInterface is asserted non-null here, so a
        // null service throws NullPointerException while the progress dialog is already showing.
        val apiRequest = apiInterface!!.getOpenDealDetail(authToken,ApiUrls.getJSONRequestBody(map))
        // observeOn puts every later callback, including doOnError and both subscribe consumers,
        // on the main thread, which the dialog, toast and LiveData.setValue calls need.
        // subscribeOn moves the network call onto the io pool wherever it sits in the chain.
        apiRequest.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable: Throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                // doOnError runs before the subscribe error consumer, so the dialog is closed here
                // for every failure, including throwables that match no branch below.
                context.dismissDialog()
                when (throwable) {
                    is HttpException -> {
                        val codeResponse: Int = throwable.code()
                        AppLog.printLog("ResponseOfError", codeResponse)
                        // A 503 status gets a RetryDialog built with argument 2, and any other
                        // HTTP status, such as 401 or 500, falls through to the generic toast.
                        if (codeResponse == 503) {
                            val retryDialog = RetryDialog(context, 2)
                            // The retry button only closes the dialog and this code resends
                            // nothing, so retrying means calling the method again.
                            retryDialog.setOnRetryButtonClickListener {
                                retryDialog.dismiss()
                            }
                            retryDialog.show()
                        } else {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        }
                    }
                    is SocketTimeoutException, is IOException -> {
                        // SocketTimeoutException is a subclass of IOException, so the IOException
                        // check alone already matches it. Any other throwable, such as a parsing
                        // error, shows nothing to the user beyond the log.
                        context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }

            }
            .subscribe(
                { response ->
                    try {
                        // The dialog is dismissed before serialization and setValue, so it stays
                        // closed even if either of them throws into the catch below.
                        context.dismissDialog()
                        val responseString = Gson().toJson(response)
                        AppLog.printLog("ApiResponse", responseString)
                        // setValue can be used because observeOn delivers this callback on the
                        // main thread, and any observers already attached to the returned LiveData
                        // fire here.
                        apiResponse.value = response
                    } catch (e: Exception) {
                        // Any exception above is printed and swallowed, so observers receive no
                        // value and the caller is not told.
                        println(e.printStackTrace())
                    }
                },
                { throwable ->
                    // Log error message
                    AppLog.printLog("ThrowableError", throwable.toString())
                    // Only logs again, because the user-facing handling already ran in doOnError.
                    // Without this consumer RxJava would send the error to its global error
                    // handler.
                    when (throwable) {
                        is HttpException -> {
                            val codeResponse: Int = throwable.code()
                            AppLog.printLog("ResponseOfError", codeResponse)
                        }
                    }
                }
            )
        // Returned at once, before the network call completes.
        return apiResponse
    }

    /**
     * Sends nine string fields under the same key names as its parameters, with ContactPersonTBSr
     * keeping its capital letters. Dialog and error handling match getDealDetails, except that the
     * error consumer logs only the throwable.
     */
    fun getUpdateProfileDetail( context: Context, authToken: String, userId:String, sr:String, designation:String, ContactPersonTBSr:String, emailID:String, mobile:String, dealTBType:String, mobileCountry:String, personName:String): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val apiResponse =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val map: MutableMap<String, String> = HashMap()
        map["userID"]= userId
        map["sr"]= sr
        map["designation"]= designation
        map["ContactPersonTBSr"]= ContactPersonTBSr
        map["emailID"]= emailID
        map["mobile"]= mobile
        map["dealTBType"]= dealTBType
        map["mobileCountry"]= mobileCountry
        map["personName"]= personName
        // This JSON feeds only the log, so every field passed in, emailID and mobile included,
        // appears in the log output.
        val requestMap = Gson().toJson(map)
        AppLog.printLog("RequestMap",requestMap)
        (context as BaseActivity).showDialog()
        // Builds the body and asserts the service non-null as getDealDetails does, but calls
        // getDealProfileUpdate.
        val apiRequest = apiInterface!!.getDealProfileUpdate(authToken,ApiUrls.getJSONRequestBody(map))
        apiRequest.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable: Throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                context.dismissDialog()
                when (throwable) {
                    is HttpException -> {
                        val codeResponse: Int = throwable.code()
                        AppLog.printLog("ResponseOfError", codeResponse)
                        if (codeResponse == 503) {
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener {
                                retryDialog.dismiss()
                            }
                            retryDialog.show()
                        } else {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        }
                    }
                    is SocketTimeoutException, is IOException -> {
                        context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }

            }
            .subscribe(
                { response ->
                    try {
                        context.dismissDialog()
                        val responseString = Gson().toJson(response)
                        AppLog.printLog("ApiResponse", responseString)
                        // Nothing here inspects the CommonResponseModel, so a rejection the server
                        // reports inside a successful HTTP response reaches observers as an
                        // ordinary value for them to check.
                        apiResponse.value = response
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                },
                { throwable ->
                    AppLog.printLog("ThrowableError", throwable.toString())
                }
            )
        return apiResponse
    }

    /**
     * Sends dealValue and dealProbability along with userID and sr. For userId "7", sr "12",
     * dealValue "5000", dealProbability "60" the map holds exactly those four string entries, and
     * numbers travel as strings because the map is String to String.
     */
    fun getUpdateValue( context: Context, authToken: String,userId:String, sr:String, dealValue:String, dealProbability:String): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val apiResponse =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val map: MutableMap<String, String> = HashMap()
        map["userID"]= userId
        map["sr"]= sr
        map["dealValue"]= dealValue
        map["dealProbability"]= dealProbability
        val requestMap = Gson().toJson(map)
        AppLog.printLog("RequestMap",requestMap)
        (context as BaseActivity).showDialog()
        // Calls getDealValueUpdate, so a null apiInterface fails here just as in the other
        // methods.
        val apiRequest = apiInterface!!.getDealValueUpdate(authToken,ApiUrls.getJSONRequestBody(map))
        apiRequest.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable: Throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                context.dismissDialog()
                when (throwable) {
                    is HttpException -> {
                        val codeResponse: Int = throwable.code()
                        AppLog.printLog("ResponseOfError", codeResponse)
                        if (codeResponse == 503) {
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener {
                                retryDialog.dismiss()
                            }
                            retryDialog.show()
                        } else {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        }
                    }
                    is SocketTimeoutException, is IOException -> {
                        context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }

            }
            .subscribe(
                { response ->
                    try {
                        context.dismissDialog()
                        val responseString = Gson().toJson(response)
                        AppLog.printLog("ApiResponse", responseString)
                        // Reached only for a response the adapter did not turn into an
                        // HttpException, so observers never see a non-2xx status.
                        apiResponse.value = response
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                },
                { throwable ->
                    AppLog.printLog("ThrowableError", throwable.toString())
                }
            )
        return apiResponse
    }

    /**
     * Sends expectedClosure and LeadSourceTBSr for the deal identified by sr, forwarding
     * expectedClosure exactly as the caller formatted it, with no parsing or validation here.
     */
    fun getUpdateClosure( context: Context, authToken: String,userId:String, sr:String, expectedClosure:String, LeadSourceTBSr:String): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val apiResponse =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val map: MutableMap<String, String> = HashMap()
        map["userID"]= userId
        map["sr"]= sr
        map["expectedClosure"]= expectedClosure
        map["LeadSourceTBSr"]= LeadSourceTBSr
        val requestMap = Gson().toJson(map)
        AppLog.printLog("RequestMap",requestMap)
        (context as BaseActivity).showDialog()
        // Calls getDealClosureDate with the same token and map-derived body as the other update
        // methods.
        val apiRequest = apiInterface!!.getDealClosureDate(authToken,ApiUrls.getJSONRequestBody(map))
        apiRequest.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable: Throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                context.dismissDialog()
                when (throwable) {
                    is HttpException -> {
                        val codeResponse: Int = throwable.code()
                        AppLog.printLog("ResponseOfError", codeResponse)
                        if (codeResponse == 503) {
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener {
                                retryDialog.dismiss()
                            }
                            retryDialog.show()
                        } else {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        }
                    }
                    is SocketTimeoutException, is IOException -> {
                        context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }

            }
            .subscribe(
                { response ->
                    try {
                        context.dismissDialog()
                        val responseString = Gson().toJson(response)
                        AppLog.printLog("ApiResponse", responseString)
                        // A failed request leaves this LiveData without a value, so the calling
                        // screen can tell failure only by the dialog closing and any toast shown.
                        apiResponse.value = response
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                },
                { throwable ->
                    AppLog.printLog("ThrowableError", throwable.toString())
                }
            )
        return apiResponse
    }

    /**
     * Sends fifteen string fields, with enquiryID and partySr in place of the sr the other methods
     * send. City, state and country each go both as a name and as an Sr field.
     */
    fun getAddressAdd( context: Context, authToken: String, userId:String, enquiryID:String, partyAcName:String, partyAddress:String, partyCity:String, partyCountry:String,
                       partyLocation:String, partyPinCode:String, partyLandmark:String, partySr:String, partyState:String, dealTBType:String,
                       partyCitySr:String, partyStateSr:String, partyCountrySr:String): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val apiResponse =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()

        val map: MutableMap<String, String> = HashMap()
        map["userID"]= userId
        map["enquiryID"]= enquiryID
        map["partyAcName"]= partyAcName
        map["partyAddress"]= partyAddress
        map["partyCity"]= partyCity
        map["partyCountry"]= partyCountry
        map["partyLocation"]= partyLocation
        map["partyPinCode"]= partyPinCode
        map["partyLandmark"]= partyLandmark
        map["partySr"]= partySr
        map["partyState"]= partyState
        map["dealTBType"]= dealTBType
        map["partyCitySr"]= partyCitySr
        map["partyStateSr"]= partyStateSr
        // Every parameter is stored even when empty, so the body always carries all fifteen keys.
        map["partyCountrySr"]= partyCountrySr
        val requestMap = Gson().toJson(map)
        AppLog.printLog("RequestMap",requestMap)
        (context as BaseActivity).showDialog()
        // Calls getAddDealAddress; the request chain below repeats the one in getUpdateClosure
        // step for step.
        val apiRequest = apiInterface!!.getAddDealAddress(authToken,ApiUrls.getJSONRequestBody(map))
        apiRequest.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { throwable: Throwable ->
                AppLog.printLog("ResponseError", throwable.message.toString())
                context.dismissDialog()
                when (throwable) {
                    is HttpException -> {
                        val codeResponse: Int = throwable.code()
                        AppLog.printLog("ResponseOfError", codeResponse)
                        if (codeResponse == 503) {
                            val retryDialog = RetryDialog(context, 2)
                            retryDialog.setOnRetryButtonClickListener {
                                retryDialog.dismiss()
                            }
                            retryDialog.show()
                        } else {
                            context.showToast(context.getString(R.string.something_went_wrong))
                        }
                    }
                    is SocketTimeoutException, is IOException -> {
                        context.showToast(context.getString(R.string.internet_is_slow))
                    }
                }

            }
            .subscribe(
                { response ->
                    try {
                        context.dismissDialog()
                        val responseString = Gson().toJson(response)
                        AppLog.printLog("ApiResponse", responseString)
                        // As in the other methods, the value is set at most once per call because
                        // each call creates its own LiveData and subscription.
                        apiResponse.value = response
                    } catch (e: Exception) {
                        println(e.printStackTrace())
                    }
                },
                { throwable ->
                    AppLog.printLog("ThrowableError", throwable.toString())
                }
            )
        // Returned before the address request finishes; observe it to learn the outcome.
        return apiResponse
    }
}
