/*
 * Shows one employee's attendance for a chosen month as a per-day list, a grid of status counts
 * and a pie chart of salary days against the remaining days. onCreate builds two view models, then
 * getAttendanceList observes the stored user record and uses its token and account value to
 * request the month. The reply is split between setAttenStatsList, setList and setPieChartData.
 * mMonthYear is the shared month state: onDateSet rewrites it, drops the user-record observers and
 * reruns the fetch and profile binding.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import com.tallalia.Adapter.AttendanceStatsListAdapter
import com.tallalia.Adapter.MyAttendanceAdapter
import com.tallalia.ApiClient.ApiResponseModels.AttendanceListResponse
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.MonthYearPickerDialogMax
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.SplashViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_attendance_list.*
import java.io.Serializable
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class MyAttendanceListActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {
    lateinit var mViewModel: AttendanceViewModel
    lateinit var mUDModel: SplashViewModel
    /**
     * Holds the month as an abbreviated month name, a hyphen and a four-digit year;
     * getAttendanceList prefixes "01-" so the request always names the first day of that month.
     */
    var mMonthYear: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_attendance_list)
        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.setText("My Attendance")
        txtRightView.setText("v 1.81")
        txtDashboardDate.setText(Utils.getCurrentDate("MMM yyyy"))
        // The title uses a space but the request needs the hyphenated form, so both are kept from
        // the same current date.
        mMonthYear = Utils.getCurrentDate("MMM-yyyy")
        // create is called on the factory directly, so each onCreate gets fresh view models rather
        // than ones kept in a ViewModelStore.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(SplashViewModel::class.java)
        mUDModel.initSplash(this)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AttendanceViewModel::class.java)
        mViewModel.init(this)
        // Both calls below dereference mUserDetailDB with !!, so they must run after initSplash.
        getAttendanceList()
        bindUserDetails()
    }

    /**
     * bind user profile here
     */
    private fun bindUserDetails() {
        // Each call adds another observer to the same LiveData; onDateSet clears them first so
        // repeated month changes do not stack duplicates.
        mUDModel.mUserDetailDB!!.observe(this, Observer { it ->
            txtUserName.setText(it.user.userName)
            txtUserPosition.setText(it.user.empGroupName)
            if (it.user.mobile != null)
                txtUserNum.setText("+" + it.user.countryCode + " - " + it.user.mobile)
            // Picture priority is the locally stored preference, then the server URL unless it is
            // blank or the literal text "null", else the placeholder drawable.
            if (!AppPreference.getProfilePic(this).isBlank())
                Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop().into(imgProfilePic)
            else if (it.user.profilePic != null && it.user.profilePic.isNotBlank() && it.user.profilePic != "null")
                Glide.with(this).load(it.user.profilePic).circleCrop().into(imgProfilePic)
            else
                Glide.with(this).load(R.drawable.ic_user_dummy).circleCrop().into(imgProfilePic)
        })
    }

    /**
     * Set List Here
     */
    fun setList(mList: ArrayList<AttendanceListResponse.Response.ObjLst>) {
        txtEmptyView.visibility = View.GONE
        rvAttendanceList.visibility = View.VISIBLE
        rvAttendanceList.layoutManager = LinearLayoutManager(this)
        // The adapter reports a row position, which indexes back into mList to pick the day passed
        // to DaySummaryActivity.
        val mAdapter = MyAttendanceAdapter(mList) { position: Int ->
            val intent = Intent(this, DaySummaryActivity::class.java)
            intent.type = "Emp"
            intent.putExtra("mItemModel", mList[position] as Serializable)
            // Passes the month as displayed in the header, with a space rather than a hyphen.
            val str = txtDashboardDate.text.toString().trim()
            intent.putExtra("mMonth", str)
            startActivity(intent)
        }
        rvAttendanceList.adapter = mAdapter
    }


    fun clickChangeMonth(view: View) {

        val pd = MonthYearPickerDialogMax()
        // This activity is the listener, so the chosen month arrives through onDateSet.
        pd.setListener(this, Calendar.getInstance().get(Calendar.YEAR), 2017, 1)
        pd.show(supportFragmentManager, "MonthYearPickerDialog")

    }

    /**
     * The picker's month is treated as 1-based, so a picked 3 becomes Calendar.MONTH 2, which is
     * March.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        cal.time = Date()
        // Setting the day to 1 before changing the month stops a lenient Calendar rolling over,
        // e.g. from the 31st into a 30-day month.
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.MONTH, month - 1)
        cal.set(Calendar.YEAR, year)
        val zeroedDate = cal.time
        txtDashboardDate.setText(SimpleDateFormat("MMM yyyy").format(zeroedDate))
        mMonthYear = SimpleDateFormat("MMM-yyyy").format(zeroedDate)
        // Removes every observer this activity holds on the user record, both profile and fetch,
        // before both are added again.
        mUDModel.mUserDetailDB!!.removeObservers(this)
        getAttendanceList()
        bindUserDetails()
    }

    private fun getAttendanceList() {
        // The request is issued from inside the user-record observer, so any new emission of that
        // record triggers a fresh fetch.
        mUDModel.mUserDetailDB!!.observe(this, Observer { responsePassword ->
            val mCall = mViewModel.getAttendanceList(Utils.getToken(responsePassword.token), "01-$mMonthYear", responsePassword.user.empPartyACTBSr)
            mCall?.observe(this, Observer {
                AppLog.printLog("Response", Gson().toJson(it))
                if (!it.hasErrors) {
                    // totalSalaryDays becomes the green slice of the chart; "##.##" keeps up to
                    // two decimals.
                    val f: Number = DecimalFormat("##.##").parse(it.response.totalSalaryDays)
                    if (it.response.objStatusCountLst != null && it.response.objStatusCountLst.size > 0) {
                        // Status counts are copied into the other response's item type so
                        // AttendanceStatsListAdapter can display them.
                        val mList = ArrayList<RoomAttendanceMemberResponse.Response.ObjStatusCountLst>()
                        it.response.objStatusCountLst.forEach {
                            mList.add(RoomAttendanceMemberResponse.Response.ObjStatusCountLst(it.attandanceGroupName, it.count, it.salaryDays))
                        }
                        setAttenStatsList(mList)
                    }
                    if (it.response.objLst != null && it.response.objLst.size > 0) {
                        setList(it.response.objLst)
                        it.response.objLst.forEach {
                            if (!it.strStatus.equals("Absent", ignoreCase = true))
                                it.strStatus.equals("Present", ignoreCase = true)
                        }
                        // Example: 30 day rows with totalSalaryDays "24.5" give a remainder of
                        // 5.5, so the chart receives "24.5", "5.5" and "30".
                        val totalDays = it.response.objLst.size
                        val abscent = totalDays.toDouble()
                        val abscentCount = abscent - f.toDouble()

                        setPieChartData(f.toString(), abscentCount.toString(), totalDays.toString())
                    } else {
                        // No day rows means an empty view replaces the list and the chart is not
                        // redrawn.
                        txtEmptyView.visibility = View.VISIBLE
                        rvAttendanceList.visibility = View.GONE
                    }
                } else
                    showToast(it.errors)
            })
        })
    }

    /**
     * Set PieChart Here
     */
    internal fun setPieChartData(present: String, absent: String, totaldays: String) {
        // Entries and colors are parallel lists: green first for salary days, red second for the
        // remainder.
        val pieEntries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()

        pieEntries.add(PieEntry((present).toFloat(), ""))
        colors.add(resources.getColor(R.color.colorGreen))

        pieEntries.add(PieEntry((absent).toFloat(), ""))
        colors.add(resources.getColor(R.color.colorRed))

        val dataSet = PieDataSet(pieEntries, "")

        dataSet.colors = colors

        val pieData = PieData(dataSet)

        pieData.isHighlightEnabled = false

        pieData.setValueTextSize(12f)

        pieChart.data = pieData
        // Centre text reads, for example, "24.5/30" over "Salary Days".
        pieChart.setCenterText(present + "/" + totaldays + "\nSalary Days")
        pieChart!!.setCenterTextSize(10f)
        // Slice values are not drawn, so the centre text is the only figure shown.
        dataSet.setDrawValues(false)
        dataSet.sliceSpace = 2f
        dataSet.valueTextColor = Color.WHITE
        dataSet.valueTextSize = 10f
        dataSet.sliceSpace = 2f
        pieChart.setUsePercentValues(true)
        pieChart.setDrawEntryLabels(true)
        pieChart.setDrawMarkers(false)
        pieChart.setDrawSliceText(false)
        pieChart.legend.isEnabled = false
        pieChart.setUsePercentValues(true)
        pieChart.setDrawHoleEnabled(true)
        pieChart.description.isEnabled = false
        // A hole radius of 85 percent leaves a thin ring around the centre text.
        pieChart!!.holeRadius = 85f
        pieChart.setEntryLabelColor(com.tallalia.R.color.colorBlack)
        // The Y animation replays for 1000 ms on every call, including each month change.
        pieChart.animateY(1000, Easing.EaseInOutQuad)
    }

    /**
     * Attendance Stats List Set Here
     */
    internal fun setAttenStatsList(mList: ArrayList<RoomAttendanceMemberResponse.Response.ObjStatusCountLst>) {
        rvAttendanceHeading.setHasFixedSize(false)
        // Six columns, so the status counts wrap into rows of six cells.
        rvAttendanceHeading.layoutManager = GridLayoutManager(this, 6)

        var mAdapter = AttendanceStatsListAdapter(mList, "2") { position: Int ->

        }
        rvAttendanceHeading.adapter = mAdapter
    }

}
