/*
 * Exercises MainActivity's profile tab for two users. For the user with one bank account, the
 * account's row opens EditBankDetailsActivity with the account as the mModel extra. For ASHA, who
 * has no account, the list is hidden and the add-bank card opens AddBankActivity. The first test
 * also opens EditProfileActivity and logs out through the confirmation dialog. That logout leads
 * to ChooseProfileToLoginActivity and ends the session on the server.
 */
package com.tallalia

import android.Manifest
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.tallalia.ApiClient.ApiResponseModels.LeadDetailsContactResponse
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.Banks.AddBankActivity
import com.tallalia.Views.Activities.Banks.EditBankDetailsActivity
import com.tallalia.Views.Activities.EditProfileActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.login.ChooseProfileToLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MyProfileFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() = initWorkManager()

    @After
    fun tearDown() = resetDatabase()

    /**
     * Logs in, switches to the profile tab and idles the main looper so the fragment is attached.
     * It then clears the activities started so far, so later checks see only those started by the
     * test's own clicks.
     */
    private fun profileTab(email: String): MainActivity {
        val main = launch<MainActivity>(loginWithGoogle(email))
        main.findViewById<View>(R.id.navigation_profile).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(main).clearNextStartedActivities()
        return main
    }

    @Test
    fun theProfileShowsTheUserAndBanksAndOpensBankEditProfileEditAndLogout() {
        val main = profileTab("priya.nair@northwind.example")
        val profile = main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        val banks = profile.findViewById<RecyclerView>(R.id.rvBankList)
        // Bank details arrive after the tab opens, so the test waits until the list is visible
        // with exactly one row before reading any of its values.
        waitUntil(what = "the bank list") { banks.visibility == View.VISIBLE && banks.childCount == 1 }
        assertEquals("Priya Nair", profile.findViewById<TextView>(R.id.txtUserName).text.toString())
        assertEquals("5103", profile.findViewById<TextView>(R.id.txtErpId).text.toString())
        assertEquals(View.GONE, profile.findViewById<View>(R.id.viewAddBank).visibility)

        banks.getChildAt(0).findViewById<View>(R.id.imgEditBank).performClick()
        val edit = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(EditBankDetailsActivity::class.java.name, edit.component!!.className)
        assertEquals("30012345678", (edit.getSerializableExtra("mModel") as LeadDetailsContactResponse.Response.ObjBankLst).accountNumber)
        shadowOf(main).clearNextStartedActivities()

        // Storage permissions are granted before the click because the assertion below expects
        // EditProfileActivity to start at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main.findViewById<View>(R.id.editProfile).performClick()
        assertEquals(EditProfileActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // The token is read before logout so that, afterwards, a server call with it can show the
        // session no longer works.
        val token = AsSqlLite(app).getAuthToken()
        main.findViewById<View>(R.id.clickLogout).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val chooser = waitForStartedActivity(main)
        assertEquals(ChooseProfileToLoginActivity::class.java.name, chooser.component!!.className)
        assertEquals("ClearData", chooser.type)
        // An error response for the old token confirms that logout ended the session on the
        // server, not just on the device.
        assertTrue(callStandIn("Distribution/getUserAddress", token)["hasErrors"].asBoolean)
    }

    @Test
    fun withNoBankTheAddBankCardOpensAddBank() {
        val main = profileTab(ASHA)
        val addBank = main.findViewById<View>(R.id.viewAddBank)
        // Both views are polled because bank loading finishes after the tab is shown; the card
        // must be visible while the list is gone.
        waitUntil(what = "no bank") { addBank.visibility == View.VISIBLE && main.findViewById<View>(R.id.rvBankList).visibility == View.GONE }
        addBank.performClick()
        assertEquals(AddBankActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
