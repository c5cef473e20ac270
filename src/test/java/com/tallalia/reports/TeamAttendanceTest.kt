/*
 * Signs in with the given phone number and password and opens the team's attendance for 10
 * November, then checks the member list, the status tally and the pie. The filter screen is driven
 * by hand: the intent the team screen started for a result is launched as its own activity, Absent
 * is picked and applied, and the filter's result code and intent are handed back, after which only
 * Karan Singh is listed. Tapping that row must start the DSR screen with the day and the member's
 * model as extras.
 */
package com.tallalia.reports

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse
import com.github.mikephil.charting.charts.PieChart
import com.tallalia.R
import com.tallalia.Views.Activities.VirtualOffice.AttendanceFilterActivity
import com.tallalia.Views.Activities.VirtualOffice.TeamMemberDSRActivity
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The team's day (the admin sees the whole company), its status counts and pie, the filter, and a member's DSR. */
@RunWith(RobolectricTestRunner::class)
class TeamAttendanceTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theTeamsDayCountsStatusesFiltersAndOpensAMember() {
        val team = teamOnTenthNovember("9000000001", "Asha@2024")
        val list = team.findViewById<RecyclerView>(R.id.rvAttendanceList)
        assertEquals(listOf("Asha Verma", "Rahul Mehta", "Priya Nair", "Karan Singh"), texts(list, R.id.txtDate))
        val stats = team.findViewById<RecyclerView>(R.id.rvAttendanceHeading)
        assertEquals(listOf("Present", "Absent", "Missing", "Holiday"), texts(stats, R.id.txtAttenName))
        // The tally covers all members, 1 + 1 + 2 + 0 = 4, but the pie below counts only present,
        // absent, leave and holiday, so the two missing members get no slice.
        assertEquals(listOf("1", "1", "2", "0"), texts(stats, R.id.txtCount))
        // the pie: present, absent, on leave, holiday
        assertEquals(listOf(1f, 1f, 0f, 0f), team.findViewById<PieChart>(R.id.pieChart).data.dataSet.entries.map { it.value })

        // the filter: the stand-in's status names, Absent picked
        team.findViewById<View>(R.id.imgRightView).performClick()
        // Robolectric records a started activity without running it, so the recorded request is
        // launched here and its intent reused when the result is returned.
        val request = shadowOf(team).nextStartedActivityForResult
        val filter = launch<AttendanceFilterActivity>(request.intent)
        val statuses = filter.findViewById<RecyclerView>(R.id.rvListStatus)
        waitUntil(what = "the status names") { statuses.adapter?.itemCount == 4 }
        assertEquals(listOf("Present", "Absent", "Missing", "Weekly Off"), texts(statuses, R.id.checkBox))
        filter.findViewById<View>(R.id.clickSelectStatus).performClick()
        // Row 1 is Absent, the second of the names checked above.
        row(statuses, 1).findViewById<View>(R.id.lnbackground).performClick()
        filter.findViewById<View>(R.id.applyFilters).performClick()
        shadowOf(team).receiveResult(request.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // The list is filtered only after the result comes back, so it is polled rather than read
        // at once.
        waitUntil(what = "the absent members") { texts(list, R.id.txtDate) == listOf("Karan Singh") }

        row(list, 0).findViewById<View>(R.id.cardViewClick).performClick()
        val dsr = startedOf(team, TeamMemberDSRActivity::class.java)
        assertEquals("10 Nov 2026", dsr.getStringExtra("mDate"))
        assertEquals("5104", (dsr.getSerializableExtra("mItemModel") as RoomAttendanceMemberResponse.Response.ObjLst).employeeErpID)
    }
}
