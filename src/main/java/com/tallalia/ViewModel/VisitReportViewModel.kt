/*
 * Connects screens to two repositories. Notification, CRM form, report history and lead requests
 * go through VisitReportsRepository, and visit-plan requests go through VisitPlanRepository. Every
 * request method follows one pattern: create its LiveData field if it is missing, check
 * connectivity, then either replace the field with the LiveData the repository returns or, when
 * offline, show a message and return the existing field. init must run before any request, because
 * every path reads mContext. Between methods, the only shared state is the context and the
 * LiveData fields, and both submit methods use the same field.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.tallalia.ApiClient.ApiRepository.VisitPlanRepository
import com.tallalia.ApiClient.ApiRepository.VisitReportsRepository
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Utils.forwardOnce
import com.tallalia.Views.Base.BaseActivity

class VisitReportViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set only by init and declared lateinit, so any request made before init throws
     * UninitializedPropertyAccessException. The offline branches cast it to BaseActivity, so it
     * must be that activity rather than the Application context.
     */
    private lateinit var mContext: Context
    /**
     * Reassigned from VisitReportsRepository().getInstance() on every online call rather than kept
     * from the first one, and read with !! right after each assignment.
     */
    private var mApiRepository: VisitReportsRepository? = null
    /**
     * Each request type has one cached LiveData. An online call overwrites it with the
     * repository's object, so this class never moves observers attached to an earlier returned
     * instance onto the new one.
     */
    private var mListLiveData: MutableLiveData<ApiResponseModels.NotificationListResponse>? = null
    private var mCrmListLiveData: MutableLiveData<ApiResponseModels.CrmFormListReponse>? = null
    private var mCrmDetailLiveData: MutableLiveData<ApiResponseModels.CrmFormDetailReponse>? = null
    private var mCrmDetailNewLiveData: MutableLiveData<ApiResponseModels.CrmFormDetailsResponseNew>? = null
    /**
     * Written by both getCrmFormSubmit and getCrmFormSubmitNew, so whichever submit ran last
     * decides what this field holds.
     */
    private var mCrmSubmitLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    private var mCrmHistoryLiveData: MutableLiveData<ApiResponseModels.CrmVisitReportHistoryResponse>? = null
    private var mCrmHistoryDetailLiveData: MutableLiveData<ApiResponseModels.CrmHistoryDetailsResponse>? = null
    private var mLeadContactLiveData: MutableLiveData<ApiResponseModels.LeadLocationReponse>? = null
    /**
     * Call this with the hosting BaseActivity before any request. Calling it again replaces the
     * context used by later requests, toasts and dialogs.
     */
    fun init(context: Context){
        this.mContext = context
    }


    /**
     * Kept apart from mApiRepository, so visit-plan calls never change the report repository
     * reference.
     */
    private var mApiVisitPlanRepository: VisitPlanRepository? = null

    /**
     * Used only by the three visit-plan methods, so visit-plan calls never overwrite the report
     * fields above.
     */
    private var mVPAddLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    private var mVPgetLiveData: MutableLiveData<ApiResponseModels.VisitPlanListResponse>? = null
    private var mVPScheduledLiveData: MutableLiveData<ApiResponseModels.VisitScheduledResponse>? = null



    /**
     * Online, it returns the repository's LiveData, which also becomes mListLiveData. Offline, it
     * shows a retry dialog instead of a toast and returns the current field. On a first call that
     * field is the empty LiveData created just below, and it receives a value only through the
     * retry.
     */
    fun getNotificationList(authToken: String, userID: String,requestID: String): MutableLiveData<ApiResponseModels.NotificationListResponse>? {
        // Created here so the offline branch always has an object to return and to capture as the
        // retry target. The online branch discards it.
        if (mListLiveData == null) {
            mListLiveData = MutableLiveData()
        }

        if (Utils.isConnected(this.getApplication())) {
            this.mApiRepository = VisitReportsRepository().getInstance()

            mListLiveData = mApiRepository!!.getNotificationList(mContext, authToken, userID,requestID)
        } else {
            // Offline: offer a retry that repeats the same request
            val mRetryDialog = RetryDialog(mContext, 1)
            // Captured before the dialog shows, because a successful retry reassigns
            // mListLiveData, while held keeps pointing at the object this call returns. Example:
            // the first call is offline and returns L1; once online, the user taps retry, the
            // inner call sets the field to the repository's L2 and returns it, and forwardOnce
            // receives L2 and L1.
            val held = mListLiveData
            mRetryDialog.setOnRetryButtonClickListener(View.OnClickListener {
                mRetryDialog.dismiss()
                // Recursive call: if the device is still offline, it opens another retry dialog
                // and returns the current field again.
                forwardOnce(getNotificationList(authToken, userID,requestID), held)
            })
            mRetryDialog.show()
        }

        // The retry forwards its first result into the LiveData returned here, which the caller
        // holds.
        return mListLiveData
    }


    /**
     * The paging and filter arguments are passed through unchanged, and showDialog is only
     * forwarded to the repository. Offline, it returns the previous list object, or the empty one
     * created on first use, instead of null.
     */
    fun getCrmFormList(authToken: String, userID: String,index: String,pgSize: String,searchTxt: String,targetAudienceByPartyAcSr: String,formType: String,showDialog: Boolean): MutableLiveData<ApiResponseModels.CrmFormListReponse>? {
        if (mCrmListLiveData == null) {
            mCrmListLiveData = MutableLiveData()
        }

        if (Utils.isConnected(this.getApplication())) {
            this.mApiRepository = VisitReportsRepository().getInstance()

            mCrmListLiveData = mApiRepository!!.getCrmFormList(mContext, authToken, userID,index,pgSize,searchTxt,targetAudienceByPartyAcSr,formType,showDialog)
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        // Whatever the last online call stored, even if this call made no request.
        return mCrmListLiveData
    }

    /**
     * Uses its own field, separate from getCrmFormDetailsNew's, so the two detail response types
     * never replace each other's LiveData.
     */
    fun getCrmFormDetails(authToken: String, userID: String,sr: String,pgSize: String,showDialog: Boolean): MutableLiveData<ApiResponseModels.CrmFormDetailReponse>? {
        if (mCrmDetailLiveData == null) {
            mCrmDetailLiveData = MutableLiveData()
        }

        if (Utils.isConnected(this.getApplication())) {
            this.mApiRepository = VisitReportsRepository().getInstance()

            mCrmDetailLiveData = mApiRepository!!.getCrmFormDetails(mContext, authToken, userID,sr,pgSize,showDialog)
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mCrmDetailLiveData
    }

    /**
     * Same flow as getCrmFormDetails, but returns the newer detail model that getCrmFormSubmitNew
     * takes as its input.
     */
    fun getCrmFormDetailsNew(authToken: String, userID: String,sr: String,pgSize: String,showDialog: Boolean): MutableLiveData<ApiResponseModels.CrmFormDetailsResponseNew>? {
        if (mCrmDetailNewLiveData == null) {
            mCrmDetailNewLiveData = MutableLiveData()
        }

        if (Utils.isConnected(this.getApplication())) {
            this.mApiRepository = VisitReportsRepository().getInstance()

            mCrmDetailNewLiveData = mApiRepository!!.getCrmFormDetailsNew(mContext, authToken, userID,sr,pgSize,showDialog)
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mCrmDetailNewLiveData
    }

    @Throws(Exception::class)
    fun getCrmFormSubmit(authToken: String, mModel: ApiResponseModels.CrmFormDetailReponse.Response, partyAcAlias: String, customerAlias: String, latitude: String, longitude: String,accuracy: String,customerSr: String,customerName: String, showDialog: Boolean): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mCrmSubmitLiveData == null) {
            mCrmSubmitLiveData = MutableLiveData()
        }

        if (Utils.isConnected(this.getApplication())) {
            this.mApiRepository = VisitReportsRepository().getInstance()
            // Location, accuracy and customer values travel as strings exactly as received;
            // nothing here parses or checks them.
            mCrmSubmitLiveData = mApiRepository!!.getCrmFormSubmit(mContext, authToken, mModel,partyAcAlias,customerAlias,latitude,longitude,accuracy,customerSr,customerName,showDialog)

        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mCrmSubmitLiveData
    }


    /**
     * Same flow as getCrmFormSubmit, additionally forwarding mQList and distance, and it writes
     * the same shared submit field.
     */
    @Throws(Exception::class)
    fun getCrmFormSubmitNew(authToken: String, mModel: ApiResponseModels.CrmFormDetailsResponseNew.Response, partyAcAlias: String, customerAlias: String, latitude: String, longitude: String,accuracy:String,customerSr: String, customerName: String, mQList: java.util.ArrayList<ApiResponseModels.CrmFormDetailsResponseNew.Response.ObjGrp.ObjQue>, distance: String, showDialog: Boolean): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mCrmSubmitLiveData == null) {
            mCrmSubmitLiveData = MutableLiveData()
        }

        if (Utils.isConnected(this.getApplication())) {
            this.mApiRepository = VisitReportsRepository().getInstance()
            // The caller's mQList instance itself is passed on, not a copy made here.
            mCrmSubmitLiveData = mApiRepository!!.getCrmFormSubmitNew(mContext, authToken, mModel,partyAcAlias,customerAlias,latitude,longitude,accuracy,customerSr,customerName,mQList, distance,showDialog)

        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mCrmSubmitLiveData
    }



    /**
     * All filters, including the date range and isDownload, pass through as the given strings;
     * this method validates none of them.
     */
    fun getCrmReportHistory(authToken: String, pgSize: String,userID: String,index: String,isDownload: String, searchTxt: String, fromDate: String, toDate: String,partyID: String,formID: String,formType: String, showDialog: Boolean): MutableLiveData<ApiResponseModels.CrmVisitReportHistoryResponse>? {
        if (mCrmHistoryLiveData == null) {
            mCrmHistoryLiveData = MutableLiveData()
        }

        if (Utils.isConnected(this.getApplication())) {
            this.mApiRepository = VisitReportsRepository().getInstance()

            mCrmHistoryLiveData = mApiRepository!!.getCrmReportHistory(mContext, authToken, pgSize,userID,index,isDownload,searchTxt,fromDate,toDate,partyID,formID,formType,showDialog)
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mCrmHistoryLiveData
    }



    /**
     * Uses its own field, separate from the history list LiveData, so loading one detail leaves
     * the list object untouched.
     */
    fun getCrmReportHistoryDetails(authToken: String, userID: String,parentID: String,id: String, showDialog: Boolean): MutableLiveData<ApiResponseModels.CrmHistoryDetailsResponse>? {
        if (mCrmHistoryDetailLiveData == null) {
            mCrmHistoryDetailLiveData = MutableLiveData()
        }

        if (Utils.isConnected(this.getApplication())) {
            this.mApiRepository = VisitReportsRepository().getInstance()

            mCrmHistoryDetailLiveData = mApiRepository!!.getCrmReportHistoryDetails(mContext, authToken, parentID,userID,id,showDialog)
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mCrmHistoryDetailLiveData
    }


    /**
     * Offline, it returns the previous lead result object, so an observer already attached to it
     * gets no new value from this call.
     */
    fun getLeadDetailsWithContact(authToken: String, PartyACSr: String,userID: String,Type: String, showDialog: Boolean): MutableLiveData<ApiResponseModels.LeadLocationReponse>? {
        if (mLeadContactLiveData == null) {
            mLeadContactLiveData = MutableLiveData()
        }

        if (Utils.isConnected(this.getApplication())) {
            this.mApiRepository = VisitReportsRepository().getInstance()

            mLeadContactLiveData = mApiRepository!!.getLeadDetailsWithContact(mContext, authToken, PartyACSr,userID,Type,showDialog)
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mLeadContactLiveData
    }


    /**
     * The first of the visit-plan methods, which switch to VisitPlanRepository and its own
     * LiveData fields but keep the same connectivity check and offline toast.
     */
    fun addVisitPlan(authToken: String, accountID: String, _id: String, mList: ArrayList<ApiResponseModels.DotsView>, showDialog: Boolean): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mVPAddLiveData == null) {
            mVPAddLiveData = MutableLiveData()
        }

        if (Utils.isConnected(this.getApplication())) {
            this.mApiVisitPlanRepository = VisitPlanRepository().getInstance()

            mVPAddLiveData = mApiVisitPlanRepository!!.addVisitPlan(mContext, authToken, accountID, _id, mList, showDialog)
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mVPAddLiveData
    }

    /**
     * Only accountID selects the plans here; showDialog is forwarded to the repository as it
     * stands.
     */
    fun getVisitPlanList(authToken: String, accountID: String, showDialog: Boolean): MutableLiveData<ApiResponseModels.VisitPlanListResponse>? {
        if (mVPgetLiveData == null) {
            mVPgetLiveData = MutableLiveData()
        }

        if (Utils.isConnected(this.getApplication())) {
            this.mApiVisitPlanRepository = VisitPlanRepository().getInstance()

            mVPgetLiveData = mApiVisitPlanRepository!!.getVisitPlanList(mContext, authToken, accountID, showDialog)
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mVPgetLiveData
    }


    /**
     * fromDt and toDt go to the repository as given; this method checks neither their format nor
     * their order.
     */
    fun getScheduledVisitPlanList(authToken: String, accountID: String,fromDt:String,toDt:String, showDialog: Boolean): MutableLiveData<ApiResponseModels.VisitScheduledResponse>? {
        if (mVPScheduledLiveData == null) {
            mVPScheduledLiveData = MutableLiveData()
        }

        if (Utils.isConnected(this.getApplication())) {
            this.mApiVisitPlanRepository = VisitPlanRepository().getInstance()

            // Replaces the scheduled-plan field, so observers should attach to the object this
            // call returns.
            mVPScheduledLiveData = mApiVisitPlanRepository!!.getScheduledVisitPlanList(mContext, authToken, accountID,fromDt,toDt, showDialog)
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mVPScheduledLiveData
    }

}
