/*
 * Exposes network requests for product registration, service requests, complaint timelines,
 * merchant details, pincodes and addresses to the UI as LiveData, handing each request to a
 * repository obtained through getInstance. Each request method follows the same path: it makes
 * sure its backing field holds a LiveData, then checks connectivity. When online, it replaces that
 * field with the LiveData the repository returns; when offline, it shows a RetryDialog instead of
 * calling the repository. Several methods share one field, so the field holds only the object from
 * the latest call, while earlier callers keep observing the object they were given. init must run
 * with a Context before any request method, since each of them reads mContext.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.tallalia.ApiClient.ApiRepository.AddMerchantDetailRepository
import com.tallalia.ApiClient.ApiRepository.DeliveryRouteRepository
import com.tallalia.ApiClient.ApiRepository.PincodeDataRepository
import com.tallalia.ApiClient.ApiRepository.UserDetailRepository
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.ObjAreaPlannerForLocationNew
import com.tallalia.ApiClient.ApiResponseModels.PincodeDataResponse
import com.tallalia.ApiClient.ApiResponseModels.ProblemsListResponse
import com.tallalia.ApiClient.ApiResponseModels.SalePincodeReposne
import com.tallalia.ApiClient.ApiResponseModels.ServiceEnggResponse
import com.tallalia.ApiClient.ApiResponseModels.TrackRequestServiceResponse
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Utils.Utils.isConnected
import java.io.File

/**
 * As an AndroidViewModel it can reach the Application through getApplication. Some methods use
 * that for the connectivity check and others use mContext, while the repository calls and dialogs
 * use mContext in all methods.
 */
class ProductRequestViewModel(application: Application) : AndroidViewModel(application){

    /**
     * Set only by init. Because it is lateinit, any request method called before init throws
     * UninitializedPropertyAccessException when it reads this.
     */
    private lateinit var mContext: Context
    /**
     * Fetched anew on each online call of getAddUpdateAddressMulti, the only method that uses it.
     */
    private var mPincodeApiRepository:PincodeDataRepository? =null
    /**
     * Shared by getPickSalePincode and getPickSalePincodeArea, so whichever of them ran last
     * decides what this holds.
     */
    private var mSalePincodeLiveData: MutableLiveData<SalePincodeReposne>? =null
    /**
     * Used by addMerchantDetails only. Its offline branch leaves this unchanged, so an offline
     * call returns the object from the last online call, or the empty one created on first use.
     */
    private var mAddLiveData: MutableLiveData<CommonResponseModel>? =null
    private var mAddApiRepository:AddMerchantDetailRepository? =null
    private var mDRApiRepository:DeliveryRouteRepository? =null
    /**
     * Reassigned from UserDetailRepository().getInstance() before each online call that goes
     * through it.
     */
    private var mApiRepository:UserDetailRepository? =null
    /**
     * Shared by the upload, register, delete, add-request, add-timeline, accept and address
     * methods. Example: getRegisterProduct online stores A, then getDeleteRegisterProduct online
     * stores B; an observer of A never sees B's result, and a later offline call stores a fresh
     * empty C.
     */
    private var mLiveData: MutableLiveData<CommonResponseModel>? =null
    /**
     * Used only by getRegisterProductList. Like each single-method field from here down, an
     * offline call keeps the previous object and returns it again.
     */
    private var mListLiveData: MutableLiveData<ApiResponseModels.YourProductListResponse>? =null
    private var mServcieEnggData: MutableLiveData<ServiceEnggResponse>? =null
    private var mPLLiveData: MutableLiveData<ProblemsListResponse>? =null
    private var mTRSLiveData: MutableLiveData<TrackRequestServiceResponse>? =null
    private var mTLLiveData: MutableLiveData<ApiResponseModels.ComplaintTimelineResponse>? =null
    private var mTSDLiveData: MutableLiveData<ApiResponseModels.TrackServiceDetailsResponse>? =null
    private var mSNLiveData: MutableLiveData<ApiResponseModels.SerialKeyResponse>? =null
    private var mCRLiveData: MutableLiveData<ApiResponseModels.CancelRescheduleReason>? =null

    /**
     * Must run before any other method; the Context it stores is passed to the repositories and
     * used to build RetryDialog.
     */
    fun init(context: Context) {
        this.mContext = context
    }

    /**
     * Sends the file with the token through UserDetailRepository and returns that repository's
     * LiveData, which also becomes the shared mLiveData.
     */
    fun getUploadImageUrl(authToken: String, file: File): MutableLiveData<CommonResponseModel>? {
        // Offline, the method returns a new, empty LiveData.
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        // Connectivity is checked against the Application here, while the repository call and
        // dialog below use mContext.
        val isConnect = Utils.isConnected(getApplication<Application>())
        if (isConnect) {
            mApiRepository = UserDetailRepository().getInstance()
            mLiveData = mApiRepository!!.getUploadImageUrl(
                mContext,authToken,file
            )
        } else {
            mLiveData = MutableLiveData()
            // The retry button only dismisses the dialog; no request is sent again from here.
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mLiveData
    }

    /**
     * Passes mContext, the token and each argument in declared order to addMerchantDetailsCom. The
     * arguments are positional and most are Strings, so swapping two still compiles; the parameter
     * list and the call must stay aligned.
     */
    fun addMerchantDetails(
        authToken: String,
        mPinModel: PincodeDataResponse.Response,
        objAreaPlanner: ArrayList<ObjAreaPlannerForLocationNew>,
        contactMobileCode: String?,
        contactMobile: String?,
        mLat:String?,
        mLong:String?,
        mAccuracy:String?,
        groupName:String,
        groupTBSr:String,
        groupType:String,
        businessName:String,
        addressLin1:String,
        addressLin2:String,
        AliasName:String,
        contactGender:String,
        partyLandmark:String,
        contactName:String,
        contactEmail:String,
        contactDesignation:String,
        contactDOB:String,
        contactDOA:String,
        userID:String,
        deliveryRouteSr:String,
        sr:String,
        contactSr:String,
        leadStatus:String,
        pincodeAllocationAreaTBSr:String,
        divisionSr:String,
        divisionName:String,
        assignEmployeeErpID:String,
        leadStatusStr:String,
        deliveryRouteName:String,
        assignEmployeeName:String,
        allocationArea:String,
        refByErpID:String,
        partyRefByErpIdName:String,
        cBy:String,
        erpName:String,
        GST:String,
        PAN:String,
        contactAadhar:String,
        contactPhone:String,
        myCompanyGroupType:String,
        myCompanyName:String,
        myCompanySr:String,
        mDistance:String,
        addressLabel:String,

        ): MutableLiveData<CommonResponseModel>? {

        if (mAddLiveData == null) {
            mAddLiveData = MutableLiveData()
        }
        // Connectivity here is checked with mContext, not the Application.
        if (isConnected(mContext)) {
            mAddApiRepository = AddMerchantDetailRepository().getInstance()
            mAddLiveData = mAddApiRepository!!.addMerchantDetailsCom(

                mContext,
                authToken,
                mPinModel,
                objAreaPlanner,
                contactMobileCode,
                contactMobile,
                mLat,
                mLong,
                mAccuracy,
                groupName,
                groupTBSr,
                groupType,
                businessName,
                addressLin1,
                addressLin2,
                AliasName,
                contactGender,
                partyLandmark,
                contactName,
                contactEmail,
                contactDesignation,
                contactDOB,
                contactDOA,
                userID,
                deliveryRouteSr,
                sr,
                contactSr,
                leadStatus,
                pincodeAllocationAreaTBSr,
                divisionSr,
                divisionName,
                assignEmployeeErpID,
                leadStatusStr,
                deliveryRouteName,
                assignEmployeeName,
                allocationArea,
                refByErpID,
                partyRefByErpIdName,
                cBy,
                erpName,
                GST,
                PAN,
                contactAadhar,
                contactPhone,
                myCompanyGroupType,
                myCompanyName,
                myCompanySr,
                mDistance,
                addressLabel

            )
        } else {
            // Unlike the mLiveData methods, the offline branch does not replace mAddLiveData, so
            // the caller gets back whatever the last online call stored.
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mAddLiveData
    }


    /**
     * Forwards all eight arguments unchanged to UserDetailRepository.getRegisterProduct and stores
     * the returned LiveData in the shared mLiveData.
     */
    fun getRegisterProduct(authToken: String,
                           userID: String,
                           partyAcTBSr: String,
                           addressSr: String,
                           itemTBSr: String,
                           itemSerialNo: String,
                           purDate: String,
                           imgUrl: String
    ): MutableLiveData<CommonResponseModel>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        val isConnect = isConnected(getApplication<Application>())
        if (isConnect) {
            mApiRepository = UserDetailRepository().getInstance()
            mLiveData = mApiRepository!!.getRegisterProduct(
                mContext,
                authToken,
                userID,
                partyAcTBSr,
                addressSr,
                itemTBSr,
                itemSerialNo,
                purDate,
                imgUrl
            )
        } else {
            // Offline, a fresh empty LiveData replaces the shared field, so an observer attached
            // to this call's result gets no value.
            mLiveData = MutableLiveData()
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mLiveData
    }

    /**
     * Forwards the token, user ID and objSrs unchanged. The result replaces the shared mLiveData,
     * so the ViewModel no longer references any LiveData handed out earlier by another mLiveData
     * method.
     */
    fun getDeleteRegisterProduct(
        authToken: String,
        userID: String,
        objSrs: String
    ): MutableLiveData<CommonResponseModel>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        val isConnect = isConnected(getApplication<Application>())
        if (isConnect) {
            mApiRepository = UserDetailRepository().getInstance()
            mLiveData = mApiRepository!!.getDeleteRegisterProduct(
                mContext,
                authToken,
                userID,
                objSrs
            )
        } else {
            mLiveData = MutableLiveData()
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mLiveData
    }

    /**
     * Paged fetch in which index and pgSize stay Strings; they and showLoader are forwarded
     * unchanged, and this class only passes them on.
     */
    fun getRegisterProductList(authToken: String,
                              userID: String,
                              partyAcTBSr: String,
                              index: String,
                              pgSize: String,
                              showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.YourProductListResponse>? {

        if (mListLiveData == null) {
            mListLiveData = MutableLiveData()
        }
        val isConnect = isConnected(getApplication<Application>())
        if (isConnect) {
            mApiRepository = UserDetailRepository().getInstance()
            mListLiveData = mApiRepository!!.getRegisterProductList(
                mContext,
                authToken,
                userID,
                partyAcTBSr,
                index,
                pgSize,
                showLoader
            )
        } else {
            // Offline, mListLiveData is kept, so the caller gets the previous page's LiveData
            // again. A LiveData hands its latest value to a newly active observer, so that
            // observer may see the old page.
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mListLiveData
    }

    /**
     * Calls DeliveryRouteRepository.getPickSalePincode with authToken named and the rest
     * positional. Kotlin accepts this mix only because authToken sits in its own position.
     */
    fun getPickSalePincode(
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        groupType:String,
        showLoader: Boolean
    ): MutableLiveData<SalePincodeReposne>? {
        // Offline, this returns a new LiveData that holds no value.
        if (mSalePincodeLiveData == null) {
            mSalePincodeLiveData = MutableLiveData()
        }
        // Connectivity here is checked with mContext.
        if (isConnected(mContext)) {
            mDRApiRepository = DeliveryRouteRepository().getInstance()
            mSalePincodeLiveData = mDRApiRepository!!.getPickSalePincode(
                mContext,
                authToken = authToken,
                index,
                pgSize,
                searchTxt,
                groupType,
                showLoader
            )
        } else {
            // Replacing the shared field also drops this ViewModel's reference to any result from
            // getPickSalePincodeArea.
            mSalePincodeLiveData = MutableLiveData()
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mSalePincodeLiveData
    }


    /**
     * Same flow as getPickSalePincode but calls getPickSalePincodeArea. Both write
     * mSalePincodeLiveData, so calling one after the other leaves only the second's LiveData in
     * the field.
     */
    fun getPickSalePincodeArea(
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        groupType:String,
        showLoader: Boolean
    ): MutableLiveData<SalePincodeReposne>? {
        if (mSalePincodeLiveData == null) {
            mSalePincodeLiveData = MutableLiveData()
        }
        if (isConnected(mContext)) {
            mDRApiRepository = DeliveryRouteRepository().getInstance()
            mSalePincodeLiveData = mDRApiRepository!!.getPickSalePincodeArea(
                mContext,
                authToken = authToken,
                index,
                pgSize,
                searchTxt,
                groupType,
                showLoader
            )
        } else {
            // Offline, this method's result is a new LiveData that receives nothing.
            mSalePincodeLiveData = MutableLiveData()
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mSalePincodeLiveData
    }

    /**
     * srchTxt and pgSize are forwarded after the named authToken and userID; no page index is
     * passed here.
     */
    fun getServiceList(
        authToken: String, userID: String,srchTxt:String,
        pgSize:String, showLoader: Boolean
    ): MutableLiveData<ServiceEnggResponse>? {

        if (mServcieEnggData == null) {
            mServcieEnggData = MutableLiveData()
        }
        if (isConnected(getApplication<Application>())) {
            mApiRepository = UserDetailRepository().getInstance()
            mServcieEnggData = mApiRepository!!.getServiceList(
                mContext, authToken = authToken, userID = userID,srchTxt,pgSize,showLoader
            )
        } else {
            // Offline, the previous mServcieEnggData is returned again, or the empty one made
            // above on the first call.
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mServcieEnggData
    }

    /**
     * Fetches a page of problems for the user, with index and pgSize forwarded as given.
     */
    fun getProblemList(
        authToken: String, userID: String,index:String,
        pgSize:String, showLoader: Boolean
    ): MutableLiveData<ProblemsListResponse>? {

        if (mPLLiveData == null) {
            mPLLiveData = MutableLiveData()
        }
        if (isConnected(getApplication<Application>())) {
            mApiRepository = UserDetailRepository().getInstance()
            mPLLiveData = mApiRepository!!.getProblemList(
                mContext, authToken = authToken, userID = userID,index,pgSize,showLoader
            )
        } else {
            // Offline, mPLLiveData is not replaced.
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mPLLiveData
    }

    /**
     * Sends the request for the product in mModel with visit date and slot, problem, images,
     * mobile and assignee. All but mModel and mImgList are Strings passed positionally, so the
     * order must match the repository method.
     */
    fun getAddRequestService(
        authToken: String, userID: String, visitDate:String,
        discription:String,visitSlot:String, problem:String, problemSr:String,
            mModel:ApiResponseModels.YourProductListResponse.Response.ObjLst,  mImgList:ArrayList<String>, mobile:String,
        assignTo:String,assignToName:String
    ): MutableLiveData<CommonResponseModel>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        val isConnect = isConnected(getApplication<Application>())
        if (isConnect) {
            mApiRepository = UserDetailRepository().getInstance()
            mLiveData = mApiRepository!!.getAddRequestService(
                mContext,authToken,userID,visitDate,discription,visitSlot,problem,problemSr,mModel,mImgList,mobile,assignTo,assignToName
            )
        } else {
            // Offline, a fresh empty LiveData replaces the shared mLiveData.
            mLiveData = MutableLiveData()
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mLiveData
    }


    /**
     * Filters by erpIDTxt, searchTxt and status with paging; all of these are forwarded unchanged.
     */
    fun getTrackRequestService(
        authToken: String, userID: String, index: String,pgSize:String,
        erpIDTxt:String,searchTxt:String,status:String, showLoader: Boolean
    ): MutableLiveData<TrackRequestServiceResponse>? {

        if (mTRSLiveData == null) {
            mTRSLiveData = MutableLiveData()
        }
        if (isConnected(getApplication<Application>())) {
            mApiRepository = UserDetailRepository().getInstance()
            mTRSLiveData = mApiRepository!!.getTrackRequestService(
                mContext, authToken = authToken,userID, index,pgSize,erpIDTxt,searchTxt,status,showLoader
            )
        } else {
            // Offline, mTRSLiveData keeps the earlier result.
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mTRSLiveData
    }


    /**
     * Fetches a page of timeline entries for requestID.
     */
    fun getComplaintTimeLine(
        authToken: String, userID: String, requestID:String,
        index:String,pgSize:String, showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.ComplaintTimelineResponse>? {

        if (mTLLiveData == null) {
            mTLLiveData = MutableLiveData()
        }
        if (isConnected(getApplication<Application>())) {
            mApiRepository = UserDetailRepository().getInstance()
            mTLLiveData = mApiRepository!!.getComplaintTimeLine(
                mContext, authToken = authToken,userID, requestID,index,pgSize,showLoader
            )
        } else {
            // Offline, the previous timeline LiveData is returned again, even if requestID
            // differs.
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mTLLiveData
    }


    /**
     * Posts remarks and a status for requestID. Its result is stored in the shared mLiveData, and
     * this method does not touch mTLLiveData.
     */
    fun addComplaintInTimeLine(
        authToken: String, userID: String, requestID:String,
        remarks:String,status:String, showLoader: Boolean
    ): MutableLiveData<CommonResponseModel>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        if (isConnected(getApplication<Application>())) {
            mApiRepository = UserDetailRepository().getInstance()
            mLiveData = mApiRepository!!.addComplaintInTimeLine(
                mContext, authToken = authToken,userID, requestID,remarks,status,showLoader
            )
        } else {
            // Offline, the shared field is replaced with an empty LiveData.
            mLiveData = MutableLiveData()
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mLiveData
    }


    /**
     * Fetches the details of one requestID.
     */
    fun getTrackServiceDetails(
        authToken: String, userID: String, requestID:String, showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.TrackServiceDetailsResponse>? {

        if (mTSDLiveData == null) {
            mTSDLiveData = MutableLiveData()
        }
        if (isConnected(getApplication<Application>())) {
            mApiRepository = UserDetailRepository().getInstance()
            mTSDLiveData = mApiRepository!!.getTrackServiceDetails(
                mContext, authToken = authToken,userID, requestID,showLoader
            )
        } else {
            // Offline, mTSDLiveData keeps the previous details, which may belong to a different
            // requestID.
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mTSDLiveData
    }


    /**
     * Sends status, remarks, happyCode and reason for requestID. Here status comes before
     * requestID, unlike addComplaintInTimeLine, so call sites must watch the order.
     */
    fun getAcceptRequestService(
        authToken: String, userID: String, status:String,requestID:String,
        remarks:String,happyCode:String,reason:String, showLoader: Boolean
    ): MutableLiveData<CommonResponseModel>? {

        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        if (isConnected(getApplication<Application>())) {
            mApiRepository = UserDetailRepository().getInstance()
            mLiveData = mApiRepository!!.getAcceptRequestService(
                mContext, authToken = authToken,userID, status,requestID,remarks,happyCode,reason,showLoader
            )
        } else {
            mLiveData = MutableLiveData()
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mLiveData
    }

    /**
     * Looks up serial keys that match searchTxt for the user.
     */
    fun  getProductSerialKey(
        authToken: String, userID: String, searchTxt:String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.SerialKeyResponse>? {

        if (mSNLiveData == null) {
            mSNLiveData = MutableLiveData()
        }
        if (isConnected(getApplication<Application>())) {
            mApiRepository = UserDetailRepository().getInstance()
            mSNLiveData = mApiRepository!!.getProductSerialKey(
                mContext, authToken = authToken,userID, searchTxt,showLoader
            )
        } else {
            // Offline, the last lookup's LiveData is returned again, even if searchTxt differs.
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mSNLiveData
    }

    /**
     * type, index, pgSize and searchTxt are forwarded positionally; unlike most methods, authToken
     * is not named here.
     */
    fun getCancelRescheduleReason(
        authToken: String,
        type: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CancelRescheduleReason>? {
        if (mCRLiveData == null) {
            mCRLiveData = MutableLiveData()
        }
        val isConnect = isConnected(getApplication<Application>())
        if (isConnect) {
            mApiRepository = UserDetailRepository().getInstance()
            mCRLiveData = mApiRepository!!.getCancelRescheduleReason(
                mContext, authToken, type, index, pgSize, searchTxt, showLoader
            )
        } else {
            // mCRLiveData is not replaced offline.
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mCRLiveData
    }

    /**
     * Sends an address to PincodeDataRepository.getAddUpdateAddressMulti. All parameters,
     * including both sr and mAddressSr, are forwarded in declared order, so the parameter list and
     * the call must stay aligned.
     */
    fun getAddUpdateAddressMulti(
        authToken: String, userID: String, sr: String,
        countrySr: String,
        countryName: String,
        stateSr: String,
        stateName: String,
        citySr: String,
        cityName: String,
        pincode: String,
        addressLin1: String,
        addressLin2: String,
        latitude: String,
        longitude: String,
        pincodeAllocationAreaTBSr: String,
        partyLandmark: String,
        accuracy: String,
        contactMobile: String,
        contactMobileCode: String,
        contactName:String,
        gstNo: String,
        addressLabel: String,
        addressTye: String,
        objAreaPlanner: ArrayList<ObjAreaPlannerForLocationNew>,
        mAddressSr: String
    ): MutableLiveData<CommonResponseModel>? {
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        // Connectivity here is checked with mContext.
        val isConnect = isConnected(mContext)
        if (isConnect) {
            mPincodeApiRepository = PincodeDataRepository().getInstance()
            mLiveData = mPincodeApiRepository!!.getAddUpdateAddressMulti(
                mContext, authToken, userID, sr,
                countrySr,
                countryName,
                stateSr,
                stateName,
                citySr,
                cityName,
                pincode,
                addressLin1,
                addressLin2,
                latitude,
                longitude,
                pincodeAllocationAreaTBSr,
                partyLandmark,
                accuracy,
                contactMobile,
                contactMobileCode,
                contactName,
                gstNo,
                addressLabel,
                addressTye,
                objAreaPlanner,
                mAddressSr
            )
        } else {
            // Offline, the shared mLiveData becomes a fresh empty LiveData.
            mLiveData = MutableLiveData()
            val retryDialog = RetryDialog(mContext, 1)
            retryDialog.setOnRetryButtonClickListener { retryDialog.dismiss() }
            retryDialog.show()
        }
        return mLiveData
    }
}
