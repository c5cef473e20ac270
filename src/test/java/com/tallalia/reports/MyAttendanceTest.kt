/*
 * Opens My attendance for November 2026 and checks the salary-day pie, the per-status counts, the
 * day rows and the summary that a day opens. The pie and the counts come from the same month's
 * punches, so once the pie's centre text appears the other views are read without further waiting.
 */
package com.tallalia.reports

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.tallalia.R
import com.tallalia.Views.Activities.VirtualOffice.DaySummaryActivity
import com.tallalia.Views.Activities.VirtualOffice.MyAttendanceListActivity
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My monthly attendance: the days of a month from the stand-in's punches, the salary days per status and the pie. */
@RunWith(RobolectricTestRunner::class)
class MyAttendanceTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aMonthShowsItsDaysStatusCountsAndPieAndADayOpensItsSummary() {
        val my = open(openAttendanceReports("9000000001", "Asha@2024"), R.id.clickMyAttendance, MyAttendanceListActivity::class.java)
        waitUntil(what = "this month") { my.findViewById<RecyclerView>(R.id.rvAttendanceList).adapter != null } // its answer must not land after the picked month's
        pickMonth(my, 2026, 11)
        val pie = my.findViewById<PieChart>(R.id.pieChart)
        // November 2026 (seed): in and out on the 9th, in only on the 10th, five Sundays, the rest absent
        waitUntil(what = "November's pie") { pie.centerText?.toString() == "6.5/30\nSalary Days" }
        // Salary days add up as 1 present day, plus 0.5 for the 10th with only a punch in, plus 5
        // Sundays, giving 6.5; the other slice is 30 - 6.5 = 23.5.
        assertEquals(listOf(6.5f, 23.5f), pie.data.dataSet.entries.map { it.value })

        val stats = my.findViewById<RecyclerView>(R.id.rvAttendanceHeading)
        assertEquals(listOf("Present", "Absent", "Missing", "Holiday"), texts(stats, R.id.txtAttenName))
        assertEquals(listOf("1", "0", "0.5", "5"), texts(stats, R.id.txtCount))

        val days = my.findViewById<RecyclerView>(R.id.rvAttendanceList)
        assertEquals(30, days.adapter!!.itemCount)
        // The 1st of November 2026 is a Sunday, so row 0 is a weekly off.
        assertEquals(listOf("Weekly Off", "Absent"), texts(days, R.id.txtStatus).subList(0, 2))
        val ninth = row(days, 8)
        assertEquals(listOf("09", "09:30 AM", "06:00 PM", "Present"), listOf(R.id.txtDate, R.id.txtIn, R.id.txtOut, R.id.txtStatus)
                .map { ninth.findViewById<android.widget.TextView>(it).text.toString() })
        // Row 9 is the 10th, which has only a punch in and counts as half a salary day.
        assertEquals("0.5", texts(days, R.id.txtSalaryDay)[9])

        ninth.findViewById<View>(R.id.cardViewClick).performClick()
        val summary = startedOf(my, DaySummaryActivity::class.java)
        assertEquals("Nov 2026", summary.getStringExtra("mMonth"))
        // Along with the month, the intent that starts the day summary carries Emp as its type.
        assertEquals("Emp", summary.type)
    }
}
