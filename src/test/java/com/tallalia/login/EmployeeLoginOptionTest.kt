/*
 * Exercises the employee login options screen through its Google and Facebook buttons, with the
 * device's accounts set up in the shadow AccountManager. A Google sign-in goes out as an activity
 * for result, whose answer the test carries back by hand, while a Facebook sign-in needs no such
 * relay. A success is judged by three things: the permissions screen opening, ERP id 5101 stored
 * in SQLite, and the partner flag staying false. The database is reset after each test.
 */
package com.tallalia.login

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.StandInPickerActivity
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.AskForPermissionsActivity
import com.tallalia.Views.Activities.login.EmployeeLoginOptionActivity
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import com.zalleto.accounts.utils.Prefences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EmployeeLoginOptionTest {

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @After
    fun tearDown() = resetDatabase()

    private fun open() = launch<EmployeeLoginOptionActivity>(Intent(app, EmployeeLoginOptionActivity::class.java))

    /** Clicks Google, lets the stand-in account picker answer, and hands its result back. */
    private fun signInWithGoogle(option: EmployeeLoginOptionActivity) {
        option.findViewById<View>(R.id.onCLickFromGoogle).performClick()
        // nextStartedActivityForResult takes the pending request off the queue, keeping the intent
        // whose answer must be sent back.
        val request = shadowOf(option).nextStartedActivityForResult
        // Only create runs, and its result is read right away, so the picker has to settle its
        // result while it is being created.
        val picker = Robolectric.buildActivity(StandInPickerActivity::class.java, request.intent).create().get()
        // receiveResult calls onActivityResult on the options screen with the picker's code and
        // data, as the system would once the picker finishes.
        shadowOf(option).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun theDevicesGoogleAccountSignsTheEmployeeIn() {
        // Registered before the screen opens, so the sign-in finds exactly one Google-type account
        // on the device.
        shadowOf(AccountManager.get(app)).addAccount(Account("asha.verma@northwind.example", "com.google"))
        val option = open()
        signInWithGoogle(option)

        var next: Intent? = null
        // Each poll takes one recorded start off the queue and keeps it; starts of other screens
        // are dropped until the permissions screen appears.
        waitUntil(what = "the screen after login") {
            next = shadowOf(option).nextStartedActivity
            next?.component?.className == AskForPermissionsActivity::class.java.name
        }
        assertEquals("5101", AsSqlLite(app).getErpId())
        assertFalse(Prefences.getIsPartner(app))
    }

    @Test
    fun withNoGoogleAccountTheSignInIsCancelled() {
        val option = open()
        // With no account added, the same flow ends in the generic error toast.
        signInWithGoogle(option)

        assertEquals("Something went wrong. Please Try Again...", ShadowToast.getTextOfLatestToast())
        assertEquals("", AsSqlLite(app).getErpId())
    }

    @Test
    fun theDevicesFacebookAccountSignsTheEmployeeInAndWithoutOneTheLoginIsCancelled() {
        val option = open()
        option.findViewById<View>(R.id.onCLickFromFacebook).performClick()
        // Idling the main looper runs the posted cancel handling, which must log exactly one
        // message under tag OnCancel.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("OnCancel"), ShadowLog.getLogsForTag("OnCancel").map { it.msg })
        assertNull(shadowOf(option).nextStartedActivity)
        // After a cancel the screen stays open, so the same button can be tapped again below.
        assertFalse(option.isFinishing)
        assertEquals("", AsSqlLite(app).getErpId())

        // Adding a Facebook-type account to the still running screen turns the next tap into a
        // successful sign-in as the same employee.
        shadowOf(AccountManager.get(app)).addAccount(Account("asha.verma@northwind.example", "com.facebook.auth.login"))
        option.findViewById<View>(R.id.onCLickFromFacebook).performClick()
        waitUntil(what = "the screen after login") {
            shadowOf(option).nextStartedActivity?.component?.className == AskForPermissionsActivity::class.java.name
        }
        assertEquals("5101", AsSqlLite(app).getErpId())
        assertFalse(Prefences.getIsPartner(app))
    }
}
