/*
 * Checks which screen each menu button starts, first on the attendance reports menu and then on
 * the CRM report screen. It reads the started intents in the same order as the clicks.
 */
package com.tallalia.reports

import android.content.Intent
import android.view.View
import com.tallalia.R
import com.tallalia.Views.Activities.OpenDealsActivity
import com.tallalia.Views.Activities.ReportActivity
import com.tallalia.Views.Activities.VirtualOffice.MyAttendanceListActivity
import com.tallalia.Views.Activities.VirtualOffice.TeamAttendanceActivity
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.weldetor.Views.Activities.VirtualOffice.TeamAttMonthlyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttendanceReportsMenuTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theAttendanceAndCrmMenusOpenTheirReports() {
        val menu = openAttendanceReports("9000000001", "Asha@2024")
        // Each click's intent is taken off the queue by nextStartedActivity, so each pass of the
        // loop reads only its own button's intent.
        for ((button, screen) in listOf(R.id.clickMyAttendance to MyAttendanceListActivity::class.java,
                R.id.clickTeamAttendance to TeamAttendanceActivity::class.java, R.id.clickTeamMonthyAttendence to TeamAttMonthlyActivity::class.java)) {
            menu.findViewById<View>(button).performClick()
            assertEquals(screen.name, shadowOf(menu).nextStartedActivity.component!!.className)
        }

        // The report screen is built directly and run through create, start and resume, rather
        // than opened from a menu.
        val crm = Robolectric.buildActivity(ReportActivity::class.java, Intent(menu, ReportActivity::class.java)).setup().get()
        crm.findViewById<View>(R.id.clickMyAttendanceBtn).performClick()
        startedOf(crm, MyAttendanceListActivity::class.java)
        // The won and dropped deal buttons open the same list and differ only in the dealTBType
        // extra: 3 for won and 2 for dropped.
        for ((button, type) in listOf(R.id.clickWonDeal to "3", R.id.clickDropDeal to "2")) {
            crm.findViewById<View>(button).performClick()
            assertEquals(type, startedOf(crm, OpenDealsActivity::class.java).getStringExtra("dealTBType"))
        }
    }
}
