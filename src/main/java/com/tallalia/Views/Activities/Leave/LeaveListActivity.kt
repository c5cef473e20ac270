/*
 * Shows a paged list of leave records either for the signed-in user ("My") or for their team
 * ("Team"), filtered by the leave action carried in the launching intent. onCreate reads the
 * intent, sets the status code and starts observing user details to work out an access right. It
 * then either loads the list directly for a financial-year range, or first syncs team members
 * offline and waits for a local broadcast before loading. callListApi is the single load entry
 * point and reads the shared fields mIndex, mStatus, mAccessRight, the date range and mTeamLst, so
 * these must be set before it runs. The first page replaces the adapter, later pages append as the
 * user scrolls, and returning from the change or detail screens reloads from page 1.
 */
package com.tallalia.Views.Activities.Leave

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.belrara.plus.ApiClient.Request.LeaveTeamListRequest
import com.belrara.plus.worker.TeamMemberSyncOffline
import com.bumptech.glide.Glide
import com.tallalia.R
import com.tallalia.Adapter.FYListAdapter
import com.tallalia.Adapter.LeaveListAdapter
import com.tallalia.ApiClient.ApiResponseModels.LeaveListResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.MonthYearPickerDialogMax
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.LeaveViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_leave_list.*
import kotlinx.android.synthetic.main.dialog_financial_year_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Acts as the OnDateSetListener handed to the month-year picker in clickChangeMonth, so picked
 * months arrive in onDateSet.
 */
class LeaveListActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {
    lateinit var mSqLite: AsSqlLite
    lateinit var mAdapter: LeaveListAdapter
    /**
     * Set true when a page response arrives and false just before the scroll listener requests the
     * next page, so only one follow-up request starts per received response.
     */
    var isLoading = false
    /**
     * Row count of the most recent non-empty page; the scroll listener compares it with 29 to
     * decide whether more pages may exist.
     */
    var mItemSizeIndex = 0
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: LeaveViewModel
    var mType = ""
    var mAction = ""
    /**
     * 1-based page number sent to the server; resetting it to 1 also makes the response handlers
     * replace the list rather than append to it.
     */
    var mIndex = 1
    var mSearchTxt = ""
    var mMonthYear = ""
    var mFromDate = ""
    var mToDate = ""
    var mStatus = ""
    /**
     * Access right sent with team requests; it stays "3" when bindUserDetails finds no matching
     * rule.
     */
    var mAccessRight = "3"
    var mAccessLevel = ""
    /**
     * Team member IDs read from the local database in getLocalTeam and sent with every team
     * request.
     */
    val mTeamLst = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_list)

        mSqLite = AsSqlLite(this)
        // The intent type selects "My" or "Team"; the action is the leave state shown in the
        // titles and mapped to mStatus below.
        mType = intent.type.toString()
        mAction = intent.action.toString()
        // The "mDate" extra is required, and the !! throws if it is absent. For My lists it holds
        // a financial-year label, for Team lists a month in MMM-yyyy form.
        mMonthYear = intent.getStringExtra("mDate")!!
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(LeaveViewModel::class.java)
        mViewModel.init(this)

        txtPageTitle.text = "$mAction $mType Leave"
        txtTitle.text = "$mAction Leave"
        imgBackFinish.setOnClickListener {
            finish()
        }
        // Closing search reloads page 1 from the server, because the text filter only narrows the
        // rows already held by the adapter.
        imgCloseSearchView.setOnClickListener {
            lytSearchView.visibility = View.GONE
            mIndex = 1
            callListApi()
        }

        imgOpenSearchView.setOnClickListener {
            lytSearchView.visibility = View.VISIBLE
            animateView(lytSearchView, fadeIn)
            edtSearchText.requestFocus()
            showKeyboard()

            edtSearchText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The adapter exists only after the first non-empty page arrives, so typing
                    // before that is ignored.
                    if (::mAdapter.isInitialized) {
                        mAdapter.filter.filter(edtSearchText.text.toString().trim())
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        txtEmptyView.text = "No $mAction Leave(s) found"

        // Only applied team leaves can be changed in bulk, so the change button and check-all box
        // appear just for that case.
        if (mAction == "Applied" && mType == "Team") {
            txtChange.visibility = View.VISIBLE
            imgCheckAll.visibility = View.VISIBLE
            lytSr.visibility = View.GONE
        } else {
            lytSr.visibility = View.VISIBLE
            txtChange.visibility = View.GONE
            imgCheckAll.visibility = View.GONE
        }
        txtChange.setOnClickListener {
            if (::mAdapter.isInitialized) {
                // Collects the checked rows and hands them to ChangeLeaveActivity with request
                // code 102; with none checked it only shows a toast.
                if (mAdapter.adapterList != null && mAdapter.adapterList.size > 0) {
                    var finalList = ArrayList<LeaveListResponse.Response.ObjLst>()
                    for (mModel in mAdapter.adapterList) {
                        if (mModel.isChecked) {
                            finalList.add(mModel)
                        }
                    }
                    if (finalList.size > 0) {
                        var intent = Intent(this, ChangeLeaveActivity::class.java)
                        intent.putExtra("mListSelected", finalList as Serializable)
                        startActivityForResult(intent, 102, animBundleBTU())
                    } else {
                        showToast("Please select employee's")
                    }
                }
            }
        }

        // Maps the action to a status code: Applied gives "1", Approved gives "2", and any other
        // action gives "3".
        mStatus = if (mAction == "Applied") "1" else if (mAction == "Approved") "2" else "3"
        // Started before the first load so the access right can be computed from the cached user
        // details.
        bindUserDetails()
        if (mType == "My") {
            txtDashboardDate.text = mMonthYear
            AppLog.printLog("FY_here", mMonthYear)
            // Looks up the label case-insensitively among the last five financial years to get the
            // from and to dates; if none matches, both are sent as empty strings.
            for (mModel in Utils.getLastFiveFinancialYear()) {
                if (mModel.fy.equals(mMonthYear, true)) {
                    AppLog.printLog("FY_here", "$mMonthYear ${mModel.fy}")
                    mFromDate = mModel.fromDt
                    mToDate = mModel.toDt
                }
            }
            callListApi()
        } else {
            txtDashboardDate.text = Utils.convertDateFormat("MMM-yyyy", "MMM yyyy", mMonthYear)
            // Team lists cannot load until local team members are synced, so the first team load
            // is triggered from the broadcast receiver instead of here.
            initGetLocalTeam()
        }

        rvLeaves.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // On each scroll event, shows the list when it has child views and shows the empty
                // view otherwise.
                if (rvLeaves.childCount > 0) {
                    txtEmptyView.visibility = View.GONE
                    rvLeaves.visibility = View.VISIBLE
                    // True when the bottom edge of the last child is exactly at the bottom of the
                    // list, that is, the user has scrolled to the end.
                    if (rvLeaves.getChildAt(rvLeaves.childCount - 1)
                                    .bottom - (rvLeaves.height + rvLeaves.scrollY) == 0
                    ) {
                        // load the next page once the last page came back nearly full
                        if (mItemSizeIndex >= 29) {
                            // Clearing isLoading before the request stops repeated scroll events
                            // at the bottom from asking for the same page twice; for example,
                            // after a 30-row first page, mIndex moves from 1 to 2 only once.
                            if (isLoading) {
                                isLoading = false
                                mIndex++
                                callListApi()
                            }
                        }
                    }
                } else {
                    txtEmptyView.visibility = View.VISIBLE
                    rvLeaves.visibility = View.GONE
                }
            }
        })

        // Tapping the heading toggles the check-all box and applies the new state to every row
        // through selectUnAll.
        checkAllofHeading.setOnClickListener {
            if (::mAdapter.isInitialized) {
                if (imgCheckAll.isChecked) {
                    imgCheckAll.isChecked = false
                    if (::mAdapter.isInitialized) {
                        mAdapter.selectUnAll(false)
                    }
                } else {
                    imgCheckAll.isChecked = true
                    if (::mAdapter.isInitialized) {
                        mAdapter.selectUnAll(true)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads from page 1 whenever a child screen ends with result code 102; the request code
        // itself is not checked.
        if (resultCode == 102) {
            mIndex = 1
            callListApi()
        }
    }

    /**
     * Observes cached user details and derives mAccessRight. Admins, clients and super admins get
     * "4", and a user whose parent ID equals their own user ID gets "1". Employees get their
     * module access level only when the page flag matching that level is "true".
     */
    private fun bindUserDetails() {
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            if (!it.isAdmin && !it.isClient && !it.isSuperAdmin) {
                if (it.user.parentID.equals(it.user!!.userID, true)) {
                    mAccessRight = "1"
                } else {
                    if (it.isEmployee) {
                        try {
                            // Column 5 of the module-right row holds the access level compared
                            // below.
                            var mCA = mSqLite.getModuleRight("2")
                            if (mCA != null && mCA.moveToFirst()) {
                                mAccessLevel = mCA.getString(5)
                            }
                            mCA?.close()
                            var mFa = ""
                            var mFr = ""
                            var mFe = ""
                            var mFg = ""
                            var mFsa = ""
                            // page rights of page 346, flags in columns 6 to 10
                            var mCP = mSqLite.getPageRight("346")
                            if (mCP != null && mCP.moveToFirst()) {
                                mFa = mCP.getString(6)
                                mFr = mCP.getString(7)
                                mFe = mCP.getString(8)
                                mFg = mCP.getString(9)
                                mFsa = mCP.getString(10)
                            }
                            mCP?.close()
                            // Each level is honoured only together with its own flag. For example,
                            // level "2" with mFr "TRUE" yields "2" because the comparison ignores
                            // case, while level "2" with mFr "false" leaves the previous value in
                            // place.
                            if (mAccessLevel == "1" && mFe.equals("true", true)) {
                                mAccessRight = "1"
                            } else if (mAccessLevel == "2" && mFr.equals("true", true)) {
                                mAccessRight = "2"
                            } else if (mAccessLevel == "3" && mFa.equals("true", true)) {
                                mAccessRight = "3"
                            } else if (mAccessLevel == "4" && mFg.equals("true", true)) {
                                mAccessRight = "4"
                            } else if (mAccessLevel == "5" && mFsa.equals("true", true)) {
                                mAccessRight = "5"
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } else {
                mAccessRight = "4"
            }

            // The profile header text is refreshed on every emission of the user details, not only
            // on the first.
            txtUserName.text = "${it.user!!.userName} (${it.user!!.empPartyACTBSr})"
            txtUserPosition.text = it.user!!.empGroupName

            if (it.user!!.mobile != null) {
                txtUserNum.text = "+${it.user!!.countryCode} - ${it.user!!.mobile}"
            }
            // A picture stored in preferences takes priority; the one in the user record is used
            // only when it is non-blank and not the text "null".
            if (!AppPreference.getProfilePic(this).isBlank()) {
                Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop().into(imgProfilePic)
            } else if (it.user!!.profilePic != null && !it.user.profilePic.isBlank() && it.user.profilePic != "null")
                Glide.with(this).load(it.user!!.profilePic).circleCrop().into(imgProfilePic)
        })
    }

    /**
     * The branch follows mType, which is fixed in onCreate, so each screen only ever uses one of
     * the two loaders.
     */
    fun callListApi() {
        if (mType == "My") {
            getMyLeaves()
        } else {
            getTeamLeaves()
        }
    }

    private fun getTeamLeaves() {
        // Requests page mIndex with 30 rows from the first to the last day of mMonthYear, built by
        // prefixing "01-" to the MMM-yyyy value. The request is filtered by status, access right
        // and the synced team IDs.
        var mRequestModel = LeaveTeamListRequest(
                mIndex.toString(),
                "30",
                "01-$mMonthYear",
                Utils.getLastDateOfMonth("01-$mMonthYear")!!,
                mStatus,
                mAccessRight,
                mTeamLst
        )
        // The observer removes itself on its first emission, so each call sends one request using
        // the current token.
        mUDModel.mUserDetailDB!!.observe(this, object : Observer<ResponsePassword> {
            override fun onChanged(it: ResponsePassword) {
                mUDModel.mUserDetailDB!!.removeObserver(this)
                var mLoginList = mViewModel.getTeamLeaves(it.token, mRequestModel, true)
                if (mLoginList != null) {
                    mLoginList.observe(this@LeaveListActivity, object : Observer<LeaveListResponse> {
                            override fun onChanged(it: LeaveListResponse) {
                                // isLoading is set true on any successful response, including an
                                // empty one, which re-enables paging in the scroll listener.
                                if (!it.hasErrors) {
                                    isLoading = true
                                    if (it.response.objLst != null && it.response.objLst.size > 0) {
                                        mItemSizeIndex = it.response.objLst.size
                                        // Page 1 builds a fresh adapter and later pages append to
                                        // the existing one. An empty page 1 shows the empty view,
                                        // while an empty later page leaves the list unchanged.
                                        if (mIndex == 1) {
                                            setList(it.response.objLst)
                                        } else {
                                            mAdapter.addList(it.response.objLst)
                                        }
                                    } else {
                                        if (mIndex == 1) {
                                            txtEmptyView.visibility = View.VISIBLE
                                            rvLeaves.visibility = View.GONE
                                        }
                                    }
                                } else {
                                    showToast(it.errors)
                                }
                            }
                        })
                }
            }
        })
    }

    /**
     * Follows the same flow as getTeamLeaves, but requests by the financial-year range and also
     * fills the employee and day totals when the response carries them.
     */
    private fun getMyLeaves() {
        mUDModel.mUserDetailDB!!.observe(this, object : Observer<ResponsePassword> {
            override fun onChanged(it: ResponsePassword) {
                mUDModel.mUserDetailDB!!.removeObserver(this)
                var mLoginList = mViewModel.getMyLeaves(it.token, mIndex.toString(), "30", mFromDate, mStatus, mToDate,true)
                if (mLoginList != null) {
                    mLoginList.observe(this@LeaveListActivity,
                            object : Observer<LeaveListResponse> {
                                override fun onChanged(it: LeaveListResponse) {
                                    if (!it.hasErrors) {
                                        isLoading = true
                                        if (it.response.totalEmp != null) {
                                            txtEmpCount.text = it.response.totalEmp
                                        }
                                        if (it.response.totalDays != null) {
                                            txtDaysCount.text = it.response.totalDays
                                        }
                                        if (it.response.objLst != null && it.response.objLst.size > 0) {
                                            mItemSizeIndex = it.response.objLst.size
                                            if (mIndex == 1) {
                                                setList(it.response.objLst)
                                            } else {
                                                mAdapter.addList(it.response.objLst)
                                            }
                                        } else {
                                            if (mIndex == 1) {
                                                txtEmptyView.visibility = View.VISIBLE
                                                rvLeaves.visibility = View.GONE
                                            }
                                        }
                                    } else {
                                        showToast(it.errors)
                                    }
                                }
                            })
                }
            }
        })
    }

    /**
     * Creates a new adapter for every first page, so filter text and check states from an earlier
     * list are dropped.
     */
    fun setList(mList: ArrayList<LeaveListResponse.Response.ObjLst>) {
        txtEmptyView.visibility = View.GONE
        rvLeaves.visibility = View.VISIBLE
        rvLeaves.layoutManager = LinearLayoutManager(this)
        // Row taps open LeaveDetailsActivity with the row and the current type and action, using
        // request code 102 so that a 102 result reloads the list.
        mAdapter = LeaveListAdapter(imgCheckAll, mType, mAction, mList) {
            var intent = Intent(this, LeaveDetailsActivity::class.java)
            intent.type = mType
            intent.action = mAction
            intent.putExtra("mLeaveModel", it as Serializable)
            startActivityForResult(intent, 102, animBundleFIO())
        }
        rvLeaves.adapter = mAdapter
    }

    /**
     * Lets the user pick one of the last five financial years; the chosen position sets the date
     * range and the label, then reloads page 1 of My leaves.
     */
    private fun openDialogFY() {
        val mFYListDialog = Utils.MyCustomDialog(this, R.layout.dialog_financial_year_list)
        mFYListDialog.show()
        mFYListDialog.setCanceledOnTouchOutside(true)
        mFYListDialog.setCancelable(true)
        mFYListDialog.rvFYList.layoutManager = LinearLayoutManager(mFYListDialog.context)
        val fyList = FYListAdapter(Utils.getLastFiveFinancialYear()) {
            mFYListDialog.dismiss()
            mFromDate = Utils.getLastFiveFinancialYear()[it].fromDt
            mToDate = Utils.getLastFiveFinancialYear()[it].toDt
            txtDashboardDate.text = Utils.getLastFiveFinancialYear()[it].fy
            // mMonthYear copies the shown label so that it stays in step with the selected year.
            mMonthYear = txtDashboardDate.text.toString()
            mIndex = 1
            getMyLeaves()
        }
        mFYListDialog.rvFYList.adapter = fyList
    }

    /**
     * Builds the first day of the picked month and stores it in two formats: "MMM yyyy" for the
     * label and "MMM-yyyy" for requests. The month is reduced by one before it is set, so month 3
     * becomes Calendar index 2, which is March.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val c: Calendar = Calendar.getInstance()
        c.time = Date()
        // The day is set to 1 before the month and year change, so a current day such as the 31st
        // cannot roll the date into the following month.
        c.set(Calendar.DATE, 1)
        c.set(Calendar.MONTH, month - 1)
        c.set(Calendar.YEAR, year)

        var mDate = c.time
        var dateFormat = SimpleDateFormat("MMM yyyy")
        var dateFormat2 = SimpleDateFormat("MMM-yyyy")
        txtDashboardDate.text = dateFormat.format(mDate)
        mMonthYear = dateFormat2.format(mDate)
        mIndex = 1
        callListApi()
    }

    /**
     * Team lists choose a month through the month-year picker, which reports back to onDateSet; My
     * lists choose a financial year through openDialogFY.
     */
    fun clickChangeMonth(view: View) {
        if (mType == "Team") {
            val pickMY = MonthYearPickerDialogMax()
            pickMY.setListener(
                    this,
                    Utils.getCurrentDate("yyyy").toInt() + 1,
                    2017,
                    1
            )
            pickMY.show(supportFragmentManager, "MonthYearPickerDialog")
        } else {
            openDialogFY()
        }
    }

    /******************************************************************
     * Fetching Local data to get Team members from local db
     ******************************************************************/
    private val bReceiverAccounts: BroadcastReceiver =
        object : BroadcastReceiver() {
            // Loads local team members only for the "ActionLeaveList" action with Status "1", the
            // same tag that initGetLocalTeam passes to the sync worker as comeFrom.
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent!!.action == "ActionLeaveList") {
                    if (intent.getStringExtra("Status").equals("1", false)) {
                        dismissDialog()
                        getLocalTeam()
                    }
                }
            }
        }

    /**
     * Registers the receiver before enqueuing the sync so the completion broadcast can be
     * received, then starts a TeamMemberSyncOffline job with the token and user ID. The observer
     * stays attached, so each further emission of user details enqueues another sync.
     */
    fun initGetLocalTeam() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(bReceiverAccounts, IntentFilter("ActionLeaveList"))
        mUDModel.mUserDetailDB!!.observe(this, object : Observer<ResponsePassword> {
            override fun onChanged(it: ResponsePassword) {
                showDialog()
                val saveProfileWorker =
                    OneTimeWorkRequest.Builder(TeamMemberSyncOffline::class.java)
                val inputData = Data.Builder()
                inputData.putString("authkey", it.token)
                inputData.putString("userid", it.user.userID)
                inputData.putString("comeFrom", "ActionLeaveList")
                saveProfileWorker.setInputData(inputData.build())
                WorkManager.getInstance().enqueue(saveProfileWorker.build())
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Wrapped in try because the receiver is registered only on the Team path.
        try {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(bReceiverAccounts)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /******************************************************************
     * Getting Local data for the Team members
     ******************************************************************/
    fun getLocalTeam() {
        try {
            // Runs only while the activity is at least started. The cursor is read on the IO
            // dispatcher, and the load switches back to Main because it touches views.
            lifecycleScope.launchWhenStarted {
                withContext(Dispatchers.IO) {
                    // things to do on IO
                    mTeamLst.clear()
                    // The list is cleared first so that a repeated sync replaces the IDs rather
                    // than duplicating them; column 0 of each row is parsed as an Int.
                    val mVisitsCur = mSqLite.teamMemberListOffline
                    if (mVisitsCur != null && mVisitsCur.moveToFirst()) {
                        do {
                            var mTMID = mVisitsCur.getString(0)
                            mTeamLst.add(mTMID.toInt())
                        } while (mVisitsCur.moveToNext())
                    }
                    mVisitsCur?.close()
                    withContext(Dispatchers.Main) {
                        callListApi()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
