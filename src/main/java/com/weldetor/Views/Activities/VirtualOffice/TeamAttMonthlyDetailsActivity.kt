/*
 * Shows one team member's attendance for a month. onCreate reads the member and month from the
 * launching intent. getAttendanceList then fetches that month through AttendanceViewModel, using
 * the token from UserDetailViewModel, and fills a status-count grid, a day-by-day list and a
 * salary-days pie chart. Choosing another month in onDateSet updates mDate and mMonthYear and runs
 * the same fetch again. Tapping a day opens TeamMemberDSRActivity, and the call and WhatsApp
 * actions dial or message the member's number built from mModel.
 */
package com.weldetor.Views.Activities.VirtualOffice

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.tallalia.Adapter.AttendanceStatsListAdapter
import com.tallalia.Adapter.MyAttendanceAdapter
import com.tallalia.ApiClient.ApiResponseModels.AttendanceListResponse
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse
import com.tallalia.ApiClient.ApiResponseModels.TeamAttendanceMonthlyResponse
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.MonthYearPickerDialogMax
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.VirtualOffice.TeamMemberDSRActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

import kotlinx.android.synthetic.main.activity_team_att_monthly_details.*

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Acts as its own month picker listener, so the picker returns its choice to onDateSet.
 */
class TeamAttMonthlyDetailsActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {

    lateinit var mViewModel: AttendanceViewModel
    lateinit var mUDModel: UserDetailViewModel


    /**
     * Month part of the request date: the mDateFilter extra at first, then "MMM-yyyy" text after a
     * pick, and getAttendanceList puts "01-" in front of it.
     */
    var mMonthYear = ""
    var erpID = ""
    var erpName = ""
    var erpDesignation = ""

    var mDateFilter = ""
    /**
     * Header month text shown in txtDashboardDate; rows append it to their attendanceDt when
     * opening the day detail.
     */
    var mDate = ""
    /**
     * Member picked on the previous screen; it feeds the header, the day detail model and the
     * phone actions, so it must be set before any of them run.
     */
    lateinit var mModel: TeamAttendanceMonthlyResponse.Response.ObjMonthlyLst

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_att_monthly_details)

        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = "Team Attendance"

        imgRightView.setImageResource(R.drawable.ic_filter)
        imgRightView.setOnClickListener {
        }

        // Both extras are required: a missing one makes the !! throw and the activity crash on
        // start.
        mDate = this.intent.getStringExtra("mDate")!!
        mDateFilter = this.intent.getStringExtra("mDateFilter")!!

        mModel = this.intent.getSerializableExtra("mItemModel")!! as TeamAttendanceMonthlyResponse.Response.ObjMonthlyLst

        erpID = mModel.erpID
        erpName = mModel.empName
        erpDesignation = mModel.empDesignation

        mMonthYear =  mDateFilter
        txtDashboardDate.text = mDate

        // Both view models are built and given this activity before getAttendanceList, which reads
        // from both.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AttendanceViewModel::class.java)

        mViewModel.init(this)
        mUDModel.init(this)

        getAttendanceList()
        bindUserDetails()
    }

    /**
     * Fills the header from the fields copied out of mModel in onCreate.
     */
    private fun bindUserDetails(){
        txtUserName.text = ""+erpName
        txtUserPosition.text = ""+erpDesignation

        // The phone line is filled only when a mobile exists and is written as "+<country code> -
        // <mobile>"; otherwise it keeps its layout text.
        if(mModel.empMobile != null){
            txtUserNum.text = "" + "+"+mModel.empCountryCode+" - "+mModel.empMobile
        }
    }

    /**
     * Puts the status counts in a six-column grid; an empty list leaves the grid with no cells.
     */
    internal fun setAttenStatsList(mList: ArrayList<RoomAttendanceMemberResponse.Response.ObjStatusCountLst>) {

        rvAttendanceHeading.setHasFixedSize(false)
        rvAttendanceHeading.layoutManager = GridLayoutManager(this, 6)
        val product = AttendanceStatsListAdapter(mList, "2") { position ->

        }
        rvAttendanceHeading.adapter = product
    }

    /**
     * Shows the list and hides the empty view; getAttendanceList reverses this when the month has
     * no rows.
     */
    fun setList(mList: ArrayList<AttendanceListResponse.Response.ObjLst>) {
        txtEmptyView.visibility = View.GONE
        rvAttendanceList.visibility = View.VISIBLE

        rvAttendanceList.layoutManager = LinearLayoutManager(this)
        val product = MyAttendanceAdapter(mList) { position ->

            // Normalise missing check-in/check-out times on the item itself
            if (mList[position].checkIn == null || mList[position].checkIn.equals("null")) {
                mList[position].checkIn = ""
            }
            if (mList[position].checkOut == null || mList[position].checkOut.equals("null")) {
                mList[position].checkOut = ""
            }

            // The second part comes from the header date text held in mDate.
            var mDate1 = mList[position].attendanceDt+" "+mDate
            val checkIn = mList[position].checkIn!!
            val checkOut = mList[position].checkOut!!
            // Most fields are blank; only the check times, designation, erpID, name, status text,
            // country code and mobile come from the row or mModel.
            val mmModel = RoomAttendanceMemberResponse.Response.ObjLst("",
                "","","","","","","","",checkIn ,checkOut,"","","","",mModel.empDesignation ,"",mModel.erpID,
                mModel.empName,false,"","","","","" + mList[position].strStatus,"","",mModel.empCountryCode,mModel.empMobile,"")

            val i = Intent(this, TeamMemberDSRActivity::class.java)
            i.putExtra("mItemModel", mmModel as Serializable)
            i.putExtra("mDate", mDate1)
            startActivity(i)


        }
        rvAttendanceList.adapter = product
    }

    fun clickChangeMonth(view: View) {
        // The current year goes to the picker, and the month it returns comes back through
        // onDateSet.
        val pd = MonthYearPickerDialogMax()
        pd.setListener(this, Calendar.getInstance().get(Calendar.YEAR),2017,1)
        pd.show(supportFragmentManager, "MonthYearPickerDialog")
    }


    /**
     * Calendar months start at zero, so the month received is lowered by one. For example, year
     * 2023 and month 3 set MONTH to 2, which gives "Mar 2023" for the header and "Mar-2023" for
     * mMonthYear, with the day fixed to the first.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        val dateRepresentation = Date()
        cal.time = dateRepresentation
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.MONTH] = month - 1
        cal[Calendar.YEAR] = year

        val newDate = cal.time

        txtDashboardDate.text = SimpleDateFormat("MMM yyyy").format(newDate)
        mDate = txtDashboardDate.text.toString()
        mMonthYear = SimpleDateFormat("MMM-yyyy").format(newDate)

        // The new month is fetched at once, and the grid, list and chart are redrawn from the
        // result.
        getAttendanceList()
    }

    /**
     * Each value from the stored user details starts a request with its token, the date "01-" +
     * mMonthYear and this member's erpID. The nested observer then handles that response.
     */
    private fun getAttendanceList() {
        mUDModel.mUserDetailDB!!.observe(this, Observer { responsePassword ->

            val mList = mViewModel.getTeamAttendanceList2(responsePassword.token,"01-"+mMonthYear,erpID)
            mList?.observe(this, Observer { response ->

                val gson = Gson()
                val mData = gson.toJson(response)
                // Logs the whole response as JSON.
                AppLog.printLog("Response", mData)

                if (!response.hasErrors) {

                    // The stats grid is filled when counts are present; otherwise it is cleared.
                    if (response.response.objStatusCountLst != null && response.response.objStatusCountLst.size > 0) {

                        // Server items are copied into the type the grid adapter takes, keeping
                        // group name, count and salary days.
                        var mlstReason1 =  arrayListOf<RoomAttendanceMemberResponse.Response.ObjStatusCountLst>()

                        response.response.objStatusCountLst.forEach { item ->

                            mlstReason1.add(
                                RoomAttendanceMemberResponse.Response.ObjStatusCountLst(
                                item.attandanceGroupName,item.count,item.salaryDays))
                        }
                        setAttenStatsList(mlstReason1)
                    } else {
                        setAttenStatsList(arrayListOf())
                    }

                    // Only a non-empty day list draws the chart; an empty or missing one shows the
                    // empty view and clears the chart.
                    if (response.response.objLst != null && response.response.objLst.size > 0) {
                        setList(response.response.objLst)

                        var totalLeave = 0
                        var totalPresent = 0

                        response.response.objLst.forEach { item ->
                            if (item.strStatus.equals("Absent",true)) {
                                totalLeave++
                            } else if (item.strStatus.equals("Present",true)) {
                                totalPresent++
                            }
                        }

                        // This stays "0" when the server sends no value or the text "null".
                        var totaldays = "0"
                        if (response.response.totalSalaryDays != null && response.response.totalSalaryDays != "null") {
                            totaldays = Utils.decimalTwoDigit(response.response.totalSalaryDays)!!
                        }

                        // The green slice is the salary days and the red slice is the rest of the
                        // listed days. For example, 30 rows with a salary value of 22.5 give 7.5
                        // for red and "22.5/30" at the center, with the text as
                        // Utils.decimalTwoDigit writes it.
                        setPieChartData(totaldays,(response.response.objLst.size - totaldays.toDouble()).toString(),response.response.objLst.size.toString())
                    } else {
                        txtEmptyView.visibility = View.VISIBLE
                        rvAttendanceList.visibility = View.GONE
                        pieChart.clear()
                    }
                } else {
                    // Server errors show only a toast, and the previous screen content stays in
                    // place.
                    showToast(response.errors)
                }
            })
        })

    }

     /**
      * All three values arrive as text and are parsed here with toFloat, so they must be numeric
      * strings.
      */
     internal  fun setPieChartData(present: String, absent: String, totaldays: String){

        val entries1 = arrayListOf<PieEntry>()
        val colors1 = arrayListOf<Int>()

        entries1.add(PieEntry(present.toFloat(), ""))               //green
        colors1.add(resources.getColor(R.color.colorGreen))

        entries1.add(PieEntry(absent.toFloat(), ""))           //red
        colors1.add(resources.getColor(R.color.colorRed))

        val dataSet1 = PieDataSet(entries1, "")
        dataSet1.colors = colors1
        val data1 = PieData(dataSet1)
        data1.setHighlightEnabled(false)
        data1.setValueTextSize(12f)
        pieChart.data = data1

        // The center text reads as salary days over listed days, not as a percentage.
        pieChart.centerText = present + "/" + totaldays + "\nSalary Days"
        pieChart.setCenterTextSize(10f)

        dataSet1.setDrawValues(false)
        dataSet1.sliceSpace = 2f
        dataSet1.valueTextColor = Color.WHITE
        dataSet1.valueTextSize = 10f
        dataSet1.sliceSpace = 2f
        pieChart.setUsePercentValues(true)
        pieChart.setDrawEntryLabels(true)
        pieChart.setDrawMarkers(false)
        pieChart.setDrawSliceText(false)
        pieChart.legend.isEnabled = false
        pieChart.setUsePercentValues(true)
        pieChart.setDrawHoleEnabled(true)
        pieChart.description.isEnabled = false
        pieChart.holeRadius = 85f
        pieChart.setEntryLabelColor(R.color.colorBlack)
        // Animates the slices in along the Y axis over 1000 ms.
        pieChart.animateY(1000, Easing.EaseInOutQuad)

    }


    /**
     * Lets the user choose between the two WhatsApp apps; the package name passed to
     * Utils.openWhatsApp selects which one.
     */
    private fun openBottomSheetForWhatsAppDialog(msg: String) {
        val mBottomSheetDialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.fragment_bottomsheet_wp_option, null)

        val tvWhatsApp = sheetView.findViewById<TextView>(R.id.txtWhatsApp)
        val tvWhatsAppBusiness = sheetView.findViewById<TextView>(R.id.txtWhatsAppBusiness)
        val iv_cross = sheetView.findViewById<ElasticImageView>(R.id.whatsAppCrossImg)

        iv_cross.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        tvWhatsApp.setOnClickListener {
            mBottomSheetDialog.dismiss()

            var mobileNo = ""

            // The "+" and empCountryCode prefix is added to empMobile here.
            mobileNo = "+" + mModel.empCountryCode + (mModel.empMobile ?: "")
            Utils.openWhatsApp(this, msg, mobileNo, "com.whatsapp")
        }
        tvWhatsAppBusiness.setOnClickListener {
            mBottomSheetDialog.dismiss()

            var mobileNo = ""

            mobileNo = "+" + mModel.empCountryCode + (mModel.empMobile ?: "")
            Utils.openWhatsApp(this, msg, mobileNo, "com.whatsapp.w4b")
        }

        // Tapping outside or pressing back does not close the sheet; only the cross or one of the
        // options dismisses it.
        mBottomSheetDialog.setCancelable(false)
        mBottomSheetDialog.setContentView(sheetView)
        mBottomSheetDialog.show()
    }


    fun clickWhatsapp(view: View){
        // Starts the chat with an empty message.
        openBottomSheetForWhatsAppDialog("")
    }

    fun clickCall(view: View) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // a null mobile gives an empty "tel:" number.
            val myIntent = Intent(Intent.ACTION_DIAL)
            myIntent.data = Uri.parse("tel:"+(mModel.empMobile ?: ""))
            startActivityForResult(myIntent, 199)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
