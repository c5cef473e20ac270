/*
 * Tests handing a deal to another employee. transferTo waits for the team list, taps the row
 * starting with the given name, and confirms the dialog with the remarks. The first test starts
 * the transfer screen from the deal's popup menu and checks the new owner and the timeline entry
 * on the server. It then checks that the deal screen finishes once the result comes back. The
 * second starts the screen with requestID in place of dealSr and sets up a 503 for the call that
 * path makes. The test then checks that the retry dialog shows and that the owner stays the same.
 */
package com.tallalia.crm

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Utils.RetryDialog
import com.tallalia.Views.Activities.TransferToActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class TransferTest {

    @After
    fun tearDown() = resetDatabase()

    /** Picks [name] in the transfer screen and confirms with [remarks]. */
    private fun transferTo(screen: TransferToActivity, name: String, remarks: String) {
        val list = screen.findViewById<RecyclerView>(R.id.rvEmpList)
        waitUntil(what = "the team list") { (list.adapter?.itemCount ?: 0) > 0 }
        // The first row with any text starting with the name is used; first throws if none
        // matches.
        val index = (0 until list.adapter!!.itemCount).first { i -> texts(row(list, i)).any { it.startsWith(name) } }
        row(list, index).findViewById<View>(R.id.lnbackground).performClick()
        // Tapping a row opens the remarks dialog, which is the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtRemarksTransfer).setText(remarks)
        dialog.findViewById<View>(R.id.btnTransferDeal).performClick()
    }

    @Test
    fun aDealTransferredFromItsMenuGetsTheNewOwner() {
        val main = logInEmployee("9000000001", "Asha@2024")
        val sr = addDeal("Hand Over")
        val details = openDeal(main, "Hand Over")
        details.findViewById<View>(R.id.imgOptionMenuBtn).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's item listener directly with the transfer item, instead of clicking a
        // rendered menu.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.transfer))
        val open = shadowOf(details).nextStartedActivityForResult
        // The screen is started with the deal's sr under dealSr.
        assertEquals(sr, open.intent.getStringExtra("dealSr"))

        val screen = launch<TransferToActivity>(open.intent)
        transferTo(screen, "Rahul Mehta", "Rahul covers this city")
        waitUntil(what = "the transfer") { screen.isFinishing }
        assertEquals("Rahul Mehta", dealOnServer(sr)["assignedToName"].asString)
        // The timeline entry names the new owner, followed by the remarks.
        assertTrue(timelineOnServer(sr).last().startsWith("Deal transferred to Rahul Mehta. Rahul covers this city"))
        shadowOf(details).receiveResult(open.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // The deal screen finishes once it gets the transfer screen's result.
        assertTrue(details.isFinishing)
    }

    @Test
    fun aComplaintTransferStillGoesToTheComplaintCall() {
        logInEmployee("9000000001", "Asha@2024")
        val sr = addDeal("Not A Complaint")
        // The complaint call is made to answer 503 once: the app then shows its retry dialog, and the deal stays put.
        URL("https://appsapi.vendor.example/standin/unavailable?path=TallaLia/transferServiceRequest").readText()
        // The screen gets the deal's sr under requestID, not dealSr.
        val intent = Intent(RuntimeEnvironment.getApplication(), TransferToActivity::class.java).putExtra("requestID", sr)
        val screen = launch<TransferToActivity>(intent)
        transferTo(screen, "Rahul Mehta", "over to you")
        // The call answers 503 once, so the retry dialog is what appears.
        waitUntil(what = "the complaint call's retry dialog") { ShadowDialog.getLatestDialog() is RetryDialog }
        // The owner on the server is still the logged-in employee, so the failed call moved
        // nothing.
        assertEquals("Asha Verma", dealOnServer(sr)["assignedToName"].asString)
    }
}
