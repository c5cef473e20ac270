/*
 * Opens the permission configuration screen from the home tile and checks that its list shows
 * seven permission rows in a fixed order. It then taps Camera's action button, checks that only
 * CAMERA was requested, and delivers a grant for it. After that, the Camera row's status must read
 * "Allowed".
 */
package com.tallalia.home

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tallalia.R
import com.tallalia.Views.Activities.Permissions.PermissionConfigActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionConfigActivityTest {

    /**
     * Resetting the database after each test keeps the seeded state fresh.
     */
    @After
    fun tearDown() = resetDatabase()

    @Test
    fun itListsThePermissionsTheAppAsksForAndAsksForOne() {
        val main = logInEmployee("9000000001", "Asha@2024")
        // Drains the login's started activities, so the next read returns the tile's screen.
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<View>(R.id.clickConfigPermission).performClick()
        val screen = launch<PermissionConfigActivity>(shadowOf(main).nextStartedActivity)

        val list = screen.findViewById<LinearLayout>(R.id.lytPermissionList)
        // Finds a row by its displayed name. first throws if no row carries that name.
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.txtPermissionName).text == name }
        assertEquals(listOf("Location", "Background Location", "Camera", "Storage", "Phone", "Display over other apps", "Battery optimisation"),
                (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txtPermissionName).text.toString() })

        row("Camera").findViewById<View>(R.id.btnPermissionAction).performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        // Only the tapped permission is requested, not the whole list.
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // the user allows it
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA)
        // Both the shadow grant and a result array of PERMISSION_GRANTED are set before the
        // callback, the same as a user allowing the prompt.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Allowed", row("Camera").findViewById<TextView>(R.id.txtPermissionStatus).text.toString())
    }
}
