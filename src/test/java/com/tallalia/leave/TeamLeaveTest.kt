/*
 * Uses RAHUL's login to move team leaves between the dashboard counts. teamDashboard opens the
 * team category screen and waits for its counts. counts() reads the applied, approved and
 * unapproved figures as integers, so the test can compare whole triples before and after. change()
 * selects a status row, types a remark and confirms, and it runs inside forResult so the change
 * screen's result reaches the screen that opened it. After each change the list reloads, and row
 * positions are looked up again by remarks and employee id.
 */
package com.tallalia.leave

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.Adapter.LeaveListAdapter
import com.tallalia.R
import com.tallalia.Views.Activities.Leave.ApplyLeaveActivity
import com.tallalia.Views.Activities.Leave.ChangeLeaveActivity
import com.tallalia.Views.Activities.Leave.LeaveCategoryActivity
import com.tallalia.Views.Activities.Leave.LeaveDetailsActivity
import com.tallalia.Views.Activities.Leave.LeaveListActivity
import com.tallalia.Views.Activities.Leave.LeaveTypeActivity
import com.tallalia.Views.Activities.Leave.PickEmployeeRightsActivity
import com.tallalia.Views.Activities.Leave.PickLeaveTypesActivity
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * Rahul, team lead of Priya and Karan: applies three days of sick leave for Priya, approves one day from the team's
 * applied list (multi-select), one from its details (Approve) and unapproves the last from its details (Change); the
 * list and the counts follow.
 */
@RunWith(RobolectricTestRunner::class)
class TeamLeaveTest {

    @After
    fun tearDown() = resetDatabase()

    private fun teamDashboard(menu: LeaveTypeActivity): LeaveCategoryActivity {
        val dash = open<LeaveCategoryActivity>(menu, R.id.clickTeamLeave)
        // Counts arrive after the screen opens; an empty applied count would make toInt() in
        // counts() throw, so the wait comes first.
        waitUntil(what = "the counts") { dash.findViewById<TextView>(R.id.txtCountApplied).text.isNotEmpty() }
        return dash
    }

    /**
     * The order is applied, approved, unapproved, so one move shows as a change in two places of
     * the list.
     */
    private fun counts(dash: LeaveCategoryActivity) =
            listOf(R.id.txtCountApplied, R.id.txtCountApproved, R.id.txtCountUnapprove).map { dash.findViewById<TextView>(it).text.toString().toInt() }

    /** Picks [status] (0 approve, 1 unapprove) with a remark and confirms. */
    private fun change(screen: ChangeLeaveActivity, status: Int) {
        // Selects the status row first; Submit then opens a confirm dialog, and only its Submit
        // sends the change.
        row(screen.findViewById(R.id.rvStatusName), status).findViewById<View>(R.id.lnbackground).performClick()
        screen.findViewById<EditText>(R.id.edtRemarks).setText("Checked by the lead")
        screen.findViewById<View>(R.id.clickSubmit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmitAlert).performClick()
    }

    @Test
    fun approvingAndUnapprovingMoveTheLeavesBetweenTheCounts() {
        val menu = openLeaveMenu(RAHUL)
        val dash = teamDashboard(menu)
        // Counts taken before any change, because leaves applied elsewhere may already be counted.
        val before = counts(dash)
        forResult<ApplyLeaveActivity>(dash, R.id.clickApplyLeave) { apply ->
            assertEquals("Apply Team Leave", apply.findViewById<TextView>(R.id.txtPageTitle).text.toString())
            // A nested forResult: the employee picker's result goes back to the apply screen,
            // which then shows the picked name.
            forResult<PickEmployeeRightsActivity>(apply, R.id.clickSelectEmp) { pick ->
                val list = pick.findViewById<RecyclerView>(R.id.rvBusinessGroup)
                // by his rights: himself and the two who report to him
                waitUntil(what = "the team") { list.adapter?.itemCount == 3 }
                (0 until 3).map { row(list, it) }.first { it.findViewById<TextView>(R.id.txtLeadSourceName).text == "Priya Nair" }
                        .findViewById<View>(R.id.lnbackground).performClick()
            }
            assertEquals("Priya Nair", apply.findViewById<TextView>(R.id.txtEmpName).text.toString())
            apply.findViewById<View>(R.id.clickFromDate).performClick()
            pickDate(Calendar.getInstance())
            forResult<PickLeaveTypesActivity>(apply, R.id.clickLeaveType) { pick ->
                val sick = row(pick.findViewById(R.id.rvBusinessGroup), 1)
                assertEquals("Balance 5", sick.findViewById<TextView>(R.id.txtBalance).text.toString())
                sick.findViewById<View>(R.id.lnbackground).performClick()
            }
            apply.findViewById<EditText>(R.id.edtNumberOfDays).setText("3")
            apply.findViewById<EditText>(R.id.edtRemarks).setText("Fever")
            apply.findViewById<View>(R.id.btnSubmit).performClick()
        }
        // Three days raise applied by three, matching the three separate rows found below.
        waitUntil(what = "three more applied") { counts(dash) == listOf(before[0] + 3, before[1], before[2]) }

        // the team's applied list waits for the team sync, then shows check boxes for a bulk change
        val list = open<LeaveListActivity>(dash, R.id.clickApplied)
        val rv = list.findViewById<RecyclerView>(R.id.rvLeaves)
        row(rv, 0)
        val rows = (rv.adapter as LeaveListAdapter).adapterList
        // The applied list can hold other members' leaves, so rows are matched on both remarks and
        // employee id 5103.
        val fever = rows.indices.filter { rows[it].remarks == "Fever" && rows[it].empErpID == "5103" }
        assertEquals(3, fever.size)
        // Ticking one check box makes Change act on the selection, and its result reloads the
        // list.
        row(rv, fever[0]).findViewById<View>(R.id.checkBox).performClick()
        forResult<ChangeLeaveActivity>(list, R.id.txtChange) { change(it, 0) }

        fun left() = (rv.adapter as LeaveListAdapter).adapterList.indexOfFirst { it.remarks == "Fever" && it.empErpID == "5103" }
        // After the approve, the list reloads with one fewer matching row.
        waitUntil(what = "the list to reload") { (rv.adapter as LeaveListAdapter).adapterList.count { it.remarks == "Fever" && it.empErpID == "5103" } == 2 }
        clearStarted(list)
        // left() is called again after each reload because row positions shift as rows leave the
        // applied list.
        row(rv, left()).findViewById<View>(R.id.lytClickCity).performClick()
        val opened = startedForResult(list)
        val approve = com.tallalia.launch<LeaveDetailsActivity>(opened)
        assertEquals(View.VISIBLE, approve.findViewById<View>(R.id.clickApprove).visibility) // where Change shows
        approve.findViewById<View>(R.id.clickApprove).performClick()
        waitUntil(what = "the details to close") { approve.isFinishing }
        // Approve finishes the details screen, and its result code is handed to the list by hand
        // to trigger the reload.
        shadowOf(list).receiveResult(opened, shadowOf(approve).resultCode, null)
        waitUntil(what = "the list to reload") { (rv.adapter as LeaveListAdapter).adapterList.count { it.remarks == "Fever" && it.empErpID == "5103" } == 1 }

        clearStarted(list)
        row(rv, left()).findViewById<View>(R.id.lytClickCity).performClick()
        val details = com.tallalia.launch<LeaveDetailsActivity>(startedForResult(list))
        // Change on the details screen opens ChangeLeaveActivity for a result, and row 1
        // unapproves the last leave.
        forResult<ChangeLeaveActivity>(details, R.id.txtRightView) { change(it, 1) }
        waitUntil(what = "the details to close") { details.isFinishing }

        // A fresh dashboard reads the counts again: applied back to where it started, two more
        // approved and one more unapproved.
        assertEquals(listOf(before[0], before[1] + 2, before[2] + 1), counts(teamDashboard(menu)))
    }
}
