/*
 * Shows a paged list of team members' monthly attendance for a chosen month, narrowed by filters
 * that come back from AttendanceFilterActivity. On creation it works out an access-right code from
 * the cached user details and local permission tables, then enqueues a TeamMemberSyncOffline job.
 * The initial page is requested when that job's local broadcast arrives with status "1", after
 * team IDs are read from SQLite. Each request is built from shared fields: month, filters, page
 * index, access right and team IDs. Its result either replaces the list on page 1 or is appended
 * to the adapter on later pages. Scrolling to the bottom, picking a month and returning from the
 * filter screen all lead back into the same request method, and the last two restart at page 1.
 */
package com.weldetor.Views.Activities.VirtualOffice

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.DatePicker

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.belrara.plus.worker.TeamMemberSyncOffline
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.mpd.team.ApiClient.RequestClasses.TeamMonthAttendanceRequest
import com.tallalia.Adapter.TeamAttMonthlyAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.MonthYearPickerDialogMax
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.VirtualOffice.AttendanceFilterActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_team_att_monthly.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements OnDateSetListener so the month picker can hand the chosen month back through
 * onDateSet.
 */
class TeamAttMonthlyActivity : BaseActivity(),DatePickerDialog.OnDateSetListener {
    /**
     * Gate for endless scrolling: a successful response sets it true, and it is cleared just
     * before the next page is requested. Repeated scroll callbacks at the bottom therefore fire at
     * most one request until that page answers.
     */
    var isLoading = false
    lateinit var mViewModel: AttendanceViewModel
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mAdapter: TeamAttMonthlyAdapter
    lateinit var mObjDB: AsSqlLite
    var mItemLimit=30
    /**
     * Row count of the most recent non-empty page. The scroll listener asks for another page only
     * when it is at least 29, so a page of, say, 12 rows ends paging.
     */
    var mItemSizeIndex=0
    /**
     * 1-based page number sent as CurrentIndex; page 1 replaces the list and any higher page is
     * appended.
     */
    var mIndex=1
    var mSearchTxt=""
    /**
     * Access-right code sent with every request; it stays "3" unless the user-detail observer in
     * onCreate changes it.
     */
    var mAccessRight="3"
    var mAccessLevel=""
    /**
     * The chosen month is held in three formats: the header shows "MMM yyyy", mMonthYear
     * ("MMM-yyyy") goes to the detail screen, and mMonthYearFilter ("MM-yyyy") is split into
     * PayrollMonth and PayrollYear.
     */
    var mMonthYear=""
    var mMonthYearFilter=""
    var mEmployeeName=""
    /**
     * These filter values round-trip through AttendanceFilterActivity; "0" is just their starting
     * value here.
     */
    var mReportsTo="0"
    var mReportsToImmediate = "0"
    var mStatus="0"
    var mDepartment="0"
    var mDesignation="0"
    /**
     * Team member IDs read from the local SQLite copy by getLocalTeam and sent with each request.
     */
    val mTeamLst: ArrayList<Int> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_att_monthly)
         (findViewById<ElasticImageView>(R.id.imgBack)).setOnClickListener {
            finish()
        }
        var txtPageTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        txtPageTitle.text = "Team Attendance"


        (findViewById<ElasticImageView>(R.id.imgRightView)).setImageResource(R.drawable.ic_filter)
        (findViewById<ElasticImageView>(R.id.imgRightView)).setOnClickListener {
            // Passes the current filters so the filter screen opens with them; the result returns
            // in onActivityResult under request code 104.
            val mIntent = Intent(this, AttendanceFilterActivity::class.java)
            mIntent.putExtra("mEmployeeName", mEmployeeName)
            mIntent.putExtra("mReportsTo", mReportsTo)
            mIntent.putExtra("mReportsToImmediate", mReportsToImmediate)
            mIntent.putExtra("mStatus", mStatus)
            mIntent.putExtra("mDepartment", mDepartment)
            mIntent.putExtra("mDesignation", mDesignation)
            startActivityForResult(mIntent, 104)
        }

        mObjDB = AsSqlLite(this)
        // Header and both month fields start at the current month.
        txtDashboardDate.text = Utils.getCurrentDate("MMM yyyy")
        mMonthYear = Utils.getCurrentDate("MMM-yyyy")
        mMonthYearFilter = Utils.getCurrentDate("MM-yyyy")

        mUDModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(AttendanceViewModel::class.java)
        mViewModel.init(this)
        mUDModel.init(this)
        // Derives mAccessRight from the cached user details. Super admins, clients and users whose
        // parentID equals their own userID get "1". For employees, column 5 of module right "2"
        // gives a level, and the matching flag of page right "211" must be "true". Levels 1, 4 and
        // 5 then give "1", level 2 gives "2" and level 3 gives "3". Any other case leaves the
        // previous value.
        mUDModel.mUserDetailDB!!.observe(this, {

            if (it.isSuperAdmin || it.isClient||it.isSuperAdmin) {
                mAccessRight = "1"
            } else {
                if (it.user.parentID.equals(it.user.userID, ignoreCase = true)) {
                    mAccessRight = "1"
                } else {
                    if (it.isEmployee) {
                        // A missing cursor row leaves the level or flags empty, so no branch
                        // matches; an exception is only logged and the right keeps its prior
                        // value.
                        try {
                            val mCursor = mObjDB.getModuleRight("2")
                            if (mCursor != null && mCursor.moveToFirst()) {
                                mAccessLevel = mCursor.getString(5)
                            }
                            val mObjCursor = mObjDB.getPageRight("211")
                            var mIsAllTeam = ""
                            var mIsAll = ""
                            var mIsOwn = ""
                            var mIsEdit = ""
                            var mIsAdd = ""
                            if (mObjCursor != null && mObjCursor.moveToFirst()) {
                                mIsAllTeam = mObjCursor.getString(6)
                                mIsAll = mObjCursor.getString(7)
                                mIsOwn = mObjCursor.getString(8)
                                mIsEdit = mObjCursor.getString(9)
                                mIsAdd = mObjCursor.getString(10)
                            }

                            // The module access level picks which page right flag grants the access right
                            if (mAccessLevel.equals("1") && mIsOwn.equals(
                                    "true",
                                    ignoreCase = true
                                )
                            ) {
                                mAccessRight = "1"
                            } else if (mAccessLevel.equals("2") && mIsAll.equals(
                                    "true",
                                    ignoreCase = true
                                )
                            ) {
                                mAccessRight = "2"
                            } else if (mAccessLevel.equals("3") && mIsAllTeam.equals(
                                    "true",
                                    ignoreCase = true
                                )
                            ) {
                                mAccessRight = "3"
                            } else if (mAccessLevel.equals("4") && mIsEdit.equals(
                                    "true",
                                    ignoreCase = true
                                )
                            ) {
                                mAccessRight = "1"
                            } else if (mAccessLevel.equals("5") && mIsAdd.equals(
                                    "true",
                                    ignoreCase = true
                                )
                            ) {
                                mAccessRight = "1"
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        })

        // Starts the team sync that leads to the first attendance load; the scroll listener and
        // header binding below do not wait for it.
        initGetLocalTeam()
        rvAttendanceList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Fires when the last attached child's bottom edge lines up exactly with the
                // list's visible bottom. For example, height 1200, scrollY 0 and a last child
                // ending at 1200 give 0.
                if (rvAttendanceList.getChildAt(rvAttendanceList.childCount - 1).bottom - (rvAttendanceList.height + rvAttendanceList.scrollY)
                    == 0
                ) {
                    // Paging continues only after a page of 29 or more rows and a finished
                    // previous request. isLoading is cleared before the call, so further scroll
                    // events are ignored until the response sets it again.
                    if (mItemSizeIndex >= 29) {
                        if (isLoading) {
                            isLoading = false
                            mIndex++
                            getTeamAttendanceList(false)
                        }
                    }
                }
            }
        });
        bindUserDetails()
    }

    /**
     * Fills the header on every user-detail emission. The profile image prefers the picture saved
     * in AppPreference, then the user's own profilePic unless it is blank or the text "null", and
     * otherwise the bundled placeholder.
     */
    private fun bindUserDetails() {

        mUDModel.mUserDetailDB!!.observe(this, {
            txtUserName.text = it.user.userName
            txtUserPosition.text=it.user.empGroupName
            // The phone number is shown only when present, as "+code - number".
            if (it.user.mobile != null) {
                txtUserNum.text = "+" + it.user.countryCode + " - " + it.user.mobile
            }
            if (!AppPreference.getProfilePic(this).isBlank()) {
                Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop()
                    .into(imgProfilePic)
            } else if (!it.user.profilePic.isBlank() && !it.user.profilePic.equals("null")) {
                Glide.with(this).load(it.user.profilePic).circleCrop().into(imgProfilePic)
            } else {
                Glide.with(this).load(R.drawable.ic_user_dummy).circleCrop()
                    .into(imgProfilePic)
            }


        })
    }

    /**
     * Replaces whatever the list showed with a fresh layout manager and adapter for page-1 data.
     * Tapping a row opens TeamAttMonthlyDetailsActivity with that row's model, the header's
     * display month and the "MMM-yyyy" month. The model is cast to Serializable, so the row type
     * must implement it.
     */
    fun setList(mList: ArrayList<ApiResponseModels.TeamAttendanceMonthlyResponse.Response.ObjMonthlyLst>){
        txtEmptyView.visibility = View.GONE
        rvAttendanceList.visibility = View.VISIBLE
        rvAttendanceList.layoutManager = LinearLayoutManager(this)
        mAdapter = TeamAttMonthlyAdapter(mList,{
            val mIntent = Intent(this,TeamAttMonthlyDetailsActivity :: class.java)
            mIntent.putExtra("mItemModel",mList.get(it) as Serializable)
            mIntent.putExtra("mDate",txtDashboardDate.text.toString())
            mIntent.putExtra("mDateFilter",mMonthYear)
            startActivity(mIntent)
        })
        rvAttendanceList.adapter = mAdapter
    }

    /**
     * Opens the month-year picker with this activity as listener, so the chosen month arrives in
     * onDateSet.
     */
    fun clickChangeMonth(view: View) {
        val builder = MonthYearPickerDialogMax()
        builder.setListener(this,Calendar.getInstance().get(Calendar.YEAR),2017,1)
        builder.show(supportFragmentManager,"MonthYearPickerDialog")
    }

    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        cal.time = Date()
        // The day is set to 1 before the month changes. Otherwise a current day such as the 31st
        // could roll the date into the following month when the chosen month is shorter.
        cal[Calendar.DAY_OF_MONTH] = 1
        // The picker's month is treated as 1-based; subtracting one gives Calendar's 0-based
        // index, so 3 becomes 2.
        cal[Calendar.MONTH] = monthOfYear - 1
        cal[Calendar.YEAR] = year

        val gmmt = cal.time
        txtDashboardDate.text = SimpleDateFormat("MMM yyyy").format(gmmt)
        mMonthYear=SimpleDateFormat("MMM-yyyy").format(gmmt)
        mMonthYearFilter=SimpleDateFormat("MM-yyyy").format(gmmt)
        // A new month starts again at page 1, so its rows replace the old month's.
        mIndex=1
        getTeamAttendanceList(true)

    }

    /**
     * Builds one page request from the current month, filters, page index, access right and team
     * IDs, running inside a user-detail observer to get the auth token. A successful page sets
     * isLoading true. A non-empty page updates the total count and either replaces the list on
     * page 1 or appends to mAdapter, which must already exist from page 1. An empty page 1 shows
     * the empty view. An error only shows a toast and leaves isLoading as it was.
     */
    fun getTeamAttendanceList(mIsFirst:Boolean) {
        mUDModel.mUserDetailDB!!.observe(this, {
            // mMonthYearFilter is always written as "MM-yyyy", so the split yields the month at
            // index 0 and the year at index 1.
            val strArr = mMonthYearFilter.split("-")
            val mMonth = strArr.get(0)
            val mYear = strArr.get(1)
            // RecordPerPage asks for 50 rows, while the scroll listener pages on 29 or more
            // returned rows.
            val request = TeamMonthAttendanceRequest(mEmployeeName,CurrentIndex=mIndex.toString(),RecordPerPage="50",OrderColumn="0",PayrollMonth=mMonth,PayrollYear=mYear,AccessRights=mAccessRight,ReportsTo=mReportsTo,ReportsToImmediate=mReportsToImmediate,Designations=mDesignation,Department=mDepartment,OrderDirection="0",mTeamLst)
            val mobLiveData = mViewModel.getTeamAttendanceMonthlyList(it.token, request,mIsFirst)
            if (mobLiveData != null) {
                mobLiveData.observe(this, Observer {

                    val jsonInString = Gson().toJson(it)
                    AppLog.printLog("Response", jsonInString)
                    if (!it.hasErrors) {
                        isLoading=true
                        if (it.response.objMonthlyLst != null && it.response.objMonthlyLst.size>0) {
                           txtCount.text = it.response.totalRecords.toString()
                            mItemSizeIndex = it.response.objMonthlyLst.size
                            if (mIndex == 1) {
                                setList(it.response.objMonthlyLst)
                            } else {
                                mAdapter.addList(it.response.objMonthlyLst)


                            }
                        }else{
                            if (mIndex == 1) {
                                txtEmptyView.visibility = View.VISIBLE
                                rvAttendanceList.visibility = View.GONE
                            }
                        }

                    } else {
                        showToast(it.errors)
                    }
                })

            }
        })

    }

    /**
     * Applies the returned filters only when Status is "done". Each of the six extras must be
     * present, since !! throws on a missing one. The list then restarts at page 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 104) {
            if (data != null) {
                if (data.getStringExtra("Status").equals("done", ignoreCase = true)) {
                    AppLog.printLog("Status_Success")
                    mEmployeeName = data.getStringExtra("mEmployeeName")!!
                    mReportsTo = data.getStringExtra("mReportsTo")!!
                    mReportsToImmediate = data.getStringExtra("mReportsToImmediate")!!
                    mStatus = data.getStringExtra("mStatus")!!
                    mDepartment = data.getStringExtra("mDepartment")!!
                    mDesignation = data.getStringExtra("mDesignation")!!

                    mIndex=1
                    getTeamAttendanceList(true)
                }
            }
        }
    }

    /**
     * Registers the receiver before enqueuing the worker, so the completion broadcast cannot
     * arrive unheard. Each user-detail emission shows the progress dialog and enqueues one
     * TeamMemberSyncOffline job. The job gets the token, the user ID and "ActionTeamMonthList",
     * the same action the receiver listens for.
     */
    fun initGetLocalTeam() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(bReceiverAccounts, IntentFilter("ActionTeamMonthList"))
        mUDModel.mUserDetailDB!!.observe(this, {
            showDialog()
            val uploadWorkRequest =
                OneTimeWorkRequest.Builder(TeamMemberSyncOffline::class.java)
                    .setInputData(
                        Data.Builder()
                            .putString("authkey", it.token)
                            .putString("userid", it.user.userID)
                            .putString("comeFrom", "ActionTeamMonthList")
                            .build()
                    )
                    .build()
            WorkManager.getInstance().enqueue(uploadWorkRequest)

        })
    }
    private val bReceiverAccounts: BroadcastReceiver = object : BroadcastReceiver() {
        // Only Status "1" closes the dialog and loads the team; any other status leaves the dialog
        // showing.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "ActionTeamMonthList") {
                if (intent.getStringExtra("Status").equals("1")) {
                    dismissDialog()
                    getLocalTeam()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering is wrapped so a failure during teardown is only logged.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiverAccounts)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reloads mTeamLst from the offline team table off the main thread, taking column 0 of each
     * row as an integer ID. It then returns to the main thread to request attendance at the
     * current page index with those IDs. launchWhenStarted holds the work until the activity is at
     * least started.
     */
    fun getLocalTeam() {
        try {

            lifecycleScope.launchWhenStarted {
                withContext(Dispatchers.IO) {
                    // Clearing first means a repeated sync replaces the IDs instead of adding
                    // duplicates.
                    mTeamLst.clear()
                    val mLocalTeamDB =
                        mObjDB.teamMemberListOffline
                    if (mLocalTeamDB != null && mLocalTeamDB.moveToFirst()) {
                        do {
                            val mId = mLocalTeamDB.getString(0)
                            mTeamLst.add(mId.toInt())
                        } while (mLocalTeamDB.moveToNext())
                    }
                    withContext(Dispatchers.Main) {
                        getTeamAttendanceList(true)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
