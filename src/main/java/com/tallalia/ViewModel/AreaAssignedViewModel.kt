/*
 * Gives screens LiveData for assigned areas and societies, merchant lists and assignment actions
 * by handing each request to a repository obtained through getInstance(). Every public method
 * follows one pattern: it creates its LiveData field if it is null and checks connectivity. If
 * connected, it replaces the field with the LiveData the repository returns; otherwise it shows a
 * RetryDialog whose button only dismisses it. init must run first because every method reads the
 * lateinit mContext. The four society and sales-person assignment actions share mASLiveData and
 * mApiRepository, so each call overwrites what the previous one stored.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tallalia.ApiClient.ApiRepository.AddMerchantDetailRepository
import com.tallalia.ApiClient.ApiRepository.AreaAssignedRepository
import com.tallalia.ApiClient.ApiRepository.MerchantListRepository
import com.tallalia.ApiClient.ApiRepository.SocietyAssignedRepository
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils

import java.util.ArrayList

/**
 * Holds no request state beyond the cached LiveData references below, so callers should observe
 * the object returned by each call rather than one fetched earlier.
 */
class AreaAssignedViewModel (application: Application) : AndroidViewModel(application) {

    /**
     * Set only by init; any method called before init throws UninitializedPropertyAccessException
     * when it reaches this field.
     */
    private lateinit var mContext: Context

    /**
     * Reassigned by getSocietyAssigned and by every assignment action, so it always holds the
     * repository from the most recent of those calls.
     */
    private var mApiRepository: SocietyAssignedRepository?=null
    /**
     * Shared result holder for getAssignSocietyToOnBoarded, its Multi variant, getAssignSalePerson
     * and getAssignMigrateZones.
     */
    private var mASLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel> ?= null

    private var mApiAreaRepository: AreaAssignedRepository?=null
    private var mAreaLiveData: MutableLiveData<ApiResponseModels.AreaAssignedResponse> ?= null

    private var mMerchantListApiRepository: MerchantListRepository?=null
    private var mMerchantListLiveData: MutableLiveData<ApiResponseModels.MerchantListResponse> ?= null

    private var mAddApiRepository: AddMerchantDetailRepository?=null
    private var mAELiveData: MutableLiveData<ApiResponseModels.AssignEmployeeResponse> ?= null

    /**
     * Backs getSocietyAssigned, kept apart from mAreaLiveData even though both carry
     * AreaAssignedResponse.
     */
    private var mLiveData: MutableLiveData<ApiResponseModels.AreaAssignedResponse> ?= null
    private var mMerchantDetailLiveData: MutableLiveData<ApiResponseModels.LeadLocationReponse> ?= null

    /**
     * Passes this context to the repositories and to RetryDialog, so it needs to be one that can
     * show a dialog when offline.
     */
    fun init(context: Context) {
        mContext = context
    }

    fun getAreaAssigned(authToken: String, index:String, pgSize:String, Type:String,
                        searchTxt:String, allocationTBSr:String, leadStatus:String,
                        showDialog : Boolean,
    ): MutableLiveData<ApiResponseModels.AreaAssignedResponse>? {
        // When connected, the field is replaced on the next branch, so this fresh instance is only
        // returned on an offline first call. A second offline call then returns that same empty
        // instance.
        if (mAreaLiveData == null)
            mAreaLiveData = MutableLiveData<ApiResponseModels.AreaAssignedResponse>()
        val application = getApplication<Application>()
        // Connectivity is checked against the Application, while the repository and dialog receive
        // mContext.
        if (Utils.isConnected(application)) {
            mApiAreaRepository = AreaAssignedRepository().getInstance()
            // Each connected call swaps in a new LiveData, so an observer attached to the object
            // from an earlier call will not see this request's result.
            mAreaLiveData = mApiAreaRepository!!.getAreaAssigned(mContext, authToken, index, pgSize,
                Type, searchTxt, allocationTBSr,leadStatus, showDialog)
        } else {
            val mDialog = RetryDialog(mContext, 1)
            // The retry button closes the dialog without re-issuing the request; the caller must
            // call this method again.
            mDialog.setOnRetryButtonClickListener { mDialog.dismiss() }
            mDialog.show()
        }
        return mAreaLiveData
    }

    fun getSocietyAssigned(authToken: String, index:String, pgSize:String, Type:String,
                        searchTxt:String, allocationAreaTBsr:String, leadStatus:String,
                        showDialog : Boolean,
    ): MutableLiveData<ApiResponseModels.AreaAssignedResponse>? {
        if (mLiveData == null)
            mLiveData = MutableLiveData<ApiResponseModels.AreaAssignedResponse>()
        val application = getApplication<Application>()
        // Same flow as getAreaAssigned but through SocietyAssignedRepository, with
        // allocationAreaTBsr in place of allocationTBSr.
        if (Utils.isConnected(application)) {
            mApiRepository = SocietyAssignedRepository().getInstance()
            mLiveData = mApiRepository!!.getSocietyAssigned(mContext, authToken,
                index, pgSize, Type, searchTxt, allocationAreaTBsr, leadStatus, showDialog)
        } else {
            val mDialog = RetryDialog(mContext, 1)
            mDialog.setOnRetryButtonClickListener { mDialog.dismiss() }
            mDialog.show()
        }
        return mLiveData
    }

    fun getAssignSocietyToOnBoarded(authToken: String, assignToPartyTBSr : String, assignGroupTBSr : String, allocationAreaTBsr : String)
    : MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        // The null check has no lasting effect, because both branches below assign a new LiveData
        // to mASLiveData.
        if (mASLiveData == null)
            mASLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()
        val application = getApplication<Application>()
        if (Utils.isConnected(application)){
            mApiRepository = SocietyAssignedRepository().getInstance()
            mASLiveData = mApiRepository!!.getAssignSocietyToOnBoarded(mContext, authToken, assignToPartyTBSr, assignGroupTBSr, allocationAreaTBsr)
        } else {
            // Unlike the list getters, the offline path always starts a fresh LiveData. A result
            // left by an earlier assignment call is therefore not returned as if it answered this
            // one.
            mASLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()
            val mDialog = RetryDialog(mContext, 1)
            mDialog.setOnRetryButtonClickListener { mDialog.dismiss() }
            mDialog.show()
        }
        return mASLiveData
    }

    /**
     * Takes a list of area identifiers in mList instead of the single allocationAreaTBsr used by
     * getAssignSocietyToOnBoarded.
     */
    fun getAssignSocietyToOnBoardedMulti(authToken: String, assignToPartyTBSr : String, assignGroupTBSr : String, mList : ArrayList<String>)
            : MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mASLiveData == null)
            mASLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()
        val application = getApplication<Application>()
        if (Utils.isConnected(application)){
            mApiRepository = SocietyAssignedRepository().getInstance()
            mASLiveData = mApiRepository!!.getAssignSocietyToOnBoardedMulti(mContext, authToken, assignToPartyTBSr, assignGroupTBSr, mList)
        } else {
            mASLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()
            val mDialog = RetryDialog(mContext, 1)
            mDialog.setOnRetryButtonClickListener { mDialog.dismiss() }
            mDialog.show()
        }
        return mASLiveData
    }

    /**
     * Sends the whole of mList to the repository in one request for the given assignToUserID.
     */
    fun getAssignSalePerson(authToken: String, assignToUserID : String, mList : ArrayList<String>)
            : MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mASLiveData == null)
            mASLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()
        val application = getApplication<Application>()
        if (Utils.isConnected(application)){
            mApiRepository = SocietyAssignedRepository().getInstance()
            mASLiveData = mApiRepository!!.getAssignSalePerson(mContext, authToken, assignToUserID, mList)
        } else {
            mASLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()
            val mDialog = RetryDialog(mContext, 1)
            mDialog.setOnRetryButtonClickListener { mDialog.dismiss() }
            mDialog.show()
        }
        return mASLiveData
    }

    /**
     * Migration takes the selected ObjAssgnLst entries together with parent and target area codes
     * and passes them straight to the repository in this order.
     */
    fun getAssignMigrateZones(authToken: String, mList: ArrayList<ApiResponseModels.AreaAssignedResponse.Response.ObjAssgnLst>, cBy : String,
                              allocationTBSr : String, isActive : String, parentAreaName : String, parentAreaCode : String,
                              underAreaCode : String, underAreaErpID : String
    ): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mASLiveData == null)
            mASLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()
        val application = getApplication<Application>()
        if (Utils.isConnected(application)){
            mApiRepository = SocietyAssignedRepository().getInstance()
            mASLiveData = mApiRepository!!.getAssignMigrateZones(mContext, authToken, mList, cBy, allocationTBSr, isActive, parentAreaName,
                parentAreaCode, underAreaCode, underAreaErpID)
        } else {
            // Offline, the caller gets an empty LiveData that this method never fills, so no
            // result reaches its observers.
            mASLiveData = MutableLiveData<ApiResponseModels.CommonResponseModel>()
            val mDialog = RetryDialog(mContext, 1)
            mDialog.setOnRetryButtonClickListener { mDialog.dismiss() }
            mDialog.show()
        }
        return mASLiveData
    }

    /**
     * showLoader comes first here, whereas the other getters take their dialog flag last, so
     * positional calls must follow this order.
     */
    fun getMerchantList(showLoader : Boolean,
        authToken: String, index: String, pgSize: String, searchTxt: String,
        partyType: String, deliveryRouteTBSr: String, sDt: String, allocationTBSr: String,
        blockSr: String, isSalesArea : String, groupTBSr : String, accountStatus : String,
        deliveryDate : String
    ): MutableLiveData<ApiResponseModels.MerchantListResponse>? {
        if (mMerchantListLiveData == null)
            mMerchantListLiveData = MutableLiveData<ApiResponseModels.MerchantListResponse>()
        // Checks connectivity with mContext rather than the Application used by the earlier
        // methods.
        if (Utils.isConnected(mContext)) {
            mMerchantListApiRepository = MerchantListRepository().getInstance()
            // The repository receives mContext and showLoader ahead of the request fields.
            mMerchantListLiveData = mMerchantListApiRepository!!.getMerchantList(
                mContext, showLoader, authToken, index, pgSize, searchTxt, partyType, deliveryRouteTBSr, sDt, allocationTBSr, blockSr, isSalesArea, groupTBSr, accountStatus,
                deliveryDate
            )
        } else {
            val mDialog = RetryDialog(mContext, 1)
            mDialog.setOnRetryButtonClickListener { mDialog.dismiss() }
            mDialog.show()
        }

        return mMerchantListLiveData
    }

    /**
     * Goes through AddMerchantDetailRepository and fills mAELiveData, which no other method
     * touches.
     */
    fun getAssignMerchantList(authToken: String, userID: String, allocationTBSr: String, showLoader : Boolean)
    : MutableLiveData<ApiResponseModels.AssignEmployeeResponse>? {
        if (mAELiveData == null)
            mAELiveData = MutableLiveData<ApiResponseModels.AssignEmployeeResponse>()
        if (Utils.isConnected(mContext)){
            mAddApiRepository = AddMerchantDetailRepository().getInstance()
            // The returned LiveData becomes mAELiveData; offline calls keep returning the last one
            // stored here.
            mAELiveData = mAddApiRepository!!.getAssignMerchantList(mContext, authToken, userID, allocationTBSr, showLoader)
        } else {
            val mDialog = RetryDialog(mContext, 1)
            mDialog.setOnRetryButtonClickListener { mDialog.dismiss() }
            mDialog.show()
        }
        return mAELiveData
    }

}
