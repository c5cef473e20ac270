/*
 * Checks the ways an employee login is refused or recovered: an empty mobile number, a wrong OTP,
 * a short or wrong password, an expired account, a lost network and a server that answers as
 * unavailable. Screens are launched straight from the intents the step before them records,
 * through shared helpers that open the OTP screen or list the verified accounts for a number. A
 * refusal is judged by the latest toast or dialog and by no next activity being started.
 */
package com.tallalia.login

import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.tallalia.R
import com.tallalia.Utils.RetryDialog
import com.tallalia.Views.Activities.PasswordActivity
import com.tallalia.Views.Activities.login.LoginActivity
import com.tallalia.accountRow
import com.tallalia.awaitStandIn
import com.tallalia.chooseAccount
import com.tallalia.launch
import com.tallalia.openOtp
import com.tallalia.resetDatabase
import com.tallalia.verifiedAccounts
import com.tallalia.waitForStartedActivity
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class EmployeeLoginRulesTest {

    @After
    fun tearDown() = resetDatabase()

    /**
     * The tap on continue shows the policy dialog first, and it is accepted here; the caller then
     * checks what followed.
     */
    private fun loginScreen(mobile: String): LoginActivity {
        val login = launch<LoginActivity>(Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java))
        login.findViewById<EditText>(R.id.editMobileNumber).setText(mobile)
        login.findViewById<View>(R.id.goToOtp).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnAllowPolicy).performClick()
        return login
    }

    private fun awaitToast(text: String) = waitUntil(what = "toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun anEmptyMobileNumberIsRefused() {
        val login = loginScreen("")
        assertEquals("Invalid Mobile Number", ShadowToast.getTextOfLatestToast())
        // No AlertDialog means the number was refused before the confirmation alert that a valid
        // number brings up.
        assertFalse(ShadowDialog.getLatestDialog() is AlertDialog)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun aWrongOtpIsRefused() {
        val (otp, code) = openOtp("9000000004")
        // Each digit is replaced by the next one mod 10, so every digit is wrong: for example 4821
        // becomes 5932, and 9 becomes 0.
        otp.findViewById<EditText>(R.id.otp_view).setText(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        awaitToast("The OTP you entered is incorrect")
        assertNull(shadowOf(otp).nextStartedActivity)
    }

    @Test
    fun aShortOrWrongPasswordIsRefused() {
        val password = launch<PasswordActivity>(chooseAccount(verifiedAccounts("9000000004"), 0)!!)
        val logIn = password.findViewById<View>(R.id.btnLogIn)
        password.findViewById<EditText>(R.id.edtPassword).setText("Ka")
        // Two characters leave the login button disabled; checkedPerformClick below throws on a
        // disabled view, so its use also shows that the full password enables the button.
        assertFalse(logIn.isEnabled)
        password.findViewById<EditText>(R.id.edtPassword).setText("Karan@2025")
        shadowOf(logIn).checkedPerformClick()
        awaitToast("Incorrect password")
        assertNull(shadowOf(password).nextStartedActivity)
    }

    @Test
    fun anExpiredAccountIsRefused() {
        val accounts = verifiedAccounts("9000000005")
        assertEquals("Expired", accountRow(accounts, 0).findViewById<TextView>(R.id.txtStatus).text.toString())
        // Choosing an expired account starts no screen, so chooseAccount returns null and a
        // deactivation dialog is shown instead.
        assertNull(chooseAccount(accounts, 0))
        val alert = ShadowDialog.getLatestDialog()
        assertEquals("Your account has been deactivated. Please contact your admin.",
            alert.findViewById<TextView>(R.id.txtDialogMsg).text.toString())
    }

    @Test
    fun aPasswordSentOfflineLogsInWhenRetried() {
        val password = launch<PasswordActivity>(chooseAccount(verifiedAccounts("9000000002"), 0)!!)
        val network = shadowOf(password.getSystemService(ConnectivityManager::class.java))
        // The current network info is kept so that it can be restored before the retry.
        val online = password.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // With no active network, the login tap leads to RetryDialog instead of a login.
        network.setActiveNetworkInfo(null)
        password.findViewById<EditText>(R.id.edtPassword).setText("Rahul@2024")
        shadowOf(password.findViewById<View>(R.id.btnLogIn)).checkedPerformClick()
        waitUntil(what = "the retry dialog") { ShadowDialog.getLatestDialog() is RetryDialog }
        network.setActiveNetworkInfo(online)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRetry).performClick()
        // Once the network is back and retry is tapped, the login must start its next activity
        // within 30000 ms.
        waitForStartedActivity(password, 30000)
    }

    @Test
    fun aServerThatIsDownOpensTheRetryDialog() {
        awaitStandIn()
        // This request sets up the server so that the MobileLogin/checkMobileUser call fails as
        // unavailable; awaitStandIn first waits for that server to be reachable.
        URL("https://appsapi.vendor.example/standin/unavailable?path=MobileLogin/checkMobileUser").readText()
        val login = loginScreen("9000000002")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil(what = "the retry dialog") { ShadowDialog.getLatestDialog() is RetryDialog }
        assertEquals("Server Unavailable", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtRetryTitle).text.toString())
        // nothing of the app's opens (the phone-number hint picker may have)
        val started = generateSequence { shadowOf(login).nextStartedActivity }.map { it.component!!.className }
        // generateSequence drains every recorded start until nextStartedActivity returns null, so
        // the filter sees all of them.
        assertEquals(emptyList<String>(), started.filter { it.startsWith("com.tallalia") }.toList())
    }
}
