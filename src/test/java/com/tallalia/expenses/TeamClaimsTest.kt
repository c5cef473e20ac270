/*
 * Runs the admin's team claims list under Robolectric. After the team sync settles, a seeded day
 * with three claims is picked and two of them are approved in one status change. The list then
 * reloads with the third claim, which is cancelled from its details, and the server's totals for
 * that day are checked. Finally 32 DA claims are seeded over one month, and the test checks that
 * the list shows a page of 30 and fetches the other 2 on scroll.
 */
package com.tallalia.expenses

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.Expenses.ChangeClaimsStatusActivity
import com.tallalia.Views.Activities.Expenses.ExpensesTabActivity
import com.tallalia.Views.Activities.Expenses.TADetailsActivity
import com.tallalia.Views.Activities.Expenses.TeamExpensesActivity
import com.tallalia.Views.Activities.Expenses.TeamExpensesOptionsActivity
import com.tallalia.callStandIn
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.reports.pickMonth
import com.tallalia.resetDatabase
import com.tallalia.startedOf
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
 * The admin's team claims of 10-Mar-2026 (seeded: Priya TA 320, Karan DA 650, Rahul TA 144): two are approved at
 * once from the list, the third is cancelled from its details. A month of more than a page loads its next page on scroll.
 */
@RunWith(RobolectricTestRunner::class)
class TeamClaimsTest {

    @After
    fun tearDown() = resetDatabase()

    /**
     * Picks the option by its checkbox row text, submits, confirms the alert, and expects the
     * screen to finish with result 102.
     */
    private fun changeStatus(change: ChangeClaimsStatusActivity, option: String) {
        rows(change.findViewById(R.id.rvStatusName)).first { text(it, R.id.checkBox) == option }.findViewById<View>(R.id.lnbackground).performClick()
        change.findViewById<View>(R.id.clickSubmit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmitAlert).performClick()
        waitUntil(what = "the status change") { change.isFinishing }
        assertEquals(102, shadowOf(change).resultCode)
    }

    @Test
    fun claimedTeamClaimsAreApprovedTogetherAndOneIsCancelledFromItsDetails() {
        val main = logInEmployee("9000000001", "Asha@2024")
        main.findViewById<View>(R.id.clickExpenses).performClick()
        val tab = launch<ExpensesTabActivity>(startedOf(main, ExpensesTabActivity::class.java))
        tab.findViewById<View>(R.id.clickTeamExpenses).performClick()
        val options = launch<TeamExpensesOptionsActivity>(startedOf(tab, TeamExpensesOptionsActivity::class.java))
        options.findViewById<View>(R.id.clickClaimed).performClick()
        val team = launch<TeamExpensesActivity>(startedOf(options, TeamExpensesActivity::class.java))
        // the team sync's reload (this month, no claims) is answered before a day is picked, so its empty page can't come last
        waitUntil(what = "the team sync") { team.mTeamLst.isNotEmpty() && ShadowDialog.getLatestDialog()?.isShowing != true }
        // Runs the queued main-looper work so that the reload started by the sync is sent before
        // the next wait.
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil(what = "the team sync's reload") { ShadowDialog.getLatestDialog()?.isShowing != true }
        team.findViewById<View>(R.id.clickCustom).performClick()
        pickDate("10-Mar-2026")
        val rv = team.findViewById<RecyclerView>(R.id.rvTeamExpenses)
        // Three rows, one for each seeded claim of that day.
        waitUntil(what = "the team's claims") { rv.adapter != null && rows(rv).size == 3 }
        assertEquals("1", team.mAccessRight) // the admin's right, the whole company
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(rv.visibility, team.findViewById<View>(R.id.txtEmptyView).visibility))
        assertEquals(listOf("Priya Nair (5103)", "Karan Singh (5104)", "Rahul Mehta (5102)").sorted(), rows(rv).map { text(it, R.id.txtEmpName) }.sorted())
        // Claimed: 320 + 650 + 144 = 1,114 over 3 claims, with nothing approved yet.
        assertEquals(listOf("INR 1,114", "3", "INR 0", "0"), listOf(R.id.txtClaimedAmt, R.id.txtClaimedCount, R.id.txtApprovedAmt, R.id.txtApprovedCount).map { text(team, it) })

        team.findViewById<View>(R.id.txtRightView).performClick()
        // Pressing approve with nothing selected only shows a toast.
        assertEquals("Please select employee claims", ShadowToast.getTextOfLatestToast())
        // Selects the two claims other than the 144 TA claim.
        rows(rv).filter { !text(it, R.id.txtEmpName).startsWith("Rahul") }.forEach { it.findViewById<View>(R.id.checkBox).performClick() }
        team.findViewById<View>(R.id.txtRightView).performClick()
        val started = startedOf(team, ChangeClaimsStatusActivity::class.java)
        val bulk = launch<ChangeClaimsStatusActivity>(started)
        changeStatus(bulk, "Approved")
        assertEquals("Status changed for 2 claims", ShadowToast.getTextOfLatestToast())

        // the list reloads as the change screen closes with 102
        shadowOf(team).receiveResult(started, shadowOf(bulk).resultCode, null)
        // One claim is left waiting, and the approved side now counts 2.
        waitUntil(what = "the claims still waiting") { rows(rv).size == 1 && text(team, R.id.txtApprovedCount) == "2" }
        // 320 + 650 = 970 approved.
        assertEquals("INR 970", text(team, R.id.txtApprovedAmt))
        rows(rv).single().findViewById<View>(R.id.lytClickCity).performClick()
        val details = launch<TADetailsActivity>(startedOf(team, TADetailsActivity::class.java))
        assertEquals("Rahul Mehta (5102)", text(details, R.id.txtUserName))
        // Opened from the team list, the details screen offers the change link.
        details.findViewById<View>(R.id.txtChange).performClick()
        changeStatus(launch(startedOf(details, ChangeClaimsStatusActivity::class.java)), "Cancel")

        val asha = sessionOf("asha.verma@northwind.example")
        val sums = callStandIn("Attandance/getTeamClaimedAmountLst", asha,
            """{"status":"0","accessRight":"1","fromDate":"10-Mar-2026","toDate":"10-Mar-2026","index":"1","pgSize":"30"}""")["response"].asJsonObject
        // After the cancel: 0 claimed, 970 approved and 144 cancelled, with the total of 1114
        // unchanged.
        assertEquals(listOf("0", "970", "144", "1114"), listOf("claimedAmt", "approvedAmt", "cancelledAmt", "totalAmt").map { sums[it].asString })

        // February 2026, 32 claims: page 1 alone until the list is scrolled to its end, which asks for page 2
        for (who in listOf("priya.nair", "karan.singh")) {
            val token = sessionOf("$who@northwind.example")
            // Two employees times 16 days (2 to 17) gives 32 DA claims, each with its day number
            // as the amount.
            for (d in 2..17) "%02d-Feb-2026".format(d).let { punch(token, "0", it, "09:00:00"); claimDA(token, it, "Food" to "$d") }
        }
        pickMonth(team, 2026, 2, R.id.clickOneMonth)
        // Page 1 holds 30 rows, the same as the pgSize in the API request above.
        waitUntil(what = "February's first page") { rv.adapter!!.itemCount == 30 }
        val first = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // Newest first, so the latest seeded day, the 17th, heads the page.
        assertEquals(listOf("Karan Singh (5104)", "17-Feb-2026"), listOf(text(first, R.id.txtEmpName), text(first, R.id.txtClaimDate)))
        assertEquals(1, team.mIndex)
        rv.scrollBy(0, 100000)
        // Scrolling to the end asks for page 2, after which the adapter holds only the 32 − 30 = 2
        // remaining claims.
        waitUntil(what = "page 2") { team.mIndex == 2 && rv.adapter!!.itemCount == 2 }
    }
}
