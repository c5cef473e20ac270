/*
 * Wraps the open-deal screen's network calls and hands their results back as LiveData. Each
 * request method first makes sure its backing field holds an object. If the device is online, it
 * swaps in the LiveData returned by a repository. If offline, it shows a retry dialog and returns
 * the object it already holds. init must run first, because it sets the lateinit context that
 * every request method reads, and it opens the Room login data. Several methods share one backing
 * field, so that field points at the LiveData from whichever of them last ran online.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.example.android.roomwordssample.LoginDetailRepositoryDb
import com.tallalia.ApiClient.ApiRepository.AddDealRepository
import com.tallalia.ApiClient.ApiRepository.CrmStageRepository
import com.tallalia.ApiClient.ApiRepository.LeadSourceListRepository
import com.tallalia.ApiClient.ApiRepository.OpenDealDetailRepository
import com.tallalia.ApiClient.ApiRepository.TimelineRepository
import com.tallalia.ApiClient.ApiRepository.UpdateCrmStageRepository
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.CrmStageResponse
import com.tallalia.ApiClient.ApiResponseModels.LeadSourceResponse
import com.tallalia.ApiClient.ApiResponseModels.OpenDealDetailResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.ApiClient.ApiResponseModels.TimelineApiResponse
import com.tallalia.Room.CanDatabase
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Utils.forwardOnce

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class OpenDealDetailViewModel (application: Application) : AndroidViewModel(application) {
    /**
     * Starts null. Each request method creates an empty holder on first use, then replaces it with
     * the repository's LiveData whenever the call is made online.
     */
    private var mAddDealDetailLiveData: MutableLiveData<OpenDealDetailResponse>? = null
    private var mLeadSourceLiveData: MutableLiveData<LeadSourceResponse>? = null
    private var mStagesLiveData: MutableLiveData<CrmStageResponse>? = null
    /**
     * Shared by initUpdateCrmStages and addRemarksInDeal, so an online call to one replaces the
     * object the field held from the other.
     */
    private var mUpStagesLiveData: MutableLiveData<CommonResponseModel>? = null
    /**
     * Shared by initUpdateProfileDetail, initUpdateValue and initUpdateClosure.
     */
    private var mCommonLiveData: MutableLiveData<CommonResponseModel>? = null
    /**
     * Shared by initDropDeal and initDeleteDeal.
     */
    private var mDropDeletDealDealLiveData: MutableLiveData<CommonResponseModel>? = null
    private var mTimelineLiveData: MutableLiveData<TimelineApiResponse>? = null
    /**
     * Repository fields are reassigned from getInstance() on each online call and read only right
     * after, so they carry nothing between calls here.
     */
    private var mApiDealDetailRepository: OpenDealDetailRepository? = null
    private var mApiLeadSourceRepo: LeadSourceListRepository? = null
    private var mApiStagesRepo: CrmStageRepository? = null
    private var mApiUpStagesRepo: UpdateCrmStageRepository? = null
    private var mApiDropDeletDealRepository: AddDealRepository? = null
    private var mApiTimelinesRepo: TimelineRepository? = null
    /**
     * Set only by init. Any request method called before init throws, because this field is read
     * for the connectivity check before anything else happens.
     */
    private lateinit var mContext: Context
    /**
     * Null until init runs, then the LiveData returned by the login repository's getAllWords.
     */
    var mUserDetailDB: LiveData<ResponsePassword>?=null
    var mUserLoginRepository: LoginDetailRepositoryDb?=null

    private var parentJob = Job()
    /**
     * Although this is a getter, scope reads it only once, at construction, so scope stays bound
     * to this parentJob and the main dispatcher.
     */
    private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)

    /**
     * Cancelling parentJob cancels every coroutine started as a child of scope, so none outlives
     * the ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        parentJob.cancel()
    }

    /**
     * Call this once, before any request method. The context kept here is used for connectivity
     * checks, retry dialogs and every repository call.
     */
    fun init(context: Context){
        mContext=context
        // The database builder receives this ViewModel's scope, so anything it launches in that
        // scope stops when onCleared runs.
        val userDao = CanDatabase.getDatabase(mContext, scope).userLoginDataDao()
        mUserLoginRepository =  LoginDetailRepositoryDb(userDao)
        mUserDetailDB=mUserLoginRepository!!.getAllWords()
    }

    fun initLeadSourceList(index: String, pgSize:String, userId:String, searchTxt:String, authToken:String): MutableLiveData<LeadSourceResponse>? {

        // Guarantees a non-null object to return, and to capture for a retry, when the first call
        // happens offline.
        if (mLeadSourceLiveData == null)
            mLeadSourceLiveData = MutableLiveData()

        // Online and offline results differ. Online, the caller gets the repository's object.
        // Offline, it gets whatever the field already held.
        if (Utils.isConnected(mContext)) {
            mApiLeadSourceRepo =
                LeadSourceListRepository().getInstance()
            // The field now points at the repository's LiveData, not at the empty one created
            // above. A caller still observing an earlier returned object sees this result only if
            // the repository hands back that same object.
            mLeadSourceLiveData =mApiLeadSourceRepo!!.getLeadSource(mContext, index, pgSize, userId, searchTxt,  authToken)
        } else {
            // Each offline call builds and shows its own dialog.
            val retry = RetryDialog(mContext, 1)
            // Captured before the dialog opens, so the retry can deliver into the exact object
            // this call returns, even if another call replaces the field in the meantime.
            val holder = mLeadSourceLiveData
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                // The nested call checks connectivity again. If online, it returns a fresh
                // repository LiveData, which forwardOnce receives together with holder. If still
                // offline, it shows another dialog and returns the field, which is holder itself
                // unless some other call replaced it.
                forwardOnce(initLeadSourceList(index, pgSize, userId, searchTxt,  authToken), holder)
            })
            retry.show()
        }
        return mLeadSourceLiveData
    }
    /**
     * Offline, the retry button here only closes the dialog. The caller gets back the held
     * LiveData and no request is made.
     */
    fun initCrmStages(userId:String, authToken:String, showLoader:Boolean): MutableLiveData<CrmStageResponse>? {

        if (mStagesLiveData == null)
            mStagesLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiStagesRepo =
                CrmStageRepository().getInstance()
            // showLoader is passed straight to the repository; this class never reads it.
            mStagesLiveData =mApiStagesRepo!!.getCrmStage(mContext, userId, authToken,showLoader)
        } else {
            val retry = RetryDialog(mContext, 1)
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
            })
            retry.show()
        }
        return mStagesLiveData
    }

    /**
     * Writes its result into the field shared with addRemarksInDeal. All eleven values are passed
     * through as strings, without parsing or checks here.
     */
    fun initUpdateCrmStages(userId:String, authToken:String, dealProbability:String, remarks:String, sr:String, cRMTemplateTBSr:String, cRMTemplateStagesTBSr:String,
                            dealValue:String, probabilityAmt:String, dealTBType:String, wonDate:String): MutableLiveData<CommonResponseModel>? {

        if (mUpStagesLiveData == null)
            mUpStagesLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiUpStagesRepo =
                UpdateCrmStageRepository().getInstance()
            mUpStagesLiveData =mApiUpStagesRepo!!.getUpdateCrmStage(mContext, userId, authToken, dealProbability, remarks, sr, cRMTemplateTBSr, cRMTemplateStagesTBSr,
              dealValue, probabilityAmt, dealTBType, wonDate)
        } else {
            val retry = RetryDialog(mContext, 1)
            val holder = mUpStagesLiveData
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                forwardOnce(initUpdateCrmStages(userId, authToken, dealProbability, remarks, sr, cRMTemplateTBSr, cRMTemplateStagesTBSr,
                        dealValue, probabilityAmt, dealTBType, wonDate), holder)
            })
            retry.show()
        }
        return mUpStagesLiveData
    }

    /**
     * Follows the same connected or offline flow as initDeleteDeal and uses the same repository
     * and backing field.
     */
    fun initDropDeal(userId:String, authToken:String, isDrop:String, remarks:String, sr:String, dropDate:String, dropReasonTBSr:String): MutableLiveData<CommonResponseModel>? {

        if (mDropDeletDealDealLiveData == null)
            mDropDeletDealDealLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiDropDeletDealRepository =
                AddDealRepository().getInstance()
            mDropDeletDealDealLiveData =mApiDropDeletDealRepository!!.getDropDeal(mContext, userId, authToken, isDrop, remarks, sr, dropDate, dropReasonTBSr)
        } else {
            val retry = RetryDialog(mContext, 1)
            val holder = mDropDeletDealDealLiveData
            // Retry sends the drop request again and passes its result to the holder returned here.
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                forwardOnce(initDropDeal(userId, authToken, isDrop, remarks, sr, dropDate, dropReasonTBSr), holder)
            })
            retry.show()
        }
        return mDropDeletDealDealLiveData
    }

    /**
     * A delete made online replaces any drop result the shared field held. A pending drop retry
     * still delivers into the holder it captured.
     */
    fun initDeleteDeal(userId:String, authToken:String, sr:String): MutableLiveData<CommonResponseModel>? {

        if (mDropDeletDealDealLiveData == null)
            mDropDeletDealDealLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiDropDeletDealRepository =
                AddDealRepository().getInstance()
            mDropDeletDealDealLiveData =mApiDropDeletDealRepository!!.getDeleteDeal(mContext, userId, authToken,sr)
        } else {
            val retry = RetryDialog(mContext, 1)
            val holder = mDropDeletDealDealLiveData
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                forwardOnce(initDeleteDeal(userId, authToken, sr), holder)
            })
            retry.show()
        }
        return mDropDeletDealDealLiveData
    }

    /**
     * The only method backed by mAddDealDetailLiveData. Offline, the caller gets the same detail
     * object as before, so an observer keeps the last value it was given.
     */
    fun initDealDetail(authToken: String, userId: String, sr: String): MutableLiveData<OpenDealDetailResponse>? {

        if (mAddDealDetailLiveData == null)
            mAddDealDetailLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiDealDetailRepository =
                OpenDealDetailRepository().getInstance()
            mAddDealDetailLiveData =mApiDealDetailRepository!!.getDealDetails(mContext, authToken, userId, sr)
        } else {
            val retry = RetryDialog(mContext, 1)
            val holder = mAddDealDetailLiveData
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                forwardOnce(initDealDetail(authToken, userId, sr), holder)
            })
            retry.show()
        }
        return mAddDealDetailLiveData
    }

    /**
     * Shares mCommonLiveData with initUpdateValue and initUpdateClosure, so observe the object
     * each call returns rather than one returned by an earlier update.
     */
    fun initUpdateProfileDetail(authToken: String, userId: String, sr: String, designation: String, ContactPersonTBSr: String,
                                emailID: String, mobile: String, dealTBType: String, mobileCountry: String, personName: String): MutableLiveData<CommonResponseModel>? {

        if (mCommonLiveData == null)
            mCommonLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiDealDetailRepository =
                OpenDealDetailRepository().getInstance()
            mCommonLiveData =mApiDealDetailRepository!!.getUpdateProfileDetail(mContext, authToken, userId, sr, designation, ContactPersonTBSr, emailID, mobile,dealTBType, mobileCountry, personName)
        } else {
            val retry = RetryDialog(mContext, 1)
            val holder = mCommonLiveData
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                forwardOnce(initUpdateProfileDetail(authToken, userId, sr, designation, ContactPersonTBSr, emailID, mobile, dealTBType, mobileCountry, personName), holder)
            })
            retry.show()
        }
        return mCommonLiveData
    }
    /**
     * Online, this replaces mCommonLiveData. A retry still pending from another update method
     * keeps delivering into the holder it captured, not into this call's object.
     */
    fun initUpdateValue(authToken: String, userId: String, sr: String,
                        dealValue: String, dealProbability:String): MutableLiveData<CommonResponseModel>? {

        if (mCommonLiveData == null)
            mCommonLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiDealDetailRepository =
                OpenDealDetailRepository().getInstance()
            mCommonLiveData =mApiDealDetailRepository!!.getUpdateValue(mContext, authToken, userId, sr, dealValue, dealProbability)
        } else {
            val retry = RetryDialog(mContext, 1)
            val holder = mCommonLiveData
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                forwardOnce(initUpdateValue(authToken, userId, sr, dealValue, dealProbability), holder)
            })
            retry.show()
        }
        return mCommonLiveData
    }

    /**
     * Sends expectedClosure together with LeadSourceTBSr in a single getUpdateClosure request.
     * Both are passed through unchecked.
     */
    fun initUpdateClosure(authToken: String, userId: String, sr: String,
                        expectedClosure: String, LeadSourceTBSr:String): MutableLiveData<CommonResponseModel>? {

        if (mCommonLiveData == null)
            mCommonLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiDealDetailRepository =
                OpenDealDetailRepository().getInstance()
            mCommonLiveData =mApiDealDetailRepository!!.getUpdateClosure(mContext, authToken, userId, sr, expectedClosure, LeadSourceTBSr)
        } else {
            val retry = RetryDialog(mContext, 1)
            val holder = mCommonLiveData
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                forwardOnce(initUpdateClosure(authToken, userId, sr, expectedClosure, LeadSourceTBSr), holder)
            })
            retry.show()
        }
        return mCommonLiveData
    }

    /**
     * index and pgSize stay strings and go straight to the repository, so paging values are
     * neither parsed nor range-checked here.
     */
    fun initTimeline(authToken:String, userId:String, sr:String, updateStatusType:String, index:String, pgSize:String, showLoader:Boolean): MutableLiveData<TimelineApiResponse>? {

        if (mTimelineLiveData == null)
            mTimelineLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiTimelinesRepo =
                TimelineRepository().getInstance()
            // As in initCrmStages, showLoader is only forwarded to the repository.
            mTimelineLiveData =mApiTimelinesRepo!!.getDealTimeLine(mContext, authToken, userId, sr,updateStatusType, index, pgSize,showLoader)
        } else {
            val retry = RetryDialog(mContext, 1)
            val holder = mTimelineLiveData
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                forwardOnce(initTimeline(authToken, userId, sr, updateStatusType, index, pgSize,showLoader), holder)
            })
            retry.show()
        }
        return mTimelineLiveData
    }
    /**
     * Calls AddDealRepository like the drop and delete methods, but stores its result in
     * mUpStagesLiveData, which it shares with initUpdateCrmStages.
     */
    fun addRemarksInDeal(userId:String, authToken:String, remarks:String, sr:String): MutableLiveData<CommonResponseModel>? {

        if (mUpStagesLiveData == null)
            mUpStagesLiveData = MutableLiveData()

        if (Utils.isConnected(mContext)) {
            mApiDropDeletDealRepository =
                AddDealRepository().getInstance()
            mUpStagesLiveData =mApiDropDeletDealRepository!!.addRemarksInDeal(mContext, userId, authToken, remarks, sr)
        } else {
            val retry = RetryDialog(mContext, 1)
            val holder = mUpStagesLiveData
            // Retry sends the remark again and passes its result to the holder returned here.
            retry.setOnRetryButtonClickListener(View.OnClickListener {
                retry.dismiss()
                forwardOnce(addRemarksInDeal(userId, authToken, remarks, sr), holder)
            })
            retry.show()
        }
        return mUpStagesLiveData
    }
}
