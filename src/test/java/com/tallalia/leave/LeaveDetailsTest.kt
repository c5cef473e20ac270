/*
 * Drives the leave details screen under Robolectric for a user's own applied leave and for a team
 * member's leave. Each test logs in through openLeaveMenu, applies leaves with applyLeave before
 * the list opens, and then opens one row's details with details(). details() keeps the started
 * intent in opened, so back() can later hand the details' result code to the list. The own-leave
 * test edits one leave through ApplyLeaveActivity and deletes the other, polling the list after
 * each reload. The team test checks which actions show and which intents Timeline, Message, Call
 * and WhatsApp start.
 */
package com.tallalia.leave

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.Leave.ApplyLeaveActivity
import com.tallalia.Views.Activities.Leave.LeaveCategoryActivity
import com.tallalia.Views.Activities.Leave.LeaveDetailsActivity
import com.tallalia.Views.Activities.Leave.LeaveListActivity
import com.tallalia.Views.Activities.Leave.LeaveTimelineActivity
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LeaveDetailsTest {

    /**
     * Runs after every test so leaves and login records applied here do not reach the next test.
     */
    @After
    fun tearDown() = resetDatabase()

    /** The applied list of [type] ("My" or "Team") from the dashboard. */
    private fun appliedList(mobile: String, type: Int, setUp: () -> Unit): LeaveListActivity {
        val menu = openLeaveMenu(mobile)
        // setUp runs after login but before the category screen opens, so the list finds its
        // leaves on first load; applyLeave needs the session token that the login stored.
        setUp()
        // Two hops: the menu's [type] tile starts LeaveCategoryActivity, and that screen's Applied
        // tile starts the list.
        return open<LeaveListActivity>(open<LeaveCategoryActivity>(menu, type), R.id.clickApplied)
    }

    /**
     * Intent of the last details screen that details() opened; back() hands the result against
     * this same intent. It is null until details() runs, and each call replaces it.
     */
    private var opened: Intent? = null

    /** Opens the details of the row whose reason is [remarks]. */
    private fun details(list: LeaveListActivity, remarks: String): LeaveDetailsActivity {
        val rv = list.findViewById<RecyclerView>(R.id.rvLeaves)
        // rowOf first waits for row 0, so the list has loaded before it searches by remarks.
        val at = rowOf(rv, remarks)
        // Clearing the queues first means the intent taken below is the one this click starts, not
        // one left over from an earlier screen.
        clearStarted(list)
        row(rv, at).findViewById<View>(R.id.lytClickCity).performClick()
        // The row starts the details for a result, so the intent comes off the for-result queue
        // and is kept for back().
        opened = startedForResult(list)
        return launch(opened!!)
    }

    private fun back(list: LeaveListActivity, details: LeaveDetailsActivity) {
        // Waits for the details screen to finish itself after the action, so its result code is
        // final before it is read.
        waitUntil(what = "the details to close") { details.isFinishing }
        // Robolectric does not pass results between activities by itself, so the details' result
        // code is handed to the list here; the data intent is passed as null.
        shadowOf(list).receiveResult(opened, shadowOf(details).resultCode, null)
    }

    @Test
    fun myAppliedLeaveIsEditedThenDeleted() {
        // Two leaves for employee 5104: one is edited and the other deleted, and each is found
        // again by its remarks.
        val list = appliedList(KARAN, R.id.clickMyLeave) {
            applyLeave("5104", "3", "1", "Bank work")
            applyLeave("5104", "3", "1", "Parcel")
        }
        var details = details(list, "Bank work")
        assertEquals("Unpaid Leave", details.findViewById<TextView>(R.id.txtLeaveType).text.toString())
        assertEquals("Bank work", details.findViewById<TextView>(R.id.txtRemarks).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.txtRightViewOne).visibility) // Delete
        assertEquals(View.GONE, details.findViewById<View>(R.id.txtRightView).visibility) // Change: team leaves only
        assertEquals(View.GONE, details.findViewById<View>(R.id.clickApprove).visibility) // as are Approve and Un Approve
        // forResult waits for the edit screen to finish and then returns its result to the details
        // screen.
        forResult<ApplyLeaveActivity>(details, R.id.txtEdit) { edit ->
            assertEquals("Edit Leave", edit.findViewById<TextView>(R.id.txtPageTitle).text.toString())
            // The edit screen is filled from the chosen leave, so the day count applied as "1"
            // shows again.
            assertEquals("1", edit.findViewById<TextView>(R.id.edtNumberOfDays).text.toString())
            edit.findViewById<EditText>(R.id.edtRemarks).setText("Bank work, morning")
            edit.findViewById<View>(R.id.btnSubmit).performClick()
            // the type is kept, so no balance came with it: the screen asks before sending
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSubmitAlert).performClick()
        }
        back(list, details)
        val rv = list.findViewById<RecyclerView>(R.id.rvLeaves)
        // The list reloads asynchronously, so the test polls until a row carries the new remarks
        // instead of asserting at once.
        waitUntil(what = "the edited leave") { rowOf(rv, "Bank work, morning") >= 0 }

        details = details(list, "Parcel")
        // Delete first asks in an AlertDialog, and nothing is removed until its positive button is
        // pressed.
        details.findViewById<View>(R.id.txtRightViewOne).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        back(list, details)
        assertEquals("Leave Removed Successfully!!", ShadowToast.getTextOfLatestToast())
        // Checking both conditions together shows that only the Parcel leave went and that the
        // edited one stayed.
        waitUntil(what = "the list without it") { rowOf(rv, "Parcel") < 0 && rowOf(rv, "Bank work, morning") >= 0 }
    }

    @Test
    fun aTeamLeaveOpensItsTimelineAndTheMemberByCallMessageAndWhatsApp() {
        // applyLeave runs with RAHUL's session, applying for employee 5104, so the leave appears
        // in his team list rather than his own.
        val list = appliedList(RAHUL, R.id.clickTeamLeave) { applyLeave("5104", "3", "1", "Site visit cover") }
        val details = details(list, "Site visit cover")
        assertEquals("Karan Singh (5104)", details.findViewById<TextView>(R.id.txtUserName).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.txtRightView).visibility) // Change
        assertEquals(View.GONE, details.findViewById<View>(R.id.txtRightViewOne).visibility)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.clickUnApprove).visibility)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.lytSocialView).visibility)
        // The details screen receives the leave as a serializable extra; its erpID and _id are
        // what the timeline intent must carry.
        val model = (details.intent.getSerializableExtra("mLeaveModel") as com.tallalia.ApiClient.ApiResponseModels.LeaveListResponse.Response.ObjLst)
        assertTrue(details.findViewById<TextView>(R.id.txtLeaveID).text.endsWith("#" + model.erpID))

        // Timeline is started with a plain startActivity, so its intent comes off the ordinary
        // started queue.
        details.findViewById<View>(R.id.clickViewTimeline).performClick()
        val timeline = shadowOf(details).nextStartedActivity
        assertEquals(LeaveTimelineActivity::class.java.name, timeline.component!!.className)
        assertEquals(model._id, timeline.getStringExtra("_id"))
        assertEquals(model.erpID, timeline.getStringExtra("mErpId"))

        details.findViewById<View>(R.id.clickMessage).performClick()
        assertEquals("sms:9000000004", shadowOf(details).nextStartedActivity.data.toString())
        // A ready SIM and the CALL_PHONE grant are set before Call is tapped; the assertions below
        // then expect a direct ACTION_CALL to the member's number.
        shadowOf(details.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(details.application).grantPermissions(Manifest.permission.CALL_PHONE)
        details.findViewById<View>(R.id.clickCall).performClick()
        val call = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:9000000004", call.data.toString())
        details.findViewById<View>(R.id.clickWhatsapp).performClick()
        // The WhatsApp tap first shows a choice dialog, and its WhatsApp entry starts an intent
        // aimed at the com.whatsapp package.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtWhatsApp).performClick()
        val whatsApp = shadowOf(details).nextStartedActivity
        assertEquals("com.whatsapp", whatsApp.`package`)
        // The link prefixes the ten-digit number with 91, so 9000000004 becomes 919000000004.
        assertTrue(whatsApp.data.toString().startsWith("https://api.whatsapp.com/send?phone=919000000004"))
    }
}
