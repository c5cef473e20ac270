/*
 * Checks the complaint list screen against requests created on the server. It covers which
 * requests today's list shows and what the details screen opened from a row displays. It also
 * covers loading a second page once the list is scrolled to its end, narrowing the list to one
 * employee through the filter screen, and opening the closed list from service history. Rows are
 * read through the shared rows helper, which waits until the wanted request numbers appear.
 * Started screens are launched by hand from their recorded intents, and results are fed back with
 * receiveResult.
 */
package com.tallalia.complaints

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Services.InsertPageRights
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.Complaint.ComplaintDetailsActivity
import com.tallalia.Views.Activities.Complaint.ComplaintFilterActivity
import com.tallalia.Views.Activities.Complaint.ComplaintsListActivity
import com.tallalia.Views.Activities.ServiceHistory.HistoryCategoryActivity
import com.tallalia.Views.Fragments.Dashboard.HomeFragment
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The complaint lists: a row opens its complaint, pages load on scrolling to the end, the filter by employee. */
@RunWith(RobolectricTestRunner::class)
class ComplaintsListTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun todaysListShowsTheComplaintAndARowOpensIt() {
        val main = logInOnDuty("9000000002", "Rahul@2024")
        val id = newComplaint(main, "5102", problem = "Water leakage")
        // Due in two days, so it must not appear in today's list.
        val later = newComplaint(main, "5102", visitDate = day(2))
        val list = openList(openHub(main), R.id.lytTodayComplaints)
        val row = rows(list) { it.contains(id) }.first { it.findViewById<TextView>(R.id.txtTicketNo).text.toString() == id }
        assertEquals("Water leakage", row.findViewById<TextView>(R.id.txtProblem).text.toString())
        // The list has already shown the first request, so the rows taken at once are the loaded
        // ones.
        assertFalse(rows(list) { true }.any { it.findViewById<TextView>(R.id.txtTicketNo).text.toString() == later })

        val details = launch<ComplaintDetailsActivity>(detailsIntent(list, id))
        assertEquals(id, details.findViewById<TextView>(R.id.txtComplaintNo).text.toString())
        assertEquals("Sai Electricals", details.findViewById<TextView>(R.id.txtUserName).text.toString())
        assertEquals("+91-9100000001", details.findViewById<TextView>(R.id.txtUserNumber).text.toString())
        assertEquals("AquaPure RO 7L", details.findViewById<TextView>(R.id.txtItemName).text.toString())
        assertEquals(day(), details.findViewById<TextView>(R.id.txtDate).text.toString())
        // An unaccepted request shows the accept and drop bar.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.lytAcceptDropView).visibility)
    }

    @Test
    fun theNextPageLoadsWhenTheListIsScrolledToItsEnd() {
        val main = logInOnDuty("9000000004", "Karan@2024")
        // Raises the upcoming count of employee 5104 to at least 33, all due in three days. total
        // is what the list should hold after two pages: 12 before adds 21 for 33 in all, while 40
        // before adds none and total stays 40.
        val before = ask(main, "TallaLia/getserviceRequestStats", """{"assignToSr":"5104"}""")["response"].asJsonObject["upcomingCount"].asInt
        repeat(maxOf(0, 33 - before)) { newComplaint(main, "5104", visitDate = day(3)) }
        val total = maxOf(before, 33)
        val list = openList(openHub(main), R.id.lytUpcomingComplaints)
        // The first page holds 30 rows.
        rows(list, "the first page") { it.size == 30 }

        val scroll = list.findViewById<NestedScrollView>(R.id.nstdScrollview)
        // Lays out the scroll view at an exact 1080 by 1920 size so its height is known. It then
        // scrolls so the bottom of the last child meets the bottom of the view.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        scroll.layout(0, 0, 1080, 1920)
        scroll.scrollTo(0, scroll.getChildAt(scroll.childCount - 1).bottom - scroll.height)
        // Calls the ViewTreeObserver's hidden dispatchOnScrollChanged by reflection, so the scroll
        // listeners registered on it are told of the scroll.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
        rows(list, "the second page") { it.size == total }
        // mIndex reads 2 once the second page has been loaded.
        assertEquals(2, list.mIndex)
    }

    @Test
    fun theFilterShowsTheChosenEmployeesComplaints() {
        val main = logInOnDuty("9000000002", "Rahul@2024")
        // the rights the login hands to the app's rights service (a team lead sees the team's complaints)
        var rights: Intent? = null
        // Drains every service started so far and keeps the last rights service intent, then runs
        // that service by hand with it.
        while (true) {
            val next = shadowOf(main.application).nextStartedService ?: break
            if (next.component?.className == InsertPageRights::class.java.name) rights = next
        }
        Robolectric.buildService(InsertPageRights::class.java, rights).create().startCommand(0, 1)
        // Waits until the stored page rights contain a row for "211".
        waitUntil(what = "the stored rights") { AsSqlLite(main).getPageRight("211").use { it.moveToFirst() } }
        val mine = newComplaint(main, "5102")
        val karans = newComplaint(main, "5104")
        val list = openList(openHub(main), R.id.lytTodayComplaints)
        // Before any filter, the list shows the logged-in employee's request and not the other
        // employee's.
        rows(list) { it.contains(mine) && !it.contains(karans) }

        /** Opens the filter, picks [who] once the team has loaded (nobody when null: as the screen opens, before its team list has come back), applies it and hands the result back. */
        fun filterBy(who: String?) {
            list.findViewById<View>(R.id.imgOptionMenu).performClick()
            val open = startedForResult(list, ComplaintFilterActivity::class.java)
            // The filter screen is started with request code 105.
            assertEquals(105, open.requestCode)
            val filter = if (who != null) launch<ComplaintFilterActivity>(open.intent)
                else Robolectric.buildActivity(ComplaintFilterActivity::class.java, open.intent).create().get() // its team list not asked for yet
            val team = filter.findViewById<RecyclerView>(R.id.rvListReportsTo)
            var row: View? = null
            // With nobody chosen, the team list must still have no adapter. Otherwise the test
            // polls until a row with that name is bound and keeps it.
            if (who == null) assertEquals(null, team.adapter) else waitUntil(what = "the team") {
                team.measure(0, 0); team.layout(0, 0, 1080, 5000)
                row = (0 until (team.adapter?.itemCount ?: 0)).mapNotNull { team.findViewHolderForAdapterPosition(it)?.itemView }
                    .firstOrNull { it.findViewById<TextView>(R.id.checkBox).text.toString() == who }
                row != null
            }
            if (who != null) row!!.findViewById<View>(R.id.lnbackground).performClick()
            filter.findViewById<View>(R.id.applyFilters).performClick()
            assertTrue(filter.isFinishing)
            // The filter's result is handed back to the list, which then shows the chosen
            // employee's requests.
            shadowOf(list).receiveResult(open.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        }
        filterBy("Karan Singh")
        val shown = rows(list, "Karan's complaints") { it.contains(karans) }.map { it.findViewById<TextView>(R.id.txtTicketNo).text.toString() }
        assertFalse(shown.contains(mine))
        // The title names the chosen employee and the number of rows shown.
        assertEquals("Karan Singh Complaint(${shown.size})", list.findViewById<TextView>(R.id.txtPageTitle).text.toString())

        // applied with nobody chosen before the team has loaded, the list shows every employee's complaints
        filterBy(null)
        val all = rows(list, "everyone's complaints") { it.contains(karans) && it.contains(mine) }
        // With nobody chosen, the title goes back to the Today label with the full row count.
        assertEquals("Today Complaint(${all.size})", list.findViewById<TextView>(R.id.txtPageTitle).text.toString())
    }

    @Test
    fun theServiceHistoryOpensTheClosedComplaints() {
        val main = logInOnDuty("9000000002", "Rahul@2024")
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        while (shadowOf(main).nextStartedActivity != null) Unit
        home.findViewById<View>(R.id.clickServiceHistory).performClick()
        val history = launch<HistoryCategoryActivity>(startedOf(main, HistoryCategoryActivity::class.java))
        history.findViewById<View>(R.id.clickClosed).performClick()
        val list = launch<ComplaintsListActivity>(startedOf(history, ComplaintsListActivity::class.java))
        rows(list, "the seeded closed complaint") { it.contains("1002") }
        val closed = ask(main, "TallaLia/getserviceRequestStats", """{"assignToSr":"5102"}""")["response"].asJsonObject["closedCount"].asString
        assertEquals("Closed Complaints ($closed)", list.findViewById<TextView>(R.id.txtPageTitle).text.toString())
    }
}
