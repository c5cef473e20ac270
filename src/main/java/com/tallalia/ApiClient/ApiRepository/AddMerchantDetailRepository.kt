/*
 * Sends merchant records, employee-assignment and area queries, visit schedules and lead location
 * edits to the server through a Retrofit ApiInterface built by ApiClient, and hands each reply
 * back as MutableLiveData. Every method takes the same path. It builds a request body, either
 * through an ApiUrls builder or from a HashMap of string fields turned into JSON. It may show the
 * activity's progress dialog, runs the call on the IO scheduler and delivers results on the main
 * thread. On success the dialog is dismissed, the reply is logged as JSON and stored in the
 * LiveData; on failure the dialog is dismissed and a toast or retry dialog is shown. Callers must
 * pass a Context that is a BaseActivity and observe the returned LiveData, which starts empty.
 */
package com.tallalia.ApiClient.ApiRepository

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels.AreaAssignedResponse
import com.tallalia.ApiClient.ApiResponseModels.AssignEmployeeResponse
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.MerchantListResponse
import com.tallalia.ApiClient.ApiResponseModels.ObjAreaPlannerForLocation
import com.tallalia.ApiClient.ApiResponseModels.ObjAreaPlannerForLocationNew
import com.tallalia.ApiClient.ApiResponseModels.PincodeDataResponse
import com.tallalia.ApiClient.ApiResponseModels.SearchAccountNameResponse
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Views.Base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.HashMap

class AddMerchantDetailRepository {
    /**
     * Created once per repository object; nothing in this class sets it back to null, so the
     * non-null assertions at each call site hold.
     */
    private var apiInterface: ApiInterface? = ApiClient.createService(ApiInterface::class.java)
    private var mRepository: AddMerchantDetailRepository? = null
    /**
     * Returns the object held in mRepository, creating it on the first call on this object; the
     * field is an ordinary instance member, not in a companion object, so each repository object
     * keeps its own cache.
     */
    fun getInstance(): AddMerchantDetailRepository {
        if (mRepository == null) {
            mRepository = AddMerchantDetailRepository()
        }
        return mRepository!!
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept. This
     * method passes every field unchanged to ApiUrls.getRequestBodyAddMerchantNew, which takes
     * ObjAreaPlannerForLocationNew items plus division name, lead status text, company fields,
     * distance and address label, and posts the body to the addMerchantDetails endpoint.
     */
    @SuppressLint("CheckResult")
    fun addMerchantDetailsCom(context: Context,
    authToken: String,mPinModel: PincodeDataResponse.Response,objAreaPlanner: ArrayList<ObjAreaPlannerForLocationNew>,contactMobileCode:String?,contactMobile:String?,
        mLat:String?,mLong:String?,mAccuracy:String?,groupName:String,groupTBSr:String,groupType:String,businessName:String,addressLin1:String,
        addressLin2:String,AliasName:String,contactGender:String,partyLandmark:String,contactName:String,
        contactEmail:String,contactDesignation:String,contactDOB:String,contactDOA:String,userID:String,
        deliveryRouteSr:String,sr:String,contactSr:String,leadStatus:String,pincodeAllocationAreaTBSr:String,
              divisionSr:String,divisionName:String,assignEmployeeErpID:String,leadStatusStr:String,deliveryRouteName:String,
      assignEmployeeName:String,allocationArea:String,refByErpID:String,partyRefByErpIdName:String,
    cBy:String,erpName:String,GST:String,PAN:String,contactAadhar:String,contactPhone:String,
    myCompanyGroupType: String,myCompanyName: String,myCompanySr: String,mDistance:String,
      addressLabel: String): MutableLiveData<CommonResponseModel>{
        // Returned before the call completes; observers receive a value only on success, and on
        // any failure it is never set, so a caller waiting for a value sees nothing after an
        // error.
        val data= MutableLiveData<CommonResponseModel>()
        (context as BaseActivity).showDialog()
        // The cast on the line above smart-casts context to BaseActivity for the rest of the
        // method, which is why later calls such as context.dismissDialog() compile without another
        // cast; the body is built on the calling thread before the request starts.
        val requestBody=ApiUrls.getRequestBodyAddMerchantNew(context,mPinModel,objAreaPlanner,contactMobileCode,contactMobile,
            mLat,mLong,mAccuracy,groupName,groupTBSr,groupType,businessName,addressLin1,addressLin2,AliasName,
            contactGender, partyLandmark,contactName, contactEmail,contactDesignation,contactDOB,contactDOA,userID,
            deliveryRouteSr,sr,contactSr,leadStatus,pincodeAllocationAreaTBSr,divisionSr,divisionName,assignEmployeeErpID,
            leadStatusStr,deliveryRouteName,assignEmployeeName,	allocationArea,refByErpID,partyRefByErpIdName,
            cBy,erpName,GST,PAN,contactAadhar,contactPhone,
            myCompanyGroupType,myCompanyName,myCompanySr,mDistance,addressLabel)
        // observeOn(mainThread) sits before doOnError and subscribe, so both run on the UI thread,
        // which dismissing dialogs, showing toasts and setting LiveData.value require;
        // subscribeOn(io) moves the network call itself off the UI thread regardless of its place
        // in the chain.
        apiInterface!!.addMerchantDetails(authToken, requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError{e ->
                AppLog.printLog("ResponseError", e.message.toString())
                // This side effect runs first on any failure; the error then continues to the
                // second lambda of subscribe, which only logs it, so the stream does not end with
                // an unhandled error.
                context.dismissDialog()
                // SocketTimeoutException is a subclass of IOException, so the later check catches
                // both; errors that are neither HTTP nor IO reach only the logs, with no message
                // to the user.
                if (e is HttpException) {
                    AppLog.printLog("ResponseOfError", e.code())
                    // Example: a reply with code 500 or 401 shows the generic failure toast, while
                    // exactly 503 opens the retry dialog instead.
                    if (e.code() != 503) context.showToast(context.getString(R.string.something_went_wrong))
                    else {
                        val retryDialog = RetryDialog(context, 2)
                        // The listener closes the dialog and does nothing else; no new request is
                        // made from this method.
                        retryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                retryDialog.dismiss()
                            }

                        })
                        retryDialog.show()
                    }
                } else if (e is SocketTimeoutException || e is IOException) context.showToast(context.getString(R.string.internet_is_slow))
            }.subscribe({ eachValue ->
                try {
                    // Dismissing before the assignment means the dialog is already closed when
                    // active observers run synchronously inside the value setter.
                    context.dismissDialog()
                    // A new Gson serialises the whole reply for the log, adding a full JSON pass
                    // on the main thread for every response.
                    AppLog.printLog("ResponseApi", Gson().toJson(eachValue))
                    data.value = eachValue
                }catch (e:Exception){
                    // An exception thrown by the dialog, the logging or an observer is caught
                    // here, so it never reaches the error lambda below.
                    println(e.printStackTrace())
                }
            }, { t -> AppLog.printLog("ThrowableError", t.toString()) })
        return data
    }

    /**
     * Same flow as addMerchantDetailsCom but with a shorter field list and
     * ObjAreaPlannerForLocation items, built by ApiUrls.getRequestBodyAddMerchant; both methods
     * post to apiInterface.addMerchantDetails, so the endpoint receives whichever body shape the
     * caller picked.
     */
    fun addMerchantDetails(context: Context,authToken: String,mPinModel: PincodeDataResponse.Response,objAreaPlanner: ArrayList<ObjAreaPlannerForLocation>,contactMobileCode:String?,contactMobile:String?,mLat:String?,mLong:String?,
    mAccuracy:String?,groupName:String,groupTBSr:String,groupType:String,businessName:String,addressLin1:String,
    addressLin2:String,AliasName:String,contactGender:String,partyLandmark:String,contactName:String,
    contactEmail:String,contactDesignation:String,contactDOB:String,contactDOA:String,userID:String,
    deliveryRouteSr:String,sr:String,contactSr:String,leadStatus:String,pincodeAllocationAreaTBSr:String,
    divisionSr:String,assignEmployeeErpID:String): MutableLiveData<CommonResponseModel>{
        val data= MutableLiveData<CommonResponseModel>()
        (context as BaseActivity).showDialog()
        // Fewer fields than the New builder: division name, lead status text, company fields,
        // distance, address label and the ERP and reference fields are not passed.
        val requestBody=ApiUrls.getRequestBodyAddMerchant(context,mPinModel,objAreaPlanner,contactMobileCode,contactMobile,mLat,mLong,mAccuracy,groupName
        ,groupTBSr,groupType,businessName,addressLin1,addressLin2,AliasName,contactGender,partyLandmark,contactName,
        contactEmail,contactDesignation,contactDOB,contactDOA,userID,deliveryRouteSr,sr,contactSr,leadStatus,
                pincodeAllocationAreaTBSr,divisionSr,assignEmployeeErpID)
        apiInterface!!.addMerchantDetails(authToken, requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError{e ->
                AppLog.printLog("ResponseError", e.message.toString())
                // context is a BaseActivity here through the smart cast from the cast at the start
                // of the method.
                context.dismissDialog()
                if (e is HttpException) {
                    AppLog.printLog("ResponseOfError", e.code())
                    if (e.code() != 503) context.showToast(context.getString(R.string.something_went_wrong))
                    else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                retryDialog.dismiss()
                            }

                        })
                        retryDialog.show()
                    }
                } else if (e is SocketTimeoutException || e is IOException) context.showToast(context.getString(R.string.internet_is_slow))
            }.subscribe({ eachValue ->
                try {
                    context.dismissDialog()
                    AppLog.printLog("ResponseApi", Gson().toJson(eachValue))
                    data.value = eachValue
                }catch (e:Exception){
                    println(e.printStackTrace())
                }

            }, { t -> AppLog.printLog("ThrowableError", t.toString()) })
        return data
    }

    /**
     * Fetches assignment data for one user and allocation area; the two ids travel as string
     * fields of a JSON object built from requestMap.
     */
    @SuppressLint("CheckResult")
    fun getAssignMerchantList(context: Context, authToken: String, userID:String, allocationTBSr:String, showLoader:Boolean):
            MutableLiveData<AssignEmployeeResponse>{
        val data= MutableLiveData<AssignEmployeeResponse>()
        // The keys are the exact JSON field names sent, so renaming one changes what the server
        // receives.
        val requestMap=HashMap<String,String>()
        requestMap["userID"]=userID
        requestMap["allocationTBSr"]=allocationTBSr
        AppLog.printLog("RequestMap",Gson().toJson(requestMap))
        // With showLoader false no dialog is opened here, but both the success and the error path
        // still call dismissDialog unconditionally.
        if (showLoader)
            (context as BaseActivity).showDialog()
        val requestBody = ApiUrls.getJSONRequestBody(requestMap)
        // The cast above happens only inside the if, so context is not smart-cast outside it; each
        // lambda casts again, and after that cast the rest of the lambda sees a BaseActivity,
        // which lets showToast resolve.
        apiInterface!!.getAssignMerchantList(authToken,requestBody).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError{e ->
                AppLog.printLog("ResponseError", e.message.toString())
                (context as BaseActivity).dismissDialog()
                if (e is HttpException) {
                    AppLog.printLog("ResponseOfError", e.code())
                    if (e.code() != 503) context.showToast(context.getString(R.string.something_went_wrong))
                    else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                retryDialog.dismiss()
                            }

                        })
                        retryDialog.show()
                    }
                } else if (e is SocketTimeoutException || e is IOException) context.showToast(context.getString(R.string.internet_is_slow))
            }.subscribe({ eachValue ->
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ResponseApi", Gson().toJson(eachValue))
                    data.value = eachValue
                }catch (e:Exception){
                    println(e.printStackTrace())
                }
            }, { t -> AppLog.printLog("ThrowableError", t.toString()) })
        return data
    }

    /**
     * Same request as getAssignMerchantList with one extra accessRight field, sent to the
     * getTeamEmpRights endpoint and parsed into the same AssignEmployeeResponse type.
     */
    @SuppressLint("CheckResult")
    fun getTeamEmpRights(context: Context, authToken: String, userID:String, allocationTBSr:String, accessRight:String, showLoader:Boolean):
            MutableLiveData<AssignEmployeeResponse>{
        val data= MutableLiveData<AssignEmployeeResponse>()
        val requestMap=HashMap<String,String>()
        requestMap["userID"]=userID
        requestMap["allocationTBSr"]=allocationTBSr
        // Example: userID, allocationTBSr and accessRight become a three-field JSON object, each
        // value sent as a string exactly as passed.
        requestMap["accessRight"]=accessRight
        AppLog.printLog("RequestMap",Gson().toJson(requestMap))
        if (showLoader)
            (context as BaseActivity).showDialog()
        val requestBody = ApiUrls.getJSONRequestBody(requestMap)
        apiInterface!!.getTeamEmpRights(authToken,requestBody).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError{e ->
                AppLog.printLog("ResponseError", e.message.toString())
                (context as BaseActivity).dismissDialog()
                if (e is HttpException) {
                    AppLog.printLog("ResponseOfError", e.code())
                    if (e.code() != 503) context.showToast(context.getString(R.string.something_went_wrong))
                    else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                retryDialog.dismiss()
                            }

                        })
                        retryDialog.show()
                    }
                } else if (e is SocketTimeoutException || e is IOException) context.showToast(context.getString(R.string.internet_is_slow))
            }.subscribe({ eachValue ->
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ResponseApi", Gson().toJson(eachValue))
                    data.value = eachValue
                }catch (e:Exception){
                    println(e.printStackTrace())
                }

            }, { t -> AppLog.printLog("ThrowableError", t.toString()) })
        return data
    }

    /**
     * Paged request for areas assigned to an employee; index and pgSize go out as strings
     * unchanged, so any page arithmetic happens in the caller, and Type, searchTxt, allocationTBSr
     * and userID are sent as given.
     */
    @SuppressLint("CheckResult")
    fun getAreaAssignedByEmp(context: Context, authToken: String, index:String, pgSize:String, Type:String, searchTxt:String,
    allocationTBSr:String, userID:String, showDialog:Boolean): MutableLiveData<AreaAssignedResponse>{
        val data= MutableLiveData<AreaAssignedResponse>()
        val requestMap=HashMap<String,String>()
        // This field is set inside the method rather than supplied by the caller, and it is sent
        // in the body like the others.
        requestMap["baseTokenKey"]="YOUR_BASE_TOKEN_KEY"
        requestMap["index"]=index
        requestMap["pgSize"]=pgSize
        requestMap["Type"]=Type
        requestMap["searchTxt"]=searchTxt
        requestMap["allocationTBSr"]=allocationTBSr
        requestMap["userID"]=userID
        // the base token key is left out of the logged request
        AppLog.printLog("RequestMap",Gson().toJson(requestMap - "baseTokenKey"))
        // The flag is named showDialog here but plays the role of showLoader in the methods above.
        if (showDialog)
            (context as BaseActivity).showDialog()
        val requestBody = ApiUrls.getJSONRequestBody(requestMap)
        apiInterface!!.getAreaAssignedByEmp(authToken,requestBody).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError{e ->
                AppLog.printLog("ResponseError", e.message.toString())
                (context as BaseActivity).dismissDialog()
                if (e is HttpException) {
                    AppLog.printLog("ResponseOfError", e.code())
                    if (e.code() != 503) context.showToast(context.getString(R.string.something_went_wrong))
                    else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                retryDialog.dismiss()
                            }

                        })
                        retryDialog.show()
                    }
                } else if (e is SocketTimeoutException || e is IOException) context.showToast(context.getString(R.string.internet_is_slow))
            }.subscribe({ eachValue ->
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ResponseApi", Gson().toJson(eachValue))
                    data.value = eachValue
                }catch (e:Exception){
                    println(e.printStackTrace())
                }

            }, { t -> AppLog.printLog("ThrowableError", t.toString()) })
        return data
    }

    /**
     * Sends visits for the chosen merchants on one date for one employee; the body comes from
     * ApiUrls.getRequestBodyVisitSchedule rather than a map, so the JSON shape is decided there.
     */
    @SuppressLint("CheckResult")
    fun getAddVisitSchedule(context: Context, authToken: String, mList:ArrayList<MerchantListResponse.Response.ObjLst>, visitDt:String,employeeErpID:String,
                           _id: String,showDialog:Boolean): MutableLiveData<CommonResponseModel>{
        val data= MutableLiveData<CommonResponseModel>()
        if (showDialog)
            (context as BaseActivity).showDialog()
        // mList, visitDt, employeeErpID and _id are passed through untouched; the builder decides
        // how the list is encoded.
        val requestBody=ApiUrls.getRequestBodyVisitSchedule(mList,visitDt,employeeErpID,_id)
        apiInterface!!.getAddVisitSchedule(authToken, requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError{e ->
                AppLog.printLog("ResponseError", e.message.toString())
                (context as BaseActivity).dismissDialog()
                if (e is HttpException) {
                    AppLog.printLog("ResponseOfError", e.code())
                    if (e.code() != 503) context.showToast(context.getString(R.string.something_went_wrong))
                    else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                retryDialog.dismiss()
                            }

                        })
                        retryDialog.show()
                    }
                } else if (e is SocketTimeoutException || e is IOException) context.showToast(context.getString(R.string.internet_is_slow))
            }.subscribe({ eachValue ->
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ResponseApi", Gson().toJson(eachValue))
                    data.value = eachValue
                }catch (e:Exception){
                    println(e.printStackTrace())
                }

            }, { t -> AppLog.printLog("ThrowableError", t.toString()) })
        return data
    }

    /**
     * Paged account-name lookup; index, pgSize, userID, groupTypeStr and searchTxt are sent as
     * string fields of one JSON object.
     */
    @SuppressLint("CheckResult")
    fun getSearchAccountName(context: Context, authToken: String, index:String, pgSize:String, userID:String, groupTypeStr:String,
    searchTxt:String,showDialog:Boolean): MutableLiveData<SearchAccountNameResponse>{
        val data= MutableLiveData<SearchAccountNameResponse>()
        val requestMap=HashMap<String,String>()
        requestMap["index"]=index
        requestMap["pgSize"]=pgSize
        requestMap["userID"]=userID
        requestMap["groupTypeStr"]=groupTypeStr
        requestMap["userID"]=userID
        requestMap["searchTxt"]=searchTxt
        AppLog.printLog("RequestMap",Gson().toJson(requestMap))
        if (showDialog)
            (context as BaseActivity).showDialog()
        val requestBody = ApiUrls.getJSONRequestBody(requestMap)
        apiInterface!!.getSearchAccountName(authToken,requestBody).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError{e ->
                AppLog.printLog("ResponseError", e.message.toString())
                (context as BaseActivity).dismissDialog()
                if (e is HttpException) {
                    AppLog.printLog("ResponseOfError", e.code())
                    if (e.code() != 503) context.showToast(context.getString(R.string.something_went_wrong))
                    else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                retryDialog.dismiss()
                            }

                        })
                        retryDialog.show()
                    }
                } else if (e is SocketTimeoutException || e is IOException) context.showToast(context.getString(R.string.internet_is_slow))
            }.subscribe({ eachValue ->
                try {
                    (context as BaseActivity).dismissDialog()
                    AppLog.printLog("ResponseApi", Gson().toJson(eachValue))
                    data.value = eachValue
                }catch (e:Exception){
                    println(e.printStackTrace())
                }

            }, { t -> AppLog.printLog("ThrowableError", t.toString()) })
        return data
    }

    /**
     * Updates a lead's stored location. Along with the caller's coordinates, accuracy and
     * distance, it collects device details (app version and name, battery, device id and name, OS)
     * and a reverse-geocoded address, all as strings, before the request.
     */
    @SuppressLint("CheckResult")
    fun getEditLeadLocation(context: Context,authToken: String,mLat:String,mLong:String,mAccuracy:String,sr:String,distance:String):
    MutableLiveData<CommonResponseModel>{
        // The dialog is opened before the map is built, and the callbacks that dismiss it are
        // attached only after the map has been built.
        val data= MutableLiveData<CommonResponseModel>()
        (context as BaseActivity).showDialog()
        val requestMap=HashMap<String,String>()
        requestMap["lati"]=mLat
        requestMap["longti"]=mLong
        // The lead's sr goes out under PartyAcTBSr and is also reused below as the prefix of
        // locationID.
        requestMap["PartyAcTBSr"]=sr
        requestMap["accuracy"]=mAccuracy
        requestMap["appVersion"]=Utils.getAppVersion(context)
        requestMap["appVersionName"]=Utils.getAppVersionName(context)
        requestMap["battery"]=Utils.getBatteryPercentage(context)
        requestMap["deviceId"]=Utils.getDeviceId(context)
        requestMap["deviceName"]=Utils.getDeviceName()
        // Fixed string; every other device field is read at call time.
        requestMap["deviceOS"]="Android"
        requestMap["distance"]=distance
        requestMap["gpsAddress"]=Utils.getCompleteAddressString(context,mLat.toDouble(),mLong.toDouble())!!
        // locationID joins sr with a 17-character timestamp: 2+2+4 date digits, 2+2+2 time digits
        // and 3 millisecond digits. For example, sr "42" gives "42" followed by those 17 digits,
        // so ids for one lead differ only by the time of the call.
        requestMap["locationID"]=sr+Utils.getCurrentDate("ddMMyyyyHHmmssSSS")
        AppLog.printLog("RequestMap",Gson().toJson(requestMap))
        val requestBody = ApiUrls.getJSONRequestBody(requestMap)
        apiInterface!!.getEditLeadLocation(authToken,requestBody).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError{e ->
                AppLog.printLog("ResponseError", e.message.toString())
                // The unconditional cast at the start of the method smart-casts context for the
                // whole body, so no cast is needed inside these lambdas.
                context.dismissDialog()
                if (e is HttpException) {
                    AppLog.printLog("ResponseOfError", e.code())
                    if (e.code() != 503) context.showToast(context.getString(R.string.something_went_wrong))
                    else {
                        val retryDialog = RetryDialog(context, 2)
                        retryDialog.setOnRetryButtonClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                retryDialog.dismiss()
                            }

                        })
                        retryDialog.show()
                    }
                } else if (e is SocketTimeoutException || e is IOException) context.showToast(context.getString(R.string.internet_is_slow))
            }.subscribe({ eachValue ->
                try {
                    context.dismissDialog()
                    AppLog.printLog("ResponseApi", Gson().toJson(eachValue))
                    data.value = eachValue
                }catch (e:Exception){
                    println(e.printStackTrace())
                }

            }, { t -> AppLog.printLog("ThrowableError", t.toString()) })
        // The LiveData is empty at this point and is filled only when a successful reply arrives.
        return data
    }

}
