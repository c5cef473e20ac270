package com.tallalia.login

import android.accounts.Account
import android.accounts.AccountManager
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.AskForPermissionsActivity
import com.tallalia.Views.Activities.login.OtpForPartnerLoginActivity
import com.tallalia.Views.Activities.login.PartnerLoginActivity
import com.tallalia.lastCodeSentTo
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
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        var next: Intent? = null
        waitUntil(what = "the partner OTP screen") {
            next = shadowOf(login).nextStartedActivity
            next?.component?.className == OtpForPartnerLoginActivity::class.java.name
        }
        assertEquals("NWFS01", next!!.getStringExtra("corporateId"))
        val otp = launch<OtpForPartnerLoginActivity>(next!!)
        var code = ""
        waitUntil(what = "the partner OTP") { runCatching { code = lastCodeSentTo("9100000001", "partner-login") }.isSuccess }
        otp.findViewById<EditText>(R.id.otp_view).setText(code)

        waitUntil(what = "the screen after login") {
            shadowOf(otp).nextStartedActivity?.component?.className == AskForPermissionsActivity::class.java.name
        }
        assertEquals("7101", AsSqlLite(app).getErpId())
        assertTrue(Prefences.getIsPartner(app))
    }

    @Test
    fun theDevicesFacebookAccountSignsThePartnerIn() {
        shadowOf(AccountManager.get(app)).addAccount(Account("asha.verma@northwind.example", "com.facebook.auth.login"))
        val login = launch<PartnerLoginActivity>(Intent(app, PartnerLoginActivity::class.java))
        login.findViewById<View>(R.id.onCLickFromFacebook).performClick()
        startedOf(login, AskForPermissionsActivity::class.java)
        assertEquals("5101", AsSqlLite(app).getErpId())
        assertTrue(Prefences.getIsPartner(app))
    }
}
