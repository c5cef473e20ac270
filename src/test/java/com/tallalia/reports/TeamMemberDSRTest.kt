/*
 * Opens Priya Nair's DSR from the team's 10 November list and checks her summary and per-type log
 * counts. It then checks the device upload: one location row goes into the local SQLite store,
 * Upload Logs is tapped, the UploadTravelLogs start is found among the started services and run
 * through Robolectric, and the test waits for the row's uploaded flag to read "1". Last come the
 * route screen's extras and the timeline's four rows.
 */
package com.tallalia.reports

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Services.UploadTravelLogs
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.VirtualOffice.MapRouteActivity
import com.tallalia.Views.Activities.VirtualOffice.TeamMemberDSRActivity
import com.tallalia.Views.Activities.VirtualOffice.TimelineActivity
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A member's DSR (Priya on 10 Nov 2026: punched in, two GPS logs, a survey), the device's log upload, her route and timeline. */
@RunWith(RobolectricTestRunner::class)
class TeamMemberDSRTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aMembersDayShowsHerSummaryAndOpensRouteAndTimeline() {
        val team = teamOnTenthNovember("9000000001", "Asha@2024")
        // Index 2 is Priya Nair in the list order TeamAttendanceTest asserts.
        row(team.findViewById(R.id.rvAttendanceList), 2).findViewById<View>(R.id.cardViewClick).performClick()
        val dsr = launch<TeamMemberDSRActivity>(startedOf(team, TeamMemberDSRActivity::class.java))

        waitUntil(what = "her summary") { text(dsr, R.id.txtUploadedLogs) == "4 Logs" }
        assertEquals(listOf("Priya Nair (5103)", "10:00 AM", "Missing", "7.3 Kms", "00:00 Hrs", "1 Devices"),
                listOf(R.id.txtUserName, R.id.txtInTime, R.id.txtStatus, R.id.txtKms, R.id.txtTotalHours, R.id.txtLogsBy).map { text(dsr, it) })
        val dots = dsr.findViewById<RecyclerView>(R.id.rvDotsView)
        waitUntil(what = "her log counts") { dots.adapter != null }
        assertEquals(listOf("Punch In", "Travel Log", "Survey Form", "Rejected Log"), texts(dots, R.id.txtTitle))
        // The counts add up to the summary: 1 punch-in + 2 travel logs + 1 survey + 0 rejected =
        // the 4 Logs above.
        assertEquals(listOf("1", "2", "1", "0"), texts(dots, R.id.txtCount))

        // Upload Logs posts the logs this device still holds (here one kept while offline)
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val db = AsSqlLite(app)
        // The row is dated today and carries ERP id 5101, not Priya's 5103, so the upload checked
        // is this device's pending logs, not her day.
        db.insertLocationLog(Utils.getCurrentDate("dd-MMM-yyyy"), Utils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"), "18.53", "73.85", "20.0", "0.0",
            "0", "51011", "device", "phone", "80", "Travel Log", "", "5101", "", "", "", "", "", "", "", "", "", "", "", "", Utils.getCurrentDate("yyyy-MM-dd"))
        dsr.findViewById<View>(R.id.clickToUploadLogs).performClick()
        // Started services are taken one by one until the upload service; if none matches, first
        // throws NoSuchElementException.
        val upload = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == UploadTravelLogs::class.java.name }
        // Robolectric does not run started services by itself, so the service is built here and
        // its start command run with start id 1.
        Robolectric.buildService(UploadTravelLogs::class.java, upload).create().startCommand(0, 1)
        waitUntil(what = "the log posted") { db.readableDatabase.rawQuery("select uploaded from MyLocationLogs", null).use { it.moveToFirst() && it.getString(0) == "1" } }

        dsr.findViewById<View>(R.id.clickViewRoute).performClick()
        val route = startedOf(dsr, MapRouteActivity::class.java)
        // The route screen gets "Employee" as the intent's type and the log count as the string
        // "4", the same count as the summary.
        assertEquals(listOf("Employee", "5103", "4"), listOf(route.type, route.getStringExtra("mErpID"), route.getStringExtra("mUploadedLogs")))
        val timeline = open(dsr, R.id.clickViewTimeline, TimelineActivity::class.java)
        waitUntil(what = "her timeline") { timeline.findViewById<RecyclerView>(R.id.rvLogs).adapter?.itemCount == 4 }
        assertEquals("Priya Nair (5103)", text(timeline, R.id.txtUserName))
    }
}
