/*
 * Drives a complaint's details screen as an on-duty employee would, and checks each outcome both
 * on screen and in the server record fetched through ask. Each test first creates a request for
 * employee 5102 on the server and may mark it accepted, then opens it from today's list through
 * openComplaint, so the screen reads real server data. The status strings move from "1" after
 * accepting to "2" after closing with the code, or to "3" after cancelling. Screens started for a
 * result are launched by hand from their recorded intent, and their result is fed back with
 * receiveResult to check how it travels back up. The database is reset after every test.
 */
package com.tallalia.complaints

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Views.Activities.Complaint.ComplaintDetailsActivity
import com.tallalia.Views.Activities.Complaint.ComplaintProfileActivity
import com.tallalia.Views.Activities.Complaint.ComplaintsListActivity
import com.tallalia.Views.Activities.Complaint.RescheduleActivity
import com.tallalia.Views.Activities.TransferToActivity
import com.tallalia.launch
import com.tallalia.newCodeSentTo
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

/** Working a complaint from its details screen: accept, close with the customer's code, cancel, reschedule, transfer, chat. */
@RunWith(RobolectricTestRunner::class)
class ComplaintWorkTest {

    /**
     * Runs after every test, because the tests create requests and change their status; without
     * the reset that data would carry into the next test.
     */
    @After
    fun tearDown() = resetDatabase()

    /**
     * Reads the request's status from the server record (response, then obj, then status) rather
     * than from the screen, so assertions see what the app posted.
     */
    private fun status(activity: Activity, id: String) = complaint(activity, id)["obj"].asJsonObject["status"].asString

    /**
     * Polls until the most recent toast has exactly this text, so a toast raised after an
     * asynchronous reply is still caught.
     */
    private fun toast(text: String) = waitUntil(what = "the toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    /** Rahul's complaint due today, accepted on the server when [accepted], opened from today's list. */
    private fun rahulsComplaint(accepted: Boolean): Pair<ComplaintDetailsActivity, String> {
        // Set inside the lambda, which openComplaint calls after logging in, so the request is
        // created with the logged-in user's token before the list opens.
        var id = ""
        val details = openComplaint("9000000002", "Rahul@2024", R.id.lytTodayComplaints) {
            id = newComplaint(it, "5102")
            // Marking the request as status "1" before the list opens makes the details screen
            // load it as already accepted.
            if (accepted) ask(it, "TallaLia/upServiceRequestStatus", """{"status":"1","requestID":"$id"}""")
            id
        }
        return Pair(details, id)
    }

    /**
     * Lays out any RecyclerView and returns the views of its bound items in adapter order.
     * measure(0, 0) passes an unspecified size, and the 20000-pixel-tall layout leaves room for
     * the items, so findViewHolderForAdapterPosition can find them. Positions with no holder are
     * dropped, so the result can be shorter than itemCount.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 20000)
        return (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Opens the details screen's overflow popup and asserts that the item is visible. It then
     * calls the popup's click listener with that item directly, as a tap on it would.
     */
    private fun menu(details: ComplaintDetailsActivity, item: Int) {
        details.findViewById<View>(R.id.imgOptionMenuBtn).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        assertTrue(popup.menu.findItem(item).isVisible)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    /**
     * Accepts a fresh request, then closes it with the code sent to the customer's number. The
     * status goes from "1" to "2" and the details screen finishes.
     */
    @Test
    fun acceptThenCloseWithTheHappyCodeTheCustomerGot() {
        val (details, id) = rahulsComplaint(false)
        details.findViewById<View>(R.id.clickAcceptDeal).performClick()
        toast("Accepted Successfully!!")
        // After accepting, the chat area is shown on the details screen.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.lytChatView).visibility)
        assertEquals("1", status(details, id))

        details.findViewById<View>(R.id.clickCloseComplaints).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // newCodeSentTo runs the resend tap and returns the code sent to the customer's number for
        // "happyCode", so the test types that real code.
        val code = newCodeSentTo("9100000001", "happyCode") { dialog.findViewById<View>(R.id.btnResendHappyCode).performClick() }
        toast("Happy Code Sent Successfully !!")
        dialog.findViewById<EditText>(R.id.edtHappyCode).setText(code)
        dialog.findViewById<EditText>(R.id.edtRemarksClose).setText("Filter replaced")
        dialog.findViewById<View>(R.id.btnCloseDeal).performClick()
        toast("Complaint Resolved Successfully!!")
        // A successful close finishes the details screen.
        assertTrue(details.isFinishing)
        assertEquals("2", status(details, id))
    }

    /**
     * Starts from an accepted request and tries two bad codes; neither closes the request nor
     * finishes the screen.
     */
    @Test
    fun aShortOrWrongHappyCodeLeavesTheComplaintOpen() {
        val (details, id) = rahulsComplaint(true)
        details.findViewById<View>(R.id.clickCloseComplaints).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val code = newCodeSentTo("9100000001", "happyCode") { dialog.findViewById<View>(R.id.btnResendHappyCode).performClick() }
        // Dropping the first character makes the code one digit short. Its toast is read at once,
        // without waiting.
        dialog.findViewById<EditText>(R.id.edtHappyCode).setText(code.substring(1))
        dialog.findViewById<View>(R.id.btnCloseDeal).performClick()
        assertEquals("Please Enter Valid Happy code", ShadowToast.getTextOfLatestToast())
        // Shifts every digit up by one and wraps 9 to 0, so the code keeps its length but differs
        // in every place; for example, 4809 becomes 5910.
        dialog.findViewById<EditText>(R.id.edtHappyCode).setText(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        dialog.findViewById<View>(R.id.btnCloseDeal).performClick()
        // A well-formed but wrong code gets a different toast from the short one.
        toast("The happy code is not correct")
        assertFalse(details.isFinishing)
        assertEquals("1", status(details, id))
    }

    /**
     * Cancels two accepted requests, one from the details menu and one from its profile screen,
     * and checks that the chosen reason reaches the server.
     */
    @Test
    fun cancelNeedsAReasonFromTheMenuOrTheProfile() {
        val main = logInOnDuty("9000000002", "Rahul@2024")
        // Creates two requests for 5102 and marks each one accepted; also passes each new id on
        // unchanged, so ids holds both.
        val ids = List(2) { newComplaint(main, "5102").also { ask(main, "TallaLia/upServiceRequestStatus", """{"status":"1","requestID":"$it"}""") } }
        val list = openList(openHub(main), R.id.lytTodayComplaints)
        val details = launch<ComplaintDetailsActivity>(detailsIntent(list, ids[0]))
        val id = ids[0]
        // Waits until the screen holds its three cancel reasons, so the dialog opened next has
        // them to show.
        waitUntil(what = "the cancel reasons") { details.mCancelReasonList.size == 3 }
        menu(details, R.id.cancel)
        val dialog = ShadowDialog.getLatestDialog()
        // Cancelling with no reason picked is refused with a toast.
        dialog.findViewById<View>(R.id.btnCancelDeal).performClick()
        assertEquals("Please Select Reason", ShadowToast.getTextOfLatestToast())
        val reasons = rows(dialog.findViewById(R.id.rvCancelReasonList))
        assertEquals("Customer not reachable", reasons[0].findViewById<TextView>(R.id.checkBox).text.toString())
        // Picks the second reason; the timeline check below shows that it is "Duplicate
        // complaint".
        reasons[1].findViewById<View>(R.id.lnbackground).performClick()
        dialog.findViewById<View>(R.id.btnCancelDeal).performClick()
        toast("Complaint Canceled Successfully!!")
        assertEquals("3", status(details, id))
        // Reads up to 50 timeline entries from page 1; the last entry is the cancellation just
        // made.
        val last = ask(details, "TallaLia/getserviceRequestTimeLine", """{"requestID":"$id","index":"1","pgSize":"50"}""")["response"]
            .asJsonObject["objLst"].asJsonArray.last().asJsonObject
        assertEquals("Duplicate complaint", last["obj"].asJsonObject["reason"].asString)

        // the other one from its profile (Open Profile), whose drop icon shows while it can be cancelled
        val other = launch<ComplaintDetailsActivity>(detailsIntent(list, ids[1]))
        // The profile is started for a result, so it is launched by hand from the recorded intent
        // and its result is fed back later.
        other.findViewById<View>(R.id.clickOpenProfile).performClick()
        val open = startedForResult(other, ComplaintProfileActivity::class.java)
        val profile = launch<ComplaintProfileActivity>(open.intent)
        waitUntil(what = "the profile's cancel reasons") { profile.mCancelReasonList.size == 3 }
        // The drop icon must be visible while the request can still be cancelled.
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.imgDropDeal).visibility)
        profile.findViewById<View>(R.id.imgDropDeal).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        rows(sheet.findViewById(R.id.rvCancelReasonList))[0].findViewById<View>(R.id.lnbackground).performClick()
        sheet.findViewById<View>(R.id.btnCancelDeal).performClick()
        // A cancel from the profile finishes that screen, after which the server status of the
        // second request is "3".
        waitUntil(what = "the cancel from the profile") { profile.isFinishing }
        assertEquals("3", status(profile, ids[1]))
        // Passes the profile's result code and data back to the details screen, which then
        // finishes with result 120 and hands the change on to whatever opened it.
        shadowOf(other).receiveResult(open.intent, shadowOf(profile).resultCode, shadowOf(profile).resultIntent)
        assertTrue(other.isFinishing)
        assertEquals(120, shadowOf(other).resultCode)
    }

    /**
     * Reschedules an unaccepted request four days ahead into the third slot, then checks the date
     * and slot saved on the server.
     */
    @Test
    fun rescheduleToALaterDayFromTheDatePicker() {
        val (details, id) = rahulsComplaint(false)
        details.findViewById<View>(R.id.clickReschedule).performClick()
        val open = startedForResult(details, RescheduleActivity::class.java)
        val screen = launch<RescheduleActivity>(open.intent)
        val reasons = screen.findViewById<RecyclerView>(R.id.rvResReasonList)
        // Waits until three reason rows are bound; submitting before a reason is picked is then
        // refused with a toast.
        waitUntil(what = "the reschedule reasons") { rows(reasons).size == 3 }
        screen.findViewById<View>(R.id.clickSubmit).performClick()
        assertEquals("Please Select Reschedule Reason", ShadowToast.getTextOfLatestToast())
        rows(reasons)[1].findViewById<View>(R.id.lnbackground).performClick()

        screen.findViewById<View>(R.id.clickPickDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Midnight today, with the milliseconds left as they are. Subtracting 1000 below covers
        // them, so a minDate set at midnight or later passes.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
        assertTrue("no day before today can be picked", picker.datePicker.minDate >= today.timeInMillis - 1000)
        val later = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 4) }
        // Calendar.MONTH counts from 0, as updateDate expects, so the fields go across unchanged.
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The confirmed date is written into the visit field in the dd-MMM-yyyy form that day()
        // produces.
        waitUntil(what = "the picked day") { screen.findViewById<TextView>(R.id.editVisitDt).text.toString() == day(4) }
        screen.findViewById<View>(R.id.clickPickSlot).performClick()
        // Picks the third row of the slot dialog; the server record below shows this slot as "11AM
        // - 01PM".
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.rvSlotList))[2].findViewById<View>(R.id.rytClick).performClick()
        screen.findViewById<View>(R.id.clickSubmit).performClick()
        waitUntil(what = "the reschedule") { screen.isFinishing }
        // The reschedule screen finishes with result 100, and the server record then holds the new
        // date and slot.
        assertEquals(100, shadowOf(screen).resultCode)
        val saved = complaint(details, id)
        // pendingDate is stored as the picked day followed by a midnight time, that is day(4) plus
        // " 00:00:00".
        assertEquals("${day(4)} 00:00:00", saved["pendingDate"].asString)
        assertEquals("11AM - 01PM", saved["obj"].asJsonObject["pendingSlot"].asString)
        // back on the details screen, which hands the change on to the list
        shadowOf(details).receiveResult(open.intent, 100, shadowOf(screen).resultIntent)
        assertEquals(120, shadowOf(details).resultCode)
    }

    /**
     * Transfers an accepted request to employee 5104 from the transfer screen, after checking that
     * both the menu and the profile open that screen with the request id.
     */
    @Test
    fun transferToATeamMate() {
        val (details, id) = rahulsComplaint(true)
        menu(details, R.id.transfer)
        // The menu's transfer entry passes the request id to the transfer screen as the
        // "requestID" extra.
        assertEquals(id, startedForResult(details, TransferToActivity::class.java).intent.getStringExtra("requestID"))
        // the complaint's profile transfers it too
        details.findViewById<View>(R.id.clickToOpenProfile).performClick()
        val profile = launch<ComplaintProfileActivity>(startedOf(details, ComplaintProfileActivity::class.java))
        profile.findViewById<View>(R.id.clickTransferDeal).performClick()
        val open = startedForResult(profile, TransferToActivity::class.java)
        assertEquals(id, open.intent.getStringExtra("requestID"))
        val transfer = launch<TransferToActivity>(open.intent)
        val team = transfer.findViewById<RecyclerView>(R.id.rvEmpList)
        var karan: View? = null
        // Polls until the team list has a row labelled with the target's name and code, and keeps
        // that row for the tap below.
        waitUntil(what = "the team") {
            karan = rows(team).firstOrNull { it.findViewById<TextView>(R.id.txtLeadSourceName).text.toString() == "Karan Singh - 5104" }
            karan != null
        }
        karan!!.findViewById<View>(R.id.lnbackground).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtRemarksTransfer).setText("Near his route")
        // The transfer shows a toast with the new assignee's name, sets result 100 and changes
        // assignToName in the server record.
        dialog.findViewById<View>(R.id.btnTransferDeal).performClick()
        toast("Complaint transferred to Karan Singh")
        assertEquals(100, shadowOf(transfer).resultCode)
        assertEquals("Karan Singh", complaint(details, id)["obj"].asJsonObject["assignToName"].asString)
    }

    /**
     * Sends a chat message and attaches a file, uses the messaging, SMS and call actions, then
     * reopens the screen to check the counts and the profile.
     */
    @Test
    fun chatWithAMessageAndAFileThenCallAndWhatsAppCountAnSmsAndTheProfileOpens() {
        val (details, id) = rahulsComplaint(true)
        val app = details.application
        details.findViewById<EditText>(R.id.edtMessage).setText("Reaching by 11")
        details.findViewById<View>(R.id.clickToSendMessage).performClick()
        val chat = details.findViewById<RecyclerView>(R.id.rvTimelineList)
        // A message may land in either text view of a timeline row, so both are checked. Through
        // ?. a missing view gives the text "null", which never matches.
        waitUntil(what = "the message in the chat") { rows(chat).any { it.findViewById<TextView>(R.id.txtRemarks)?.text.toString() == "Reaching by 11" ||
                it.findViewById<TextView>(R.id.txtRemarksL)?.text.toString() == "Reaching by 11" } }

        // Grants storage permissions before the attach tap, after which the details screen starts
        // a chooser for a result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        details.findViewById<View>(R.id.clickAddAttachment).performClick()
        val choose = startedForResult(details) { it.action == Intent.ACTION_CHOOSER }
        val file = File(app.cacheDir, "invoice.pdf").apply { writeText("%PDF-1.4 invoice") }
        // Returns a file Uri to the chooser request as the picked file.
        shadowOf(details).receiveResult(choose.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        var upload: Intent? = null
        // Drains every service the app has started and keeps the last upload service intent; all
        // other services are skipped.
        while (true) {
            val next = shadowOf(app).nextStartedService ?: break
            if (next.component?.className == AzureFileUploadReturnUrl::class.java.name) upload = next
        }
        // Runs the upload service by hand with that intent, then waits until it stops itself.
        val service = Robolectric.buildService(AzureFileUploadReturnUrl::class.java, upload).create().startCommand(0, 1).get()
        waitUntil(what = "the upload") { shadowOf(service).isStoppedBySelf }
        // The upload counts as posted once a timeline entry's fileUrl ends with the file's name.
        waitUntil(what = "the file in the timeline") {
            ask(details, "TallaLia/getserviceRequestTimeLine", """{"requestID":"$id","index":"1","pgSize":"50"}""")["response"].asJsonObject["objLst"]
                .asJsonArray.any { it.asJsonObject["obj"].asJsonObject["fileUrl"].asString.endsWith("/invoice.pdf") }
        }

        // WhatsApp and a call are counted for this customer
        while (shadowOf(details).nextStartedActivity != null) Unit
        // The started-activity queue was emptied just before, so each nextStartedActivity read
        // after a tap is the screen that tap started.
        details.findViewById<View>(R.id.clickToWhatsapp).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtWhatsApp).performClick()
        assertEquals("com.whatsapp", shadowOf(details).nextStartedActivity.`package`)
        details.findViewById<View>(R.id.clickToMessage).performClick()
        // The SMS action opens an sms: Uri with the customer's number.
        assertEquals("sms:9100000001", shadowOf(details).nextStartedActivity.dataString)
        // Sets up a ready SIM and the call permission before the call tap, which then starts
        // ACTION_CALL for a result with a tel: Uri.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        details.findViewById<View>(R.id.lytCall).performClick()
        assertEquals("tel:9100000001", startedForResult(details) { it.action == Intent.ACTION_CALL }.intent.dataString)
        // A new details screen built from the same intent loads the counts afresh, showing one
        // messaging-app open and one call.
        val again = Robolectric.buildActivity(ComplaintDetailsActivity::class.java, details.intent).setup().get()
        assertEquals("1", again.findViewById<TextView>(R.id.txtWPCount).text.toString())
        assertEquals("1", again.findViewById<TextView>(R.id.txtCallCount).text.toString())

        // The profile opened from the reloaded screen shows the customer, the request id and the
        // full address from the seeded data.
        again.findViewById<View>(R.id.clickToOpenProfile).performClick()
        val profile = launch<ComplaintProfileActivity>(startedOf(again, ComplaintProfileActivity::class.java))
        assertEquals("Sai Electricals", profile.findViewById<TextView>(R.id.txtUserName).text.toString())
        assertEquals(id, profile.findViewById<TextView>(R.id.txtComplaintID).text.toString())
        assertEquals("Shop 4, MG Market, Pune, Maharashtra - 411002", profile.findViewById<TextView>(R.id.txtFullAddress).text.toString())
    }
}
