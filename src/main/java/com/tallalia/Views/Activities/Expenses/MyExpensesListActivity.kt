/*
 * Shows the signed-in user's expense claims for a chosen date range and lets the user add new
 * claims or open existing ones. Each date-filter handler (Today, WTD, MTD, YTD, one month or a
 * custom day) writes the shared mFromDate and mToDate strings and the range labels, then calls
 * getClaimTAList. That method waits for the user record from UserDetailViewModel and asks
 * MyExpensesViewModel for the list, which setList puts into the RecyclerView. Child screens are
 * opened with request code 102, and a result code of 102 reloads the list with the current range.
 */
package com.tallalia.Views.Activities.Expenses

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tallalia.Adapter.MyExpensesListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.MonthYearPickerDialogMax
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.MyExpensesViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_expenses_list.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class MyExpensesListActivity : BaseActivity(),DatePickerDialog.OnDateSetListener {

    lateinit var mUDModel: UserDetailViewModel
    /**
     * Its init(this) call in onCreate happens before the first fetch is made through it.
     */
    lateinit var mViewModel: MyExpensesViewModel
    var sheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    /**
     * The start and end of the range, both in dd-MMM-yyyy. Every filter handler writes them, and
     * getClaimTAList reads them at the moment it fetches, so they must be set before that call.
     */
    var mFromDate = ""
    var mToDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_expenses_list)
        // The screen starts on month-to-date, so these values match what clickMTD would set.
        mFromDate = Utils.getFirstDateOfMonth("dd-MMM-yyyy")!!
        mToDate = Utils.getCurrentDate("dd-MMM-yyyy")
        txtToDT.text = "$mFromDate to $mToDate"
        txtFromDT.text = "MTD"

        mUDModel = ViewModelProvider.AndroidViewModelFactory(this.application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(this.application).create(MyExpensesViewModel::class.java)
        mViewModel.init(this)

        initToolbar()
        // Tapping the filter overlay closes it without changing the range.
        lytTouchToHide.setOnClickListener {
            lytTouchToHide.visibility=View.GONE
        }
        // Runs after the dates are set, because the fetch reads them.
        getClaimTAList(true)
        bindUserDetails()
    }

    private fun initToolbar() {
        txtPageTitle.text = "My Expenses"
        imgOpenSearchView.visibility = View.VISIBLE

        txtChange.text="v 1.81"

        imgBackFinish.setOnClickListener {
            finish()
            initActivityTransaction(BaseActivity.fadeInOut)
        }
        // Opening search hides the main view. Closing it brings the main view back and clears the
        // query.
        imgOpenSearchView.setOnClickListener {
            lytSearchView.visibility = View.VISIBLE
            animateView(lytSearchView, fadeIn)
            edtSearchText.requestFocus()
            showKeyboard()
            lytMainView.visibility = View.GONE
        }

        imgCloseSearchView.setOnClickListener {
            lytSearchView.visibility = View.GONE
            lytMainView.visibility = View.VISIBLE
            hideKeyboard()
            animateView(lytMainView, fadeIn)
            edtSearchText.setText("")
        }
        edtSearchText.addTextChangedListener { }
    }

    private fun bindUserDetails() {
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            txtUserName.text = it.user.userName
            txtUserPosition.text = it.user.empGroupName
            // The number row is written only when a mobile number exists, so otherwise it keeps
            // whatever the layout holds.
            if (it.user.mobile != null)
                txtUserNum.text = "+${it.user.countryCode} - ${it.user.mobile}"
            // A picture saved in preferences wins over the server URL, and the bundled placeholder
            // is used only when both are blank.
            when {
                AppPreference.getProfilePic(this).isNotBlank() -> Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop().into(imgProfilePic)
                it.user.profilePic.isNotBlank() -> Glide.with(this).load(it.user.profilePic).circleCrop().into(imgProfilePic)
                else -> Glide.with(this).load(R.drawable.ic_user_dummy).circleCrop().into(imgProfilePic)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so any child screen that returns 102 triggers a reload,
        // whatever request code it was started with.
        if (resultCode == 102) {
            getClaimTAList(true)
        }
    }

    private fun initBottomViewsFunctionality() {
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet_date)
        sheetBehavior!!.isDraggable = false
        sheetBehavior!!.setGestureInsetBottomIgnored(true)
    }

    fun clickClaimTA(view: View) {
        openContactView()
    }

    private fun openContactView() {
        val dialog = Utils.MyCustomDialog(this, R.layout.dialog_select_expense)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        dialog.findViewById<TextView>(R.id.txtAddTA).setOnClickListener {
            dialog.dismiss()
            // Both add screens use request code 102 and are expected to return 102 on success so
            // the list refreshes.
            startActivityForResult(Intent(this, AddTAMyExpensesActivity::class.java), 102, animBundleFIO())
        }
        dialog.findViewById<TextView>(R.id.txtAddDA).setOnClickListener {
            dialog.dismiss()
            startActivityForResult(Intent(this, AddDAActivity::class.java), 102, animBundleFIO())
        }
    }

    fun clickOpenDateFilter(view: View) {
        // Toggles the range-choice overlay. Each range handler below hides it again before
        // applying its choice.
        if (lytTouchToHide.visibility == View.GONE) {
            lytTouchToHide.visibility = View.VISIBLE
        } else {
            lytTouchToHide.visibility = View.GONE
        }
    }

    fun clickToDay1(view: View) {
        lytTouchToHide.visibility = View.GONE
        mFromDate = Utils.getCurrentDate("dd-MMM-yyyy")
        mToDate = Utils.getCurrentDate("dd-MMM-yyyy")
        txtToDT.text = ""
        txtFromDT.text = "Today"
        getClaimTAList(true)
    }

    fun clickWTD(view: View) {
        lytTouchToHide.visibility = View.GONE
        mFromDate = Utils.getFirstDateOfWeek("dd-MMM-yyyy")!!
        mToDate = Utils.getCurrentDate("dd-MMM-yyyy")
        txtToDT.text = "$mFromDate to $mToDate"
        txtFromDT.text = "WTD"
        getClaimTAList(true)
    }

    fun clickMTD(view: View) {
        lytTouchToHide.visibility = View.GONE
        mFromDate = Utils.getFirstDateOfMonth("dd-MMM-yyyy")!!
        mToDate = Utils.getCurrentDate("dd-MMM-yyyy")
        txtToDT.text = "$mFromDate to $mToDate"
        txtFromDT.text = "MTD"
        getClaimTAList(true)
    }

    fun clickYTD(view: View) {
        lytTouchToHide.visibility = View.GONE
        getYTD()
        mToDate = Utils.getCurrentDate("dd-MMM-yyyy")
        txtToDT.text = "$mFromDate to $mToDate"
        txtFromDT.text = "YTD"
        getClaimTAList(true)
    }

    fun clickOneMonth(view: View) {
        lytTouchToHide.visibility = View.GONE
        val mPickerDialog = MonthYearPickerDialogMax()
        val c = Calendar.getInstance()
        // The picker calls back into this activity's onDateSet.
        mPickerDialog.setListener(this, c.get(Calendar.YEAR), 2000, 1)
        mPickerDialog.show(supportFragmentManager, "MonthYearPickerDialog")
    }


    // Financial year starts on 1st April
    private fun getYTD() {
        // Compares the current month with March to pick the year. In February 2024 this gives
        // 01-Apr-2023, and in May 2024 it gives 01-Apr-2024.
        val currentDate = Utils.getCurrentDate("dd-MMM-yyyy").split("-")
        val currentMonth = Utils.getCurrentDate("MM")
        mFromDate = if (currentMonth == "01" || currentMonth == "02" || currentMonth == "03") {
            "01-Apr-${currentDate[2].toInt() - 1}"
        } else {
            "01-Apr-${currentDate[2]}"
        }
    }

    fun clickCustom(view: View) {
        lytTouchToHide.visibility = View.GONE
        val mCalendar = Calendar.getInstance()

        val year: Int = mCalendar.get(Calendar.YEAR)
        val month: Int = mCalendar.get(Calendar.MONTH)
        val day: Int = mCalendar.get(Calendar.DAY_OF_MONTH)
        // The listener's year, month and day parameters shadow the outer values. The outer ones
        // only seed the dialog's starting date.
        val picker = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            mCalendar.set(Calendar.YEAR, year)
            mCalendar.set(Calendar.MONTH, monthOfYear)
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // The same picked day is used for both ends, so the range covers one day and only that
            // date is shown.
            mFromDate = Utils.convertDateFormat("dd-MM-yyyy", "dd-MMM-yyyy", Utils.date_in_yyyy_MM_dd(mCalendar.time))!!
            mToDate = Utils.convertDateFormat("dd-MM-yyyy", "dd-MMM-yyyy", Utils.date_in_yyyy_MM_dd(mCalendar.time))!!
            txtToDT.text = mFromDate
            txtFromDT.text = "Custom"
            getClaimTAList(true)
        }, year, month, day).apply {
            // Runs before any date is picked, while mCalendar still holds the current time, so
            // days after today can't be chosen.
            datePicker.maxDate = mCalendar.timeInMillis
        }
        picker.show()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val mCal: Calendar = Calendar.getInstance()
        val d = Date()
        mCal.time = d
        // The day is set to 1 before the month changes, so picking a shorter month on the 31st
        // doesn't roll over into the next month.
        mCal[Calendar.DAY_OF_MONTH] = 1
        // The incoming month is treated as 1-based. For example, month 2 of 2023 sets
        // Calendar.MONTH to 1 (February), which gives 01-Feb-2023 and, through
        // getMonthTotalDays(2, 2023), 28-Feb-2023.
        mCal[Calendar.MONTH] = month - 1
        mCal[Calendar.YEAR] = year
        val selectedDate = mCal.time

        mFromDate = "01-" + SimpleDateFormat("MMM-yyyy").format(selectedDate)
        val mContMonth = Integer.parseInt(SimpleDateFormat("MM").format(selectedDate))
        val mContYear = Integer.parseInt(SimpleDateFormat("yyyy").format(selectedDate))
        mToDate = getMonthTotalDays(mContMonth, mContYear) + "-" + SimpleDateFormat("MMM-yyyy").format(selectedDate)
        txtToDT.text = "$mFromDate to $mToDate"
        txtFromDT.text = "1 Month"
        getClaimTAList(true)

    }

    /**
     * Returns the last day of the month as a string so it can be put straight into a dd-MMM-yyyy
     * date. The month is 1-based, and February gets 29 when the year divides by 4 (for example
     * 2024).
     */
    private fun getMonthTotalDays(mMonth: Int, mYear: Int): String {
        return when (mMonth) {
            4, 6, 9, 11 -> "30"
            2 -> {
                if (mYear % 4 == 0) "29" else "28"
            }
            else -> "31"
        }
    }

    private fun getClaimTAList(showLoader: Boolean) {
        // The fetch waits for the user record to get the user ID. Each time that record emits, a
        // new request is made with the range values current at that moment.
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            mViewModel.getMyExpensesList(it.user.userID, mFromDate, mToDate, showLoader).observe(this, Observer { response ->
                if (response != null) setList(response.response.objLst)
            })
        })
    }

    fun setList(mList: ArrayList<ApiResponseModels.MyExpensesResponse.Response.ObjLst>) {
        // A new layout manager and adapter are made on every load, so the list always shows just
        // the latest response.
        rvExpenseList.layoutManager = LinearLayoutManager(this)
        rvExpenseList.adapter = MyExpensesListAdapter(mList) { position ->
            when {
                // The claim type is matched without regard to case. Items that are neither TA nor
                // DA do nothing when tapped.
                mList[position].claimType.equals("TA", true) -> {
                    val mIntent = Intent(this@MyExpensesListActivity, TADetailsActivity::class.java)
                    mIntent.type = "My"
                    // The whole item is passed as an extra, so ObjLst must be Parcelable or
                    // Serializable for this putExtra call to compile. The details screen is opened
                    // with 102 so a 102 result refreshes this list.
                    mIntent.putExtra("mModel", mList[position])
                    startActivityForResult(mIntent, 102)
                }
                mList[position].claimType.equals("DA", true) -> {
                    val mIntent = Intent(this@MyExpensesListActivity, DADetailsActivity::class.java)
                    mIntent.type = "My"
                    mIntent.putExtra("mModel", mList[position])
                    startActivityForResult(mIntent, 102)
                }
            }
        }
    }

}
