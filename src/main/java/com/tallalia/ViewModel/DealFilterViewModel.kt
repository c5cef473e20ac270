/*
 * Serves a deal filter screen: it loads pages of lead sources and employees, loads CRM stages, and
 * transfers a deal to an assignee. Each goes through a repository whose LiveData is returned when
 * the device is connected. When offline, the lead source, employee and transfer requests show a
 * retry dialog that reruns the same method and forwards its result into the LiveData already given
 * to the first caller, while the stage request's dialog only closes. init must run first, because
 * every method reads the lateinit mContext, and it also exposes stored login details from Room.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiRepository.CrmStageRepository
import com.tallalia.ApiClient.ApiRepository.EmployeeListRepository
import com.tallalia.ApiClient.ApiRepository.LeadSourceListRepository
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.CrmStageResponse
import com.tallalia.ApiClient.ApiResponseModels.EmployeeListResponse
import com.tallalia.ApiClient.ApiResponseModels.LeadSourceResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Room.CanDatabase
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Utils.forwardOnce
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class DealFilterViewModel(application: Application) : AndroidViewModel(application){
    private lateinit var mContext: Context
    private var mApiRepository: LeadSourceListRepository? = null
    private var mEmpApiRepository: EmployeeListRepository? = null
    private var mLiveData: MutableLiveData<LeadSourceResponse>? = null
    private var mEmpLiveData: MutableLiveData<EmployeeListResponse>? = null
    var mUserLoginRepository : LoginDetailRepositoryDb ?  = null
    var mUserDetailDB :LiveData<ResponsePassword>?  = null
    /**
     * scope takes this Job with the Main dispatcher once at construction and is passed only to
     * CanDatabase.getDatabase in init.
     */
    private var parentJob: CompletableJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)
    /**
     * Holds the result of getTransferDeal, kept apart from the list LiveData fields so each
     * request type has its own cached object.
     */
    private var mCmLiveData: MutableLiveData<CommonResponseModel>? = null
    private var mStagesLiveData: MutableLiveData<CrmStageResponse>? = null

    private var mApiStagesRepo: CrmStageRepository? = null

    fun init(context: Context) {
        this.mContext = context
        val userDao = CanDatabase.getDatabase(mContext, scope).userLoginDataDao()
        mUserLoginRepository = LoginDetailRepositoryDb(userDao)
        mUserDetailDB = mUserLoginRepository!!.getAllWords()
    }

    /**
     * Returns the LiveData for one page of lead sources: the repository's object when online, or
     * the cached one when offline, which a later retry fills.
     */
    fun initLeadSource(index : String, pgSize : String, userId : String, searchTxt : String,authToken: String): MutableLiveData<LeadSourceResponse>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiRepository = LeadSourceListRepository().getInstance()
            mLiveData = mApiRepository!!.getLeadSource(mContext,index,pgSize,userId,searchTxt,authToken)
        } else {
            val rd = RetryDialog(mContext, 1)
            // pending pins the object this call returns. Example: offline, the call returns cached
            // LiveData A, so pending is A; the user reconnects and taps retry, the inner call
            // takes the online path, sets mLiveData to repository LiveData B and returns B, and
            // forwardOnce(B, A) runs. Reading mLiveData inside the lambda instead would give B,
            // not A.
            val pending = mLiveData
            rd.setOnRetryButtonClickListener {
                rd.dismiss()
                // Retrying calls this method again. That call re-checks the connection and shows a
                // new dialog if still offline, and its results are passed on to the first caller.
                forwardOnce(initLeadSource(index, pgSize, userId, searchTxt, authToken), pending)
            }
            rd.show()
        }

        return mLiveData
    }

    fun initEmployeeList(index: String,
                         pgSize: String,
                         userId: String,
                         searchTxt: String,
                         authToken: String): MutableLiveData<EmployeeListResponse>? {
        if (mEmpLiveData == null) {
            mEmpLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mEmpApiRepository = EmployeeListRepository().getInstance()
            mEmpLiveData = mEmpApiRepository!!.getEmployeeList(mContext,index, pgSize, userId, searchTxt,authToken)
        } else {
            val rd = RetryDialog(mContext, 1)
            val pending = mEmpLiveData
            rd.setOnRetryButtonClickListener {
                rd.dismiss()
                // Same retry as initLeadSource.
                forwardOnce(initEmployeeList(index, pgSize, userId, searchTxt, authToken), pending)
            }
            rd.show()
        }

        return mEmpLiveData
    }

    fun getTransferDeal(authToken: String, userID: String, enquiryID: String, assignTo: String, remarks: String): MutableLiveData<CommonResponseModel>? {
        if (mCmLiveData == null) {
            mCmLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            // The transfer also goes through EmployeeListRepository; each call takes getInstance
            // again and replaces the cached LiveData with the repository's new one.
            mEmpApiRepository = EmployeeListRepository().getInstance()
            mCmLiveData = mEmpApiRepository!!.getTransferDeal(mContext, authToken, userID, enquiryID, assignTo,remarks)
        } else {
            val rd = RetryDialog(mContext, 1)
            val pending = mCmLiveData
            rd.setOnRetryButtonClickListener {
                rd.dismiss()
                forwardOnce(getTransferDeal(authToken, userID, enquiryID, assignTo, remarks), pending)
            }
            rd.show()
        }

        return mCmLiveData
    }

    /**
     * showLoader is passed through to the repository unchanged.
     */
    fun initCrmStages(userId: String, authToken: String,showLoader:Boolean): MutableLiveData<CrmStageResponse>? {
        if (mStagesLiveData == null) {
            mStagesLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiStagesRepo = CrmStageRepository().getInstance()
            mStagesLiveData = mApiStagesRepo!!.getCrmStage(mContext,userId,authToken,showLoader)
        } else {
            // Unlike the other three requests, the retry here only dismisses the dialog, so no new
            // request is made and the returned LiveData gets no value from this call.
            val rd = RetryDialog(mContext, 1)
            rd.setOnRetryButtonClickListener {
                rd.dismiss()
            }
            rd.show()
        }

        return mStagesLiveData
    }

}
