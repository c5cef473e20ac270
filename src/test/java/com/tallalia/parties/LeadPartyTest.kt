/*
 * Tests editing a party and its assigned areas from the Lead Plugin under Robolectric. The
 * leadPlugin helper logs in, opens the plugin, types a mobile and taps one button. It returns the
 * plugin so a test can tap it again later. Each screen is launched from the intent the tap
 * started, and a child screen's result is handed back with receiveResult. Saved edits are checked
 * both through partiesWithMobile and by reopening the edit screen, and the database is reset after
 * every test.
 */
package com.tallalia.parties

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.AddChannelLead.EditChannelLeadActivity
import com.tallalia.Views.Activities.AddChannelLead.PartyAssignedAreaActivity
import com.tallalia.Views.Activities.AddChannelLead.SelectCitySocietyBlockActivity
import com.tallalia.Views.Activities.AddChannelLead.SocietyAssignToPartyActivity
import com.tallalia.Views.Activities.AddLead.PickBusinessGroupActivity
import com.tallalia.Views.Activities.AddLead.PickDeliveryRouteActivity
import com.tallalia.Views.Activities.LeadPlugin.LeadPluginActivity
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
import org.robolectric.Shadows.shadowOf

/** A party found by its mobile number in the drawer's Lead Plugin: its business details edited (business group, city, society, block, delivery route), its assigned areas and a society assigned. */
@RunWith(RobolectricTestRunner::class)
class LeadPartyTest {

    @After
    fun tearDown() = resetDatabase()

    /** Logged in as Rahul, the Lead Plugin with [mobile] typed and the button [id] tapped. */
    private fun leadPlugin(mobile: String, id: Int): LeadPluginActivity {
        val main = logInEmployee("9000000002", "Rahul@2024")
        tap(main, R.id.navLeadPlugin)
        val plugin = launch<LeadPluginActivity>(startedOf(main, LeadPluginActivity::class.java))
        type(plugin, R.id.edtPartyMobile, mobile)
        // The plugin is returned after the tap so the caller can read the intent it started and
        // reuse the plugin with its typed mobile.
        tap(plugin, id)
        return plugin
    }

    @Test
    fun editsALeadsBusinessNameAndItsCitySocietyAndBlock() {
        val plugin = leadPlugin("9100000002", R.id.clickEditLead)
        val edit = launch<EditChannelLeadActivity>(startedOf(plugin, EditChannelLeadActivity::class.java))
        // The edit screen opens filled in from the party found by the mobile.
        assertEquals("Metro Cool Traders", edit.findViewById<EditText>(R.id.edtBusinessName).text.toString())
        tap(edit, R.id.clickSelectCity)
        pick(edit, SelectCitySocietyBlockActivity::class.java, "Pune")
        tap(edit, R.id.goToUpdate)
        awaitToast("Please Select Society") // a new city drops the society and block
        tap(edit, R.id.clickSelectSociety)
        pick(edit, SelectCitySocietyBlockActivity::class.java, "Lake View Society")
        tap(edit, R.id.clickSelectBlock)
        pick(edit, SelectCitySocietyBlockActivity::class.java, "A Wing")
        // Picking city, society and block builds the second address line as block, then society,
        // then city.
        assertEquals("A Wing, Lake View Society, Pune", edit.findViewById<EditText>(R.id.edtAddressLineTwo).text.toString())
        tap(edit, R.id.clickSelectBusinessGroup)
        pick(edit, PickBusinessGroupActivity::class.java, "Retailer")
        tap(edit, R.id.txtDeliveryRoute)
        pick(edit, PickDeliveryRouteActivity::class.java, "Pune East Route")
        type(edit, R.id.edtBusinessName, "Metro Cool Traders LLP")
        // With society and block set, the update succeeds and the screen starts finishing.
        tap(edit, R.id.goToUpdate)
        awaitToast("Updated.")
        assertTrue(edit.isFinishing)
        // The saved party is read back to check that name, location string, group and route all
        // carry the edits.
        val party = partiesWithMobile(edit, "9100000002").single()
        assertEquals("Metro Cool Traders LLP", party["partyAcName"].asString)
        assertEquals("A Wing, Lake View Society, Pune", party["partyLocation"].asString)
        assertEquals("Retailer", party["partyGroupName"].asString)
        assertEquals("Pune East Route", party["deliveryRouteName"].asString)
        // opened again, the lead shows the picked locality, society, block and route
        tap(plugin, R.id.clickEditLead)
        val again = launch<EditChannelLeadActivity>(startedOf(plugin, EditChannelLeadActivity::class.java))
        assertEquals("Lake View Society", again.findViewById<TextView>(R.id.txtSocietyName).text.toString())
        assertEquals("A Wing", again.findViewById<TextView>(R.id.txtBlockName).text.toString())
        // mLocalityAreaVal is read directly as a field. The locality comes back even though only
        // the society was picked.
        assertEquals("Baner", again.mLocalityAreaVal)
        assertEquals("Pune East Route", again.findViewById<TextView>(R.id.txtDeliveryRoute).text.toString())
    }

    @Test
    fun listsAnOnboardedPartysAreasAndAssignsItASociety() {
        val plugin = leadPlugin("9100000001", R.id.clickAssignedArea)
        val areas = launch<PartyAssignedAreaActivity>(startedOf(plugin, PartyAssignedAreaActivity::class.java))
        awaitRow(areas.window.decorView, "Sai Heights")
        // For this party the sync icon is visible, and it opens the society-assignment screen.
        assertEquals(View.VISIBLE, areas.findViewById<View>(R.id.imgSyncData).visibility)
        areas.findViewById<View>(R.id.imgSyncData).performClick()
        val request = startedOf(areas, SocietyAssignToPartyActivity::class.java)
        val assign = launch<SocietyAssignToPartyActivity>(request)
        waitUntil(what = "the society title") { assign.findViewById<TextView>(R.id.txtPageTitle).text.toString() == "Assign Society" }
        tapRow(assign, "Green Acres")
        // Tapping a society assigns it and finishes the screen. The wait covers the assignment
        // call.
        waitUntil(what = "the assignment") { assign.isFinishing }
        // The result is handed back by hand so the area list reloads and shows the new society.
        shadowOf(areas).receiveResult(request, shadowOf(assign).resultCode, shadowOf(assign).resultIntent)
        awaitRow(areas.window.decorView, "Green Acres")

        // Metro Cool Traders has 32 societies: page 1 alone until the list is scrolled to its end, which asks for page 2
        type(plugin, R.id.edtPartyMobile, "9100000002")
        tap(plugin, R.id.clickAssignedArea)
        val metro = launch<PartyAssignedAreaActivity>(startedOf(plugin, PartyAssignedAreaActivity::class.java))
        val rv = metro.findViewById<RecyclerView>(R.id.rvAreaLeadsList)
        // The first page holds 30 rows, and mIndex, the page counter, is 1.
        waitUntil(what = "the first page") { rv.adapter?.itemCount == 30 }
        assertEquals(1, metro.mIndex)
        // Scrolling far past the end triggers the load of the next page.
        rv.scrollBy(0, 100000)
        // Of the 32 societies, page 2 holds the last 2. Afterwards the adapter holds only those 2
        // rows, not all 32.
        waitUntil(what = "page 2") { metro.mIndex == 2 && rv.adapter!!.itemCount == 2 }
        awaitRow(metro.window.decorView, "Marol Tower 32")
    }
}
