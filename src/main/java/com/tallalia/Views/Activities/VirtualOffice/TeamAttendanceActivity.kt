/*
 * Shows a team's attendance for one day as a pie chart, a status-count grid and a paged member
 * list, and lets the user change the day and filters. On create it works out mAccessRight from the
 * observed user details and the local permission tables, registers a local broadcast receiver and
 * enqueues a team-member sync worker. When the worker broadcasts status "1", the team member ids
 * are read from SQLite into mTeamLst and the first page is requested. Picking a date, returning
 * from the filter screen and scrolling to the bottom all go through getTeamAttendanceList. Every
 * path except scrolling resets mIndex to 1; page 1 replaces the list adapter and later pages
 * append to it.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.belrara.plus.worker.TeamMemberSyncOffline
import com.bumptech.glide.Glide
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import com.mpd.team.ApiClient.RequestClasses.TeamDailyAttendanceRequest
import com.tallalia.Adapter.AttendanceStatsListAdapter
import com.tallalia.Adapter.TeamAttendanceAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.SplashViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_team_attendance.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Calendar

class TeamAttendanceActivity : BaseActivity() {

    lateinit var mAdapter: TeamAttendanceAdapter
    lateinit var mViewModel: AttendanceViewModel
    lateinit var mUDModel: SplashViewModel
    lateinit var mSqLite: AsSqlLite

    /**
     * Request date in yyyy-MM-dd form; the header shows the same day as dd MMM yyyy.
     */
    var mDate = ""
    var mItemLimit = 30
    /**
     * One-based page number sent with each request.
     */
    var mIndex = 1
    var mSearchTxt = ""
    /**
     * Access right sent to the server; it stays "3" unless one of the branches in the user
     * observer changes it.
     */
    var mAccessRight = "3"
    var mAccessLevel = ""
    var mEmployeeName = ""
    /**
     * The filter fields below start at "0", go to the filter screen, and are replaced from its
     * result.
     */
    var mReportsTo = "0"
    var mReportsToImmediate = "0"
    var mStatus = "0"
    var mDepartment = "0"
    var mDesignation = "0"
    /**
     * Team member ids loaded from the offline table and sent with every attendance request.
     */
    val mTeamLst = ArrayList<Int>()

    /**
     * Paging gate: set true when a successful response arrives and set false when the next page is
     * requested, so one scroll event triggers one request.
     */
    var isLoading = false
    /**
     * Size of the last non-empty page, used to decide whether another page may follow.
     */
    var mItemSizeIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_attendance)
        mSqLite = AsSqlLite(this)

        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = "Team Attendance"
        imgRightView.setImageResource(R.drawable.ic_filter)
        // Sends the current filters so the filter screen opens with them; the result comes back
        // under request code 104.
        imgRightView.setOnClickListener {
            val intent = Intent(this, AttendanceFilterActivity::class.java)
            intent.putExtra("mEmployeeName", mEmployeeName)
            intent.putExtra("mReportsTo", mReportsTo)
            intent.putExtra("mReportsToImmediate", mReportsToImmediate)
            intent.putExtra("mStatus", mStatus)
            intent.putExtra("mDepartment", mDepartment)
            intent.putExtra("mDesignation", mDesignation)
            startActivityForResult(intent, 104)
        }

        txtDashboardDate.text = Utils.getCurrentDate("dd MMM yyyy")
        mDate = Utils.getCurrentDate("yyyy-MM-dd")

        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AttendanceViewModel::class.java)
        mViewModel.init(this)

        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            SplashViewModel::class.java)
        mUDModel.initSplash(this)

        // Each emission of the user details recalculates mAccessRight before any request reads it.
        val mUser = mUDModel.mUserDetailDB!!
        mUser.observe(this){

            // Admins, clients and super admins get right "1" without checking the local permission
            // tables.
            if(it.isAdmin || it.isClient || it.isSuperAdmin)
            {
                mAccessRight = "1"
                AppLog.printLog("Step_1")
            }
            else if(it.user.parentID.equals(it.user.userID,true))
            {
                // A user whose parentID equals their own userID, ignoring case, also gets "1".
                mAccessRight = "1"
                AppLog.printLog("Step_2")
            }
            else if(it.isEmployee)
            {
                AppLog.printLog("Step_3")
                // Access right is derived from the stored module level and the page's permission flags
                try {
                    var mod: Cursor? = null

                    var res: Cursor?=null
                    var access = ""
                    var accessRightAll = ""
                    var resOthers = ""
                    var resMyFly = ""
                    var resTeam = ""


                    // Module "2" row: column 5 holds the user's access level for this module.
                    mod = mSqLite.getModuleRight("2")
                    if (mod != null) {
                        if (mod.moveToFirst()) {
                            mAccessLevel = mod.getString(5)
                        }
                    }
                    // Page "211" row: columns 6 to 10 hold the permission flags, which are matched
                    // against the level below.
                    res = mSqLite.getPageRight("211")
                    if (res != null) {
                        if (res.moveToFirst()) {
                            access = res.getString(6)
                            accessRightAll = res.getString(7)
                            resOthers = res.getString(8)
                            resMyFly = res.getString(9)
                            resTeam = res.getString(10)
                        }

                        // Level 1 needs the column-8 flag and gives "1", level 2 needs column 7
                        // and gives "2", level 3 needs column 6 and gives "3", and levels 4 and 5
                        // need columns 9 and 10 and give "1". For example, level "2" with column 7
                        // equal to "TRUE" gives "2". If no pair matches, the earlier value is
                        // kept.
                        if(mAccessLevel == "1" && resOthers.equals("true",true)){
                            mAccessRight = "1"
                        }
                        else if(mAccessLevel == "2" && accessRightAll.equals("true",true)){
                            mAccessRight = "2"
                        }
                        else if(mAccessLevel == "3" && access.equals("true",true)) {
                            mAccessRight = "3"
                        }
                        else if(mAccessLevel == "4" && resMyFly.equals("true",true)){
                            mAccessRight = "1"
                        }
                        else if(mAccessLevel == "5" && resTeam.equals("true",true)){
                            mAccessRight = "1"
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        }

        // The receiver is registered and the sync started here; the first attendance page is
        // loaded only after the worker's broadcast arrives.
        initGetLocalTeam()

        rvAttendanceList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A result of zero means the bottom edge of the last child lines up with the
                // bottom of the visible list, so the user has reached the end.
                if (rvAttendanceList.getChildAt(rvAttendanceList.childCount - 1).bottom - (rvAttendanceList.height + rvAttendanceList.scrollY) == 0) {
                    // Requests ask for 30 rows, so a last page of at least 29 rows suggests more
                    // may follow, and isLoading blocks a second request until a response arrives.
                    if(mItemSizeIndex >= 29 && isLoading)
                    {
                        isLoading = false
                        mIndex += 1
                        getTeamAttendanceList(showLoader = false)
                    }
                }
            }
        })

        bindUserDetails()
    }

    /**
     * Fills the header with name, group, phone and picture. The picture comes from the stored
     * preference first, then the user's profilePic unless it is blank or the text "null", and
     * otherwise a placeholder drawable.
     */
    private fun bindUserDetails() {
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            txtUserName.text = it.user.userName
            txtUserPosition.text = it.user.empGroupName

            if(it.user.mobile != null) {
                txtUserNum.text = "+${it.user.countryCode} - ${it.user.mobile}"
            }

            if(!AppPreference.getProfilePic(this).isBlank())
            {
                Glide.with(this).load(AppPreference.getProfilePic(this))
                    .circleCrop()
                    .into(imgProfilePic)
            }else if(it.user.profilePic != null && !it.user.profilePic.isBlank() && it.user.profilePic != "null")
            {
                Glide.with(this).load(it.user.profilePic)
                    .circleCrop()
                    .into(imgProfilePic)
            }
            else
            {
                Glide.with(this).load(R.drawable.ic_user_dummy)
                    .circleCrop()
                    .into(imgProfilePic)
            }
        })
    }

    /**
     * Lays out the per-status counts in a six-column grid; tapping a cell does nothing.
     */
    internal fun setAttenStatsList(mList : ArrayList<ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjStatusCountLst>){
        rvAttendanceHeading.setHasFixedSize(false)
        rvAttendanceHeading.layoutManager = GridLayoutManager(this, 6)
        val mAdapter = AttendanceStatsListAdapter(mList, "1") {}
        rvAttendanceHeading.adapter = mAdapter
    }

    /**
     * Replaces the whole adapter, so it is used only for page 1. Tapping row n opens the member's
     * detail screen with item n and the header date text in dd MMM yyyy form.
     */
    internal fun setList(mList: ArrayList<ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst>) {
        txtEmptyView.visibility = View.GONE
        rvAttendanceList.visibility = View.VISIBLE

        rvAttendanceList.layoutManager = LinearLayoutManager(this)
        mAdapter = TeamAttendanceAdapter(mList) {
            val intent = Intent(this, TeamMemberDSRActivity::class.java)
            intent.putExtra("mItemModel", mList[it])
            intent.putExtra("mDate", txtDashboardDate.text.toString())

            startActivity(intent)
        }
        rvAttendanceList.adapter = mAdapter
    }

    /**
     * Despite its name, this picks a single day. The dialog opens on today, and maxDate is set to
     * now, so future days cannot be chosen.
     */
    fun clickChangeMonth(@Suppress("UNUSED_PARAMETER") view: View) {

        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(
                this,
                { _, year, monthOfYear, dayOfMonth ->
                    c.set(Calendar.YEAR, year)
                    c.set(Calendar.MONTH, monthOfYear)
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    txtDashboardDate.text =
                        Utils.convertDateFormat("dd-MM-yyyy", "dd MMM yyyy", Utils.date_in_yyyy_MM_dd(c.time))
                    // The picked day is turned into the API's yyyy-MM-dd form, and the list
                    // restarts at page 1 with a loader.
                    mDate = Utils.convertDateFormat("dd-MM-yyyy", "yyyy-MM-dd", Utils.date_in_yyyy_MM_dd(c.time))!!
                    mIndex = 1

                    getTeamAttendanceList(true)
                },
                year,
                month,
                day
        )

        val datePicker = dpd.datePicker
        datePicker.maxDate = c.timeInMillis
        dpd.show()

    }

    /**
     * Builds the request from the page index, a fixed page size of "30", the date, the filters,
     * the access right and the team ids. It then observes the LiveData returned by the view model
     * and updates the grid, chart and list from the response.
     */
    internal fun getTeamAttendanceList(showLoader : Boolean) {

        mUDModel.mUserDetailDB!!.observe(this, Observer {

            val mRequest = TeamDailyAttendanceRequest(mEmployeeName,  mIndex.toString(),
                "30", "0", mDate, mStatus,
                mAccessRight, mReportsTo, mReportsToImmediate,
                mDesignation, mDepartment, mStatus, mTeamLst)
            val mList = mViewModel.getTeamAttendanceList(it.token,mRequest,showLoader)
            mList?.observe(this, Observer{ response ->

                AppLog.printLog("Response", Gson().toJson(response))

                if (!response.hasErrors) {

                    // A successful response reopens paging.
                    isLoading = true

                    if(response.response.objStatusCountLst != null && response.response.objStatusCountLst.size > 0)
                    {
                        AppLog.printLog("StatsCount ", response.response.objStatusCountLst.size)
                        setAttenStatsList(response.response.objStatusCountLst)
                        // The day's counts by group: "Leave" takes every leave group.
                        fun count(group: String) = response.response.objStatusCountLst
                            .filter { it.attandanceGroupName.contains(group, true) }
                            .sumOf { it.count.toDoubleOrNull() ?: 0.0 }.toString()
                        // Matching is by substring, so "Present" 5 and "Late Present" 2 give
                        // "7.0". Holiday counts go into the chart's fourth slice.
                        setPieChartData(count("Present"), count("Absent"), count("Leave"), count("Holiday"))
                    }

                    if(response.response.objLst != null && response.response.objLst.size>0) {
                        // Recorded only for non-empty pages; the scroll listener checks it.
                        mItemSizeIndex = response.response.objLst.size

                        // Page 1 builds a new adapter; later pages are appended with addList.
                        if (mIndex == 1) {
                            setList(response.response.objLst)
                        } else {
                            mAdapter.addList(response.response.objLst)
                        }
                    }
                    else if(mIndex == 1){
                        // The empty view appears only for an empty first page; an empty later page
                        // leaves the list and mItemSizeIndex unchanged.
                        txtEmptyView.visibility = View.VISIBLE
                        rvAttendanceList.visibility = View.GONE
                    }
                } else {
                    showToast(response.errors)
                }

            })
        })
    }

    /**
     * Draws four slices in a fixed order (Present green, Absent red, On Leave blue, Holiday
     * orange). Each value is parsed with toFloat, which suits the decimal strings made by count.
     */
    private fun setPieChartData(
            present: String,
            absent: String,
            onLeave: String,
            balance: String
    ) {
        val entries = java.util.ArrayList<PieEntry>()
        val colors = java.util.ArrayList<Int>()
        entries.add(PieEntry(present.toFloat(), "Present"))
        colors.add(resources.getColor(R.color.colorGreen))
        entries.add(PieEntry(absent.toFloat(), "Absent"))
        colors.add(resources.getColor(R.color.colorRed))
        entries.add(PieEntry(onLeave.toFloat(), "On Leave"))
        colors.add(resources.getColor(R.color.colorBlue))
        entries.add(PieEntry(balance.toFloat(), "Holiday"))
        colors.add(resources.getColor(R.color.colorOrange))
        val pieDataSet = PieDataSet(entries, "")
        pieDataSet.colors = colors
        val pieData = PieData(pieDataSet)
        pieData.setValueTextSize(12f)
        pieChart.data = pieData
        // Values and entry labels are hidden and the hole is off, so the chart shows only the
        // slices and the legend.
        pieDataSet.setDrawValues(false)
        pieDataSet.sliceSpace = 2f
        pieDataSet.valueTextColor = Color.WHITE
        pieDataSet.valueTextSize = 10f
        pieDataSet.sliceSpace = 2f
        pieChart.setUsePercentValues(false)
        pieChart.setDrawEntryLabels(false)
        pieChart.isDrawHoleEnabled = false
        pieChart.description.isEnabled = false
        pieChart.setEntryLabelColor(R.color.colorBlack)
        // Slices grow along the Y axis over 1000 ms.
        pieChart.animateY(1000, Easing.EaseInOutQuad)
    }

    /**
     * Registers the receiver before enqueueing the worker so its broadcast is not missed. The
     * worker gets the auth token, the user id and the action name it should broadcast back. The
     * loading dialog shown here is dismissed by the receiver.
     */
    fun initGetLocalTeam() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(bReceiverAccounts, IntentFilter("ActionTeamDailyList"))
        val mUserDetail = mUDModel.mUserDetailDB!!
        mUserDetail.observe(this) {
            showDialog()
            val mSyncWorker =
                OneTimeWorkRequest.Builder(TeamMemberSyncOffline::class.java)
            val data = Data.Builder()
            data.putString("authkey", it.token)
            data.putString("userid", it.user.userID)
            data.putString("comeFrom", "ActionTeamDailyList")
            mSyncWorker.setInputData(data.build())
            WorkManager.getInstance().enqueue(
                mSyncWorker.build()
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering is wrapped in try so a failure while tearing down does not escape
        // onDestroy.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiverAccounts)
        } catch (ee: java.lang.Exception) {
            ee.printStackTrace()
        }
    }


    /**
     * Waits until the activity is started, then on the IO dispatcher clears mTeamLst and refills
     * it with column 0 of each offline team row parsed as Int. It then switches to the main thread
     * to request the first page with a loader.
     */
    fun getLocalTeam() {
        try {
            lifecycleScope.launchWhenStarted {
                withContext(Dispatchers.IO) {
                    mTeamLst.clear()
                    val res = mSqLite.teamMemberListOffline
                    if (res != null) {
                        if (res.moveToFirst()) {
                            do {
                                mTeamLst.add(res.getString(0).toInt())
                            } while (res.moveToNext())
                        }
                    }
                    withContext(Dispatchers.Main) {
                        getTeamAttendanceList(true)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reacts only when the action is "ActionTeamDailyList" and the Status extra equals "1"; any
     * other status leaves the dialog showing and loads nothing.
     */
    private val bReceiverAccounts = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!!.action == "ActionTeamDailyList") {
                if (intent.getStringExtra("Status").equals("1")) {
                    dismissDialog()
                    getLocalTeam()
                }
            }
        }
    }


    /**
     * Only code 104 from the filter screen with Status "done", ignoring case, is used. The six
     * filter values are copied back, and the list restarts at page 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 104){
            if(data != null) {
                if (data.getStringExtra("Status").equals("done", true)) {
                    AppLog.printLog("Status_Success")
                    mEmployeeName = data.getStringExtra("mEmployeeName")!!
                    mReportsTo = data.getStringExtra("mReportsTo")!!
                    mReportsToImmediate = data.getStringExtra("mReportsToImmediate")!!
                    mStatus = data.getStringExtra("mStatus")!!
                    mDepartment = data.getStringExtra("mDepartment")!!
                    mDesignation = data.getStringExtra("mDesignation")!!
                    mIndex = 1
                    getTeamAttendanceList(true)
                }
            }
        }
    }

}
