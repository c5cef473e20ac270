/*
 * Applies a day of casual leave for the employee coded 5103, then finds and approves it through
 * two direct server calls. After that it opens that employee's paid-leave balance from the team
 * dashboard and checks the balance row. It then opens the ledger and checks totals for this year,
 * last year and each date filter. The approval happens before any screen opens, so every screen
 * loads data that already counts the day out. The local filter helper taps a filter and waits for
 * its totals, its row count and the first row's date together.
 */
package com.tallalia.leave

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrara.plus.Views.Activities.Leave.LeaveBalanceActivity
import com.belrara.plus.Views.Activities.Leave.LeaveBalanceStatementActivity
import com.tallalia.R
import com.tallalia.Views.Activities.Leave.LeaveCategoryActivity
import com.tallalia.Views.Activities.Leave.PickEmployeeRightsActivity
import com.tallalia.callStandIn
import com.tallalia.launch
import com.tallalia.reports.pickMonth
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Rahul opens Priya's paid-leave balance from the team dashboard after approving a day of her casual leave (10 days
 * opening balance): the balance and this year's ledger count the day out; last year's ledger, picked in the year
 * filter, does not, nor do the date filters' ranges that leave out today.
 */
@RunWith(RobolectricTestRunner::class)
class LeaveBalanceTest {

    /**
     * Resetting the database after each test keeps the seeded state fresh.
     */
    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theBalanceAndTheLedgerFollowTheApprovedPaidLeave() {
        val menu = openLeaveMenu(RAHUL)
        // The remarks "Wedding" are how this leave is found in the team list below.
        applyLeave("5103", "1", "1", "Wedding")
        // The month is formatted as "MMM-yyyy", so the range runs from "01-" plus this month to
        // the month's last date as given by Utils.
        val month = java.text.SimpleDateFormat("MMM-yyyy", java.util.Locale.ENGLISH).format(Calendar.getInstance().time)
        val team = callStandIn("Attandance/getLeavesLst_New", token(), """{"index":"1","pgSize":"100","fromDt":"01-$month",
            "toDt":"${com.tallalia.Utils.Utils.getLastDateOfMonth("01-$month")}","status":"1","accessRight":"2","objTeamLst":[]}""")
        // Picks the leave whose remarks match, out of the listed team leaves.
        val leave = team["response"].asJsonObject["objLst"].asJsonArray.map { it.asJsonObject }.first { it["remarks"].asString == "Wedding" }
        // Approves the found leave by its _id, with status "2", before the dashboard is opened.
        callStandIn("Attandance/updateBulkLeaveStatus", token(), """{"status":"2","srs":"${leave["_id"].asString}","remarks":"ok"}""")

        val dash = open<LeaveCategoryActivity>(menu, R.id.clickTeamLeave)
        forResult<PickEmployeeRightsActivity>(dash, R.id.clickLeaveBalance) { pick ->
            val list = pick.findViewById<RecyclerView>(R.id.rvBusinessGroup)
            // Waits for three team rows, then picks the employee by name rather than by position.
            waitUntil(what = "the team") { list.adapter?.itemCount == 3 }
            (0 until 3).map { row(list, it) }.first { it.findViewById<TextView>(R.id.txtLeadSourceName).text == "Priya Nair" }
                    .findViewById<View>(R.id.lnbackground).performClick()
        }
        val balance = launch<LeaveBalanceActivity>(startedOf(dash, LeaveBalanceActivity::class.java))
        waitUntil(what = "Priya's card") { balance.findViewById<TextView>(R.id.txtUserName).text.toString() == "Priya Nair (5103)" }
        val casual = row(balance.findViewById(R.id.rvPaidLeaveList), 0)
        assertEquals("Casual Leave (CL)", casual.findViewById<TextView>(R.id.txtLeaveName).text.toString())
        // The opening balance of 10 minus the approved day gives 9.
        assertEquals("9", casual.findViewById<TextView>(R.id.txtLeaveCount).text.toString())

        // Clears earlier starts, so the next read returns the ledger intent from this click.
        clearStarted(balance)
        casual.findViewById<View>(R.id.clickRoot).performClick()
        val ledger = launch<LeaveBalanceStatementActivity>(shadowOf(balance).nextStartedActivity)
        fun totals() = listOf(R.id.txtHeaderIn, R.id.txtHeaderOut, R.id.txtHeaderBalance).map { ledger.findViewById<TextView>(it).text.toString() }
        // This year shows 10 in, 1 out and 9 balance.
        waitUntil(what = "this year's ledger") { totals() == listOf("10", "1", "9") }
        val rows = ledger.findViewById<RecyclerView>(R.id.rvLeavesBalStat)
        assertEquals("Opening Balance", row(rows, 0).findViewById<TextView>(R.id.txtDesc).text.toString())
        // The second row describes the leave as "CL #" followed by its erpID.
        assertEquals("CL #${leave["erpID"].asString}", row(rows, 1).findViewById<TextView>(R.id.txtDesc).text.toString())

        ledger.findViewById<View>(R.id.clickChangeMonth).performClick()
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rvFYList), 1).findViewById<View>(R.id.lytFYItem).performClick()
        // The second year entry here is the previous calendar year, labelled "Year" and that
        // year's number.
        assertEquals("Year ${Calendar.getInstance().get(Calendar.YEAR) - 1}", ledger.findViewById<TextView>(R.id.txtDashboardDate).text.toString())
        waitUntil(what = "last year's ledger") { totals() == listOf("10", "0", "10") }
        // Last year's ledger holds only the opening balance row.
        assertEquals(1, rows.adapter!!.itemCount)

        // each date filter lists its range: the opening balance is dated its first day, the day out counts within it
        fun filter(label: String, from: Calendar, out: Int, tap: () -> Unit) {
            tap()
            val first = SimpleDateFormat("dd-MMM-", Locale.ENGLISH).format(from.time)
            waitUntil(what = "the $label ledger") { totals() == listOf("10", "$out", "${10 - out}") && rows.adapter!!.itemCount == 1 + out
                    && row(rows, 0).findViewById<TextView>(R.id.txtDate).text.toString() == first }
            assertTrue(ledger.findViewById<TextView>(R.id.txtDashboardDate).text.startsWith(label))
        }
        fun day(change: Calendar.() -> Unit) = Calendar.getInstance().apply(change)
        // Returns a click action for the given button, so it can be passed as filter's tap.
        fun tap(id: Int) = { ledger.findViewById<View>(id).performClick(); Unit }
        filter("YTD", day { set(Calendar.DAY_OF_YEAR, 1) }, 1, tap(R.id.clickYTD))
        val yesterday = day { add(Calendar.DATE, -1) }
        // Custom with only yesterday picked leaves out today, so no day is out.
        filter("Custom", yesterday, 0) { tap(R.id.clickCustom)(); pickDate(yesterday) }
        filter("Today", day { }, 1, tap(R.id.clickToDay1))
        val lastMonth = day { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -1) }
        // Calendar.MONTH is zero-based, hence the + 1 passed to pickMonth. Last month excludes
        // today, so out is 0.
        filter("1 Month", lastMonth, 0) { pickMonth(ledger, lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH) + 1, R.id.clickOneMonth) }
        filter("MTD", day { set(Calendar.DAY_OF_MONTH, 1) }, 1, tap(R.id.clickMTD))
        // The week starts on the Calendar's firstDayOfWeek within the current week, and today
        // falls inside that range.
        filter("WTD", day { set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }, 1, tap(R.id.clickWTD))
    }
}
