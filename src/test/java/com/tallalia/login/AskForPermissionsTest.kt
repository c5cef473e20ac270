/*
 * Walks the permission disclosure screen from start to finish. The first tap requests location
 * permissions, including background location, and the granted result is fed back by hand. Three
 * more taps each open a dialog whose Allow starts a settings screen for a result. Returning
 * RESULT_OK from each one moves the screen to the next step. After the last step the button reads
 * Done and MainActivity is started.
 */
package com.tallalia.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.tallalia.R
import com.tallalia.Views.Activities.AskForPermissionsActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Base.BaseActivity
import com.tallalia.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AskForPermissionsTest {

    @Test
    fun theDisclosureAsksForBackgroundLocationThenWalksThroughTheSettings() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val screen = launch<AskForPermissionsActivity>(Intent(app, AskForPermissionsActivity::class.java))
        val button = screen.findViewById<Button>(R.id.btnPermission)
        assertEquals("Grant Permission", button.text.toString())

        button.performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(BaseActivity.REQUEST_CODE_LOCATION_PERMISSIONS, asked.requestCode)
        assertTrue(Manifest.permission.ACCESS_BACKGROUND_LOCATION in asked.requestedPermissions)
        // Robolectric records the request but does not answer it, so the permissions are granted
        // on the shadow and onRequestPermissionsResult is called with every result granted.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals("Start Foreground and Background Location Updates", ShadowToast.getTextOfLatestToast())

        // Each step: the button opens the step's dialog, Allow opens the settings screen, coming back moves on.
        for ((heading, action) in listOf("Location Permission in Background" to Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                "restart itself" to Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                "on top of other apps" to Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
            button.performClick()
            val dialog = ShadowDialog.getLatestDialog()
            // Headings are matched on a fragment, so the rest of each dialog's text can differ.
            assertTrue(dialog.findViewById<TextView>(R.id.txtHeading).text.contains(heading))
            dialog.findViewById<View>(R.id.btnAllowPer).performClick()
            // Each settings screen is started for a result, and receiving RESULT_OK plays the part
            // of the user coming back.
            val settings = shadowOf(screen).nextStartedActivityForResult
            assertEquals(action, settings.intent.action)
            shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_OK, null)
        }
        assertEquals("Done", button.text.toString())
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
