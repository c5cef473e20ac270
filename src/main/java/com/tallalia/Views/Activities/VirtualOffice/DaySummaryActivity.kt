/*
 * Shows one day's attendance summary, either for a team member (intent type "Team") or for the
 * signed-in employee (type "Emp"), built from the attendance item passed in the intent. onCreate
 * fills the header from that item and then observes the stored user details. Each time that data
 * is emitted, the screen binds the user's profile, loads the day's GPS logs and requests the
 * server's day summary. Logs are read from the local SQLite store by getLogsByDate; if none are
 * stored they are fetched by getLocationLogs, written back row by row and listed. If the server
 * reports more logs than are stored, the local rows are deleted and the read is repeated. Punch In
 * and Punch Out counts from the local store fill a two-column grid, and the route and timeline
 * buttons pass the day's shown values on to other screens.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.tallalia.Adapter.DotsViewsAdapter
import com.tallalia.Adapter.LogsListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.SplashViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView
import kotlinx.android.synthetic.main.activity_day_summary.*

import java.util.ArrayList

class DaySummaryActivity : BaseActivity() {

    /**
     * Used both for the day summary request and for the location log fetch; it is initialised in
     * onCreate before either can run.
     */
    lateinit var mViewModel: AttendanceViewModel
    /**
     * Only set outside Team mode, from the "mMonth" extra; it is appended to the attendance day to
     * form the full date text.
     */
    var mMonth = ""
    /**
     * Date text in "dd MMM yyyy" form, as the conversion calls below expect; in Team mode it comes
     * straight from the intent, otherwise it is built from the attendance day plus mMonth.
     */
    var mDate = ""

    /**
     * Set only from the user detail LiveData, so code that reads it before the first emission
     * checks isInitialized or defers the work.
     */
    lateinit var userDb: ApiResponseModels.ResponsePassword
    lateinit var mItemModel: ApiResponseModels.AttendanceListResponse.Response.ObjLst
    lateinit var mTeamItemModel: ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst
    lateinit var mUDModel: SplashViewModel
    lateinit var mSqLite: AsSqlLite
    /**
     * ERP id whose logs and summary are shown: the team member's id in Team mode, or the signed-in
     * user's empPartyACTBSr in Emp mode.
     */
    var mErp = ""
    var mAuthToken = ""
    /**
     * Server's log count for the day, kept as text; getLogsByDate parses it with Integer.parseInt,
     * so it must hold plain integer digits, and it stays "0" until a day summary response sets it.
     */
    var mUploadedLogs = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_day_summary)

        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text = "DSR"

        mUDModel = ViewModelProvider.AndroidViewModelFactory(application)
                .create(SplashViewModel::class.java)
        mUDModel.initSplash(this)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
                .create(AttendanceViewModel::class.java)
        mViewModel.init(this)
        mSqLite = AsSqlLite(this)

        // In Team mode the local logs are loaded at once, because the member's ERP id comes from
        // the intent and does not depend on the user details; the !! on getStringExtra throws if
        // the extra is absent.
        if ("Team".equals(intent.type, true)) {
            mDate = intent.getStringExtra("mDate")!!
            mTeamItemModel = intent.getSerializableExtra("mItemModel") as ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst
            mErp = mTeamItemModel.employeeErpID
            getLogsByDate(mErp, Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", mDate).toString())


        } else {
            mMonth = intent.getStringExtra("mMonth")!!
            mItemModel = intent.getSerializableExtra("mItemModel") as ApiResponseModels.AttendanceListResponse.Response.ObjLst
            // Joined with a space so the result matches the "dd MMM yyyy" pattern that the later
            // conversion calls parse.
            mDate = mItemModel.attendanceDt + " " + mMonth


        }
        // Must run before getDaySummary, which reads the date back from txtDashboardDate.
        bindUI()

        // The LiveData may emit more than once, and every emission repeats the profile binding,
        // the log loads and the summary request.
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            this@DaySummaryActivity.userDb = it

            // Runs for every intent type, so in Team mode it replaces the name, position and
            // number that bindUI set from the team model with the signed-in user's own values.
            bindUserDetails()

            if ("Emp".equals(intent.type, true)) {
                mErp = userDb.user.empPartyACTBSr

                // getLogsByDate is called before getDaySummary is requested, so on the first
                // emission its comparison against mUploadedLogs uses the initial "0" or the value
                // from an earlier response.
                getLogsByDate(userDb.user.empPartyACTBSr, Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", mItemModel.attendanceDt + " " + mMonth).toString())
                getLocationLogs(mErp, Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", mDate).toString())
            }

            getDaySummary()


        })
    }

    fun clickViewRoute(view: View) {
        // A null check-in or check-out time is sent as an empty string, so the route screen always
        // receives a text value.
        val mCheckInTiming = if (mItemModel.checkIn != null) mItemModel.checkIn else ""
        val mCheckOutTiming = if (mItemModel.checkOut != null) mItemModel.checkOut else ""

        val intent = Intent(this, MapRouteActivity::class.java)
        intent.type = "User"
        // The date, duty hours and distance are read back from the views, so they reflect whatever
        // getDaySummary has filled in by the time of the click.
        intent.putExtra("mDate", txtDashboardDate.text.toString().trim())
        intent.putExtra("mUploadedLogs", mUploadedLogs)
        intent.putExtra("mErpID", userDb.user.empPartyACTBSr)
        intent.putExtra("mEmpDetails", "")
        intent.putExtra("inTime", mCheckInTiming)
        intent.putExtra("outTime", mCheckOutTiming)
        intent.putExtra("isVisit", "0")
        intent.putExtra("dutyHrs", txtTotalHours.text.toString().trim())
        intent.putExtra("status", mItemModel.strStatus)
        intent.putExtra("travelled", txtTravelled.text.toString().trim())
        startActivity(intent)

    }

    private fun openBottomSheetForWhatsAppDialog(msg: String) {
        val sheetDialog = BottomSheetDialog(this)

        val sheetView = layoutInflater.inflate(R.layout.fragment_bottomsheet_wp_option, null)
        val txtWhatsApp = sheetView.findViewById<TextView>(R.id.txtWhatsApp)
        val txtWhatsAppBusiness = sheetView.findViewById<TextView>(R.id.txtWhatsAppBusiness)
        val imgClose = sheetView.findViewById<ElasticImageView>(R.id.imgClose)
        var mobNum = ""
        // mobNum stays empty unless the team model branch applies, and in that branch the "+91"
        // prefix is put in front of the member's mobile number.
        if (mTeamItemModel != null) {
            mobNum = "+91" + mTeamItemModel.mobile
        }

        imgClose.setOnClickListener {
            sheetDialog.dismiss()
        }

        txtWhatsApp.setOnClickListener {
            sheetDialog.dismiss()
            // Each option closes the sheet first and then passes the message and number to
            // Utils.openWhatsApp, along with a different app package name.
            Utils.openWhatsApp(this, msg, mobNum, "com.whatsapp")
        }

        txtWhatsAppBusiness.setOnClickListener {
            sheetDialog.dismiss()
            Utils.openWhatsApp(this, msg, mobNum, "com.whatsapp.w4b")
        }

        // With the sheet not cancelable, only the close icon or one of the two options dismisses
        // it.
        sheetDialog.setCancelable(false)
        sheetDialog.setContentView(sheetView)
        sheetDialog.show()

    }

    fun clickWhatsapp(view: View) {
    }

    fun clickCall(view: View) {

        try {
            // ACTION_DIAL only fills in the dialer with the number and does not place the call;
            // any exception thrown while starting it is printed and otherwise ignored.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + mTeamItemModel.mobile)
            startActivityForResult(intent, 199)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun bindUI() {
        if ("Team".equals(intent.type, true)) {

            txtUserName.text = mTeamItemModel.employeeName
            txtDashboardDate!!.text = mDate
            if (mTeamItemModel.checkinTime != null) txtInTime.text = mTeamItemModel.checkinTime
            if (mTeamItemModel.checkoutTime != null) txtOutTime.text = mTeamItemModel.checkoutTime
            if (mTeamItemModel.designation != null) txtUserPosition.text = mTeamItemModel.designation
            txtStatus.text = mTeamItemModel.status
            if (mTeamItemModel.mobile != null) txtUserNum.text = "+${mTeamItemModel.mobileCountryCode} - " + mTeamItemModel.mobile
            // Missing and Absent show red, Holiday blue and Present green; any other status keeps
            // the layout's default text color.
            when (mTeamItemModel.status) {
                "Missing" -> txtStatus.setTextColor(resources.getColor(R.color.colorRed))
                "Absent" -> txtStatus.setTextColor(resources.getColor(R.color.colorRed))
                "Holiday" -> txtStatus.setTextColor(resources.getColor(R.color.colorBlue))
                "Present" -> txtStatus.setTextColor(resources.getColor(R.color.colorGreen))
            }
        }else{
            txtDashboardDate!!.text = "${mItemModel.attendanceDt} ${mMonth}"
            if (mItemModel.checkIn != null) txtInTime.text = mItemModel.checkIn
            if (mItemModel.checkOut != null) txtOutTime.text = mItemModel.checkOut

            txtStatus.text = mItemModel.strStatus
            when (mItemModel.strStatus) {
                "Missing" -> txtStatus.setTextColor(resources.getColor(R.color.colorRed))
                "Absent" -> txtStatus.setTextColor(resources.getColor(R.color.colorRed))
                "Holiday" -> txtStatus.setTextColor(resources.getColor(R.color.colorBlue))
                "Present" -> txtStatus.setTextColor(resources.getColor(R.color.colorGreen))
            }

        }

    }

    private fun bindUserDetails() {
        if (this::userDb.isInitialized) {
            txtUserName.text = userDb.user.userName
            txtUserPosition.text = userDb.user.empGroupName
            if (userDb.user.mobile != null) txtUserNum.text = "+${userDb.user.countryCode} - " + userDb.user.mobile

            // Picture source order: the image saved in preferences, then the profile picture from
            // the user record, then the bundled placeholder.
            if (!AppPreference.getProfilePic(this).isBlank()) {
                Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop().into(imgProfilePic)
            } else if (!userDb.user.profilePic.isBlank()) {
                Glide.with(this).load(userDb.user.profilePic).circleCrop().into(imgProfilePic)
            } else Glide.with(this).load(R.drawable.ic_user_dummy).circleCrop().into(imgProfilePic)
        }
    }

    private fun getDaySummary() {
        mAuthToken = Utils.getToken(userDb.token)
        // The date is parsed from the header text set by bindUI, and the resulting observer
        // updates the counters only when the response reports no errors.
        mViewModel.getDaySummary(Utils.getToken(userDb.token), Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", txtDashboardDate.text.toString()).toString(), mErp, true)?.observe(this, Observer { response ->
            if (!response.hasErrors) {
                if (response.response.totalLogs != null) {
                    txtUploadedLogs!!.text = response.response.totalLogs + " Logs"
                    // This value feeds the local-versus-server comparison in getLogsByDate and is
                    // passed on to the route and timeline screens.
                    mUploadedLogs = Utils.removeDotQty(response.response.totalLogs)
                }
                // Null or empty duty time and distance leave the previous text in place instead of
                // blanking the view.
                if (response.response.totalDutyTime != null && !"".equals(response.response.totalDutyTime, true)) txtTotalHours!!.text = response.response.totalDutyTime
                if (response.response.distance != null && !"".equals(response.response.distance, true)) txtTravelled!!.text = Utils.removeDot(response.response.distance) + " Kms"

            }
        })
    }


    fun clickViewTimeline(view: View) {
        val mCheckInTiming = if (mItemModel.checkIn != null) mItemModel.checkIn else ""
        val mCheckOutTiming = if (mItemModel.checkOut != null) mItemModel.checkOut else ""

        val intent = Intent(this, TimelineActivity::class.java)
        intent.type = "User"
        intent.putExtra("mDate", txtDashboardDate.text.toString().trim())
        intent.putExtra("mUploadedLogs", mUploadedLogs)
        intent.putExtra("mErpID", userDb.user.empPartyACTBSr)
        intent.putExtra("mEmpDetails", "")
        intent.putExtra("inTime", mCheckInTiming)
        intent.putExtra("outTime", mCheckOutTiming)
        intent.putExtra("dutyHrs", txtTotalHours.text.toString().trim())
        intent.putExtra("status", mItemModel.strStatus)
        intent.putExtra("travelled", txtTravelled.text.toString().trim())
        startActivity(intent)
    }

    fun openDatePicker(view: View) {

    }

    /**
     * Builds the list from the local store, falls back to the network when the cursor is null or
     * empty, and any exception, including a parse failure of mUploadedLogs, is caught and logged
     * with nothing displayed.
     */
    private fun getLogsByDate(mErpID: String, mDate: String) {

        try {

            val mList = ArrayList<ApiResponseModels.LocationLogsResponse.Response.ObjLst>()

            val cursor: Cursor? = mSqLite.getLogsByDate(mDate, mErpID)

            if (cursor != null) {

                try {
                if (cursor.moveToFirst()) {
                    do {
                        // Cursor columns 7, 4, 1, 2, 3, 9, 10 and 12 are passed in this order to
                        // the ObjLst constructor, so a change in the table layout or in the
                        // constructor's parameter order must be matched here.
                        val constraintPojo = ApiResponseModels.LocationLogsResponse.Response.ObjLst(
                                cursor.getString(7),
                                cursor.getString(4),
                                cursor.getString(1),
                                cursor.getString(2)
                                , cursor.getString(3),
                                cursor.getString(9),
                                cursor.getString(10),
                                cursor.getString(12)
                        )
                        mList.add(constraintPojo)
                    } while (cursor.moveToNext())
                }
                } finally {
                    // Closed in finally so that an exception while reading rows still releases the
                    // cursor.
                    cursor.close()
                }

                if (mList.isEmpty()) {
                    getLocationLogs(mErpID, mDate)
                } else {

                    AppLog.printLog("SizeLocal", mList.size)
                    AppLog.printLog("SizeUploaded", mUploadedLogs)


                    val mLocalLogCount = Integer.parseInt(mSqLite.getMyLogsCountWithoutRejectMain(mDate, mErpID))

                    // The server has more logs than are stored locally: drop the local copy and reload
                    if (Integer.parseInt(mUploadedLogs) > mList.size) {
                        // Example: the server reports "12" and 9 rows are stored, so 12 > 9; the
                        // stored rows are deleted and the method calls itself again. If that read
                        // finds no rows it falls through to getLocationLogs. With 9 reported and 9
                        // or more stored, the local list is shown.
                        mSqLite.deleteDSLastUpdate(mDate, mErpID)
                        getLogsByDate(mErpID, mDate)
                    } else {
                        rvLogs.layoutManager = (LinearLayoutManager(this))
                        txtPageTitle.text = "GPS Logs (${mList.size})"

                        // The dot grid is filled from local counts on this path, while the network
                        // path fills it after writing the graph rows.
                        this.getLogsGraphData(mDate, mErpID)
                        setTimelineList(mList)
                        AppLog.printLog("Received", Gson().toJson(mList))
                    }
                }
            } else {
                AppLog.printLog("Nulllllogss")
                getLocationLogs(mErpID, mDate)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.printLog("Exception", Unit)
        }
    }

    private fun setTimelineList(mList: ArrayList<ApiResponseModels.LocationLogsResponse.Response.ObjLst>) {
        txtEmptyView.visibility = View.GONE
        rvLogs.visibility = View.VISIBLE
        rvLogs.layoutManager = (LinearLayoutManager(this))
        val mLogsListAdapter: LogsListAdapter = LogsListAdapter(mList) {
            val intent = Intent(this, LogsDetailsActivity::class.java)
            intent.putExtra("itemModel", mList[it])
            intent.putExtra("userID", userDb.user.userID)
            // The click lambda receives the tapped position and opens the detail screen for that
            // element of the same list that was given to the adapter.
            startActivity(intent, animBundleFIO())
        }
        rvLogs.adapter = mLogsListAdapter

    }

    private fun getLocationLogs(mErpID: String, mDate: String) {

        // If the user details are not loaded yet, the request is deferred until they are emitted,
        // because the call needs userDb.token and insertInDb needs the user id.
        if (this::userDb.isInitialized) {
            AppLog.printLog("Yes Initialized")
            mViewModel.getLocationLogs(userDb.token, mDate, "1", "1000", mErpID, false)?.observe(this@DaySummaryActivity, androidx.lifecycle.Observer { response ->
                if (!response.hasErrors) {
                    AppLog.printLog("LogsSize", response.response.objLst?.size ?: 0)
                    if (response.response.objLst != null && response.response.objLst.size > 0) {

                        // Called for this date and ERP id before the fetched logs are written, and
                        // only when the response contains at least one log.
                        mSqLite.deleteLocationLogGraph(mDate, mErpID)
                        for (item in response.response.objLst) {
                            // Each fetched log is marked with status "1" before it is stored and
                            // displayed.
                            item.status = "1"
                            insertInDb(item, mErpID)
                        }
                        setTimelineList(response.response.objLst)
                    } else {
                        // An empty or missing log list shows the empty view instead of the list.
                        txtEmptyView.visibility = View.VISIBLE
                        rvLogs.visibility = View.GONE
                    }

                    if (response.response.objLogTypeGraph != null && response.response.objLogTypeGraph.size > 0) {
                        val mGraphList = ArrayList<ApiResponseModels.DotsView>()
                        for (item in response.response.objLogTypeGraph) {
                            val mRowNum = if (item.rowNumber != null) item.rowNumber else ""
                            val mLogType = if (item.type != null) item.type else ""
                            val mLogTypeValue = if (item.typeValue != null) item.typeValue else ""
                            var mCount = if (item.count != null) item.count else "0"

                            // For the "Order Amt" type the stored value is the amount instead of
                            // the count when an amount is present, so that row holds a money
                            // figure rather than a count.
                            if ("Order Amt".equals(mLogTypeValue, true)) {
                                if (item.amount != null) mCount = item.amount
                            }

                            // Each graph row is written with nulls replaced by "" or, for the
                            // count, by "0".
                            mSqLite.insertLocationLogGraph(mRowNum, mLogType, mLogTypeValue, mCount, mDate, mErpID)
                            mGraphList.add(ApiResponseModels.DotsView("$mLogTypeValue", "$mCount"))

                        }
                        // The grid shown here is rebuilt from the local Punch In and Punch Out
                        // counts, not from mGraphList.
                        setDotsList(getGraphManual(mDate, mErpID))
                    } else {
                        lytDotsView.visibility = View.GONE
                    }

                } else {
                    showToast(response.errors)
                }
            })

        } else {
            // Adds an observer that calls this method again once the user details arrive, and at
            // that point the isInitialized branch is taken.
            mUDModel.mUserDetailDB!!.observe(this, Observer<ApiResponseModels.ResponsePassword> {
                userDb = it
                getLocationLogs(mErpID, mDate)
            })
        }
    }
    /**
     * Copies one fetched log into the local store, leaving out any log without a creation time,
     * since both stored date columns are derived from it.
     */
    private fun insertInDb(mData: ApiResponseModels.LocationLogsResponse.Response.ObjLst, mErpID: String) {
        if (mData.cDt == null) return

        // Missing coordinates and accuracy are stored as "0.0" and missing text fields as empty
        // strings, so the insert never receives null for these values.
        val mAccuracy = if (mData.accuracy != null) mData.accuracy else "0.0"
        val mLatti = if (mData.lati != null) mData.lati else "0.0"
        val mLongti = if (mData.longti != null) mData.longti else "0.0"
        val mDeviceID = if (mData.deviceId != null) mData.deviceId else ""
        val mDeviceModelTitle = if (mData.deviceName != null) mData.deviceName else ""
        val mChargingType = if (mData.logTypeValue != null) mData.logTypeValue else ""
        val mAccountName = if (mData.accountName != null) mData.accountName else ""
        val mOrderID = if (mData.orderID != null) mData.orderID else ""
        val mOrderAmt = if (mData.orderAmt != null) mData.orderAmt else ""
        val mSurveyID = if (mData.surveyID != null) mData.surveyID else ""
        val mSurveyTitle = if (mData.surveyTitle != null) mData.surveyTitle else ""

        // Keeps only the day part of the "dd-MMM-yyyy HH:mm:ss" timestamp, which gives the key
        // that the date-based queries in this screen look up.
        val mCurrentDt = Utils.convertDateFormat("dd-MMM-yyyy HH:mm:ss", "dd-MMM-yyyy", mData.cDt)
        // The row id is the user id followed by the current time formatted to the millisecond with
        // "ddMMyyyyHHmmssSSS".
        mSqLite.insertLocationLog2(mCurrentDt, mData.cDt, mLatti, mLongti, mAccuracy, "0.0",
                "1", "${userDb.user.userID}${Utils.getCurrentDate("ddMMyyyyHHmmssSSS")}",
                mDeviceID, //deviceId
                mDeviceModelTitle, //deviceName
                "0",
                mChargingType, //logType
                mAccountName, mErpID, mOrderID, mOrderAmt, mSurveyID, mSurveyTitle)
    }

    /**
     * Reads the stored graph rows for the day, taking columns 3 and 4 as label and value; whether
     * or not any rows are found, the grid is then filled from getGraphManual.
     */
    private fun getLogsGraphData(mDate: String, mErpID: String) {

        try {

            val mList = ArrayList<ApiResponseModels.DotsView>()

            val cursor: Cursor? = mSqLite.getLogsByGraphDate(mDate, mErpID)

            if (cursor != null) {

                try {
                if (cursor.moveToFirst()) {
                    do {
                        val constraintPojo = ApiResponseModels.DotsView(
                                cursor.getString(3),
                                cursor.getString(4)
                        )
                        mList.add(constraintPojo)
                    } while (cursor.moveToNext())
                }
                } finally {
                    cursor.close()
                }

                if (mList.isEmpty()) {
                    setDotsList(this.getGraphManual(mDate, mErpID))
                } else {
                    setDotsList(getGraphManual(mDate, mErpID))

                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.printLog("Exception", Unit)
        }
    }

    /**
     * Always returns exactly two entries, Punch In then Punch Out, each holding the count from
     * getLogsCountByDate for this date and ERP id.
     */
    private fun getGraphManual(mDate: String, mErpID: String): ArrayList<ApiResponseModels.DotsView> {
        val mList = ArrayList<ApiResponseModels.DotsView>()

        val mPunchInCount = mSqLite.getLogsCountByDate(mDate, "Punch In", mErpID)
        mList.add(ApiResponseModels.DotsView("Punch In", mPunchInCount))

        val mPunchOutCount = mSqLite.getLogsCountByDate(mDate, "Punch Out", mErpID)
        mList.add(ApiResponseModels.DotsView("Punch Out", mPunchOutCount))


        AppLog.printLog("AppListSizeee", mList.size)

        return mList
    }

    private fun setDotsList(mDotsList: ArrayList<ApiResponseModels.DotsView>) {

        // With a span of 2, the two entries from getGraphManual sit side by side on one row.
        rvDotsView.layoutManager = GridLayoutManager(this, 2)
        // The item click handler is empty, so tapping a dot has no effect.
        val mDotsViewsAdapter: DotsViewsAdapter = DotsViewsAdapter(mDotsList) { it ->

        }
        rvDotsView.adapter = mDotsViewsAdapter
    }
}
