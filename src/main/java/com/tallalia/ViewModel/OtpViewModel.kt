package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tallalia.ApiClient.ApiRepository.CheckNumberRepository
import com.tallalia.ApiClient.ApiRepository.SendOtpRepository
import com.tallalia.ApiClient.ApiRepository.VerifyOtpRepository
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.VerfyOtpResponse
import com.tallalia.ApiClient.ApiResponseModels.VerfyOtpResponsePartner
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Utils.forwardOnce

/**
 * OTP login (send, verify, partner verify), the login/logout audit entry and the enquiry-form
 * CRM deal. Each call returns the repository's LiveData, which gets the reply on the main thread.
 * Offline, the previous (or an empty) LiveData comes back and a RetryDialog is shown; its retry
 * runs the call again.
 */
class OtpViewModel(application: Application) : AndroidViewModel(application) {

    private lateinit var mContext: Context
    private var mSendOtpRepository: SendOtpRepository? = null
    private var mVerifyOtpRepository: VerifyOtpRepository? = null
    private var mCheckNumberRepository: CheckNumberRepository? = null
    private var mSendOtpLiveData: MutableLiveData<CommonResponseModel>? = null
    private var mVerifyOtpLiveData: MutableLiveData<VerfyOtpResponse>? = null
    private var mVerifyOtpPartnerLiveData: MutableLiveData<VerfyOtpResponsePartner>? = null
    private var mLoginLogoutLiveData: MutableLiveData<CommonResponseModel>? = null
    private var mDealLiveData: MutableLiveData<String>? = null

    /**
     * Must run before any API method. The repositories show their progress dialog on this
     * context, so it must be a BaseActivity.
     */
    fun init(context: Context) {
        mContext = context
    }

    /**
     * resend is "0" for the first OTP and "1" for a resend.
     */
    fun sendOtpApi(mobile: String, resend: String): MutableLiveData<CommonResponseModel>? {
        if (mSendOtpLiveData == null) {
            mSendOtpLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mSendOtpRepository = SendOtpRepository().getInstance()
            mSendOtpLiveData = mSendOtpRepository!!.sendOtp(mContext, mobile, resend)
        } else {
            val mTarget = mSendOtpLiveData
            showRetryDialog { forwardOnce(sendOtpApi(mobile, resend), mTarget) }
        }
        return mSendOtpLiveData
    }

    fun verifyOtpApi(
        mobile: String,
        otp: String,
        countryCode: String,
        countryName: String
    ): MutableLiveData<VerfyOtpResponse>? {
        if (mVerifyOtpLiveData == null) {
            mVerifyOtpLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mVerifyOtpRepository = VerifyOtpRepository().getInstance()
            // The repository takes the country name before the code.
            mVerifyOtpLiveData =
                mVerifyOtpRepository!!.verifyOtp(mContext, mobile, otp, countryName, countryCode)
        } else {
            val mTarget = mVerifyOtpLiveData
            showRetryDialog { forwardOnce(verifyOtpApi(mobile, otp, countryCode, countryName), mTarget) }
        }
        return mVerifyOtpLiveData
    }

    fun verifyOtpPartnerApi(
        mobile: String,
        otp: String,
        countryCode: String,
        countryName: String,
        email: String,
        corporateId: String
    ): MutableLiveData<VerfyOtpResponsePartner>? {
        if (mVerifyOtpPartnerLiveData == null) {
            mVerifyOtpPartnerLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mVerifyOtpRepository = VerifyOtpRepository().getInstance()
            mVerifyOtpPartnerLiveData = mVerifyOtpRepository!!.verifyPartnerOtp(
                mContext, mobile, otp, countryName, countryCode, email, corporateId
            )
        } else {
            val mTarget = mVerifyOtpPartnerLiveData
            showRetryDialog {
                forwardOnce(verifyOtpPartnerApi(mobile, otp, countryCode, countryName, email, corporateId), mTarget)
            }
        }
        return mVerifyOtpPartnerLiveData
    }

    /**
     * Login/logout audit entry: type "4" on login, "5" on logout, for the user's erpID.
     */
    fun getLoginLogout(
        authToken: String,
        type: String,
        userId: String
    ): MutableLiveData<CommonResponseModel>? {
        if (mLoginLogoutLiveData == null) {
            mLoginLogoutLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mCheckNumberRepository = CheckNumberRepository().getInstance()
            mLoginLogoutLiveData =
                mCheckNumberRepository!!.getLoginLogout(mContext, authToken, type, userId)
        } else {
            val mTarget = mLoginLogoutLiveData
            showRetryDialog { forwardOnce(getLoginLogout(authToken, type, userId), mTarget) }
        }
        return mLoginLogoutLiveData
    }

    /**
     * Adds the enquiry as a CRM deal; the reply is the raw text ("Success,<id>" on success).
     */
    fun pushCRMDealADD(
        mobile: String,
        name: String,
        emailID: String,
        countryCode: String,
        remarks: String,
        id: String
    ): MutableLiveData<String>? {
        if (mDealLiveData == null) {
            mDealLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mVerifyOtpRepository = VerifyOtpRepository().getInstance()
            mDealLiveData = mVerifyOtpRepository!!.pushCRMDealADD(
                mContext, mobile, name, emailID, countryCode, remarks, id
            )
        } else {
            val mTarget = mDealLiveData
            showRetryDialog { forwardOnce(pushCRMDealADD(mobile, name, emailID, countryCode, remarks, id), mTarget) }
        }
        return mDealLiveData
    }

    /**
     * Updates the CRM deal ticketNo made by pushCRMDealADD; the reply is the raw text.
     */
    fun pushCRMDealUpdate(
        ticketNo: String,
        name: String,
        emailID: String,
        countryCode: String,
        remarks: String,
        id: String
    ): MutableLiveData<String>? {
        if (mDealLiveData == null) {
            mDealLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mVerifyOtpRepository = VerifyOtpRepository().getInstance()
            mDealLiveData = mVerifyOtpRepository!!.pushCRMDealUpdate(
                mContext, ticketNo, name, emailID, countryCode, remarks, id
            )
        } else {
            val mTarget = mDealLiveData
            showRetryDialog { forwardOnce(pushCRMDealUpdate(ticketNo, name, emailID, countryCode, remarks, id), mTarget) }
        }
        return mDealLiveData
    }

    private fun showRetryDialog(retry: () -> Unit) {
        val mRetryDialog = RetryDialog(mContext, 1)
        mRetryDialog.setOnRetryButtonClickListener(View.OnClickListener {
            mRetryDialog.dismiss()
            retry()
        })
        mRetryDialog.show()
    }
}
