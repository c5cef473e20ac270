/*
 * Exercises the office room from the punch screen: the members screen and the chat screen are each
 * taken from the home screen's queue of started activities and launched by hand, so clicks and
 * queue reads must happen in order. The chat's result code is then handed back to the home screen
 * to check that the comment count refreshes.
 */
package com.tallalia.attendance

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.VirtualOffice.GroupCommentsActivity
import com.tallalia.Views.Activities.VirtualOffice.RoomDetailsActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 4: from the punch screen, the office's members for the day and its chat, where a message is posted and listed. */
@RunWith(RobolectricTestRunner::class)
class OfficeRoomTest {
    private val services = Services()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theRoomListsTheMembersAndTheDaysChatTakesAMessage() {
        val home = openPunchScreen(logInEmployee("9000000002", "Rahul@2024"), services, "Pune Head Office")
        // Empties the queue of activities the punch screen started while opening, so the read
        // after the click returns the room screen and not a leftover.
        while (shadowOf(home).nextStartedActivity != null) Unit

        home.findViewById<View>(R.id.txtRoomDetails).performClick()
        val room = launch<RoomDetailsActivity>(shadowOf(home).nextStartedActivity)
        // The participant count text stands as the signal that the member list has loaded; four
        // matches the four names checked below.
        waitUntil(what = "the participants") { room.findViewById<TextView>(R.id.txtTotalParts).text.toString() == "4 participants" }
        val people = room.findViewById<RecyclerView>(R.id.rvTeamMembers)
        // Names are sorted before comparing, so the adapter's order does not matter.
        assertEquals(listOf("Asha Verma (5101)", "Karan Singh (5104)", "Priya Nair (5103)", "Rahul Mehta (5102)"),
            (0 until people.adapter!!.itemCount).map { row(people, it).findViewById<TextView>(R.id.txtName).text.toString() }.sorted())

        home.findViewById<View>(R.id.txtTotalComment).performClick()
        // The chat opens for a result, so its intent comes from the for-result queue and is kept
        // to route the result back.
        val open = shadowOf(home).nextStartedActivityForResult
        val chat = launch<GroupCommentsActivity>(open.intent)
        waitUntil(what = "the day's thread") { chat.commentsLogID.isNotEmpty() }
        chat.findViewById<EditText>(R.id.edtMessage).setText("Reached the office")
        chat.clickToSendMessage(chat.findViewById(R.id.imgSend))
        val messages = chat.findViewById<RecyclerView>(R.id.rvCommentList)
        waitUntil(what = "the message listed") {
            messages.adapter != null && row(messages, 0).findViewById<TextView>(R.id.txtRightMessage).text.toString() == "Reached the office"
        }
        assertEquals("", chat.findViewById<EditText>(R.id.edtMessage).text.toString())
        assertEquals(102, shadowOf(chat).resultCode)

        // back on the punch screen the room reloads with the new comment count
        val before = home.findViewById<TextView>(R.id.txtTotalComment).text.toString()
        // The count text is saved first, so the wait below ends on any change that delivering the
        // chat's result code causes.
        shadowOf(home).receiveResult(open.intent, shadowOf(chat).resultCode, null)
        waitUntil(what = "the comment count") { home.findViewById<TextView>(R.id.txtTotalComment).text.toString() != before }
        assertTrue(home.findViewById<TextView>(R.id.txtTotalComment).text.toString().endsWith(" Comments"))
    }
}
