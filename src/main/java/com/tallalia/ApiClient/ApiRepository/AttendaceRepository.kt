/*
 * Wraps the server's attendance, team, office-comment, holiday and file-upload endpoints for
 * Android screens, and gives each result back as LiveData. Nearly every method follows one path:
 * optionally show the BaseActivity loader, put string fields into a HashMap, log it as JSON, turn
 * it into a request body through ApiUrls, and subscribe to the RxJava call from ApiInterface. The
 * request runs on the IO scheduler and its result arrives on the main thread, where the loader is
 * dismissed and the LiveData is set. The only state shared between calls is the ApiInterface
 * created in init. Callers must observe the returned LiveData, because it is empty when handed
 * back.
 */
package com.tallalia.ApiClient.ApiRepository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.mpd.team.ApiClient.RequestClasses.TeamDailyAttendanceRequest
import com.mpd.team.ApiClient.RequestClasses.TeamMonthAttendanceRequest
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels.AttendanceListResponse
import com.tallalia.ApiClient.ApiResponseModels.AttendanceVirtualListReponse
import com.tallalia.ApiClient.ApiResponseModels.CheckAttendanceResponse
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.DaySummaryResponse
import com.tallalia.ApiClient.ApiResponseModels.GetFieldForceTrackerResponse
import com.tallalia.ApiClient.ApiResponseModels.GroupCommentListResponse
import com.tallalia.ApiClient.ApiResponseModels.HolidayListResponse
import com.tallalia.ApiClient.ApiResponseModels.LocationLogsResponse
import com.tallalia.ApiClient.ApiResponseModels.PurposeListResponse
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse
import com.tallalia.ApiClient.ApiResponseModels.TeamAttendanceMonthlyResponse
import com.tallalia.ApiClient.ApiResponseModels.UpdateAttendanceNameResponse
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Each method builds its own request and its own LiveData, so calls are independent and may
 * overlap. The only link between them is the shared apiInterface.
 */
class AttendaceRepository {
    /**
     * Set once in init and then dereferenced with !! in every non-upload method. Those methods
     * rely on init having run before any of them is called.
     */
    private var apiInterface: ApiInterface? = null
    /**
     * Instance field read only by getInstance, so each AttendaceRepository object keeps its own
     * cached copy.
     */
    private var mRepository: AttendaceRepository? = null

    /**
     * Creates an AttendaceRepository on the first call and returns that same object on later calls
     * made on this receiver. Calling it on a different receiver gives a different cached object.
     */
    fun getInstance(): AttendaceRepository {
        if (mRepository == null) {
            mRepository = AttendaceRepository()
        }
        return mRepository!!
    }

    /**
     * Runs at construction, before any request method can be called, so apiInterface is non-null
     * by the time those methods use it with !!.
     */
    init {
        apiInterface = ApiClient.createService(ApiInterface::class.java)
    }


    /**
     * Sends checkInOutDt, newDayStart and userId to the revised check-attendance endpoint. It
     * differs from getCheckAttendance only in those fields and in the interface method it calls.
     */
    fun getCheckAttendanceRevised(
        context: Context,
        authToken: String,
        mDate: String,
        newDayStart: String,
        userId: String,
        showLoader: Boolean
    ): MutableLiveData<CheckAttendanceResponse> {
        // The LiveData is returned right away and gets its value later, from the subscriber, once
        // the server answers. If the request fails, no value is ever posted.
        val resposne: MutableLiveData<CheckAttendanceResponse> =
            MutableLiveData<CheckAttendanceResponse>()
        // Precondition: when showLoader is true, context must be a BaseActivity or this cast
        // throws ClassCastException. The dismiss calls below cast without checking the flag, so
        // the same rule holds even when showLoader is false.
        if (showLoader)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("checkInOutDt", mDate)
        postParam.put("newDayStart", newDayStart)
        postParam.put("userId", userId)
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        // subscribeOn(Schedulers.io()) runs the network call off the main thread, and
        // observeOn(mainThread) brings the result back to it. doOnError dismisses the loader on
        // failure, then the error consumer prints the stack trace and leaves the LiveData unset.
        apiInterface!!.getCheckAttendanceRevised(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    // Setting value is allowed here only because observeOn moved delivery to the
                    // main thread. Moving this work to a background thread would need postValue
                    // instead.
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        // Returned before the response arrives, so observers see no value until the subscriber
        // sets one.
        return resposne

    }


    /**
     * Asks the check-attendance endpoint about one employee, keyed by erpID, for the checkInOutDt
     * date. The result arrives as a CheckAttendanceResponse through the usual loader-and-LiveData
     * path.
     */
    fun getCheckAttendance(
        context: Context,
        authToken: String,
        mDate: String,
        erpID: String,
        showLoader: Boolean
    ): MutableLiveData<CheckAttendanceResponse> {
        val resposne: MutableLiveData<CheckAttendanceResponse> =
            MutableLiveData<CheckAttendanceResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("checkInOutDt", mDate)
        postParam.put("erpID", erpID)
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        apiInterface!!.getCheckAttendance(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }

    /**
     * Fetches the daily status of room members, filtered and paged. Unlike getRoomAttendanceList,
     * it also sends mErpList, a list of Int ERP ids. Every filter comes in as a string and is
     * passed through unchanged.
     */
    fun getRoomEmpAttendanceStatusList(
        context: Context,
        authToken: String,
        index: String,
        pgSize: String,
        employeeErpID: String,
        attDate: String,
        attendaceGroupSr: String,
        attandanceNameSr: String,
        designationSr: String,
        departmentSr: String,
        subDepartmentSr: String,
        attStatus: String,
        searchTxt: String,
        virtualOfficeSr: String,
        isAdmin: String,
        erpID: String,
        showAllMember: String,
        mErpList: java.util.ArrayList<Int>,
        showLoader: Boolean
    ): MutableLiveData<RoomAttendanceMemberResponse>? {
        val resposne: MutableLiveData<RoomAttendanceMemberResponse> =
            MutableLiveData<RoomAttendanceMemberResponse>()

        if (showLoader)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("index", index)
        postParam.put("pgSize", pgSize)
        postParam.put("employeeErpID", employeeErpID)
        postParam.put("attDate", attDate)
        postParam.put("attendaceGroupSr", attendaceGroupSr)
        postParam.put("attandanceNameSr", attandanceNameSr)
        postParam.put("designationSr", designationSr)
        postParam.put("departmentSr", departmentSr)
        postParam.put("subDepartmentSr", subDepartmentSr)
        postParam.put("attStatus", attStatus)
        postParam.put("searchTxt", searchTxt)
        postParam.put("virtualOfficeSr", virtualOfficeSr)
        postParam.put("isAdmin", isAdmin)
        postParam.put("erpID", erpID)
        postParam.put("showAllMember", showAllMember)
        // The logged map holds only the fifteen string fields. mErpList is absent from the log
        // even though it goes into the real request body.
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        // The body comes from ApiUrls.getRequestBodyRoomDailyAttendanceRevised with the same
        // fields plus mErpList, not from postParam. Adding a key to postParam alone therefore
        // changes only the log.
        apiInterface!!.getRoomEmpAttendanceStatusList(
            authToken,
            ApiUrls.getRequestBodyRoomDailyAttendanceRevised(
                index, pgSize, employeeErpID, attDate, attendaceGroupSr,
                attandanceNameSr, designationSr, departmentSr, subDepartmentSr,
                attStatus, searchTxt, virtualOfficeSr, isAdmin, erpID,
                showAllMember, mErpList
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne
    }


    /**
     * Sends the caller's TeamMonthAttendanceRequest object straight to the interface method. Its
     * field names decide the request shape, and no HashMap or ApiUrls helper is involved.
     */
    fun getTeamAttendanceMonthlyList(
        context: Context,
        authToken: String,
        mRequest: TeamMonthAttendanceRequest,
        showDialog: Boolean
    ): MutableLiveData<TeamAttendanceMonthlyResponse>? {
        val resposne = MutableLiveData<TeamAttendanceMonthlyResponse>()
        if (showDialog)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        // Gson serialises the request object, so the log shows exactly the fields that object
        // carries.
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(mRequest)
        )

        apiInterface!!.getTeamAttendanceMonthlyList(authToken, mRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }


    /**
     * Shows the loader every time, with no flag, then posts erpID and checkInOutDt to the
     * interface method getTeamMonthlyAttendanceList. The response is read as an
     * AttendanceListResponse.
     */
    fun getTeamAttendanceListDetail(
        context: Context,
        authToken: String,
        mDate: String,
        erpID: String
    ): MutableLiveData<AttendanceListResponse> {
        val resposne: MutableLiveData<AttendanceListResponse> =
            MutableLiveData<AttendanceListResponse>()

        (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("erpID", erpID)
        postParam.put("checkInOutDt", mDate)
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        apiInterface!!.getTeamMonthlyAttendanceList(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                // No cast is needed here, because the unconditional cast to BaseActivity earlier
                // in the method smart-casts context for the rest of its body.
                context.dismissDialog()
            }
            .subscribe(
                {
                    context.dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }


    /**
     * Works like getTeamAttendanceList's monthly counterpart, but takes a
     * TeamDailyAttendanceRequest and returns the same response type as the room attendance lists.
     */
    fun getTeamAttendanceList(
        context: Context,
        authToken: String,
        mRequest: TeamDailyAttendanceRequest,
        showLoader: Boolean
    ): MutableLiveData<RoomAttendanceMemberResponse>? {
        val resposne = MutableLiveData<RoomAttendanceMemberResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        AppLog.printLog(
            "RequestMap",
            Gson().toJson(mRequest)
        )

        apiInterface!!.getTeamAttendanceList(authToken, mRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }

    /**
     * Fetches the list of attendance names. It has no caller-supplied filter: the only field sent
     * is a fixed userID.
     */
    fun getUpdateAttendanceNameList(
        context: Context,
        authToken: String,
        showLoader: Boolean
    ): MutableLiveData<UpdateAttendanceNameResponse> {
        val resposne: MutableLiveData<UpdateAttendanceNameResponse> =
            MutableLiveData<UpdateAttendanceNameResponse>()

        val postParam: HashMap<String, String> = HashMap<String, String>()

        // userID is always sent as the literal string "0", whoever the caller is.
        postParam.put("userID", "0")
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        // The loader appears here only after the request map is built and logged, later than in
        // most methods. Nothing in between can throw except logging.
        if (showLoader)
            (context as BaseActivity).showDialog()
        apiInterface!!.getUpdateAttendanceNameList(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne
    }


    /**
     * Shows the loader every time, with no flag, and fetches the attendance list for one erpID on
     * checkInOutDt. The smart cast from the first BaseActivity cast lets the callbacks call
     * dismissDialog directly.
     */
    fun getAttendanceList(
        context: Context,
        authToken: String,
        mDate: String,
        erpID: String
    ): MutableLiveData<AttendanceListResponse> {
        val resposne: MutableLiveData<AttendanceListResponse> =
            MutableLiveData<AttendanceListResponse>()
        (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("checkInOutDt", mDate)
        postParam.put("erpID", erpID)
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )
        apiInterface!!.getAttendanceList(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                context.dismissDialog()
            }
            .subscribe(
                {
                    context.dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )
        return resposne
    }

    /**
     * Fetches tracker data for one date and access right. The caller gives no paging, so the
     * method sets it itself.
     */
    fun getFieldForceTracker(
        context: Context,
        authToken: String,
        date: String,
        accessRight: String,
        showLoader: Boolean
    ): MutableLiveData<GetFieldForceTrackerResponse> {
        val resposne: MutableLiveData<GetFieldForceTrackerResponse> =
            MutableLiveData<GetFieldForceTrackerResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("date", date)
        postParam.put("accessRight", accessRight)
        // Paging is fixed: index "1" and pgSize "2000", so one call asks for a single page of at
        // most 2000 records, with no way to get more.
        postParam.put("index", "1")
        postParam.put("pgSize", "2000")
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        apiInterface!!.getFieldForceTracker(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }


    /**
     * Records one check-in or check-out. The caller's location, purpose, office and image fields
     * are combined with device details read at call time and a distance worked out on the device,
     * and the result is posted to the mark-attendance endpoint.
     */
    fun getMarkAttendance(
        context: Context,
        authToken: String,
        mDate: String,
        type: String,
        lati: String,
        longti: String,
        accuracy: String,
        mErpId: String,
        purposeSr: String,
        purpose: String,
        comment: String,
        VirtualOfficeTBSr: String,
        isCheckInOutImg: String,
        imgUrl: String,
        gpsAddress: String,
        userId: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel> {
        val resposne: MutableLiveData<CommonResponseModel> =
            MutableLiveData<CommonResponseModel>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("type", type)
        postParam.put("checkInOutDt", mDate)
        postParam.put("lati", lati)
        postParam.put("longti", longti)
        postParam.put("accuracy", accuracy)
        // These device fields are read from Utils when the call is made, not passed in. Two calls
        // from one device can therefore send different battery values. deviceOS is always the
        // fixed string "Android".
        postParam.put("deviceId", Utils.getDeviceId(context))
        postParam.put("deviceName", Utils.getDeviceName())
        postParam.put("appVersionName", Utils.getAppVersionName(context))
        postParam.put("appVersion", Utils.getAppVersion(context))
        postParam.put("battery", Utils.getBatteryPercentage(context))
        postParam.put("deviceOS", "Android")

        // distance is whatever AsSqlLite's getDistance returns for these latitude and longitude
        // strings. Building AsSqlLite needs the context, so this line runs on the calling thread
        // before the request starts.
        postParam.put(
            "distance",
            AsSqlLite(context).getDistance(context, lati, longti)
        )
        // locationID is mErpId followed by the current time in ddMMyyyyHHmmssSSS format. That is
        // 17 digits (2+2+4+2+2+2+3), so an erp id "E12" gives a 20-character id. Two calls within
        // the same millisecond would get the same id.
        postParam.put("locationID", (mErpId + Utils.getCurrentDate("ddMMyyyyHHmmssSSS")))
        postParam.put("purposeSr", purposeSr)
        postParam.put("purpose", purpose)
        postParam.put("gpsAddress", gpsAddress)
        postParam.put("comment", comment)
        postParam.put("VirtualOfficeTBSr", VirtualOfficeTBSr)
        postParam.put("isCheckInOutImg", isCheckInOutImg)
        postParam.put("imgUrl", imgUrl)

        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        apiInterface!!.getMarkAttendance(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }


    /**
     * Takes the same filters as getRoomEmpAttendanceStatusList but has no mErpList. Its body is
     * built straight from the map that is logged.
     */
    fun getRoomAttendanceList(
        context: Context,
        authToken: String,
        index: String,
        pgSize: String,
        employeeErpID: String,
        attDate: String,
        attendaceGroupSr: String,
        attandanceNameSr: String,
        designationSr: String,
        departmentSr: String,
        subDepartmentSr: String,
        attStatus: String,
        searchTxt: String,
        virtualOfficeSr: String,
        isAdmin: String,
        erpID: String,
        showAllMember: String,
        showLoader: Boolean
    ): MutableLiveData<RoomAttendanceMemberResponse>? {
        val resposne: MutableLiveData<RoomAttendanceMemberResponse> =
            MutableLiveData<RoomAttendanceMemberResponse>()

        if (showLoader)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("index", index)
        postParam.put("pgSize", pgSize)
        postParam.put("employeeErpID", employeeErpID)
        postParam.put("attDate", attDate)
        postParam.put("attendaceGroupSr", attendaceGroupSr)
        postParam.put("attandanceNameSr", attandanceNameSr)
        postParam.put("designationSr", designationSr)
        postParam.put("departmentSr", departmentSr)
        postParam.put("subDepartmentSr", subDepartmentSr)
        postParam.put("attStatus", attStatus)
        postParam.put("searchTxt", searchTxt)
        postParam.put("virtualOfficeSr", virtualOfficeSr)
        postParam.put("isAdmin", isAdmin)
        postParam.put("erpID", erpID)
        postParam.put("showAllMember", showAllMember)
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        // Here the plain JSON body from postParam is what gets sent, so the log matches the
        // request exactly.
        apiInterface!!.getRoomAttendanceList(
            authToken,
            ApiUrls.getJSONRequestBody(postParam)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne
    }

    /**
     * Fetches the day summary for erpID on the date in lDt, using the shared loader, background
     * request and main-thread LiveData path.
     */
    fun getDaySummary(
        context: Context,
        authToken: String,
        lDt: String,
        erpID: String,
        showLoader: Boolean
    ): MutableLiveData<DaySummaryResponse> {
        val resposne: MutableLiveData<DaySummaryResponse> =
            MutableLiveData<DaySummaryResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()

        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("lDt", lDt)
        postParam.put("erpID", erpID)
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        apiInterface!!.getDaySummary(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }

    /**
     * Fetches one page of location logs for empErpID on the date lDt. index and pgSize are passed
     * through unchanged as strings, so the server reads them.
     */
    fun getLocationLogs(
        context: Context,
        authToken: String,
        lDt: String,
        index: String,
        pgSize: String,
        empErpID: String,
        showLoader: Boolean
    ): MutableLiveData<LocationLogsResponse> {
        val resposne: MutableLiveData<LocationLogsResponse> = MutableLiveData<LocationLogsResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("lDt", lDt)
        postParam.put("index", index)
        postParam.put("pgSize", pgSize)
        postParam.put("empErpID", empErpID)
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        apiInterface!!.getLocationLogs(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }

    /**
     * Fetches the attendance purposes for a virtual office and employee. The result fills a
     * PurposeListResponse.
     */
    fun getAttendancePurposeList(
        context: Context,
        authToken: String,
        virtualOfficeSr: String,
        erpID: String,
        showLoader: Boolean
    ): MutableLiveData<PurposeListResponse> {
        val resposne: MutableLiveData<PurposeListResponse> =
            MutableLiveData<PurposeListResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("virtualOfficeSr", virtualOfficeSr)
        postParam.put("erpID", erpID)
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        apiInterface!!.getAttendancePurposeList(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }


    /**Get the attendance virtual office list*/
    fun getAttendanceVirtualList(
        context: Context,
        authToken: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        erpID: String,
        showLoader: Boolean
    ): MutableLiveData<AttendanceVirtualListReponse> {
        val resposne: MutableLiveData<AttendanceVirtualListReponse> =
            MutableLiveData<AttendanceVirtualListReponse>()

        if (showLoader)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        // Paging and search are passed through as given. An empty searchTxt is sent as an empty
        // string, not left out.
        postParam.put("index", index)
        postParam.put("pgSize", pgSize)
        postParam.put("searchTxt", searchTxt)
        postParam.put("erpID", erpID)
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        apiInterface!!.getAttendanceVirtualList(
            authToken,
            ApiUrls.getJSONRequestBody(postParam)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }

            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }


    /**
     * Posts one comment against commentsLogID and partyAcTBSr with a type and date. The server's
     * reply arrives as a CommonResponseModel.
     */
    fun getAddCommentInOffice(
        context: Context,
        authToken: String,
        commentsLogID: String,
        partyAcTBSr: String,
        comment: String,
        commentType: String,
        strCommentDate: String,
        erpID: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel> {
        val resposne: MutableLiveData<CommonResponseModel> =
            MutableLiveData<CommonResponseModel>()
        if (showLoader)
            (context as BaseActivity).showDialog()

        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("commentsLogID", commentsLogID)
        postParam.put("partyAcTBSr", partyAcTBSr)
        postParam.put("comment", comment)
        postParam.put("commentType", commentType)
        postParam.put("strCommentDate", strCommentDate)
        postParam.put("erpID", erpID)
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        apiInterface!!.getAddCommentInOffice(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }


    /**Get the comment Office list*/
    fun getCommentOfficeList(
        context: Context,
        authToken: String,
        VirtualOfficeTBSr: String,
        strCommentDate: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        isAdmin: String,
        erpID: String,
        showLoader: Boolean
    ): MutableLiveData<GroupCommentListResponse> {
        val resposne: MutableLiveData<GroupCommentListResponse> =
            MutableLiveData<GroupCommentListResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()

        val postParam: HashMap<String, String> = HashMap<String, String>()

        // The key VirtualOfficeTBSr keeps its leading capital here and in getMarkAttendance, while
        // getUpdateEmpAttendance sends virtualOfficeTBSr. The keys must match the server exactly.
        postParam.put("VirtualOfficeTBSr", VirtualOfficeTBSr)
        postParam.put("strCommentDate", strCommentDate)
        postParam.put("index", index)
        postParam.put("pgSize", pgSize)
        postParam.put("searchTxt", searchTxt)
        postParam.put("isAdmin", isAdmin)
        postParam.put("erpID", erpID)
        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        apiInterface!!.getCommentOfficeList(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }


    /**Upload the punch in/punch out image*/
    fun getUploadImagePunchInOut(
        context: Context,
        authToken: String,
        file: File
    ): MutableLiveData<CommonResponseModel> {
        (context as BaseActivity).showDialog()

        // This upload has no showLoader flag: the loader is always shown, and the context must be
        // a BaseActivity.
        val resposne = MutableLiveData<CommonResponseModel>()

        val requestBody: RequestBody =
            file.asRequestBody("file/*".toMediaTypeOrNull())

        // Wraps the body as a multipart form part named "file", with the file's own name as the
        // filename.
        val fileToUpload: MultipartBody.Part = MultipartBody.Part.createFormData(
            "file", file.getName(),
            requestBody
        )

        // Gets a fresh service from ApiClient for this call instead of using the shared
        // apiInterface, so the upload does not depend on init.
        val calls = ApiClient.createService(ApiInterface::class.java)
        // take(100) passes through at most the first 100 emissions and then completes. The
        // subscriber sets the LiveData once for each emission it receives.
        calls.getUploadImagePunchInOut(authToken, fileToUpload)
            .observeOn(AndroidSchedulers.mainThread()).take(100)
            .subscribeOn(Schedulers.io()).doOnError {
                context.dismissDialog()
            }
            .subscribe(
                {
                    context.dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }


    /**Upload a document file*/
    fun getUploadFileDocs(
        context: Context,
        authToken: String,
        file: File
    ): MutableLiveData<CommonResponseModel> {
        (context as BaseActivity).showDialog()

        // Builds the same multipart part as getUploadImagePunchInOut and calls getUploadFileDocs
        // instead, again with a fresh service and an always-shown loader.
        val resposne = MutableLiveData<CommonResponseModel>()

        val requestBody: RequestBody =
            file.asRequestBody("file/*".toMediaTypeOrNull())

        val fileToUpload: MultipartBody.Part = MultipartBody.Part.createFormData(
            "file", file.getName(),
            requestBody
        )

        val calls = ApiClient.createService(ApiInterface::class.java)
        calls.getUploadFileDocs(authToken, fileToUpload)
            .observeOn(AndroidSchedulers.mainThread()).take(100)
            .subscribeOn(Schedulers.io()).doOnError {
                context.dismissDialog()
            }
            .subscribe(
                {
                    context.dismissDialog()
                    resposne.value = it
                },
                { it.printStackTrace() }
            )

        return resposne

    }


    /**Get the holiday list for the date range*/
    fun getHolidayList(
        context: Context,
        authToken: String,
        fromDt: String,
        toDt: String,
        showLoader: Boolean
    ): MutableLiveData<HolidayListResponse> {
        // Fetches holidays between fromDt and toDt. Both strings are sent as given, so their
        // format and order are whatever the caller supplies.
        val resposne: MutableLiveData<HolidayListResponse> =
            MutableLiveData<HolidayListResponse>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("fromDt", fromDt)
        postParam.put("toDt", toDt)

        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        apiInterface!!.getHolidayList(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }


    /**Update the attendance of an employee*/
    fun getUpdateEmpAttendance(
        context: Context,
        authToken: String,
        attendanceDateStr: String,
        employeeErpID: String,
        attandanceName: String,
        comment: String,
        virtualOfficeTBSr: String,
        actualDay: String,
        paidDay: String,
        leaveStatus: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel> {
        val resposne: MutableLiveData<CommonResponseModel> =
            MutableLiveData<CommonResponseModel>()

        val postParam: HashMap<String, String> = HashMap<String, String>()

        postParam.put("attendanceDateStr", attendanceDateStr)
        // The single employeeErpID argument is sent under the plural key employeeErpIDs, so the
        // value must already be in the form the server expects for that key.
        postParam.put("employeeErpIDs", employeeErpID)
        postParam.put("attandanceName", attandanceName)
        postParam.put("comment", comment)
        postParam.put("virtualOfficeTBSr", virtualOfficeTBSr)
        postParam.put("actualDay", actualDay)
        postParam.put("paidDay", paidDay)
        postParam.put("leaveStatus", leaveStatus)

        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )

        // As in getUpdateAttendanceNameList, the loader starts only after the map is built and
        // logged.
        if (showLoader)
            (context as BaseActivity).showDialog()

        apiInterface!!.getUpdateEmpAttendance(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    resposne.value = it
                }, { it.printStackTrace() }
            )

        return resposne

    }

    /**
     * Asks the server to delete the employee image at imgUrl for erpID, and reports the result as
     * a CommonResponseModel.
     */
    fun deleteEmpImage(
        context: Context,
        authToken: String,
        imgUrl: String,
        erpID: String,
        showLoader: Boolean
    ): MutableLiveData<CommonResponseModel> {
        // Only the variable's name differs here. It plays the same role as resposne in the other
        // methods.
        val basicInformationResponse = MutableLiveData<CommonResponseModel>()
        if (showLoader)
            (context as BaseActivity).showDialog()
        val postParam: HashMap<String, String> = HashMap<String, String>()
        postParam.put("imgUrl", imgUrl)
        postParam.put("erpID", erpID)

        AppLog.printLog(
            "RequestMap",
            Gson().toJson(postParam)
        )
        apiInterface!!.deleteEmpImage(
            authToken, ApiUrls.getJSONRequestBody(
                postParam
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).doOnError {
                (context as BaseActivity).dismissDialog()
            }
            .subscribe(
                {
                    (context as BaseActivity).dismissDialog()
                    basicInformationResponse.value = it
                }, { it.printStackTrace() }
            )

        // Returned empty, and set only if the delete request succeeds, since errors leave it
        // without a value.
        return basicInformationResponse

    }

}
