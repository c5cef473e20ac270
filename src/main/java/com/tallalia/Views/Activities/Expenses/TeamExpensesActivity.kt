/*
 * Lists a team's expense claims for the status passed in the "Status" extra, with date-range
 * filters, scroll paging and, for claimed items, multi-select into a status-change screen. Almost
 * every action ends in getTeamClaimTAList, which waits on the user-details LiveData and sends a
 * request built from the shared fields mIndex, mFromDate, mToDate, mAccessRight, claimNo and
 * mTeamLst. Filter handlers reset mIndex to 1 so the response replaces the list, while the scroll
 * listener increments it so the response is appended. At start-up a background worker syncs team
 * members into SQLite and broadcasts "ActionExpensesList", after which getLocalTeam loads the
 * member ids and requests the list again.
 */
package com.tallalia.Views.Activities.Expenses

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.DatePicker

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.belrara.plus.ApiClient.Request.ExpensesTeamListRequest
import com.belrara.plus.worker.TeamMemberSyncOffline
import com.bumptech.glide.Glide
import com.tallalia.Adapter.TeamExpensesListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.MyExpensesResponse.Response.ObjLst
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.MonthYearPickerDialogMax
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.MyExpensesViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_team_expenses.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TeamExpensesActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {

    /**
     * Created only in setList when page 1 arrives, so click handlers check isInitialized before
     * using it.
     */
    lateinit var mAdapter: TeamExpensesListAdapter
    lateinit var mViewModel: MyExpensesViewModel
    lateinit var mUDModel: UserDetailViewModel
    /**
     * Both range ends are dd-MMM-yyyy strings sent as-is in every request.
     */
    var mFromDate = ""
    var mToDate = ""
    var mItemLimit = 30
    /**
     * Item count of the last non-empty page; the scroll listener asks for another page only when
     * it is at least 29.
     */
    var mItemSizeIndex = 0
    /**
     * Set true when a page arrives without errors and cleared by the scroll listener just before
     * it requests the next page, so a second page request waits for the first response.
     */
    var isLoading = false
    /**
     * 1-based page number sent in the request; 1 means the response replaces the list, any higher
     * value appends to it.
     */
    var mIndex = 1
    var mStatus = ""
    /**
     * Stays "3" until the user-details observer in onCreate computes the real value, or if that
     * computation throws.
     */
    var mAccessRight = "3"
    /**
     * Claim number of the last item of the previous page, sent with the next request; reset to "0"
     * when a page comes back empty.
     */
    var claimNo = "0"
    /**
     * Page-rights value chosen from mStatus and passed to getAccessRights; stays empty for a
     * status other than "1", "2" or "3".
     */
    var mPageRights = ""
    lateinit var mObjDB: AsSqlLite
    /**
     * Team member ids read from the local database and sent with every request; empty until the
     * sync broadcast reaches getLocalTeam.
     */
    val mTeamLst: ArrayList<Int> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_expenses)

        txtAppVersion.text = "v 1.81"

        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text = "Team Expenses"
        // The "Status" extra must be present; the !! throws a NullPointerException otherwise.
        mStatus = intent.getStringExtra("Status")!!

        if (mStatus == "1") {
            mPageRights = "206"
            txtStatusTitle.text = "Claimed"

        } else if (mStatus == "2") {
            mPageRights = "207"
            txtStatusTitle.text = "Approved"

        } else if (mStatus == "3") {
            mPageRights = "208"
            txtStatusTitle.text = "Cancelled"
        }
        mObjDB = AsSqlLite(this)

        // Bulk selection is offered only for claimed items, the only list whose items can be sent
        // to the status-change screen.
        if (mStatus == "1") {
            imgCheckAll.visibility = View.VISIBLE
        } else {
            imgCheckAll.visibility = View.GONE
        }

        // Gathers the checked items and opens the status-change screen with request code 102;
        // nothing happens when the adapter is missing or empty, and a toast appears when nothing
        // is checked.
        txtRightView.setOnClickListener {

            if (this::mAdapter.isInitialized) {
                if (mAdapter.getAdapterList() != null && mAdapter.getAdapterList().size > 0) {
                    val mList: ArrayList<ObjLst> = ArrayList()
                    for (lst in mAdapter.getAdapterList()) {
                        if (lst.isChecked) {
                            mList.add(lst)
                        }
                    }
                    if (mList.size > 0) {
                        val intent = Intent(this, ChangeClaimsStatusActivity::class.java)
                        intent.putExtra("mListSelected", mList)
                        startActivityForResult(intent, 102, animBundleBTU())

                    } else {
                        showToast("Please select employee claims")
                    }
                }
            }
        }

        // The screen opens on a month-to-date range, matching the "MTD" filter.
        mFromDate = Utils.getFirstDateOfMonth("dd-MMM-yyyy")!!
        mToDate = Utils.getCurrentDate("dd-MMM-yyyy")
        txtToDT.text = "$mFromDate to $mToDate"
        txtFromDT.text = "MTD"

        mUDModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(MyExpensesViewModel::class.java)
        mViewModel.init(this)
        bindUserDetails()
        // Registered before getTeamClaimTAList adds its own observer on the same LiveData, so on
        // each emission mAccessRight is set before the request reads it.
        mUDModel.mUserDetailDB!!.observe(this) { responsePassword: ApiResponseModels.ResponsePassword ->
            try {
                mAccessRight = getAccessRights(
                    responsePassword.user.parentID,
                    responsePassword.user.userID,
                    "2",
                    mPageRights
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Starts the team sync before the first load, so the first request goes out with an empty
        // team list and a second one follows once the sync broadcast arrives.
        initGetLocalTeam()
        getTeamClaimTAList(true)

        lytTouchToHide.setOnClickListener {
            lytTouchToHide.visibility = View.GONE
        }

        // Flips the header checkbox and applies the new state to every item in the adapter.
        checkAllofHeading.setOnClickListener {
            if (imgCheckAll.isChecked) {
                imgCheckAll.isChecked = false
                if (this::mAdapter.isInitialized) {
                    mAdapter.selectUnAll(false)
                }
            } else {
                imgCheckAll.isChecked = true
                if (this::mAdapter.isInitialized) {
                    mAdapter.selectUnAll(true)
                }
            }
        }

        // Loads the next page once the last item is fully scrolled into view
        rvTeamExpenses.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // True when the last attached child's bottom edge lines up exactly with the
                // visible bottom; for a 1200 px tall list with scrollY 0, a last child ending at
                // 1200 px triggers loading.
                if (rvTeamExpenses.getChildAt(rvTeamExpenses.childCount - 1).bottom - (rvTeamExpenses.height + rvTeamExpenses.scrollY) == 0) {
                    // A page of fewer than 29 items is taken as the end of the data, so no further
                    // page is requested.
                    if (mItemSizeIndex >= 29 && isLoading) {
                        isLoading = false
                        mIndex++
                        getTeamClaimTAList(false)
                    }
                }
            }
        })


    }

    /**
     * Profile picture precedence: the picture stored in preferences, then the server picture
     * unless it is null, blank or the text "null", then a bundled placeholder.
     */
    private fun bindUserDetails() {
        mUDModel.mUserDetailDB!!.observe(this) { responsePassword: ApiResponseModels.ResponsePassword ->
            txtUserName.text = responsePassword.user.userName
            txtUserPosition.text = responsePassword.user.empGroupName
            // The number is shown as "+<country code> - <mobile>" only when a mobile value exists.
            if (responsePassword.user.mobile != null) {
                txtUserNum.text =
                    "+" + responsePassword.user.countryCode + " - " + responsePassword.user.mobile
            }
            if (!AppPreference.getProfilePic(this).isBlank()) {
                Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop()
                    .into(imgProfilePic!!)
            } else {
                if (responsePassword.user.profilePic != null && !responsePassword.user.profilePic.isBlank() && responsePassword.user.profilePic != "null") {
                    Glide.with(this).load(responsePassword.user.profilePic).circleCrop()
                        .into(imgProfilePic!!)
                } else {
                    Glide.with(this).load(R.drawable.ic_user_dummy).circleCrop()
                        .into(imgProfilePic!!)
                }
            }
        }
    }

    /**
     * Toggles the date-filter panel; picking any filter hides it again.
     */
    fun clickOpenDateFilter(view: View) {
        if (lytTouchToHide.visibility == View.GONE) {
            lytTouchToHide.visibility = View.VISIBLE
        } else {
            lytTouchToHide.visibility = View.GONE
        }
    }

    /**
     * From and to are both today, so the range label is cleared and only "Today" is shown.
     */
    fun clickToDay1(view: View) {
        lytTouchToHide.visibility = View.GONE
        mFromDate =  Utils.getCurrentDate("dd-MMM-yyyy")
        mToDate = Utils.getCurrentDate("dd-MMM-yyyy")
        txtToDT.text = ""
        txtFromDT.text = "Today"
        mIndex = 1
        getTeamClaimTAList(true)
    }

    /**
     * Week-to-date: from the first day of the current week as Utils computes it, to today.
     */
    fun clickWTD(view: View) {
        lytTouchToHide.visibility = View.GONE

        mFromDate =  Utils.getFirstDateOfWeek("dd-MMM-yyyy")!!
        mToDate = Utils.getCurrentDate("dd-MMM-yyyy")

        txtToDT.text = mFromDate + " to " + mToDate
        txtFromDT.text = "WTD"
        mIndex = 1
        getTeamClaimTAList(true)
    }

    fun clickMTD(view: View) {
        lytTouchToHide.visibility = View.GONE
        mFromDate =  Utils.getFirstDateOfMonth("dd-MMM-yyyy")!!
        mToDate = Utils.getCurrentDate("dd-MMM-yyyy")
        txtToDT.text = "$mFromDate to $mToDate"
        txtFromDT.text = "MTD"
        mIndex = 1
        getTeamClaimTAList(true)
    }

    fun clickYTD(view: View) {
        lytTouchToHide.visibility = View.GONE
        // getYTD sets only mFromDate; the end of the range is set on the next line.
        getYTD()
        mToDate = Utils.getCurrentDate("dd-MMM-yyyy")
        txtToDT.text = mFromDate + " to " + mToDate
        txtFromDT.text = "YTD"
        mIndex = 1
        getTeamClaimTAList(true)
    }

    fun clickOneMonth(view: View) {
        lytTouchToHide.visibility = View.GONE

        // The picker reports the chosen month and year back through onDateSet on this activity.
        val classVersionPicker = MonthYearPickerDialogMax()
        classVersionPicker.setListener(
            this,
            Calendar.getInstance().get(Calendar.YEAR),
            2000,
            1
        )
        classVersionPicker.show(supportFragmentManager, "MonthYearPickerDialog")
    }

    // The year runs from 1 April, so January to March belong to the previous year's start
    private fun getYTD() {

        // Splitting dd-MMM-yyyy on "-" leaves the year at index 2.
        val date = Utils.getCurrentDate("dd-MMM-yyyy").split("-")

        val month = Utils.getCurrentDate("MM")

        // In February of year Y the start becomes 01-Apr-(Y-1); in June of year Y it becomes
        // 01-Apr-Y.
        mFromDate = if (month == "01" || month == "02" || month == "03") {
            "01-Apr-" + (date[2].toInt() - 1)
        } else {
            "01-Apr-" + date[2]
        }
    }

    /**
     * Custom picks a single day: the chosen date becomes both ends of the range.
     */
    fun clickCustom(view: View) {
        lytTouchToHide.visibility = View.GONE
        val cal: Calendar = Calendar.getInstance()
        val year: Int = cal.get(Calendar.YEAR)
        val month: Int = cal.get(Calendar.MONTH)
        val date: Int = cal.get(Calendar.DAY_OF_MONTH)
        val dpd = DatePickerDialog(
            this, { view, year, monthOfYear, dayOfMonth ->
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, monthOfYear)
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // The picked calendar date is reformatted through Utils into the dd-MMM-yyyy form
                // used by the request.
                mFromDate =  Utils.convertDateFormat(
                    "dd-MM-yyyy",
                    "dd-MMM-yyyy",
                    Utils.date_in_yyyy_MM_dd(cal.time)
                )!!
                mToDate =  Utils.convertDateFormat(
                    "dd-MM-yyyy",
                    "dd-MMM-yyyy",
                    Utils.date_in_yyyy_MM_dd(cal.time)
                )!!
                txtToDT.text = mFromDate
                txtFromDT.text = "Custom"
                mIndex = 1
                getTeamClaimTAList(true)

            },
            year,
            month,
            date
        )

        // The cap is taken from the calendar before any pick, so days after today cannot be
        // chosen.
        dpd.datePicker.maxDate = cal.timeInMillis
        dpd.show()

    }

    /**
     * Turns the picked month and year into a whole-month range; the picker's month is treated as
     * 1-based, hence month - 1.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val c = Calendar.getInstance()
        val currentDate: Date = Date()
        c.time = currentDate
        // The day is set to 1 before the month so that running this on the 31st and picking a
        // 30-day month does not roll the calendar into the following month.
        c.set(Calendar.DAY_OF_MONTH, 1)
        c[Calendar.MONTH] = month - 1
        c[Calendar.YEAR] = year

        val cal = c.time

        mFromDate = "01-" + SimpleDateFormat("MMM-yyyy").format(cal)
        // The last day comes from getMonthTotalDays; month 9 gives "30" followed by "-" and the
        // month and year, such as 30-Sep-yyyy.
        mToDate = SimpleDateFormat("MM").format(cal).toInt()
            .let {
                getMonthTotalDays(
                    it,
                    SimpleDateFormat("yyyy").format(cal).toInt()
                )
            } + "-" + SimpleDateFormat("MMM-yyyy").format(cal)

        txtToDT.text = "$mFromDate to $mToDate"
        txtFromDT.text = "1 month"
        mIndex = 1
        getTeamClaimTAList(true)
    }

    /**
     * Returns the day count as text; February gets 29 when the year is divisible by 4 and 28
     * otherwise, and all months not listed get 31.
     */
    private fun getMonthTotalDays(month: Int, year: Int): String {
        return when (month) {
            4, 6, 9, 11 -> {
                30.toString()
            }
            2 -> {
                if (year % 4 == 0) {
                    29.toString()
                } else {
                    28.toString()
                }
            }
            else -> {
                31.toString()
            }
        }
    }

    /**
     * Each call registers an observer on the user-details LiveData and builds the request from the
     * current shared fields, with the page size fixed at "30"; when the view model returns null,
     * nothing is loaded.
     */
    fun getTeamClaimTAList(isLoader: Boolean) {
        mUDModel.mUserDetailDB!!.observe(this) { responsePassword: ApiResponseModels.ResponsePassword ->
            val ob = ExpensesTeamListRequest(responsePassword.user.userID,
                "0",
                mIndex.toString(),
                mStatus,
                "30",
                mFromDate,
                mToDate, mAccessRight, claimNo,mTeamLst)
            val teamClaimTAList = mViewModel.getTeamClaimTAList(responsePassword.token, ob, isLoader)
            teamClaimTAList?.observe(this) { response ->
                try {
                    if (!response.hasErrors) {
                        // Re-enables scroll paging now that this page has arrived.
                        isLoading = true
                        // Each total and count updates only when the server sends that field;
                        // otherwise the label keeps its previous text.
                        if (response.response.claimedAmt != null) {
                            txtClaimedAmt.text = "INR " + (Utils.removeDot(response.response.claimedAmt))
                        }
                        if (response.response.approvedAmt != null) {
                            txtApprovedAmt.text = "INR " + (Utils.removeDot(response.response.approvedAmt))
                        }
                        if (response.response.cancelledAmt != null) {
                            txtCancelledAmt.text = "INR " + (Utils.removeDot(response.response.cancelledAmt))
                        }
                        if (response.response.totalAmt != null) {
                            txtTotalAmt.text = "INR " + (Utils.removeDot(response.response.totalAmt))
                        }

                        if (response.response.claimedRecords != null) {
                            txtClaimedCount.text = (Utils.removeDotQty(response.response.claimedRecords))
                        }
                        if (response.response.approvedRecords != null) {
                            txtApprovedCount.text = (Utils.removeDotQty(response.response.approvedRecords))
                        }
                        if (response.response.cancelledRecords != null) {
                            txtCancelledCount.text = (Utils.removeDotQty(response.response.cancelledRecords))
                        }
                        if (response.response.totalRecords != null) {
                            txtTotalCount.text = (Utils.removeDotQty(response.response.totalRecords))
                        }

                        if (response.response.objLst != null && response.response.objLst.size > 0) {
                            mItemSizeIndex = response.response.objLst.size
                            // The paging cursor moves to the last item's claim number only when
                            // the page holds more than 4 items; smaller pages leave claimNo
                            // unchanged.
                            if (mItemSizeIndex > 4) {
                                claimNo = response.response.objLst[mItemSizeIndex-1].claimNo
                            }
                            // Page 1 builds a new adapter; later pages append to the existing one,
                            // which page 1 must already have created.
                            if (mIndex == 1) {
                                setList(response.response.objLst)
                            } else {
                                mAdapter.addList(response.response.objLst)
                            }
                        } else {
                            // An empty later page leaves the list on screen; only an empty first
                            // page shows the empty view.
                            claimNo = "0"
                            if (mIndex == 1) {
                                txtEmptyView.visibility = View.VISIBLE
                                rvTeamExpenses.visibility = View.GONE
                            }
                        }
                    } else {
                        showToast(response.errors)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    showToast("Something went wrong")
                }
            }
        }
    }

    /**
     * Replaces the layout manager and adapter on each first-page load, which drops any previous
     * checkbox state.
     */
    fun setList(mList: java.util.ArrayList<ObjLst>) {
        rvTeamExpenses.visibility = View.VISIBLE
        txtEmptyView.visibility = View.GONE
        rvTeamExpenses.layoutManager = LinearLayoutManager(this)
        // Row clicks open the TA or DA detail screen, matching claimType without regard to case;
        // other claim types do nothing.
        mAdapter = TeamExpensesListAdapter(mList, mStatus) { i ->
            if (mList[i].claimType.equals("TA",true)) {
                val intent = Intent(this, TADetailsActivity::class.java)
                // The "Team" type tells the detail screen the claim belongs to a team member; its
                // result comes back through onActivityResult with request code 102.
                intent.type = "Team"
                intent.putExtra("mModel", mList[i])
                startActivityForResult(intent, 102)

            } else if (mList[i].claimType.equals("DA",true)) {
                val intent = Intent(this, DADetailsActivity::class.java)
                intent.type = "Team"
                intent.putExtra("mModel", mList[i])
                startActivityForResult(intent, 102)
            }

        }
        rvTeamExpenses.adapter = mAdapter
    }


    // The claim status and detail screens report a change with 102: the list reloads from page 1.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 102) {
            mIndex = 1
            getTeamClaimTAList(true)
        }
    }

    /**
     * Registers the receiver before enqueuing the worker so that its completion broadcast is not
     * missed.
     */
    fun initGetLocalTeam() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(bReceiverAccounts, IntentFilter("ActionExpensesList"))
        mUDModel.mUserDetailDB!!.observe(this) { user: ApiResponseModels.ResponsePassword ->
            showDialog()
            val myWorkRequest =
                OneTimeWorkRequest.Builder(TeamMemberSyncOffline::class.java)
            val builder = Data.Builder()
            builder.putString("authkey", user.token)
            builder.putString("userid", user.user.userID)
            // comeFrom carries the same action name the receiver filters on, so the worker's
            // broadcast reaches this screen.
            builder.putString("comeFrom","ActionExpensesList")
            myWorkRequest.setInputData(builder.build())
            WorkManager.getInstance().enqueue(myWorkRequest.build())
        }
    }

    /**
     * Reacts only to the "ActionExpensesList" action with Status "1"; any other status leaves the
     * dialog showing.
     */
    private val bReceiverAccounts: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "ActionExpensesList") {
                if (intent.getStringExtra("Status")=="1"){
                    dismissDialog()
                   getLocalTeam()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Unregisters the receiver registered in initGetLocalTeam; a failure here is only
            // logged.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiverAccounts)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the synced member ids on the IO dispatcher once the activity is started, then reloads
     * the list with them on the main thread.
     */
    fun getLocalTeam() {
        try {
            lifecycleScope.launchWhenStarted {
                withContext(Dispatchers.IO) {
                    val teamIds: ArrayList<Int> = ArrayList()
                    val allUsersCursor = mObjDB.teamMemberListOffline
                    if (allUsersCursor != null && allUsersCursor.moveToFirst()) {
                        do {
                            // The first column of each row must parse as an Int.
                            val id = allUsersCursor.getString(0)
                            teamIds.add(id.toInt())
                        } while (allUsersCursor.moveToNext())
                    }
                    allUsersCursor?.close()
                    withContext(Dispatchers.Main) {
                        // mTeamLst is replaced only on the main thread, where getTeamClaimTAList
                        // reads it to build the request.
                        mTeamLst.clear()
                        mTeamLst.addAll(teamIds)
                        getTeamClaimTAList(true)

                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
