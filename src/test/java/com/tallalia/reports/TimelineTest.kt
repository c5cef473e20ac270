package com.tallalia.reports

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.VirtualOffice.DaySummaryActivity
import com.tallalia.Views.Activities.VirtualOffice.LogsDetailsActivity
import com.tallalia.Views.Activities.VirtualOffice.MyAttendanceListActivity
import com.tallalia.Views.Activities.VirtualOffice.TimelineActivity
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My day's timeline (the logs the day summary kept on the device) and a survey log's details. */
@RunWith(RobolectricTestRunner::class)
class TimelineTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theTimelineListsTheDaysLogsAndASurveyLogShowsItsForm() {
        val my = open(openAttendanceReports("9000000001", "Asha@2024"), R.id.clickMyAttendance, MyAttendanceListActivity::class.java)
        pickMonth(my, 2026, 11)
        val days = my.findViewById<RecyclerView>(R.id.rvAttendanceList)
        waitUntil(what = "November") { days.adapter?.itemCount == 30 && texts(days, R.id.txtIn)[8] == "09:30 AM" }
        row(days, 8).findViewById<View>(R.id.cardViewClick).performClick()
        val day = launch<DaySummaryActivity>(startedOf(my, DaySummaryActivity::class.java))
        waitUntil(what = "the day's logs") { day.findViewById<RecyclerView>(R.id.rvLogs).adapter?.itemCount == 7 && text(day, R.id.txtUploadedLogs) == "7 Logs" }

        val timeline = open(day, R.id.clickViewTimeline, TimelineActivity::class.java)
        val logs = timeline.findViewById<RecyclerView>(R.id.rvLogs)
        waitUntil(what = "the timeline") { logs.adapter?.itemCount == 7 }
        assertEquals("GPS Logs (7)", text(timeline, R.id.txtPageTitle))
        assertEquals("Survey Form", texts(logs, R.id.txtLogType)[2])
        assertEquals("400", texts(logs, R.id.txtLogAccuracy)[4])

        row(logs, 2).findViewById<View>(R.id.lytClickCity).performClick()
        val detail = launch<LogsDetailsActivity>(startedOf(timeline, LogsDetailsActivity::class.java))
        assertEquals(listOf("Survey Form", "Site survey", "701"), listOf(R.id.txtLogType, R.id.txtInnerName, R.id.txtInnerId).map { text(detail, it) })
    }
}
