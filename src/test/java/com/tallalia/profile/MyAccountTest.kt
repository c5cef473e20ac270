/*
 * Robolectric tests of My Account. One test covers its header fields, Sync, the permission
 * settings link and logout; another covers the GPS fix dialog. Sync is checked by emptying the
 * rights tables, running the InsertPageRights service by hand from its queued intent and reading
 * the rights back. Logout is checked by the screen it opens and by the server rejecting the old
 * token. The GPS test feeds shadow location fixes and advances the main looper clock to watch the
 * dialog switch from searching to success.
 */
package com.tallalia.profile

import android.app.AlertDialog
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.tallalia.R
import com.tallalia.Services.InsertPageRights
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.Permissions.PermissionConfigActivity
import com.tallalia.Views.Activities.login.ChooseProfileToLoginActivity
import com.tallalia.callStandIn
import com.tallalia.initWorkManager
import com.tallalia.resetDatabase
import com.tallalia.waitForStartedActivity
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MyAccountTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() = initWorkManager()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun myAccountShowsTheUserAndBanksSyncsRightsOpensPermissionsAndLogsOut() {
        val (_, account) = openMyAccount(NISHA)
        bankRows(account, 1)
        // The header shows the logged-in user's name, the number as country code and mobile joined
        // by a dash, and the ERP id.
        assertEquals("Nisha Das", account.findViewById<TextView>(R.id.txtUserName).text.toString())
        assertEquals("+91-9000000033", account.findViewById<TextView>(R.id.txtUserNumber).text.toString())
        assertEquals("7303", account.findViewById<TextView>(R.id.txtErpId).text.toString())

        // Sync: the rights are fetched again and InsertPageRights writes them into emptied tables
        val db = AsSqlLite(app)
        // Reading these properties empties the module and page rights tables, so any rows found
        // later must come from the sync.
        db.deleteModuleRight
        db.deletePageRight
        // Drains the started-service queue, so only services started by the sync tap are seen.
        while (shadowOf(app).nextStartedService != null) Unit
        account.findViewById<View>(R.id.clickSync).performClick()
        var sync: android.content.Intent? = null
        // Each poll takes one queued intent and keeps going until the InsertPageRights one
        // appears; any other services in between are dropped.
        waitUntil(what = "the rights service") {
            sync = shadowOf(app).nextStartedService
            sync != null && sync!!.component!!.className == InsertPageRights::class.java.name
        }
        // Robolectric does not run started services, so this one is built from that intent and
        // started once.
        Robolectric.buildService(InsertPageRights::class.java, sync).create().startCommand(0, 1)
        // Page right 346 and module right 2 come back, the module with accessLevel "3".
        waitUntil(what = "the synced rights") { db.getPageRight("346").count == 1 }
        assertEquals(1, db.getModuleRight("2").count)
        db.getModuleRight("2").use { it.moveToFirst(); assertEquals("3", it.getString(it.getColumnIndexOrThrow("accessLevel"))) }

        account.findViewById<View>(R.id.clickConfigPermissionBtn).performClick()
        assertEquals(PermissionConfigActivity::class.java.name, shadowOf(account).nextStartedActivity.component!!.className)

        // Kept before logout, so it can be tried against the server afterwards.
        val token = db.getAuthToken()
        account.findViewById<View>(R.id.clickLogoutBtn).performClick()
        // Logout asks for confirmation first; the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val chooser = waitForStartedActivity(account)
        assertEquals(ChooseProfileToLoginActivity::class.java.name, chooser.component!!.className)
        // The chooser is started with the type "ClearData".
        assertEquals("ClearData", chooser.type)
        // The old token now gets an error reply, so logout ended the session on the server as
        // well.
        assertTrue(callStandIn("Distribution/getUserAddress", token)["hasErrors"].asBoolean)
    }

    /**
     * Builds a GPS fix at a fixed longitude with the given accuracy, latitude and wall time; its
     * elapsed-realtime stamp is the current clock.
     */
    private fun fix(accuracy: Float, latitude: Double, at: Long) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        longitude = 73.8567
        this.accuracy = accuracy
        time = at
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun fixGpsWaitsUntilTheLocationIsAccurateEnough() {
        val (_, account) = openMyAccount(NISHA)
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        // Counts the listeners registered before the tap, so the new one can be told apart.
        val listening = gps.locationUpdateListeners.size
        account.findViewById<View>(R.id.clickFixGPS).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val accuracy = dialog.findViewById<TextView>(R.id.txtAccuracyFixView)
        // Before any fix, the dialog shows zero.
        assertEquals("Accuracy : 0 m", accuracy.text.toString())
        // The client connects from its own worker thread; the fix is sent once it listens.
        waitUntil(what = "the client to listen") { gps.locationUpdateListeners.size > listening }
        // A 300 m fix is not accurate enough: the searching layout stays and success stays hidden.
        gps.simulateLocation(fix(300f, 18.5204, System.currentTimeMillis()))
        waitUntil(what = "the first fix") { accuracy.text.toString() == "Accuracy : 300.0 m" }
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.lytFindGoodAccuracy).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.lotte_success).visibility)

        // Advances the main looper clock by 11 seconds, matching the next fix's time 11000 ms
        // later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        gps.simulateLocation(fix(120f, 18.5224, System.currentTimeMillis() + 11000))
        // A 120 m fix is accepted: success appears, searching hides, and the reading shows 120.0
        // m.
        waitUntil(what = "a good fix") { dialog.findViewById<View>(R.id.lotte_success).visibility == View.VISIBLE }
        assertEquals("Accuracy : 120.0 m", accuracy.text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.lytFindGoodAccuracy).visibility)
        // Closing dismisses the dialog.
        dialog.findViewById<View>(R.id.lytCloseFix).performClick()
        assertTrue(!dialog.isShowing)
    }
}
