/*
 * Sends OTP-verification and CRM deal requests through Retrofit services and returns a fresh
 * MutableLiveData from each call. Every method shows the BaseActivity's progress dialog,
 * subscribes on the io scheduler and observes on the main thread. Its paired consumers therefore
 * dismiss that dialog, show toasts or a retry dialog, and set the LiveData on the UI thread. The
 * LiveData comes back empty and is filled only by a success response; the error consumers never
 * touch it. The context passed in must be a BaseActivity, or the cast throws before any request is
 * sent.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels.VerfyOtpResponse
import com.tallalia.ApiClient.ApiResponseModels.VerfyOtpResponsePartner
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VerifyOtpRepository {


    /**
     * The OTP calls go through apiInterface, while the CRM deal calls use apiInterfaceWeb from
     * createServiceWeb.
     */
    private val apiInterface = ApiClient.createService(ApiInterface::class.java)
    private val apiInterfaceWeb = ApiClient.createServiceWeb(ApiInterface::class.java)
    private var mRepository: VerifyOtpRepository? = null

    /**
     * Creates a VerifyOtpRepository on first call and stores it in this instance's mRepository, so
     * later calls on the same receiver return that object.
     */
    fun getInstance(): VerifyOtpRepository {
        if (mRepository == null) {
            mRepository = VerifyOtpRepository()
        }
        return mRepository!!
    }


    /**
     * Builds the verification body as a string map, sends it via ApiUrls.getJSONRequestBody and
     * returns the LiveData that OtpSuccessConsumer fills later.
     */
    fun verifyOtp(context: Context, mobile: String, otp: String, countryName: String, countryCode: String): MutableLiveData<VerfyOtpResponse> {

        val data = MutableLiveData<VerfyOtpResponse>()

        val map = HashMap<String, String>()
        map["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        map["mobile"] = mobile
        map["countryCode"] = countryCode
        // Writing mobile again just replaces the same key with the same value, so the map holds
        // one mobile entry.
        map["mobile"] = mobile
        map["otp"] = otp
        map["countryName"] = countryName
        map["deviceID"] = Utils.getDeviceId(context)
        map["imeiNumber"] = "not found"
        map["deviceName"] = Utils.getDeviceName()
        map["deviceOS"] = Utils.getAndroidVersion()
        map["appVersion"] = Utils.getAppVersion(context)
        // appVersion and appVersionName both come from Utils.getAppVersion, and deviceCountry
        // repeats countryName.
        map["appVersionName"] = Utils.getAppVersion(context)
        map["deviceCountry"] = countryName

        // the token key and the OTP stay out of the log
        AppLog.printLog("RequestMap", Gson().toJson(map - "baseTokenKey" - "otp"))
        (context as BaseActivity).showDialog()
        // observeOn sits before doOnError, so the error consumer runs on the main thread. On
        // failure, doOnError runs first and OtpThrowableConsumer then receives the same throwable
        // as the subscriber's onError.
        apiInterface!!.verifyOTP(ApiUrls.getJSONRequestBody(map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError(OtpErrorConsumer(context))
                .subscribe(OtpSuccessConsumer(context, data), OtpThrowableConsumer)

        return data
    }

    /**
     * Sends the same device fields as verifyOtp plus EmailID, a fixed type value and parentID
     * taken from corporateId, and answers with a VerfyOtpResponsePartner.
     */
    fun verifyPartnerOtp(context: Context, mobile: String, otp: String, countryName: String, countryCode: String, Email: String, corporateId: String): MutableLiveData<VerfyOtpResponsePartner> {

        val data = MutableLiveData<VerfyOtpResponsePartner>()

        val map = HashMap<String, String>()
        map["baseTokenKey"] = "YOUR_BASE_TOKEN_KEY"
        map["mobile"] = mobile
        map["countryCode"] = countryCode
        map["mobile"] = mobile
        map["EmailID"] = Email
        map["otp"] = otp
        map["countryName"] = countryName
        map["deviceID"] = Utils.getDeviceId(context)
        map["imeiNumber"] = "not found"
        map["deviceName"] = Utils.getDeviceName()
        map["deviceOS"] = Utils.getAndroidVersion()
        map["appVersion"] = Utils.getAppVersion(context)
        map["appVersionName"] = Utils.getAppVersion(context)
        map["deviceCountry"] = countryName
        map["type"] = "2"
        map["parentID"] = corporateId

        // the token key and the OTP stay out of the log
        AppLog.printLog("RequestMap", Gson().toJson(map - "baseTokenKey" - "otp"))
        (context as BaseActivity).showDialog()
        // Same threading and error order as verifyOtp, with the partner consumers handling the
        // outcome.
        apiInterface!!.verifyPartnerOtp(ApiUrls.getJSONRequestBody(map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError(PartnerOtpErrorConsumer(context))
                .subscribe(PartnerOtpSuccessConsumer(context, data), PartnerOtpThrowableConsumer)

        return data
    }

    /**
     * Sends deal-update fields as separate service arguments and publishes the raw response string
     * on success.
     */
    fun pushCRMDealUpdate(context: Context, ticketNo: String, name: String, emailID: String, countryCode: String, remarks: String, id: String): MutableLiveData<String> {

        val data = MutableLiveData<String>()

        val map = HashMap<String, String>()


        AppLog.printLog("RequestMap", Gson().toJson(map))
        (context as BaseActivity).showDialog()
        // The arguments go in the order id, countryCode, ticketNo, name, emailID, remarks, which
        // differs from this method's parameter order.
        apiInterfaceWeb!!.pushCRMDealUpdate(id, countryCode, ticketNo, name, emailID, remarks)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError(DealUpdateErrorConsumer(context))
                .subscribe(DealUpdateSuccessConsumer(context, data), DealUpdateThrowableConsumer)


        return data
    }

    /**
     * Sends a deal-add request and publishes the raw response string through the returned
     * LiveData.
     */
    fun pushCRMDealADD(context: Context, mobile: String, name: String, emailID: String, countryCode: String, remarks: String, id: String): MutableLiveData<String> {

        val data = MutableLiveData<String>()

        val map = HashMap<String, String>()


        AppLog.printLog("RequestMap", Gson().toJson(map))
        (context as BaseActivity).showDialog()
        // The request carries only id, countryCode, mobile and name, in that order.
        apiInterfaceWeb!!.pushCRMDealADD(id, countryCode, mobile, name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError(DealAddErrorConsumer(context))
                .subscribe(DealAddSuccessConsumer(context, data), DealAddThrowableConsumer)


        return data
    }


}
