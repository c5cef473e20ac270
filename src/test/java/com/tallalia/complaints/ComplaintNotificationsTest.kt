/*
 * Creates a complaint for employee 5104 and expects it at the top of the notification list, which
 * is reached through the reports tab; that tab's views appear only after it is clicked.
 */
package com.tallalia.complaints

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.notification.NotificationListActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** "My Notification" lists the complaints assigned to the user, newest first. */
@RunWith(RobolectricTestRunner::class)
class ComplaintNotificationsTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aComplaintAssignedToTheUserIsInMyNotifications() {
        val main = logInEmployee("9000000004", "Karan@2024")
        // newComplaint returns the complaint number, which the remark text must include.
        val id = newComplaint(main, "5104", problem = "Noise")
        main.findViewById<View>(R.id.navigation_reports).performClick()
        waitUntil(what = "the reports tab") { main.findViewById<View>(R.id.clickNotifications) != null }
        main.findViewById<View>(R.id.clickNotifications).performClick()
        val screen = launch<NotificationListActivity>(startedOf(main, NotificationListActivity::class.java))
        val list = screen.findViewById<RecyclerView>(R.id.rvNotificationList)
        waitUntil(what = "the notifications") { (list.adapter?.itemCount ?: 0) > 0 }
        // Measuring and laying out the list at 1080 by 5000 binds view holders, so position 0 can
        // be read.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        val newest = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Noise", newest.findViewById<TextView>(R.id.txtPropblem).text.toString())
        assertEquals("New complaint No. $id: Filter choked", newest.findViewById<TextView>(R.id.txtRemark).text.toString())
        assertEquals("My Notification", screen.findViewById<TextView>(R.id.txtPageTitle).text.toString())
    }
}
