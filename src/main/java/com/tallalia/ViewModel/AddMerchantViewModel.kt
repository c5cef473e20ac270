/*
 * Backs the lead and merchant screens in two ways: it runs a searchable country picker over a
 * Room-backed country table, and it forwards many server requests to repository objects, returning
 * LiveData for the screens to observe. Call init or initLoadList first so that mContext is set,
 * because every request method reads it; the picker also needs the two lists that initLoadList
 * creates. Each request method follows the same path: make sure its LiveData field exists, check
 * connectivity, then either replace the field with the repository's LiveData or show a RetryDialog
 * and return what the field already held. Several methods share one field, so a later call to one
 * of them replaces the LiveData that an earlier call to another returned.
 */
package com.tallalia.ViewModel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.android.roomwordssample.CountryRepository
import com.tallalia.Adapter.CountriesAdapter
import com.tallalia.ApiClient.ApiRepository.AddMerchantCheckNumberRepository
import com.tallalia.ApiClient.ApiRepository.AddMerchantDetailRepository
import com.tallalia.ApiClient.ApiRepository.BusinessGroupRepository
import com.tallalia.ApiClient.ApiRepository.CrmStageRepository
import com.tallalia.ApiClient.ApiRepository.DeliveryRouteRepository
import com.tallalia.ApiClient.ApiRepository.LeadTimelineRepository
import com.tallalia.ApiClient.ApiRepository.MerchantListRepository
import com.tallalia.ApiClient.ApiRepository.OrdersCountRepository
import com.tallalia.ApiClient.ApiRepository.PartyAreaAssignedRepository
import com.tallalia.ApiClient.ApiRepository.PincodeDataRepository
import com.tallalia.ApiClient.ApiRepository.UpdateLeadDetailsRepository
import com.tallalia.ApiClient.ApiRepository.VisitReportsRepository
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Room.CanDatabase
import com.tallalia.Room.CountrycodeTB
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.SelectCountryActivity
import com.tallalia.Views.Base.BaseActivity
import java.util.Locale

class AddMerchantViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Assigned only in the init block, from the Room DAO. It is the source of allCountry and is
     * not used by any request method.
     */
    private var mRepository: CountryRepository
    /**
     * Unfiltered copy of the countries last passed to setRecycleViewWithoutDialog. Every search
     * filters from this list, and clearing the search text restores mList from it.
     */
    private lateinit var mHoldList: ArrayList<CountrycodeTB>
    /**
     * The list currently shown in the picker, possibly filtered. Click positions index into it, so
     * it has to stay in step with what the adapter displays; each refilter refills it and then
     * hands it back to the adapter.
     */
    private lateinit var mList: ArrayList<CountrycodeTB>
    /**
     * Public lateinit set only by setRecycleViewWithoutDialog. Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: CountriesAdapter
    /**
     * Set by init or initLoadList. Every request method reads it, and some paths cast it to
     * SelectCountryActivity or BaseActivity, so the concrete type passed in matters.
     */
    private lateinit var mContext: Context

    /**
     * These repository fields are reassigned from getInstance on each connected call and are
     * dereferenced only on the line right after that. Nothing else reads them, so they hold no
     * state between calls.
     */
    private var mBusinessApiRepository: BusinessGroupRepository? = null
    private var mPincodeApiRepository: PincodeDataRepository? = null
    private var mDRApiRepository: DeliveryRouteRepository? = null
    private var mMerchantListApiRepository: MerchantListRepository? = null
    /**
     * Shared by getAttendanceStatusList, getDepartmentDesignationList, checkMobNumberForAddLead
     * and initCheckMobileNumber, each of which reassigns it before use.
     */
    private var mApiRepository: AddMerchantCheckNumberRepository? = null
    private var mAddApiRepository: AddMerchantDetailRepository? = null
    private var mApiStagesRepo: CrmStageRepository? = null
    private var mApiTimelinesRepo: LeadTimelineRepository? = null
    private var mApiDealDetailRepository: UpdateLeadDetailsRepository? = null
    private var mApiPartyAARepo: PartyAreaAssignedRepository? = null
    private var mApiOrdersCountRepo: OrdersCountRepository? = null
    private var mApiVRRepository: VisitReportsRepository? = null



    /**
     * Shared by addMerchantDetails, getAddVisitSchedule and getEditLeadLocation. Calling any of
     * them replaces the LiveData that an earlier call of another returned.
     */
    private var mAddLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    /**
     * Used only by initCheckMobileNumber.
     */
    private var mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    private var mPincodeLiveData: MutableLiveData<ApiResponseModels.PincodeDataResponse>? = null
    private var mBusinessLiveData: MutableLiveData<ApiResponseModels.BusinessGroupApiResponse>? = null
    /**
     * Shared by checkMobNumberForAddLead, getMerchantList and getRetailerMerchantList, all typed
     * as MerchantListResponse. A list fetch and a number check therefore overwrite each other's
     * field.
     */
    private var mMerchantListLiveData: MutableLiveData<ApiResponseModels.MerchantListResponse>? = null
    /**
     * Kept apart from mMerchantListLiveData, so the route-wise list never replaces the LiveData
     * handed out by the other merchant-list calls.
     */
    private var mMerchantListRWLiveData: MutableLiveData<ApiResponseModels.MerchantListResponse>? = null
    /**
     * Shared by getDeliveryRoute and getDeliveryRouteEmpWise; whichever ran last owns the field.
     */
    private var mDRLiveData: MutableLiveData<ApiResponseModels.DeliveryRouteReposne>? = null
    private var mMerchantDetailLiveData: MutableLiveData<ApiResponseModels.LeadLocationReponse>? = null
    private var mMerchantOrderListLiveData: MutableLiveData<ApiResponseModels.MerchantOrderListResponse>? = null
    private var mDropLiveData: MutableLiveData<ApiResponseModels.DropReasonResponse>? = null
    private var mCheckInLiveData: MutableLiveData<ApiResponseModels.CheckInPurposeResponse>? = null
    private var mStagesLiveData: MutableLiveData<ApiResponseModels.CrmStageResponse>? = null
    private var mTimelineLiveData: MutableLiveData<ApiResponseModels.TimelineApiResponse>? = null
    /**
     * Shared by initUpdateValue, initUpdateLeadStages, initDropLead, getCheckInLead and
     * addDeliveryRoute. Each of these resets it to a fresh empty LiveData when offline.
     */
    private var mCommonLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    private var mPlantLiveData: MutableLiveData<ApiResponseModels.PlantListResponse>? = null
    private var mPartyAALiveData: MutableLiveData<ApiResponseModels.PartyAssignedAreaResponse>? = null
    private var mSalePincodeLiveData: MutableLiveData<ApiResponseModels.SalePincodeReposne>? = null
    private var mOrdersCounLiveData: MutableLiveData<ApiResponseModels.OrdersCountResponse>? = null
    private var mPincodePlannerLiveData: MutableLiveData<ApiResponseModels.GetPincodePlannerResponse>? = null
    private var mPartnerContactLiveData: MutableLiveData<ApiResponseModels.PartnerDetailsContactResponse>? = null
    private var mLeadContactLiveData: MutableLiveData<ApiResponseModels.LeadDetailsContactResponse>? = null
    /**
     * Shared by getAssignMerchantList and getTeamEmpRights, which return the same response type.
     */
    private var mAELiveData: MutableLiveData<ApiResponseModels.AssignEmployeeResponse>? = null
    private var mAreaLiveData: MutableLiveData<ApiResponseModels.AreaAssignedResponse>? = null
    private var mSALiveData: MutableLiveData<ApiResponseModels.SearchAccountNameResponse>? = null
    /**
     * Shared by getPlannerDetailsFromPincodeAddCom and getPlannerDetailsFromPincode.
     */
    private var mPincodePlannerDetailsLiveData: MutableLiveData<ApiResponseModels.PlannerDetailsReposne>? = null
    private var mAttendanceStatusList: MutableLiveData<ApiResponseModels.AttendanceStatusResponse>? = null
    private var mDepartmentLiveData: MutableLiveData<ApiResponseModels.DepartmentDesignationResponse>? = null


    /**
     * Sets only the context. That is enough for the request methods, but
     * setRecycleViewWithoutDialog also needs mList and mHoldList, which only initLoadList creates.
     */
    fun init(context: Context) {
        mContext = context

    }

    /**
     * Must run before setRecycleViewWithoutDialog, because that method clears and fills these two
     * lateinit lists. Calling it again swaps in new empty lists; the watcher and click code read
     * the fields, so from then on they work on the new lists.
     */
    fun initLoadList(context: Context) {
        mContext = context
        mHoldList = ArrayList()
        mList = ArrayList()
    }

//  Get Attendance Status List Api Method
    fun getAttendanceStatusList(authToken: String,
                               userID: String,
                               searchTxt: String)
        : MutableLiveData<ApiResponseModels.AttendanceStatusResponse>? {
        // The empty LiveData made here is returned only when the device is offline. When
        // connected, the field is overwritten below, so this branch just keeps the first offline
        // return value non-null.
        if (mAttendanceStatusList == null) {
            mAttendanceStatusList = MutableLiveData()
        }
        // Connectivity is judged from mContext. When offline, no request is sent, and the value
        // returned is whatever the field already held: a fresh empty LiveData, or the one from the
        // last connected call still carrying its last value.
        if (Utils.isConnected(mContext)) {
            mApiRepository = AddMerchantCheckNumberRepository().getInstance()
            // The field is replaced by the repository's LiveData on every connected call.
            // Observers attached to an earlier return value stay on that old object and do not
            // receive this request's response.
            mAttendanceStatusList = mApiRepository!!.getAttendanceStatusList(mContext,
                authToken, userID, searchTxt)
        } else {
            // The retry button only closes the dialog. It sends nothing, so the user has to
            // trigger the screen action again to retry.
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        // Returns the field, not a local variable, so the caller gets whatever object the field
        // holds after the branch above.
        return mAttendanceStatusList
    }

//  Get Department Designation List Api Method
    fun getDepartmentDesignationList(authToken: String,
                                    userID: String,
                                    groupTypeStr: String,
                                    searchTxt: String)
        : MutableLiveData<ApiResponseModels.DepartmentDesignationResponse>? {
        // Follows the same create, check and replace steps as getAttendanceStatusList, writing
        // into its own field mDepartmentLiveData.
        if (mDepartmentLiveData == null) {
            mDepartmentLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiRepository = AddMerchantCheckNumberRepository().getInstance()
            // Arguments are positional, with groupTypeStr before searchTxt. Keep this order in
            // step with the repository method's signature.
            mDepartmentLiveData = mApiRepository!!.getDepartmentDesignationList(mContext,
                authToken, userID, groupTypeStr, searchTxt)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mDepartmentLiveData
    }

//     Check Mob No For Add Lead Api Method
    fun checkMobNumberForAddLead(authToken: String,
                                 code: String,
                                 number: String,
                                 userID: String
    )
            : MutableLiveData<ApiResponseModels.MerchantListResponse>? {
        // The field is shared with getMerchantList and getRetailerMerchantList, so checking a
        // number replaces whatever LiveData those list calls returned earlier.
        if (mMerchantListLiveData == null) {
            mMerchantListLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiRepository = AddMerchantCheckNumberRepository().getInstance()
            // Sends the code and number split apart, with userID last. The response type is a
            // merchant list, not the common response that initCheckMobileNumber returns.
            mMerchantListLiveData = mApiRepository!!.checkMobNumberForAddLead(mContext,
                authToken, code, number, userID)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mMerchantListLiveData
    }

    /**
     * Builds the country picker. It copies the given countries into both lists, attaches an
     * adapter whose click returns the choice to SelectCountryActivity, and filters on every text
     * change of editText. txtView is the label shown when no country matches. It requires
     * initLoadList to have run first.
     */
    fun setRecycleViewWithoutDialog(
        rvCountries: RecyclerView,
        editText: EditText,
        txtView: TextView,
        mDataList: ArrayList<CountrycodeTB>
    ) {
        // Clearing before addAll means a second call replaces the data instead of appending to it.
        // Both lists are separate ArrayLists, so changing mDataList afterwards does not change the
        // picker.
        mList.clear()
        mHoldList.clear()
        mList.addAll(mDataList)
        mHoldList.addAll(mDataList)
        // Uses mContext for the layout manager, so mContext should be the hosting activity here.
        rvCountries.layoutManager = LinearLayoutManager(mContext)
        // The adapter starts empty and is filled by addList further down. The click lambda
        // receives a position within the displayed list and reads mList at that position, so it
        // picks the right country only while mList matches what the adapter shows.
        mAdapter = CountriesAdapter(ArrayList()) { position: Int ->
            AppLog.printLog(Utils.decrypt(mList[position].countryName).toString())
            // The result intent carries the extras Status, mCountryName and mCountryCode. The
            // casts that follow throw ClassCastException unless mContext is a
            // SelectCountryActivity. The result code passed to setResult is 100.
            val intent = Intent()
            intent.putExtra("Status", "done")
            intent.putExtra("mCountryName", mList[position].countryName)
            intent.putExtra("mCountryCode", mList[position].code)
            (mContext as SelectCountryActivity).setResult(100, intent)
            (mContext as SelectCountryActivity).finish()
            (mContext as SelectCountryActivity).initActivityTransaction(BaseActivity.bottomToUp)
            // After the activity finishes, mList is restored to the full list, so the lists hold
            // no filter if this view model is reused.
            mList.clear()
            mList.addAll(mHoldList)
        }
        rvCountries.adapter = mAdapter
        // Hands the full list to the adapter once the adapter is attached to the RecyclerView.
        mAdapter.addList(mList)
        // Only afterTextChanged acts; the other two callbacks are empty. The listener is never
        // removed, so calling this method again on the same EditText adds another watcher.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text restores every country and skips searchCountry, so txtView keeps
                // whatever visibility the last search gave it.
                if (editText.text.toString().isEmpty()) {
                    mList.clear()
                    mList.addAll(mHoldList)
                    mAdapter.addList(mList)
                } else
                    searchCountry(
                        editText.text.toString().lowercase(Locale.getDefault()),
                        txtView
                    )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Rebuilds mList from mHoldList, keeping countries whose decrypted name begins with the search
     * text. For example, if the names decrypt to "India", "Indonesia" and "Iran", the text "ind"
     * keeps the first two. The caller lowercases the text first, and each name is lowercased here,
     * so matching ignores case.
     */
    private fun searchCountry(search: String, txtView: TextView) {
        mList.clear()
        for (country in mHoldList) {
            // Decrypts every name on every keystroke. The not-null assertion throws if
            // Utils.decrypt returns null for any entry. Only names that start with the search text
            // match; text found in the middle of a name does not.
            if (Utils.decrypt(country.countryName)!!.lowercase(Locale.getDefault()).startsWith(search)) {
                mList.add(country)
            }
        }
        // The adapter is given mList itself, so the shown list and the list the click handler
        // indexes into are the same list.
        mAdapter.addList(mList)
        // Shows txtView only when nothing matched.
        if (mList.size > 0) {
            txtView.visibility = View.GONE
        } else txtView.visibility = View.VISIBLE
    }

//  Check Mobile Number Api Method
    fun initCheckMobileNumber(authToken: String,
                              code: String,
                              number: String)
        : MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        // Uses its own field mLiveData, so it does not clash with the other number check. Unlike
        // checkMobNumberForAddLead, it sends no userID and returns the common response model.
        if (mLiveData == null) {
            mLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiRepository = AddMerchantCheckNumberRepository().getInstance()
            // Same repository object type as the attendance and department calls, reached through
            // merchantCheckMobileNumber.
            mLiveData = mApiRepository!!.merchantCheckMobileNumber(mContext,
                authToken, code, number)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mLiveData
    }
    // Get Planner Details From Pincode Api Method
    fun getPlannerFromPincode(authToken: String,
                              searchTxt: String,
                              sr: String
    )
            : MutableLiveData<ApiResponseModels.PincodeDataResponse>? {
        // The sr argument is passed through next to the search text; the field mPincodeLiveData
        // belongs to this method alone.
        if (mPincodeLiveData == null) {
            mPincodeLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mPincodeApiRepository = PincodeDataRepository().getInstance()
            mPincodeLiveData = mPincodeApiRepository!!.getPlannerFromPincode(mContext,
                authToken, searchTxt, sr)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mPincodeLiveData
    }

    // Get Pincode Planner Detail Api Method
    fun getPincodePlannerArea(authToken: String,
                              searchTxt: String,
                              sr: String,
                              userID: String,
                              index: String,
                              pgSize: String
    ) : MutableLiveData<ApiResponseModels.GetPincodePlannerResponse>? {
        // Paged with index and pgSize, which are passed as strings to the repository.
        if (mPincodePlannerLiveData == null) {
            mPincodePlannerLiveData = MutableLiveData()
        }
        // Checks connectivity with the application context, while the repository and the
        // RetryDialog still receive mContext.
        if (Utils.isConnected(getApplication<Application>())) {
            mPincodeApiRepository = PincodeDataRepository().getInstance()
            mPincodePlannerLiveData = mPincodeApiRepository!!.getPincodePlannerDetails(mContext,
                authToken, searchTxt, sr, userID, index, pgSize)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mPincodePlannerLiveData
    }

   // GET BUSINESS GROUP List Api Method
    fun getBusinessGroup(
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        groupTypeStr: String,
        type: String,
        isSalesArea: String,
        showLoader: Boolean,
        userId: String
    ) : MutableLiveData<ApiResponseModels.BusinessGroupApiResponse>? {
        // showLoader and userId are passed through unchanged; this method itself shows no loader.
        if (mBusinessLiveData == null) {
            mBusinessLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mBusinessApiRepository = BusinessGroupRepository().getInstance()
            mBusinessLiveData = mBusinessApiRepository!!.getBusinessGroup(
                mContext,
                authToken, index, pgSize, searchTxt,
                groupTypeStr, type, isSalesArea, showLoader, userId
            )
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mBusinessLiveData
    }

    // Add Lead Api Method
    fun addMerchantDetails(
        authToken: String,
        mPinModel: ApiResponseModels.PincodeDataResponse.Response,
        objAreaPlanner: ArrayList<ApiResponseModels.ObjAreaPlannerForLocation>,
        contactMobileCode: String?,
        contactMobile: String?,
        mLat: String?,
        mLong: String?,
        mAccuracy: String?,
        groupName: String,
        groupTBSr: String,
        groupType: String,
        businessName: String,
        addressLin1: String,
        addressLin2: String,
        AliasName: String,
        contactGender: String,
        partyLandmark: String,
        contactName: String,
        contactEmail: String,
        contactDesignation: String,
        contactDOB: String,
        contactDOA: String,
        userID: String,
        deliveryRouteSr: String,
        sr: String,
        contactSr: String,
        leadStatus: String, pincodeAllocationAreaTBSr: String, divisionSr: String, assignEmployeeErpID: String)
            : MutableLiveData<ApiResponseModels.CommonResponseModel>? {

        // All thirty arguments are passed positionally in the same order they are received. Any
        // change must match the repository signature exactly, because many adjacent parameters are
        // Strings and a swap would still compile.
        if (mAddLiveData == null) {
            mAddLiveData = MutableLiveData()
        }
        // The nullable contact fields and the coordinate strings are forwarded as they are;
        // nothing here checks them for null or blank.
        if (Utils.isConnected(mContext)) {
            mAddApiRepository = AddMerchantDetailRepository().getInstance()
            // Replaces mAddLiveData, which getAddVisitSchedule and getEditLeadLocation also write.
            // An observer of the add result should attach to this call's return value.
            mAddLiveData = mAddApiRepository!!.addMerchantDetails(
                mContext,
                authToken, mPinModel,
                objAreaPlanner,
                contactMobileCode,
                contactMobile, mLat, mLong, mAccuracy,
                groupName,
                groupTBSr,
                groupType,
                businessName,
                addressLin1,
                addressLin2,
                AliasName, contactGender, partyLandmark,
                contactName, contactEmail, contactDesignation, contactDOB, contactDOA, userID,
                deliveryRouteSr, sr, contactSr, leadStatus, pincodeAllocationAreaTBSr, divisionSr, assignEmployeeErpID
            )
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mAddLiveData
    }

     // Get Delivery Route List Api Method
   fun getDeliveryRoute(
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        userID: String, deliveryDate: String,
        PartyAcTBSr: String, showLoader: Boolean
    ) : MutableLiveData<ApiResponseModels.DeliveryRouteReposne>? {

        // Shares mDRLiveData with getDeliveryRouteEmpWise; the two differ only in the repository
        // method they call.
        if (mDRLiveData == null) {
            mDRLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mDRApiRepository = DeliveryRouteRepository().getInstance()
            // Arguments follow the order index, pgSize, searchTxt, userID, deliveryDate,
            // PartyAcTBSr, showLoader.
            mDRLiveData = mDRApiRepository!!.getDeliveryRoute(mContext,
                authToken, index, pgSize, searchTxt, userID, deliveryDate, PartyAcTBSr, showLoader)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mDRLiveData
    }

    // Get Delivery Route List EMP WISE Api Method
    fun getDeliveryRouteEmpWise(
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        userID: String,
        deliveryDate: String,
        PartyAcTBSr: String,
        showLoader: Boolean
    ) : MutableLiveData<ApiResponseModels.DeliveryRouteReposne>? {
        // Same field and the same argument order as getDeliveryRoute, so whichever of the two ran
        // last decides what the shared field refers to.
        if (mDRLiveData == null) {
            mDRLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mDRApiRepository = DeliveryRouteRepository().getInstance()
            // Calls the repository's employee-wise variant; the rest of the path matches
            // getDeliveryRoute.
            mDRLiveData = mDRApiRepository!!.getDeliveryRouteEmpWise(
                mContext,
                authToken, index, pgSize, searchTxt, userID, deliveryDate, PartyAcTBSr, showLoader)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mDRLiveData
    }

    // GET ASSIGN LEAD LIST Api Method
    fun getMerchantList(
        showLoader: Boolean,
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        partyType: String,
        deliveryRouteTBSr: String,
        sDt: String,
        allocationTBSr: String,
        blockSr: String,
        isSalesArea: String,
        groupTBSr: String,
        accountStatus: String,
        deliveryDate: String
    ) : MutableLiveData<ApiResponseModels.MerchantListResponse>? {
        // The field may already hold the LiveData from a number check or a retailer list. A
        // connected call replaces it; an offline call returns that earlier object unchanged.
        if (mMerchantListLiveData == null) {
            mMerchantListLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mMerchantListApiRepository = MerchantListRepository().getInstance()
            // showLoader comes second, right after the context, unlike getBusinessGroup where it
            // sits near the end of the list.
            mMerchantListLiveData = mMerchantListApiRepository!!.getMerchantList(
                mContext, showLoader,
                authToken, index, pgSize, searchTxt, partyType, deliveryRouteTBSr, sDt, allocationTBSr, blockSr,
                isSalesArea, groupTBSr, accountStatus, deliveryDate
            )
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mMerchantListLiveData
    }

    // GET RETAILER MERCHANT LIST Api Method
     fun getRetailerMerchantList(
        showLoader: Boolean,
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        partyType: String,
        deliveryRouteTBSr: String,
        sDt: String,
        allocationTBSr: String,
        blockSr: String,
        isSalesArea: String,
        empUserID: String,
        fDt: String,
        tDt: String
     ) : MutableLiveData<ApiResponseModels.MerchantListResponse>? {
        // Writes the same field as getMerchantList, adding empUserID and a date range made of fDt
        // and tDt.
        if (mMerchantListLiveData == null) {
            mMerchantListLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mMerchantListApiRepository = MerchantListRepository().getInstance()
            // Arguments are the getMerchantList ones up to isSalesArea, then empUserID, fDt and
            // tDt.
            mMerchantListLiveData = mMerchantListApiRepository!!.getRetailerMerchantList(
                mContext, showLoader, authToken, index, pgSize, searchTxt,
                partyType, deliveryRouteTBSr, sDt, allocationTBSr, blockSr, isSalesArea, empUserID, fDt, tDt
            )
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mMerchantListLiveData
    }

    // GET ASSIGN LEAD LIST ROUTE WISE Api Method
    fun getMerchantListRouteWise(
        showLoader: Boolean,
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        partyType: String,
        deliveryRouteTBSr: String,
        deliveryDate: String,
        empUserID: String,
        leadStatus: String
    ) : MutableLiveData<ApiResponseModels.MerchantListResponse>? {
        // Uses its own field mMerchantListRWLiveData, so the route-wise list does not replace the
        // LiveData handed out by the other merchant-list methods.
        if (mMerchantListRWLiveData == null) {
            mMerchantListRWLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mMerchantListApiRepository = MerchantListRepository().getInstance()
            // leadStatus is the last argument, after empUserID.
            mMerchantListRWLiveData = mMerchantListApiRepository!!.getMerchantListRouteWise(
                mContext, showLoader,
                authToken, index, pgSize, searchTxt, partyType, deliveryRouteTBSr, deliveryDate, empUserID,
                leadStatus
            )
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mMerchantListRWLiveData
    }

    // GET ASSIGN LEAD DETAILS Api Method
   fun getMerchantListDetail(showLoader: Boolean, authToken: String, userID: String, partyAcTBSr: String)
            : MutableLiveData<ApiResponseModels.LeadLocationReponse>? {
        // Unlike the other request methods, the offline path here shows no RetryDialog. It casts
        // mContext to BaseActivity and shows a toast, so this method needs mContext to be a
        // BaseActivity when offline, or the cast throws.
        if (mMerchantDetailLiveData == null) {
            mMerchantDetailLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mMerchantListApiRepository = MerchantListRepository().getInstance()
            // Fetches a single party's details by partyAcTBSr into a field used by no other
            // method.
            mMerchantDetailLiveData = mMerchantListApiRepository!!.getMerchantListDetail(
                mContext,
                showLoader,
                authToken,
                userID,
                partyAcTBSr
            )
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }
        return mMerchantDetailLiveData
    }

    // GET MERCHANT ORDERS LIST DETAILS Api Method
    fun getMerchantPartyOrders(showLoader: Boolean,
                               authToken: String,
                               index: String,
                               pgSize: String,
                               searchTxt: String,
                               type: String,
                               deliveryDate: String,
                               partyAcTBSr: String,
                               orderDate: String,
                               partyType: String,
                               fDt: String,
                               tDt: String,
                               empUserID: String)
            : MutableLiveData<ApiResponseModels.MerchantOrderListResponse>? {
        // Takes thirteen filters and passes all of them through positionally after the context and
        // showLoader.
        if (mMerchantOrderListLiveData == null) {
            mMerchantOrderListLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mMerchantListApiRepository = MerchantListRepository().getInstance()
            mMerchantOrderListLiveData = mMerchantListApiRepository!!.getMerchantPartyOrders(
                    mContext, showLoader, authToken, index, pgSize, searchTxt, type, deliveryDate,
                    partyAcTBSr, orderDate, partyType, fDt, tDt, empUserID)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mMerchantOrderListLiveData
    }

    // GET DROP REASON LIST Api Method
     fun getLeadDropReasonList(
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        showLoader: Boolean
     ) : MutableLiveData<ApiResponseModels.DropReasonResponse>? {

        // Drop reasons come from MerchantListRepository, the same repository type that serves the
        // merchant lists, and are paged with index and pgSize.
        if (mDropLiveData == null) {
            mDropLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mMerchantListApiRepository = MerchantListRepository().getInstance()
            mDropLiveData = mMerchantListApiRepository!!.getLeadDropReasonList(mContext,
                authToken, index, pgSize, searchTxt, showLoader)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mDropLiveData
    }

    // GET CHECK IN PURPOSE LIST Api Method
   fun getLeadCheckInPurposeList(
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        showLoader: Boolean
   ) : MutableLiveData<ApiResponseModels.CheckInPurposeResponse>? {

        // Mirrors getLeadDropReasonList with a different repository method and field; both take
        // the same five arguments.
        if (mCheckInLiveData == null) {
            mCheckInLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mMerchantListApiRepository = MerchantListRepository().getInstance()
            mCheckInLiveData = mMerchantListApiRepository!!.getLeadCheckInPurposeList(mContext,
                authToken, index, pgSize, searchTxt, showLoader)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mCheckInLiveData
    }

    // INIT DFEAULT STAGES Api Method
    fun initCrmStages(authToken: String, userId: String)
            : MutableLiveData<ApiResponseModels.CrmStageResponse>? {
        // Fetches the stage list used by the lead stage screens into its own field.
        if (mStagesLiveData == null) {
            mStagesLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiStagesRepo = CrmStageRepository().getInstance()
            // The repository takes userId before authToken, the reverse of this method's
            // parameters, so the order here has to stay as written.
            mStagesLiveData = mApiStagesRepo!!.getCrmStage(mContext, userId, authToken)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mStagesLiveData
    }

     // INIT UPDATE VALUE Api Method
    fun initUpdateValue(authToken: String, userId: String, sr: String, dealValue: String, dealProbability: String)
            : MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        // Writes mCommonLiveData, which four other update and action methods also write.
        if (mCommonLiveData == null) {
            mCommonLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiDealDetailRepository = UpdateLeadDetailsRepository().getInstance()
            // Here authToken comes before userId, unlike initUpdateLeadStages and initDropLead.
            mCommonLiveData = mApiDealDetailRepository!!.getUpdateValue(
                mContext,
                authToken,
                userId,
                sr,
                dealValue, dealProbability
            )
        } else {
            // When offline, the shared field is replaced with a new empty LiveData, so the caller
            // cannot receive a stale result left over from an earlier update, drop or check-in.
            mCommonLiveData = MutableLiveData()
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mCommonLiveData
    }

   // INIT UPDATE LEAD STAGES Api Method
    fun initUpdateLeadStages(authToken: String,
                             userId: String,
                             dealProbability: String,
                             remarks: String,
                             sr: String,
                             cRMTemplateTBSr: String,
                             cRMTemplateStagesTBSr: String,
                             dealValue: String,
                             probabilityAmt: String,
                             dealTBType: String,
                             wonDate: String)
            : MutableLiveData<ApiResponseModels.CommonResponseModel>? {

        // Sends the full stage change, including template references, deal value, probability
        // amount and won date, through the shared common field.
        if (mCommonLiveData == null) {
            mCommonLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiDealDetailRepository = UpdateLeadDetailsRepository().getInstance()
            // userId is passed before authToken, and the remaining nine values follow in parameter
            // order.
            mCommonLiveData = mApiDealDetailRepository!!.getUpdateLeadStage(mContext, userId, authToken,
                dealProbability, remarks, sr, cRMTemplateTBSr, cRMTemplateStagesTBSr, dealValue, probabilityAmt, dealTBType, wonDate)
        } else {
            // As in initUpdateValue, offline resets the field so an old response is not
            // re-delivered to the new observer.
            mCommonLiveData = MutableLiveData()
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mCommonLiveData
    }

    // INIT TIMELINE Api Method
    fun initTimeline(authToken: String,
                     userId: String, sr: String, updateStatusType: String, index: String, pgSize: String)
            : MutableLiveData<ApiResponseModels.TimelineApiResponse>? {

        // Paged with index and pgSize and filtered by updateStatusType; the field belongs to this
        // method alone.
        if (mTimelineLiveData == null) {
            mTimelineLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiTimelinesRepo = LeadTimelineRepository().getInstance()
            mTimelineLiveData = mApiTimelinesRepo!!.getLeadTimeLine(
                mContext, authToken,
                userId, sr, updateStatusType, index, pgSize
            )
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mTimelineLiveData
    }

   // INIT DROP LEAD Api Method
    fun initDropLead(authToken: String,
                     userId: String, isDrop: String, remarks: String, sr: String,
                     dropDate: String,
                     PartyAcTBSr: String,
                     mErpId: String,
                     lati: String,
                     longti: String,
                     accuracy: String,
                     dropReasonID: String,
                     dropReason: String)
            : MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        // Writes the shared common field. The drop position (lati, longti, accuracy) and the
        // reason id and text are passed alongside the remarks.
        if (mCommonLiveData == null) {
            mCommonLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiDealDetailRepository = UpdateLeadDetailsRepository().getInstance()
            // Passes userId before authToken, like initUpdateLeadStages.
            mCommonLiveData = mApiDealDetailRepository!!.getDropLead(
                mContext,
                userId,
                authToken,
                isDrop,
                remarks,
                sr,
                dropDate,
                PartyAcTBSr,
                mErpId,
                lati,
                longti,
                accuracy,
                dropReasonID, dropReason)
        } else {
            // When offline, the caller gets an empty LiveData and never sees a result from an
            // earlier call in the shared field.
            mCommonLiveData = MutableLiveData()
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mCommonLiveData
    }

   // GET CHECK IN Api Method
    fun getCheckInLead(authToken: String,
                       userId: String,
                       remarks: String,
                       PartyAcTBSr: String,
                       mErpId: String,
                       lati: String,
                       longti: String,
                       accuracy: String,
                       checkInPurposeID: String,
                       checkInPurpose: String)
            : MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        // Writes the shared common field too, so a check-in replaces the LiveData returned by a
        // preceding drop or update call.
        if (mCommonLiveData == null) {
            mCommonLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiDealDetailRepository = UpdateLeadDetailsRepository().getInstance()
            // Here authToken comes first, then userId, unlike initDropLead, whose argument list is
            // otherwise similar.
            mCommonLiveData = mApiDealDetailRepository!!.getCheckInLead(
                mContext,
                authToken,
                userId,
                remarks,
                PartyAcTBSr,
                mErpId,
                lati,
                longti,
                accuracy,
                checkInPurposeID,
                checkInPurpose)
        } else {
            mCommonLiveData = MutableLiveData()
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mCommonLiveData
    }

    // Get Plant List Api Method
    fun getPlantList(
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        groupType: String,
        billType: String,
        userID: String,
        showLoader: Boolean
    ) : MutableLiveData<ApiResponseModels.PlantListResponse>? {
        // The plant list is fetched through DeliveryRouteRepository into its own field.
        if (mPlantLiveData == null) {
            mPlantLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mDRApiRepository = DeliveryRouteRepository().getInstance()
            mPlantLiveData = mDRApiRepository!!.getPlantList(mContext,
                authToken, index, pgSize, searchTxt, groupType, billType, userID, showLoader)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mPlantLiveData
    }

  // ADD DELIVERY ROUTE Api Method
    fun addDeliveryRoute(authToken: String,
                                         deliveryRouteErpID: String,
                                         deliveryRouteName: String,
                                         aliasName: String,
                                         underBranchErpID: String,
                                         underBranchErpName: String)
            : MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        // Adds a route through DeliveryRouteRepository but reports the result on the shared common
        // field.
        if (mCommonLiveData == null) {
            mCommonLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mDRApiRepository = DeliveryRouteRepository().getInstance()
            mCommonLiveData = mDRApiRepository!!.addDeliveryRoute(
                mContext, authToken, deliveryRouteErpID,
                deliveryRouteName, aliasName, underBranchErpID, underBranchErpName)
        } else {
            // The same offline reset as the other common-field methods.
            mCommonLiveData = MutableLiveData()
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener { dialog.dismiss() }
            )
            dialog.show()
        }
        return mCommonLiveData
    }

    // GET PARTY ASSIGNED AREA Api Method
    fun getPartyAssignedArea(authToken: String,
                             index: String,
                             pgSize: String,
                             PartyACSr: String,
                             searchTxt: String,
                             sDt: String,
                             Type: String,
                             showDialog: Boolean
    )
            : MutableLiveData<ApiResponseModels.PartyAssignedAreaResponse>? {
        // Obtains the repository through its instance property rather than a getInstance call.
        if (mPartyAALiveData == null) {
            mPartyAALiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiPartyAARepo = PartyAreaAssignedRepository().instance
            mPartyAALiveData = mApiPartyAARepo!!.getPartyAssignedArea(mContext, authToken,
                index, pgSize, PartyACSr, searchTxt, sDt, Type, showDialog)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
            )
            dialog.show()
        }
        return mPartyAALiveData
    }

   // GET ORDERS COUNT Api Method
   fun getOrdersCount(authToken: String,
                      fDt: String,
                      partyType: String,
                      showDialog: Boolean)
            : MutableLiveData<ApiResponseModels.OrdersCountResponse>? {
        // The field name drops a letter, mOrdersCounLiveData; keep that spelling when editing.
        // showDialog is passed through unchanged.
        if (mOrdersCounLiveData == null) {
            mOrdersCounLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mApiOrdersCountRepo = OrdersCountRepository().instance
            mOrdersCounLiveData = mApiOrdersCountRepo!!.getOrdersCount(
                mContext, authToken, fDt, partyType, showDialog)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener { dialog.dismiss() }
            )
            dialog.show()
        }
        return mOrdersCounLiveData
    }

    // GET PARTNER DETAILS WITH CONTACT Api Method
    fun getPartnerDetailsWithContact(authToken: String,
                            PartyACSr: String,
                            userID: String,
                            Type: String,
                            showDialog: Boolean
    ) : MutableLiveData<ApiResponseModels.PartnerDetailsContactResponse>? {
        // The partner details come from VisitReportsRepository.
        if (mPartnerContactLiveData == null) {
            mPartnerContactLiveData = MutableLiveData()
        }
        // As in getPincodePlannerArea, connectivity is checked with the application context while
        // the repository receives mContext.
        if (Utils.isConnected(getApplication<Application>())) {
            mApiVRRepository = VisitReportsRepository().getInstance()
            mPartnerContactLiveData = mApiVRRepository!!.getPartnerDetailsWithContact(mContext,
                authToken, PartyACSr, userID, Type, showDialog)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mPartnerContactLiveData
    }

     // GET ASSIGN MERCHANT LIST Api Method
    fun getAssignMerchantList(authToken: String,
                             userID: String, showLoader: Boolean)
            : MutableLiveData<ApiResponseModels.AssignEmployeeResponse>? {
        // Shares mAELiveData with getTeamEmpRights. The call passes the fixed string "0" as the
        // argument after userID.
        if (mAELiveData == null) {
            mAELiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mAddApiRepository = AddMerchantDetailRepository().getInstance()
            mAELiveData = mAddApiRepository!!.getAssignMerchantList(mContext,
                authToken, userID, "0", showLoader)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mAELiveData
    }

    /**
     * Same field, same fixed "0" argument and same offline path as getAssignMerchantList, with
     * accessRight added before showLoader.
     */
    fun getTeamEmpRights(authToken: String,
                    userID: String, accessRight: String, showLoader: Boolean)
            : MutableLiveData<ApiResponseModels.AssignEmployeeResponse>? {
        if (mAELiveData == null) {
            mAELiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mAddApiRepository = AddMerchantDetailRepository().getInstance()
            mAELiveData = mAddApiRepository!!.getTeamEmpRights(mContext,
                authToken, userID, "0", accessRight, showLoader)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mAELiveData
    }

    // GET AREA ASSIGNED BY EMP Api Method
    fun getAreaAssignedByEmp(authToken: String,
                             index: String,
                             pgSize: String,
                             Type: String,
                             searchTxt: String,
                             allocationTBSr: String,
                             userID: String,
                             showDialog: Boolean)
            : MutableLiveData<ApiResponseModels.AreaAssignedResponse>? {
        // Paged area lookup for an employee. Note that Type comes before searchTxt and
        // allocationTBSr in the argument order.
        if (mAreaLiveData == null) {
            mAreaLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mAddApiRepository = AddMerchantDetailRepository().getInstance()
            mAreaLiveData = mAddApiRepository!!.getAreaAssignedByEmp(mContext,
                authToken, index, pgSize, Type, searchTxt, allocationTBSr, userID, showDialog)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mAreaLiveData
    }

   // GET SEARCH ACCOUNT NAME Api Method
    fun getSearchAccountName(authToken: String,
                             index: String,
                             pgSize: String,
                             userID: String,
                             groupTypeStr: String,
                             searchTxt: String,
                             showDialog: Boolean)
            : MutableLiveData<ApiResponseModels.SearchAccountNameResponse>? {
        // Paged account-name search; groupTypeStr comes before searchTxt.
        if (mSALiveData == null) {
            mSALiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mAddApiRepository = AddMerchantDetailRepository().getInstance()
            mSALiveData = mAddApiRepository!!.getSearchAccountName(mContext,
                authToken, index, pgSize, userID, groupTypeStr, searchTxt, showDialog)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mSALiveData
    }

  // ADD VISIT SCHEDULES OF LEADS Api Method
    fun getAddVisitSchedule(authToken: String,
                            mList: ArrayList<ApiResponseModels.MerchantListResponse.Response.ObjLst>,
                            visitDt: String,
                            employeeErpID: String,
                            _id: String,
                            showDialog: Boolean)
            : MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        // The parameter mList shadows the field of the same name, so inside this method mList is
        // the list of leads to schedule, not the country list.
        if (mAddLiveData == null) {
            mAddLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mAddApiRepository = AddMerchantDetailRepository().getInstance()
            // Writes the shared add field, replacing any LiveData returned by addMerchantDetails
            // or getEditLeadLocation.
            mAddLiveData = mAddApiRepository!!.getAddVisitSchedule(mContext,
                authToken, mList, visitDt, employeeErpID, _id, showDialog)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mAddLiveData
    }

    // GET PLANNER DETAILS FROM PINCODE WITH COMMA Api Method
    fun getPlannerDetailsFromPincodeAddCom(authToken: String,
                            searchTxt: String, sr: String, type: String)
            : MutableLiveData<ApiResponseModels.PlannerDetailsReposne>? {
        // Shares its field with getPlannerDetailsFromPincode. This variant also sends type.
        if (mPincodePlannerDetailsLiveData == null) {
            mPincodePlannerDetailsLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mPincodeApiRepository = PincodeDataRepository().getInstance()
            // Calls the repository's comma variant; the rest of the path matches the plain lookup
            // below.
            mPincodePlannerDetailsLiveData = mPincodeApiRepository!!.getPlannerDetailsFromPincodeAddCom(
                mContext, authToken,
                searchTxt, sr, type
            )
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                })
            dialog.show()
        }
        return mPincodePlannerDetailsLiveData
    }

    // GET PLANNER DETAILS FROM PINCODE Api Method
    fun getPlannerDetailsFromPincode(authToken: String, searchTxt: String, sr: String)
            : MutableLiveData<ApiResponseModels.PlannerDetailsReposne>? {
        // Writes the same field as the comma variant, so only the most recent of the two calls is
        // reflected in the field.
        if (mPincodePlannerDetailsLiveData == null) {
            mPincodePlannerDetailsLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mPincodeApiRepository = PincodeDataRepository().getInstance()
            mPincodePlannerDetailsLiveData = mPincodeApiRepository!!.getPlannerDetailsFromPincode(
                mContext, authToken,
                searchTxt, sr
            )
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                })
            dialog.show()
        }
        return mPincodePlannerDetailsLiveData
    }

  // GET PICKUP SALE PINCODE Api Method
     fun getPickSalePincode(
        authToken: String, index: String, pgSize: String, searchTxt: String,
        groupType: String, showLoader: Boolean
     ) : MutableLiveData<ApiResponseModels.SalePincodeReposne>? {
        // The sale pincodes are fetched through DeliveryRouteRepository, filtered by groupType and
        // paged with index and pgSize.
        if (mSalePincodeLiveData == null) {
            mSalePincodeLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mDRApiRepository = DeliveryRouteRepository().getInstance()
            mSalePincodeLiveData = mDRApiRepository!!.getPickSalePincode(mContext,
                authToken, index, pgSize, searchTxt, groupType, showLoader)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(
                View.OnClickListener { dialog.dismiss() }
            )
            dialog.show()
        }
        return mSalePincodeLiveData
    }

  // EDIT LEAD LOCATION Api Method
    fun getEditLeadLocation(authToken: String,
                            mLat: String,
                            mLong: String,
                            mAccuracy: String,
                            sr: String,
                            distance: String)
            : MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        // Writes the shared add field with a new position for sr, plus a distance string that is
        // passed through unchanged.
        if (mAddLiveData == null) {
            mAddLiveData = MutableLiveData()
        }
        if (Utils.isConnected(mContext)) {
            mAddApiRepository = AddMerchantDetailRepository().getInstance()
            // Coordinates and accuracy are passed as strings, exactly as received.
            mAddLiveData = mAddApiRepository!!.getEditLeadLocation(mContext,
                authToken, mLat, mLong, mAccuracy, sr, distance)
        } else {
            val dialog = RetryDialog(mContext, 1)
            dialog.setOnRetryButtonClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }
        return mAddLiveData
    }

    /**
     * Room-backed LiveData of every stored country. It is assigned once in the init block and is
     * independent of the picker lists.
     */
    var allCountry: LiveData<List<CountrycodeTB>>

    /**
     * Runs during construction, so allCountry is ready before any screen reads it. mRepository
     * must be assigned before allCountry reads allWords from it, and the order of these two
     * statements keeps that true.
     */
    init {
        // The database is obtained with the application and viewModelScope, so any work
        // getDatabase starts with that scope is cancelled when this view model is cleared.
        val countryDao = CanDatabase.getDatabase(application, viewModelScope).dataDao()
        mRepository = CountryRepository(countryDao)
        allCountry = mRepository.allWords
    }
}
