/*
 * Shows the reminders stored in the local SQLite database for one day category (Past, Today or
 * Upcoming), picked by the "type" string extra of the launching intent. Each resume, each search
 * edit and a result code of 111 call getList. getList filters the stored reminders by party name
 * and passes them to setListInViewNew. setListInViewNew sorts them by date against today, keeps
 * only the bucket that matches type, and fills the counters, the two pie charts and the
 * RecyclerView. Tapping a row opens DealDetailsActivity with request code 101. The database helper
 * is created in onCreate, before onResume makes its first getList call.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.tallalia.Adapter.ReminderNewListAdapter
import com.tallalia.ApiClient.ApiResponseModels.AllReminderResponse
import com.tallalia.ApiClient.ApiResponseModels.ReminderModel
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_reminder_by_day.*

import java.text.ParseException

class ReminderByDayActivity : BaseActivity() {

    /**
     * Chooses the title, the empty-view message and the date bucket that is listed; any value
     * other than the three known ones keeps the default texts and always shows an empty list.
     */
    var type: String = ""

    /**
     * Assigned in onCreate, which runs before the first onResume, so getList never meets it
     * uninitialised.
     */
    lateinit var mSqliteDb: AsSqlLite

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder_by_day)
        mSqliteDb = AsSqlLite(this)
        // initToolbar sets a generic title first; the type switch below replaces it for the three
        // known types.
        initToolbar()

        // The "!!" makes the screen crash at start if the caller did not put a "type" extra.
        type = intent.getStringExtra("type")!!
        when (type) {
            "Past" -> {
                txtMessage.text = "Past reminders appear here"
                txtPageTitle.text = getString(R.string.past_reminder)
            }
            "Today" -> {
                txtMessage.text = "Today's reminders appear here"
                txtPageTitle.text = getString(R.string.today_reminder)
            }
            "Upcoming" -> {
                txtMessage.text = "Upcoming reminders appear here"
                txtPageTitle.text = getString(R.string.upcoming_reminder)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the screen, passing no search term, so the full bucket is
        // listed even if text is still in the search box.
        getList("")
    }

    private fun initToolbar() {
        imgBackFinish.setOnClickListener {
            finish()
            initActivityTransaction(fadeInOut)
        }

        txtPageTitle.text = getString(R.string.nav_reminder)
        imgSyncData.visibility = View.GONE

        // While searching, the main layout with counters and charts is hidden, leaving the search
        // layout in its place.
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
            // Clearing the text fires afterTextChanged, which calls getList("") and restores the
            // unfiltered list.
            edtSearchText.setText("")
        }

        edtSearchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The empty check uses the untrimmed text, so a term made only of spaces trims to
                // "" and lists everything; "  ab " searches for "ab".
                if (edtSearchText.text.toString().isEmpty()) {
                    getList("")
                } else {
                    getList(edtSearchText.text.toString().trim())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onBackPressed() {
        // Back first closes an open search through the same click handler, and only leaves the
        // screen when search is closed.
        if (lytSearchView.visibility == View.VISIBLE) {
            imgCloseSearchView.performClick()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * A search term keeps the reminders whose party name contains it, ignoring case.
     */
    private fun getList(value: String) {
        // A reminder with a null party name never matches a non-empty term; for example, the term
        // "sha" matches "Ashar" but not "Sam".
        setListInViewNew(ArrayList(mSqliteDb.getReminderByID("")
            .filter { value.isEmpty() || it.partyACName?.contains(value, true) == true }))
    }

    @Throws(ParseException::class)
    private fun setListInView(mList: List<ReminderModel>) {
        var currentList = ArrayList<ReminderModel>()
        val pastListFinal = ArrayList<ReminderModel>()
        val todayListFinal = ArrayList<ReminderModel>()
        val upcomingListFinal = ArrayList<ReminderModel>()

        AppLog.printLog("ReminderList", mList)

        if (mList.isNotEmpty()) {
            rvListReminders.visibility = View.VISIBLE
            lytEmptyView.visibility = View.GONE
        } else {
            rvListReminders.visibility = View.GONE
            lytEmptyView.visibility = View.VISIBLE
        }

        // Sort reminders into today / past / upcoming by comparing their date with today
        for (reminderModel in mList) {
            if (Utils.isValidDate("dd-MMM-yyyy", reminderModel.date).equals("Same", true)) {
                todayListFinal.add(reminderModel)
            } else {
                if (Utils.isValidDate("dd-MMM-yyyy", reminderModel.date).equals("past", true)) {
                    pastListFinal.add(reminderModel)
                } else {
                    if (Utils.isValidDate("dd-MMM-yyyy", reminderModel.date).equals("Future", true)) {
                        upcomingListFinal.add(reminderModel)
                    }
                }
            }
        }

        if (pastListFinal.isNotEmpty()) {
            pastListFinal[0].status = "Past Reminders"
        }

        if (todayListFinal.isNotEmpty()) {
            todayListFinal[0].status = "Today Reminders"
        }

        if (upcomingListFinal.isNotEmpty()) {
            upcomingListFinal[0].status = "Upcoming Reminders"
        }

        when (type) {
            "Past" -> currentList.addAll(pastListFinal)
            "Today" -> currentList.addAll(todayListFinal)
            "Upcoming" -> currentList.addAll(upcomingListFinal)
        }

        if (currentList.isNotEmpty()) {
            rvListReminders.visibility = View.VISIBLE
            lytEmptyView.visibility = View.GONE
            pieBlank.visibility = View.GONE
        } else {
            rvListReminders.visibility = View.GONE
            lytEmptyView.visibility = View.VISIBLE
            pieBlank.visibility = View.VISIBLE
        }

        var meeting = 0
        var callback = 0

        for (reminderModel in currentList) {
            if (reminderModel.purpose.equals("Meeting", true)) {
                meeting += 1
            } else {
                callback += 1
            }
        }

        txtTotalReminders.text = "${currentList.size}"
        txtMeeting.text = "$meeting"
        txtCallBack.text = "$callback"

        setPieChartBlankData()
        setPieChartData("$callback", "$meeting")
    }

    /**
     * Builds the whole screen from one list; the outcome depends on type, set in onCreate, and on
     * today's date as judged by Utils.isValidDate.
     */
    private fun setListInViewNew(mList: ArrayList<AllReminderResponse.Response.ObjLst>) {
        val currentList = ArrayList<AllReminderResponse.Response.ObjLst>()
        val pastListFinal = ArrayList<AllReminderResponse.Response.ObjLst>()
        val todayListFinal = ArrayList<AllReminderResponse.Response.ObjLst>()
        val upcomingListFinal = ArrayList<AllReminderResponse.Response.ObjLst>()

        AppLog.printLog("ReminderList", mList)

        // This first visibility choice is overwritten below by the check on currentList, so the
        // final state follows the selected bucket, not the full list.
        if (mList.isNotEmpty()) {
            rvListReminders.visibility = View.VISIBLE
            lytEmptyView.visibility = View.GONE
        } else {
            rvListReminders.visibility = View.GONE
            lytEmptyView.visibility = View.VISIBLE
        }

        // If any date check throws, the loop stops; the reminders sorted before the throw stay in
        // their buckets and the rest are left out.
        try {
            for (lst in mList) {
                // The string from isValidDate is compared ignoring case: "Same" goes to today,
                // "past" to past and "Future" to upcoming; any other result puts the reminder in
                // no bucket.
                if (Utils.isValidDate("dd-MMM-yyyy", lst.reminderDate).equals("Same", true)) {
                    todayListFinal.add(lst)
                } else {
                    if (Utils.isValidDate("dd-MMM-yyyy", lst.reminderDate).equals("past", true)) {
                        pastListFinal.add(lst)
                    } else {
                        if (Utils.isValidDate("dd-MMM-yyyy", lst.reminderDate).equals("Future", true)) {
                            upcomingListFinal.add(lst)
                        }
                    }
                }
            }
        }catch (e:Exception){

        }



        // Only the bucket named by type is kept, so the counts and charts below cover just that
        // bucket.
        when (type) {
            "Past" -> currentList.addAll(pastListFinal)
            "Today" -> currentList.addAll(todayListFinal)
            "Upcoming" -> currentList.addAll(upcomingListFinal)
        }

        // When the bucket is empty, the placeholder chart pieBlank is shown in place of the list.
        if (currentList.isNotEmpty()) {
            rvListReminders.visibility = View.VISIBLE
            lytEmptyView.visibility = View.GONE
            pieBlank.visibility = View.GONE
        } else {
            rvListReminders.visibility = View.GONE
            lytEmptyView.visibility = View.VISIBLE
            pieBlank.visibility = View.VISIBLE
        }

        var meeting = 0
        var callback = 0

        // Any reminder type other than "Meeting" (case ignored) counts as a call back; 3 "Meeting"
        // and 2 "Call" entries give meeting 3, callback 2, total 5.
        for (lst in currentList) {
            if (lst.reminderTypeTxt.equals("Meeting", true)) {
                meeting += 1
            } else {
                callback += 1
            }
        }

        txtTotalReminders.text = "${currentList.size}"
        txtMeeting.text = "$meeting"
        txtCallBack.text = "$callback"

        // Both charts get fresh data on every call; pieBlank's visibility, set above, decides
        // whether the placeholder shows.
        setPieChartBlankData()
        setPieChartData("$callback", "$meeting")

        // A new layout manager and adapter are attached on every reload, so each search keystroke
        // rebuilds the list.
        rvListReminders.layoutManager = LinearLayoutManager(this)
        // The clicked position is looked up in currentList, the same list handed to the adapter,
        // to get the deal type and ID.
        val mAdapter = ReminderNewListAdapter(currentList) { position ->
            AppLog.printLog("Clicked In $position")
            val openDetails = Intent(this, DealDetailsActivity::class.java)
            openDetails.putExtra("dealTBType",currentList[position].dealTBType)
            openDetails.putExtra("sr",currentList[position].dealID)
            // Request code 101 marks this launch; the reload in onActivityResult checks only the
            // result code.
            startActivityForResult(openDetails, 101, animBundleFIO())
        }
        rvListReminders.adapter = mAdapter
    }

    /**
     * The counts come in as strings and are parsed back with toFloat, so "3" becomes a slice of
     * 3f.
     */
    private fun setPieChartData(callback: String, meeting: String) {
        val pieEntries = ArrayList<PieEntry>()
        val colors = java.util.ArrayList<Int>()

        // Colours are added in the same order as the entries: green for Call Back, orange for
        // Meeting.
        pieEntries.add(PieEntry(callback.toFloat(), "Call Back"))
        colors.add(resources.getColor(R.color.colorGreen))

        pieEntries.add(PieEntry(meeting.toFloat(), "Meeting"))
        colors.add(resources.getColor(R.color.colorOrange))

        val dataSet = PieDataSet(pieEntries, "")
        dataSet.colors = colors

        val data = PieData(dataSet)
        data.setValueTextSize(12f)
        pieChart.setData(data)

        dataSet.setDrawValues(false)
        dataSet.sliceSpace = 2f
        dataSet.valueTextColor = Color.WHITE
        dataSet.valueTextSize = 10f
        dataSet.sliceSpace = 0f

        pieChart.setUsePercentValues(false)
        pieChart.setDrawEntryLabels(false)
        pieChart.setDrawHoleEnabled(false)
        pieChart.description.isEnabled = false
        pieChart.setEntryLabelColor(R.color.colorBlack)
        // The chart sweeps in over 1000 ms with ease-in-out easing.
        pieChart.animateY(1000, Easing.EaseInOutQuad)

        val l = pieChart.legend
        // The legend is off, so the text counters are the only labels for the slice colours.
        l.isEnabled = false
    }

    /**
     * A single entry of 1f fills the whole circle in the list background colour, giving a grey
     * disc when there is nothing to chart.
     */
    private fun setPieChartBlankData() {
        val pieEntries = ArrayList<PieEntry>()
        val colors = java.util.ArrayList<Int>()

        pieEntries.add(PieEntry(1f, ""))
        colors.add(resources.getColor(R.color.recycleview_bg))

        val dataSet = PieDataSet(pieEntries, "")
        dataSet.colors = colors

        val data = PieData(dataSet)
        data.setValueTextSize(12f)
        pieBlank.setData(data)

        dataSet.setDrawValues(false)
        dataSet.sliceSpace = 2f
        dataSet.valueTextColor = Color.WHITE
        dataSet.valueTextSize = 10f
        dataSet.sliceSpace = 0f

        pieBlank.setUsePercentValues(false)
        pieBlank.setDrawEntryLabels(false)
        pieBlank.setDrawHoleEnabled(false)
        pieBlank.description.isEnabled = false
        pieBlank.setEntryLabelColor(R.color.colorBlack)
        pieBlank.animateY(1000, Easing.EaseInOutQuad)

        val l = pieBlank.legend
        l.isEnabled = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 111 from the opened screen reloads the list, with no search term.
        if (resultCode == 111) {
            getList("")
        }
    }
}
