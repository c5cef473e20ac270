/*
 * Checks the complaints hub against the server for employee 5102. Each count tile must match its
 * field from getserviceRequestStats. A new request due today must raise the today count once the
 * hub has gone through stop and restart. The tiles then start the list with its type and count as
 * extras, and the add button starts the wizard for a result. A second test checks that
 * MainActivity, launched with a "status" extra, starts the hub itself.
 */
package com.tallalia.complaints

import android.content.Intent
import android.widget.TextView
import com.tallalia.R
import com.tallalia.Views.Activities.Complaint.Add.StepOneAddComplaintActivity
import com.tallalia.Views.Activities.Complaint.ComplaintsListActivity
import com.tallalia.Views.Activities.Complaint.ComplaintsMainActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The complaints hub: the user's counts from the server, the lists behind them and the new-complaint wizard. */
@RunWith(RobolectricTestRunner::class)
class ComplaintsHubTest {

    @After
    fun tearDown() = resetDatabase()

    private fun count(hub: ComplaintsMainActivity, id: Int) = hub.findViewById<TextView>(id).text.toString()

    @Test
    fun theCountsFollowTheServerAndTheTilesOpenTheListsAndTheWizard() {
        val main = logInOnDuty("9000000002", "Rahul@2024")
        val home = main.supportFragmentManager.fragments.first { it is com.tallalia.Views.Fragments.Dashboard.HomeFragment }.requireView()
        // Empties the queue of activities started so far, so the hub started by the tap is the
        // next one recorded.
        while (shadowOf(main).nextStartedActivity != null) Unit
        home.findViewById<android.view.View>(R.id.clickComplaints).performClick()
        // Keeps the controller so the test can drive the hub's lifecycle later.
        val controller = Robolectric.buildActivity(ComplaintsMainActivity::class.java, startedOf(main, ComplaintsMainActivity::class.java)).setup()
        val hub = controller.get()
        val stats = ask(hub, "TallaLia/getserviceRequestStats", """{"assignToSr":"5102"}""")["response"].asJsonObject
        val tiles = mapOf(R.id.txtTodayCount to "todayCount", R.id.txtUpcomingCount to "upcomingCount", R.id.txtPastCount to "pastCount",
                R.id.txtClosedCount to "closedCount", R.id.txtCancelledCount to "cancelledCount", R.id.txtClosedWithFeedbackCount to "closedWithFeedbackCount")
        // Waits until every tile shows its stats field as text, since the counts can arrive after
        // setup.
        waitUntil(what = "the server's counts") { tiles.all { (view, key) -> count(hub, view) == stats[key].asString } }
        assertEquals("1", count(hub, R.id.txtClosedWithFeedbackCount)) // the seeded one
        val today = count(hub, R.id.txtTodayCount).toInt()

        // a complaint due today comes in; back on the hub the count has grown
        newComplaint(hub, "5102")
        // Stops and restarts the hub as leaving and coming back would; the hub must then show
        // today's count one higher.
        controller.pause().stop().restart().start().resume()
        waitUntil(what = "the new today count") { count(hub, R.id.txtTodayCount) == (today + 1).toString() }

        hub.findViewById<android.view.View>(R.id.lytTodayComplaints).performClick()
        val list = shadowOf(hub).nextStartedActivity
        assertEquals(ComplaintsListActivity::class.java.name, list.component!!.className)
        assertEquals("Today", list.getStringExtra("type"))
        // The list receives the tile's type and the count shown on the hub.
        assertEquals((today + 1).toString(), list.getStringExtra("count"))
        hub.findViewById<android.view.View>(R.id.btnAddComplaint).performClick()
        val wizard = startedForResult(hub, StepOneAddComplaintActivity::class.java)
        assertEquals(StepOneAddComplaintActivity::class.java.name, wizard.intent.component!!.className)
        // The wizard is started for a result with request code 121.
        assertEquals(121, wizard.requestCode)
    }

    @Test
    fun aLaunchWithAStatusOpensTheHub() {
        val main = logInEmployee("9000000002", "Rahul@2024")
        val again = launch<MainActivity>(Intent(main, MainActivity::class.java).putExtra("status", "1"))
        val hub = startedOf(again, ComplaintsMainActivity::class.java)
        // The hub started from the launch gets "Init" as its type.
        assertEquals("Init", hub.getStringExtra("type"))
    }
}
