/*
 * Checks two rules MainActivity applies to app info at start under Robolectric. When the server
 * reports the session as no longer valid, the user is sent to ChooseProfileToLoginActivity on a
 * cleared task and the stored user row is removed. When the server's settings require a higher
 * version code, an update dialog with no cancel option leads to the store page and closes the
 * activity. After each test the database is reset and default settings are posted back, so a
 * version rule set by one test does not carry into the next.
 */
package com.tallalia

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.tallalia.Room.CanDatabase
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.login.ChooseProfileToLoginActivity
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The app-info rules MainActivity enforces at start: an invalid user is logged out, a newer required version forces the update. */
@RunWith(RobolectricTestRunner::class)
class AppInfoRulesTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() = initWorkManager()

    @After
    fun tearDown() {
        resetDatabase()
        // Version code 0 is restored after every test, even a failed one, so later tests that
        // start MainActivity do not get a forced update.
        standInSettings("""{"updateAppVersionCode":"0","appVersionName":"1.0"}""")
    }

    /**
     * POSTs the given JSON as the server's app settings. Reading the input stream makes the
     * request run and throws an IOException if the server returns an error status. Closing the
     * stream then releases the connection.
     */
    private fun standInSettings(body: String) {
        val http = URL("https://appsapi.vendor.example/standin/settings").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.outputStream.use { it.write(body.toByteArray()) }
        http.inputStream.close()
    }

    @Test
    fun anInvalidUserIsLoggedOutAndTheDataWiped() {
        // The MainActivity intent is kept but not launched yet, so the session can be ended on the
        // server before the activity asks for app info.
        val next = loginWithGoogle(ASHA)
        // The session ends on the server (logged out elsewhere), so app info answers isValidUser=false.
        callStandIn("Distribution/insertLoginLogOutLogs", AsSqlLite(app).getAuthToken(), """{"type":"5","erpID":"5101"}""")

        // setup() runs create, start and resume, so MainActivity fetches app info and acts on
        // isValidUser=false before the assertions.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val chooser = waitForStartedActivity(main.get())
        assertEquals("Your session has ended. Please log in again.", ShadowToast.getTextOfLatestToast())
        assertEquals(ChooseProfileToLoginActivity::class.java.name, chooser.component!!.className)
        // "ClearData" travels as the intent type, and FLAG_ACTIVITY_CLEAR_TASK removes the task
        // that holds MainActivity, so Back cannot return to it.
        assertEquals("ClearData", chooser.type)
        assertTrue(chooser.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        main.pause().stop().destroy() // the chooser clears the task
        launch<ChooseProfileToLoginActivity>(chooser)
        val users = CanDatabase.getDatabase(app, GlobalScope).openHelper.readableDatabase
        // The row count is polled rather than read once because the deletion may finish after the
        // chooser has launched.
        waitUntil(what = "the stored user deleted") { users.query("select count(*) from ResponsePassword").use { it.moveToFirst(); it.getInt(0) == 0 } }
    }

    @Test
    fun aNewerRequiredVersionShowsTheForcedUpdateDialog() {
        // The test relies on 2 being above the app's own version code, so start-up treats 1.1 as a
        // required update.
        standInSettings("""{"updateAppVersionCode":"2","appVersionName":"1.1"}""")
        val main = launch<MainActivity>(loginWithGoogle(ASHA))
        waitUntil(what = "the update dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.txtVersionName) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Version No : 1.1", dialog.findViewById<TextView>(R.id.txtVersionName).text.toString())
        // A forced update hides Cancel, so Update is the only way to leave the dialog.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnCancel).visibility)

        dialog.findViewById<View>(R.id.btnUpdate).performClick()
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.tallalia", store.dataString)
        // Update opens the app's store page as an ACTION_VIEW intent and finishes MainActivity, so
        // the app cannot go on running at the old version.
        assertTrue(main.isFinishing)
    }
}
