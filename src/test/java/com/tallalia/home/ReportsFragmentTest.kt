/*
 * Switches to the Reports tab and waits for its rows. It taps six rows, checking the activity each
 * one starts, then three reminder rows, checking the "type" extra each one passes. Finally it
 * launches today's reminder screen and checks that its title matches a string resource. Login's
 * started activities are drained first, so each read matches the row just tapped.
 */
package com.tallalia.home

import android.view.View
import android.widget.TextView
import com.tallalia.R
import com.tallalia.Views.Activities.AttendanceReportActivity
import com.tallalia.Views.Activities.FieldForceActivity
import com.tallalia.Views.Activities.ReminderByDayActivity
import com.tallalia.Views.Activities.ReportActivity
import com.tallalia.Views.Activities.UplineChainActivity
import com.tallalia.Views.Activities.notification.NotificationListActivity
import com.tallalia.Views.Activities.organogram.OrganogramHrReportActivity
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

@RunWith(RobolectricTestRunner::class)
class ReportsFragmentTest {

    /**
     * Resetting the database after each test keeps the seeded state fresh.
     */
    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theReportsTabOpensEachReport() {
        val main = logInEmployee("9000000001", "Asha@2024")
        main.findViewById<View>(R.id.navigation_reports).performClick()
        // findViewById returns null until the tab's layout is in place, which makes this a
        // readiness check.
        waitUntil(what = "the reports tab") { main.findViewById<View>(R.id.clickAttendanceReport) != null }
        while (shadowOf(main).nextStartedActivity != null) Unit

        // An ordered map, so the rows are tapped in the listed order.
        val rows = linkedMapOf(R.id.clickAttendanceReport to AttendanceReportActivity::class.java, R.id.clickReports to ReportActivity::class.java,
                R.id.clickFieldForce to FieldForceActivity::class.java, R.id.clickOrganogram to OrganogramHrReportActivity::class.java,
                R.id.clickUplineTeam to UplineChainActivity::class.java, R.id.clickNotifications to NotificationListActivity::class.java)
        for ((row, screen) in rows) {
            main.findViewById<View>(row).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity?.component?.className)
        }
        // The three reminder rows differ in the "type" extra they pass, so that extra is what gets
        // checked here.
        for ((row, type) in listOf(R.id.clickPastReminders to "Past", R.id.clickTodayReminders to "Today", R.id.clickUpcomingReminders to "Upcoming")) {
            main.findViewById<View>(row).performClick()
            assertEquals(type, shadowOf(main).nextStartedActivity.getStringExtra("type"))
        }
        // Today's row is tapped again because the loop already consumed its earlier intent.
        main.findViewById<View>(R.id.clickTodayReminders).performClick()
        val reminders = launch<ReminderByDayActivity>(shadowOf(main).nextStartedActivity)
        // The title is compared with the string resource rather than a literal.
        assertEquals(main.getString(R.string.today_reminder), reminders.findViewById<TextView>(R.id.txtPageTitle).text.toString())
    }
}
