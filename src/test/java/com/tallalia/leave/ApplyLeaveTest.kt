/*
 * Tests the leave application form, reached from one employee's leave dashboard. It covers four
 * cases: a successful application that raises the applied count and appears in the list, the order
 * of the form's field checks, the rejection of a non-numeric day count, and the dashboard staying
 * on a picked financial year after a leave is applied. Dates are built from today's Calendar, so
 * the expected texts move with the run date.
 */
package com.tallalia.leave

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.Leave.ApplyLeaveActivity
import com.tallalia.Views.Activities.Leave.LeaveCategoryActivity
import com.tallalia.Views.Activities.Leave.LeaveListActivity
import com.tallalia.Views.Activities.Leave.PickLeaveTypesActivity
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ApplyLeaveTest {

    /**
     * Resetting the database after each test keeps the seeded state fresh.
     */
    @After
    fun tearDown() = resetDatabase()

    /**
     * Opens the employee's own leave dashboard and waits until the applied count has text, since
     * the tests read that count as a number.
     */
    private fun myDashboard(): LeaveCategoryActivity {
        val dash = open<LeaveCategoryActivity>(openLeaveMenu(KARAN), R.id.clickMyLeave)
        waitUntil(what = "the counts") { dash.findViewById<TextView>(R.id.txtCountApplied).text.isNotEmpty() }
        return dash
    }

    /** Picks leave type [index] (0 casual, 1 sick, 2 unpaid) in the picker; the picker stays open when it refuses. */
    private fun pickType(apply: ApplyLeaveActivity, index: Int, check: (View) -> Unit = {}): PickLeaveTypesActivity =
        forResult(apply, R.id.clickLeaveType) { pick ->
            val type = row(pick.findViewById<RecyclerView>(R.id.rvBusinessGroup), index)
            check(type)
            type.findViewById<View>(R.id.lnbackground).performClick()
            // The picker is finished here when a refusal kept it open, so the test can go on with
            // the form.
            if (!pick.isFinishing) pick.finish()
        }

    @Test
    fun aLeaveAppliedForMyselfIsCountedAndListed() {
        val dash = myDashboard()
        val applied = dash.findViewById<TextView>(R.id.txtCountApplied)
        // The count before applying, used to expect exactly one more after submit.
        val before = applied.text.toString().toInt()
        forResult<ApplyLeaveActivity>(dash, R.id.clickApplyLeave) { apply ->
            waitUntil(what = "the employee") { apply.findViewById<TextView>(R.id.txtEmpName).text.toString() == "Karan Singh" }
            apply.findViewById<View>(R.id.clickFromDate).performClick()
            pickDate(Calendar.getInstance())
            // The casual type shows a balance of 2 in the picker before it is picked.
            pickType(apply, 0) { assertEquals("Balance 2", it.findViewById<TextView>(R.id.txtBalance).text.toString()) }
            assertEquals("Casual Leave", apply.findViewById<TextView>(R.id.txtLeaveType).text.toString())
            apply.findViewById<EditText>(R.id.edtNumberOfDays).setText("1")
            apply.findViewById<EditText>(R.id.edtRemarks).setText("Family function")
            apply.findViewById<View>(R.id.btnSubmit).performClick()
        }
        // The dashboard count refreshes after the form returns, so the test waits for before + 1.
        waitUntil(what = "the applied count to grow") { applied.text.toString() == "${before + 1}" }

        val list = open<LeaveListActivity>(dash, R.id.clickApplied)
        val rv = list.findViewById<RecyclerView>(R.id.rvLeaves)
        // The new leave is found by its remarks rather than by position, because other leaves may
        // be listed too.
        val first = row(rv, rowOf(rv, "Family function"))
        assertEquals("Karan Singh (5104)", first.findViewById<TextView>(R.id.txtEmpName).text.toString())
        assertEquals("CL", first.findViewById<TextView>(R.id.txtLeaveType).text.toString())
        // The row shows today's date as "dd MMM" in English, matching the from date picked in the
        // form.
        assertEquals(SimpleDateFormat("dd MMM", Locale.ENGLISH).format(Calendar.getInstance().time),
                first.findViewById<TextView>(R.id.txtDate).text.toString())
    }

    /** The checks before a leave is sent: each missing field, the to date from the day count, half and short day, and the balance. */
    @Test
    fun theFormChecksDatesDaysAndTheBalance() {
        val dash = myDashboard()
        val apply = dash.let { forResultStarted<ApplyLeaveActivity>(it, R.id.clickApplyLeave) }
        waitUntil(what = "the employee") { apply.findViewById<TextView>(R.id.txtEmpName).text.toString() == "Karan Singh" }
        fun submit(): String { apply.findViewById<View>(R.id.btnSubmit).performClick(); return ShadowToast.getTextOfLatestToast() }
        // With nothing filled in, the leave type is the first thing the form asks for.
        assertEquals("Please Select Leave Type", submit())
        // a paid type with no balance left can't be picked for oneself
        pickType(apply, 1) { }
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtDialogMsg).text.contains("Sick Leave balance is 0 days"))
        assertEquals("", apply.findViewById<TextView>(R.id.txtLeaveType).text.toString())
        pickType(apply, 0)
        // Once a type is set, the day count is asked for next.
        assertEquals("Please Enter numbers of day", submit())

        val day = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        val fmt = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
        val toDate = apply.findViewById<TextView>(R.id.txtToDate)
        apply.findViewById<EditText>(R.id.edtNumberOfDays).setText("3")
        // With a count but no from date, the date is the next thing missing.
        assertEquals("Please Select From Date", submit())
        apply.findViewById<View>(R.id.clickFromDate).performClick()
        pickDate(day)
        assertEquals(fmt.format(day.time), apply.findViewById<TextView>(R.id.txtFromDate).text.toString())
        // The to date counts the from day itself: from tomorrow over 3 days gives tomorrow + 2.
        assertEquals(fmt.format(Calendar.getInstance().apply { time = day.time; add(Calendar.DATE, 2) }.time), toDate.text.toString())
        // Remarks are the last field checked before the balance.
        assertEquals("Please Enter Remarks", submit())
        apply.findViewById<EditText>(R.id.edtRemarks).setText("Trip")
        // 3 days of casual leave against a balance of 2: refused for oneself
        apply.findViewById<View>(R.id.btnSubmit).performClick()
        // Asking for 3 casual days against a balance of 2 brings up a dialog, and the form stays
        // open.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtDialogMsg).text.contains("Casual Leave balance is 2 days"))
        assertFalse(apply.isFinishing)

        val days = apply.findViewById<EditText>(R.id.edtNumberOfDays)
        // Half day sets 0.50 and short day sets 0.25. Each one locks the count field and moves the
        // to date back to the from date.
        for ((id, count) in listOf(R.id.radioHalfDay to "0.50", R.id.radioShortDay to "0.25")) {
            apply.findViewById<View>(id).performClick()
            assertTrue(apply.findViewById<RadioButton>(id).isChecked)
            assertEquals(count, days.text.toString())
            assertFalse(days.isEnabled)
            assertEquals(fmt.format(day.time), toDate.text.toString())
        }
        apply.findViewById<View>(R.id.radioFullDay).performClick()
        // Full day puts the count back to 1 and unlocks the field.
        assertEquals("1", days.text.toString())
        assertTrue(days.isEnabled)

        // a short day of unpaid leave goes through without a balance
        pickType(apply, 2)
        // A short day of unpaid leave, with the remarks "Trip" from earlier, passes every check
        // and is sent.
        apply.findViewById<View>(R.id.radioShortDay).performClick()
        apply.findViewById<View>(R.id.btnSubmit).performClick()
        // The form finishing is what shows the leave was sent.
        waitUntil(what = "the leave to be sent") { apply.isFinishing }
        assertEquals("Leave Applied Successfully!!", ShadowToast.getTextOfLatestToast())
    }

    /** A day count that is not a number is asked for again, not sent or parsed into a crash. */
    @Test
    fun aDayCountThatIsNotANumberIsAskedForAgain() {
        val apply = forResultStarted<ApplyLeaveActivity>(myDashboard(), R.id.clickApplyLeave)
        waitUntil(what = "the employee") { apply.findViewById<TextView>(R.id.txtEmpName).text.toString() == "Karan Singh" }
        pickType(apply, 0)
        apply.findViewById<View>(R.id.clickFromDate).performClick()
        pickDate(Calendar.getInstance())
        // A non-numeric count gets the same toast as an empty one, and the form does not finish.
        apply.findViewById<EditText>(R.id.edtNumberOfDays).setText("two")
        apply.findViewById<EditText>(R.id.edtRemarks).setText("Trip")
        apply.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("Please Enter numbers of day", ShadowToast.getTextOfLatestToast())
        assertFalse(apply.isFinishing)
    }

    /** A leave applied while an earlier financial year is picked leaves that year's counts on the dashboard. */
    @Test
    fun theCountsStayOnThePickedYearAfterALeaveIsApplied() {
        val dash = myDashboard()
        val applied = dash.findViewById<TextView>(R.id.txtCountApplied)
        // The text is cleared so the wait below can only succeed once the newly picked year's
        // count arrives.
        applied.text = ""
        dash.findViewById<View>(R.id.clickChangeMonth).performClick()
        // Picks the second entry in the year list shown by the change-year dialog.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rvFYList), 1).findViewById<View>(R.id.lytFYItem).performClick()
        waitUntil(what = "last year's counts") { applied.text.isNotEmpty() }
        // No leave was applied in that year.
        assertEquals("0", applied.text.toString())
        // The picked year's label, which must survive applying a leave.
        val year = dash.findViewById<TextView>(R.id.txtDashboardDate).text.toString()
        forResult<ApplyLeaveActivity>(dash, R.id.clickApplyLeave) { apply ->
            waitUntil(what = "the employee") { apply.findViewById<TextView>(R.id.txtEmpName).text.toString() == "Karan Singh" }
            apply.findViewById<View>(R.id.clickFromDate).performClick()
            pickDate(Calendar.getInstance())
            pickType(apply, 2)
            apply.findViewById<View>(R.id.radioShortDay).performClick()
            apply.findViewById<EditText>(R.id.edtRemarks).setText("Bank visit")
            // Cleared again just before submit, so the wait after the form sees a fresh reload
            // rather than the old value.
            applied.text = ""
            apply.findViewById<View>(R.id.btnSubmit).performClick()
        }
        waitUntil(what = "the counts again") { applied.text.isNotEmpty() }
        // The label is unchanged and the count is still 0, because the leave for today is not
        // counted in the picked year.
        assertEquals(year, dash.findViewById<TextView>(R.id.txtDashboardDate).text.toString())
        assertEquals("0", applied.text.toString())
    }
}
