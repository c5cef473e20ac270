/*
 * Two tests gate the Mark Attendance tile. With the GPS provider disabled, a dialog asks to enable
 * it and no screen starts. With both location permissions denied, the tile requests them with code
 * 100, and the office list opens only once that request's result arrives with the permissions
 * granted. Each test drains the activities started during login first.
 */
package com.tallalia.home

import android.Manifest
import android.location.LocationManager
import android.view.View
import com.tallalia.R
import com.tallalia.Views.Activities.VirtualOffice.VirtualOfficeListActivity
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Mark Attendance opens the office list only with GPS on and the location permission held. */
@RunWith(RobolectricTestRunner::class)
class MarkAttendanceGateTest {

    /**
     * Resetting the database after each test keeps the seeded state fresh.
     */
    @After
    fun tearDown() = resetDatabase()

    @Test
    fun withGpsOffItAsksToTurnGpsOn() {
        val main = logInEmployee("9000000002", "Rahul@2024")
        // GPS is disabled on the shadow LocationManager before the tile is clicked, so the tile's
        // check sees it off.
        shadowOf(main.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        while (shadowOf(main).nextStartedActivity != null) Unit

        main.findViewById<View>(R.id.clickMarkAttendance).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("GPS is disabled in your device. Would you like to enable it?", shadowOf(dialog).message.toString())
        // Null means the tile started nothing, so the office list did not open either.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun withoutTheLocationPermissionItAsksForIt() {
        val main = logInEmployee("9000000002", "Rahul@2024")
        // Both fine and coarse location are denied, so neither one alone satisfies the tile's
        // check.
        shadowOf(main.application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        while (shadowOf(main).nextStartedActivity != null) Unit

        main.findViewById<View>(R.id.clickMarkAttendance).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(100, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // This prompt intent has to be taken off the queue here, so the null check below can show
        // that the office list was not started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).nextStartedActivity.action) // the system prompt
        assertNull(shadowOf(main).nextStartedActivity)
        // the user allows it: the office list opens
        shadowOf(main.application).grantPermissions(*asked.requestedPermissions)
        // IntArray of the given size holds zeros, and PERMISSION_GRANTED is 0, so every entry
        // reads as granted. The shadow grant above makes any later permission check agree.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        assertEquals(VirtualOfficeListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
