/*
 * Wraps backend calls for sending and checking OTPs and for updating the profile and its image,
 * and delivers each result through LiveData. Each method builds a flat string map and logs it as
 * JSON. It may then show the hosting BaseActivity's progress dialog, and it posts the map as a
 * JSON body through ApiUrls.getJSONRequestBody to an ApiInterface endpoint. The request runs on
 * the io scheduler and callbacks come back on the main thread. There the dialog is dismissed and
 * the decoded response is stored in a LiveData the method has already returned. Failures become
 * toasts or a retry dialog on the same activity, so the passed Context must be a BaseActivity.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels.CommonResponse
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.WalletBalanceResponse
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.ApiClient.NetworkHandling
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * Keeps no per-call state besides the two service instances; every method creates its own
 * LiveData, so separate calls never share results.
 */
class UpdateProfileRepository {

    /**
     * Service used by the partner OTP call, the profile update and the profile image call.
     */
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)
    /**
     * Second service, built by ApiClient.createServiceWeb, used by the enquiry OTP call and OTP
     * verification.
     */
    private var apiInterfaceWeb: ApiInterface? = ApiClient.createServiceWeb(ApiInterface::class.java)

    /**
     * Cache for getInstance; it is a field of each instance, not of the class.
     */
    private var mRepository: UpdateProfileRepository? = null
    /**
     * Creates a repository on the first call and returns that same one on later calls made through
     * this instance; a repository obtained through another instance has its own separate cache.
     */
    fun getInstance(): UpdateProfileRepository {
        if (mRepository == null) mRepository = UpdateProfileRepository()
        return mRepository!!
    }

    /**
     * Sends the partner OTP request on apiInterface; beyond the common fields the map carries type
     * "2" and passes corporateId as parentID.
     */
    fun checkSendOtpForPartner(
        context: Context,
        authToken: String,
        countryCode: String,
        showDialog: Boolean,
        mobile: String,
        userID: String,
        corporateId: String
    ): MutableLiveData<WalletBalanceResponse> {
        // Returned before the request finishes; observers see a value only after a successful
        // response, and nothing is posted on failure.
        val objectLiveData = MutableLiveData<WalletBalanceResponse>()

        val requestBodyMap: HashMap<String, String> = HashMap()
        requestBodyMap["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        requestBodyMap["countryCode"] = countryCode
        requestBodyMap["mobile"] = mobile
        requestBodyMap["userID"] = userID
        requestBodyMap["type"] = "2"
        requestBodyMap["parentID"] = corporateId

        // Serialized only for the log line; the body actually sent is built separately from the
        // same map by ApiUrls.getJSONRequestBody.
        val requestBody = Gson().toJson(requestBodyMap)
        AppLog.printLog("RequestMap", requestBody)

        // The cast throws ClassCastException when showDialog is true and context is not a
        // BaseActivity; both callbacks below also cast it, whatever showDialog is.
        if (showDialog) (context as BaseActivity).showDialog()

        val responseMethod = apiInterface!!.checkSendOtpForPartner(
            authToken, ApiUrls.getJSONRequestBody(requestBodyMap)
        )
        // subscribeOn moves the network call to the io pool and observeOn moves every callback
        // after it to the main thread, so dialogs, toasts and LiveData.value are touched on the UI
        // thread. On failure doOnError runs first and gives the user feedback; the error consumer
        // passed to subscribe then only logs.
        responseMethod.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError { t: Throwable ->
                AppLog.printLog("ResponseError", t.message.toString())
                (context as BaseActivity).dismissDialog()
                // A non-2xx HTTP status lands here; for example 401 or 500 shows the generic
                // toast, while 503 alone opens the retry dialog.
                if (t is HttpException) {
                    AppLog.printLog("ResponseOfError", t.code())
                    if (t.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog =
                            RetryDialog(context, 2)
                        // The retry button only closes the dialog; nothing in this method sends
                        // the request again, so the caller has to call it anew.
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    }
                } else if (t is SocketTimeoutException || t is IOException) {
                    // SocketTimeoutException is itself an IOException, so any I/O failure,
                    // timeouts included, gets this toast; other throwables only reach the logs.
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({ result: WalletBalanceResponse ->
                try {
                    (context as BaseActivity).dismissDialog()
                    // The response is re-serialized solely for the log.
                    val responseString = Gson().toJson(result)
                    AppLog.printLog("ResponseApi", responseString)
                    // Runs on the main thread because of observeOn, so value is set directly; if
                    // dismissDialog or the serialization above throws first, the catch leaves the
                    // LiveData empty.
                    objectLiveData.value = result

                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }
            ) { t: Throwable ->
                AppLog.printLog("ThrowableError", t.toString())
            }
        // The caller must observe this LiveData to receive the later result; it is still empty
        // when returned.
        return objectLiveData
    }

    /**
     * Same flow as the partner OTP call but on apiInterfaceWeb and without the type and parentID
     * fields.
     */
    fun checkSendOtpForEnquiry(
        context: Context,
        authToken: String,
        countryCode: String,
        showDialog: Boolean,
        mobile: String,
        userID: String
    ): MutableLiveData<WalletBalanceResponse> {
        val objectLiveData = MutableLiveData<WalletBalanceResponse>()

        val requestBodyMap: HashMap<String, String> = HashMap()
        requestBodyMap["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        requestBodyMap["countryCode"] = countryCode
        requestBodyMap["mobile"] = mobile
        requestBodyMap["userID"] = userID

        val requestBody = Gson().toJson(requestBodyMap)
        AppLog.printLog("RequestMap", requestBody)

        if (showDialog) (context as BaseActivity).showDialog()

        // Uses apiInterfaceWeb, not apiInterface, so this request goes through the service built
        // by createServiceWeb.
        val responseMethod = apiInterfaceWeb!!.checkSendOtpForEnquiry(
            authToken, ApiUrls.getJSONRequestBody(requestBodyMap)
        )
        responseMethod.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError { t: Throwable ->
                AppLog.printLog("ResponseError", t.message.toString())
                (context as BaseActivity).dismissDialog()
                if (t is HttpException) {
                    AppLog.printLog("ResponseOfError", t.code())
                    if (t.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog =
                            RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    }
                } else if (t is SocketTimeoutException || t is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({ result: WalletBalanceResponse ->
                try {
                    (context as BaseActivity).dismissDialog()
                    val responseString = Gson().toJson(result)
                    AppLog.printLog("ResponseApi", responseString)
                    objectLiveData.value = result

                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }
            ) { t: Throwable ->
                AppLog.printLog("ThrowableError", t.toString())
            }
        return objectLiveData
    }

    /**
     * Sends mobile, otp and userID to the verification endpoint on apiInterfaceWeb; error and
     * success handling match the OTP-sending methods.
     */
    fun checkVerifyOtp(
        context: Context,
        authToken: String,
        mobile: String,
        showDialog: Boolean,
        otp: String,
        userID: String
    ): MutableLiveData<WalletBalanceResponse> {
        val objectLiveData = MutableLiveData<WalletBalanceResponse>()

        val requestBodyMap: HashMap<String, String> = HashMap()
        requestBodyMap["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        requestBodyMap["mobile"] = mobile
        requestBodyMap["otp"] = otp
        requestBodyMap["userID"] = userID

        // The one-time password is kept out of the log
        val requestBody = Gson().toJson(requestBodyMap - "otp")
        AppLog.printLog("RequestMap", requestBody)

        if (showDialog) (context as BaseActivity).showDialog()

        // requestBodyMap still holds the otp here, since the minus operator above built a separate
        // map just for the log line.
        val responseMethod = apiInterfaceWeb!!.checkVerifyOtp(
            authToken, ApiUrls.getJSONRequestBody(requestBodyMap)
        )
        responseMethod.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError { t: Throwable ->
                AppLog.printLog("ResponseError", t.message.toString())
                (context as BaseActivity).dismissDialog()
                if (t is HttpException) {
                    AppLog.printLog("ResponseOfError", t.code())
                    if (t.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog =
                            RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    }
                } else if (t is SocketTimeoutException || t is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({ result: WalletBalanceResponse ->
                try {
                    (context as BaseActivity).dismissDialog()
                    val responseString = Gson().toJson(result)
                    AppLog.printLog("ResponseApi", responseString)
                    objectLiveData.value = result

                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }
            ) { t: Throwable ->
                AppLog.printLog("ThrowableError", t.toString())
            }
        return objectLiveData
    }

    /**
     * Sends all nine profile fields plus baseTokenKey; unlike the other methods it has no
     * showDialog flag and always shows the progress dialog.
     */
    fun getUpdateProfile(
        context: Context,
        authToken: String,
        userId: String, name: String, gender: String,
        email: String, dob: String, doa: String,
        countryCode: String, mobile: String
    ): MutableLiveData<CommonResponseModel> {
        val objectLiveData = MutableLiveData<CommonResponseModel>()

        val requestBodyMap: HashMap<String, String> = HashMap()
        requestBodyMap["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        requestBodyMap["name"] = name
        requestBodyMap["gender"] = gender
        requestBodyMap["mobile"] = mobile
        requestBodyMap["countryCode"] = countryCode
        requestBodyMap["email"] = email
        requestBodyMap["dob"] = dob
        requestBodyMap["doa"] = doa
        requestBodyMap["userID"] = userId

        val requestBody = Gson().toJson(requestBodyMap)
        AppLog.printLog("RequestMap", requestBody)

        (context as BaseActivity).showDialog()
        // After the unconditional cast above, Kotlin smart-casts the val parameter context to
        // BaseActivity for the rest of the method. This is why the callbacks below call
        // dismissDialog and showToast without casting again.
        val responseMethod = apiInterface!!.getUpdateProfile(
            authToken, ApiUrls.getJSONRequestBody(requestBodyMap)
        )
        responseMethod.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .doOnError { t: Throwable ->
                AppLog.printLog("ResponseError", t.message.toString())
                context.dismissDialog()
                if (t is HttpException) {
                    AppLog.printLog("ResponseOfError", t.code())
                    if (t.code() != 503) {
                        context.showToast(context.getString(R.string.something_went_wrong))
                    } else {
                        val retryDialog =
                            RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener {
                            retryDialog.dismiss()
                        }
                        retryDialog.show()
                    }
                } else if (t is SocketTimeoutException || t is IOException) {
                    context.showToast(context.getString(R.string.internet_is_slow))
                }
            }
            .subscribe({ result: CommonResponseModel ->
                try {
                    context.dismissDialog()
                    val responseString = Gson().toJson(result)
                    AppLog.printLog("ResponseApi", responseString)
                    objectLiveData.value = result

                } catch (e: Exception) {
                    println(e.printStackTrace())
                }
            }
            ) { t: Throwable ->
                AppLog.printLog("ThrowableError", t.toString())
            }
        return objectLiveData
    }

    /**
     * Sends only imgUrl, without baseTokenKey and without logging the request. It checks
     * connectivity before calling and hands errors to NetworkHandling.showNetworkError instead of
     * the inline toast and retry-dialog branches.
     */
    fun callProfileImage(
        context: Context,
        authToken: String,
        imgUrl: String,
        showDialog: Boolean
    ): MutableLiveData<CommonResponse> {

        val objectLiveData = MutableLiveData<CommonResponse>()
        // call API
        val requestBodyMap: HashMap<String, String> = HashMap()
        requestBodyMap["imgUrl"] = imgUrl

        // When NetworkHandling.isConnected returns false, no request is made and no progress
        // dialog is shown.
        if (NetworkHandling.isConnected(context)) {
            if (showDialog) {
                (context as BaseActivity).showDialog()
            }
            val responseMethod =
                apiInterface!!.callProfileImage(authToken, ApiUrls.getJSONRequestBody(requestBodyMap))
            responseMethod.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnError { t: Throwable ->
                    AppLog.printLog("ResponseError", t.message.toString())
                    (context as BaseActivity).dismissDialog()
                    // The dialog is dismissed before the error is handed on, so the progress
                    // dialog is closed whichever error type arrives.
                    NetworkHandling.showNetworkError(context, t)
                }
                .subscribe(
                    { result ->
                        try {
                            (context as BaseActivity).dismissDialog()
                            val responseString = Gson().toJson(result)
                            AppLog.printLog("ResponseApi", responseString)
                            objectLiveData.value = result

                        } catch (e: Exception) {
                            println(e.printStackTrace())
                        }
                    }
                ) { t ->
                    AppLog.printLog("ThrowableError", t.toString())
                }
        } else {
            // Only this method checks for being offline; on this path the LiveData returned below
            // never receives a value.
            NetworkHandling.getRetryDialog(context, 1)
        }
        // Returned empty in both branches; it is filled later only by a successful response.
        return objectLiveData
    }

}
