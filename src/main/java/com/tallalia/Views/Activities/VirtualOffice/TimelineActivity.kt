/*
 * Shows one day's GPS log timeline for an employee or the signed-in user, with a two-column grid
 * of per-type counts above it. onCreate reads the intent extras, fills the header and calls
 * getLogsByDate, which reads the local SQLite copy for mDate and mErpID. If that copy is missing
 * or empty, getLocationLogs fetches the day from the server through AttendanceViewModel, stores
 * each log and graph row, and shows them. If fewer rows are stored than mUploadedLogs, the day's
 * local rows are deleted and read again. userDb comes from an observer on mUDModel and supplies
 * the token for the fetch and the user ID used when a log is tapped.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.database.Cursor
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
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
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

import java.io.Serializable

class TimelineActivity : BaseActivity() {
    lateinit var mUDModel : UserDetailViewModel
    lateinit var mViewModel : AttendanceViewModel
    lateinit var mSqLite : AsSqlLite
    /**
     * Holds the date in "dd MMM yyyy" form as shown on screen; every database and API call
     * converts it to "dd-MMM-yyyy" first, so "05 Mar 2024" becomes "05-Mar-2024".
     */
    var mDate: String = ""
    /**
     * Count string from the caller, parsed with Integer.parseInt in getLogsByDate; a non-numeric
     * value throws there, and the outer catch only logs it, so nothing is shown.
     */
    var mUploadedLogs: String = ""
    /**
     * Every SQLite query and the server request filter by this ID, not by the signed-in user's own
     * ID.
     */
    var mErpID: String = ""
    /**
     * Set only when the intent type is "Employee"; for "User" the header comes from userDb
     * instead.
     */
    lateinit var mItemModel : ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst
    var inTime : String = ""
    var outTime : String = ""
    var dutyHrs : String = ""
    var status : String = ""
    var travelled : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timeline)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "GPS Logs"

        findViewById<TextView>(R.id.txtRightView).text = "v 1.81"

        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AttendanceViewModel::class.java)
        mViewModel.init(this@TimelineActivity)

        // Each extra is forced with !!, so a caller that leaves any of them out makes onCreate
        // throw; inTime, outTime, dutyHrs, status, travelled, mUploadedLogs, mErpID and mDate are
        // all required.
        inTime = intent.getStringExtra("inTime")!!
        outTime = intent.getStringExtra("outTime")!!
        dutyHrs = intent.getStringExtra("dutyHrs")!!
        status = intent.getStringExtra("status")!!
        travelled = intent.getStringExtra("travelled")!!
        findViewById<TextView>(R.id.txtInTime).text = inTime
        findViewById<TextView>(R.id.txtOutTime).text = outTime
        findViewById<TextView>(R.id.txtTotalHours).text = dutyHrs
        findViewById<TextView>(R.id.txtStatus).text = status
        findViewById<TextView>(R.id.txtTravelled).text = travelled

        travelled = intent.getStringExtra("travelled")!!

        // A case-insensitive compare, so "employee" also matches; a null type matches neither this
        // nor "User", and the header keeps its layout text.
        if (intent.type.equals("Employee", true)) {
            mItemModel = intent.getSerializableExtra("mEmpDetails")
                    as ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst

            findViewById<TextView>(R.id.txtUserName).text =
                "${mItemModel.employeeName} (${mItemModel.employeeErpID})"
            findViewById<TextView>(R.id.txtUserPosition).text = mItemModel.designation
            // When mobile is null the phone line is left as it is in the layout rather than
            // showing "+code - null".
            if (mItemModel.mobile != null)
                findViewById<TextView>(R.id.txtUserNum).text =
                    "+${mItemModel.mobileCountryCode} - ${mItemModel.mobile}"
        }

        mUploadedLogs = intent.getStringExtra("mUploadedLogs")!!
        mErpID = intent.getStringExtra("mErpID")!!
        AppLog.printLog("UploadedLogs", mUploadedLogs)
        mDate = intent.getStringExtra("mDate")!!
        mSqLite = AsSqlLite(this)
        findViewById<TextView>(R.id.txtDashboardDate).text = mDate
        // This runs before userDb has been observed, so if the local copy is empty,
        // getLocationLogs may find userDb unset and wait for it through its own observer.
        getLogsByDate(Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", mDate).toString())

        // Fires on every emission and replaces userDb each time; the header is rebound only for
        // the "User" type.
        mUDModel.mUserDetailDB!!.observe(
            this,
            Observer {
                userDb = it
                if (intent.type.equals("User", true))
                    bindUserDetails()
            })
    }
    /**
     * Read by bindUserDetails, getLocationLogs and the row click in setTimelineList; the first two
     * check isInitialized before using it.
     */
    lateinit var userDb : ApiResponseModels.ResponsePassword
    private fun bindUserDetails() {
        if (::userDb.isInitialized) {
            findViewById<TextView>(R.id.txtUserName).text =
                "${userDb.user.userName} (${userDb.user.empPartyACTBSr})"
            findViewById<TextView>(R.id.txtUserPosition).text = userDb.user.empGroupName
            if (userDb.user.mobile != null)
                findViewById<TextView>(R.id.txtUserNum).text =
                    "+${userDb.user.countryCode} - ${userDb.user.mobile}"

            // Picture precedence: the stored preference picture, then the account's profilePic
            // unless it is null, blank or the literal text "null", then the bundled placeholder
            // drawable.
            if (AppPreference.getProfilePic(this@TimelineActivity).isNotBlank())
                Glide.with(this)
                    .load(AppPreference.getProfilePic(this@TimelineActivity))
                    .circleCrop()
                    .into(findViewById<ImageView>(R.id.imgProfilePic))
            else if (userDb.user.profilePic != null && userDb.user.profilePic.isNotBlank()
                && userDb.user.profilePic != "null"
            )
                Glide.with(this)
                    .load(userDb.user.profilePic)
                    .circleCrop()
                    .into(findViewById<ImageView>(R.id.imgProfilePic))
            else
                Glide.with(this)
                    .load(R.drawable.ic_user_dummy)
                    .circleCrop()
                    .into(findViewById<ImageView>(R.id.imgProfilePic))
        }
    }
    /**
     * Builds the grid from raw counts when no stored graph rows exist: nine log types counted in
     * SQLite for the date and ERP ID, plus a tenth "Rejected Log" entry, in a fixed order.
     */
    private fun getGraphManual(
        date: String,
        mErpID: String
    ): ArrayList<ApiResponseModels.DotsView> {
        val mList: java.util.ArrayList<ApiResponseModels.DotsView> =
            java.util.ArrayList<ApiResponseModels.DotsView>()

        mList.add(
            ApiResponseModels.DotsView(
                "Travel Log",
                mSqLite.getLogsCountByDate(date, "Travel Log", mErpID)
            )
        )
        mList.add(
            ApiResponseModels.DotsView(
                "Check In",
                mSqLite.getLogsCountByDate(date, "Check In", mErpID)
            )
        )
        mList.add(
            ApiResponseModels.DotsView(
                "Punch In",
                mSqLite.getLogsCountByDate(date, "Punch In", mErpID)
            )
        )
        mList.add(
            ApiResponseModels.DotsView(
                "Survey Form",
                mSqLite.getLogsCountByDate(date, "Survey Form", mErpID)
            )
        )
        mList.add(
            ApiResponseModels.DotsView(
                "Punch Out",
                mSqLite.getLogsCountByDate(date, "Punch Out", mErpID)
            )
        )
        mList.add(
            ApiResponseModels.DotsView(
                "Order Placed",
                mSqLite.getLogsCountByDate(date, "Order Placed", mErpID)
            )
        )
        mList.add(
            ApiResponseModels.DotsView(
                "Add Account",
                mSqLite.getLogsCountByDate(date, "Add Account", mErpID)
            )
        )
        // The label shown is "Order Amt" while the type queried is "Order Amount", so the label
        // and the query key differ for this entry only.
        mList.add(
            ApiResponseModels.DotsView(
                "Order Amt",
                mSqLite.getLogsCountByDate(date, "Order Amount", mErpID)
            )
        )
        mList.add(
            ApiResponseModels.DotsView(
                "Edit Account",
                mSqLite.getLogsCountByDate(date, "Edit Account", mErpID)
            )
        )

        // The date is read back from txtDashboardDate rather than the date parameter; onCreate set
        // that text from mDate, so after the same conversion it gives the same "dd-MMM-yyyy"
        // value.
        mList.add(
            ApiResponseModels.DotsView(
                "Rejected Log",
                getPendingUploadedLogsByDate(
                    Utils.convertDateFormat(
                        "dd MMM yyyy",
                        "dd-MMM-yyyy",
                        findViewById<TextView>(R.id.txtDashboardDate).text.toString()
                    ).toString(), "2", mErpID
                )
            )
        )
        return mList
    }

    // Returns the count in the cursor's last row, or "0" when there is none.
    private fun getPendingUploadedLogsByDate(date: String, s: String, mErpID: String): String {
        // Holds the value of the row before the current one and starts as "0", the result for a
        // failed or empty query.
        var temValue = "0"
        // A null cursor, a cursor with no rows or an exception from the query all return "0"; only
        // a cursor positioned on its first row gets past this block.
        val cursor: Cursor = try {
            val result = mSqLite.getPendingUploadedLogsByDate(date, s, mErpID)
            if (result == null || !result.moveToFirst()) {
                result?.close()
                return temValue
            }
            result
        } catch (ex: Exception) {
            return temValue
        }
        try {
        // Walks forward until the last row and returns its column 0. With rows "3" then "5" it
        // returns "5"; with rows "3" then null, the !! throws on the second row and the earlier
        // "3" is returned.
        while (true) {
            val cursorValue: String = try {
                cursor.getString(0)!!
            } catch (e: Exception) {
                return temValue
            }
            try {
                if (cursor.moveToNext()) {
                    temValue = cursorValue
                    continue
                }
            } catch (ignored: Exception) {
            }
            // Reached on the last row, or when moveToNext throws, in which case the current row's
            // value is returned.
            return cursorValue
        }
        } finally {
            // The finally block closes the cursor on every return from inside the loop, including
            // the early ones from the catch blocks.
            cursor.close()
        }
    }

    /**
     * The parameter shadows the field and is already in "dd-MMM-yyyy" form. Stored graph rows give
     * the label in column 3 and the count in column 4, as written by insertLocationLogGraph in
     * getLocationLogs. A null cursor leaves the grid untouched.
     */
    private fun getLogsGraphData(mDate: String) {
        try {
            val mList: java.util.ArrayList<ApiResponseModels.DotsView> =
                java.util.ArrayList<ApiResponseModels.DotsView>()

            val cursor = mSqLite.getLogsByGraphDate(mDate, this@TimelineActivity.mErpID)

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        val key = cursor.getString(3) //type value
                        val value = cursor.getString(4) //count
                        mList.add(ApiResponseModels.DotsView(key, value))
                    } while (cursor.moveToNext())
                }
                cursor.close()
                // No stored graph rows for this day, so the counts are rebuilt from the log table,
                // which already includes the Rejected Log entry.
                if (mList.isEmpty())
                    setDotsList(getGraphManual(mDate, mErpID))
                else {
                    // Stored graph rows never include rejected logs, so that count is appended
                    // here from the pending-upload query with status "2".
                    mList.add(
                        ApiResponseModels.DotsView(
                            "Rejected Log",
                            getPendingUploadedLogsByDate(mDate, "2", mErpID)
                        )
                    )
                    AppLog.printLog("Rejected Log11", mList[mList.size - 1])
                    this@TimelineActivity.setDotsList(mList)
                }
            }

        } catch (e: Exception) {
            // Any failure, such as a bad cursor column, is only logged, and the grid keeps
            // whatever it showed before.
            e.printStackTrace()
            AppLog.printLog("Exception", Unit)
        }
    }

    /**
     * Maps each local row to a log by fixed column index (1 for the timestamp, 2 and 3 for the
     * coordinates, 7 for the status, 12 for the log type and so on), so these indices must match
     * the column order of the table AsSqlLite returns.
     */
    private fun getLogsByDate(date: String) {

        try {
            val mList: java.util.ArrayList<ApiResponseModels.LocationLogsResponse.Response.ObjLst> =
                java.util.ArrayList<ApiResponseModels.LocationLogsResponse.Response.ObjLst>()
            val cursor = mSqLite.getLogsByDate(date, this@TimelineActivity.mErpID)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        mList.add(
                            ApiResponseModels.LocationLogsResponse.Response.ObjLst(
                                status = cursor.getString(7),
                                accuracy = cursor.getString(4),
                                cDt = cursor.getString(1),
                                lati = cursor.getString(2),
                                longti = cursor.getString(3),
                                deviceId = cursor.getString(9),
                                deviceName = cursor.getString(10),
                                logType = cursor.getString(12),
                                accountName = cursor.getString(13),
                                orderID = cursor.getString(15),
                                orderAmt = cursor.getString(16),
                                surveyID = cursor.getString(17),
                                surveyTitle = cursor.getString(18)
                            )
                        )

                    } while (cursor.moveToNext())
                }
                cursor.close()
                if (mList.isEmpty()) {
                    // An empty local copy means this day was never fetched, so the server request
                    // takes over and fills both the list and the grid.
                    getLocationLogs()
                } else {
                    AppLog.printLog("SizeLocal", mList.size)
                    AppLog.printLog("SizeUploaded", mUploadedLogs)

                    // More logs were uploaded than are stored locally: drop the local copy and reload
                    if (Integer.parseInt(mUploadedLogs) > mList.size) {
                        // Deletes this day's local rows and calls itself again. For example, with
                        // mUploadedLogs "12" and 9 local rows, 12 > 9, so the rows are deleted;
                        // when the reread finds none, it falls through to the server fetch.
                        mSqLite.deleteDSLastUpdate(
                            Utils.convertDateFormat(
                                "dd MMM yyyy", "dd-MMM-yyyy", mDate
                            ).toString(), this@TimelineActivity.mErpID
                        )
                        getLogsByDate(
                            Utils.convertDateFormat(
                                "dd MMM yyyy",
                                "dd-MMM-yyyy",
                                mDate
                            ).toString()
                        )
                    } else {
                        // Reached when the local copy holds at least as many rows as were reported
                        // uploaded; the title shows the local count.
                        findViewById<RecyclerView>(R.id.rvLogs).layoutManager = LinearLayoutManager(this)
                        findViewById<AppCompatTextView>(R.id.txtPageTitle).text =
                            "GPS Logs (${mList.size})"
                        setTimelineList(mList)
                        // The grid is built from local data only on this path; the server path
                        // builds it from the response instead.
                        getLogsGraphData(date)
                        val mResData = Gson().toJson(mList)
                        AppLog.printLog("Received", mResData)
                    }
                }
            } else {
                AppLog.printLog("Nulllllogss")
                getLocationLogs()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.printLog("Exception", Unit)
        }
    }

    /**
     * If userDb is not set yet, an observer is registered that stores it and calls this method
     * again, so every later emission of mUserDetailDB starts another request. The request passes
     * the token, the converted date, the fixed arguments "1", "1000" and true, and the ERP ID.
     */
    private fun getLocationLogs() {
        if (::userDb.isInitialized) {
            AppLog.printLog("Yes Initialized")
            mViewModel.getLocationLogs(
                userDb.token, Utils.convertDateFormat(
                    "dd MMM yyyy",
                    "dd-MMM-yyyy",
                    mDate
                ).toString(), "1", "1000",
                this.mErpID, true
            )?.observe(
                this@TimelineActivity,
                Observer {
                    if (!it.hasErrors) {
                        AppLog.printLog("LogsSize", it.response.objLst?.size ?: 0)
                        if (it.response.objLst != null && it.response.objLst.size > 0) {
                            // Called once per response, before the logs are inserted and before
                            // any graph rows are written for the day.
                            mSqLite.deleteLocationLogGraph(
                                Utils.convertDateFormat(
                                    "dd MMM yyyy",
                                    "dd-MMM-yyyy",
                                    mDate
                                ).toString(), this@TimelineActivity.mErpID
                            )
                            for (lst in it.response.objLst) {
                                // Each fetched log is marked with status "1" before storing and
                                // display, and the list shown here is the same modified list.
                                lst.status = "1"

                                // insertInDb skips entries without a timestamp, so the stored
                                // count can be lower than the number shown in the title.
                                insertInDb(lst)
                            }
                            findViewById<AppCompatTextView>(R.id.txtPageTitle).text =
                                "GPS Logs (${it.response.objLst.size})"
                            setTimelineList(it.response.objLst)
                        } else {
                            // An empty response shows the empty view and hides the list, while the
                            // graph below is still processed independently.
                            findViewById<TextView>(R.id.txtEmptyView).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rvLogs).visibility = View.GONE
                        }
                        if (it.response.objLogTypeGraph != null && it.response.objLogTypeGraph.size > 0) {
                            val mList: java.util.ArrayList<ApiResponseModels.DotsView> =
                                java.util.ArrayList<ApiResponseModels.DotsView>()
                            for (lst in it.response.objLogTypeGraph) {
                                // Null graph fields are stored as empty text, and a null count as
                                // "0", so the database insert and the grid never receive null.
                                val rowNo = if (lst.rowNumber != null) lst.rowNumber else ""
                                val type = if (lst.type != null) lst.type else ""
                                val typeValue = if (lst.typeValue != null) lst.typeValue else ""
                                val count = if (lst.count != null) lst.count else "0"
                                // For the "Order Amt" type (any letter case) the amount replaces
                                // the count when present. For example, count "4" and amount "2500"
                                // give "2500"; a null amount keeps "4".
                                val amount: String =
                                    if (typeValue.equals("Order Amt", true) && lst.amount != null)
                                        lst.amount
                                    else count

                                // Each graph row is stored so that getLogsGraphData can rebuild
                                // the grid from SQLite on the next visit without another request.
                                mSqLite.insertLocationLogGraph(
                                    rowNo, type, typeValue, amount,
                                    Utils.convertDateFormat(
                                        "dd MMM yyyy",
                                        "dd-MMM-yyyy",
                                        mDate
                                    ).toString(),
                                    this@TimelineActivity.mErpID
                                )
                                mList.add(ApiResponseModels.DotsView(typeValue, amount))
                            }
                            mList.add(
                                ApiResponseModels.DotsView(
                                    "Rejected Log",
                                    getPendingUploadedLogsByDate(
                                        Utils.convertDateFormat(
                                            "dd MMM yyyy",
                                            "dd-MMM-yyyy",
                                            mDate
                                        ).toString(), "2", this@TimelineActivity.mErpID
                                    )
                                )
                            )
                            AppLog.printLog("Rejected Log", mList[mList.size - 1])

                            setDotsList(mList)
                        } else {
                            // With no graph rows the whole dots section is hidden, and no Rejected
                            // Log count is shown.
                            findViewById<LinearLayout>(R.id.lytDotsView).visibility = View.GONE
                        }
                    } else {
                        // On an error response only a toast appears; the list, the grid and the
                        // stored rows are left as they were.
                        showToast(it.errors)
                    }
                })
        } else {
            mUDModel.mUserDetailDB!!.observe(
                this,
                Observer {
                    userDb = it
                    getLocationLogs()
                })
        }
    }

    private fun insertInDb(mData: ApiResponseModels.LocationLogsResponse.Response.ObjLst) {

        // A log without a timestamp has no day to file it under, so it is not stored.
        if (mData.cDt == null)
            return

        // The day key is the timestamp reformatted from "dd-MMM-yyyy HH:mm:ss" to "dd-MMM-yyyy",
        // the same form getLogsByDate queries with. Missing coordinates and accuracy become "0.0"
        // and other missing text becomes an empty string. The row key is mSqLite.getErpId()
        // followed by the current time down to milliseconds.
        mSqLite.insertLocationLog(Utils.convertDateFormat(
                "dd-MMM-yyyy HH:mm:ss","dd-MMM-yyyy", mData.cDt),
                mData.cDt.toString(),
                (mData.lati ?: "0.0"),
                (mData.longti ?: "0.0"),
                (mData.accuracy ?: "0.0"), "0.0",
                "1", mSqLite.getErpId() + Utils.getCurrentDate("ddMMyyyyHHmmssSSS"), (mData.deviceId) ?: "",
                (mData.deviceName) ?: "", "0", (mData.logTypeValue) ?: "",
                (mData.accountName) ?: "", this@TimelineActivity.mErpID, (mData.orderID) ?: "",
                (mData.orderAmt) ?: "", (mData.surveyID) ?: "", (mData.surveyTitle) ?: "",
                (mData.checkInPurpose) ?: "", (mData.checkInPurposeID) ?: "", (mData.dropReason) ?: "",
                (mData.dropReasonID) ?: "", (mData.remarks) ?: "", (mData.accountSr) ?: "",
                (mData.gpsAddress) ?: "", (mData.accountGroup) ?: "", Utils.getCurrentDate("yyyy-MM-dd"))
    }

    /**
     * Shows the list and hides the empty view. Tapping a row opens LogsDetailsActivity with that
     * log, cast to Serializable, and userDb.user.userID, which is read without an isInitialized
     * check.
     */
    private fun setTimelineList(mList: ArrayList<ApiResponseModels.LocationLogsResponse.Response.ObjLst>) {
        findViewById<TextView>(R.id.txtEmptyView).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvLogs).visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.rvLogs).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvLogs).adapter = LogsListAdapter(mList) {
            startActivity(
                Intent(this@TimelineActivity, LogsDetailsActivity::class.java)
                    .putExtra("itemModel", mList[it] as Serializable)
                    .putExtra("userID", userDb.user.userID), animBundleFIO()
            )
        }
    }

    /**
     * Lays out the counts in two columns; the adapter's click callback is empty, so tapping a
     * count does nothing.
     */
    private fun setDotsList(mDotsList: ArrayList<ApiResponseModels.DotsView>) {

        findViewById<RecyclerView>(R.id.rvDotsView).layoutManager =
            GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvDotsView).adapter = DotsViewsAdapter(mDotsList){}
    }

    /**
     * Takes a View so it can be used as a layout click handler; its body does nothing.
     */
    fun clickFilterList(view: View) {

    }

    /**
     * Same shape as clickFilterList, and its body is also empty.
     */
    fun clickMapListView(view: View) {

    }

}
