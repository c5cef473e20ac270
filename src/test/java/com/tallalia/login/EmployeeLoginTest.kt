/*
 * Walks an employee through the whole login. The path runs from the chooser to the login options,
 * then to mobile login with a country picked from the search list, then to the OTP screen with a
 * resend, the account list and the password screen, and ends in the main screen. Each screen is
 * launched from the intent the screen before it recorded, and results are delivered by hand with
 * receiveResult. Location and GPS are granted up front. Afterwards the page rights service is run
 * from its recorded intent, so that the rights the login stored can be checked.
 */
package com.tallalia.login

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.tallalia.R
import com.tallalia.Services.InsertPageRights
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.ChooseAccountActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.PasswordActivity
import com.tallalia.Views.Activities.SelectCountryActivity
import com.tallalia.Views.Activities.login.ChooseProfileToLoginActivity
import com.tallalia.Views.Activities.login.EmployeeLoginOptionActivity
import com.tallalia.Views.Activities.login.LoginActivity
import com.tallalia.Views.Activities.login.OTPActivity
import com.tallalia.accountRow
import com.tallalia.chooseAccount
import com.tallalia.launch
import com.tallalia.newCodeSentTo
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EmployeeLoginTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun anEmployeeLogsInWithMobileOtpAndPassword() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // With location granted and GPS on, the password login leads to MainActivity, whereas the
        // option tests, which grant neither, end on the permissions screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        val chooser = Robolectric.buildActivity(ChooseProfileToLoginActivity::class.java, Intent().setType("Login")).setup().get()
        chooser.findViewById<View>(R.id.onClickEmpLogin).performClick()
        val options = launch<EmployeeLoginOptionActivity>(shadowOf(chooser).nextStartedActivity)
        options.findViewById<View>(R.id.onClickFromMobile).performClick()
        val login = launch<LoginActivity>(shadowOf(options).nextStartedActivity)

        login.findViewById<View>(R.id.openDialog).performClick()
        // The country picker is started for a result, and its request is kept so that the chosen
        // country can be sent back.
        val pick = shadowOf(login).nextStartedActivityForResult
        val picker = launch<SelectCountryActivity>(pick.intent)
        val countries = picker.findViewById<RecyclerView>(R.id.rvCountries)
        // The country list fills in asynchronously; more than 100 rows means the full list is in
        // before the search filters it.
        waitUntil(what = "the country list") { (countries.adapter?.itemCount ?: 0) > 100 }
        picker.findViewById<EditText>(R.id.editSearchCountry).setText("indi")
        // Robolectric runs no layout pass on its own, so the list is measured and laid out at
        // 1080×1920 to create the view holder for row 0, the first match for indi.
        countries.measure(0, 0)
        countries.layout(0, 0, 1080, 1920)
        countries.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.lnbackground).performClick()
        // The picker's result is relayed to the login screen, which must then show +91 India.
        shadowOf(login).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("+91 India", login.findViewById<TextView>(R.id.txtCountryNameCode).text.toString())

        login.findViewById<EditText>(R.id.editMobileNumber).setText("9000000002")
        lateinit var otp: OTPActivity
        // newCodeSentTo wraps the steps that make the server send a login code; this first code
        // goes unused because a resent one replaces it below.
        newCodeSentTo("9000000002", "login") {
            login.findViewById<View>(R.id.goToOtp).performClick()
            // After the policy dialog, a confirmation alert comes up; accepting it sends the code
            // and starts the OTP screen.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnAllowPolicy).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            otp = launch(startedOf(login, OTPActivity::class.java))
        }
        // Runs the main looper's tasks that fall due in the next 30 seconds; checkedPerformClick
        // on the resend link then needs the link enabled, or it throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        val resent = newCodeSentTo("9000000002", "login") { shadowOf(otp.findViewById<View>(R.id.txtResendOtp)).checkedPerformClick() }
        // Typing the resent code is enough: with no button tap, the next recorded start is the
        // account list.
        otp.findViewById<EditText>(R.id.otp_view).setText(resent)

        val accounts = launch<ChooseAccountActivity>(startedOf(otp, ChooseAccountActivity::class.java))
        assertEquals("Working (Northwind Field Services)", accountRow(accounts, 0).findViewById<TextView>(R.id.txtStatus).text.toString())
        val password = launch<PasswordActivity>(chooseAccount(accounts, 0)!!)
        assertEquals("Hi, Rahul Mehta", password.findViewById<TextView>(R.id.txtName).text.toString())
        password.findViewById<EditText>(R.id.edtPassword).setText("Rahul@2024")
        shadowOf(password.findViewById<View>(R.id.btnLogIn)).checkedPerformClick()

        // startedOf takes starts off the queue until MainActivity appears; by then the login has
        // stored ERP id 5102.
        startedOf(password, MainActivity::class.java)
        val db = AsSqlLite(app)
        assertEquals("5102", db.getErpId())
        // The next recorded service must be InsertPageRights; Robolectric does not run it, so it
        // is built and given one start command here.
        val rights = shadowOf(password).nextStartedService
        assertEquals(InsertPageRights::class.java.name, rights.component!!.className)
        Robolectric.buildService(InsertPageRights::class.java, rights).create().startCommand(0, 1)
        waitUntil(what = "the page rights") { db.getPageRight("206").count == 1 }
        val module = db.getModuleRight("1").apply { moveToFirst() }
        // The stored module 1 row must come back with accessLevel 2.
        assertEquals("2", module.getString(module.getColumnIndexOrThrow("accessLevel")))
    }
}
