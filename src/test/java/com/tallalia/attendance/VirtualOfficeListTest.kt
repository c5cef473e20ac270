/*
 * Covers the virtual office list: the sync with the server, the extras a tap puts on the punch
 * screen intent, a list destroyed before the sync ends, and a tap while GPS is off. tapOffice
 * gives the started intent, or null when nothing started.
 */
package com.tallalia.attendance

import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.ApiClient.ApiResponseModels.AttendanceVirtualListOfflineResponse.Response.ObjLst.ObjPurposeLst
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.VirtualOffice.AttendanceHomeActivity
import com.tallalia.Views.Activities.VirtualOffice.VirtualOfficeListActivity
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Job 1: the office list syncs the user's virtual offices into SQLite and lists them; a tap opens the punch screen. */
@RunWith(RobolectricTestRunner::class)
class VirtualOfficeListTest {
    private val services = Services()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theSyncDropsADeletedOfficeAndATapOpensThePunchScreen() {
        val main = logInEmployee("9000000002", "Rahul@2024")
        // an earlier sync left a copy of an office that has since been deleted
        AppPreference.setVirtualOfficeSyncDate(app, Utils.getYesterdayDate("dd-MMM-yyyy") + " 10:00:00")
        AsSqlLite(app).insertVirtualOffice("1", "303", "Nashik Depot", "1", "1", "0", "0", "", "1", "1", "0", "0", "[]")

        val list = openOfficeList(main, services)
        assertEquals(listOf("Pune Head Office", "Mumbai Site Office"), officeNames(list))
        val next = tapOffice(list, "Pune Head Office")!!
        assertEquals(AttendanceHomeActivity::class.java.name, next.component!!.className)
        // These extras (serial, admin and image flags, employee count, purposes) are what the
        // punch screen is started with.
        assertEquals("301", next.getStringExtra("virtualOfficeSr"))
        assertEquals("1", next.getStringExtra("isAdmin"))
        assertEquals("1", next.getStringExtra("isCheckInOutImg"))
        assertEquals("4", next.getStringExtra("employeeCount"))
        @Suppress("UNCHECKED_CAST")
        val purposes = next.getSerializableExtra("purposeList") as ArrayList<ObjPurposeLst>
        assertEquals(listOf("Office work", "Client visit", "Training"), purposes.map { it.name })
    }

    @Test
    fun aClosedListIsNotReloadedByTheSync() {
        val main = logInEmployee("9000000002", "Rahul@2024")
        main.findViewById<View>(R.id.clickMarkAttendance).performClick()
        // The first list is taken all the way to destroyed before the sync, so its view must keep
        // no adapter.
        val closed = Robolectric.buildActivity(VirtualOfficeListActivity::class.java, shadowOf(main).nextStartedActivity).setup().pause().stop().destroy().get()
        openOfficeList(main, services) // the sync's broadcast has reloaded the list opened again
        assertNull(closed.findViewById<RecyclerView>(R.id.rvVirtualOffice).adapter)
    }

    @Test
    fun withGpsOffATapAsksToTurnItOnInstead() {
        val list = openOfficeList(logInEmployee("9000000002", "Rahul@2024"), services)
        // GPS is turned off only after the list is open, so only the tap is affected.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)

        assertNull(tapOffice(list, "Mumbai Site Office"))
        assertEquals("GPS is disabled in your device. Would you like to enable it?",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
