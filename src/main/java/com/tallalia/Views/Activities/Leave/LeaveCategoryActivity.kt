/*
 * Shows a leave dashboard with applied, approved and unapproved counts for either a financial year
 * (intent type "My") or a single month, and opens the list, apply and balance screens from it.
 * onCreate reads the mode from the intent type and sets the starting period label and mMonthYear,
 * then calls bindUserDetails. bindUserDetails observes the stored user to work out mAccessRight
 * and fill the header, then calls getLeaveCount. A new period comes from openDialogFY (financial
 * year) or onDateSet (month picker), and each one stores the range and calls getLeaveCount again.
 * mCountCall tags each getLeaveCount call so that only the newest user observer requests counts.
 */
package com.tallalia.Views.Activities.Leave

import android.app.DatePickerDialog
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belrara.plus.Views.Activities.Leave.LeaveBalanceActivity
import com.bumptech.glide.Glide
import com.tallalia.Adapter.FYListAdapter
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.MonthYearPickerDialogMax
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.LeaveViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticCardView
import com.skydoves.elasticviews.ElasticImageView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Implements OnDateSetListener so that MonthYearPickerDialogMax, which is given this activity
 * through setListener, can call back into onDateSet.
 */
class LeaveCategoryActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {
    lateinit var mSqLite: AsSqlLite
    lateinit var mViewModel: LeaveViewModel
    lateinit var mUDModel: UserDetailViewModel

    /**
     * Filled from intent.type in onCreate; the value "My" selects financial-year mode in every
     * branch of this class.
     */
    var mType = ""
    /**
     * In month mode this holds "MMM-yyyy" (e.g. "Mar-2023"), which getLeaveCount turns into
     * "01-Mar-2023"; in financial-year mode it holds the shown label such as "FY 24-25". The list
     * screens receive it as the "mDate" extra.
     */
    var mMonthYear = ""
    /**
     * Sent with every count request; it stays "3" when no branch in bindUserDetails assigns it.
     */
    var mAccessRight = "3"
    /**
     * Read from column 5 of the module-right cursor; it decides which page flag must be "true"
     * before mAccessRight changes.
     */
    var mAccessLevel=""
    /**
     * Set only when a year is picked in openDialogFY and empty until then; onActivityResult checks
     * this to choose between the picked range and the default one.
     */
    var mFromDT = ""
    var mToDT = ""
    /**
     * Raised by one on each getLeaveCount call; each observer compares its own captured value with
     * it.
     */
    var mCountCall = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_category)

        mSqLite=AsSqlLite(this)
        mUDModel=ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(LeaveViewModel::class.java)
        // The view model must be initialised before getLeaveCount runs, which happens later
        // through bindUserDetails.
        mViewModel!!.init(this)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.txtRightView).text="v 1.81"
        /*
        * Type of leave
        *  My = own leave (financial year view)
        *  otherwise = month view
        * */
        mType = intent.type.toString()
        val txtPageTitle: AppCompatTextView = findViewById(R.id.txtPageTitle)
        txtPageTitle.text = "${mType} Leave"

        // The financial year starts in April. For example, in May 2024 ("yy" = 24) the label is
        // "FY 24-25", and in February 2024 it is "FY 23-24".
        if (mType == "My") {
            if (Utils.getCurrentDate("MM").toInt() > 3) {
                var currentYear = Utils.getCurrentDate("yy").toInt()+1
                mMonthYear = "FY ${Utils.getCurrentDate("yy")}-${currentYear}"
                findViewById<TextView>(R.id.txtDashboardDate).text = mMonthYear
                mMonthYear = findViewById<TextView>(R.id.txtDashboardDate).text.toString()
            } else {
                var currentYear = Utils.getCurrentDate("yy").toInt()-1
                mMonthYear = "FY ${currentYear}-${Utils.getCurrentDate("yy")}"
                findViewById<TextView>(R.id.txtDashboardDate).text = mMonthYear
                mMonthYear = findViewById<TextView>(R.id.txtDashboardDate).text.toString()
            }
        } else {
            // The label uses a space, but the stored value uses a hyphen so getLeaveCount can
            // build a "01-MMM-yyyy" date.
            mMonthYear = Utils.getCurrentDate("MMM yyyy")
            findViewById<TextView>(R.id.txtDashboardDate).text = mMonthYear

            mMonthYear = Utils.getCurrentDate("MMM-yyyy")
        }



        // Own leave opens the balance screen directly. Otherwise an employee is picked first under
        // request 104, and onActivityResult opens the balance screen with the result.
        findViewById<ElasticCardView>(R.id.clickLeaveBalance).setOnClickListener {
            if (mType == "My") {
                val intent = Intent(this, LeaveBalanceActivity::class.java)
                intent.type = mType
                startActivity(intent, animBundleFIO());
            } else {
                val intent= Intent(this,PickEmployeeRightsActivity::class.java)
                startActivityForResult(intent, 104, animBundleFIO());
            }
        }

        bindUserDetails()
    }
    /*
* Bind User Details
* */
    private fun bindUserDetails() {
        // This runs on every emission of the stored user. The branches are checked in order:
        // admin, client or super admin first, then a user whose parentID equals its userID
        // (ignoring case), then employee rights from SQLite.
        mUDModel!!.getMUserDetailDB()!!.observe(this, Observer {
            when {
                it.isAdmin || it.isClient || it.isSuperAdmin -> {
                    mAccessRight = "4"//Admin
                }
                it.user.parentID.equals(it.user.userID, true) -> {
                    mAccessRight = "1"
                }
                it.isEmployee -> {
                    //read the rights from the local sqlite cursors
                    try {
                        // Only the first row of each cursor is read, and a null or empty cursor
                        // leaves the defaults in place. Each cursor is closed straight after it is
                        // read.
                        val cursorModule: Cursor? =mSqLite.getModuleRight("2")
                        if (cursorModule != null && cursorModule.moveToFirst()) {
                            mAccessLevel = cursorModule.getString(5)
                        }
                        cursorModule?.close()
                        val cursorPage: Cursor? = mSqLite.getPageRight("346")
                        var IsAccessAreaHierchy = ""
                        var IsAccessSelf = ""
                        var IsAccessRegular = ""
                        var IsAccessReportingDesendant = ""
                        var IsAccessAdmin = ""
                        if (cursorPage != null && cursorPage.moveToFirst()) {
                            IsAccessAreaHierchy = cursorPage!!.getString(6)
                            IsAccessSelf = cursorPage!!.getString(7)
                            IsAccessRegular = cursorPage!!.getString(8)
                            IsAccessReportingDesendant = cursorPage!!.getString(9)
                            IsAccessAdmin = cursorPage!!.getString(10)
                        }
                        cursorPage?.close()

                        // The access level picks one page flag. For example, level "2" with the
                        // self flag "true" gives "2". If the matching flag is not "true",
                        // mAccessRight keeps its earlier value.
                        if (mAccessLevel == "1" && IsAccessRegular.equals("true", true)) {
                            mAccessRight = "1"
                        } else if (mAccessLevel == "2" && IsAccessSelf.equals("true", true)) {
                            mAccessRight = "2"
                        } else if (mAccessLevel == "3" && IsAccessAreaHierchy.equals("true", true)) {
                            mAccessRight = "3"
                        } else if (mAccessLevel == "4" && IsAccessReportingDesendant.equals("true", true)) {
                            mAccessRight = "4"
                        } else if (mAccessLevel == "5" && IsAccessAdmin.equals("true", true)) {
                            mAccessRight = "5"
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            findViewById<TextView>(R.id.txtUserName).text = "${it.user.userName} (${it.user.empPartyACTBSr})"
            findViewById<TextView>(R.id.txtUserPosition).text = it.user.empGroupName
            // The number is shown only when mobile is non-null; otherwise the layout's text stays.
            if(it.user.mobile!=null){
                findViewById<TextView>(R.id.txtUserNum).text = "+${it.user.countryCode} - ${it.user.mobile}"
            }
            // A profile picture saved in preferences wins over the user record's picture. A blank
            // value or the literal text "null" counts as no picture.
            if (!AppPreference.getProfilePic(this).isBlank()) {
                Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop().into(findViewById<ImageView>(R.id.imgProfilePic))
            } else {
                if (it.user.profilePic != null && !it.user.profilePic.isBlank() && it.user.profilePic != "null") Glide.with(this).load(it.user.profilePic).circleCrop().into(findViewById<ImageView>(R.id.imgProfilePic))
            }
        })
        // This is called once, outside the observer. getLeaveCount reads mAccessRight only when
        // its own observer fires, not at this call.
        getLeaveCount("")
    }

    /*
    * Show Applied Leave
    * */
    fun clickApplied(view: View) {
        // The intent action names the status to list, and the list screen gets the mode and the
        // current period string.
        val intent = Intent(this, LeaveListActivity::class.java)
        intent.type = mType
        intent.action = "Applied"
        intent.putExtra("mDate", "${mMonthYear}")
        startActivity(intent,animBundleFIO())
    }

    /*
       * Show Approved Leave
       * */
    fun clickApproved(view: View) {
        val intent = Intent(this, LeaveListActivity::class.java)
        intent.type = mType
        intent.action = "Approved"
        intent.putExtra("mDate", "${mMonthYear}")
        startActivity(intent,animBundleFIO())
    }

    /*
       * Show Unapproved Leave
       * */
    fun clickUnApproved(view: View) {
        val intent = Intent(this, LeaveListActivity::class.java)
        intent.type = mType
        intent.action = "Unapproved"
        intent.putExtra("mDate", "${mMonthYear}")
        startActivity(intent,animBundleFIO())
    }

    /*
       * Go To Apply Leave
       * */
    fun clickApplyLeave(view: View) {
        // Started under request 111. onActivityResult refreshes the counts when the result code is
        // 111.
        val intent = Intent(this, ApplyLeaveActivity::class.java)
        intent.type = mType
        intent.action = "Add"
        startActivityForResult(intent, 111, animBundleFIO());

    }

    fun clickChangeMonth(view: View) {
        // Financial-year mode uses the year list dialog, and month mode uses the month-year
        // picker, which reports back through onDateSet.
        if(mType=="My"){
            openDialogFY()
        }else{
            var dialogFagmentMax = MonthYearPickerDialogMax()
            dialogFagmentMax!!.setListener(this,Utils.getCurrentDate("yyyy").toInt()+1,2017,1)
            dialogFagmentMax!!.show(getSupportFragmentManager(), "MonthYearPickerDialog");
        }
    }

    /*
   * Open Financial Year List
   * */
    private fun openDialogFY() {
        // The dialog closes on an outside touch or on back. Picking a row closes it and reloads
        // the counts for that year.
        val dialog = Utils.MyCustomDialog(this, R.layout.dialog_financial_year_list)
        dialog.show()
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)

        val rvFYList: RecyclerView = dialog!!.findViewById(R.id.rvFYList)
        rvFYList.layoutManager = LinearLayoutManager(dialog!!.context)
        var adapter = FYListAdapter(Utils.getLastFiveFinancialYear()) {
            dialog!!.dismiss()
            // The adapter gives the picked row's index, which is used to index a freshly built
            // five-year list. mFromDT and mToDT must be set before getLeaveCount("Popup"), because
            // that call reads them.
            mFromDT = Utils.getLastFiveFinancialYear().get(it).fromDt
            mToDT = Utils.getLastFiveFinancialYear().get(it).toDt

            getLeaveCount("Popup")
            findViewById<TextView>(R.id.txtDashboardDate).text = Utils.getLastFiveFinancialYear().get(it).fy
            mMonthYear  = findViewById<TextView>(R.id.txtDashboardDate).text.toString()
        }
        // This is the same RecyclerView as rvFYList, looked up again to attach the adapter.
        val rvResendOrder: RecyclerView = dialog!!.findViewById<View>(R.id.rvFYList) as RecyclerView
        rvResendOrder.adapter = adapter
    }

    /*
* Set Selected Month
* */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val c: Calendar = Calendar.getInstance()
        val currentTime = Date()
        c.setTime(currentTime)
        // The day is set to 1 before the month so that a current date such as the 31st cannot roll
        // a shorter month into the next one.
        c.set(Calendar.DATE, 1)
        // The picker's month is treated as 1-based here. For example, year 2023 and month 3 give
        // Calendar month 2, shown as "Mar 2023" and stored as "Mar-2023".
        c.set(Calendar.MONTH, month - 1)
        c.set(Calendar.YEAR, year)
        val newDate = c.time
        val date2 = SimpleDateFormat("MMM yyyy").format(newDate)
        findViewById<TextView>(R.id.txtDashboardDate).text = "${date2}"
        mMonthYear = SimpleDateFormat("MMM-yyyy").format(newDate)
        getLeaveCount("")
    }

    /*
    * Get Leave Count
    * */
    private fun getLeaveCount(type: String) {
        // EmpStatus is "1" for own leave and "0" in month mode.
        var EmpStatus = "0"
        var mFromDate = ""
        var mToDate = ""

        if(mType == "My"){
            EmpStatus = "1"
            if (type == "Popup") {
                mFromDate = mFromDT
                mToDate = mToDT
            } else {
                var month: Int = Utils.getCurrentDate("MM").toInt()
                var Year: Int = Utils.getCurrentDate("yyyy").toInt()

                // This is the default financial-year range. In May 2024 it is "01-APR-2024" to the
                // last day of March 2025; in February 2024 it is "01-APR-2023" to the last day of
                // March 2024.
                if (month > 3) {
                    mFromDate = "01-APR-" + "${Year}"
                    mToDate = Utils.getLastDateOfMonth("01-MAR-" + "${Year.plus(1)}").toString()
                } else {
                    mFromDate = "01-APR-" + "${Year.minus(1)}"
                    mToDate = Utils.getLastDateOfMonth("01-MAR-" + "${Year}").toString()
                }
            }
        }else{
            // In month mode, "Mar-2023" gives a range from "01-Mar-2023" to the last day of that
            // month.
            mFromDate = "01-${mMonthYear}"
            mToDate=Utils.getLastDateOfMonth("01-${mMonthYear}")!!
        }

            // Only the latest call's observer fetches; older ones keep their old range and stay silent.
            val call = ++mCountCall
            // Each call adds another observer on the same user data. For example, after three
            // calls the observers hold 1, 2 and 3, and only the one holding 3 passes the check
            // while mCountCall is 3.
            mUDModel!!.getMUserDetailDB()!!.observe(this, Observer {
                if (call != mCountCall) return@Observer
                mViewModel!!.getLeaveCount(it.token, mFromDate, mToDate, mAccessRight, EmpStatus, true)
                    ?.observe(this, Observer {response->
                        if (!response.hasErrors) {
                            // Names are matched exactly. A name missing from a non-empty list
                            // leaves its earlier count on screen, while a null or empty list sets
                            // all three counts to "0".
                            if(response.response.objLst!=null && response.response.objLst.size>0){
                                var list = response.response.objLst
                                for(item in list){
                                    if(item.name=="Applied") {
                                        findViewById<TextView>(R.id.txtCountApplied).text =  Utils.removeDotQty(item.count)
                                    }else if(item.name=="Approved") {
                                        findViewById<TextView>(R.id.txtCountApproved).text = Utils.removeDotQty( item.count)
                                    }else if(item.name=="Unapproved") {
                                        findViewById<TextView>(R.id.txtCountUnapprove).text =Utils.removeDotQty(item.count)
                                    }
                                }

                            }else{
                                findViewById<TextView>(R.id.txtCountApplied).text = "0"
                                findViewById<TextView>(R.id.txtCountApproved).text = "0"
                                findViewById<TextView>(R.id.txtCountUnapprove).text = "0"
                            }
                        }else{
                            // On an error, the message is shown as a toast and all three counts
                            // are set to "0".
                            showToast(response.errors)
                            findViewById<TextView>(R.id.txtCountApplied).text = "0"
                            findViewById<TextView>(R.id.txtCountApproved).text = "0"
                            findViewById<TextView>(R.id.txtCountUnapprove).text = "0"

                        }
                    })
            })


    }

    /*
* Handle results of the started activities
* */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This checks the result code, not the request code. Code 111 refreshes the counts and
        // keeps a year picked in the dialog, if there is one.
        if (resultCode == 111) {
            getLeaveCount(if (mFromDT.isNotEmpty()) "Popup" else "")
        }else if(resultCode == 104){
            // This branch needs a non-null data intent; the picked employee id is passed on under
            // the key "mEmpPartyACTBSr".
            val intent = Intent(this, LeaveBalanceActivity::class.java)
            intent.type = mType
            intent.putExtra("mEmpPartyACTBSr",data!!.getStringExtra("mEmpId"))
            intent.putExtra("mEmpName",data!!.getStringExtra("mEmpName"))
            intent.putExtra("mGroup",data!!.getStringExtra("mGroup"))
            startActivity(intent, animBundleFIO());
        }
    }
}
