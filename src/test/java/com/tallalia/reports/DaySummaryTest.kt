/*
 * Walks from the monthly attendance list to one day's summary and checks its times, hours,
 * distance, logs and per-type counts. It then follows the route, timeline and log screens the
 * summary opens, ending at a survey's answers. Most checks first wait on text that a screen fills
 * once its data arrives, so each wait guards the asserts after it.
 */
package com.tallalia.reports

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.VirtualOffice.DaySummaryActivity
import com.tallalia.Views.Activities.VirtualOffice.LogsDetailsActivity
import com.tallalia.Views.Activities.VirtualOffice.MapRouteActivity
import com.tallalia.Views.Activities.VirtualOffice.MyAttendanceListActivity
import com.tallalia.Views.Activities.VirtualOffice.TimelineActivity
import com.tallalia.Views.Activities.viewReports.DisplayHistoryDetailsActivity
import com.tallalia.ApiClient.ApiResponseModels.LocationLogsResponse.Response.ObjLst
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My day: the summary of 9 Nov 2026 computed by the stand-in from the seed's punches, GPS logs and survey; a log's details. */
@RunWith(RobolectricTestRunner::class)
class DaySummaryTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aDayShowsItsTimesHoursLogsAndDotsAndOpensRouteTimelineAndLog() {
        // Logs in, opens Attendance from the reports tab and then opens My attendance.
        val my = open(openAttendanceReports("9000000001", "Asha@2024"), R.id.clickMyAttendance, MyAttendanceListActivity::class.java)
        waitUntil(what = "this month") { my.findViewById<RecyclerView>(R.id.rvAttendanceList).adapter != null } // its answer must not land after the picked month's
        pickMonth(my, 2026, 11)
        val days = my.findViewById<RecyclerView>(R.id.rvAttendanceList)
        // Rows start at the 1st, so index 8 is the 9th, and 30 rows means November has loaded.
        waitUntil(what = "November") { days.adapter?.itemCount == 30 && texts(days, R.id.txtIn)[8] == "09:30 AM" }
        row(days, 8).findViewById<View>(R.id.cardViewClick).performClick()
        val day = launch<DaySummaryActivity>(startedOf(my, DaySummaryActivity::class.java))

        // Total hours are the gap between the in and out times: 09:30 AM to 06:00 PM gives 8 h 30
        // min, shown as 08:30 Hrs.
        waitUntil(what = "the day's summary") { text(day, R.id.txtUploadedLogs) == "7 Logs" && text(day, R.id.txtTotalHours) == "08:30 Hrs" }
        assertEquals("17.16 Kms", text(day, R.id.txtTravelled))
        assertEquals(listOf("09 Nov 2026", "09:30 AM", "06:00 PM", "Present"),
                listOf(R.id.txtDashboardDate, R.id.txtInTime, R.id.txtOutTime, R.id.txtStatus).map { text(day, it) })
        val logs = day.findViewById<RecyclerView>(R.id.rvLogs)
        waitUntil(what = "the day's logs") { logs.adapter?.itemCount == 7 }
        // The seven logs come in time order between the two punches, matching the 7 Logs count in
        // the summary.
        assertEquals(listOf("Punch In", "Travel Log", "Survey Form", "Travel Log", "Travel Log", "Travel Log", "Punch Out"), texts(logs, R.id.txtLogType))
        val dots = day.findViewById<RecyclerView>(R.id.rvDotsView)
        // The dots list holds only the two punch types, each counted once, and no travel or survey
        // logs.
        assertEquals(listOf("Punch In", "Punch Out"), texts(dots, R.id.txtTitle))
        assertEquals(listOf("1", "1"), texts(dots, R.id.txtCount))

        day.findViewById<View>(R.id.clickViewRoute).performClick()
        val route = startedOf(day, MapRouteActivity::class.java)
        // The route screen gets the employee's ERP id plus the same date, log count, hours and
        // distance that the summary shows.
        assertEquals(listOf("5101", "09 Nov 2026", "7", "08:30 Hrs", "17.16 Kms"), listOf("mErpID", "mDate", "mUploadedLogs", "dutyHrs", "travelled").map { route.getStringExtra(it) })
        day.findViewById<View>(R.id.clickViewTimeline).performClick()
        assertEquals("5101", startedOf(day, TimelineActivity::class.java).getStringExtra("mErpID"))
        // Row 2 is the third log, the survey form, whose details screen receives the log itself as
        // a serializable extra.
        row(logs, 2).findViewById<View>(R.id.lytClickCity).performClick()
        val details = launch<LogsDetailsActivity>(startedOf(day, LogsDetailsActivity::class.java))
        val log = details.intent.getSerializableExtra("itemModel") as ObjLst
        assertEquals(listOf("Survey Form", "701", "Site survey"), listOf(log.logTypeValue, log.surveyID, log.surveyTitle))
        // its Open Id shows the survey's answers
        details.findViewById<View>(R.id.clickToOpenId).performClick()
        val form = launch<DisplayHistoryDetailsActivity>(startedOf(details, DisplayHistoryDetailsActivity::class.java))
        val answers = form.findViewById<RecyclerView>(R.id.rvAnswerList)
        waitUntil(what = "the survey's answers") { answers.adapter?.itemCount == 2 }
        assertEquals(listOf("Site ready for installation?", "Power supply"), texts(answers, R.id.txtFormQues))
    }
}
