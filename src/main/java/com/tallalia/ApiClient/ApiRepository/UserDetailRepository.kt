/*
 * Wraps the app's remote calls for user, product, address and service-request data. Each public
 * method shows a loading dialog through the calling BaseActivity, sometimes only when showLoader
 * is true, and packs its arguments into a string map. Gson serializes the map for logging only;
 * the request itself is built from the same map by getJSONRequestBody, or by
 * getRequestBodyServiceRequest or a multipart part. The call runs on the io scheduler and its
 * result is handled on the Android main thread. The method returns a MutableLiveData at once, and
 * that LiveData gets a value only when the call succeeds.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels.CancelRescheduleReason
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.ComplaintTimelineResponse
import com.tallalia.ApiClient.ApiResponseModels.GetAdreessListResponse
import com.tallalia.ApiClient.ApiResponseModels.ProblemsListResponse
import com.tallalia.ApiClient.ApiResponseModels.SerialKeyResponse
import com.tallalia.ApiClient.ApiResponseModels.ServiceEnggResponse
import com.tallalia.ApiClient.ApiResponseModels.TrackRequestServiceResponse
import com.tallalia.ApiClient.ApiResponseModels.TrackServiceDetailsResponse
import com.tallalia.ApiClient.ApiResponseModels.VerfyOtpResponse
import com.tallalia.ApiClient.ApiResponseModels.YourProductListResponse
import com.tallalia.ApiClient.ApiResponseModels.YourProductListResponse.Response
import com.tallalia.ApiClient.ApiUrls.getJSONRequestBody
import com.tallalia.ApiClient.ApiUrls.getRequestBodyServiceRequest
import com.tallalia.Utils.AppLog
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/*
* Use
*
* --  Create The new Api Service Object, so you can handle the API Connection and HTTP Related
*     Functions in the easiest way
*
* */
class UserDetailRepository {

    /**
     * Cached instance for getInstance. It is an instance field, not a companion one, so each
     * UserDetailRepository keeps its own cache.
     */
    private var mRepository: UserDetailRepository? = null

    /**
     * Lazily creates a UserDetailRepository on the first call and returns that same object on
     * later calls made on this receiver. Because the cache lives on the receiver, the returned
     * object is a different repository from the one the call was made on.
     */
    fun getInstance(): UserDetailRepository {
        if (mRepository == null) {
            mRepository = UserDetailRepository()
        }
        return mRepository!!
    }

    /**
     * Service proxy built once, when this repository is constructed, and shared by every method
     * except getUploadImageUrl. Each use is forced with !!, so a null result from
     * ApiClient.createService surfaces as a NullPointerException at the first call, not here.
     */
    private val apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)

    /*
    * @params for register product
    * */
    fun getRegisterProduct(
        context: Context,
        authToken: String,
        userID: String,
        partyAcTBSr: String,
        addressSr: String,
        itemTBSr: String,
        itemSerialNo: String,
        purDate: String,
        imgUrl: String,
    ): MutableLiveData<CommonResponseModel> {
        // The LiveData is returned before the network call finishes. Observers see nothing until
        // the success callback assigns a value, and they see nothing at all on failure.
        val liveData = MutableLiveData<CommonResponseModel>()
        (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["userID"] = userID
        requestData["partyAcTBSr"] = partyAcTBSr
        requestData["addressSr"] = addressSr
        requestData["itemTBSr"] = itemTBSr
        requestData["itemSerialNo"] = itemSerialNo
        requestData["purDate"] = purDate
        requestData["imgUrl"] = imgUrl
        // This JSON string is built only for AppLog. HashMap gives no key order, so the logged
        // field order can differ from the order of the puts above.
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        // observeOn(mainThread) moves doOnError and both subscribe callbacks to the main thread,
        // where setting LiveData.value is required. subscribeOn(io) applies wherever it sits in
        // the chain. The Disposable returned by subscribe is not kept, so the call cannot be
        // cancelled from here.
        apiInterface!!
            .getRegisterProduct(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { context.dismissDialog() }
            .subscribe({
                // The dialog is dismissed before the value is published, so observers run with the
                // loader already gone. On failure doOnError dismisses it instead, and the error
                // consumer only prints the stack trace.
                context.dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }

    /*
    * @params for upload image
    * */
    fun getUploadImageUrl(
        context: Context,
        authToken: String,
        file: File
    ): MutableLiveData<CommonResponseModel> {
        (context as BaseActivity).showDialog()
        // Same contract as the JSON methods: the LiveData is empty until a successful upload
        // response arrives.
        val uploadImageResponse = MutableLiveData<CommonResponseModel>()
        val requestFile: RequestBody = file.asRequestBody(
            "file/*".toMediaTypeOrNull()
        )
        // The part name "file" is the form field the server receives. The original file name is
        // sent as the part's filename.
        val body: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", file.getName(), requestFile)
        // Creates a fresh service proxy on each upload instead of using apiInterface. take(100)
        // passes at most the first 100 emissions downstream before completing.
        ApiClient.createService(ApiInterface::class.java)
            .getUploadImageUrl(authToken,body)

            .observeOn(AndroidSchedulers.mainThread()).take(100).subscribeOn(Schedulers.io())
            .doOnError { context.dismissDialog() }
            .subscribe({
                // Runs on the main thread because of observeOn. The dialog is cleared before the
                // response is handed to observers.
                context.dismissDialog()
                uploadImageResponse.value = it
            }, { it.printStackTrace() })
        return uploadImageResponse
    }

    /*
    * @params for delete register product
    * */
    fun getDeleteRegisterProduct(
        context: Context,
        authToken: String,
        userID: String,
        objSrs: String,
    ): MutableLiveData<CommonResponseModel> {
        // The context must be a BaseActivity, or the cast on the next line throws
        // ClassCastException before any request is made.
        val liveData = MutableLiveData<CommonResponseModel>()
        (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["userID"] = userID
        // objSrs is sent as one string exactly as the caller passes it. Any list formatting is the
        // caller's job.
        requestData["objSrs"] = objSrs
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        apiInterface!!
            .getDeleteRegisterProduct(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { context.dismissDialog() }
            .subscribe({
                context.dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }

    /*
    * @params for add complaint in timeline
    * */
    fun addComplaintInTimeLine(
        context: Context,
        authToken: String,
        userID: String,
        requestID: String,
        remarks: String,
        status: String,
        showLoader: Boolean,
    ): MutableLiveData<CommonResponseModel> {
        val liveData = MutableLiveData<CommonResponseModel>()
        // When showLoader is false no dialog is shown, but both callbacks below still cast the
        // context and call dismissDialog. The context must therefore be a BaseActivity whichever
        // way the flag is set.
        if (showLoader)
            (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["userID"] = userID
        requestData["requestID"] = requestID
        requestData["remarks"] = remarks
        requestData["status"] = status
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        // The four fields go in one flat JSON object. For example, status "2" becomes
        // "status":"2", a JSON string, not a number, because every map value here is a String.
        apiInterface!!
            .addComplaintInTimeLine(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { (context as BaseActivity).dismissDialog() }
            .subscribe({
                (context as BaseActivity).dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }

    /*
   * @params for GetTrackServiceDetails
   * */

    fun getTrackServiceDetails(
        context: Context,
        authToken: String,
        userID: String,
        requestID: String,
        showLoader: Boolean,
    ): MutableLiveData<TrackServiceDetailsResponse> {
        // Holds the detail response for one requestID. It stays empty if the call fails, so a
        // caller polling with showLoader false gets no signal on errors.
        val liveData = MutableLiveData<TrackServiceDetailsResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["userID"] = userID
        requestData["requestID"] = requestID
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        apiInterface!!
            .getTrackServiceDetails(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { (context as BaseActivity).dismissDialog() }
            .subscribe({
                (context as BaseActivity).dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }

    /*
   * @params for GetAcceptRequestService
   * */

    fun getAcceptRequestService(
        context: Context,
        authToken: String,
        userID: String,
        status: String,
        requestID: String,
        remarks: String,
        happyCode: String,
        reason: String,
        showLoader: Boolean,
    ): MutableLiveData<CommonResponseModel> {
        // remarks, happyCode and reason are always put into the map, even when empty. An empty
        // argument is sent as an empty string, not left out.
        val liveData = MutableLiveData<CommonResponseModel>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["userID"] = userID
        requestData["status"] = status
        requestData["requestID"] = requestID
        requestData["remarks"] = remarks
        requestData["happyCode"] = happyCode
        requestData["reason"] = reason
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        apiInterface!!
            .getAcceptRequestService(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { (context as BaseActivity).dismissDialog() }
            .subscribe({
                (context as BaseActivity).dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }

    /*
     * @params for GetCancelRescheduleReason
     * */

    fun getCancelRescheduleReason(
        context: Context,
        authToken: String,
        type: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        showLoader: Boolean,
    ): MutableLiveData<CancelRescheduleReason> {
        // Paging parameters are passed through as strings. index "0" with pgSize "20" is sent as
        // {"index":"0","pgSize":"20",...}, and turning them into a page offset is left to the
        // server.
        val liveData = MutableLiveData<CancelRescheduleReason>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["type"] = type
        requestData["index"] = index
        requestData["pgSize"] = pgSize
        requestData["searchTxt"] = searchTxt
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        apiInterface!!
            .getCancelRescheduleReason(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { (context as BaseActivity).dismissDialog() }
            .subscribe({
                (context as BaseActivity).dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }

    /*
  * @params for GetProductSerialKey
  * */

    fun getProductSerialKey(
        context: Context,
        authToken: String,
        userID: String,
        searchTxt: String, showLoader: Boolean,
    ): MutableLiveData<SerialKeyResponse> {
        // Lookup of serial keys for one user filtered by searchTxt. The response type is
        // SerialKeyResponse, unlike the CommonResponseModel used by the write calls.
        val liveData = MutableLiveData<SerialKeyResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["userID"] = userID
        requestData["searchTxt"] = searchTxt
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        apiInterface!!
            .getProductSerialKey(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { (context as BaseActivity).dismissDialog() }
            .subscribe({
                (context as BaseActivity).dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }

    /*
    * @params for GetComplaintTimeLine
    * */

    fun getComplaintTimeLine(
        context: Context,
        authToken: String,
        userID: String,
        requestID: String,
        index: String,
        pgSize: String,
        showLoader: Boolean,
    ): MutableLiveData<ComplaintTimelineResponse> {
        // Paged timeline for one request. A caller loading further pages passes a new index and
        // gets a new LiveData from each call.
        val liveData = MutableLiveData<ComplaintTimelineResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["userID"] = userID
        requestData["requestID"] = requestID
        requestData["index"] = index
        requestData["pgSize"] = pgSize
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        apiInterface!!
            .getComplaintTimeLine(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { (context as BaseActivity).dismissDialog() }
            .subscribe({
                (context as BaseActivity).dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }

    /*
    * @params for GetUserDetail
    * */

    fun getUserDetail(context: Context, authToken: String): MutableLiveData<VerfyOtpResponse> {
        // Always shows the dialog. There is no showLoader flag for this call.
        val liveData = MutableLiveData<VerfyOtpResponse>()
        (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        // The only field sent is a fixed index "0", so the body logged and sent is {"index":"0"}.
        // The user comes only from authToken.
        requestData["index"] = "0"
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        apiInterface!!
            .getUserDetail(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { context.dismissDialog() }
            .subscribe({
                context.dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }

    /*
   * @params for GetServiceList
   * */

    fun getServiceList(
        context: Context,
        authToken: String,
        userID: String,
        srchTxt: String, pgSize: String,
        showLoader: Boolean,
    ): MutableLiveData<ServiceEnggResponse> {
        // Only userID and srchTxt come from the arguments. groupType and pincode are fixed below,
        // and pgSize is not put into the map.
        val liveData = MutableLiveData<ServiceEnggResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["userID"] = userID
        // Fixed values "1" and "0" are sent on every call, with no way for the caller to override
        // them.
        requestData["groupType"] = "1"
        requestData["searchTxt"] = srchTxt
        requestData["pincode"] = "0"
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        apiInterface!!
            .getServiceList(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { (context as BaseActivity).dismissDialog() }
            .subscribe({
                (context as BaseActivity).dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }


    /*
    * @params for GetProblemList
    * */

    fun getProblemList(
        context: Context,
        authToken: String,
        userID: String,
        index: String,
        pgSize: String,
        showLoader: Boolean,
    ): MutableLiveData<ProblemsListResponse> {
        // Paged problem list for a user, built the same way as the other paged calls: string index
        // and pgSize in a flat JSON body.
        val liveData = MutableLiveData<ProblemsListResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["userID"] = userID
        requestData["index"] = index
        requestData["pgSize"] = pgSize
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        apiInterface!!
            .getProblemList(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { (context as BaseActivity).dismissDialog() }
            .subscribe({
                (context as BaseActivity).dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }

    /*
   * @params for GetTrackRequestService
   * */

    fun getTrackRequestService(
        context: Context,
        authToken: String,
        userID: String,
        index: String,
        pgSize: String,
        erpIDTxt: String,
        searchTxt: String,
        status: String,
        showLoader: Boolean,
    ): MutableLiveData<TrackRequestServiceResponse> {
        // All six filters are always sent. A caller that wants no erpIDTxt, searchTxt or status
        // filter has to pass a value the server treats as empty, such as an empty string.
        val liveData = MutableLiveData<TrackRequestServiceResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["userID"] = userID
        requestData["index"] = index
        requestData["pgSize"] = pgSize
        requestData["erpIDTxt"] = erpIDTxt
        requestData["searchTxt"] = searchTxt
        requestData["status"] = status
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        apiInterface!!
            .getTrackRequestService(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { (context as BaseActivity).dismissDialog() }
            .subscribe({
                (context as BaseActivity).dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }


    /*
     * @params for GetAddRequestService
     * */

    fun getAddRequestService(
        context: Context,
        authToken: String,
        userID: String,
        visitDate: String,
        discription: String,
        visitSlot: String,
        problem: String,
        problemSr: String,
        mModel: Response.ObjLst,
        mImgList: ArrayList<String>,
        mobile: String,
        assignTo: String,
        assignToName: String,
    ): MutableLiveData<CommonResponseModel> {
        // The dialog is shown without a showLoader option, and it is dismissed on both success and
        // error.
        val liveData = MutableLiveData<CommonResponseModel>()
        (context as BaseActivity).showDialog()
        // The body comes from getRequestBodyServiceRequest, not from a string map. Nothing is
        // logged here, and mModel and mImgList are passed through unchanged.
        apiInterface!!
            .getAddRequestService(
                authToken,
                getRequestBodyServiceRequest(
                    userID = userID,
                    visitDate = visitDate,
                    discription = discription,
                    visitSlot = visitSlot,
                    problem = problem,
                    problemSr = problemSr,
                    mModel = mModel,
                    mImgList = mImgList,
                    mobile = mobile,
                    assignTo = assignTo,
                    assignToName = assignToName
                )
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { context.dismissDialog() }
            .subscribe({
                // Publishes the server's CommonResponseModel for the new request. Callers inspect
                // it to tell whether the server accepted the request.
                context.dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }

    /*
     * @params for GetRegisterProductList
     * */

    fun getRegisterProductList(
        context: Context,
        authToken: String,
        userID: String,
        partyAcTBSr: String,
        index: String,
        pgSize: String,
        showLoader: Boolean,
    ): MutableLiveData<YourProductListResponse> {
        // partyAcTBSr goes with userID to select whose registered products are listed. Paging
        // works by string index and pgSize as in the other list calls.
        val liveData = MutableLiveData<YourProductListResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["userID"] = userID
        requestData["partyAcTBSr"] = partyAcTBSr
        requestData["index"] = index
        requestData["pgSize"] = pgSize
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        apiInterface!!
            .getRegisterProductList(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { (context as BaseActivity).dismissDialog() }
            .subscribe({
                (context as BaseActivity).dismissDialog()
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }

    /*
    * @params for GetAddressList
    * */

    fun getAddressList(
        context: Context,
        authToken: String,
        userID: String,
    ): MutableLiveData<GetAdreessListResponse> {
        // Returns the user's address list in one request with no paging fields. The dialog is
        // shown every time.
        val liveData = MutableLiveData<GetAdreessListResponse>()
        (context as BaseActivity).showDialog()
        val requestData = HashMap<String, String>()
        requestData["userID"] = userID
        val jsonObject = Gson().toJson(requestData)
        AppLog.printLog("RequestMap", jsonObject)
        apiInterface!!
            .getAddressList(authToken, getJSONRequestBody(requestData))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnError { context.dismissDialog() }
            .subscribe({
                context.dismissDialog()
                // Runs on the main thread, so observers of the address list can update views
                // directly. On failure this line never runs and the LiveData stays empty.
                liveData.value = it
            }, { it.printStackTrace() })
        return liveData
    }
}
