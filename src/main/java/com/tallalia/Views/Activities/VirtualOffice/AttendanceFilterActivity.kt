/*
 * Shows a filter screen for a team attendance list and hands the chosen filters back to the screen
 * that opened it. onCreate reads six current filter values from the launching Intent. It works out
 * mAccessRight from the user detail LiveData and the locally stored rights, then starts a chain of
 * requests: team members, designations, departments, then attendance statuses. Each step fills a
 * list, builds that list's adapter and re-selects the value passed in. Tab clicks switch which
 * panel is visible, and applyFilters turns each adapter's selected row into an item id, or "0",
 * returned with result code 104.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.Adapter.FiltersListItemAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class AttendanceFilterActivity : BaseActivity() {

    /**
     * Access right sent with the team request; it stays "3" unless the user detail observer below
     * overrides it.
     */
    var mAccessRight: String = "3"
    /**
     * Level read from column 5 of the module-right row; it decides which page-right flag must be
     * "true" to set mAccessRight.
     */
    var mAccessLevel = ""

    lateinit var mSqLite: AsSqlLite
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: AddMerchantViewModel

    /**
     * Both reports-to lists are filled from the same team response but hold separate CustomModel
     * objects. The same ArrayList instance is handed to its adapter, so an adapter position
     * indexes straight into the matching list in applyFilters.
     */
    var mReportsToList = arrayListOf<ApiResponseModels.CustomModel>()
    var mReportsToImmediateList = arrayListOf<ApiResponseModels.CustomModel>()
    var mStatusList = arrayListOf<ApiResponseModels.CustomModel>()
    var mDepartmentList = arrayListOf<ApiResponseModels.CustomModel>()
    var mDesignationList = arrayListOf<ApiResponseModels.CustomModel>()

    /**
     * Filter values received from the caller. The list ones are item ids, used later to re-select
     * rows once each list has loaded.
     */
    var mEmployeeName = ""
    var mReportsTo = ""
    var mReportsToImmediate = ""
    var mStatus = ""
    var mDepartment = ""
    var mDesignation = ""

    /**
     * Each adapter is created only when its list comes back non-empty, so it may never be
     * initialized; every use checks isInitialized first.
     */
    lateinit var mReportsToAdapter: FiltersListItemAdapter
    lateinit var mReportsToImmediateAdapter: FiltersListItemAdapter
    lateinit var mStatusAdapter: FiltersListItemAdapter
    lateinit var mDepartmentAdapter: FiltersListItemAdapter
    lateinit var mDesignationAdapter: FiltersListItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_filter)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Filters"

        mSqLite = AsSqlLite(this)

//      INITIALIZE MODEL
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mUDModel.init(this)

        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AddMerchantViewModel::class.java)
        mViewModel.init(this)

        // All six extras must be present: getStringExtra returns null for a missing key and the !!
        // then throws, ending onCreate.
        mEmployeeName = intent.getStringExtra("mEmployeeName")!!
        mReportsTo = intent.getStringExtra("mReportsTo")!!
        mReportsToImmediate = intent.getStringExtra("mReportsToImmediate")!!
        mStatus = intent.getStringExtra("mStatus")!!
        mDepartment = intent.getStringExtra("mDepartment")!!
        mDesignation = intent.getStringExtra("mDesignation")!!

        // Only the employee name can be restored now; list selections are restored later, in each
        // init*ListView, once the data arrives.
        bindPreviousData()

        // Clearing empties the name field and calls clearList on the adapters that exist; adapters
        // whose lists have not loaded yet are skipped.
        findViewById<AppCompatTextView>(R.id.txtClearFilters).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.edtEmployeeName).setText("")
            if (::mReportsToAdapter.isInitialized) mReportsToAdapter.clearList()
            if (::mReportsToImmediateAdapter.isInitialized) mReportsToImmediateAdapter.clearList()
            if (::mStatusAdapter.isInitialized) mStatusAdapter.clearList()
            if (::mDepartmentAdapter.isInitialized) mDepartmentAdapter.clearList()
            if (::mDesignationAdapter.isInitialized) mDesignationAdapter.clearList()
        }

        // Work out the access right from the user's role and the stored module/page rights
        mUDModel.mUserDetailDB!!.observe(this, Observer<ApiResponseModels.ResponsePassword> { upd ->
            if (upd.isSuperAdmin|| upd.isClient || upd.isSuperAdmin) mAccessRight = "4"
            else {
                // Same parent and user id, compared ignoring case, gives access right "1" without
                // reading stored rights.
                if (upd.user.parentID.equals(upd.user.userID, true)) mAccessRight = "1"
                else if (upd.isEmployee) {
                    // Any exception while reading the cursors is only printed, leaving
                    // mAccessRight at whatever value it held before.
                    try {
                        val result = mSqLite.getModuleRight("2")
                        // Reads only the first row of the module-right cursor; when there are no
                        // rows, mAccessLevel keeps its previous value.
                        if (result != null && result.moveToFirst()) mAccessLevel = result.getString(5)
                        result?.close()
                        val l_result = mSqLite.getPageRight("211")
                        var readRight = ""
                        var downloadRight = ""
                        var printRight = ""
                        var addRight = ""
                        var deleteRight = ""
                        // Columns 6 to 10 of the first page-right row hold the read, download,
                        // print, add and delete flags; with no row all five stay empty and no
                        // branch below matches.
                        if (l_result != null && l_result.moveToFirst()) {
                            readRight = l_result.getString(6)
                            downloadRight = l_result.getString(7)
                            printRight = l_result.getString(8)
                            addRight = l_result.getString(9)
                            deleteRight = l_result.getString(10)
                        }
                        l_result?.close()
                        // Each level is paired with one flag, compared ignoring case: level "1"
                        // needs print, "2" download, "3" read, "4" add and "5" delete. For
                        // example, level "3" with read "TRUE" sets "3". Level "3" with read
                        // "false" changes nothing.
                        if (mAccessLevel == "1" && printRight.equals("true", true)) mAccessRight = "1"
                        else if (mAccessLevel == "2" && downloadRight.equals("true", true)) mAccessRight = "2"
                        else if (mAccessLevel == "3" && readRight.equals("true", true)) mAccessRight = "3"
                        else if (mAccessLevel == "4" && addRight.equals("true", true)) mAccessRight = "4"
                        else if (mAccessLevel == "5" && deleteRight.equals("true", true)) mAccessRight = "5"
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        // Registered after the access-right observer; its own observer reads mAccessRight only
        // when it fires, not at this call.
        getTeamList(true)
    }

    /**
     * An empty incoming name leaves the field as the layout defines it.
     */
    private fun bindPreviousData() {
        if (!mEmployeeName.equals("", true))
            findViewById<AppCompatEditText>(R.id.edtEmployeeName).setText(mEmployeeName)
    }

    /**
     * First step of the loading chain. The team response feeds both reports-to lists, then
     * getDepartmentDesignationList("1") is called whether the request succeeded, failed or
     * returned nothing.
     */
    private fun getTeamList(showLoader: Boolean) {
        mUDModel.mUserDetailDB!!.observe(this, Observer<ApiResponseModels.ResponsePassword> { upd ->
            val apiResponse = mViewModel.getTeamEmpRights(upd.token, upd.user.empPartyACTBSr, mAccessRight, showLoader)
            apiResponse?.observe(this@AttendanceFilterActivity, Observer<ApiResponseModels.AssignEmployeeResponse> { res ->
                if (!res.hasErrors) {
                    // An empty or null list leaves both lists and their adapters untouched, so
                    // applyFilters later sends "0" for both keys.
                    if (res.response.objLst != null && res.response.objLst.size > 0) {
                        // Cleared before refilling, so a repeated response replaces the entries
                        // instead of appending duplicates.
                        mReportsToImmediateList.clear()
                        mReportsToList.clear()
                        for (lst in res.response.objLst) {
                            mReportsToImmediateList.add(ApiResponseModels.CustomModel(lst.empName, lst.erpID, false))
                            mReportsToList.add(ApiResponseModels.CustomModel(lst.empName, lst.erpID, false))
                        }

                        initReportToImmediateListView(mReportsToImmediateList)
                        initReportsToListView(mReportsToList)
                    }
                } else {
                    // Errors are shown but do not stop the chain below.
                    showToast(res.errors)
                }

                // Continue loading: designations, then departments, then attendance statuses
                getDepartmentDesignationList("1")
            })
        })
    }

    /**
     * Type "1" fills the designation list and type "2" the department list; any other non-"1" type
     * also fills departments. After each response, "1" triggers the "2" request and "2" triggers
     * getAttendanceStatusList; other types end the chain.
     */
    internal fun getDepartmentDesignationList(type: String) {
        mUDModel.mUserDetailDB!!.observe(this, Observer { upd ->
            val apiResponse = mViewModel.getDepartmentDesignationList(upd.token, upd.user.empPartyACTBSr, type, "")
            apiResponse?.observe(this@AttendanceFilterActivity, Observer<ApiResponseModels.DepartmentDesignationResponse> { res ->
                if (!res.hasErrors) {
                    if (res.response.objLst != null && res.response.objLst.size > 0) {
                        // Only the type decides the target list; both types map each entry to its
                        // groupName and sr.
                        if (type == "1") {
                            mDesignationList.clear()
                            for (lst in res.response.objLst) {
                                mDesignationList.add(ApiResponseModels.CustomModel(lst.groupName, lst.sr, false))
                            }
                            initDesignationListView(mDesignationList)
                        } else {
                            mDepartmentList.clear()
                            for (lst in res.response.objLst) {
                                mDepartmentList.add(ApiResponseModels.CustomModel(lst.groupName, lst.sr, false))
                            }
                            initDepartmentListView(mDepartmentList)
                        }
                    }
                } else {
                    showToast(res.errors)
                }

                // Runs after success or error, so a failed designation request still loads
                // departments and statuses.
                if (type == "1")
                    getDepartmentDesignationList("2")
                else if (type == "2")
                    getAttendanceStatusList()
            })
        })
    }

    /**
     * Last step of the chain; it starts no further request.
     */
    internal fun getAttendanceStatusList() {
        mUDModel.mUserDetailDB!!.observe(this, Observer { upd ->
            val apiResponse = mViewModel.getAttendanceStatusList(upd.token, upd.user.empPartyACTBSr, "")
            apiResponse?.observe(this@AttendanceFilterActivity, Observer<ApiResponseModels.AttendanceStatusResponse> { res ->
                if (!res.hasErrors) {
                    if (res.response.objLst != null && res.response.objLst.size > 0) {
                        mStatusList.clear()
                        for (lst in res.response.objLst) {
                            // Status rows carry attandanceName as the label and erpID as the id
                            // sent back by applyFilters.
                            mStatusList.add(ApiResponseModels.CustomModel(lst.attandanceName, lst.erpID, false))
                        }
                        initStatusListView(mStatusList)
                    }
                } else {
                    showToast(res.errors)
                }
            })
        })
    }

    /**
     * Each call replaces the layout manager and adapter, so a later response rebuilds the view and
     * loses any selection made by hand.
     */
    fun initReportsToListView(mList: ArrayList<ApiResponseModels.CustomModel>) {
        findViewById<RecyclerView>(R.id.rvListReportsTo).layoutManager = LinearLayoutManager(this)
        mReportsToAdapter = FiltersListItemAdapter(mList) {}
        findViewById<RecyclerView>(R.id.rvListReportsTo).adapter = mReportsToAdapter
        // Restores the selection from the id received in the Intent; this runs only for a
        // non-empty list.
        if (mList.size > 0) mReportsToAdapter.selectedPos(mReportsTo)
    }

    fun initReportToImmediateListView(mList: ArrayList<ApiResponseModels.CustomModel>) {
        findViewById<RecyclerView>(R.id.rvListReportsToImmediate).layoutManager = LinearLayoutManager(this)
        mReportsToImmediateAdapter = FiltersListItemAdapter(mList) {}
        findViewById<RecyclerView>(R.id.rvListReportsToImmediate).adapter = mReportsToImmediateAdapter
        // Same pattern as the reports-to list, using the separate immediate list and the incoming
        // mReportsToImmediate id.
        if (mList.size > 0) mReportsToImmediateAdapter.selectedPos(mReportsToImmediate)
    }

    fun initStatusListView(mList: ArrayList<ApiResponseModels.CustomModel>) {
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListStatus).layoutManager = LinearLayoutManager(this)
        mStatusAdapter = FiltersListItemAdapter(mList) {}
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListStatus).adapter = mStatusAdapter
        // Pre-selects the status passed in by the caller.
        if (mList.size > 0) mStatusAdapter.selectedPos(mStatus)
    }

    fun initDepartmentListView(mList: ArrayList<ApiResponseModels.CustomModel>) {
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDepartment).layoutManager = LinearLayoutManager(this)
        mDepartmentAdapter = FiltersListItemAdapter(mList) {}
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDepartment).adapter = mDepartmentAdapter
        // Pre-selects the department passed in by the caller.
        if (mList.size > 0) mDepartmentAdapter.selectedPos(mDepartment)
    }

    fun initDesignationListView(mList: ArrayList<ApiResponseModels.CustomModel>) {
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDesignation).layoutManager = LinearLayoutManager(this)
        mDesignationAdapter = FiltersListItemAdapter(mList) {}
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDesignation).adapter = mDesignationAdapter
        // Pre-selects the designation passed in by the caller.
        if (mList.size > 0) mDesignationAdapter.selectedPos(mDesignation)
    }

    /**
     * Each click handler passes its own tab label and panel first: changeTextView highlights the
     * first label and changeVisibleGone shows only the first panel. This one maps textView1 to the
     * name field.
     */
    fun clickSearchCustomer(view: View) {
        changeTextView(this, findViewById<TextView>(R.id.textView1), findViewById<TextView>(R.id.textView2),
            findViewById<TextView>(R.id.textView3), findViewById<TextView>(R.id.textView4), findViewById<TextView>(R.id.textView5),
            findViewById<TextView>(R.id.textView6))

        changeVisibleGone(findViewById<AppCompatEditText>(R.id.edtEmployeeName), findViewById<LinearLayout>(R.id.lytReportsTo),
            findViewById<LinearLayout>(R.id.lytReportsToImmediate), findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListStatus),
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDepartment), findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDesignation))
    }

    /**
     * Shows textView2 with the reports-to panel.
     */
    fun clickSelectReportTo(view: View) {
        changeTextView(this, findViewById<TextView>(R.id.textView2), findViewById<TextView>(R.id.textView1),
            findViewById<TextView>(R.id.textView3), findViewById<TextView>(R.id.textView4), findViewById<TextView>(R.id.textView5),
            findViewById<TextView>(R.id.textView6))

        changeVisibleGone(findViewById<LinearLayout>(R.id.lytReportsTo), findViewById<AppCompatEditText>(R.id.edtEmployeeName),
            findViewById<LinearLayout>(R.id.lytReportsToImmediate), findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListStatus),
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDepartment), findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDesignation))
    }

    /**
     * Shows textView3 with the immediate reports-to panel.
     */
    fun clickSelectReportImmediate(view: View) {
        changeTextView(this, findViewById<TextView>(R.id.textView3), findViewById<TextView>(R.id.textView2),
            findViewById<TextView>(R.id.textView1), findViewById<TextView>(R.id.textView4), findViewById<TextView>(R.id.textView5),
            findViewById<TextView>(R.id.textView6))

        changeVisibleGone(findViewById<LinearLayout>(R.id.lytReportsToImmediate), findViewById<LinearLayout>(R.id.lytReportsTo),
            findViewById<AppCompatEditText>(R.id.edtEmployeeName), findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListStatus),
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDepartment), findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDesignation))
    }

    /**
     * Shows textView4 with the status list.
     */
    fun clickSelectStatus(view: View) {
        changeTextView(this, findViewById<TextView>(R.id.textView4), findViewById<TextView>(R.id.textView3),
            findViewById<TextView>(R.id.textView2), findViewById<TextView>(R.id.textView1), findViewById<TextView>(R.id.textView5),
            findViewById<TextView>(R.id.textView6))

        changeVisibleGone(findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListStatus), findViewById<LinearLayout>(R.id.lytReportsToImmediate),
            findViewById<LinearLayout>(R.id.lytReportsTo), findViewById<AppCompatEditText>(R.id.edtEmployeeName),
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDepartment), findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDesignation))
    }

    /**
     * Shows textView5 with the department list.
     */
    fun clickSelectDepartment(view: View) {
        changeTextView(this, findViewById<TextView>(R.id.textView5), findViewById<TextView>(R.id.textView4),
            findViewById<TextView>(R.id.textView3), findViewById<TextView>(R.id.textView2), findViewById<TextView>(R.id.textView1),
            findViewById<TextView>(R.id.textView6))

        changeVisibleGone(findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDepartment), findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListStatus),
            findViewById<LinearLayout>(R.id.lytReportsToImmediate), findViewById<LinearLayout>(R.id.lytReportsTo), findViewById<AppCompatEditText>(R.id.edtEmployeeName),
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDesignation))
    }

    /**
     * Shows textView6 with the designation list.
     */
    fun clickSelectDesignation(view: View) {
        changeTextView(this, findViewById<TextView>(R.id.textView6), findViewById<TextView>(R.id.textView5),
            findViewById<TextView>(R.id.textView4), findViewById<TextView>(R.id.textView3), findViewById<TextView>(R.id.textView2),
            findViewById<TextView>(R.id.textView1))

        changeVisibleGone(findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDesignation), findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListDepartment),
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvListStatus), findViewById<LinearLayout>(R.id.lytReportsToImmediate),
            findViewById<LinearLayout>(R.id.lytReportsTo), findViewById<AppCompatEditText>(R.id.edtEmployeeName))
    }

    /**
     * Finishes without calling setResult, so none of these filter extras reach the caller.
     */
    fun cancelFilter(view: View) {
        finish()
    }

    /**
     * Builds the result Intent. Each list key gets the itemId of the selected row, or "0" when the
     * adapter was never built or selectedPos is -1. For example, status selectedPos 2 sends
     * mStatusList[2].itemId.
     */
    fun applyFilters(view: View) {
        val intent = Intent()
        intent.putExtra("Status", "done")

        // The name is trimmed, so input made only of spaces is returned as an empty string.
        var value = findViewById<AppCompatEditText>(R.id.edtEmployeeName).text.toString()
        intent.putExtra("mEmployeeName", value.trim())

        if (::mReportsToAdapter.isInitialized) {
            // selectedPos indexes into the same list the adapter was built from, which keeps the
            // lookup aligned with what the user tapped.
            if (mReportsToAdapter.selectedPos != -1)
                intent.putExtra("mReportsTo", mReportsToList[mReportsToAdapter.selectedPos].itemId)
            else intent.putExtra("mReportsTo", "0")
        } else intent.putExtra("mReportsTo", "0")

        if (::mReportsToImmediateAdapter.isInitialized) {
            if (mReportsToImmediateAdapter.selectedPos != -1)
                intent.putExtra("mReportsToImmediate", mReportsToImmediateList[mReportsToImmediateAdapter.selectedPos].itemId)
            else intent.putExtra("mReportsToImmediate", "0")
        } else intent.putExtra("mReportsToImmediate", "0")

        if (::mStatusAdapter.isInitialized) {
            if (mStatusAdapter.selectedPos != -1)
                intent.putExtra("mStatus", mStatusList[mStatusAdapter.selectedPos].itemId)
            else intent.putExtra("mStatus", "0")
        } else intent.putExtra("mStatus", "0")

        if (::mDepartmentAdapter.isInitialized) {
            if (mDepartmentAdapter.selectedPos != -1)
                intent.putExtra("mDepartment", mDepartmentList[mDepartmentAdapter.selectedPos].itemId)
            else intent.putExtra("mDepartment", "0")
        } else intent.putExtra("mDepartment", "0")

        if (::mDesignationAdapter.isInitialized) {
            if (mDesignationAdapter.selectedPos != -1)
                intent.putExtra("mDesignation", mDesignationList[mDesignationAdapter.selectedPos].itemId)
            else intent.putExtra("mDesignation", "0")
        } else intent.putExtra("mDesignation", "0")

        // The caller receives result code 104 along with the "Status" extra set to "done".
        setResult(104, intent)
        finish()
    }

    /**
     * The first TextView is drawn blue on white and the other five black on colorWhiteGray2, so
     * argument order decides which tab looks active.
     */
    fun changeTextView(context: Context, textView1: TextView, textView2: TextView, textView3: TextView, textView4: TextView, textView5: TextView, textView6: TextView) {
        textView1.setTextColor(context.resources.getColor(R.color.colorBlue))
        textView1.setBackgroundColor(context.resources.getColor(R.color.colorWhite))
        textView2.setTextColor(context.resources.getColor(R.color.colorBlack))
        textView2.setBackgroundColor(context.resources.getColor(R.color.colorWhiteGray2))
        textView3.setTextColor(context.resources.getColor(R.color.colorBlack))
        textView3.setBackgroundColor(context.resources.getColor(R.color.colorWhiteGray2))
        textView4.setTextColor(context.resources.getColor(R.color.colorBlack))
        textView4.setBackgroundColor(context.resources.getColor(R.color.colorWhiteGray2))
        textView5.setTextColor(context.resources.getColor(R.color.colorBlack))
        textView5.setBackgroundColor(context.resources.getColor(R.color.colorWhiteGray2))
        textView6.setTextColor(context.resources.getColor(R.color.colorBlack))
        textView6.setBackgroundColor(context.resources.getColor(R.color.colorWhiteGray2))
    }

    /**
     * Makes view1 visible and hides the other five with GONE, so they take no space. Only one
     * panel shows at a time.
     */
    fun changeVisibleGone(view1: View, view2: View, view3: View, view4: View, view5: View, view6: View) {
        view1.visibility = View.VISIBLE
        view2.visibility = View.GONE
        view3.visibility = View.GONE
        view4.visibility = View.GONE
        view5.visibility = View.GONE
        view6.visibility = View.GONE
    }
}
