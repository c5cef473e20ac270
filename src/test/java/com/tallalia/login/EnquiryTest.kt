/*
 * Follows a mobile number that has no account from the login screen into an enquiry. The login
 * starts an enquiry OTP screen for a result, and the test reads the code that screen should
 * receive from the server's sent codes. The OTP screen's result, relayed back to the login, opens
 * the enquiry form. The form is filled and submitted, and the enquiry number that the OTP screen
 * holds must appear in the final message.
 */
package com.tallalia.login

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.tallalia.R
import com.tallalia.Views.Activities.EnquiryFormActivity
import com.tallalia.Views.Activities.login.LoginActivity
import com.tallalia.Views.Activities.login.OtpForEnquiryFormActivity
import com.tallalia.lastCodeSentTo
import com.tallalia.launch
import com.tallalia.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EnquiryTest {

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun anUnregisteredNumberLeavesAnEnquiry() {
        val mobile = "9555000111"
        val login = launch<LoginActivity>(Intent(app, LoginActivity::class.java))
        login.findViewById<EditText>(R.id.editMobileNumber).setText(mobile)
        login.findViewById<View>(R.id.goToOtp).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnAllowPolicy).performClick()
        // For this number, the confirmation alert's positive button leads to the enquiry OTP
        // screen, started for a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitUntil(what = "the enquiry OTP screen") {
            request = shadowOf(login).nextStartedActivityForResult
            request?.intent?.component?.className == OtpForEnquiryFormActivity::class.java.name
        }
        val otp = Robolectric.buildActivity(OtpForEnquiryFormActivity::class.java, request!!.intent).setup().get()
        var code = ""
        waitUntil(what = "the enquiry OTP and the unverified deal") {
            // lastCodeSentTo throws until a code exists, and runCatching turns that into a
            // condition; the loop also waits for the OTP screen's number, which the last check
            // reads.
            runCatching { code = lastCodeSentTo(mobile, "enquiry") }.isSuccess && otp.number.isNotEmpty()
        }
        otp.findViewById<EditText>(R.id.otp_view).setText(code)
        waitUntil(what = "the verified OTP") { otp.isFinishing }
        // The verified OTP finishes the screen with result code 110, and that code is relayed
        // unchanged to the login.
        assertEquals(110, shadowOf(otp).resultCode)
        shadowOf(login).receiveResult(request!!.intent, 110, shadowOf(otp).resultIntent)

        var next: Intent? = null
        waitUntil(what = "the enquiry form") {
            next = shadowOf(login).nextStartedActivity
            next?.component?.className == EnquiryFormActivity::class.java.name
        }
        val form = launch<EnquiryFormActivity>(next!!)
        // All seven text fields are filled, and the checkbox below is ticked, before submitting.
        for ((id, text) in listOf(R.id.editContactName to "Meera Joshi", R.id.editContactEmail to "meera@example.com",
                R.id.editCompanyName to "Joshi Traders", R.id.editTeamSize to "12", R.id.editIndustry to "Retail",
                R.id.editCity to "Nagpur", R.id.ediRemark to "Call after 5 pm"))
            form.findViewById<EditText>(id).setText(text)
        form.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        form.findViewById<View>(R.id.clickSubmit).performClick()

        // The ?. keeps the polling going while no dialog is showing, or while the latest one has
        // no txtMessage.
        waitUntil(what = "the enquiry number") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.txtMessage) != null }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtMessage).text.toString()
        // The dialog text is also the failure message, so a mismatch shows what the dialog said.
        assertTrue(message, message.contains("Your enquiry no. ${otp.number} for"))
    }
}
