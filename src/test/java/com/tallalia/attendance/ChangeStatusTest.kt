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
import com.tallalia.Views.Activities.VirtualOffice.ChangeAttendStatusActivity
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

/** Job 5: an office admin picks a member on the punch screen and changes the member's attendance for the day. */
@RunWith(RobolectricTestRunner::class)
class ChangeStatusTest {
    private val services = Services()
    private lateinit var home: AttendanceHomeActivity
    private lateinit var opened: Intent

    @After
    fun tearDown() = resetDatabase()

    /** The admin Rahul selects member [name] on the Pune punch screen and opens Change Status. */
    private fun changeScreen(name: String): ChangeAttendStatusActivity {
        home = openPunchScreen(logInEmployee("9000000002", "Rahul@2024"), services, "Pune Head Office")
        val rv = home.findViewById<RecyclerView>(R.id.rvTeamMembers)
        row(rv, members(home).keys.indexOf(name)).findViewById<View>(R.id.lytMain).performClick()
        home.findViewById<View>(R.id.txtChangeStatus).performClick()
        opened = shadowOf(home).nextStartedActivityForResult.intent
        val change = launch<ChangeAttendStatusActivity>(opened)
        assertEquals(name.substringBefore(" ("), change.findViewById<EditText>(R.id.txtEmpName).text.toString())
        return change
    }

    private fun hasText(v: View, text: String): Boolean =
        (v is TextView && v.text.toString() == text) || (v is ViewGroup && (0 until v.childCount).any { hasText(v.getChildAt(it), text) })

    /** Select Status opens the list of attendance names; [status] is tapped there and comes back. */
    private fun pickStatus(change: ChangeAttendStatusActivity, status: String) {
        change.clickSelectStatus(change.findViewById(R.id.edtSelectStatus))
        val pick = shadowOf(change).nextStartedActivityForResult
        val select = launch<SelectAttenStatusActivity>(pick.intent)
        val names = select.findViewById<RecyclerView>(R.id.rvStatusName)
        waitUntil(what = "the attendance names") { names.adapter != null }
        val index = (0 until names.adapter!!.itemCount).first { hasText(row(names, it), status) }
        row(names, index).findViewById<View>(R.id.lnbackground).performClick()
        shadowOf(change).receiveResult(pick.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        assertEquals(status, change.findViewById<EditText>(R.id.edtSelectStatus).text.toString())
    }

    @Test
    fun halfADayOfCasualLeaveIsSetForTheMemberAndShownInTheRoster() {
        val change = changeScreen("Karan Singh (5104)")
        pickStatus(change, "Casual Leave")
        change.clickHalfDay(change.findViewById(R.id.radioHalfDay))
        change.findViewById<EditText>(R.id.edtRemarks).setText("Doctor's visit")
        change.clickSubmit(change.findViewById(R.id.edtSelectStatus))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmitAlert).performClick()
        waitUntil(what = "the update") { change.isFinishing }
        assertEquals("Attendance Updated successfully!!", ShadowToast.getTextOfLatestToast())

        shadowOf(home).receiveResult(opened, shadowOf(change).resultCode, null)
        waitUntil(what = "the roster with the leave") { members(home)["Karan Singh (5104)"] == "Casual Leave" }
        assertEquals("1", counts(home)["Paid Leave"])
        val note = callStandIn("Attandance/getAppOfficeCommentLst", AsSqlLite(app).getAuthToken(),
            """{"VirtualOfficeTBSr":"301","strCommentDate":"${Utils.getCurrentDate("dd-MMM-yyyy")}"}""")["response"].asJsonObject["objLst"].asJsonArray[0].asJsonObject
        assertEquals(listOf("3", "Casual Leave", "5104", "Doctor's visit"),
            listOf(note["type"].asString, note["newStatus"].asString, note["partyAcTBSr"].asString, note["comment"].asString))
    }

    @Test
    fun aLeaveSplitsTheDayIntoWorkedAndLeaveParts() {
        val change = changeScreen("Priya Nair (5103)")
        fun parts() = listOf(change.findViewById<EditText>(R.id.txtActualDays).text.toString(), change.findViewById<EditText>(R.id.txtLeaveDays).text.toString())
        pickStatus(change, "Casual Leave")
        change.clickFullDay(change.findViewById(R.id.radioFullDay))
        assertEquals(listOf("0.0", "1.0"), parts())
        change.clickHalfDay(change.findViewById(R.id.radioHalfDay))
        assertEquals(listOf("0.5", "0.5"), parts())
        change.clickShortDay(change.findViewById(R.id.radioShortDay))
        assertEquals(listOf("0.75", "0.25"), parts())
        // an unpaid leave keeps the mode and counts no leave day
        pickStatus(change, "Leave Without Pay")
        assertEquals(listOf("0.75", "0"), parts())
        assertEquals("short", change.leaveStatus)
        // a status that is no leave drops the mode
        pickStatus(change, "Present")
        assertEquals(View.GONE, change.findViewById<View>(R.id.lnrLeaveType).visibility)
        assertEquals("", change.leaveStatus)
    }
}
