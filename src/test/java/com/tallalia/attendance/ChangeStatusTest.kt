/*
 * Drives the change-status flows end to end under Robolectric against the backend the helpers post
 * to. Each test logs in through the app's password screen, opens an office's punch screen, then
 * picks or ticks members and confirms in a dialog. Robolectric does not pass results between
 * activities built separately, so the change screens' results are handed back to the punch screen
 * with receiveResult. Backend data outlives each test, while resetDatabase after each test closes
 * the Room singleton and clears the event bus.
 */
package com.tallalia.attendance

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.VirtualOffice.AttendanceHomeActivity
import com.tallalia.Views.Activities.AttendanceReportActivity
import com.tallalia.Views.Activities.VirtualOffice.ChangeAttenStatusActivity
import com.tallalia.Views.Activities.VirtualOffice.ChangeAttendStatusActivity
import com.tallalia.Views.Activities.VirtualOffice.MyAttendanceListActivity
import com.tallalia.Views.Activities.VirtualOffice.TeamAttendanceActivity
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst
import com.github.mikephil.charting.charts.PieChart
import com.tallalia.reports.open
import com.tallalia.reports.openAttendanceReports
import com.tallalia.reports.texts
import com.tallalia.Views.Activities.VirtualOffice.SelectAttenStatusActivity
import com.tallalia.callStandIn
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Job 5: an office admin picks a member on the punch screen and changes the member's attendance for the day, or ticks
 * members (or a heading's check-all) and changes theirs together; the reports show the admin's change.
 */
@RunWith(RobolectricTestRunner::class)
class ChangeStatusTest {
    /**
     * Collects the service starts of one test; run() executes the sync services that the office
     * list and punch screen need.
     */
    private val services = Services()
    /**
     * The punch screen, set by changeScreen or the bulk test, and later given the change screen's
     * result.
     */
    private lateinit var home: AttendanceHomeActivity
    /**
     * The intent the punch screen started for result; receiveResult has to be given this same
     * intent.
     */
    private lateinit var opened: Intent

    /**
     * Without this reset, the next test would reuse a closed app's database and its event
     * subscribers.
     */
    @After
    fun tearDown() = resetDatabase()

    /** The admin Rahul selects member [name] on the Pune punch screen and opens Change Status. */
    private fun changeScreen(name: String): ChangeAttendStatusActivity {
        // Logs in the office admin account, which may change other members' status.
        home = openPunchScreen(logInEmployee("9000000002", "Rahul@2024"), services, "Pune Head Office")
        val rv = home.findViewById<RecyclerView>(R.id.rvTeamMembers)
        // members() builds its map with associate, which keeps row order, so a key's index is its
        // adapter position. A missing name gives -1, and row() then fails on a null holder.
        row(rv, members(home).keys.indexOf(name)).findViewById<View>(R.id.lytMain).performClick()
        home.findViewById<View>(R.id.txtChangeStatus).performClick()
        // The change screen is opened for result, so the start is read from the for-result queue.
        opened = shadowOf(home).nextStartedActivityForResult.intent
        val change = launch<ChangeAttendStatusActivity>(opened)
        // The name field holds the row's key without its ERP part: "Name (5104)" becomes "Name".
        assertEquals(name.substringBefore(" ("), change.findViewById<EditText>(R.id.txtEmpName).text.toString())
        return change
    }

    /**
     * Depth-first search for an exact text match anywhere under [v].
     */
    private fun hasText(v: View, text: String): Boolean =
        (v is TextView && v.text.toString() == text) || (v is ViewGroup && (0 until v.childCount).any { hasText(v.getChildAt(it), text) })

    /** Select Status opens the list of attendance names; [status] is tapped there and comes back. */
    private fun pickStatus(change: ChangeAttendStatusActivity, status: String) {
        // Calls the click handler directly, passing the view it would get from a tap.
        change.clickSelectStatus(change.findViewById(R.id.edtSelectStatus))
        val pick = shadowOf(change).nextStartedActivityForResult
        val select = launch<SelectAttenStatusActivity>(pick.intent)
        val names = select.findViewById<RecyclerView>(R.id.rvStatusName)
        waitUntil(what = "the attendance names") { names.adapter != null }
        // first() throws if no row shows [status], so a misspelt status fails here.
        val index = (0 until names.adapter!!.itemCount).first { hasText(row(names, it), status) }
        row(names, index).findViewById<View>(R.id.lnbackground).performClick()
        // Delivers the picker's result by hand, as Android would on returning.
        shadowOf(change).receiveResult(pick.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        assertEquals(status, change.findViewById<EditText>(R.id.edtSelectStatus).text.toString())
    }

    @Test
    fun aShortDayOfCasualLeaveIsSetForTheMemberAndShownInTheRosterAndHisAttendance() {
        val change = changeScreen("Karan Singh (5104)")
        pickStatus(change, "Casual Leave")
        // A short day splits the day into 0.75 worked and 0.25 leave, as
        // aLeaveSplitsTheDayIntoWorkedAndLeaveParts checks.
        change.clickShortDay(change.findViewById(R.id.radioShortDay))
        change.findViewById<EditText>(R.id.edtRemarks).setText("Doctor's visit")
        change.clickSubmit(change.findViewById(R.id.edtSelectStatus))
        // Submitting only opens a confirmation dialog; the update is sent once its submit button
        // is pressed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmitAlert).performClick()
        // The screen finishing is the sign that the update call came back.
        waitUntil(what = "the update") { change.isFinishing }
        assertEquals("Attendance Updated successfully!!", ShadowToast.getTextOfLatestToast())

        // Null data is enough here, since the punch screen reloads the day itself.
        shadowOf(home).receiveResult(opened, shadowOf(change).resultCode, null)
        waitUntil(what = "the roster with the leave") { members(home)["Karan Singh (5104)"] == "Casual Leave" }
        // Casual Leave is counted under the Paid Leave group. Rows left by other tests on the
        // shared backend are counted on both sides, so only agreement is asserted.
        assertEquals(members(home).values.count { it == "Casual Leave" }.toString(), counts(home)["Paid Leave"]) // with any left by the bulk test
        // Reads back today's comments for office 301, dated in dd-MMM-yyyy form, with the session
        // token the app stored.
        val note = callStandIn("Attandance/getAppOfficeCommentLst", AsSqlLite(app).getAuthToken(),
            """{"VirtualOfficeTBSr":"301","strCommentDate":"${Utils.getCurrentDate("dd-MMM-yyyy")}"}""")["response"].asJsonObject["objLst"].asJsonArray[0].asJsonObject
        // The entry carries type "3", the new status, the member's ERP ID and the remark.
        assertEquals(listOf("3", "Casual Leave", "5104", "Doctor's visit"),
            listOf(note["type"].asString, note["newStatus"].asString, note["partyAcTBSr"].asString, note["comment"].asString))

        // his own month shows the day's worked and leave parts as the change sent them
        while (shadowOf(home).nextStartedActivity != null) Unit
        // Logs in as the member to see the change from his side.
        val my = open(openAttendanceReports("9000000004", "Karan@2024"), R.id.clickMyAttendance, MyAttendanceListActivity::class.java)
        val days = my.findViewById<RecyclerView>(R.id.rvAttendanceList)
        // Rows start at the 1st of the month, so on the 7th today's row is index 6.
        val today = Utils.getCurrentDate("dd").toInt() - 1
        // A short leave shows its worked part with a trailing "+" and its paid part in the second
        // column.
        waitUntil(what = "his leave day") { days.adapter != null && texts(days, R.id.txtSalaryDay)[today] == "0.75+" }
        assertEquals("0.25", texts(days, R.id.txtSalaryDay2)[today])
        // the month's salary days and the leave group's count the day's worked part plus its paid part, as the rows do
        val stats = my.findViewById<RecyclerView>(R.id.rvAttendanceHeading)
        assertEquals("1", texts(stats, R.id.txtCount)[texts(stats, R.id.txtAttenName).indexOf("Paid Leave")])
        // The "+" is stripped before summing, and today's paid 0.25 is added: for example, rows
        // "1+", "1+" and "0.75+" give 2.75, plus 0.25, which is 3.0.
        val rows = texts(days, R.id.txtSalaryDay).sumOf { it.removeSuffix("+").toDouble() } + 0.25
        assertEquals(rows.toFloat(), my.findViewById<PieChart>(R.id.pieChart).data.dataSet.entries[0].value)
    }

    @Test
    fun aRemarkAloneIsSavedUnderTheMembersStatus() {
        val change = changeScreen("Karan Singh (5104)")
        // With no status picked, the field keeps the member's current status, so only the remark
        // changes.
        val status = change.findViewById<EditText>(R.id.edtSelectStatus).text.toString()
        change.findViewById<EditText>(R.id.edtRemarks).setText("Came in by noon")
        change.clickSubmit(change.findViewById(R.id.edtSelectStatus))
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog title names the status that will be saved.
        assertEquals("Change Status to $status", dialog.findViewById<TextView>(R.id.txtTitle).text.toString())
        dialog.findViewById<View>(R.id.btnSubmitAlert).performClick()
        waitUntil(what = "the update") { change.isFinishing }
        assertEquals("Attendance Updated successfully!!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tickedMembersGetOneStatusTogetherAndTheReportsShowIt() {
        // This login is itself one of the ticked members, and later checks its own month.
        val main = logInEmployee("9000000001", "Asha@2024")
        home = openPunchScreen(main, services, "Pune Head Office")
        val rv = home.findViewById<RecyclerView>(R.id.rvTeamMembers)
        val ticked = listOf("Asha Verma (5101)", "Priya Nair (5103)")
        // Ticking uses each row's checkbox, not the row click used for a single member.
        ticked.forEach { row(rv, members(home).keys.indexOf(it)).findViewById<View>(R.id.checkBox).performClick() }
        home.findViewById<View>(R.id.txtChangeStatus).performClick()
        opened = shadowOf(home).nextStartedActivityForResult.intent
        val bulk = launch<ChangeAttenStatusActivity>(opened)
        // Two ticked members lead to the bulk screen, whose title gives the count.
        assertEquals("Change status for 2 selected employees", bulk.findViewById<TextView>(R.id.txtTitle).text.toString())
        val names = bulk.findViewById<RecyclerView>(R.id.rvStatusName)
        waitUntil(what = "the attendance names") { names.adapter != null }
        row(names, (0 until names.adapter!!.itemCount).first { hasText(row(names, it), "Casual Leave") }).findViewById<View>(R.id.lnbackground).performClick()
        // Bulk status is picked on this screen's own list, with no separate picker.
        bulk.clickSubmit(bulk.findViewById(R.id.clickSubmit))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmitAlert).performClick()
        waitUntil(what = "the update") { bulk.isFinishing }
        shadowOf(home).receiveResult(opened, shadowOf(bulk).resultCode, null)
        // filterValues keeps roster order, so this matches only when the ticked members appear in
        // roster order.
        waitUntil(what = "the roster with the new status") { members(home).filterValues { it == "Casual Leave" }.keys.toList() == ticked }
        assertEquals(members(home).values.count { it == "Casual Leave" }.toString(), counts(home)["Paid Leave"])

        // the heading's check-all ticks the members under it
        row(rv, members(home).values.indexOf("Casual Leave")).findViewById<View>(R.id.checkAllofHeading).performClick()
        home.findViewById<View>(R.id.txtChangeStatus).performClick()
        @Suppress("UNCHECKED_CAST")
        val again = shadowOf(home).nextStartedActivityForResult.intent.getSerializableExtra("mListSelected") as ArrayList<ObjLst>
        // Ticking the heading selects exactly the two members under the Casual Leave heading.
        assertEquals(listOf("5101", "5103"), again.map { it.employeeErpID })

        // today in the team's day (with its pie) and in my attendance
        main.findViewById<View>(R.id.navigation_reports).performClick()
        // The reports tab fills in after the tap, so its button is waited for before use.
        waitUntil(what = "the reports tab") { main.findViewById<View>(R.id.clickAttendanceReport) != null }
        val reports = open(main, R.id.clickAttendanceReport, AttendanceReportActivity::class.java)
        val team = open(reports, R.id.clickTeamAttendance, TeamAttendanceActivity::class.java)
        val list = team.findViewById<RecyclerView>(R.id.rvAttendanceList)
        waitUntil(30000, "today's team list") { list.adapter != null }
        // In this list txtDate holds the member's name, so the pairs map each name to its status.
        val statuses = texts(list, R.id.txtDate).zip(texts(list, R.id.txtStatus)).toMap()
        assertEquals(listOf("Casual Leave", "Casual Leave"), listOf(statuses["Asha Verma"], statuses["Priya Nair"]))
        // The pie's third slice must equal the number of listed statuses containing "Leave".
        assertEquals(statuses.values.count { it.contains("Leave") }.toFloat(), team.findViewById<PieChart>(R.id.pieChart).data.dataSet.entries[2].value)
        val my = open(reports, R.id.clickMyAttendance, MyAttendanceListActivity::class.java)
        val days = my.findViewById<RecyclerView>(R.id.rvAttendanceList)
        val today = Utils.getCurrentDate("dd").toInt() - 1
        // Waits until the reloaded month shows the bulk change on today's row.
        waitUntil(what = "this month") { days.adapter != null && texts(days, R.id.txtStatus)[today] == "Casual Leave" }
        // a leave with no mode is a full day of leave: worked 0, paid 1, and the month counts it once
        assertEquals(listOf("0+", "1"), listOf(texts(days, R.id.txtSalaryDay)[today], texts(days, R.id.txtSalaryDay2)[today]))
        val stats = my.findViewById<RecyclerView>(R.id.rvAttendanceHeading)
        // One full day of leave counts as 1 in the Paid Leave group.
        assertEquals("1", texts(stats, R.id.txtCount)[texts(stats, R.id.txtAttenName).indexOf("Paid Leave")])
    }

    @Test
    fun aLeaveSplitsTheDayIntoWorkedAndLeaveParts() {
        val change = changeScreen("Priya Nair (5103)")
        // Reads the worked part and the leave part that the screen fills in for the chosen mode.
        fun parts() = listOf(change.findViewById<EditText>(R.id.txtActualDays).text.toString(), change.findViewById<EditText>(R.id.txtLeaveDays).text.toString())
        pickStatus(change, "Casual Leave")
        change.clickFullDay(change.findViewById(R.id.radioFullDay))
        // Each mode splits one day: full gives 0 and 1, half gives 0.5 and 0.5, short gives 0.75
        // and 0.25.
        assertEquals(listOf("0.0", "1.0"), parts())
        change.clickHalfDay(change.findViewById(R.id.radioHalfDay))
        assertEquals(listOf("0.5", "0.5"), parts())
        change.clickShortDay(change.findViewById(R.id.radioShortDay))
        assertEquals(listOf("0.75", "0.25"), parts())
        // an unpaid leave keeps the mode and counts no leave day
        pickStatus(change, "Leave Without Pay")
        // The leave part is "0" and carries no decimal, unlike the paid modes.
        assertEquals(listOf("0.75", "0"), parts())
        // The mode picked earlier stays selected after the status changes.
        assertEquals("short", change.leaveStatus)
        // a status that is no leave drops the mode
        pickStatus(change, "Present")
        // A status that is not a leave hides the mode choices.
        assertEquals(View.GONE, change.findViewById<View>(R.id.lnrLeaveType).visibility)
        // The mode is cleared as well as hidden.
        assertEquals("", change.leaveStatus)
    }
}
