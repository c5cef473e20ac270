/*
 * Robolectric tests of the reports tab's CRM entries. The first test makes two deals, marks one as
 * won through crm/updateDealStageN and drops the other through crm/dropDeal. It then opens the won
 * and dropped lists from ReportActivity and checks that each deal appears only in its own list.
 * The second test checks the up-line chain of a logged-in employee, from the user upward, before
 * and after the onboarding pipeline chip is picked.
 */
package com.tallalia.crm

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.tallalia.R
import com.tallalia.Views.Activities.OpenDealsActivity
import com.tallalia.Views.Activities.ReportActivity
import com.tallalia.Views.Activities.UplineChainActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The reports tab's CRM rows: won and dropped deals, and the CRM up-line with its pipeline chips. */
@RunWith(RobolectricTestRunner::class)
class CrmReportsTest {

    /**
     * Resets the database after each test so the deals made here don't carry over.
     */
    @After
    fun tearDown() = resetDatabase()

    /**
     * The tab's content appears only after the switch, so the helper waits until clickReports is
     * in the view tree.
     */
    private fun reportsTab(main: com.tallalia.Views.Activities.MainActivity) {
        main.findViewById<View>(R.id.navigation_reports).performClick()
        waitUntil(what = "the reports tab") { main.findViewById<View>(R.id.clickReports) != null }
    }

    @Test
    fun wonAndDroppedDealsAreListedApart() {
        val main = logInEmployee("9000000001", "Asha@2024")
        val won = addDeal("Report Won")
        val dropped = addDeal("Report Dropped")
        // Sends probability 100 and value 90000 with an empty wonDate, so the won list's total
        // must reach at least 90000.
        crmCall("crm/updateDealStageN", """{"sr":"$won","cRMTemplateStagesTBSr":"17","dealProbability":"100","dealValue":"90000","wonDate":""}""")
        crmCall("crm/dropDeal", """{"sr":"$dropped","isDrop":"true","dropReasonTBSr":"33","remarks":"","dropDate":""}""")
        reportsTab(main)
        main.findViewById<View>(R.id.clickReports).performClick()
        val report = launch<ReportActivity>(startedOf(main, ReportActivity::class.java))

        // The click handlers are called directly, with the window's decor view as their View
        // argument.
        report.clickWonDeal(report.window.decorView)
        val wonList = launch<OpenDealsActivity>(startedOf(report, OpenDealsActivity::class.java))
        waitUntil(what = "the won deal") { positionOf(wonList, "Report Won") >= 0 }
        assertTrue(positionOf(wonList, "Report Dropped") < 0)
        assertTrue(wonList.findViewById<TextView>(R.id.txtPageTitle).text.startsWith(wonList.getString(R.string.won_deal)))
        // Commas are stripped before parsing. The total is only required to be at least 90000, not
        // equal to it.
        assertTrue(wonList.findViewById<TextView>(R.id.txtWonAmount).text.toString().replace(",", "").toDouble() >= 90000.0)

        report.clickDropDeal(report.window.decorView)
        val dropList = launch<OpenDealsActivity>(startedOf(report, OpenDealsActivity::class.java))
        waitUntil(what = "the dropped deal") { positionOf(dropList, "Report Dropped") >= 0 }
        assertTrue(positionOf(dropList, "Report Won") < 0)
    }

    @Test
    fun theUplineFollowsThePickedPipeline() {
        val main = logInEmployee("9000000003", "Priya@2024")
        reportsTab(main)
        main.findViewById<View>(R.id.clickUplineTeam).performClick()
        val upline = launch<UplineChainActivity>(startedOf(main, UplineChainActivity::class.java))
        val list = upline.findViewById<RecyclerView>(R.id.rvUpline)
        // For each adapter row, takes the first text containing "(", which is the name with its
        // code, e.g. "Priya Nair (5103)".
        fun names() = (0 until (list.adapter?.itemCount ?: 0)).map { texts(row(list, it)).first { t -> t.contains("(") } }
        waitUntil(what = "the up-line") { names().size == 3 }
        // The default chain starts at the user, 5103, and goes up through 5102 to 5101.
        assertEquals(listOf("Priya Nair (5103)", "Rahul Mehta (5102)", "Asha Verma (5101)"), names())

        // After the onboarding pipeline is picked, Rahul Mehta (5102) drops out of the chain,
        // leaving two names.
        upline.findViewById<ChipGroup>(R.id.chipGroup).check(R.id.chipOnboarding)
        waitUntil(what = "the onboarding up-line") { names().size == 2 }
        assertEquals(listOf("Priya Nair (5103)", "Asha Verma (5101)"), names())
    }
}
