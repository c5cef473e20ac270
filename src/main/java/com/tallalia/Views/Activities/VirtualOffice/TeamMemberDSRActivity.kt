/*
 * Shows a DSR screen for one team member on one date, taken from the mDate and mItemModel extras.
 * onCreate fills the member's attendance header, and each onResume waits for the stored user
 * record, whose token is needed for a server day-summary request. When that summary arrives, the
 * location logs for the date are read from the local SQLite store. If there are none, they are
 * fetched from the server and saved; if there are fewer than the server's total, they are cleared
 * and read again. Per-type counts then fill a two-column grid of tiles, and the click handlers
 * pass the values shown on screen to the map and timeline screens.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.tallalia.Adapter.DotsViewsAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.DotsView
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.R
import com.tallalia.Services.UploadTravelLogs
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_team_member_d_s_r.*

class TeamMemberDSRActivity : BaseActivity() {

    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: AttendanceViewModel
    lateinit var mSqLite: AsSqlLite
    // Set only by the user-detail observers; its token is required by every server call here, so
    // getLocationLogs checks isInitialized before using it.
    lateinit var userDb: ResponsePassword
    lateinit var mItemModel: ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst
    // Shown as the dashboard date; later code converts that text from "dd MMM yyyy" to
    // "dd-MMM-yyyy" for queries, so the extra must use the first pattern.
    var mDate = ""
    // Server's total log count for the day, kept as a string; it stays "0" until a summary with
    // totalLogs arrives, so the local-versus-server comparison in getLogsByDate never forces a
    // reload before then.
    var mUploadedLogs = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_member_d_s_r)

        imgBack.setOnClickListener { finish() }

        txtPageTitle.text = "DSR"
        txtRightView.text = "v 1.81"

        mSqLite = AsSqlLite(this)

        // Both extras are required: a missing mDate throws here, and a missing or wrongly typed
        // mItemModel fails the cast below.
        mDate = intent.getStringExtra("mDate")!!
        mItemModel = intent.getSerializableExtra("mItemModel") as ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst

        // AndroidViewModelFactory.create builds a new instance directly, without the activity's
        // ViewModelStore, so each onCreate gets fresh view models.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(this.application)
            .create(UserDetailViewModel::class.java)

        mViewModel = ViewModelProvider.AndroidViewModelFactory(this.application)
            .create(AttendanceViewModel::class.java)

        mViewModel.init(this)

        bindUI()
    }

    override fun onResume() {
        super.onResume()
        // Removing earlier observers first keeps repeated resumes from stacking observers and
        // running getDaySummary several times per update.
        mUDModel.getMUserDetailDB()!!.removeObservers(this)
        mUDModel.getMUserDetailDB()!!.observe(this, Observer {
            userDb = it
            getDaySummary()
        })
    }

    // Fills the header from mItemModel only; the counters and tiles are filled later by the
    // summary and log-loading chain.
    private fun bindUI() {
        txtDashboardDate.text = mDate

        // In and out times are written only when present and non-empty, otherwise the layout's
        // default text stays and is later forwarded to other screens.
        if(mItemModel.checkinTime!=null){
            if(!mItemModel.checkinTime.equals("",true)){
                txtInTime.text = mItemModel.checkinTime
            }
        }

        if(mItemModel.checkoutTime!=null){
            if(!mItemModel.checkoutTime.equals("",true)){
                txtOutTime.text = mItemModel.checkoutTime
            }
        }

        txtStatus.text = mItemModel.status

        // Only these four statuses get a colour; any other value keeps the view's current text
        // colour.
        when(mItemModel.status){
            "Present" ->  txtStatus.setTextColor(resources.getColor(R.color.colorGreen))
            "Absent" ->  txtStatus.setTextColor(resources.getColor(R.color.colorRed))
            "Holiday" ->  txtStatus.setTextColor(resources.getColor(R.color.colorBlue))
            "Missing" ->  txtStatus.setTextColor(resources.getColor(R.color.colorRed))
        }

        txtUserName.text = mItemModel.employeeName+" ("+mItemModel.employeeErpID+")"
        txtUserPosition.text = mItemModel.designation

        // The number is shown as "+code - number", e.g. code 91 and number 98765 give "+91 -
        // 98765"; the country code is not null-checked.
        if(mItemModel.mobile!=null){
            txtUserNum.text = "+"+mItemModel.mobileCountryCode+" - "+mItemModel.mobile
        }
    }

    private fun getDaySummary() {
        this.let {
            // The date is re-read from the on-screen text rather than mDate, so it must stay in
            // "dd MMM yyyy" form for the conversion to work.
            mViewModel.getDaySummary(userDb.token, Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", txtDashboardDate.text.toString()).toString(), mItemModel.employeeErpID, true)?.observe(this, Observer {
                if(!it.hasErrors){
                    // Each summary field updates its view only when present, and blank strings are
                    // skipped for every field except totalLogs.
                    if(it.response.totalLogs!=null){
                        txtUploadedLogs.text = it.response.totalLogs +" Logs"
                        mUploadedLogs = Utils.removeDotQty(it.response.totalLogs)
                    }

                    if(it.response.distance!=null && !it.response.distance.equals("",true)){
                        txtKms.text = Utils.removeDot(it.response.distance)+" Kms"
                        txtTravelled.text = Utils.removeDot(it.response.distance)+" Kms"
                    }

                    if(it.response.ordersAmt!=null && !it.response.ordersAmt.equals("",true)){
                        txtTotalOrderAmt.text = "INR "+it.response.ordersAmt
                    }

                    if(it.response.totalOrders!=null && !it.response.totalOrders.equals("",true)){
                        txtTotalOrder.text = it.response.totalOrders
                    }

                    if(it.response.totalDutyTime!=null && !it.response.totalDutyTime.equals("",true)){
                        txtTotalHours.text = it.response.totalDutyTime
                    }

                    if(it.response.totalDeviceUsed!=null && !it.response.totalDeviceUsed.equals("",true)){
                        txtLogsBy.text = it.response.totalDeviceUsed+" Devices"
                    }


                    // Local log loading is started only after a summary without errors, so
                    // mUploadedLogs already holds the server's count when getLogsByDate compares
                    // against it.
                    getLogsByDate(mItemModel.employeeErpID,Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", txtDashboardDate.text.toString()).toString())




                }
            })
        }
    }

    fun openDatePicker(view: View) {

    }

    // Same extras as clickViewRoute except isVisit, which is "1" here and "0" there; all values
    // are read from the text views, so they match what the screen shows.
    fun clickViewMapVisits(view: View) {
        val intent = Intent(this, MapRouteActivity::class.java)
        intent.type = "Employee"
        intent.putExtra("mDate",txtDashboardDate.text.toString().trim())
        intent.putExtra("mUploadedLogs",mUploadedLogs)
        intent.putExtra("mErpID",mItemModel.employeeErpID)
        intent.putExtra("mEmpDetails",mItemModel)
        intent.putExtra("isVisit","1")

        intent.putExtra("inTime",txtInTime.text.toString().trim())
        intent.putExtra("outTime",txtOutTime.text.toString().trim())
        intent.putExtra("dutyHrs",txtTotalHours.text.toString().trim())
        intent.putExtra("status",txtStatus.text.toString().trim())
        intent.putExtra("travelled",txtTravelled.text.toString().trim())

        startActivity(intent)
    }

    fun clickViewRoute(view: View) {
        val intent = Intent(this, MapRouteActivity::class.java)
        intent.type = "Employee"
        intent.putExtra("mDate",txtDashboardDate.text.toString().trim())
        intent.putExtra("mUploadedLogs",mUploadedLogs)
        intent.putExtra("mErpID",mItemModel.employeeErpID)
        intent.putExtra("mEmpDetails",mItemModel)
        intent.putExtra("isVisit","0")

        intent.putExtra("inTime",txtInTime.text.toString().trim())
        intent.putExtra("outTime",txtOutTime.text.toString().trim())
        intent.putExtra("dutyHrs",txtTotalHours.text.toString().trim())
        intent.putExtra("status",txtStatus.text.toString().trim())
        intent.putExtra("travelled",txtTravelled.text.toString().trim())
        startActivity(intent)
    }

    // Sends the same extras as the map screens but no isVisit flag.
    fun clickViewTimeline(view: View) {
        val intent = Intent(this, TimelineActivity::class.java)
        intent.type = "Employee"
        intent.putExtra("mDate",txtDashboardDate.text.toString().trim())
        intent.putExtra("mUploadedLogs",mUploadedLogs)
        intent.putExtra("mErpID",mItemModel.employeeErpID)
        intent.putExtra("mEmpDetails",mItemModel)

        intent.putExtra("inTime",txtInTime.text.toString().trim())
        intent.putExtra("outTime",txtOutTime.text.toString().trim())
        intent.putExtra("dutyHrs",txtTotalHours.text.toString().trim())
        intent.putExtra("status",txtStatus.text.toString().trim())
        intent.putExtra("travelled",txtTravelled.text.toString().trim())
        startActivity(intent)
    }

    fun clickToUploadLogs(view: View) {
        // The bulk upload posts every log of this device still waiting to go.
        startService(Intent(this, UploadTravelLogs::class.java).putExtra("type", UploadTravelLogs.BULK_EVENT))
    }

    // Decides where the day's logs come from: an empty local result goes to the server, and a
    // local count below the server total clears and retries.
    private fun getLogsByDate(mErpID:String,date: String) {
        try {
            val mLst: ArrayList<ApiResponseModels.LocationLogsResponse.Response.ObjLst> =
                ArrayList()
            val mCursor = mSqLite.getLogsByDate(
                date,
                mErpID
            )

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        // Cursor columns are passed in the fixed order of the constructor's
                        // parameters, so any change to the table layout must be reflected here.
                        mLst.add(
                            ApiResponseModels.LocationLogsResponse.Response.ObjLst(
                                mCursor.getString(7),
                                mCursor.getString(4),
                                mCursor.getString(1),
                                mCursor.getString(2),
                                mCursor.getString(3),
                                mCursor.getString(9),
                                mCursor.getString(10),
                                mCursor.getString(12),
                            )
                        )
                    } while (mCursor.moveToNext())
                }
                mCursor.close()

                if (mLst.isEmpty()){
                    getLocationLogs(mErpID,date)
                }else{
                    AppLog.printLog("SizeLocal",mLst.size)
                    AppLog.printLog("SizeUploaded",mUploadedLogs)
                    // Fewer local logs than the server reports: clear and reload
                    if(mUploadedLogs.toInt()>mLst.size){
                        mSqLite.deleteDSLastUpdate(date,mErpID)
                        // The recursive call reads the cursor again, so the rows that remain
                        // decide once more between the server fetch and the display branch.
                        getLogsByDate(mErpID,date)
                    }else{
                        // For example, with 120 local rows and a server total of 120 or fewer, the
                        // title reads "GPS Logs (120)" and the tiles come from stored graph data.
                        txtPageTitle.text = "GPS Logs (${mLst.size})"
                        getLogsGraphData(date,mErpID)
                        val mJson = Gson().toJson(mLst)
                        AppLog.printLog("Received",mJson)
                    }
                }

            }else{
                // A null cursor is treated the same as no local rows.
                AppLog.printLog("Nulllllogss")
                getLocationLogs(mErpID,date)
            }
        } catch (e: Exception) {
            // A non-numeric mUploadedLogs makes toInt() throw and ends here, leaving the title and
            // tiles unchanged.
            e.printStackTrace()
            AppLog.printLog("Exception", Unit)
        }
    }

    // Fetches the day's logs and per-type graph counts from the server, stores both locally, and
    // shows the tiles from the server's graph data.
    private fun getLocationLogs(mErpID: String, mDate: String) {
        if(::userDb.isInitialized){
            AppLog.printLog("Yes Initialized")
            mViewModel.getLocationLogs(userDb.token,mDate,"1","1000",mErpID,false)?.observe(this, Observer {
                if(!it.hasErrors) {
                    if(it.response.objLst!=null && it.response.objLst.size>0){
                        AppLog.printLog("LogsSize",it.response.objLst.size)
                        // Old graph rows for this date and employee are cleared only when the
                        // server returned logs, and before the new ones are inserted.
                        mSqLite.deleteLocationLogGraph(mDate,mErpID)

                        for (mData in it.response.objLst) {
                            // Store each fetched log locally
                            mData.status = "1"
                            insertInDb(mData,mErpID)
                        }
                    }


                    // Missing graph fields default to "" (count to "0"), so every server row still
                    // produces a stored row and a tile.
                    if(it.response.objLogTypeGraph!=null && it.response.objLogTypeGraph.size>0){
                        val mLst: ArrayList<DotsView> = ArrayList()
                        for (mType in it.response.objLogTypeGraph){

                            val rowNumber = if(mType.rowNumber!=null) mType.rowNumber else ""
                            val type = if(mType.type!=null) mType.type else ""
                            val typeValue = if(mType.typeValue!=null) mType.typeValue else ""
                            var count = if(mType.count!=null) mType.count else "0"

                            // For the "Order Amt" type the tile shows the amount rather than the
                            // count, passed through Utils.removeDot, whenever an amount is
                            // present.
                            if(typeValue.equals("Order Amt",true) && mType.amount!=null){
                                count = Utils.removeDot(mType.amount)
                            }

                            mSqLite.insertLocationLogGraph(rowNumber,type,typeValue,count,mDate,mErpID)
                            mLst.add(DotsView(typeValue,count))
                        }

                        // The "Rejected Log" tile is always appended last, counted from local rows
                        // matching the "2" argument.
                        mLst.add(DotsView("Rejected Log",getPendingUploadedLogsByDate(mDate,"2",mItemModel.employeeErpID)))
                        setDotsList(mLst)

                    }else{
                        // Without server graph data the tile area is hidden rather than filled
                        // from local counts.
                        lytDotsView.visibility = View.GONE
                    }

                }else{
                    // Errors are shown as a toast and nothing is stored.
                    showToast(it.errors)
                }
            })


        }else{
            // Load the user details first, then retry
            mUDModel.getMUserDetailDB()!!.observe(this, Observer {
                userDb = it
                getLocationLogs(mErpID,mDate)
            })
        }


    }

    // Skips logs without cDt, because both the date key and the stored timestamp are built from
    // it.
    private fun insertInDb(mData: ApiResponseModels.LocationLogsResponse.Response.ObjLst, mErpID: String) {
        if (mData.cDt==null)
            return

        var accuracy = mData.accuracy
        var lati = mData.lati
        var longti = mData.longti
        var deviceId = mData.deviceId
        var deviceName = mData.deviceName
        var logType = mData.logTypeValue
        var accountName = mData.accountName
        var orderId = mData.orderID
        var orderAmt = mData.orderAmt
        var surveyId = mData.surveyID
        var surveyTitle = mData.surveyTitle
        var checkInPurpose = mData.checkInPurpose
        var checkInPurposeId = mData.checkInPurposeID
        var dropReason = mData.dropReason
        var dropReasonId = mData.dropReasonID
        var remarks = mData.remarks
        var accountSr = mData.accountSr
        var gpsAddress = mData.gpsAddress
        var accountGroup = mData.accountGroup

        // Missing coordinates and accuracy become "0.0" and other missing text fields become "",
        // so the insert never receives null.
        if (accuracy == null) accuracy = "0.0"
        if (lati == null) lati = "0.0"
        if (longti == null) longti = "0.0"
        if (deviceId == null) deviceId = ""
        if (deviceName == null) deviceName = ""
        if (logType == null) logType = ""
        if (accountName == null) accountName = ""
        if (orderId == null) orderId = ""
        if (orderAmt == null) orderAmt = ""
        if (surveyId == null) surveyId = ""
        if (surveyTitle == null) surveyTitle = ""
        if (checkInPurpose == null) checkInPurpose = ""
        if (checkInPurposeId == null) checkInPurposeId = ""
        if (dropReason == null) dropReason = ""
        if (dropReasonId == null) dropReasonId = ""
        if (remarks == null) remarks = ""
        if (accountSr == null) accountSr = ""
        if (gpsAddress == null) gpsAddress = ""
        if (accountGroup == null) accountGroup = ""

        // The stored date key drops the time, turning "dd-MMM-yyyy HH:mm:ss" into "dd-MMM-yyyy",
        // which is the format getLogsByDate queries with.
        val mCDt = Utils.convertDateFormat("dd-MMM-yyyy HH:mm:ss", "dd-MMM-yyyy", mData.cDt)
        // The row id joins the stored ERP id with the current time in milliseconds
        // ("ddMMyyyyHHmmssSSS"), so inserts made within the same millisecond share an id.
        mSqLite.insertLocationLog(mCDt, mData.cDt, lati, longti, accuracy, "0.0", "1", mSqLite.getErpId()+Utils.getCurrentDate("ddMMyyyyHHmmssSSS"), deviceId, deviceName, "0", logType,accountName,mErpID,orderId,orderAmt,surveyId,surveyTitle,checkInPurpose,checkInPurposeId,dropReason,dropReasonId,remarks,accountSr,gpsAddress,accountGroup,
            Utils.getCurrentDate("yyyy-MM-dd"))

    }

    // Builds the tiles from stored graph rows and falls back to counting logs per type when none
    // are stored.
    private fun getLogsGraphData(date: String,mErpID: String) {
        try {
            val mLst: ArrayList<DotsView> =ArrayList()
            val mCursor = mSqLite.getLogsByGraphDate(date,mErpID)

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do{
                        // Columns 3 and 4 of the graph table are used as the tile label and value.
                        mLst.add(DotsView(mCursor.getString(3),mCursor.getString(4)))
                    }while (mCursor.moveToNext())
                }
                mCursor.close()

                if (mLst.isEmpty()){
                    setDotsList(getGraphManual(date,mErpID))
                }else{
                    // This adds the same "Rejected Log" tile as getLocationLogs, re-deriving the
                    // date from the on-screen text instead of using the date parameter.
                    mLst.add(DotsView("Rejected Log",getPendingUploadedLogsByDate(Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", txtDashboardDate.text.toString()).toString(),"2",mItemModel.employeeErpID)))
                    setDotsList(mLst)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppLog.printLog("Exception", Unit)
        }
    }

    // Counts the day's local logs for a fixed list of types, giving one tile per type in this
    // order, followed by the rejected-log tile.
    private fun getGraphManual(date: String,mErpID:String): ArrayList<DotsView> {
        val mDotsList:ArrayList<DotsView> = ArrayList()

        val mTravelLogQty = mSqLite.getLogsCountByDate(date,"Travel Log",mErpID)
        mDotsList.add(DotsView("Travel Log",mTravelLogQty))

        val mCheckQty = mSqLite.getLogsCountByDate(date,"Check In",mErpID)
        mDotsList.add(DotsView("Check In",mCheckQty))

        val mPInQty = mSqLite.getLogsCountByDate(date,"Punch In",mErpID)
        mDotsList.add(DotsView("Punch In",mPInQty))

        val mSurveyQty = mSqLite.getLogsCountByDate(date,"Survey Form",mErpID)
        mDotsList.add(DotsView("Survey Form",mSurveyQty))

        val mPOutQty = mSqLite.getLogsCountByDate(date,"Punch Out",mErpID)
        mDotsList.add(DotsView("Punch Out",mPOutQty))

        val mOrderQty = mSqLite.getLogsCountByDate(date,"Order Placed",mErpID)
        mDotsList.add(DotsView("Order Placed",mOrderQty))

        val mAddAccQty = mSqLite.getLogsCountByDate(date,"Add Account",mErpID)
        mDotsList.add(DotsView("Add Account",mAddAccQty))

        // Counted under the type "Order Amount" but labelled "Order Amt", matching the label the
        // server graph uses.
        val mOrderAmtQty = mSqLite.getLogsCountByDate(date,"Order Amount",mErpID)
        mDotsList.add(DotsView("Order Amt",mOrderAmtQty))

        val mEditAccQty = mSqLite.getLogsCountByDate(date,"Edit Account",mErpID)
        mDotsList.add(DotsView("Edit Account",mEditAccQty))

        mDotsList.add(DotsView("Rejected Log",getPendingUploadedLogsByDate(Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", txtDashboardDate.text.toString()).toString(),"2",mItemModel.employeeErpID)))


        return mDotsList
    }

    // Returns the first column of the cursor's last row as a string; it returns "0" when there are
    // no rows, the cursor is null or the query throws.
    private fun getPendingUploadedLogsByDate(date: String, uploaded: String, userId: String): String {
        var mValue = "0"
        return try {
            val mCursor = mSqLite.getPendingUploadedLogsByDate(date, uploaded,userId)
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        mValue = mCursor.getString(0)
                    } while (mCursor.moveToNext())
                }
                mCursor.close()
            }
            mValue
        } catch (e: Exception) {
            mValue
        }
    }

    // Replaces the layout manager and adapter on every call, so each call redraws the whole grid
    // in two columns.
    private fun setDotsList(mDotsList: ArrayList<DotsView>) {
        rvDotsView.layoutManager  = GridLayoutManager(this,2)
        // The empty lambda means tapping a tile does nothing.
        val mAdapter = DotsViewsAdapter(mDotsList) { }
        rvDotsView.adapter = mAdapter
    }
}
