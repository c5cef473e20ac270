/*
 * Opens the team's monthly attendance from the attendance reports, picks November 2026 and checks
 * each member's salary days and the member count, then opens Priya Nair's month and one of its
 * days. The same row index is tapped again after October is picked on her screen, so the test
 * shows that the opened DSR date follows the month her screen shows.
 */
package com.tallalia.reports

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse
import com.tallalia.R
import com.tallalia.Views.Activities.VirtualOffice.TeamMemberDSRActivity
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import com.weldetor.Views.Activities.VirtualOffice.TeamAttMonthlyActivity
import com.weldetor.Views.Activities.VirtualOffice.TeamAttMonthlyDetailsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The team's month: salary days per member, one member's days, and a day's DSR. */
@RunWith(RobolectricTestRunner::class)
class TeamMonthlyTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theTeamsMonthOpensAMembersDaysAndADay() {
        val monthly = open(openAttendanceReports("9000000001", "Asha@2024"), R.id.clickTeamMonthyAttendence, TeamAttMonthlyActivity::class.java)
        val list = monthly.findViewById<RecyclerView>(R.id.rvAttendanceList)
        // The first list appears only after the team sync, so this wait gets 30 seconds instead of
        // the default.
        waitUntil(30000, "this month's team (after the team sync)") { list.adapter != null }
        monthly.mIndex = 2 // as after a scroll to a second page: a month picked then starts at its first
        pickMonth(monthly, 2026, 11)
        waitUntil(what = "November's salary days") { texts(list, R.id.txtSalaryDay) == listOf("6.5", "6", "5.5", "5") }
        assertEquals(listOf("Asha Verma", "Rahul Mehta", "Priya Nair", "Karan Singh"), texts(list, R.id.txtempName))
        assertEquals("4", text(monthly, R.id.txtCount))

        row(list, 2).findViewById<View>(R.id.cardViewClick).performClick()
        val member = launch<TeamAttMonthlyDetailsActivity>(startedOf(monthly, TeamAttMonthlyDetailsActivity::class.java))
        val days = member.findViewById<RecyclerView>(R.id.rvAttendanceList)
        // One row per day: 30 for November, and 31 for October below.
        waitUntil(what = "Priya's November") { days.adapter?.itemCount == 30 }
        // Her 5.5 salary days from the team list, shown with two decimals over the month's 30
        // days; the newline puts Salary Days on a second line.
        assertEquals("5.50/30\nSalary Days", member.findViewById<PieChart>(R.id.pieChart).centerText.toString())
        // Index 9 is the tenth day, with the same Missing status and 10:00 AM punch-in that her
        // DSR shows.
        assertEquals(listOf("Missing", "10:00 AM"), listOf(texts(days, R.id.txtStatus)[9], texts(days, R.id.txtIn)[9]))
        row(days, 9).findViewById<View>(R.id.cardViewClick).performClick()
        val dsr = startedOf(member, TeamMemberDSRActivity::class.java)
        assertEquals("10 Nov 2026", dsr.getStringExtra("mDate"))
        val model = dsr.getSerializableExtra("mItemModel") as RoomAttendanceMemberResponse.Response.ObjLst
        assertEquals(listOf("5103", "Missing", "10:00 AM"), listOf(model.employeeErpID, model.status, model.checkinTime))

        // another month picked on her screen: a day opens in that month
        pickMonth(member, 2026, 10)
        waitUntil(what = "Priya's October") { days.adapter?.itemCount == 31 }
        row(days, 9).findViewById<View>(R.id.cardViewClick).performClick()
        assertEquals("10 Oct 2026", startedOf(member, TeamMemberDSRActivity::class.java).getStringExtra("mDate"))
    }
}
