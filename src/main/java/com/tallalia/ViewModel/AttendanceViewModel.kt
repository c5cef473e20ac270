/*
 * Wraps the attendance network requests that screens observe. Each public method checks
 * connectivity; when online it obtains an AttendaceRepository instance, stores the LiveData that
 * the repository returns in a per-request field, and hands that field back. When offline, a method
 * does one of three things: it shows a RetryDialog whose button only closes it, it shows a toast
 * through the hosting BaseActivity, or it shows a RetryDialog whose button re-runs the same
 * request and forwards the new result into the LiveData the caller already holds. The fields keep
 * their values across calls, and several fields are shared by more than one method, so one request
 * can replace the instance that another request stored. init must run before any request, because
 * every method reads the context it stores.
 */
package com.tallalia.ViewModel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.view.View.OnClickListener
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mpd.team.ApiClient.RequestClasses.TeamDailyAttendanceRequest
import com.mpd.team.ApiClient.RequestClasses.TeamMonthAttendanceRequest
import com.tallalia.ApiClient.ApiRepository.AttendaceRepository
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.GetFieldForceTrackerResponse
import com.tallalia.ApiClient.ApiResponseModels.HolidayListResponse
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse
import com.tallalia.ApiClient.ApiResponseModels.TeamAttendanceMonthlyResponse
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.RetryDialog
import com.tallalia.Utils.Utils
import com.tallalia.Utils.forwardOnce
import com.tallalia.Views.Base.BaseActivity
import java.io.File

/**
 * As an AndroidViewModel it can call getApplication(). Some methods test connectivity against that
 * application context and others against mContext, but every method passes mContext to the
 * repository, dialogs and toasts.
 */
class AttendanceViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set only by init. lateinit means that calling any request method before init throws
     * UninitializedPropertyAccessException. The toast fallbacks cast this value to BaseActivity,
     * so it must be such an activity whenever one of those branches can run.
     */
    private lateinit var mContext: Context
    /**
     * Shared by deleteEmpImage, getMarkAttendance, getUploadImagePunchInOut and getUploadFileDocs.
     * An online call to any of them overwrites the instance that another of them returned earlier,
     * so each caller should keep the object its own call returned.
     */
    private var mLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    /**
     * Used only by getUpdateEmpAttendance.
     */
    private var mCLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    private var mPLiveData: MutableLiveData<ApiResponseModels.PurposeListResponse>? = null
    private var mULiveData: MutableLiveData<ApiResponseModels.UpdateAttendanceNameResponse>? = null
    /**
     * Used only by getDaySummary. Its offline retry forwards into whichever instance this field
     * held when the dialog was built.
     */
    private var mSummaryLiveData: MutableLiveData<ApiResponseModels.DaySummaryResponse>? = null
    /**
     * Shared by getCheckAttendance and getCheckAttendanceRevised, so whichever of the two last ran
     * online decides which instance is held here.
     */
    private var mCheckLiveData: MutableLiveData<ApiResponseModels.CheckAttendanceResponse>? = null
    /**
     * Shared by getAttendanceList, getTeamAttendanceList2 and getTeamAttendanceListD. The last two
     * call the same repository method, getTeamAttendanceListDetail, yet both results land in the
     * field that getAttendanceList also uses.
     */
    private var mListLiveData: MutableLiveData<ApiResponseModels.AttendanceListResponse>? = null
    private var mTeamLiveData: MutableLiveData<RoomAttendanceMemberResponse>? = null
    /**
     * Shared by getRoomEmpAttendanceStatusList and getRoomAttendanceList, which replace each
     * other's result.
     */
    private var mListCLiveData: MutableLiveData<RoomAttendanceMemberResponse>? = null
    /**
     * Reassigned on every online call.
     */
    private var mApiRepository: AttendaceRepository? = null
    private var mLogsLiveData: MutableLiveData<ApiResponseModels.LocationLogsResponse>? = null
    private var mListVirtualLiveData: MutableLiveData<ApiResponseModels.AttendanceVirtualListReponse>? = null
    private var mAddCommntListLiveData: MutableLiveData<ApiResponseModels.GroupCommentListResponse>? = null
    private var mAddCommntLiveData: MutableLiveData<ApiResponseModels.CommonResponseModel>? = null
    private var mLiveDataFieldForce: MutableLiveData<ApiResponseModels.GetFieldForceTrackerResponse>?=null
    private var mLiveDataTeamAttendanceMonthly: MutableLiveData<TeamAttendanceMonthlyResponse>?=null
    private var mLiveDataHolidayList: MutableLiveData<HolidayListResponse>?=null

    /**
     * Must be called before any request method. The context stored here is used for connectivity
     * checks in about half the methods, for every repository call, for every RetryDialog and for
     * every toast.
     */
    fun init(context: Context) {
        mContext = context
    }

    /**
     * Follows the pattern used throughout the class. A placeholder LiveData is created only while
     * the field is null. Online, the field is overwritten by the repository's LiveData. Offline,
     * whatever the field already holds is returned unchanged: the placeholder, or the result of an
     * earlier upload or attendance mark.
     */
    fun deleteEmpImage(
        authToken: String, imgUrl: String, erpID: String, showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        // The placeholder exists so that an offline caller still receives a non-null object to
        // observe. On the online path it is replaced before the method returns.
        if (mLiveData == null) mLiveData =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()
        // Connectivity is checked against mContext here, while the request methods further down
        // mostly use getApplication().
        if (Utils.isConnected(mContext)) {
            mApiRepository = AttendaceRepository().getInstance()
            mLiveData = mApiRepository!!.deleteEmpImage(
                mContext, authToken, imgUrl, erpID, showLoader
            )
        } else {
            // The retry button here only closes the dialog. Nothing re-sends the deletion, so the
            // caller gets back the existing mLiveData and must call again to delete the image.
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
        }

        return mLiveData
    }

    /**
     * Takes the same filter strings as getRoomAttendanceList plus mErpList, which is passed
     * through to the repository. It writes into the same mListCLiveData, so running either method
     * online replaces the other's result. Offline it shows only a toast and offers no retry.
     */
    fun getRoomEmpAttendanceStatusList(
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
        mErpList: ArrayList<Int>,
        showLoader: Boolean
    ): MutableLiveData<RoomAttendanceMemberResponse>? {
        // Placeholder created only on first use; it is shared with getRoomAttendanceList.
        if (mListCLiveData == null) mListCLiveData =
            MutableLiveData<RoomAttendanceMemberResponse>()
        // Offline, the else branch casts mContext to BaseActivity to show the toast. A context of
        // any other type throws ClassCastException there.
        if (Utils.isConnected(mContext)) {
            mApiRepository = AttendaceRepository().getInstance()
            mListCLiveData = mApiRepository!!.getRoomEmpAttendanceStatusList(
                mContext,
                authToken,
                index,
                pgSize,
                employeeErpID,
                attDate,
                attendaceGroupSr,
                attandanceNameSr,
                designationSr,
                departmentSr,
                subDepartmentSr,
                attStatus,
                searchTxt,
                virtualOfficeSr,
                isAdmin,
                erpID,
                showAllMember,
                mErpList,
                showLoader
            )
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mListCLiveData
    }

    /**
     * Connectivity is tested against the application context, but the request itself is built with
     * mContext. fromDt and toDt pass through as strings without any parsing here.
     */
    fun getHolidayList(
        authToken: String,
        fromDt: String,
        toDt: String,
        showLoader: Boolean
    ): MutableLiveData<HolidayListResponse>? {
        if (mLiveDataHolidayList == null) mLiveDataHolidayList =
            MutableLiveData<HolidayListResponse>()
        // Offline, this method gives only a toast. The caller receives the existing
        // mLiveDataHolidayList and must repeat the call to load the holidays.
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mLiveDataHolidayList = mApiRepository!!.getHolidayList(
                mContext,
                authToken, fromDt, toDt, showLoader
            )
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mLiveDataHolidayList
    }

    /**
     * Lint's SuspiciousIndentation check is suppressed for this method. newDayStart and userId go
     * to the repository exactly as given. Unlike getCheckAttendance, the offline branch only shows
     * a toast and offers no retry.
     */
    @SuppressLint("SuspiciousIndentation")
    fun getCheckAttendanceRevised(
        authToken: String, mDate: String,newDayStart:String, userId: String, showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CheckAttendanceResponse>? {
        if (mCheckLiveData == null) mCheckLiveData =
            MutableLiveData<ApiResponseModels.CheckAttendanceResponse>()
        if (Utils.isConnected(mContext)) {
            // Obtains the repository here, like the other request methods.
            mApiRepository = AttendaceRepository().getInstance()
            mCheckLiveData = mApiRepository!!.getCheckAttendanceRevised(
                mContext, authToken, mDate,newDayStart, userId, showLoader
            )
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mCheckLiveData
    }

    /**
     * Connectivity is tested with the application context. Offline, the retry dialog only closes
     * itself, so field-force data is not reloaded until the caller asks again.
     */
    fun getFieldForceTracker(
        authToken: String, date: String, accessRight: String, showLoader: Boolean
    ): MutableLiveData<GetFieldForceTrackerResponse>? {
        if (mLiveDataFieldForce == null) mLiveDataFieldForce =
            MutableLiveData<GetFieldForceTrackerResponse>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mLiveDataFieldForce = mApiRepository!!.getFieldForceTracker(
                mContext, authToken, date, accessRight, showLoader
            )
        } else {
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
        }

        return mLiveDataFieldForce
    }

    /**
     * All query values travel inside mRequest. showDialog fills the repository's last parameter,
     * the slot that other methods fill with showLoader.
     */
    fun getTeamAttendanceMonthlyList(
        authToken: String, mRequest: TeamMonthAttendanceRequest, showDialog: Boolean
    ): MutableLiveData<TeamAttendanceMonthlyResponse>? {
        if (mLiveDataTeamAttendanceMonthly == null) mLiveDataTeamAttendanceMonthly =
            MutableLiveData<TeamAttendanceMonthlyResponse>()
        // Offline, the caller gets the existing monthly LiveData: a new placeholder on the first
        // call, or the previous month's result later.
        if (Utils.isConnected(mContext)) {
            mApiRepository = AttendaceRepository().getInstance()
            mLiveDataTeamAttendanceMonthly = mApiRepository!!.getTeamAttendanceMonthlyList(
                mContext, authToken, mRequest, showDialog
            )
        } else {
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
        }

        return mLiveDataTeamAttendanceMonthly
    }

    /**
     * The only check method that retries. On a retry it re-enters itself with identical arguments,
     * so the date and ERP id requested are the ones given originally.
     */
    fun getCheckAttendance(
        authToken: String, mDate: String, erpID: String, showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CheckAttendanceResponse>? {
        if (mCheckLiveData == null) mCheckLiveData =
            MutableLiveData<ApiResponseModels.CheckAttendanceResponse>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mCheckLiveData = mApiRepository!!.getCheckAttendance(
                mContext, authToken, mDate, erpID, showLoader
            )
        } else {
            // Captured before the dialog is shown, so a retry feeds the exact instance this call
            // returns. This holds even if getCheckAttendanceRevised replaces mCheckLiveData before
            // the button is pressed.
            val target = mCheckLiveData
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
                // Retrying re-enters this method, and if still offline another dialog appears. If
                // online, the new LiveData is stored in mCheckLiveData, and its first value is
                // also passed on to the LiveData already returned to the first caller.
                forwardOnce(getCheckAttendance(authToken, mDate, erpID, showLoader), target)
            })
            dialog.show()
        }

        // On the offline path this is the same object as target, which is what links the caller's
        // observer to a later successful retry.
        return mCheckLiveData
    }

    /**
     * Every value reaches the repository as a string, including lati, longti, accuracy,
     * isCheckInOutImg and imgUrl, so any formatting must happen in the caller. It shares mLiveData
     * with the upload and delete methods.
     */
    fun getMarkAttendance(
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
    ): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mLiveData == null) mLiveData =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()
        // The connectivity check here uses mContext rather than the application context.
        if (Utils.isConnected(mContext)) {
            // Like getCheckAttendanceRevised, this obtains the repository before using it.
            mApiRepository = AttendaceRepository().getInstance()
            mLiveData = mApiRepository!!.getMarkAttendance(
                mContext,
                authToken,
                mDate,
                type,
                lati,
                longti,
                accuracy,
                mErpId,
                purposeSr,
                purpose,
                comment,
                VirtualOfficeTBSr,
                isCheckInOutImg,
                imgUrl,
                gpsAddress,
                userId,
                showLoader
            )
        } else {
            // Offline, the dialog only closes. The mark is not queued or re-sent, and the caller
            // receives the existing mLiveData, which may still hold an earlier upload or mark
            // result.
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
        }

        return mLiveData
    }

    /**
     * Has no showLoader parameter, unlike most requests. The repository is called with just the
     * context, token, date and erpID.
     */
    fun getAttendanceList(
        authToken: String, mDate: String, erpID: String
    ): MutableLiveData<ApiResponseModels.AttendanceListResponse>? {
        if (mListLiveData == null) mListLiveData =
            MutableLiveData<ApiResponseModels.AttendanceListResponse>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mListLiveData = mApiRepository!!.getAttendanceList(
                mContext, authToken, mDate, erpID
            )
        } else {
            // Captured so that the LiveData already returned to the caller is the one that
            // receives the retried list, even if getTeamAttendanceList2 or getTeamAttendanceListD
            // replaces mListLiveData first.
            val target = mListLiveData
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
                // Same retry shape as getCheckAttendance: the retried result lands in
                // mListLiveData and is passed on to the LiveData the caller already holds.
                forwardOnce(getAttendanceList(authToken, mDate, erpID), target)
            })
            dialog.show()
        }

        return mListLiveData
    }

    /**
     * Calls the same repository method with the same arguments as getTeamAttendanceListD, and
     * stores the result in the mListLiveData that getAttendanceList also uses. Offline it shows
     * only a toast.
     */
    fun getTeamAttendanceList2(
        authToken: String, mDate: String, erpID: String
    ): MutableLiveData<ApiResponseModels.AttendanceListResponse>? {
        if (mListLiveData == null) mListLiveData =
            MutableLiveData<ApiResponseModels.AttendanceListResponse>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mListLiveData = mApiRepository!!.getTeamAttendanceListDetail(
                mContext, authToken, mDate, erpID
            )
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mListLiveData
    }

    /**
     * The query is carried whole in mRequest. The result goes into mTeamLiveData, which no other
     * method touches.
     */
    fun getTeamAttendanceList(
        authToken: String, mRequest: TeamDailyAttendanceRequest, showLoader: Boolean
    ): MutableLiveData<RoomAttendanceMemberResponse>? {
        if (mTeamLiveData == null) mTeamLiveData =
            MutableLiveData<RoomAttendanceMemberResponse>()
        if (Utils.isConnected(mContext)) {
            mApiRepository = AttendaceRepository().getInstance()
            mTeamLiveData = mApiRepository!!.getTeamAttendanceList(
                mContext, authToken, mRequest, showLoader
            )
        } else {
            // Offline, the retry button only closes the dialog; the team list is not requested
            // again.
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
        }
        return mTeamLiveData
    }

    /**
     * A paged and filtered room list in which every filter is passed as a string. The result is
     * stored in mListCLiveData, the field shared with getRoomEmpAttendanceStatusList.
     */
    fun getRoomAttendanceList(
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
        if (mListCLiveData == null) mListCLiveData =
            MutableLiveData<RoomAttendanceMemberResponse>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mListCLiveData = mApiRepository!!.getRoomAttendanceList(
                mContext,
                authToken,
                index,
                pgSize,
                employeeErpID,
                attDate,
                attendaceGroupSr,
                attandanceNameSr,
                designationSr,
                departmentSr,
                subDepartmentSr,
                attStatus,
                searchTxt,
                virtualOfficeSr,
                isAdmin,
                erpID,
                showAllMember,
                showLoader
            )
        } else {
            // Captured before the dialog appears, so the retried page goes to the instance this
            // call returns rather than to whatever mListCLiveData holds when the button is
            // pressed.
            val target = mListCLiveData
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
                // All arguments are replayed exactly as captured. index and pgSize therefore stay
                // the same, and a retry reloads the page that failed, not the next one.
                forwardOnce(getRoomAttendanceList(
                    authToken,
                    index,
                    pgSize,
                    employeeErpID,
                    attDate,
                    attendaceGroupSr,
                    attandanceNameSr,
                    designationSr,
                    departmentSr,
                    subDepartmentSr,
                    attStatus,
                    searchTxt,
                    virtualOfficeSr,
                    isAdmin,
                    erpID,
                    showAllMember,
                    showLoader
                ), target)
            })
            dialog.show()
        }

        return mListCLiveData
    }

    /**
     * Paged by index and pgSize and filtered by searchTxt. The offline retry replays the same page
     * and search.
     */
    fun getAttendanceVirtualList(
        authToken: String, index: String, pgSize: String, searchTxt: String, erpID: String, showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.AttendanceVirtualListReponse>? {
        if (mListVirtualLiveData == null) mListVirtualLiveData =
            MutableLiveData<ApiResponseModels.AttendanceVirtualListReponse>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mListVirtualLiveData = mApiRepository!!.getAttendanceVirtualList(
                mContext, authToken, index, pgSize, searchTxt, erpID, showLoader
            )
        } else {
            // Captured so that the retried list reaches the LiveData the caller already observes.
            val target = mListVirtualLiveData
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
                forwardOnce(getAttendanceVirtualList(authToken, index, pgSize, searchTxt, erpID, showLoader), target)
            })
            dialog.show()
        }
        // Logs the LiveData object itself under the tag "InModel", not the response it will carry.
        // The log runs on both the online and offline paths.
        AppLog.printLog("InModel", mListVirtualLiveData!!.toString())
        return mListVirtualLiveData
    }

    /**
     * A write request. Offline, nothing has been sent, so pressing retry sends the comment for the
     * first time, with the same commentsLogID, type and date.
     */
    fun getAddCommentInOffice(
        authToken: String,
        commentsLogID: String,
        partyAcTBSr: String,
        comment: String,
        commentType: String,
        strCommentDate: String,
        erpID: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mAddCommntLiveData == null) mAddCommntLiveData =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mAddCommntLiveData = mApiRepository!!.getAddCommentInOffice(
                mContext,
                authToken,
                commentsLogID,
                partyAcTBSr,
                comment,
                commentType,
                strCommentDate,
                erpID,
                showLoader
            )
        } else {
            // Captured so that the response to the retried comment reaches the LiveData the caller
            // already holds.
            val target = mAddCommntLiveData
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
                forwardOnce(getAddCommentInOffice(
                    authToken,
                    commentsLogID,
                    partyAcTBSr,
                    comment,
                    commentType,
                    strCommentDate,
                    erpID,
                    showLoader
                ), target)
            })
            dialog.show()
        }

        return mAddCommntLiveData
    }

    /**
     * Paged by index and pgSize and filtered by VirtualOfficeTBSr, strCommentDate, searchTxt and
     * isAdmin. A retry repeats that exact page and filter set.
     */
    fun getCommentOfficeList(
        authToken: String,
        VirtualOfficeTBSr: String,
        strCommentDate: String,
        index: String,
        pgSize: String,
        searchTxt: String,
        isAdmin: String,
        erpID: String,
        showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.GroupCommentListResponse>? {
        if (mAddCommntListLiveData == null) mAddCommntListLiveData =
            MutableLiveData<ApiResponseModels.GroupCommentListResponse>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mAddCommntListLiveData = mApiRepository!!.getCommentOfficeList(
                mContext,
                authToken,
                VirtualOfficeTBSr,
                strCommentDate,
                index,
                pgSize,
                searchTxt,
                isAdmin,
                erpID,
                showLoader
            )
        } else {
            // Captured before the dialog is shown, for the same reason as in the other retrying
            // methods: the retried list must reach the instance this call returned.
            val target = mAddCommntListLiveData
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
                forwardOnce(getCommentOfficeList(
                    authToken,
                    VirtualOfficeTBSr,
                    strCommentDate,
                    index,
                    pgSize,
                    searchTxt,
                    isAdmin,
                    erpID,
                    showLoader
                ), target)
            })
            dialog.show()
        }

        return mAddCommntListLiveData
    }

    /**
     * lDt and erpID are sent unchanged. The result is stored in mSummaryLiveData, which only this
     * method uses.
     */
    fun getDaySummary(
        authToken: String, lDt: String, erpID: String, showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.DaySummaryResponse>? {
        if (mSummaryLiveData == null) mSummaryLiveData =
            MutableLiveData<ApiResponseModels.DaySummaryResponse>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mSummaryLiveData = mApiRepository!!.getDaySummary(
                mContext, authToken, lDt, erpID, showLoader
            )
        } else {
            // Holds the LiveData this call returns while offline; the retry forwards into it.
            val target = mSummaryLiveData
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
                // The retried summary lands in mSummaryLiveData and is passed on to the caller's
                // already-returned LiveData.
                forwardOnce(getDaySummary(authToken, lDt, erpID, showLoader), target)
            })
            dialog.show()
        }

        return mSummaryLiveData
    }

    /**
     * Offline, this method shows the retry dialog, whose button only closes it, and also shows a
     * toast through the BaseActivity cast. The logs are not requested again.
     */
    fun getLocationLogs(
        authToken: String, lDt: String, index: String, pgSize: String, empErpID: String, showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.LocationLogsResponse>? {
        if (mLogsLiveData == null) mLogsLiveData =
            MutableLiveData<ApiResponseModels.LocationLogsResponse>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mLogsLiveData = mApiRepository!!.getLocationLogs(
                mContext, authToken, lDt, index, pgSize, empErpID, showLoader
            )
        } else {
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }
        return mLogsLiveData
    }

    /**
     * Purposes are fetched for one virtualOfficeSr. A retry repeats the same office and erpID.
     */
    fun getAttendancePurposeList(
        authToken: String, virtualOfficeSr: String, erpID: String, showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.PurposeListResponse>? {
        if (mPLiveData == null) mPLiveData =
            MutableLiveData<ApiResponseModels.PurposeListResponse>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mPLiveData = mApiRepository!!.getAttendancePurposeList(
                mContext, authToken, virtualOfficeSr, erpID, showLoader
            )
        } else {
            // Captured so that the purpose list loaded on retry reaches the LiveData the caller
            // holds.
            val target = mPLiveData
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
                forwardOnce(getAttendancePurposeList(authToken, virtualOfficeSr, erpID, showLoader), target)
            })
            dialog.show()
        }

        return mPLiveData
    }

    /**
     * Needs only the token, so a retry replays authToken and showLoader alone.
     */
    fun getUpdateAttendanceNameList(
        authToken: String, showLoader: Boolean
    ): MutableLiveData<ApiResponseModels.UpdateAttendanceNameResponse>? {
        if (mULiveData == null) mULiveData =
            MutableLiveData<ApiResponseModels.UpdateAttendanceNameResponse>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mULiveData = mApiRepository!!.getUpdateAttendanceNameList(
                mContext, authToken, showLoader
            )
        } else {
            // Captured so that the retried name list reaches the LiveData already returned.
            val target = mULiveData
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
                forwardOnce(getUpdateAttendanceNameList(authToken, showLoader), target)
            })
            dialog.show()
        }

        return mULiveData
    }

    /**
     * A write request. Every attendance field goes through as a string, including actualDay and
     * paidDay. Offline it shows only a toast and sends nothing. Connectivity is checked with
     * mContext.
     */
    fun getUpdateEmpAttendance(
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
    ): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mCLiveData == null) mCLiveData =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()
        if (Utils.isConnected(mContext)) {
            mApiRepository = AttendaceRepository().getInstance()
            mCLiveData = mApiRepository!!.getUpdateEmpAttendance(
                mContext,
                authToken,
                attendanceDateStr,
                employeeErpID,
                attandanceName,
                comment,
                virtualOfficeTBSr,
                actualDay,
                paidDay,
                leaveStatus,
                showLoader
            )
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mCLiveData
    }

    /**
     * The file is handed to the repository as given. Because the result shares mLiveData with
     * getMarkAttendance, keep the instance this call returns rather than reading the field later.
     */
    fun getUploadImagePunchInOut(
        authToken: String, file: File
    ): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mLiveData == null) mLiveData =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mLiveData = mApiRepository!!.getUploadImagePunchInOut(
                mContext, authToken, file
            )
        } else {
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            // The retry listener only closes the dialog; the upload is not attempted again.
            dialog.setOnRetryButtonClickListener(OnClickListener { dialog.dismiss() })
            dialog.show()
        }

        return mLiveData
    }

    /**
     * Works like getUploadImagePunchInOut but calls the repository's getUploadFileDocs. It shares
     * mLiveData with the same methods.
     */
    fun getUploadFileDocs(
        authToken: String, file: File
    ): MutableLiveData<ApiResponseModels.CommonResponseModel>? {
        if (mLiveData == null) mLiveData =
            MutableLiveData<ApiResponseModels.CommonResponseModel>()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mLiveData = mApiRepository!!.getUploadFileDocs(
                mContext, authToken, file
            )
        } else {
            val dialog = com.tallalia.Utils.RetryDialog(mContext,1)
            dialog.setOnRetryButtonClickListener(OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
        }

        return mLiveData
    }

    /**
     * Matches getTeamAttendanceList2 in behaviour. The placeholder's type here is inferred from
     * the declared type of mListLiveData.
     */
    fun getTeamAttendanceListD(
        authToken: String, mDate: String, erpID: String
    ): MutableLiveData<ApiResponseModels.AttendanceListResponse>? {
        if (mListLiveData == null) mListLiveData = MutableLiveData()
        if (Utils.isConnected(getApplication())) {
            mApiRepository = AttendaceRepository().getInstance()
            mListLiveData = mApiRepository!!.getTeamAttendanceListDetail(
                mContext, authToken, mDate, erpID
            )
        } else {
            (mContext as BaseActivity).showToast(mContext.getString(R.string.internet_not_connect))
        }

        return mListLiveData
    }
}
