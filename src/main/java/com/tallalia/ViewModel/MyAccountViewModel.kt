/*
 * Exposes account and profile operations to the UI, split between a local Room-backed login record
 * and remote calls made through repository singletons. init must run first, because it stores the
 * Context and builds the login repository that the database methods dereference with !!. Each
 * network method returns a MutableLiveData held in a field. When online, that field is replaced by
 * the repository's LiveData. When offline, a RetryDialog is shown and the existing field is
 * returned unchanged. Database writes run on viewModelScope with Dispatchers.IO and hand back
 * their Job.
 */
package com.tallalia.ViewModel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiRepository.OpenDealListRepository
import com.tallalia.ApiClient.ApiRepository.UpdateProfileRepository
import com.tallalia.ApiClient.ApiRepository.UserDetailRepository
import com.tallalia.ApiClient.ApiResponseModels.CommonResponse
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.GetAdreessListResponse
import com.tallalia.ApiClient.ApiResponseModels.LeadDetailsContactResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.ApiClient.ApiResponseModels.VerfyOtpResponse
import com.tallalia.ApiClient.ApiResponseModels.WalletBalanceResponse
import com.tallalia.Room.CanDatabase
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Utils.forwardOnce
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class MyAccountViewModel(application: Application) : AndroidViewModel(application) {
    @SuppressLint("StaticFieldLeak")
    private lateinit var mContext: Context
    private var mApiRepository: UpdateProfileRepository? = null
    private var mLiveData: MutableLiveData<CommonResponseModel>? = null
    private var mLiveDataCommon: MutableLiveData<CommonResponse>? = null
    private var mAddressLiveData: MutableLiveData<VerfyOtpResponse>? = null
    private var mApiAddressRepository: UserDetailRepository? = null
    /**
     * Shared by all three OTP methods, so each OTP call replaces the LiveData that the previous
     * OTP call returned.
     */
    private var mLiveDataOtp: MutableLiveData<WalletBalanceResponse>? = null
    private var mLeadContactLiveData: MutableLiveData<LeadDetailsContactResponse>? = null
    private var mCApiRepository: OpenDealListRepository? = null
    private var mMyAddressLiveData: MutableLiveData<GetAdreessListResponse>? = null

    //db
    var mUserLoginRepository: LoginDetailRepositoryDb? = null
    /**
     * Read-only stream of the stored login record, set once in init from getAllWords.
     */
    var mUserDetailDB: LiveData<ResponsePassword>? = null

    /**
     * The getter below combines this job with the main dispatcher each time it is read, but the
     * scope is built once at construction from the value at that moment.
     */
    private var parentJob: CompletableJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * This scope is separate from viewModelScope and is only handed to the database builder in
     * init.
     */
    private val scope = CoroutineScope(coroutineContext)

    fun init(context: Context ) {

        mContext = context
        // Passing the ViewModel's own scope ties any coroutine the database builder launches to
        // parentJob.
        val userLoginDao = CanDatabase.getDatabase(mContext, scope).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(userLoginDao)
        mUserDetailDB = mUserLoginRepository!!.getAllWords()

    }

    //region Update user
    fun initUpdateUser(mData: ResponsePassword): Job {
        // Because the coroutine runs in viewModelScope, it is cancelled when the ViewModel is
        // cleared. The returned Job lets a caller join on it or cancel it before then.
        return viewModelScope.launch(Dispatchers.IO) {
            // Any exception from the update, including the NullPointerException thrown when init
            // was never called, is swallowed, and the Job still completes normally.
            try {
                mUserLoginRepository!!.updateUser(mData)
            } catch (e: Exception) {
            }
        }
    }

    //region Insert data
    fun initInsertUser(mData: ResponsePassword): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            try {
                // Delete and insert share one try block in one coroutine. The insert therefore
                // starts only after deleteUser returns, and it is skipped if deleteUser throws.
                mUserLoginRepository!!.deleteUser()
                mUserLoginRepository!!.insertUser(mData)
            } catch (e: Exception) {
            }
        }
    }

    //region Delete data
    fun deleteUser(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            try {
                mUserLoginRepository!!.deleteUser()
            } catch (e: Exception) {
            }
        }
    }
    fun checkSendOtpForPartner(
        authToken: String,
        countryCode: String,
        showDialog: Boolean,
        mobile: String,
        userID: String,
        corporateId: String
    ): MutableLiveData<WalletBalanceResponse>? {
        // This lazily created instance is what gets returned on the offline path. On the online
        // path it is discarded by the assignment below.
        if (mLiveDataOtp == null) {
            mLiveDataOtp = MutableLiveData()
        }
        // Connectivity is checked against the Application context here, while getUserDetail and
        // getAddressList check it against mContext.
        if (Utils.isConnected(getApplication())) {
            // The repository is obtained again on every call, and !! throws if getInstance returns
            // null.
            mApiRepository = UpdateProfileRepository().getInstance()!!
            mLiveDataOtp = mApiRepository!!.checkSendOtpForPartner(
                mContext,
                authToken,
                countryCode,
                showDialog,
                mobile,
                userID,
                corporateId
            )
        } else {
            val dialog = RetryDialog(mContext, 1)
            // The retry button only dismisses the dialog, so the offline caller receives the
            // unchanged LiveData and the request is not sent again.
            dialog.setOnRetryButtonClickListener(View.OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
        }
        return mLiveDataOtp
    }

    fun checkSendOtpForEnquiry(
        authToken: String,
        countryCode: String,
        showDialog: Boolean,
        mobile: String,
        userID: String
    ): MutableLiveData<WalletBalanceResponse>? {
        if (mLiveDataOtp == null) {
            mLiveDataOtp = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = UpdateProfileRepository().getInstance()!!
            // Writes into mLiveDataOtp, the same field used by the partner OTP and verify methods.
            mLiveDataOtp = mApiRepository!!.checkSendOtpForEnquiry(
                mContext,
                authToken,
                countryCode,
                showDialog,
                mobile,
                userID
            )
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
        }
        return mLiveDataOtp
    }

    fun checkVerifyOtp(
        authToken: String,
        mobile: String,
        showDialog: Boolean,
        otp: String,
        userID: String
    ): MutableLiveData<WalletBalanceResponse>? {
        if (mLiveDataOtp == null) {
            mLiveDataOtp = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = UpdateProfileRepository().getInstance()!!
            // The verify result also lands in mLiveDataOtp, so a UI still observing the send-OTP
            // LiveData does not see this result.
            mLiveDataOtp =
                mApiRepository!!.checkVerifyOtp(mContext, authToken, mobile, showDialog, otp, userID)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
        }
        return mLiveDataOtp
    }
    fun getUserDetail(authToken: String): MutableLiveData<VerfyOtpResponse>? {
        if (mAddressLiveData == null) {
            mAddressLiveData = MutableLiveData()
        }
        // Unlike the OTP methods, connectivity is checked with the stored Context, so init must
        // have run even for this check.
        if (Utils.isConnected(mContext)) {
            mApiAddressRepository = UserDetailRepository().getInstance()!!
            mAddressLiveData = mApiAddressRepository!!.getUserDetail(mContext, authToken)
        } else {
            // Captured before the dialog is shown, so the retry can still reach the LiveData
            // returned from this call after a later online call has replaced mAddressLiveData. For
            // example, the first call offline returns L1 and keeps target = L1. The retry, now
            // online, sets the field to the repository's L2, and L2 is then forwarded to L1.
            val target = mAddressLiveData
            val dialog = RetryDialog(mContext, 1)
            // If the device is still offline on retry, the nested call shows a new dialog and
            // captures the same L1 as its target, because the offline path never replaces the
            // field.
            dialog.setOnRetryButtonClickListener(View.OnClickListener {
                dialog.dismiss()
                // The retried call stores its result in mAddressLiveData, and that result is
                // passed on to the LiveData already returned to the first caller.
                forwardOnce(getUserDetail(authToken), target)
            })
            dialog.show()
        }
        return mAddressLiveData
    }
    fun getUpdateProfile(
        authToken: String,
        userId: String,
        name: String,
        gender: String,
        email: String,
        dob: String,
        doa: String,
        countryCode: String,
        mobile: String
    ): MutableLiveData<CommonResponseModel>? {
        // Shared by every profile update call, so a later call replaces the LiveData an earlier
        // caller received when that later call is online.
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = UpdateProfileRepository().getInstance()!!
            mLiveData = mApiRepository!!.getUpdateProfile(
                mContext,
                authToken,
                userId,
                name,
                gender,
                email,
                dob,
                doa,
                countryCode,
                mobile
            )
        } else {
            // Same capture as in getUserDetail. The retry rebuilds the request from the parameters
            // closed over here and forwards the result to the LiveData returned by this offline
            // call.
            val target = mLiveData
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener {
                dialog.dismiss()
                // Retry sends the profile fields again, and the result is passed on to the
                // LiveData already returned to the first caller.
                forwardOnce(
                    getUpdateProfile(
                        authToken,
                        userId,
                        name,
                        gender,
                        email,
                        dob,
                        doa,
                        countryCode,
                        mobile
                    ),
                    target
                )
            })
            dialog.show()
        }
        return mLiveData
    }

    fun getLeadDetailsWithContact(
        authToken: String,
        PartyACSr: String,
        userID: String,
        Type: String,
        showDialog: Boolean
    ): MutableLiveData<LeadDetailsContactResponse>? {
        if (mLeadContactLiveData == null) {
            mLeadContactLiveData = MutableLiveData()
        }
        // On success the field points at the OpenDealListRepository's LiveData, and the lazily
        // created instance above is dropped.
        if (Utils.isConnected(getApplication())) {
            mCApiRepository = OpenDealListRepository().getInstance()!!
            mLeadContactLiveData = mCApiRepository!!.getLeadDetailsWithContact(
                mContext,
                authToken,
                PartyACSr,
                userID,
                Type,
                showDialog
            )
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
        }
        return mLeadContactLiveData
    }

    fun getAddressList(
        authToken: String,
        userID: String
    ): MutableLiveData<GetAdreessListResponse>? {
        if (mMyAddressLiveData == null) {
            mMyAddressLiveData = MutableLiveData()
        }
        // Offline, the caller receives whatever mMyAddressLiveData already holds. That is a new
        // empty LiveData on the first call, or the result of the last online call.
        if (Utils.isConnected(mContext)) {
            mApiAddressRepository = UserDetailRepository().getInstance()!!
            // Reuses the same UserDetailRepository field as getUserDetail, so the two methods
            // overwrite each other's repository reference.
            mMyAddressLiveData = mApiAddressRepository!!.getAddressList(mContext, authToken, userID)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
        }
        return mMyAddressLiveData
    }
    fun initProfileImage(
        authToken: String,
        img: String,
        showDialog: Boolean
    ): MutableLiveData<CommonResponse>? {
        if (mLiveDataCommon == null) {
            mLiveDataCommon = MutableLiveData()
        }
        // No connectivity check is made here, so the request is handed to the repository even when
        // offline.
        mApiRepository = UpdateProfileRepository().getInstance()!!
        // This always overwrites mLiveDataCommon, so the instance created by the null check above
        // is never returned.
        mLiveDataCommon = mApiRepository!!.callProfileImage(mContext, authToken, img, showDialog)
        return mLiveDataCommon
    }
}
