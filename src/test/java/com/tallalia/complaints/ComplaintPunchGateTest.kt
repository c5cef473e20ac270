/*
 * Opens a past complaint as an engineer with no punch today and tries each action on its details
 * screen. Each must show the punch-in alert and start nothing until OK is pressed, which opens the
 * virtual office list. Then the complaint's status is read back and must still be "0".
 */
package com.tallalia.complaints

import android.view.View
import android.widget.TextView
import com.tallalia.R
import com.tallalia.Views.Activities.Complaint.ComplaintDetailsActivity
import com.tallalia.Views.Activities.VirtualOffice.VirtualOfficeListActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Until the user has punched in today, a complaint can't be worked: the app sends them to the virtual office. */
@RunWith(RobolectricTestRunner::class)
class ComplaintPunchGateTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun withoutTodaysPunchAcceptingIsRefused() {
        val main = logInEmployee("9000000007", "Meera@2024") // Southgate's engineer, never punched in here
        val list = openList(openHub(main), R.id.lytPastComplaints)
        val details = launch<ComplaintDetailsActivity>(detailsIntent(list, "2001"))
        assertEquals("Display counter lights", details.findViewById<TextView>(R.id.txtItemName).text.toString())
        // Empties the queue of started activities, so the null check below sees only what an
        // action starts.
        while (shadowOf(details).nextStartedActivity != null) Unit

        for (action in listOf(R.id.clickAcceptDeal, R.id.clickReschedule, R.id.imgOptionMenuBtn, R.id.clickToMessage)) {
            details.findViewById<View>(action).performClick()
            val alert = ShadowDialog.getLatestDialog()
            assertEquals("Punch in today in virtual office", alert.findViewById<TextView>(R.id.txtDialogMsg).text.toString())
            // Nothing starts before the alert is answered.
            assertNull(shadowOf(details).nextStartedActivity)
            alert.findViewById<View>(R.id.btnOk).performClick()
            assertEquals(VirtualOfficeListActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        }
        // Status "0" after every attempt shows none of the refused actions changed the complaint.
        assertEquals("0", complaint(details, "2001")["obj"].asJsonObject["status"].asString)
    }
}
