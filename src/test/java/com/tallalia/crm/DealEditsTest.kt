/*
 * Robolectric tests that edit a deal through the screens DealDetailsActivity starts for a result.
 * Each sub-screen is launched from the intent the details screen started, then filled in and
 * submitted. Once it finishes, its result is handed back to the details screen with receiveResult.
 * The test then waits for the details to reload and reads the deal back with dealOnServer. The
 * first test edits the value and closure, then the contact, then the address, reusing open for
 * each started intent. The second test wins a deal from the profile screen and checks the transfer
 * intent it starts.
 */
package com.tallalia.crm

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.AddEditAddressActivity
import com.tallalia.Views.Activities.DealUserProfileActivity
import com.tallalia.Views.Activities.EditDealDetailActivity
import com.tallalia.Views.Activities.EditPersonDetailActivity
import com.tallalia.Views.Activities.SelectCountryLiveDataActivity
import com.tallalia.Views.Activities.SelectStateLiveActivity
import com.tallalia.Views.Activities.TransferToActivity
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
import org.robolectric.shadows.ShadowDialog

/** The deal's edit screens and its profile, each opened from the deal details as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class DealEditsTest {

    /**
     * Resets the database after each test so each one starts from the same data.
     */
    @After
    fun tearDown() = resetDatabase()

    @Test
    fun valueClosureContactAndAddressAreEdited() {
        val main = logInEmployee("9000000001", "Asha@2024")
        // Starting at 10000 makes the later change to 15000 visible on the server.
        val sr = addDeal("Edit Me", value = "10000")
        val details = openDeal(main, "Edit Me")

        details.findViewById<View>(R.id.clickEditDeal).performClick()
        // Kept in open so that receiveResult can match the returned result to this request.
        var open = shadowOf(details).nextStartedActivityForResult
        val deal = launch<EditDealDetailActivity>(open.intent)
        // Waits for the lead sources to load, because the row click below needs rows to exist.
        waitUntil(what = "the lead sources") { (deal.findViewById<RecyclerView>(R.id.rvLeadSourceList).adapter?.itemCount ?: 0) > 0 }
        deal.findViewById<EditText>(R.id.edtDealValue).setText("15000")
        deal.findViewById<EditText>(R.id.edtProbability).setText("35")
        // The closure date is written straight to the TextView as "15 Jan 2031"; the server
        // returns it as 15-Jan-2031.
        deal.findViewById<TextView>(R.id.txtClosureDate).text = "15 Jan 2031"
        deal.findViewById<View>(R.id.clickLeadSource).performClick()
        row(deal.findViewById(R.id.rvLeadSourceList), 2).findViewById<View>(R.id.lnbackground).performClick() // Trade Fair
        deal.findViewById<View>(R.id.clickUpdateDeal).performClick()
        // The screen finishing marks the save as done, and only then is its result read.
        waitUntil(what = "the deal edit saved") { deal.isFinishing }
        shadowOf(details).receiveResult(open.intent, shadowOf(deal).resultCode, shadowOf(deal).resultIntent)
        waitUntil(what = "the details reloaded") { details.findViewById<TextView>(R.id.txtLeadSource).text.toString() == "Trade Fair" }
        var saved = dealOnServer(sr)
        // The server returns the value with two decimals, so "15000" comes back as "15000.00".
        assertEquals("15000.00", saved["dealValue"].asString)
        assertEquals("35", saved["dealProbability"].asString)
        assertEquals("15-Jan-2031", saved["expectedClosureStr"].asString)

        details.findViewById<View>(R.id.clickEditProfile).performClick()
        open = shadowOf(details).nextStartedActivityForResult
        val person = launch<EditPersonDetailActivity>(open.intent)
        person.findViewById<EditText>(R.id.edtPersonName).setText("Edith Mendes")
        person.findViewById<EditText>(R.id.edtPersonDesignation).setText("Purchase Head")
        person.findViewById<View>(R.id.goUpdateProfile).performClick()
        waitUntil(what = "the contact saved") { person.isFinishing }
        shadowOf(details).receiveResult(open.intent, shadowOf(person).resultCode, shadowOf(person).resultIntent)
        waitUntil(what = "the new contact shown") { details.findViewById<TextView>(R.id.txtUserName).text.toString() == "Edith Mendes" }
        assertEquals("Purchase Head", dealOnServer(sr)["designation"].asString)

        details.findViewById<View>(R.id.imgAddAddress).performClick()
        open = shadowOf(details).nextStartedActivityForResult
        val address = launch<AddEditAddressActivity>(open.intent)
        // On the address screen, the field with id edtDealValue holds the address title, later
        // shown as txtAddressTitle "Mendes Exports".
        address.findViewById<EditText>(R.id.edtDealValue).setText("Mendes Exports")
        address.findViewById<EditText>(R.id.edtBldName).setText("12 Harbour Road")
        address.findViewById<EditText>(R.id.edtCity).setText("Mumbai")
        address.findViewById<EditText>(R.id.edtPinCode).setText("400001")
        address.findViewById<View>(R.id.txtCountryName).performClick()
        // Each picker is opened for a result and its answer handed back to the address screen,
        // country first and then state.
        var pick = shadowOf(address).nextStartedActivityForResult
        val country = launch<SelectCountryLiveDataActivity>(pick.intent)
        val countries = country.findViewById<RecyclerView>(R.id.rvCountries)
        waitUntil(what = "the countries") { (countries.adapter?.itemCount ?: 0) > 0 }
        row(countries, 0).findViewById<View>(R.id.lnbackground).performClick() // India
        shadowOf(address).receiveResult(pick.intent, shadowOf(country).resultCode, shadowOf(country).resultIntent)
        address.findViewById<View>(R.id.txtStateName).performClick()
        pick = shadowOf(address).nextStartedActivityForResult
        val state = launch<SelectStateLiveActivity>(pick.intent)
        val states = state.findViewById<RecyclerView>(R.id.rvState)
        waitUntil(what = "the states") { (states.adapter?.itemCount ?: 0) > 0 }
        row(states, 1).findViewById<View>(R.id.lnbackground).performClick() // Maharashtra
        shadowOf(address).receiveResult(pick.intent, shadowOf(state).resultCode, shadowOf(state).resultIntent)
        assertEquals("Maharashtra", address.findViewById<TextView>(R.id.txtStateName).text.toString())
        address.findViewById<View>(R.id.submitAddress).performClick()
        waitUntil(what = "the address saved") { address.isFinishing }
        shadowOf(details).receiveResult(open.intent, shadowOf(address).resultCode, shadowOf(address).resultIntent)
        waitUntil(what = "the address shown") { details.findViewById<TextView>(R.id.txtAddressTitle).text.toString() == "Mendes Exports" }
        // The full address joins building, city, state, country and pin code, separated by ", ".
        assertEquals("12 Harbour Road, Mumbai, Maharashtra, India, 400001", details.findViewById<TextView>(R.id.txtFullAddress).text.toString())
        saved = dealOnServer(sr)
        // The picked state is stored on the deal's party as partyStateSr.
        assertEquals("102", saved["objParty"].asJsonObject["partyStateSr"].asString)
    }

    @Test
    fun theProfileWinsTheDealAndOffersTheTransfer() {
        val main = logInEmployee("9000000001", "Asha@2024")
        // A deal made at stage 16, which the profile shows as Negotiation.
        val sr = addDeal("Profile Winner", stageSr = "16")
        val details = openDeal(main, "Profile Winner")
        details.findViewById<View>(R.id.clickToOpenProfile).performClick()
        val profile = launch<DealUserProfileActivity>(shadowOf(details).nextStartedActivityForResult.intent)
        assertEquals("Negotiation", profile.findViewById<TextView>(R.id.txtStageName).text.toString())
        // mStageList is read inside a try, because reading it before it is set throws
        // UninitializedPropertyAccessException; that case counts as not yet loaded.
        waitUntil(what = "the profile's stages") { try { profile.mStageList.isNotEmpty() } catch (e: UninitializedPropertyAccessException) { false } }

        profile.findViewById<View>(R.id.clickChangeState).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Picking row 6, Won, switches the dialog's date label to Won Date.
        row(dialog.findViewById(R.id.rvCrmStageList), 6).findViewById<View>(R.id.clickRatingNC).performClick() // Won
        assertEquals("Won Date", dialog.findViewById<TextView>(R.id.txtDateName).text.toString())
        dialog.findViewById<View>(R.id.btnSubmitStage).performClick()
        // The server has the deal as won once its dealTBType reads "3".
        waitUntil(what = "the deal won") { dealOnServer(sr)["dealTBType"].asString == "3" }
        assertEquals("Won", dealOnServer(sr)["stageName"].asString)

        profile.findViewById<View>(R.id.clickTransferDeal).performClick()
        val transfer = shadowOf(profile).nextStartedActivityForResult.intent
        // The transfer button starts TransferToActivity, passing this deal's sr as dealSr.
        assertEquals(TransferToActivity::class.java.name, transfer.component!!.className)
        assertEquals(sr, transfer.getStringExtra("dealSr"))
    }
}
