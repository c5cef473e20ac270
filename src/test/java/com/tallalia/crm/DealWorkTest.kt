/*
 * Robolectric tests of the actions on DealDetailsActivity, each run on a fresh deal made by
 * addDeal and opened by openDeal. Stage changes, remarks, drops and deletes are checked on the
 * server through dealOnServer, timelineOnServer or a direct callStandIn call. The contact actions
 * are checked only through the intents the screen starts, taken in order from the shadow's queue
 * of started activities.
 */
package com.tallalia.crm

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.DealTimelineActivity
import com.tallalia.callStandIn
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Working a deal from its details screen: stage, remarks and timeline, drop, delete, and reaching the contact. */
@RunWith(RobolectricTestRunner::class)
class DealWorkTest {

    /**
     * Resets the database after each test so each one starts from the same data.
     */
    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aStageChangeSavesValueAndProbabilityFirstThenTheStage() {
        val main = logInEmployee("9000000001", "Asha@2024")
        val sr = addDeal("Stage Mover", stageSr = "13")
        val details = openDeal(main, "Stage Mover")
        // A deal made at stage 13 shows as Contacted.
        assertEquals("Contacted", details.findViewById<TextView>(R.id.txtStageName).text.toString())

        details.findViewById<View>(R.id.clickChangeState).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Picking row 4, Proposal Sent, fills the dialog's probability with 60.
        row(dialog.findViewById(R.id.rvCrmStageList), 4).findViewById<View>(R.id.clickRatingNC).performClick() // Proposal Sent
        assertEquals("60", dialog.findViewById<EditText>(R.id.edtProbability).text.toString())
        dialog.findViewById<EditText>(R.id.edtDealValue).setText("75000")
        dialog.findViewById<View>(R.id.btnSubmitStage).performClick()

        waitUntil(what = "the new stage shown") { details.findViewById<TextView>(R.id.txtStageName).text.toString() == "Proposal Sent" }
        val saved = dealOnServer(sr)
        assertEquals("75000.00", saved["dealValue"].asString)
        assertEquals("60", saved["dealProbability"].asString)
        val timeline = timelineOnServer(sr)
        val value = timeline.indexOfFirst { it.startsWith("Deal value 75000.00, probability 60") }
        val stage = timeline.indexOfFirst { it.startsWith("Stage changed to Proposal Sent") }
        // The timeline is oldest first, so the value entry must come before the stage entry. The
        // range check also fails if either index is -1: if value is -1 it is out of range, and if
        // stage is -1 the range is empty.
        assertTrue("$timeline", value in 0 until stage)
    }

    @Test
    fun aDealAtNegotiationOpensTheStageDialogOnItsExpectedClose() {
        val main = logInEmployee("9000000001", "Asha@2024")
        val sr = addDeal("Negotiator", stageSr = "16")
        val details = openDeal(main, "Negotiator")
        details.findViewById<View>(R.id.clickChangeState).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Expected Close", dialog.findViewById<TextView>(R.id.txtDateName).text.toString())
        // The dialog shows the server's expectedClosureStr with hyphens replaced by spaces, e.g.
        // 15-Jan-2031 becomes 15 Jan 2031.
        assertEquals(dealOnServer(sr)["expectedClosureStr"].asString.replace('-', ' '), dialog.findViewById<TextView>(R.id.txtWonDate).text.toString())
    }

    @Test
    fun aRemarkGoesToTheDealsTimeline() {
        val main = logInEmployee("9000000001", "Asha@2024")
        val sr = addDeal("Remark Taker")
        val details = openDeal(main, "Remark Taker")
        // The remark is typed with surrounding spaces, but the timeline must hold it trimmed.
        details.findViewById<EditText>(R.id.edtMessage).setText("  Asked for a demo next week ")
        details.findViewById<View>(R.id.clickToSendMessage).performClick()
        // The message box being cleared marks the remark as sent.
        waitUntil(what = "the remark sent") { details.findViewById<EditText>(R.id.edtMessage).text.isEmpty() }
        // last() is the newest entry, because timelineOnServer lists the timeline oldest first.
        assertEquals("Asked for a demo next week", timelineOnServer(sr).last())

        details.findViewById<View>(R.id.clickOpenTimeline).performClick()
        val timeline = launch<DealTimelineActivity>(startedOf(details, DealTimelineActivity::class.java))
        val rows = timeline.findViewById<RecyclerView>(R.id.rvTimelineList)
        waitUntil(what = "the timeline") { rows.adapter != null }
        assertTrue(texts(row(rows, 0)).any { it.contains("Asked for a demo next week") })
    }

    @Test
    fun aDroppedDealKeepsItsReasonAndADeletedOneIsGone() {
        val main = logInEmployee("9000000001", "Asha@2024")
        val sr = addDeal("Drop Me")
        val details = openDeal(main, "Drop Me")
        details.findViewById<View>(R.id.imgDrop).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnCloseDeal).performClick() // no reason yet: refused
        // With no reason chosen, the close click must leave the dialog open.
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.lytSelectReason).performClick()
        // Picks reason row 0, which the server then stores as "Budget not approved".
        row(dialog.findViewById(R.id.rvPurposeList), 0).findViewById<View>(R.id.lnbackground).performClick()
        dialog.findViewById<EditText>(R.id.edtRemarksDrop).setText("Budget moved to next year")
        dialog.findViewById<View>(R.id.btnCloseDeal).performClick()
        waitUntil(what = "the drop remark") { timelineOnServer(sr).any { it.startsWith("Dropping this deal because of Budget not approved") } }
        val saved = dealOnServer(sr)
        // A dropped deal has dealTBType "2".
        assertEquals("2", saved["dealTBType"].asString)
        assertEquals("Budget not approved", saved["dropReason"].asString)

        addDeal("Delete Me")
        val other = openDeal(main, "Delete Me")
        // The sr is read from the details screen before the delete closes it.
        val otherSr = other.sr
        other.findViewById<View>(R.id.imgDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil(what = "the details closed") { other.isFinishing }
        val token = AsSqlLite(RuntimeEnvironment.getApplication()).getAuthToken()
        // callStandIn is used directly here because crmCall would throw on an error reply, and the
        // error is exactly what the test expects for a deleted deal.
        assertTrue(callStandIn("crm/getDealDetails", token, """{"sr":"$otherSr"}""")["hasErrors"].asBoolean)
    }

    @Test
    fun theContactIsReachedByCallSmsEmailAndWhatsApp() {
        val main = logInEmployee("9000000001", "Asha@2024")
        addDeal("Reach Me")
        val details = openDeal(main, "Reach Me")
        val app = RuntimeEnvironment.getApplication()
        // A ready SIM and the CALL_PHONE permission let the call click start ACTION_CALL.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // Drains the started activities already queued, so the reads below see only the intents
        // from these clicks.
        while (shadowOf(details).nextStartedActivity != null) Unit

        details.findViewById<View>(R.id.lytCall).performClick()
        var next = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, next.action)
        assertEquals("tel:9812345678", next.dataString)
        details.findViewById<View>(R.id.lytMessage).performClick()
        next = shadowOf(details).nextStartedActivity
        assertEquals("sms:9812345678", next.dataString)
        details.findViewById<View>(R.id.lytEmail).performClick()
        // The email click starts a chooser, so the real intent is taken from EXTRA_INTENT; its
        // data's scheme-specific part is the address.
        next = shadowOf(details).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("buyer@example.com", next.data!!.schemeSpecificPart)
        details.findViewById<View>(R.id.clickToWhatsapp).performClick()
        next = shadowOf(details).nextStartedActivity
        assertEquals("com.whatsapp", next.`package`)
        // The jid joins country code 91, the mobile number and "@s.whatsapp.net".
        assertEquals("919812345678@s.whatsapp.net", next.getStringExtra("jid"))
    }
}
