/*
 * Shows the ledger statement for one leave type over a chosen date range, either for the signed-in
 * user or for an employee whose details the caller passes in. onCreate reads the caller's extras,
 * fills the profile header, sets the range to the current calendar year and loads the ledger. Each
 * range control writes mFromDT and mToDT, updates the date label and calls getLeaveBalance. That
 * method waits for the stored user record to get a token, requests the ledger rows, and then
 * rebuilds the totals and the list.
 */
package com.belrara.plus.Views.Activities.Leave

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tallalia.Adapter.FYListAdapter
import com.tallalia.Adapter.LeaveBalanceStatementAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.MonthYearPickerDialogMax
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.LeaveViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

import java.util.Calendar

class LeaveBalanceStatementActivity : BaseActivity() {
    lateinit var mViewModel: LeaveViewModel
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mObjDB: AsSqlLite
    /**
     * Start and end of the range sent with every ledger request, as dd-MMM-yyyy text; both must be
     * set before getLeaveBalance runs, because it reads them when the user record emits.
     */
    var mFromDT: String = ""
    var mToDT: String = ""
    /**
     * Holds the year text from onCreate and is later replaced by the year dialog's label; the
     * ledger request never reads it.
     */
    var mMonthYear: String = ""

    /**
     * Comes from the intent's type. "My" fills the header from the stored user record, and any
     * other value uses the employee extras below.
     */
    var mType: String = ""
    var mEmpPartyACTBSr: String = ""
    var mEmpName: String = ""
    var mGroup: String = ""

    /**
     * Lazily refers to this activity and serves as the Context for the view models, the database
     * and the preferences.
     */
    val mContext by lazy{this@LeaveBalanceStatementActivity}
    /**
     * The leave type row passed by the caller. Its attandanceStatusTBSr picks the ledger, and its
     * attandanceStatusName becomes the page title.
     */
    lateinit var mModel: ApiResponseModels.LeaveBalanceResponse.Response.ObjLst
    lateinit var mLeaveBalStat: LeaveBalanceStatementAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_balance_stat)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        // Both view models come straight from the factory, so each onCreate gets new instances;
        // init is called on each before any other use here.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mUDModel.init(mContext)
        mObjDB = AsSqlLite(mContext)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(LeaveViewModel::class.java)
        mViewModel.init(mContext)

        // app version
        val txtAppVersion = findViewById<AppCompatTextView>(R.id.txtAppVersion)
        // The version shows in txtRightView and not in txtAppVersion.
        txtAppVersion.visibility = View.GONE
        findViewById<TextView>(R.id.txtRightView).text = "v ${Utils.getAppVersionName(mContext)}"

        intent.let {
            mType = it.type.toString()
            // The three string extras are asserted with !!, so each one is required. The mModel
            // cast also fails when that extra is absent.
            mEmpPartyACTBSr = it.getStringExtra("mEmpPartyACTBSr")!!
            mEmpName = it.getStringExtra("mEmpName")!!
            mGroup = it.getStringExtra("mGroup")!!
            mModel = it.getSerializableExtra("mModel") as ApiResponseModels.LeaveBalanceResponse.Response.ObjLst
        }
        when(this.mType){
            "My" -> {
                bindUserDetails()
            }
            else -> {
                bindEmpDetails()
            }
        }
        // The default range is the whole current year: a year text yyyy gives 01-Jan-yyyy to
        // 31-Dec-yyyy.
        mMonthYear = Utils.getCurrentDate("yyyy")
        mFromDT = "01-Jan-$mMonthYear"
        mToDT =  "31-Dec-$mMonthYear"
        findViewById<TextView>(R.id.txtDashboardDate).text = "Year ${this.mMonthYear}"
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "${mModel.attandanceStatusName}"
        getLeaveBalance()
    }

    /**
     * Each call adds an observer on the stored user record. When it emits, its token requests the
     * ledger for mModel's leave type and the current range, with mEmpPartyACTBSr passed in both
     * employee slots. hasErrors, or a null response body, leads to a toast of response.errors.
     */
    private fun getLeaveBalance() {
        mUDModel.mUserDetailDB!!.observe(this, { user->
            mViewModel.getLeaveLedgerList(user.token,mModel.attandanceStatusTBSr,mEmpPartyACTBSr,mEmpPartyACTBSr,mFromDT,mToDT,true)?.observe(this,{ response->
                when (response.hasErrors) {
                    true -> {
                        showToast(response.errors)
                    }
                    else -> {
                        // Even with no errors flagged, a null body still shows the errors field as
                        // a toast.
                        when(response.response){
                            null->{
                                showToast(response.errors)
                            }else->{
                            // The totals and rows are replaced when the list is non-empty. An
                            // empty result clears the header and list.
                            if (response.response.objLst!= null && response.response.objLst!!.size > 0){
                                findViewById<TextView>(R.id.txtHeaderIn).text = "${response.response.strTotalIn}"
                                findViewById<TextView>(R.id.txtHeaderOut).text = "${response.response.strTotalOut}"
                                findViewById<TextView>(R.id.txtHeaderBalance).text = "${response.response.strTotalBal}"
                                setLeaveStatAdapter(response.response.objLst!!)
                            } else {
                                findViewById<TextView>(R.id.txtHeaderIn).text = ""
                                findViewById<TextView>(R.id.txtHeaderOut).text = ""
                                findViewById<TextView>(R.id.txtHeaderBalance).text = ""
                                setLeaveStatAdapter(ArrayList())
                            }
                        }
                        }
                    }
                }
            })
        })
    }

    /**
     * The header uses the caller's name, id and group, and the phone line is cleared. The picture
     * is the stored preference picture when it is not blank, or the placeholder otherwise.
     */
    private fun bindEmpDetails() {
        findViewById<TextView>(R.id.txtUserName).text = "$mEmpName ($mEmpPartyACTBSr)"
        findViewById<TextView>(R.id.txtUserPosition).text = "$mGroup"
        findViewById<TextView>(R.id.txtUserNum).text = ""
        if (!AppPreference.getProfilePic(mContext).isBlank()){
            Glide.with(this)
                .load(AppPreference.getProfilePic(mContext))
                .circleCrop()
                .into(findViewById<ImageView>(R.id.imgProfilePic))
        }else{
            Glide.with(this)
                .load(R.drawable.ic_user_dummy)
                .circleCrop()
                .into(findViewById<ImageView>(R.id.imgProfilePic))
        }
    }

    /**
     * Refills the header each time the user record emits. The phone line is only set when mobile
     * is non-null, so a null mobile leaves the previous text in place.
     */
    private fun bindUserDetails() {
        mUDModel.mUserDetailDB!!.observe(this, { user->
            findViewById<TextView>(R.id.txtUserName).text = "${user.user.userName} (${user.user.empPartyACTBSr})"
            findViewById<TextView>(R.id.txtUserPosition).text = "${user.user.empGroupName}"
            if (user.user.mobile!= null){
                findViewById<TextView>(R.id.txtUserNum).text = "+${user.user.countryCode} - ${user.user.mobile}"
            }

            // The picture is chosen in order: the preference picture, then the user's own
            // profilePic, then the placeholder drawable.
            if (!AppPreference.getProfilePic(this).isBlank()){
                Glide.with(this)
                    .load(AppPreference.getProfilePic(this))
                    .circleCrop()
                    .into(findViewById<ImageView>(R.id.imgProfilePic))
            }else if (user.user.profilePic.isNotBlank() && user.user.profilePic!= null && user.user.profilePic != "null"){
                Glide.with(this)
                    .load(user.user.profilePic)
                    .circleCrop()
                    .into(findViewById<ImageView>(R.id.imgProfilePic))
            }else{
                Glide.with(this)
                    .load(R.drawable.ic_user_dummy)
                    .circleCrop()
                    .into(findViewById<ImageView>(R.id.imgProfilePic))
            }

        })
    }

    /**
     * Opens the year list dialog.
     */
    fun clickChangeMonth(view: View) {
        openDialogFY()
    }

    private fun openDialogFY() {
        val dialog: Dialog = Utils.MyCustomDialog(this, R.layout.dialog_financial_year_list)
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        // The list comes from Utils.getLastFiveLeaveYear(). The click callback calls that function
        // again and indexes by position, so it relies on every call returning the same entries in
        // the same order. The chosen entry's fromDt and toDt become the range, and its fy becomes
        // the label.
        val adapter: FYListAdapter =
            FYListAdapter(Utils.getLastFiveLeaveYear()) { position: Int ->
                dialog.dismiss()
                mFromDT = Utils.getLastFiveLeaveYear()[position].fromDt
                mToDT = Utils.getLastFiveLeaveYear()[position].toDt
                getLeaveBalance()
                findViewById<TextView>(R.id.txtDashboardDate).text = Utils.getLastFiveLeaveYear()[position].fy
                mMonthYear = findViewById<TextView>(R.id.txtDashboardDate).text.toString()
            }
        // apply returns the RecyclerView, so the adapter is set on it after the layout manager.
        dialog.findViewById<RecyclerView>(R.id.rvFYList).apply {
            layoutManager = LinearLayoutManager(dialog.context)
        }.adapter = adapter
        dialog.findViewById<TextView>(R.id.txtHeadingDialog).text = "Year"

    }

    override fun onResume() {
        super.onResume()
    }

    fun clickOpenDateFilter(view: View) {
        // Toggles the range panel. GONE becomes VISIBLE, and VISIBLE or INVISIBLE becomes GONE.
        when(findViewById<LinearLayout>(R.id.lytTouchToHide).visibility){
            View.GONE -> {
                findViewById<LinearLayout>(R.id.lytTouchToHide).visibility = View.VISIBLE
            }
            else -> {
                findViewById<LinearLayout>(R.id.lytTouchToHide).visibility = View.GONE
            }
        }
    }



    /**
     * Sets the same date at both ends of the range, and labels it "Today" with no date, unlike the
     * labels from setRange.
     */
    fun clickToDay1(v: View) {
        findViewById<LinearLayout>(R.id.lytTouchToHide).visibility = View.GONE
        mFromDT = Utils.getCurrentDate("dd-MMM-yyyy")
        mToDT = Utils.getCurrentDate("dd-MMM-yyyy")
        findViewById<TextView>(R.id.txtDashboardDate).text = "Today"
        getLeaveBalance()
    }

    fun clickWTD(v: View) {
        // The range runs from the first date of this week to today.
        setRange("WTD", Utils.getFirstDateOfWeek("dd-MMM-yyyy"), Utils.getCurrentDate("dd-MMM-yyyy"))
    }

    fun clickMTD(v: View) {
        // The range runs from the first of this month to today.
        setRange("MTD", Utils.getFirstDateOfMonth("dd-MMM-yyyy"), Utils.getCurrentDate("dd-MMM-yyyy"))
    }

    // This screen's year runs January to December, as the year filter reads it.
    fun clickYTD(v: View) {
        setRange("YTD", "01-Jan-" + Utils.getCurrentDate("yyyy"), Utils.getCurrentDate("dd-MMM-yyyy"))
    }

    // One day, picked up to today.
    fun clickCustom(v: View) {
        findViewById<LinearLayout>(R.id.lytTouchToHide).visibility = View.GONE
        val mCalendar = Calendar.getInstance()
        // The picker opens on today.
        DatePickerDialog(this, { _, year, monthOfYear, dayOfMonth ->
            mCalendar.set(year, monthOfYear, dayOfMonth)
            val mDate = Utils.convertDateFormat("dd-MM-yyyy", "dd-MMM-yyyy", Utils.date_in_yyyy_MM_dd(mCalendar.time))
            setRange("Custom", mDate, mDate)
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).apply {
            // The maximum is read from mCalendar before any pick, so it is the moment the dialog
            // opened; the listener later overwrites the same calendar.
            datePicker.maxDate = mCalendar.timeInMillis
        }.show()
    }

    // The month picker gives the month counted 1 to 12; the range is that whole month.
    fun clickOneMonth(v: View) {
        findViewById<LinearLayout>(R.id.lytTouchToHide).visibility = View.GONE
        val mPickerDialog = MonthYearPickerDialogMax()
        mPickerDialog.setListener({ _, year, month, _ ->
            val mFrom = Utils.convertDateFormat("dd-MM-yyyy", "dd-MMM-yyyy", "01-$month-$year")
            // The end date comes from Utils.getLastDateOfMonth and is asserted with !!, so a null
            // result throws.
            setRange("1 Month", mFrom, Utils.getLastDateOfMonth(mFrom)!!)
        }, Calendar.getInstance().get(Calendar.YEAR), 2000, 1)
        mPickerDialog.show(supportFragmentManager, "MonthYearPickerDialog")
    }

    /**
     * Shared by the range buttons. It hides the panel, stores the range before reloading, and
     * builds the label. Equal ends give "Custom 05-Mar-yyyy". Different ends give, for example,
     * "MTD 01-Mar-yyyy to 15-Mar-yyyy".
     */
    private fun setRange(label: String, from: String, to: String) {
        findViewById<LinearLayout>(R.id.lytTouchToHide).visibility = View.GONE
        mFromDT = from
        mToDT = to
        findViewById<TextView>(R.id.txtDashboardDate).text = if (from == to) "$label $from" else "$label $from to $to"
        getLeaveBalance()
    }

    /*
    *
    * ***************************************set list data Adapter *****************************************************************
    * */

    internal fun setLeaveStatAdapter(
        mList: ArrayList<ApiResponseModels.LeaveBalanceLedgerResponse.Response.ObjLst>
    ) {
        // Every call sets a new layout manager and a new adapter, so the old rows are dropped
        // rather than merged. mLeaveBalStat keeps only the latest adapter, and its item callback
        // does nothing.
        findViewById<RecyclerView>(R.id.rvLeavesBalStat).layoutManager = LinearLayoutManager(this)
        mLeaveBalStat =
            LeaveBalanceStatementAdapter(mList) {

            }
        findViewById<RecyclerView>(R.id.rvLeavesBalStat).adapter = mLeaveBalStat
    }
}
