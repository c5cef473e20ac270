/*
 * Sends delivery-route, plant and sale-pincode requests to the backend through the ApiInterface
 * built by ApiClient, and hands each result back in a fresh MutableLiveData. Every request method
 * follows the same path: it puts its arguments into a string HashMap, logs the map as JSON, shows
 * the activity's loader if asked, turns the map into a JSON body with ApiUrls.getJSONRequestBody,
 * and subscribes with the call on the io scheduler and the callbacks on the main thread. The
 * LiveData is returned at once and only gets a value on success. On failure the loader is
 * dismissed; the first four request methods also show a toast or a retry dialog. The context is
 * cast to BaseActivity in every success and error callback, so it must be a BaseActivity even when
 * showLoader is false.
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
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Holds no request state between calls apart from the shared apiInterface, so concurrent requests
 * don't interfere; each one owns its own map and LiveData.
 */
class DeliveryRouteRepository {

    /**
     * Filled in by getInstance on this object. Because it is an instance field, the cached
     * repository belongs to the receiver and is a separate object from it.
     */
    private var mRepository: DeliveryRouteRepository? = null
    /**
     * Nullable in type but assigned in init, so the later apiInterface!! calls find it set.
     */
    private var apiInterface: ApiInterface? = null

    init {
        apiInterface =
            ApiClient.createService(
                ApiInterface::class.java
            )

    }

    /**
     * Creates the cached repository on the first call and returns that same object on later calls
     * to the same receiver. There is no locking, so two threads calling this at the same moment
     * can each create one.
     */
    fun getInstance(): DeliveryRouteRepository {
        if (mRepository == null)
            mRepository =
                DeliveryRouteRepository()
        return mRepository!!
    }

    /**
     * Posts a paged delivery-route query and returns LiveData that is set once, on the main
     * thread, when a response arrives. On a 503 the user can retry, and the retried response lands
     * in the same LiveData.
     */
    fun getDeliveryRoute(
        context: Context, authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        userID: String,
        deliveryDate: String,
        PartyAcTBSr: String,
        showLoader: Boolean

    ): MutableLiveData<ApiResponseModels.DeliveryRouteReposne> {
        val mData =
            MutableLiveData<ApiResponseModels.DeliveryRouteReposne>()
        val map: HashMap<String, String> = HashMap()
        map["index"] = index
        map["pgSize"] = pgSize
        map["searchTxt"] = searchTxt
        map["userID"] = userID
        map["deliveryDate"] = deliveryDate
        map["PartyAcTBSr"] = "0"
        map["leadStatus"] = "0"
        // Logs the exact key/value pairs that will be serialised into the body, which makes it
        // easy to compare the request with what the server received.
        AppLog.printLog("RequestMap", Gson().toJson(map))
        // Only the showing of the loader depends on showLoader. Dismissal in both callbacks is
        // unconditional, which is harmless when no loader is up.
        if (showLoader)
            (context as BaseActivity).showDialog()

        // A local function so that the retry dialog can call it again with the same captured map,
        // token and mData. Each call starts a new subscription; the earlier one has already ended
        // with its error.
        fun send() {
        // subscribeOn(io) runs the network call off the main thread. observeOn(mainThread)
        // delivers doOnError and subscribe on the main thread, which is required for dialogs,
        // toasts and LiveData.setValue.
        apiInterface!!.getDeliveryRoute(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { error ->
                AppLog.printLog("ResponseError", error.message.toString())
                (context as BaseActivity).dismissDialog()
                // Errors are split four ways. An HTTP status other than 503 shows a generic toast,
                // and 503 opens the retry dialog. A SocketTimeoutException or any other
                // IOException shows the slow-internet toast, since the timeout is itself an
                // IOException. Any other throwable is only logged. After doOnError the same error
                // reaches the second subscribe lambda, which logs it, so it is consumed there
                // rather than left unhandled.
                if (error is HttpException) {
                    AppLog.printLog("ResponseOfError", error.code())
                    if (error.code() != 503) {
                        context.showToast(
                            context.getString(
                                R.string.something_went_wrong

                            )

                        )
                    } else {
                        // The retry button closes the dialog and sends the request again.
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                            // The loader was shown outside send, so a retried request runs without
                            // it. For example: a 503 leads to the dialog, tap retry, and a 200
                            // then sets mData with no loader shown.
                            send() }
                        retryDialog.show() } } else if (error is SocketTimeoutException || error is IOException) {
                    (context).showToast( context.getString(R.string.internet_is_slow)
                    )} }
            .subscribe(
                { response ->
                    try {
                        (context as BaseActivity).dismissDialog()
                        // Logging and setValue sit inside try so that any exception thrown here is
                        // printed and swallowed instead of escaping the success callback.
                        AppLog.printLog("ResponseApi", Gson().toJson(response))
                        mData.setValue(response) } catch (e: Exception) {
                        e.printStackTrace()
                println(Unit)
                    }
                },
                { apiError ->
                    AppLog.printLog("ThrowableError", apiError.toString()) } )
        }
        // Sends the first attempt. The caller observes mData, which stays empty if every attempt
        // fails.
        send()

        return mData
    }

    /**
     * Same request shape and handling as getDeliveryRoute but sent to the employee-wise endpoint,
     * with the caller's PartyAcTBSr argument sent under a different key. It has no retry loop.
     */
    fun getDeliveryRouteEmpWise(
        context: Context, authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        userID: String,
        deliveryDate: String,
        PartyAcTBSr: String,
        showLoader: Boolean

    ): MutableLiveData<ApiResponseModels.DeliveryRouteReposne> {
        val mData =
            MutableLiveData<ApiResponseModels.DeliveryRouteReposne>()
        val map: HashMap<String, String> = HashMap()
        map["index"] = index
        map["pgSize"] = pgSize
        map["searchTxt"] = searchTxt
        map["userID"] = userID
        map["deliveryDate"] = deliveryDate
        map["PartyAcTBSr"] = "0"
        // Here the caller's PartyAcTBSr argument is sent under "leadStatus", while the
        // "PartyAcTBSr" key itself stays "0".
        map["leadStatus"] = PartyAcTBSr
        AppLog.printLog("RequestMap", Gson().toJson(map))
        if (showLoader)
            (context as BaseActivity).showDialog()
        apiInterface!!.getDeliveryRouteEmpWise(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { error ->
                AppLog.printLog("ResponseError", error.message.toString())
                (context as BaseActivity).dismissDialog()
                if (error is HttpException) {
                    AppLog.printLog("ResponseOfError", error.code())
                    if (error.code() != 503) {
                        context.showToast(
                            context.getString(
                                R.string.something_went_wrong

                            )

                        )
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        // In this method the retry button only closes the dialog. No new request
                        // is sent, and mData stays empty.
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    }
                } else if (error is SocketTimeoutException || error is IOException) {
                    (context).showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe(
                { response ->
                    try {
                        (context as BaseActivity).dismissDialog()
                        AppLog.printLog("ResponseApi", Gson().toJson(response))
                        mData.setValue(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        println(Unit)
                    }
                },
                { apiError ->
                    AppLog.printLog("ThrowableError", apiError.toString())
                }
            )
        return mData
    }


    /**
     * Posts a paged plant-list query filtered by groupType and billType. It uses the same loader
     * and error handling as the delivery-route methods, and its 503 dialog only closes when retry
     * is pressed.
     */
    fun getPlantList(
        context: Context,
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        groupType: String,
        billType: String,
        userID: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.PlantListResponse> {
        val mData =
            MutableLiveData<ApiResponseModels.PlantListResponse>()
        val map: HashMap<String, String> = HashMap()
        map["index"] = index
        map["pgSize"] = pgSize
        map["searchTxt"] = searchTxt
        map["groupType"] = groupType
        map["billType"] = billType
        map["userID"] = userID
        AppLog.printLog("RequestMap", Gson().toJson(map))
        if (showLoader)
            (context as BaseActivity).showDialog()
        apiInterface!!.getPlantList(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { error ->
                AppLog.printLog("ResponseError", error.message.toString())
                (context as BaseActivity).dismissDialog()
                if (error is HttpException) {
                    AppLog.printLog("ResponseOfError", error.code())
                    if (error.code() != 503) {
                        context.showToast(
                            context.getString(
                                R.string.something_went_wrong

                            )

                        )
                    } else {
                        // The dialog is shown, but its button just dismisses it. The user must
                        // trigger the load again from the screen.
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss() }
                        retryDialog.show() } } else if (error is SocketTimeoutException || error is IOException) {
                    (context).showToast( context.getString(R.string.internet_is_slow)
                    )} }
            .subscribe(
                { response ->
                    try {
                        (context as BaseActivity).dismissDialog()
                        AppLog.printLog("ResponseApi", Gson().toJson(response))
                        mData.setValue(response) } catch (e: Exception) {
                        e.printStackTrace()
                println(Unit)
                    }
                },
                { apiError ->
                    AppLog.printLog("ThrowableError", apiError.toString()) } )

        return mData
    }


    /**
     * Submits a new delivery route. It takes no showLoader flag, so the loader is always shown and
     * the context must be a BaseActivity before the call is even made.
     */
    fun addDeliveryRoute(
        context: Context, authToken: String,
        deliveryRouteErpID: String,
        deliveryRouteName: String,
        aliasName: String,
        underBranchErpID: String,
        underBranchErpName: String
    ): MutableLiveData<ApiResponseModels.CommonResponseModel> {
        val mData =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()
        val map: HashMap<String, String> = HashMap()
        map["deliveryRouteErpID"] = deliveryRouteErpID
        map["deliveryRouteName"] = deliveryRouteName
        map["aliasName"] = aliasName
        map["underBranchErpID"] = underBranchErpID
        map["underBranchErpName"] = underBranchErpName
        AppLog.printLog("RequestMap", Gson().toJson(map))
        (context as BaseActivity).showDialog()
        // The body carries only the five route fields. Paging and user keys are not sent for this
        // call.
        apiInterface!!.addDeliveryRoute(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { error ->
                AppLog.printLog("ResponseError", error.message.toString())
                // No cast is needed here. The earlier `context as BaseActivity` smart-casts the
                // read-only parameter for the rest of the method, including these lambdas.
                context.dismissDialog()
                if (error is HttpException) {
                    AppLog.printLog("ResponseOfError", error.code())
                    if (error.code() != 503) {
                        context.showToast(
                            context.getString(
                                R.string.something_went_wrong

                            )

                        )
                    } else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss() }
                        retryDialog.show() } } else if (error is SocketTimeoutException || error is IOException) {
                    (context).showToast( context.getString(R.string.internet_is_slow)
                    )} }
            .subscribe(
                { response ->
                    try {
                        // The same smart cast applies in the success path. The response is a
                        // CommonResponseModel, which the caller inspects to learn whether the add
                        // succeeded.
                        context.dismissDialog()
                        AppLog.printLog("ResponseApi", Gson().toJson(response))
                        mData.setValue(response) } catch (e: Exception) {
                        e.printStackTrace()
                println(Unit)
                    }
                },
                { apiError ->
                    AppLog.printLog("ThrowableError", apiError.toString()) } )
        return mData
    }

    /**
     * Posts a paged sale-pincode-area query. Failures here only dismiss the loader and log; no
     * toast or retry dialog is shown, so the caller sees nothing but an empty LiveData.
     */
    fun getPickSalePincodeArea(
        context: Context,
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        userID: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.SalePincodeReposne> {
        val mData =
            MutableLiveData<ApiResponseModels.SalePincodeReposne>()
        val map: HashMap<String, String> = HashMap()
        map["index"] = index
        map["pgSize"] = pgSize
        map["searchTxt"] = searchTxt
        map["userID"] = userID
        // The same userID value is sent a second time under "erpId".
        map["erpId"] = userID
        // The group type is read from stored preferences at call time, not passed in, so it
        // reflects whatever the app last saved for this context.
        map["groupType"] = AppPreference.getGroupTypeName(context)
        AppLog.printLog("RequestMap", Gson().toJson(map))
        if (showLoader)
            (context as BaseActivity).showDialog()
        // The threading is the same as in the other methods. The doOnError below only dismisses
        // the loader before the error is logged by the subscribe error lambda.
        apiInterface!!.getPickSalePincodeArea(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { error ->
                AppLog.printLog("ResponseError", error.message.toString())
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                { response ->
                    try {
                        (context as BaseActivity).dismissDialog()
                        AppLog.printLog("ResponseApi", Gson().toJson(response))
                        mData.setValue(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        println(Unit)
                    }
                },
                { apiError ->
                    AppLog.printLog("ThrowableError", apiError.toString())
                }
            )

        return mData
    }

    /**
     * Posts a paged sale-pincode query to a different endpoint from getPickSalePincodeArea. It
     * sends only index, pgSize, searchTxt and userID, with no erpId or groupType.
     */
    fun getPickSalePincode(context: Context, authToken: String, index:String,
                           pgSize:String,  searchTxt:String,  userID:String,showLoader: Boolean): MutableLiveData<ApiResponseModels.SalePincodeReposne>
    {
        val mData = MutableLiveData<ApiResponseModels.SalePincodeReposne>()
        val map: HashMap<String, String> = HashMap()
        map["index"] = index
        map["pgSize"] = pgSize
        map["searchTxt"] = searchTxt
        map["userID"] = userID
        AppLog.printLog("RequestMap", Gson().toJson(map))
        if(showLoader)
            (context as BaseActivity).showDialog()

        // On any error the loader is dismissed and the throwable is logged. There is no
        // user-facing message, so mData simply never gets a value.
        apiInterface!!.getPickSalePincode(authToken, ApiUrls.getJSONRequestBody(map))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { error ->
                AppLog.printLog("ResponseError", error.message.toString())
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                { response ->
                    try {
                        (context as BaseActivity).dismissDialog()
                        AppLog.printLog("ResponseApi", Gson().toJson(response))
                        mData.setValue(response) } catch (e: Exception) {
                        e.printStackTrace()
                println(Unit)
                    } },
                { apiError -> AppLog.printLog("ThrowableError", apiError.toString())
                }
            )

        // Returned before the response arrives. Observers receive the value only after the
        // main-thread success callback runs setValue.
        return mData
    }





}
