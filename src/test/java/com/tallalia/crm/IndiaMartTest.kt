/*
 * Opens the lead plugin from the drawer, shows the external contact list, and syncs its first
 * contact with the row's sync icon. The synced contact must then leave the contact list and appear
 * in the open-deal list as a deal. That deal carries the plugin's lead-source name, and its
 * company becomes the party name.
 */
package com.tallalia.crm

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.LeadPlugin.IndiaMartDataActivity
import com.tallalia.Views.Activities.LeadPlugin.LeadPluginActivity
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

@RunWith(RobolectricTestRunner::class)
class IndiaMartTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aTappedIndiaMartContactBecomesADeal() {
        val main = logInEmployee("9000000001", "Asha@2024")
        main.findViewById<View>(R.id.navLeadPlugin).performClick()
        val plugin = launch<LeadPluginActivity>(startedOf(main, LeadPluginActivity::class.java))
        // The handler is called directly with the window's decor view as its view argument,
        // instead of clicking a view.
        plugin.clickIndiaMart(plugin.window.decorView)
        val contacts = launch<IndiaMartDataActivity>(startedOf(plugin, IndiaMartDataActivity::class.java))
        val list = contacts.findViewById<RecyclerView>(R.id.rvIndiaMartList)
        // Exactly two contacts are expected, so the drop to one after syncing can be detected.
        waitUntil(what = "the IndiaMART contacts") { (list.adapter?.itemCount ?: 0) == 2 }
        val first = texts(row(list, 0))
        // The first row's text has to start with the person's name followed by the company in
        // brackets.
        assertEquals(true, first.any { it.startsWith("Meena Iyer (Iyer Cold Storage)") })

        row(list, 0).findViewById<View>(R.id.imgStartSync).performClick()
        // The list shrinking to one row marks the sync as done before the deal list is opened.
        waitUntil(what = "the synced contact gone from the list") { list.adapter?.itemCount == 1 }
        val deals = openDealList(main, "Meena Iyer")
        val listed = (deals.findViewById<RecyclerView>(R.id.rvOpenDealList).adapter as com.tallalia.Adapter.OpenDealListAdapter).mList[positionOf(deals, "Meena Iyer")]
        assertEquals("IndiaMART", listed.leadSource)
        assertEquals("Iyer Cold Storage", listed.partyACName)
    }
}
