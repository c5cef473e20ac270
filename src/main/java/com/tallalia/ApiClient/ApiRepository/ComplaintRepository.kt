/*
 * Wraps complaint, product-registration and item-lookup endpoints of ApiInterface so that each
 * screen call gets back a MutableLiveData at once, which is filled later. Every request method
 * follows the same path: it may show the BaseActivity dialog, packs string fields into a HashMap,
 * logs that map as JSON, and turns it into a body with ApiUrls.getJSONRequestBody. It then
 * subscribes to the call, with the network work on the IO scheduler and the callbacks on the main
 * thread. The code here never sets a LiveData value or hides the dialog itself; the per-endpoint
 * consumer objects receive the context and the LiveData for that. The only state the methods share
 * is the apiInterface made when each repository object is built.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.CancelRescheduleReason
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.ComplaintStatsCountResponse
import com.tallalia.ApiClient.ApiResponseModels.ComplaintTimelineResponse
import com.tallalia.ApiClient.ApiResponseModels.GroupItemsResponse
import com.tallalia.ApiClient.ApiResponseModels.SearchProductWithoutPartSr
import com.tallalia.ApiClient.ApiResponseModels.SerialKeyResponse
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Keeps no request state between calls: each method builds its own LiveData and map, so calls can
 * overlap while sharing only apiInterface.
 */
class ComplaintRepository {
    /**
     * Cache used only by getInstance. It is an instance field, so the cached object belongs to
     * whichever repository getInstance was called on, and each new repository starts with it null.
     */
    private var mRepository: ComplaintRepository? = null
    /**
     * Created once per repository object at construction; the request methods dereference it with
     * !!, while getUploadImageUrl builds its own service instead.
     */
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    /**
     * Creates a second ComplaintRepository on the first call and returns that same child on later
     * calls on this receiver; for example, calling repo.getInstance() twice gives one object, but
     * never repo itself. There is no locking, so two threads on a fresh receiver could each create
     * one.
     */
    fun getInstance(): ComplaintRepository {
        if (mRepository == null) {
            mRepository = ComplaintRepository()
        }
        // The cast cannot fail, because the field was set just above whenever it was null.
        return mRepository as ComplaintRepository
    }

//    ***************************************  Complaint Services Start  ***********************************************************
//    ***************************************  Complaint Services Start  ***********************************************************

    fun getTrackRequestService(
        context: Context,
        authToken: String, userID: String, index: String, pgSize: String, erpIDTxt: String, searchTxt: String, status: String, scheduleFromDate: String, scheduleToDate: String, showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.TrackRequestServiceResponse> {

        // Returned empty before the call finishes, so callers must observe it. Only the response
        // consumer below is given it; the error consumer gets just the context.
        val trackRequestServiceResponse: MutableLiveData<ApiResponseModels.TrackRequestServiceResponse> = MutableLiveData()

        // The cast throws ClassCastException if context is not a BaseActivity, so with showLoader
        // true the caller must pass an activity. With false, the context is only forwarded to the
        // consumers.
        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        // Every value is a non-null String, so an unused filter such as searchTxt="" is sent as an
        // empty string rather than left out. Paging values index and pgSize are sent as strings
        // too.
        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["erpIDTxt"] = erpIDTxt
        requestMap["searchTxt"] = searchTxt
        requestMap["status"] = status
        requestMap["scheduleFromDate"] = scheduleFromDate
        requestMap["scheduleToDate"] = scheduleToDate

        // Logs the body fields but not authToken, which travels as a separate argument to the API
        // call.
        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        // subscribeOn(io) makes the request run off the main thread even though it is written
        // after observeOn, and observeOn moves the results onto the main thread. On failure,
        // doOnError runs first, and then the same error reaches the throwable consumer given to
        // subscribe. That consumer keeps RxJava from treating the error as unhandled.
        apiInterface!!.getTrackRequestService(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(TrackRequestServiceErrorConsumer(context))
            .subscribe(
                TrackRequestServiceResponseConsumer(
                    context,
                    trackRequestServiceResponse
                ), TrackRequestServiceThrowableConsumer
            )

        // The Disposable from subscribe is not kept, so nothing here can cancel the request once
        // it has started.
        return trackRequestServiceResponse
    }

    /**
     * Sends a status change for one requestID with remarks, happyCode and reason, using the same
     * build, log and subscribe steps as the track call.
     */
    fun getAcceptRequestService(
        context: Context,
        authToken: String, userID: String, status: String, requestID: String, remarks: String, happyCode: String, reason: String, showLoader: Boolean
    ): MutableLiveData<CommonResponseModel> {

        val complaintStatusResponse: MutableLiveData<CommonResponseModel> = MutableLiveData()

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["status"] = status
        requestMap["requestID"] = requestID
        requestMap["remarks"] = remarks
        requestMap["happyCode"] = happyCode
        requestMap["reason"] = reason

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        // On failure, AcceptRequestServiceErrorHandler, built with only the context, runs before
        // AcceptRequestServiceThrowableLogger, which is passed as is rather than constructed for
        // each call.
        apiInterface!!.getAcceptRequestService(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(AcceptRequestServiceErrorHandler(context))
            .subscribe(
                AcceptRequestServiceResponseHandler(
                    context,
                    complaintStatusResponse
                ), AcceptRequestServiceThrowableLogger
            )

        return complaintStatusResponse
    }

    /**
     * Hands requestID over to the assignToSr value; the body carries just these four fields.
     */
    fun getTransferComplaint(
        context: Context,
        authToken: String, userID: String, assignToSr: String, requestID: String, remarks: String, showLoader: Boolean
    ): MutableLiveData<CommonResponseModel> {

        val transferComplaintsResponse: MutableLiveData<CommonResponseModel> = MutableLiveData()

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["assignToSr"] = assignToSr
        requestMap["requestID"] = requestID
        requestMap["remarks"] = remarks

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getTransferComplaint(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(TransferComplaintErrorConsumer(context))
            .subscribe(
                TransferComplaintResponseConsumer(
                    context,
                    transferComplaintsResponse
                ), TransferComplaintThrowableConsumer
            )

        return transferComplaintsResponse
    }

    /**
     * Moves a visit to scheduleFromDate and visitslot. Both reason and reasonSr are put in the
     * body on every call, even when one of them is an empty string.
     */
    fun getRescheduleComplaint(
        context: Context,
        authToken: String, userID: String, scheduleFromDate: String, requestID: String, visitslot: String, remarks: String, reason: String, reasonSr: String, showLoader: Boolean
    ): MutableLiveData<CommonResponseModel> {

        val complaintRescheduleResponse: MutableLiveData<CommonResponseModel> = MutableLiveData()

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["scheduleFromDate"] = scheduleFromDate
        requestMap["requestID"] = requestID
        requestMap["visitslot"] = visitslot
        requestMap["remarks"] = remarks
        requestMap["reason"] = reason
        requestMap["reasonSr"] = reasonSr

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getRescheduleComplaint(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(RescheduleComplaintErrorConsumer(context))
            .subscribe(
                RescheduleComplaintResponseConsumer(
                    context,
                    complaintRescheduleResponse
                ), RescheduleComplaintThrowableConsumer
            )

        return complaintRescheduleResponse
    }

    /**
     * Fetches a paged, searchable list filtered by type; index and pgSize pass through unchanged
     * as strings.
     */
    fun getCancelRescheduleReason(
        context: Context,
        authToken: String, type: String, index: String, pgSize: String, searchTxt: String, userID: String, showLoader: Boolean
    ): MutableLiveData<CancelRescheduleReason> {

        val complaintCancelReasonResponse: MutableLiveData<CancelRescheduleReason> = MutableLiveData()

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        val requestMap = HashMap<String, String>()
        requestMap["type"] = type
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        requestMap["searchTxt"] = searchTxt
        requestMap["userID"] = userID

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getCancelRescheduleReason(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(CancelRescheduleReasonErrorHandler(context))
            .subscribe(
                CancelRescheduleReasonResponseHandler(
                    context,
                    complaintCancelReasonResponse
                ), CancelRescheduleReasonThrowableLogger
            )

        return complaintCancelReasonResponse
    }

    /**
     * Pages through the timeline entries of one requestID, using index and pgSize.
     */
    fun getComplaintTimeLine(
        context: Context,
        authToken: String, userID: String, requestID: String, index: String, pgSize: String, showLoader: Boolean
    ): MutableLiveData<ComplaintTimelineResponse> {

        val complaintTimelineResponse: MutableLiveData<ComplaintTimelineResponse> = MutableLiveData()

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["requestID"] = requestID
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getComplaintTimeLine(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(ComplaintTimeLineErrorHandler(context))
            .subscribe(
                ComplaintTimeLineSuccessHandler(
                    context,
                    complaintTimelineResponse
                ), ComplaintTimeLineThrowableHandler
            )

        return complaintTimelineResponse
    }

    /**
     * Adds one timeline entry for requestID with remarks and status, in the same pattern as the
     * other complaint calls.
     */
    fun addComplaintInTimeLine(
        context: Context,
        authToken: String, userID: String, requestID: String, remarks: String, status: String, imgUrl: String, showLoader: Boolean
    ): MutableLiveData<CommonResponseModel> {

        val commonResponseModel: MutableLiveData<CommonResponseModel> = MutableLiveData()

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["requestID"] = requestID
        requestMap["remarks"] = remarks
        requestMap["status"] = status
        // The imgUrl parameter is sent under the JSON key fileUrl, so the parameter name and the
        // key differ.
        requestMap["fileUrl"] = imgUrl

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.addComplaintInTimeLine(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(AddComplaintInTimeLineErrorHandler(context))
            .subscribe(
                AddComplaintInTimeLineResponseHandler(
                    context,
                    commonResponseModel
                ), AddComplaintInTimeLineThrowableLogger
            )

        return commonResponseModel
    }

    /**
     * Asks for the happy code of requestID to be sent again; the body holds only userID and
     * requestID.
     */
    fun getResendHappyCode(
        context: Context,
        authToken: String, userID: String, requestID: String, showLoader: Boolean
    ): MutableLiveData<CommonResponseModel> {

        val resendHappyCodesResponse: MutableLiveData<CommonResponseModel> = MutableLiveData()

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["requestID"] = requestID

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getResendHappyCode(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(ResendHappyCodeErrorConsumer(context))
            .subscribe(
                ResendHappyCodeResponseConsumer(
                    context,
                    resendHappyCodesResponse
                ), ResendHappyCodeThrowableConsumer
            )

        return resendHappyCodesResponse
    }

    /**
     * Fetches the counts for userID and assignToSr into a ComplaintStatsCountResponse, the same
     * way as the other calls.
     */
    fun getComplaintCounts(
        context: Context,
        authToken: String, userID: String, assignToSr: String, showLoader: Boolean
    ): MutableLiveData<ComplaintStatsCountResponse> {

        val complaintStatsCountResponse: MutableLiveData<ComplaintStatsCountResponse> = MutableLiveData()

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["assignToSr"] = assignToSr

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getComplaintCounts(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(ComplaintCountsErrorHandler(context))
            .subscribe(
                ComplaintCountsResponseHandler(
                    context, complaintStatsCountResponse
                ), ComplaintCountsThrowableLogger
            )

        return complaintStatsCountResponse
    }

//    ***************************************  Complaint Services End  ***********************************************************
//    ***************************************  Complaint Services End  ***********************************************************


//    ***************************************  Register Product Services Start  ***********************************************************
//    ***************************************  Register Product Services Start  ***********************************************************

    fun getUploadImageUrl(context: Context, authToken: String, file: File): MutableLiveData<CommonResponseModel> {

        (context as BaseActivity).showDialog()

        // The dialog was already shown with no showLoader check, so this method always needs a
        // BaseActivity context.
        val uploadImageResponse: MutableLiveData<CommonResponseModel> = MutableLiveData()

        // asRequestBody reads the file when the body is written on the IO thread, so the file must
        // still exist then. toMediaTypeOrNull yields null instead of throwing when the type string
        // cannot be parsed.
        val requestFile: RequestBody = file.asRequestBody("file/*".toMediaTypeOrNull())
        // The multipart part is named "file" and carries only the file's own name; for example,
        // /cache/photo.jpg is sent with the filename photo.jpg.
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)

        // A new service is created here rather than reusing apiInterface. take(100) lets at most
        // 100 emissions through and then completes, so a call that emits one response is not
        // affected.
        ApiClient.createService(ApiInterface::class.java)
            .getUploadImageUrl(authToken, body)
            .observeOn(AndroidSchedulers.mainThread())
            .take(100)
            .subscribeOn(Schedulers.io())
            .doOnError(UploadImageUrlErrorConsumer(context))
            .subscribe(
                UploadImageUrlResponseConsumer(context, uploadImageResponse),
                UploadImageUrlErrorLogger
            )

        return uploadImageResponse
    }

    /**
     * Registers a product for a party and address with serial number, purchase date and image URL.
     * The dialog is always shown, so context must be a BaseActivity, and all eleven fields are
     * sent even when empty.
     */
    fun getRegisterProduct(
        context: Context,
        authToken: String, userID: String, partyAcTBSr: String, addressSr: String, itemTBSr: String, itemSerialNo: String, purDate: String, imgUrl: String, sr: String, requestID: String, itemName: String, itemGroup: String
    ): MutableLiveData<CommonResponseModel> {

        val commonResponseModel: MutableLiveData<CommonResponseModel> = MutableLiveData()

        (context as BaseActivity).showDialog()

        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["partyAcTBSr"] = partyAcTBSr
        requestMap["addressSr"] = addressSr
        requestMap["itemTBSr"] = itemTBSr
        requestMap["itemSerialNo"] = itemSerialNo
        requestMap["purDate"] = purDate
        requestMap["imgUrl"] = imgUrl
        requestMap["sr"] = sr
        requestMap["requestID"] = requestID
        requestMap["itemName"] = itemName
        requestMap["itemGroup"] = itemGroup

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        // Same threading and error path as the complaint calls: IO for the request, main thread
        // for RegisterProductResponseConsumer, and the error handler before the throwable
        // consumer.
        apiInterface!!.getRegisterProduct(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(RegisterProductErrorHandler(context))
            .subscribe(
                RegisterProductResponseConsumer(context, commonResponseModel),
                RegisterProductThrowableConsumer
            )

        return commonResponseModel
    }

//    ***************************************  Register Product Services End  ***********************************************************
//    ***************************************  Register Product Services End  ***********************************************************


//    ***************************************  Get Item List Services Start  ***********************************************************
//    ***************************************  Get Item List Services Start  ***********************************************************

    fun getProductSerialKey(context: Context, authToken: String, userID: String, searchTxt: String, showLoader: Boolean): MutableLiveData<SerialKeyResponse> {

        // Looks up serial keys matching searchTxt for userID; with showLoader false, the context
        // goes only to the consumers.
        val serialKeyResponse: MutableLiveData<SerialKeyResponse> = MutableLiveData()

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["searchTxt"] = searchTxt

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        apiInterface!!.getProductSerialKey(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(ProductSerialKeyErrorHandler(context))
            .subscribe(
                ProductSerialKeyResponseConsumer(context, serialKeyResponse),
                ProductSerialKeyThrowableConsumer
            )

        return serialKeyResponse
    }

    /**
     * Builds and logs the map before showing the dialog, an order that does not change the
     * request; the call goes to getItemListNew.
     */
    fun getItemList(
        context: Context,
        authToken: String, partyAcTBSr: String, index: String, pgSize: String, serchText: String, userID: String, showLoader: Boolean
    ): MutableLiveData<GroupItemsResponse> {
        val groupItemsResponse: MutableLiveData<GroupItemsResponse> = MutableLiveData()

        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID
        requestMap["partyAcTBSr"] = partyAcTBSr
        requestMap["index"] = index
        requestMap["pgSize"] = pgSize
        // The search text is sent under the key serchText, spelled as written, unlike the
        // searchTxt key used elsewhere in this class.
        requestMap["serchText"] = serchText

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        apiInterface!!.getItemListNew(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(ItemListErrorHandler(context))
            .subscribe(
                ItemListResponseConsumer(context, groupItemsResponse),
                ItemListThrowableConsumer
            )

        return groupItemsResponse
    }

    /**
     * Calls getItemListNewWithoutPartSr with a body of userID, a fixed isPrimaryItem and the
     * search text; results reach the caller through the returned LiveData as in the other methods.
     */
    fun getItemListWithoutPartySr(context: Context, authToken: String, partyAcTBSr: String, index: String, pgSize: String, serchText: String, userID: String, showLoader: Boolean): MutableLiveData<SearchProductWithoutPartSr> {
        val groupItemsResponse: MutableLiveData<SearchProductWithoutPartSr> = MutableLiveData()

        val requestMap = HashMap<String, String>()
        requestMap["userID"] = userID

        // Always the string "0", whatever arguments are passed.
        requestMap["isPrimaryItem"] = "0"
        // The same serchText argument as in getItemList, but sent here under the key searchTxt.
        requestMap["searchTxt"] = serchText

        AppLog.printLog("RequestMap", Gson().toJson(requestMap))

        if (showLoader) {
            (context as BaseActivity).showDialog()
        }

        apiInterface!!.getItemListNewWithoutPartSr(authToken, ApiUrls.getJSONRequestBody(requestMap))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError(ItemListWithoutPartySrErrorHandler(context))
            .subscribe(
                ItemListWithoutPartySrResponseConsumer(context, groupItemsResponse),
                ItemListWithoutPartySrThrowableConsumer
            )

        return groupItemsResponse
    }
}
