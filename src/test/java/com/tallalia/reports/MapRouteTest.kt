/*
 * Opens a day's route map in two ways and checks the polyline, the markers and where a marker's
 * info window leads. The first path goes through the day summary, which has already loaded the
 * day's logs. The second goes through a team member's day after the location-log call has been
 * made to fail, so the route screen has to get the logs from the server itself. That path also
 * follows the survey log to its answers and to its check-in view.
 */
package com.tallalia.reports

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels.LocationLogsResponse.Response.ObjLst
import com.tallalia.R
import com.tallalia.Views.Activities.VirtualOffice.CheckInViewActivity
import com.tallalia.Views.Activities.VirtualOffice.GPSLogLocationMap
import com.tallalia.Views.Activities.VirtualOffice.MapRouteActivity
import com.tallalia.Views.Activities.VirtualOffice.TeamMemberDSRActivity
import com.tallalia.Views.Activities.viewReports.DisplayHistoryDetailsActivity
import com.tallalia.awaitStandIn
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

/**
 * A day's route on the map: drawn from the logs kept on the device when it holds that day's logs (as after the day
 * summary), else from the server; a marker's info window opens the log on its own map, and from there its survey or
 * check-in view.
 */
@RunWith(RobolectricTestRunner::class)
class MapRouteTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun myDaysRouteIsDrawnFromTheLogsOnTheDevice() {
        val day = myNinthNovember()
        val route = open(day, R.id.clickViewRoute, MapRouteActivity::class.java)
        val map = mapOf(route, R.id.map)
        waitUntil(what = "the route") { map.polylines.isNotEmpty() }
        // There is one point per log: the seven logs give seven latitudes, and the route starts
        // and ends at the same position.
        assertEquals(listOf(18.5204, 18.5310, 18.5590, 18.5590, 18.6000, 18.5310, 18.5204), map.polylines[0].points.map { it.latitude })
        // the device's rows are grouped by type and day: a marker where the log type changes
        assertEquals(listOf("Punch In09-Nov-2026 09:30:00", "Travel Log09-Nov-2026 11:00:00", "Survey Form09-Nov-2026 12:00:00",
            "Travel Log09-Nov-2026 13:00:00", "Punch Out09-Nov-2026 18:00:00"), map.markers.map { it.title })

        // Marker 0 is the Punch In marker, and its info window opens that log's own map with the
        // log passed as an extra.
        map.clickInfoWindow(map.markers[0])
        val log = startedOf(route, GPSLogLocationMap::class.java)
        assertEquals("Punch In", (log.getSerializableExtra("itemModel") as ObjLst).logTypeValue)
    }

    @Test
    fun aMembersRouteComesFromTheServerWhenTheDeviceHasNoneAndHerSurveyOpensItsAnswers() {
        val team = teamOnTenthNovember("9000000001", "Asha@2024")
        awaitStandIn()
        // Fetching this address before the tap makes the location-log call come back unavailable,
        // which the assertNull below confirms.
        URL("https://appsapi.vendor.example/standin/unavailable?path=Attandance/getLocationLogs").readText()
        // Index 2 is the third team row, a Missing day in the list that teamOnTenthNovember waits
        // for.
        row(team.findViewById(R.id.rvAttendanceList), 2).findViewById<View>(R.id.cardViewClick).performClick()
        val dsr = launch<TeamMemberDSRActivity>(startedOf(team, TeamMemberDSRActivity::class.java))
        waitUntil(what = "her summary") { text(dsr, R.id.txtUploadedLogs) == "4 Logs" }
        // Gives the failed log call 2 s to finish, so a null adapter means nothing arrived, not
        // that the call is still pending.
        settle(2000)
        assertNull("her logs were not fetched", dsr.findViewById<RecyclerView>(R.id.rvDotsView).adapter)

        val route = open(dsr, R.id.clickViewRoute, MapRouteActivity::class.java)
        val map = mapOf(route, R.id.map)
        waitUntil(what = "the route from the server") { map.polylines.isNotEmpty() }
        // Each marker carries its log as its tag, and here the four logs give four markers and
        // four polyline points.
        assertEquals(listOf("Punch In", "Travel Log", "Survey Form", "Travel Log"), map.markers.map { (it.tag as ObjLst).logTypeValue })
        assertEquals(4, map.polylines[0].points.size)
        assertEquals("Priya Nair (5103)", text(route, R.id.txtempName))

        // Marker 2 is the survey log; its screen shows the survey's title and id and places a
        // single marker on its own map.
        map.clickInfoWindow(map.markers[2])
        val log = launch<GPSLogLocationMap>(startedOf(route, GPSLogLocationMap::class.java))
        assertEquals(listOf("Survey Form", "Shop visit", "702"), listOf(R.id.txtLogType, R.id.txtInnerName, R.id.txtInnerId).map { text(log, it) })
        waitUntil(what = "the log's marker") { mapOf(log, R.id.map1).markers.size == 1 }

        log.findViewById<View>(R.id.clickToOpenId).performClick()
        val form = launch<DisplayHistoryDetailsActivity>(startedOf(log, DisplayHistoryDetailsActivity::class.java))
        val answers = form.findViewById<RecyclerView>(R.id.rvAnswerList)
        waitUntil(what = "the survey's answers") { answers.adapter?.itemCount == 2 }
        assertEquals("Shop visit", text(form, R.id.txtPageTitle))
        assertEquals(listOf("Stock of filters", "Customer met"), texts(answers, R.id.txtFormQues))
        assertEquals(listOf("12", "Sunil Kumar"), texts(answers, R.id.txtFormAns))

        log.findViewById<View>(R.id.clickCheckInView).performClick()
        val checkIn = launch<CheckInViewActivity>(startedOf(log, CheckInViewActivity::class.java))
        // For this survey log, the check-in view shows an empty party name.
        assertEquals("", text(checkIn, R.id.txtpartyName))
    }
}
