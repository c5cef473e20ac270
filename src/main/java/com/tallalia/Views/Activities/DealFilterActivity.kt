/*
 * Lets the user edit the deal list filters and hands them back to the calling screen as a result.
 * onCreate reads the current filters from intent extras and shows them, then observes the stored
 * user record and uses its id and token to load lead sources, then employees, and, in parallel,
 * deal stages, each into a checkbox or stage list. The header click handlers switch which input
 * panel is visible, and the date handlers open pickers that write into the date labels.
 * applyFilters reads the text fields and the adapters' selections, falls back to the incoming
 * values for any list that never loaded, and returns everything with result code 104.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.Adapter.CheckBoxFiltersAdapter
import com.tallalia.Adapter.FilterStagesListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.CustomModel
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.DealFilterViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_deal_filter.*

class DealFilterActivity : BaseActivity() {

    // Created only when its API call returns a non-empty list, so every use elsewhere is guarded
    // by an isInitialized check.
    lateinit var mViewModel: DealFilterViewModel
    lateinit var mDealStageAdapter: FilterStagesListAdapter
    lateinit var mEmployeeAdapter: CheckBoxFiltersAdapter
    lateinit var mLeadSourceAdapter: CheckBoxFiltersAdapter

    // Rebuilt on each successful response: label first, server id second, unchecked.
    var mLeadSourceList = ArrayList<ApiResponseModels.CustomModel>()
    var mEmployeeList = ArrayList<ApiResponseModels.CustomModel>()
    // Kept in the same order as the list given to mDealStageAdapter, so the adapter's selected
    // index can be looked up here in applyFilters.
    var mStageList = ArrayList<ApiResponseModels.CustomModelFour>()

    // Filter values received from the caller. An empty name or party account means none was set;
    // the date fields use "01 Jan 0001" instead.
    var mDealStageId = ""
    var mCustomerName = ""
    var mPartyAc = ""
    var mToCreateDate = ""
    var mFromCreateDate = ""
    var mFromClosureDate = ""
    var mToClosureDate = ""
    var mLeadSourceId = ""
    var mEmployeeId = ""
    // "1" drops the stage rated "5" from the stage list, and "3" hides the deal stage header
    // textView9.
    var dealTBType = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deal_filter)


        // Every one of these ten extras must be present: a missing one is null, and the !! throws
        // NullPointerException before the screen is shown.
        dealTBType = intent.getStringExtra("dealTBType")!!
        mDealStageId = intent.getStringExtra("mDealStageId")!!
        mCustomerName = intent.getStringExtra("mCustomerName")!!
        mPartyAc = intent.getStringExtra("mPartyAc")!!
        mToCreateDate = intent.getStringExtra("mToCreateDate")!!
        mFromCreateDate = intent.getStringExtra("mFromCreateDate")!!
        mFromClosureDate = intent.getStringExtra("mFromClosureDate")!!
        mToClosureDate = intent.getStringExtra("mToClosureDate")!!
        mLeadSourceId = intent.getStringExtra("mLeadSourceId")!!
        mEmployeeId = intent.getStringExtra("mEmployeeId")!!

        if (dealTBType.equals("3", true)) {
            textView9.visibility = View.GONE
        } else {
            textView9.visibility = View.VISIBLE
        }

        // Reset before bindPreviousData so the stage list starts empty until the stage request
        // returns.
        mStageList = ArrayList()
        bindPreviousData()

        mViewModel = ViewModelProviders.of(this).get(DealFilterViewModel::class.java)
        mViewModel!!.init(this)

        // Runs each time the stored user record emits, and starts a fresh lead source request with
        // that user's id and token.
        mViewModel!!.mUserDetailDB?.observe(this, Observer { users ->

            val mModel = mViewModel!!.initLeadSource("1", "100", users.user.userID, "", Utils.getToken(users.token))
            mModel?.observe(this, Observer { mLeadSource ->

                when (mLeadSource.hasErrors) {

                    false -> {

                        // A null or empty list leaves the previous list and adapter as they were.
                        // If this is the first response, mLeadSourceAdapter stays uninitialized
                        // and applyFilters returns the incoming mLeadSourceId.
                        if (mLeadSource.response.objLst != null && mLeadSource.response.objLst.size > 0) {

                            mLeadSourceList.clear()
                            for (i in 0 until mLeadSource.response.objLst.size) {

                                mLeadSourceList.add(CustomModel(mLeadSource.response.objLst[i].leadSource, mLeadSource.response.objLst[i].sr, false))
                            }

                            initLeadSourceListView(mLeadSourceList)

                        }
                    }

                    true -> {

                        showToast(mLeadSource.errors)
                    }
                }

                // Placed after the when, so the employee request starts once the lead sources
                // answer, whether or not that answer was an error.
                initEmpApi(users.user.userID, Utils.getToken(users.token))
            })
        })

        // A second observer on the same user record, so the stage request runs alongside the lead
        // source and employee chain rather than after it.
        mViewModel!!.mUserDetailDB?.observe(this, Observer { users ->

            val mModel = mViewModel!!.initCrmStages(users.user.userID, Utils.getToken(users.token), false)
            mModel?.observe(this, Observer { dealModel ->

                when(dealModel.hasErrors){

                    false ->{

                        if(dealModel.response.objStageLst!=null&&dealModel.response.objStageLst.size>0){

                            val mStage = ArrayList<ApiResponseModels.CustomModelFour>()

                            for (lstModel in dealModel.response.objStageLst) {

                                // The rating is turned into a string and passed through
                                // Utils.removeDotQty. The exact "5" comparison below depends on
                                // the form that call returns.
                                mStage.add(ApiResponseModels.CustomModelFour(lstModel.stageName, lstModel.sr, Utils.removeDotQty(lstModel.stageRating.toString()), false))
                            }

                            // Deal type "1" leaves out the stage rated "5"
                            if (dealTBType.equals("1", true)) {

                                // Only the first stage rated "5" is removed. For ratings "1", "3",
                                // "5", "5", removePos is 2 and three stages remain.
                                var removePos = -1
                                for (i in 0 until mStage.size) {

                                    if (mStage[i].stageRating.equals("5")) {

                                        removePos = i
                                        break
                                    }
                                }
                                if (removePos != -1) {
                                    mStage.removeAt(removePos)
                                }
                            }

                            // The same filtered items go to mStageList and to the adapter, in the
                            // same order, so an index chosen in the adapter points at the same
                            // stage here.
                            mStageList.clear()
                            mStageList.addAll(mStage)
                            initDealStageListView(mStage)
                        }
                    }

                    true ->{

                        showToast(dealModel.errors)
                    }
                }
            })
        })

        imgBack.setOnClickListener {

            finish()
        }


        txtPageTitle.text = "Filters"
        // The label texts set here must match, character for character, the placeholders that
        // applyFilters compares against; otherwise a cleared date would be sent as that text.
        // Lists whose adapter was never built keep their incoming ids.
        txtClearFilters.setOnClickListener {

            edtCustomer.setText("")
            edtPartyAc.setText("")
            txtFromCreateDate.text = "Select from create date"
            txtToCreateDate.text = "Select to create date"
            txtFromClosure.text = "Select from closure date"
            txtToClosure.text = "Select to closure date"

            if (::mEmployeeAdapter.isInitialized) {

                mEmployeeAdapter.clearList()
            }

            if (::mDealStageAdapter.isInitialized) {

                mDealStageAdapter.clearList()
            }

            if (::mLeadSourceAdapter.isInitialized) {

                mLeadSourceAdapter.clearList()
            }
        }



        edtEmpName.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Filters the employee list by the trimmed search text. Typing before the employee
            // list has loaded does nothing.
            override fun afterTextChanged(s: Editable) {

                if (::mEmployeeAdapter.isInitialized) {
                    mEmployeeAdapter.filter.filter(edtEmpName.text.toString().trim())
                }
            }
        })
    }

    fun initEmpApi(userID: String, token: String) {

        // Each call creates a new request and adds a new observer, so each lead source response
        // starts another employee request.
        val mEmployeeListModel = mViewModel!!.initEmployeeList("1", "100", userID, "", token)
        mEmployeeListModel?.observe(this, Observer { EmployeeListResponse ->

            AppLog.printLog(EmployeeListResponse)

            when (EmployeeListResponse.hasErrors) {

                false -> {

                    if (EmployeeListResponse.response.objLst != null && EmployeeListResponse.response.objLst.size > 0) {

                        mEmployeeList.clear()
                        for (i in 0 until EmployeeListResponse.response.objLst.size) {

                            // The label joins the user name and the login id with " - ", and the
                            // selection id is the userID.
                            mEmployeeList.add(CustomModel(EmployeeListResponse.response.objLst[i].userName + " - " + EmployeeListResponse.response.objLst[i].loginID, EmployeeListResponse.response.objLst[i].userID, false))
                        }

                        initEmpListView(mEmployeeList)
                    }
                }

                // Errors are not shown here, unlike the lead source and stage requests. The
                // employee list keeps whatever it held before.
                true -> {


                }
            }
        })
    }

    // Replaces the adapter on each response and gives it an empty click callback, so selections
    // are read only through selectedIds when the filters are applied.
    fun initLeadSourceListView(mList: ArrayList<CustomModel>) {

        rvListLeadSource.layoutManager = LinearLayoutManager(this)
        mLeadSourceAdapter = CheckBoxFiltersAdapter(mList) {
        }
        rvListLeadSource.adapter = mLeadSourceAdapter
        // Restores the caller's lead source selection from mLeadSourceId, but only when there are
        // items to mark.
        if (mList != null && mList.size > 0) {

            mLeadSourceAdapter.setSelectedItem(mLeadSourceId)
        }
    }

    private fun initEmpListView(mList: ArrayList<CustomModel>) {

        rvListEmployee.layoutManager = LinearLayoutManager(this)
        mEmployeeAdapter = CheckBoxFiltersAdapter(mList) {
        }
        rvListEmployee.adapter = mEmployeeAdapter

        if (mList != null && mList.size > 0) {

            mEmployeeAdapter.setSelectedItem(mEmployeeId)
        }
    }

    // Restores the incoming stage id through selectedPos(mDealStageId). applyFilters later reads
    // the adapter's selectedPos as an index into mStageList.
    fun initDealStageListView(mList: ArrayList<ApiResponseModels.CustomModelFour>) {

        rvListStages.layoutManager = LinearLayoutManager(this)
        mDealStageAdapter = FilterStagesListAdapter(mList) {
        }
        rvListStages.adapter = mDealStageAdapter

        if (mList != null && mList.size > 0) {

            mDealStageAdapter.selectedPos(mDealStageId)
        }
    }

    // Builds a fixed stage list with ids "0" to "5" and empty ratings. For type "1" it leaves out
    // "Won" (id "5"), matching the rating-5 removal applied to server stages.
    private fun getStageList(): ArrayList<ApiResponseModels.CustomModelFour> {

        val items: ArrayList<ApiResponseModels.CustomModelFour> = ArrayList()
        items.add(ApiResponseModels.CustomModelFour("Not Contacted", "0", "", false))
        items.add(ApiResponseModels.CustomModelFour("Contact Made", "1", "", false))
        items.add(ApiResponseModels.CustomModelFour("Meeting", "2", "", false))
        items.add(ApiResponseModels.CustomModelFour("Proposal", "3", "", false))
        items.add(ApiResponseModels.CustomModelFour("Expected Win", "4", "", false))
        if (!dealTBType.equals("1", true)) {
            items.add(ApiResponseModels.CustomModelFour("Won", "5", "", false))
        }


        return items
    }

    // "01 Jan 0001" stands for a date that was not set
    private fun bindPreviousData() {

        // Empty values and the date marker leave the layout's own text in place. For example,
        // mFromCreateDate "01 Jan 0001" keeps the placeholder, and applyFilters turns that
        // placeholder back into "01 Jan 0001", so unset dates stay unset.
        if (!(mCustomerName).equals("", true)) {

            edtCustomer.setText(mCustomerName)
        }

        if (!(mPartyAc).equals("", true)) {

            edtPartyAc.setText(mPartyAc)
        }

        if (!(mFromCreateDate).equals("01 Jan 0001", true)) {

            txtFromCreateDate.text = mFromCreateDate
        }

        if (!(mToCreateDate).equals("01 Jan 0001", true)) {

            txtToCreateDate.text = mToCreateDate
        }

        if (!(mFromClosureDate).equals("01 Jan 0001", true)) {

            txtFromClosure.text = mFromClosureDate
        }
        if (!(mToClosureDate).equals("01 Jan 0001", true)) {

            txtToClosure.text = mToClosureDate

        }
    }


    // Each header handler passes its own header first to Utils.changeTextView, followed by the
    // other eight, and its own panel first to Utils.changeVisibleGone, followed by the rest. The
    // search box edtEmpName is shown only for the employee section.
    fun clickSearchCustomer(view: View) {

        Utils.changeTextView(this, textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9)
        edtEmpName.visibility = View.GONE
        Utils.changeVisibleGone(edtCustomer, edtPartyAc, lytCreateDate, lytClosureDate, rvListLeadSource, rvListEmployee, rvListStages)
    }

    fun clickSearchPartyAc(view: View) {

        Utils.changeTextView(this, textView2, textView1, textView3, textView4, textView5, textView6, textView7, textView8, textView9)
        edtEmpName.visibility = View.GONE
        Utils.changeVisibleGone(edtPartyAc, edtCustomer, lytCreateDate, lytClosureDate, rvListLeadSource, rvListEmployee, rvListStages)
    }

    fun clickSelectLeadSource(view: View) {

        Utils.changeTextView(this, textView3, textView2, textView1, textView4, textView5, textView6, textView7, textView8, textView9)
        edtEmpName.visibility = View.GONE
        Utils.changeVisibleGone(rvListLeadSource, rvListEmployee, edtPartyAc, edtCustomer, lytCreateDate, lytClosureDate, rvListStages)
    }

    fun clickSelectEmployee(view: View) {

        Utils.changeTextView(this, textView4, textView3, textView2, textView1, textView5, textView6, textView7, textView8, textView9)
        edtEmpName.visibility = View.VISIBLE

        Utils.changeVisibleGone(rvListEmployee, rvListLeadSource, edtPartyAc, edtCustomer, lytCreateDate, lytClosureDate, rvListStages)
    }

    // The "from" and "to" create-date headers show the same panel, lytCreateDate. The closure-date
    // pair below likewise share lytClosureDate.
    fun clickFromCreateDate(view: View) {

        Utils.changeTextView(this, textView5, textView4, textView3, textView2, textView1, textView6, textView7, textView8, textView9)
        edtEmpName.visibility = View.GONE

        Utils.changeVisibleGone(lytCreateDate, rvListEmployee, rvListLeadSource, edtPartyAc, edtCustomer, lytClosureDate, rvListStages)
    }

    fun clickToCreateDate(view: View) {

        Utils.changeTextView(this, textView6, textView5, textView4, textView3, textView2, textView1, textView7, textView8, textView9)
        edtEmpName.visibility = View.GONE

        Utils.changeVisibleGone(lytCreateDate, rvListEmployee, rvListLeadSource, edtPartyAc, edtCustomer, lytClosureDate, rvListStages)
    }

    fun clickFromClosureDate(view: View) {

        Utils.changeTextView(this, textView7, textView5, textView4, textView3, textView2, textView1, textView6, textView8, textView9)
        edtEmpName.visibility = View.GONE

        Utils.changeVisibleGone(lytClosureDate, lytCreateDate, rvListEmployee, rvListLeadSource, edtPartyAc, edtCustomer, rvListStages)
    }

    fun clickToClosureDate(view: View) {

        Utils.changeTextView(this, textView8, textView7, textView5, textView4, textView3, textView2, textView1, textView6, textView9)
        edtEmpName.visibility = View.GONE

        Utils.changeVisibleGone(lytClosureDate, lytCreateDate, rvListEmployee, rvListLeadSource, edtPartyAc, edtCustomer, rvListStages)
    }

    // The header order differs from the other handlers, but it passes the same nine headers and
    // the same seven panels, with the stage header and stage list first.
    fun clickDealStage(view: View) {

        Utils.changeTextView(this, textView9, textView8, textView6, textView5, textView4, textView3, textView2, textView1, textView7)
        edtEmpName.visibility = View.GONE
        Utils.changeVisibleGone(rvListStages, lytCreateDate, lytClosureDate, rvListEmployee, rvListLeadSource, edtPartyAc, edtCustomer)
    }

    // The picked date is written into the label with the "dd MMM yyyy" pattern, the same shape as
    // the "01 Jan 0001" marker. The label text is exactly what applyFilters sends back.
    fun calToCreateDate(view: View) {

        Utils.getDatePickerWithoutMax(this, "dd-MM-yyyy", "dd MMM yyyy", txtToCreateDate)
    }

    fun calFromClosure(view: View) {

        Utils.getDatePickerWithoutMax(this, "dd-MM-yyyy", "dd MMM yyyy", txtFromClosure)
    }

    fun calToClosure(view: View) {

        Utils.getDatePickerWithoutMax(this, "dd-MM-yyyy", "dd MMM yyyy", txtToClosure)
    }

    fun calFromCreateDate(view: View) {

        Utils.getDatePickerWithoutMax(this, "dd-MM-yyyy", "dd MMM yyyy", txtFromCreateDate)
    }

    // Finishes without calling setResult, so the caller gets the default cancelled result and no
    // filter extras.
    fun cancelFilter(view: View) {

        finish()
    }

    fun applyFilters(view: View) {

        var mSelectedEmpList = if (::mEmployeeAdapter.isInitialized) mEmployeeAdapter.selectedIds else ""
        val intent = Intent()
        intent.putExtra("mCustomerName", edtCustomer.text.toString())
        intent.putExtra("mPartyAc", edtPartyAc.text.toString())

        // A label still showing its placeholder means no date was picked, so the "01 Jan 0001"
        // marker is sent in its place.
        if (!txtFromCreateDate.text.toString().equals("Select from create date", true)) {
            intent.putExtra("mFromCreateDate", txtFromCreateDate.text.toString())
        } else {

            intent.putExtra("mFromCreateDate", "01 Jan 0001")
        }

        if (!txtToCreateDate.text.toString().equals("Select to create date", true)) {
            intent.putExtra("mToCreateDate", txtToCreateDate.text.toString())
        } else {

            intent.putExtra("mToCreateDate", "01 Jan 0001")
        }

        if (!txtFromClosure.text.toString().equals("Select from closure date", true)) {
            intent.putExtra("mFromClosureDate", txtFromClosure.text.toString())
        } else {

            intent.putExtra("mFromClosureDate", "01 Jan 0001")
        }

        if (!txtToClosure.text.toString().equals("Select to closure date", true)) {
            intent.putExtra("mToClosureDate", txtToClosure.text.toString())
        } else {

            intent.putExtra("mToClosureDate", "01 Jan 0001")
        }

        intent.putExtra(mFromCreateDate, edtPartyAc.text.toString())

        // Three cases: the list never loaded, so the incoming id is passed back unchanged; the
        // list loaded with nothing checked, so "" is sent; otherwise the adapter's selectedIds are
        // sent.
        if (::mLeadSourceAdapter.isInitialized) {

            if (!mLeadSourceAdapter.selectedIds.equals("", true)) {

                intent.putExtra("mLeadSourceId", mLeadSourceAdapter.selectedIds)
            } else {

                intent.putExtra("mLeadSourceId", "")
            }
        } else {
            intent.putExtra("mLeadSourceId", mLeadSourceId)
        }

        if (::mDealStageAdapter.isInitialized) {

            // -1 means no stage is selected and is sent as "-1". Any other value indexes
            // mStageList, which shares the adapter's order, so the stage's itemId is returned.
            if (mDealStageAdapter.selectedPos != -1) {

                AppLog.printLog("IDDDDDD", mStageList.get(mDealStageAdapter.selectedPos).itemId)
                intent.putExtra("mDealStageId", mStageList.get(mDealStageAdapter.selectedPos).itemId)
            } else {

                intent.putExtra("mDealStageId", "-1")
            }
        } else {
            intent.putExtra("mDealStageId", mDealStageId)
        }

        if (::mEmployeeAdapter.isInitialized) {

            if (!mEmployeeAdapter.selectedIds.equals("", true)) {

                intent.putExtra("mEmployeeId", mEmployeeAdapter.selectedIds)
            } else {

                intent.putExtra("mEmployeeId", "")
            }
        } else {
            intent.putExtra("mEmployeeId", mEmployeeId)
        }

        // The caller receives the filters with result code 104 and "Status" set to "done".
        intent.putExtra("Status", "done")
        setResult(104, intent)
        finish()
    }


    override fun onBackPressed() {

        // The first back press with search text closes the keyboard, empties the search and shows
        // the full employee list. Only a press with blank text leaves the screen, so text of only
        // spaces counts as blank and exits without clearing.
        if(!edtEmpName.text.toString().isBlank()){

            hideKeyboard()
            edtEmpName.setText("")
            if (::mEmployeeAdapter.isInitialized) {
                mEmployeeAdapter.filter.filter("")
            }
        }
        else{

            super.onBackPressed()
        }
    }
}
