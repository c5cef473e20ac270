/*
 * Signs a partner in three ways: a mobile number with a corporate code and an OTP, a Facebook
 * account on the device, and a Google sign-in answered with a chosen email. The OTP path grants no
 * location and ends on the permissions screen. The two account paths first grant location and turn
 * GPS on, then reach MainActivity, whose home fragment must show the partner's name with its ERP
 * id and must hide lyt3. Every path checks the stored ERP id, and every successful one checks that
 * the partner flag is set.
 */
package com.tallalia.login

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.AlertDialog
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.AskForPermissionsActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.login.OtpForPartnerLoginActivity
import com.tallalia.Views.Activities.login.PartnerLoginActivity
import com.tallalia.Views.Fragments.Dashboard.HomeFragment
import com.tallalia.lastCodeSentTo
import com.tallalia.initWorkManager
import com.tallalia.answerGoogleSignIn
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import com.zalleto.accounts.utils.Prefences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PartnerLoginTest {

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aPartnerSignsInWithCorporateCodeAndOtp() {
        val login = launch<PartnerLoginActivity>(Intent(app, PartnerLoginActivity::class.java))
        login.findViewById<EditText>(R.id.editMobileNumber).setText("9100000001")
        login.findViewById<EditText>(R.id.editCorpaorateCode).setText("NWFS01")
        login.findViewById<View>(R.id.goToSignIn).performClick()
        // The confirmation alert's positive button goes on to the partner OTP screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        var next: Intent? = null
        waitUntil(what = "the partner OTP screen") {
            next = shadowOf(login).nextStartedActivity
            next?.component?.className == OtpForPartnerLoginActivity::class.java.name
        }
        // The corporate code typed on the login screen travels to the OTP screen as the
        // corporateId extra.
        assertEquals("NWFS01", next!!.getStringExtra("corporateId"))
        val otp = launch<OtpForPartnerLoginActivity>(next!!)
        var code = ""
        // Polls until the server holds a partner-login code for the number; lastCodeSentTo throws
        // until then.
        waitUntil(what = "the partner OTP") { runCatching { code = lastCodeSentTo("9100000001", "partner-login") }.isSuccess }
        // Typing the full code is enough: the OTP screen goes on to the permissions screen without
        // a button tap.
        otp.findViewById<EditText>(R.id.otp_view).setText(code)

        waitUntil(what = "the screen after login") {
            shadowOf(otp).nextStartedActivity?.component?.className == AskForPermissionsActivity::class.java.name
        }
        assertEquals("7101", AsSqlLite(app).getErpId())
        assertTrue(Prefences.getIsPartner(app))
    }

    /** With GPS on and location allowed, the sign-in of [login] opens home, which shows the partner [who]. */
    private fun reachesHomeAs(login: PartnerLoginActivity, who: String) {
        // WorkManager is set up first; then MainActivity is launched from the intent the login
        // recorded, and the HomeFragment among its fragments is searched, where requireView throws
        // if that fragment has no view yet.
        initWorkManager()
        val main = launch<MainActivity>(startedOf(login, MainActivity::class.java))
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        // The card text is the name followed by the ERP id in brackets; for ERP id 7101 it ends in
        // (7101).
        waitUntil(what = "the partner's card") { home.findViewById<TextView>(R.id.txtUserName).text.toString() == who }
        assertEquals(View.GONE, home.findViewById<View>(R.id.lyt3).visibility)
        assertTrue(Prefences.getIsPartner(app))
    }

    private fun gpsOn() {
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    @Test
    fun theDevicesFacebookAccountSignsThePartnerIn() {
        gpsOn()
        // A Facebook-type account on the device; the button then signs in with no picker result to
        // relay.
        shadowOf(AccountManager.get(app)).addAccount(Account("sunil@saielectricals.example", "com.facebook.auth.login"))
        val login = launch<PartnerLoginActivity>(Intent(app, PartnerLoginActivity::class.java))
        login.findViewById<View>(R.id.onCLickFromFacebook).performClick()
        reachesHomeAs(login, "Sunil Kumar (7101)")
        assertEquals("7101", AsSqlLite(app).getErpId())
    }

    @Test
    fun theDevicesGoogleAccountSignsThePartnerInAndAnEMailNobodyHasIsRefused() {
        gpsOn()
        val login = launch<PartnerLoginActivity>(Intent(app, PartnerLoginActivity::class.java))
        // answerGoogleSignIn taps the email button and answers the Google sign-in with the given
        // address, which here matches no partner.
        answerGoogleSignIn(login, R.id.onCLickFromEmail, "nobody@nowhere.example")
        waitUntil(what = "the refusal") { ShadowToast.getTextOfLatestToast() == "No account is linked to nobody@nowhere.example" }
        assertEquals("", AsSqlLite(app).getErpId())

        // The screen stays usable after a refusal, and a linked address then signs in as ERP id
        // 7102.
        answerGoogleSignIn(login, R.id.onCLickFromEmail, "farah@metrocool.example")
        reachesHomeAs(login, "Farah Khan (7102)")
        assertEquals("7102", AsSqlLite(app).getErpId())
    }
}
