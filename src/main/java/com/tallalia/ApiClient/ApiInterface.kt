/*
 * Declares the HTTP contract that Retrofit turns into a working client for login, one-time codes,
 * leads and deals, visits, attendance, leaves, expenses, service requests, uploads and
 * organisation charts. Each abstract method maps to one request, and nothing is sent until its
 * result is used: subscribing to an Observable sends the request, as does executing or enqueuing
 * the single Call. Most methods POST a caller-built RequestBody and take the session token as an
 * "Authorization-Token" header argument; nothing here stores that token, so the caller passes it
 * on every call. The login and one-code calls near the top, and the two GET calls with path and
 * query values, send no token header. Several server paths are bound to more than one method, and
 * each method's declared return type alone decides which model that response is decoded into.
 */
package com.tallalia.ApiClient

import com.belrara.plus.ApiClient.Request.ExpensesTeamListRequest
import com.belrara.plus.ApiClient.Request.LeaveTeamListRequest
import com.mpd.team.ApiClient.RequestClasses.TeamDailyAttendanceRequest
import com.mpd.team.ApiClient.RequestClasses.TeamMonthAttendanceRequest
import com.tallalia.ApiClient.ApiResponseModels.*

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds this interface's implementation at runtime and checks each method's annotations
 * when that method is first called, unless eager validation is turned on. All paths are relative,
 * with no leading slash, so each is appended to the base URL's path, which Retrofit requires to
 * end in "/": a base path of "v1/" turns "MobileLogin/mobileSendOtp" into
 * "v1/MobileLogin/mobileSendOtp". Observable return types work only if an RxJava 2 call adapter
 * factory is registered. Without one, the first call of any such method throws
 * IllegalArgumentException.
 */
interface ApiInterface {


    /**
     * The RequestBody is sent exactly as built and no converter touches it, so its own media type
     * tells the server how to read it. The Observable is cold. Each subscription sends a fresh
     * request, so subscribing twice checks the code twice. Disposing the subscription cancels a
     * request still in flight.
     */
    @POST("MobileLogin/mobileLoginVerifyOTP")
    fun verifyOTP(@Body body: RequestBody): Observable<VerfyOtpResponse>

    /**
     * A non-2xx reply does not arrive as a CommonResponseModel. The RxJava adapter delivers it to
     * onError as an HttpException. Only 2xx bodies are decoded into the model.
     */
    @POST("MobileLogin/mobileSendOtp")
    fun sendOTP(@Body body: RequestBody): Observable<CommonResponseModel>


    @POST("MobileLogin/voipCallSignup")
    fun checkMobileNumber(@Body body: RequestBody): Observable<CommonResponseModel>


    /**
     * Shares its path with the Call-returning method below. This variant suits reactive chains,
     * and errors surface through onError.
     */
    @POST("MobileLogin/checkMobileUser")
    fun checkMobileNumberStep2(@Body body: RequestBody): Observable<CommonResponseModel>


    /**
     * A Call runs once, either by execute(), which blocks the calling thread and is refused on
     * Android's main thread, or by enqueue(). Running the same instance again throws, so a retry
     * needs clone(). Unlike the Observable form, a non-2xx status does not throw:
     * Response.isSuccessful() is false and body() is null, so callers must check before reading
     * the model.
     */
    @POST("MobileLogin/checkMobileUser")
    fun checkMobileNumberStep21(@Body body: RequestBody): Call<CommonResponseModel>


    /**
     * Decodes into the same model as verifyOTP, so one result handler can serve both this partner
     * check and plain code verification.
     */
    @POST("AppApi/checkMobileUserMongo")
    fun checkMobileNumberStepPartner(@Body body: RequestBody): Observable<VerfyOtpResponse>


    /**
     * Uses its own partner model rather than VerfyOtpResponse. The two verify calls are not
     * interchangeable at the type level.
     */
    @POST("AppApi/mobileLoginVerifyOTPMongo")
    fun verifyPartnerOtp(@Body body: RequestBody): Observable<VerfyOtpResponsePartner>


    /**
     * The reply is decoded into PasswordResponse by the registered converter. The next method
     * posts to the same path but keeps the body as text.
     */
    @POST("mobilelogin/signinLogin")
    fun loginWithPassword(@Body body: RequestBody): Observable<PasswordResponse>

    /**
     * With a String return type, the raw body reaches the caller undecoded. That needs a converter
     * that can produce String, such as the scalars converter. Retrofit uses the first converter
     * that accepts a type, so it must be added before a JSON converter that would otherwise claim
     * String too.
     */
    @POST("mobilelogin/signinLogin")
    fun loginWithPasswordN(@Body body: RequestBody): Observable<String>

    /**
     * A GET with no parameters, body or token, so it can be called before any sign-in. The whole
     * body comes back as one String.
     */
    @GET("mobilelogin/getServerTimeStamp")
    fun getTimeStamp(): Observable<String>

    /**
     * The header value is sent verbatim under the name "Authorization-Token", so any scheme prefix
     * must already be part of the string. Kotlin's non-null String type keeps callers from passing
     * null, so the header is never silently dropped. Every token-bearing method below repeats this
     * parameter, so a change to the header name has to be made in each declaration.
     */
    @POST("CRM/addUpdateReminder")
    fun addUpdateReminder(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    /**
     * Reads reminders with the same token and raw-body pattern. The filter fields live entirely
     * inside the prebuilt body.
     */
    @POST("CRM/getReminder")
    fun getReminder(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AllReminderResponse>


    /**
     * Create and update share one endpoint. Which one happens depends only on what the caller put
     * into the body.
     */
    @POST("Distribution/addUpdateAppVisitPlan")
    fun addVisitPlan(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    /**
     * The list comes back as VisitPlanListResponse. Paging or date filters, if any, are the
     * caller's job to encode into the body.
     */
    @POST("Distribution/getAppVisitPlan")
    fun getVisitPlanList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<VisitPlanListResponse>


    /**
     * Despite the get prefix, this posts an add-or-update to the visit schedule and returns only
     * the common status model.
     */
    @POST("Distribution/addUpdateVisitSchedule")
    fun getAddVisitSchedule(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Distribution/myVisitScheduled")
    fun getScheduledVisitPlanList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<VisitScheduledResponse>


    /**
     * Business groups, addresses and the list calls that follow each decode into their own
     * response model. Reading one with another's type is not possible through this interface.
     */
    @POST("Distribution/getBussinessGroups")
    fun getBusinessGroup(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<BusinessGroupApiResponse>


    @POST("Distribution/getAddressList")
    fun getAddressList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<GetAdreessListResponse>

    @POST("CRM/getIndiaMartContaract")
    fun getIndiaMartDataApi(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<IndiaMartListResposne>

    /**
     * An add-or-update call for party details. The same endpoint both creates and edits, chosen by
     * the body's content.
     */
    @POST("AccountMaster/addUpdatePartyDetailsMongoNew")
    fun addMerchantDetails(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    /**
     * Three list endpoints here, this one and the two after it, all decode into
     * MerchantListResponse, so one adapter or handler can render the result of any of them.
     */
    @POST("Distribution/getAccountPartyACLeadsGroupsEMP")
    fun getMerchantList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<MerchantListResponse>
    @POST("Distribution/getmyTeamOnboarded")
    fun getRetailerMerchantList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<MerchantListResponse>
    /**
     * Posts to the same handler name as the three later detail methods, but this path begins with
     * lowercase "accountMaster". Whether it reaches the same handler as the "AccountMaster"
     * spelling depends on how the server matches paths.
     */
    @POST("accountMaster/getAccountPartyACDetailsN1Mongo")
    fun getMerchantListDetail(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<LeadLocationReponse>

    @POST("Distribution/getAccountPartyACEMP")
    fun getMerchantListRouteWise(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<MerchantListResponse>

    /**
     * This mobile-number check reuses the merchant list model instead of a status model. The
     * caller reads the outcome from list-shaped data.
     */
    @POST("Distribution/checkPartyACMobile")
    fun checkMobNumberForAddLead(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<MerchantListResponse>

    /**
     * Order history for one party. The party is identified inside the body, not in the path.
     */
    @POST("Distribution/getPartyOrderList")
    fun getMerchantPartyOrders(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<MerchantOrderListResponse>

    @POST("CRM/deleteReminder")
    fun deleteReminder(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("CRM/setDoneReminder")
    fun getMarkDoneReminder(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    /**
     * Team members filtered by rights. The result shares AssignEmployeeResponse with
     * getAssignMerchantList further down.
     */
    @POST("Distribution/getTeamByRightsLst_New")
    fun getTeamEmpRights(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AssignEmployeeResponse>


    @POST("common/getEmployeeLst")
    fun getEmployeeList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<EmployeeListResponse>


    @POST("crm/getLeadSource")
    fun getLeadSource(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<LeadSourceResponse>

    /**
     * An autocomplete search. Each keystroke-driven subscription sends its own POST, so callers
     * that debounce or dispose earlier subscriptions avoid piling up requests.
     */
    @POST("Autofill/autoFillItem")
    fun getItemListNewWithoutPartSr(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<SearchProductWithoutPartSr>

    @POST("Distribution/getCategoryItemSkuListOnline")
    fun getItemListNew(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<GroupItemsResponse>

    /**
     * The only deal-creation call, and it returns AddDealResponseModel rather than the common
     * status. The next method attaches a party address as a separate request.
     */
    @POST("crm/addDealDetials")
    fun getAddDeal(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AddDealResponseModel>

    @POST("crm/addUpdateDealparty")
    fun getAddDealAddress(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    /**
     * A sign-in call with no token header. Like loginWithPasswordN, it returns the raw body as a
     * String and depends on a String-capable converter.
     */
    @POST("mobileLogin/signInGoogleUser")
    fun getGoogleLogin(@Body body: RequestBody): Observable<String>


    @POST("crm/getDealListN")
    fun getOpenDeal(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<OpenDealListResponse>


    /**
     * Check-in, location logging and the lead drop below all reply with the common status model.
     * Only an HTTP error or the model's own fields tell a caller the action failed.
     */
    @POST("Distribution/partyCheckIn")
    fun getCheckInLead(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("Attandance/insUserLocation")
    fun getInsertLocationLog(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("Distribution/dropDeal")
    fun getDropLead(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    /**
     * Supplies the reason list that a lead drop would use. The drop request itself is separate, in
     * getDropLead above.
     */
    @POST("AccountMaster/getPartyDropReasonLst")
    fun getLeadDropReasonList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<DropReasonResponse>


    @POST("AccountMaster/getPartyCheckInPurposeLst")
    fun getLeadCheckInPurposeList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CheckInPurposeResponse>

    /**
     * Address update and the user detail read below both decode into VerfyOtpResponse, the same
     * model the code verification returns.
     */
    @POST("Distribution/UpdateAddress")
    fun getUpdateAddressApi(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<VerfyOtpResponse>

    @POST("Distribution/updateUserInfoMongo")
    fun getUpdateProfile(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("Distribution/getUserAddress")
    fun getUserDetail(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<VerfyOtpResponse>


    /**
     * An autocomplete that returns ServiceEnggResponse. The lookup key is whatever the caller
     * encodes into the body.
     */
    @POST("TallaLia/autoFillPincodeParty")
    fun getServiceList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<ServiceEnggResponse>


    @POST("Autofill/autoFillInvitedBy")
    fun getSearchDealerDetails(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<SearchDealerMobileNumberResponse>

    @POST("Autofill/autoFillParty")
    fun getSearchAccountName(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<SearchAccountNameResponse>

    /**
     * Login and logout events go to one endpoint. The body alone tells them apart.
     */
    @POST("Distribution/insertLoginLogOutLogs")
    fun getLoginLogout(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    /**
     * Registers the device's messaging token with the server. It is separate from the
     * Authorization-Token header, which authenticates the call itself.
     */
    @POST("Distribution/addUpdateFCNToken")
    fun getSendFcmTokenApi(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    /**
     * This method and the two after it all decode into AreaAssignedResponse, though each posts to
     * a different path.
     */
    @POST("Distribution/getPartyAssignEMPBelraRa")
    fun getAreaAssigned(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AreaAssignedResponse>

    @POST("Distribution/getPartyAssignEMPVisit")
    fun getAreaAssignedByEmp(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AreaAssignedResponse>

    @POST("Distribution/getInnerAreaListEMPBelraRa")
    fun getSocietyAssigned(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AreaAssignedResponse>

    /**
     * The state and country lists are ordinary token-bearing POSTs. Any parent-country filter for
     * states has to be in the body.
     */
    @POST("CountryPlanner/getState")
    fun getStateList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<StateListResponse>

    @POST("CountryPlanner/getCountry")
    fun getCountryList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CountryListResponse>


    /**
     * Shares AttendanceListResponse with getTeamMonthlyAttendanceList further down.
     */
    @POST("Distribution/getAttendance")
    fun getAttendanceList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AttendanceListResponse>


    @POST("Attandance/addAppOfficeComment")
    fun getAddCommentInOffice(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Attandance/getAppOfficeCommentLst")
    fun getCommentOfficeList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<GroupCommentListResponse>


    /**
     * The online and offline virtual office lists use distinct paths and distinct response models.
     * They are not interchangeable.
     */
    @POST("Attandance/getAppVirtualOfficeLst")
    fun getAttendanceVirtualList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AttendanceVirtualListReponse>


    @POST("Attandance/getVirtualOfficeOffline")
    fun getVirtualOfficeOffline(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AttendanceVirtualListOfflineResponse>


    @POST("Attandance/getAppVOPurposeList")
    fun getAttendancePurposeList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<PurposeListResponse>


    @POST("Autofill/autoFillAttendanceName")
    fun getAttendanceStatusList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AttendanceStatusResponse>


    /**
     * Attendance marking goes through Distribution rather than Attandance. The reply is only the
     * common status.
     */
    @POST("Distribution/addUpdateAttendanceComment")
    fun getMarkAttendance(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    /**
     * Bound to the same path as addUpdateDAexpens further down, with the same body and return
     * types. The two methods produce identical requests.
     */
    @POST("Attandance/addUpdateDA")
    fun getAddUpdateDaExpenses(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Attandance/getEmpHolidayLst")
    fun getHolidayList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<HolidayListResponse>


    @POST("Attandance/getAppAttendanceNameLst")
    fun getUpdateAttendanceNameList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<UpdateAttendanceNameResponse>


    @POST("Attandance/getMyLeavesLst")
    fun getMyLeaves(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<LeaveListResponse>


    /**
     * Apply-leave. Removal and bulk status change are separate endpoints, getRemoveLeave and
     * getUpdateLeaveStatus.
     */
    @POST("Attandance/addUpdateLeaves")
    fun getApplyLeaves(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @Multipart
    @POST("Attandance/getUploadImgUrl")
    fun getUploadImageUrl(
        @Header("Authorization-Token") auth: String,
        @Part file_data: MultipartBody.Part
    ): Observable<CommonResponseModel>


    /**
     * Posts to the same upload path as getUploadImageUrl, with the same signature, so both produce
     * the same request.
     */
    @Multipart
    @POST("Attandance/getUploadImgUrl")
    fun getUploadImagePunchInOut(
        @Header("Authorization-Token") auth: String,
        @Part file_data: MultipartBody.Part
    ): Observable<CommonResponseModel>


    /**
     * Same multipart rules as the image upload, but posted to the files endpoint. The part's own
     * media type tells the server what kind of document it is.
     */
    @Multipart
    @POST("Attandance/getUploadFilesUrl")
    fun getUploadFileDocs(
        @Header("Authorization-Token") auth: String,
        @Part file_data: MultipartBody.Part
    ): Observable<CommonResponseModel>


    /**
     * A profile image upload under Distribution. Only one part is sent per call, so several files
     * need several requests.
     */
    @Multipart
    @POST("Distribution/uploadUserProfileImage")
    fun getUploadFileApi(
        @Header("Authorization-Token") auth: String,
        @Part file_data: MultipartBody.Part
    ): Observable<CommonResponseModel>


    @POST("Distribution/addUpdatePartyAlterNateAddress")
    fun getAddUpdateAddressMulti(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Attandance/removeLeaves")
    fun getRemoveLeave(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Attandance/updateBulkLeaveStatus")
    fun getUpdateLeaveStatus(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    /**
     * The leave count, timeline, balance and ledger calls each decode into their own model. The
     * ledger list and the balance use different HRM paths.
     */
    @POST("Attandance/getLeavesCount_New")
    fun getLeaveCount(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<LeaveCountResponse>


    @POST("Attandance/getLeavesTimeLineLst")
    fun getLeaveTimeline(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<LeaveTimelineResponse>


    @POST("HRM/getPaidLeaveLedgerBalanceLst")
    fun getLeaveBalance(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<LeaveBalanceResponse>


    @POST("HRM/getPaidLeaveLedgerLst")
    fun getLeaveLedgerList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<LeaveBalanceLedgerResponse>


    @POST("Distribution/getBannerAccountGroupRefLst")
    fun getBannerList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<BannerListReponse>


    /**
     * Bank details return AddBankResponse rather than the common status model.
     */
    @POST("Distribution/addUpdateBankDetails")
    fun getAddBankDetails(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AddBankResponse>


    @POST("Attandance/addUpdateClaimedAmt")
    fun getClaimTA(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Attandance/getClaimedAmountLst")
    fun getClaimTAList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<MyExpensesResponse>

    /**
     * The body is a typed object, not a RequestBody, so the registered converter serialises it.
     * Its field names and nullability then decide the JSON that is sent. The reply shares
     * MyExpensesResponse with the personal claim list above.
     */
    @POST("Attandance/getTeamClaimedAmountLst")
    fun getTeamClaimTAList(
        @Header("Authorization-Token") auth: String,
        @Body body: ExpensesTeamListRequest
    ): Observable<MyExpensesResponse>


    /**
     * Register, list and delete of registered products use three separate endpoints.
     */
    @POST("Distribution/registeredItemList")
    fun getRegisterProductList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<YourProductListResponse>


    @POST("Distribution/registerItem")
    fun getRegisterProduct(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Distribution/deleteResgiteredIem")
    fun getDeleteRegisterProduct(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Distribution/getAllInfoTeam")
    fun getAppInfo(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AppInfoResponse>


    @POST("Production/getProductsSerialNo")
    fun getProductSerialKey(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<SerialKeyResponse>

    @POST("TallaLia/getComplaintNotificationLst")
    fun getNotificationList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<NotificationListResponse>


    @POST("Distribution/getOrderCount")
    fun getOrdersCount(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<OrdersCountResponse>


    /**
     * Sends an app error log with the same token header. A failure here surfaces through onError
     * like any other call.
     */
    @POST("SupportCRM/mobileAppErrorLogs")
    fun getErrorLog(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    /**
     * Identical in path, body and reply to getAddUpdateDaExpenses above.
     */
    @POST("Attandance/addUpdateDA")
    fun addUpdateDAexpens(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Attandance/getDaySummary")
    fun getDaySummary(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<DaySummaryResponse>


    /**
     * This method and getPlannerDetailsFromPincodeAddCom post to different paths but decode into
     * the same PlannerDetailsReposne model.
     */
    @POST("Distribution/getPlannerDataFromDetails")
    fun getPlannerDetailsFromPincode(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<PlannerDetailsReposne>
    @POST("Distribution/getParentByPincode")
    fun getPlannerDetailsFromPincodeAddCom(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<PlannerDetailsReposne>

    @POST("Distribution/getPlannerTemplate")
    fun getPlanerPincodeList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<GetPincodePlannerResponse>


    /**
     * Both sale-pincode calls decode into SalePincodeReposne. This one is keyed by group and the
     * next by account route.
     */
    @POST("Distribution/getGroupPincodeLstAreaPlaner")
    fun getPickSalePincode(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<SalePincodeReposne>

    @POST("Distribution/getSaleRoutePincodeListByAccount")
    fun getPickSalePincodeArea(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<SalePincodeReposne>

    @POST("Distribution/autoFillParty")
    fun getPlantList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<PlantListResponse>

    /**
     * This method and the next two post to one path. The same reply is decoded into a contact
     * model, a location model or a partner model depending on which method the caller picks.
     */
    @POST("AccountMaster/getAccountPartyACDetailsN1Mongo")
    fun getLeadDetailsWithContact(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<LeadDetailsContactResponse>
    @POST("AccountMaster/getAccountPartyACDetailsN1Mongo")
    fun getLeadDetailsWithContact2(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<LeadLocationReponse>
    @POST("AccountMaster/getAccountPartyACDetailsN1Mongo")
    fun getPartnerDetailsWithContact(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<PartnerDetailsContactResponse>


    @POST("Distribution/getPlannerDataFromPincode")
    fun getPlannerFromPincode(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<PincodeDataResponse>

    @POST("Distribution/updateDealValue")
    fun getLeadValueUpdate(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    /**
     * Adding a route and the two route reads below are separate calls. The two reads share
     * DeliveryRouteReposne.
     */
    @POST("Distribution/addUpDeliveryRoute")
    fun addDeliveryRoute(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("Distribution/getDeliveryRouteListEmployee")
    fun getDeliveryRoute(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<DeliveryRouteReposne>

    @POST("Distribution/getEmployeesDeliveryRouteList")
    fun getDeliveryRouteEmpWise(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<DeliveryRouteReposne>


    /**
     * The plain and revised attendance checks post to different paths but decode into the same
     * CheckAttendanceResponse.
     */
    @POST("Distribution/checkAttendance")
    fun getCheckAttendance(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CheckAttendanceResponse>

    @POST("Distribution/checkAttendanceRevised")
    fun getCheckAttendanceRevised(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CheckAttendanceResponse>


    /**
     * Identical in path, body and reply to getRoomEmpAttendanceStatusList below, so either method
     * yields the same request.
     */
    @POST("Attandance/getRoomDailyAttendanceRevised")
    fun getRoomAttendanceList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<RoomAttendanceMemberResponse>


    @POST("Attandance/getRoomDailyAttendanceRevised")
    fun getRoomEmpAttendanceStatusList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<RoomAttendanceMemberResponse>


    /**
     * The typed request object is serialised by the converter, as in getTeamClaimTAList.
     */
    @POST("Attandance/getAppMonthlyAttendanceRevised")
    fun getTeamAttendanceMonthlyList(
        @Header("Authorization-Token") auth: String,
        @Body body: TeamMonthAttendanceRequest
    ): Observable<TeamAttendanceMonthlyResponse>


    /**
     * Uses a typed daily request and shares RoomAttendanceMemberResponse with the room attendance
     * calls above.
     */
    @POST("Attandance/getAppTeamDailyAttendanceRevised")
    fun getTeamAttendanceList(
        @Header("Authorization-Token") auth: String,
        @Body body: TeamDailyAttendanceRequest
    ): Observable<RoomAttendanceMemberResponse>

    @POST("Attandance/getAppMonthlyAttendanceDetails")
    fun getTeamMonthlyAttendanceList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AttendanceListResponse>

    /**
     * Returns the offline team model, which differs from the employee offline model of
     * getEmpListOffline.
     */
    @POST("Common/getTeamDataOffline")
    fun getTeamMember(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<TeamMemberListResponseOffLine>


    @POST("Distribution/getTeamLstTallaLia")
    fun getAssignMerchantList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AssignEmployeeResponse>


    @POST("Attandance/addTimeLine")
    fun getAddComment(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Attandance/UpdateAppAttendance")
    fun getUpdateEmpAttendance(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    /**
     * A service-request flow runs through these calls: the problem list, then adding the request,
     * counts, tracking and details. Each is a separate request carrying its own token.
     */
    @POST("TallaLia/GetComplaintType")
    fun getProblemList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<ProblemsListResponse>


    @POST("TallaLia/addUpdateServiceRequest")
    fun getAddRequestService(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("TallaLia/getserviceRequestStats")
    fun getComplaintCounts(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<ComplaintStatsCountResponse>


    @POST("TallaLia/getserviceRequestLstEMP")
    fun getTrackRequestService(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<TrackRequestServiceResponse>


    @POST("TallaLia/getserviceRequestDetails")
    fun getTrackServiceDetails(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<TrackServiceDetailsResponse>


    /**
     * Reads one deal's details. The deal's identifier travels in the body, not in the URL.
     */
    @POST("crm/getDealDetails")
    fun getOpenDealDetail(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<OpenDealDetailResponse>


    @POST("Attandance/getClaimedTimeline")
    fun getClaimedTimeline(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<ClaimedTimelimeResponse>


    @POST("Attandance/getLocationLogs")
    fun getLocationLogs(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<LocationLogsResponse>


    @POST("Distribution/addUpdateAllocationAreaMigrate")
    fun getAssignMigrateZones(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Attandance/getPunchInOutImage")
    fun getPunchInOutImage(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<PunchInOutImageResponse>


    /**
     * The deal stage update posts under "crm". getUpdateLeadStage further down posts a same-named
     * handler under "Distribution".
     */
    @POST("crm/updateDealStageN")
    fun getUpdateDealStage(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    /**
     * A GET with no token header. The id fills {id} and is percent-encoded, so "a/b" is sent as
     * "a%2Fb" and stays a single path segment. The three query values are appended in declaration
     * order and encoded too, so a name of "A&B" goes out as "A%26B" rather than splitting into a
     * second parameter.
     */
    @GET("WebApi/pushCRMDealMongo/{id}")
    fun pushCRMDealADD(
        @Path("id") id: String,
        @Query("countryCode") countryCode: String,
        @Query("mobile") mobile: String,
        @Query("name") name:String
    ): Observable<String>



    /**
     * Five query parameters follow the path id in declaration order: countryCode, ticketNo, name,
     * emailID, then remarks. All are non-null, so each is always present, even as an empty
     * "remarks=".
     */
    @GET("WebApi/updateCRMDealMongo/{id}")
    fun pushCRMDealUpdate(
        @Path("id") id: String,
        @Query("countryCode") countryCode: String,
        @Query("ticketNo") ticketNo: String,
        @Query("name") name:String,
        @Query("emailID") emailID:String,
        @Query("remarks") remarks:String
    ): Observable<String>


    @POST("Attandance/getVirtualOfficeEmployeeOffline")
    fun getEmpListOffline(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<EmployeeListResponseOffLine>


    /**
     * The accept, comment, transfer, resend-code and reschedule calls that follow all act on an
     * existing service request and reply with the common status model.
     */
    @POST("TallaLia/upServiceRequestStatus")
    fun getAcceptRequestService(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("TallaLia/addServiceRequestComments")
    fun addComplaintInTimeLine(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("TallaLia/transferServiceRequest")
    fun getTransferComplaint(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("CRM/AppTransferDeal")
    fun getTransferDeal(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("TallaLia/sendCompalintOTP")
    fun getResendHappyCode(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("TallaLia/getserviceRequestTimeLine")
    fun getComplaintTimeLine(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<ComplaintTimelineResponse>

    @POST("TallaLia/rescheduleServiceRequest")
    fun getRescheduleComplaint(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    /**
     * One reason list is fetched for both cancel and reschedule. Which reasons apply is up to the
     * body's filter.
     */
    @POST("TallaLia/getComplaintReasonLst")
    fun getCancelRescheduleReason(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CancelRescheduleReason>



    /**
     * The first of two wallet payment calls decodes into its own step model. The second posts to a
     * sibling path and decodes into BaseResponse.
     */
    @POST("Distribution/walletPaymentPaytmRequest")
    fun getPaytmPaymentRequest(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<PaytmStep1Response>

    @POST("Distribution/walletPaymentPaytmResponse")
    fun getPaytmPaymentResponse(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<BaseResponse>


    @POST("Attandance/getFieldForceTracker")
    fun getFieldForceTracker(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<GetFieldForceTrackerResponse>

    /**
     * Stage templates for the CRM pipeline. addRemarksInDeal below records remarks on a deal.
     */
    @POST("Distribution/getDefaultCRMTemplateStages")
    fun getCrmStage(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CrmStageResponse>


    @POST("CRM/addDealRemarks")
    fun addRemarksInDeal(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>



    /**
     * Form templates: list, details, an app variant of the details with its own model, submit,
     * then response history. Each step is its own request.
     */
    @POST("SupportCRM/getFormTemplateLst")
    fun getCrmFormList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CrmFormListReponse>


    @POST("SupportCRM/getFormTemplateDetails")
    fun getCrmFormDetails(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CrmFormDetailReponse>


    @POST("SupportCRM/getFormTemplateDetailsApp")
    fun getCrmFormDetailsNew(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CrmFormDetailsResponseNew>

    @POST("SupportCRM/addFormTemplateResponse")
    fun getCrmFormSubmit(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("SupportCRM/getFormTemplateResponseDetails")
    fun getCrmReportHistoryDetails(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CrmHistoryDetailsResponse>


    @POST("SupportCRM/getFormTemplateResponse")
    fun getCrmReportHistory(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CrmVisitReportHistoryResponse>


    @POST("Distribution/checkMerchantMobile")
    fun merchantCheckMobileNumber(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    /**
     * This method and the two after it are code send or verify calls that decode into
     * WalletBalanceResponse. Each still sends a token header, unlike the sign-in calls at the top.
     */
    @POST("AppApi/mobileSendOtpMongo")
    fun checkSendOtpForPartner(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<WalletBalanceResponse>


    @POST("WebApi/getOtpForDealSubmission")
    fun checkSendOtpForEnquiry(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<WalletBalanceResponse>


    @POST("WebApi/verifyDealSubmissioinMobile")
    fun checkVerifyOtp(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<WalletBalanceResponse>


    /**
     * The leave type list comes from an attendance-status autofill path. It decodes into
     * LeaveTypesListReponse.
     */
    @POST("Autofill/autoFillAttendanceStatus")
    fun getLeaveTypes(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<LeaveTypesListReponse>

    /**
     * This method and the next post to one path. Each decodes the reply into its own model, one
     * for cities and one for city, society and block.
     */
    @POST("Distribution/getDistrictList")
    fun getSocietyCityApi(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CityResponse>


    @POST("Distribution/getDistrictList")
    fun getSocietyCityBlockApi(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CitySocietyBlockResponse>


    @POST("distribution/getAllocationArea")
    fun getAllLocationArea(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<GetAllLocationAreaResponse>


    @POST("Autofill/autoFillGroups")
    fun getDepartmentDesignationList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<DepartmentDesignationResponse>

    /**
     * Returns the raw body as a String, with the same converter requirement as loginWithPasswordN.
     */
    @POST("Distribution/syncUserRights")
    fun SyncRight(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<String>


    /**
     * The single and multi variants post to separate paths. The multi path takes several
     * allocations in one body.
     */
    @POST("Distribution/addPartyAcAllocationAreaWithItemGroup")
    fun getAssignSocietyToOnBoarded(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Distribution/addPartyAcAllocationAreaWithItemGroupMulti")
    fun getAssignSocietyToOnBoardedMulti(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("CRM/syncIndiaMartLeadData")
    fun getSyncIndiaMart(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("crm/getDealTimeLine")
    fun getDealTimeLine(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<TimelineApiResponse>

    /**
     * Replies with CommonResponse, a different type from the CommonResponseModel used by
     * deleteEmpImage below.
     */
    @POST("Distribution/updateProfileImage")
    fun callProfileImage(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponse>

    @POST("Distribution/updateEmployeeProfileImage")
    fun deleteEmpImage(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("Distribution/addUpMultiAllocateEmpArea")
    fun getAssignSalePerson(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    /**
     * The downline and uplines share OrganogramResponse, except the HRM downline, which decodes
     * into DownChainRespose.
     */
    @POST("Common/getOrganoGramDownLine")
    fun getOrganogram(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<OrganogramResponse>


    @POST("CRM/getPipelineOrganoGramTreeUpLine")
    fun getOrganogramUpLine(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<OrganogramResponse>


    @POST("HRM/getHRMDownOrganogramTreeList")
    fun getHrOrganogramDownline(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<DownChainRespose>


    @POST("HRM/getHRMOrganoGramTreeUpLine")
    fun getHrOrganogramUpLine(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<OrganogramResponse>


    /**
     * Shares its handler name with getUpdateDealStage but posts under "Distribution" rather than
     * "crm".
     */
    @POST("Distribution/updateDealStageN")
    fun getUpdateLeadStage(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("Distribution/getPartyAssignAreaWithSale")
    fun getPartyAssignedArea(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<PartyAssignedAreaResponse>

    /**
     * The typed LeaveTeamListRequest body is serialised by the converter. The reply shares
     * LeaveListResponse with getMyLeaves.
     */
    @POST("Attandance/getLeavesLst_New")
    fun getTeamLeaves(
        @Header("Authorization-Token") auth: String,
        @Body body: LeaveTeamListRequest
    ): Observable<LeaveListResponse>


    /**
     * This lead timeline posts under "Distribution" while getDealTimeLine posts under "crm". Both
     * decode into TimelineApiResponse.
     */
    @POST("Distribution/getDealTimeLine")
    fun getLeadTimeLine(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<TimelineApiResponse>


    @POST("crm/updateDealValue")
    fun getDealValueUpdate(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    /**
     * Shares its path with getDAExpenseNameList below. This variant decodes into
     * AddDaDetailsReponse and the other into DAExpensesNameListResponse.
     */
    @POST("Attandance/getDAExpenseName")
    fun getExpensesNameList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<AddDaDetailsReponse>


    @POST("crm/updateDealContactPerson")
    fun getDealProfileUpdate(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    @POST("Distribution/updatePartyAcLatiLongti")
    fun getEditLeadLocation(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

    /**
     * The deal drop posts under "crm". getDropLead posts a same-named handler under
     * "Distribution".
     */
    @POST("crm/dropDeal")
    fun getDropDeal(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("crm/updateDealExpectedClosure")
    fun getDealClosureDate(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    @POST("Attandance/getDAExpenseName")
    fun getDAExpenseNameList(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<DAExpensesNameListResponse>


    @POST("crm/deleteDealDetails")
    fun getDeleteDeal(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>


    /**
     * Bulk claim status changes for a team go through one request. The claims to change and their
     * new status are carried in the body.
     */
    @POST("Attandance/updateBulkStatusClaimedAmt")
    fun getUpdateTeamBulkClaim(
        @Header("Authorization-Token") auth: String,
        @Body body: RequestBody
    ): Observable<CommonResponseModel>

}
