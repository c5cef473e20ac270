/*
 * Exposes the leave screens' server calls to the UI, each one handed to the repository obtained
 * from LeaveRepository().getInstance() and returned as MutableLiveData for the caller to observe.
 * init must be called first, because every request method reads mContext. Each method follows the
 * same path. It makes sure its holder field exists. If the device is connected it replaces that
 * field with the LiveData the repository returns. Otherwise it shows a RetryDialog and returns
 * whatever object the field already held. Several methods share one holder field, so their results
 * can arrive on the same LiveData object.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.belrara.plus.ApiClient.Request.LeaveTeamListRequest
import com.tallalia.ApiClient.ApiRepository.LeaveRepository
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils

/**
 * Holds one nullable LiveData field per response type rather than one per request, so methods
 * returning the same type reuse the same field.
 */
class LeaveViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set only by init. Any request method called before init throws
     * UninitializedPropertyAccessException, because each one passes mContext to the repository or
     * to RetryDialog.
     */
    private lateinit var mContext: Context
    private var mApiRepository: LeaveRepository? = null
    /**
     * Shared by getApplyLeaves, getUpdateLeaveStatus, getRemoveLeave and getAddComment. After one
     * of them runs while connected, the field points at that call's LiveData until another of the
     * four replaces it.
     */
    private var mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    /**
     * Shared by getTeamLeaves and getMyLeaves. An offline call to either returns the LiveData last
     * produced by whichever of the two ran successfully most recently.
     */
    private var mLLLiveData: MutableLiveData<ApiResponseModels.LeaveListResponse>? = null
    private var mLTLLiveData: MutableLiveData<ApiResponseModels.LeaveTimelineResponse>? = null
    private var mLCLiveData: MutableLiveData<ApiResponseModels.LeaveCountResponse>? = null
    private var mLeaveBanceData: MutableLiveData<ApiResponseModels.LeaveBalanceResponse>? = null
    private var mLeaveBanceLedgerData: MutableLiveData<ApiResponseModels.LeaveBalanceLedgerResponse>? = null
    private var mLTLiveData: MutableLiveData<ApiResponseModels.LeaveTypesListReponse>? = null

    /**
     * Stores the context later used for repository calls, for the connectivity check in
     * getTeamLeaves, and for building RetryDialog.
     */
    fun init(context: Context) {
        this.mContext = context
    }

    /**
     * Returns the ledger LiveData. When online it is the object created by the repository call.
     * When offline it is either an empty MutableLiveData created here on first use or the one left
     * by the previous online call.
     */
    fun getLeaveLedgerList(authToken: String, attandanceGroupID: String, userID: String, partyAcTBSr: String, fromDate: String, toDate: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.LeaveBalanceLedgerResponse>? {
        if (mLeaveBanceLedgerData == null) {
            mLeaveBanceLedgerData = MutableLiveData()
        }
        // The check runs against the application context from AndroidViewModel, not the mContext
        // passed to init.
        if (Utils.isConnected(getApplication())) {
            mApiRepository = LeaveRepository().getInstance()
            // Overwrites the field with the repository's object. The MutableLiveData created a few
            // lines above is therefore returned only on the offline path.
            mLeaveBanceLedgerData = mApiRepository!!.getLeaveLedgerList(mContext, authToken, attandanceGroupID, userID, partyAcTBSr, fromDate, toDate, showLoader)

        } else {
            // The retry listener only dismisses the dialog; the request is not issued again. The
            // caller still receives the held LiveData, which receives no value from this call.
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mRetryDialog.dismiss()
                }
            })
            mRetryDialog.show()
        }
        return mLeaveBanceLedgerData
    }

    /**
     * Same flow as getLeaveLedgerList, writing into mLTLiveData. The searchTxt and
     * underAttandanceGroupID arguments are forwarded unchanged to the repository.
     */
    fun getLeaveTypes(authToken: String, userID: String, partyAcTBSr: String, searchTxt: String, underAttandanceGroupID: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.LeaveTypesListReponse>? {
        if (mLTLiveData == null) {
            mLTLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = LeaveRepository().getInstance()
            mLTLiveData = mApiRepository!!.getLeaveTypes(mContext, authToken, userID, partyAcTBSr, searchTxt, underAttandanceGroupID, showLoader)

        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mRetryDialog.dismiss()
                }
            })
            mRetryDialog.show()
        }
        return mLTLiveData
    }

    /**
     * Same flow, writing into mLeaveBanceData. pgSize and index are passed as strings exactly as
     * given, with no paging arithmetic done here.
     */
    fun getLeaveBalance(authToken: String, pgSize: String, userID: String, partyAcTBSr: String, index: String, fromDate: String, toDate: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.LeaveBalanceResponse>? {
        if (mLeaveBanceData == null) {
            mLeaveBanceData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = LeaveRepository().getInstance()
            mLeaveBanceData = mApiRepository!!.getLeaveBalance(mContext, authToken, pgSize, userID, partyAcTBSr, index, fromDate, toDate, showLoader)

        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mRetryDialog.dismiss()
                }
            })
            mRetryDialog.show()
        }
        return mLeaveBanceData
    }

    /**
     * Uses the shared mLiveData. If the device is offline, the returned object may be the LiveData
     * from an earlier status update, removal or comment, so an observer can see that earlier
     * result.
     */
    fun getApplyLeaves(authToken: String, erpID: String, empErpID: String, leaveErpID: String, days: String, fromDt: String, remarks: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = LeaveRepository().getInstance()
            mLiveData = mApiRepository!!.getApplyLeaves(mContext, authToken, erpID, empErpID, leaveErpID, days, fromDt, remarks, showLoader)
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mRetryDialog.dismiss()
                }
            })
            mRetryDialog.show()
        }
        return mLiveData
    }

    /**
     * Unlike the other methods, this one checks connectivity with mContext rather than
     * getApplication(). The request body arrives prebuilt as LeaveTeamListRequest instead of as
     * separate strings.
     */
    fun getTeamLeaves(authToken: String, mRequest: LeaveTeamListRequest, showLoader: Boolean): MutableLiveData<ApiResponseModels.LeaveListResponse>? {
        if (mLLLiveData == null) {
            mLLLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiRepository = LeaveRepository().getInstance()
            // Replaces mLLLiveData. A later getMyLeaves call that goes online will replace it
            // again, so observers of this returned object stop receiving values from the field's
            // future assignments.
            mLLLiveData = mApiRepository!!.getTeamLeaves(mContext, authToken, mRequest, showLoader)
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mRetryDialog.dismiss()
                }
            })
            mRetryDialog.show()
        }
        return mLLLiveData
    }

    /**
     * Shares mLLLiveData with getTeamLeaves. For example, calling getTeamLeaves online and then
     * getMyLeaves offline returns the team-list LiveData.
     */
    fun getMyLeaves(authToken: String, index: String, pgSize: String, fromDt: String, status: String, toDt: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.LeaveListResponse>? {
        if (mLLLiveData == null) {
            mLLLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = LeaveRepository().getInstance()
            mLLLiveData = mApiRepository!!.getMyLeaves(mContext, authToken, index, pgSize, fromDt, status, toDt, showLoader)
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mRetryDialog.dismiss()
                }
            })
            mRetryDialog.show()
        }
        return mLLLiveData
    }

    /**
     * Uses the shared mLiveData. srs and remarks are forwarded as given; status is passed through
     * as a string without validation here.
     */
    fun getUpdateLeaveStatus(authToken: String, status: String, srs: String, remarks: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = LeaveRepository().getInstance()
            mLiveData = mApiRepository!!.getUpdateLeaveStatus(mContext, authToken, status, srs, remarks, showLoader)
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mRetryDialog.dismiss()
                }
            })
            mRetryDialog.show()
        }
        return mLiveData
    }

    /**
     * Same flow with mLTLLiveData. The _id, index and pgSize strings go straight to the
     * repository's timeline request.
     */
    fun getLeaveTimeline(authToken: String, _id: String, index: String, pgSize: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.LeaveTimelineResponse>? {
        if (mLTLLiveData == null) {
            mLTLLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = LeaveRepository().getInstance()
            mLTLLiveData = mApiRepository!!.getLeaveTimeline(mContext, authToken, _id, index, pgSize, showLoader)
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mRetryDialog.dismiss()
                }
            })
            mRetryDialog.show()
        }
        return mLTLLiveData
    }

    /**
     * Another writer of mLiveData. When connected, the returned object is the repository's
     * LiveData for this removal only.
     */
    fun getRemoveLeave(authToken: String, userID: String, srs: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = LeaveRepository().getInstance()
            mLiveData = mApiRepository!!.getRemoveLeave(mContext, authToken, userID, srs, showLoader)
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mRetryDialog.dismiss()
                }
            })
            mRetryDialog.show()
        }
        return mLiveData
    }

    /**
     * Also writes mLiveData. imgUrl and msg are passed unchanged, and an empty string is forwarded
     * as is.
     */
    fun getAddComment(authToken: String, erpID: String, imgUrl: String, msg: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = LeaveRepository().getInstance()
            mLiveData = mApiRepository!!.getAddComment(mContext, authToken, erpID, imgUrl, msg, showLoader)
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mRetryDialog.dismiss()
                }
            })
            mRetryDialog.show()
        }
        return mLiveData
    }

    /**
     * Uses mLCLiveData, which no other method touches. Offline calls therefore return either an
     * empty LiveData or the previous count result.
     */
    fun getLeaveCount(authToken: String, fromDt: String, toDt: String, accessRight: String, isMyLeave: String, showLoader: Boolean): MutableLiveData<ApiResponseModels.LeaveCountResponse>? {
        if (mLCLiveData == null) {
            mLCLiveData = MutableLiveData()
        }
        if (Utils.isConnected(getApplication())) {
            mApiRepository = LeaveRepository().getInstance()
            mLCLiveData = mApiRepository!!.getLeaveCount(mContext, authToken, fromDt, toDt, accessRight, isMyLeave, showLoader)
        } else {
            val mRetryDialog = RetryDialog(mContext, 1)
            mRetryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mRetryDialog.dismiss()
                }
            })
            mRetryDialog.show()
        }
        return mLCLiveData
    }
}
