/*
 * Checks the leave menu reached from Home and the holiday list it leads to. The first test shows
 * that the My and Team tiles both start LeaveCategoryActivity, told apart only by the intent's
 * type, and that the Holiday tile starts HolidayListActivity. The second test works out the first
 * year of the current April-to-March year from today's date. It compares the listed holidays
 * against that year, and then against the year before once it is picked in the dialog.
 */
package com.tallalia.leave

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.Leave.HolidayListActivity
import com.tallalia.Views.Activities.Leave.LeaveCategoryActivity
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

@RunWith(RobolectricTestRunner::class)
class LeaveMenuTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theMenuOpensMyLeaveTeamLeaveAndHolidays() {
        val menu = openLeaveMenu(KARAN)
        // Both tiles start the same screen, so the type string on each intent is the only thing
        // that tells them apart.
        for ((id, type) in listOf(R.id.clickMyLeave to "My", R.id.clickTeamLeave to "Team")) {
            menu.findViewById<View>(id).performClick()
            val next = shadowOf(menu).nextStartedActivity
            assertEquals(LeaveCategoryActivity::class.java.name, next.component!!.className)
            assertEquals(type, next.type)
        }
        menu.findViewById<View>(R.id.clickHoliday).performClick()
        assertEquals(HolidayListActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
    }

    /** The holidays of this financial year (the company's yearly ones), then of the year before, picked in the dialog. */
    @Test
    fun theHolidaysOfTheChosenFinancialYearAreListed() {
        val holidays = open<HolidayListActivity>(openLeaveMenu(KARAN), R.id.clickHoliday)
        val now = Calendar.getInstance()
        // The year starts in April: a January date in year Y gives start Y-1, and a May date in
        // year Y gives Y.
        val start = now.get(Calendar.YEAR) - if (now.get(Calendar.MONTH) < Calendar.APRIL) 1 else 0
        val list = holidays.findViewById<RecyclerView>(R.id.rvHolidayList)
        fun shown() = (0 until list.adapter!!.itemCount).map { i ->
            row(list, i).let { it.findViewById<TextView>(R.id.txtDate).text.toString() + " " + it.findViewById<TextView>(R.id.txtHolidayName).text }
        }
        // The adapter is only set once the holidays arrive, so this wait comes before any row is
        // read.
        waitUntil(what = "the holidays") { list.adapter != null }
        // Rows containing Diwali are dropped before comparing; the four that remain run from
        // August of start to January of start + 1.
        assertEquals(listOf("15-Aug-$start Independence Day", "02-Oct-$start Gandhi Jayanti", "25-Dec-$start Christmas",
                "26-Jan-${start + 1} Republic Day"), shown().filter { !it.contains("Diwali") })

        holidays.findViewById<View>(R.id.clickChangeMonth).performClick()
        val years = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvFYList)
        // Row 1 of the dialog's list is the year before, and the header then reads "${start -
        // 1}-$start".
        row(years, 1).findViewById<View>(R.id.lytFYItem).performClick()
        assertEquals("${start - 1}-$start", holidays.findViewById<TextView>(R.id.txtDashboardDate).text.toString())
        // The list refills asynchronously, so the test polls on the first row before checking the
        // last.
        waitUntil(what = "last year's holidays") { shown().firstOrNull() == "15-Aug-${start - 1} Independence Day" }
        assertEquals("26-Jan-$start Republic Day", shown().last())
    }
}
