/*
 * Robolectric tests of the edit-profile screen opened from My Account. They cover a full edit of
 * name, e-mail, country, gender and dates; the refusal of a blank name and of an e-mail another
 * account already holds; and a gallery photo uploaded as the profile picture. Each change is
 * checked in the stored user read from Room with raw SQL, in the party details fetched through
 * callStandIn, and on My Account once it refreshes. The upload service is run by hand from the
 * intent the screen queues, and the database is reset after each test.
 */
package com.tallalia.profile

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.tallalia.R
import com.tallalia.Room.CanDatabase
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.EditProfileActivity
import com.tallalia.Views.Activities.MyAccountActivity
import com.tallalia.Views.Activities.SelectCountryActivity
import com.tallalia.callStandIn
import com.tallalia.initWorkManager
import com.tallalia.answerGoogleSignIn
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() = initWorkManager()

    @After
    fun tearDown() = resetDatabase()

    /**
     * Grants camera and storage first, so the photo chooser goes on without a runtime prompt. The
     * name field fills from the stored user asynchronously, so the screen is returned only once it
     * shows the given name.
     */
    private fun openEditProfile(account: MyAccountActivity, name: String): EditProfileActivity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        account.findViewById<View>(R.id.clickEditProfile).performClick()
        val edit = launch<EditProfileActivity>(shadowOf(account).nextStartedActivity)
        waitUntil(what = "the stored user") { edit.findViewById<EditText>(R.id.edtName).text.toString() == name }
        return edit
    }

    /** Change mail: the Google sign-in stand-in answers with the device's Google account [email]. */
    private fun chooseMail(edit: EditProfileActivity, email: String) = answerGoogleSignIn(edit, R.id.clickToChangeMail, email)

    /**
     * DatePickerDialog months count from 0, so month 0 is January and 11 is December; idling lets
     * the positive button's message reach the app's date listener.
     */
    private fun pickDate(year: Int, month: Int, day: Int) {
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads one column from the first row of the ResponsePassword table, or returns null when the
     * table has no row; the column name goes into the SQL text as given.
     */
    private fun storedUser(column: String): String? {
        val db = CanDatabase.getDatabase(app, GlobalScope).openHelper.readableDatabase
        return db.query("select $column from ResponsePassword").use { if (it.moveToFirst()) it.getString(0) else null }
    }

    @Test
    fun theEditedProfileIsSavedReadBackAndShownInMyAccount() {
        val (_, account) = openMyAccount(MEERA)
        val edit = openEditProfile(account, "Meera Iyer")
        edit.findViewById<EditText>(R.id.edtName).setText("Meera R Iyer")
        // The address comes back through the sign-in helper, and the field takes it only once the
        // app has accepted it, hence the wait.
        chooseMail(edit, "meera.r@eastwood.example")
        val mail = edit.findViewById<TextView>(R.id.edtPersonEmail)
        waitUntil(what = "the unused e-mail") { mail.text.toString() == "meera.r@eastwood.example" }

        // the country list is kept in Room encrypted, and the pick comes back encrypted
        edit.findViewById<View>(R.id.txtCountryCode).performClick()
        // The country picker is started for a result; building it with that intent and calling
        // setup() brings it to resumed.
        val pick = shadowOf(edit).nextStartedActivityForResult
        val countries = Robolectric.buildActivity(SelectCountryActivity::class.java, pick.intent).setup().get()
        val list = countries.findViewById<RecyclerView>(R.id.rvCountries)
        // More than 200 rows means the country list has loaded.
        waitUntil(what = "the country list") { (list.adapter?.itemCount ?: 0) > 200 }
        // The search narrows the list so that row 0 is the country sought.
        countries.findViewById<EditText>(R.id.editSearchCountry).setText("united k")
        laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.lnbackground).performClick()
        // The result carries the code and the name encrypted: the raw code is not the plain "44",
        // and the name decrypts with Utils.decrypt.
        val picked = shadowOf(countries).resultIntent
        assertEquals("done", picked.getStringExtra("Status"))
        assertNotEquals("44", picked.getStringExtra("mCountryCode"))
        assertEquals("United Kingdom", Utils.decrypt(picked.getStringExtra("mCountryName")))
        // Given the result, the edit screen decrypts the code and shows it as "+44".
        shadowOf(edit).receiveResult(pick.intent, shadowOf(countries).resultCode, picked)
        assertEquals("+44", edit.findViewById<TextView>(R.id.txtCountryCode).text.toString())

        // Choosing woman is what the server stores as contactGender "2".
        edit.findViewById<View>(R.id.clickGenderWoman).performClick()
        edit.findViewById<View>(R.id.txtDob).performClick()
        // Birth date and anniversary; the stored copies hold the day, the short month name and the
        // year joined by dashes.
        pickDate(1982, 0, 19)
        edit.findViewById<View>(R.id.txtDoa).performClick()
        pickDate(2009, 11, 12)
        edit.findViewById<View>(R.id.clickSaveProfile).performClick()
        // Saving is asynchronous; the screen finishes once the save completes.
        waitUntil(what = "the saved profile") { edit.isFinishing }

        // Both the stored user and server party 7301 must carry the edits.
        assertEquals("Meera R Iyer", storedUser("useruserName"))
        assertEquals("19-Jan-1982", storedUser("userdob"))
        val party = callStandIn("AccountMaster/getAccountPartyACDetailsN1Mongo", AsSqlLite(app).getAuthToken(), """{"PartyACSr":"7301"}""")["response"].asJsonObject
        assertEquals("Meera R Iyer", party["partyAcName"].asString)
        assertEquals("12-Dec-2009", party["doa"].asString)
        val contact = party["objContactLst"].asJsonArray[0].asJsonObject
        assertEquals("meera.r@eastwood.example", contact["emailID"].asString)
        // The country code reaches the server as the digits "44", without the plus sign.
        assertEquals("44", contact["mobileCountry"].asString)
        assertEquals("2", contact["contactGender"].asString)
        // My Account refreshes on its own; its number is the country code and the mobile joined by
        // a dash.
        waitUntil(what = "My Account to show the new profile") {
            account.findViewById<TextView>(R.id.txtUserName).text.toString() == "Meera R Iyer"
                    && account.findViewById<TextView>(R.id.txtUserNumber).text.toString() == "+44-9000000031"
        }
    }

    @Test
    fun aBlankNameOrAnE_mailInUseIsRefused() {
        val (_, account) = openMyAccount(DEV)
        val edit = openEditProfile(account, "Dev Kapoor")
        // A name of spaces alone counts as blank, so it is trimmed before the check, and the
        // screen stays open.
        edit.findViewById<EditText>(R.id.edtName).setText("  ")
        edit.findViewById<View>(R.id.clickSaveProfile).performClick()
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)

        // An address already held by another account is refused by a toast, and the field keeps
        // the old address.
        chooseMail(edit, NISHA)
        waitUntil(what = "the e-mail check") { ShadowToast.getTextOfLatestToast() == "This email is already exists" }
        assertEquals(DEV, edit.findViewById<TextView>(R.id.edtPersonEmail).text.toString())
    }

    @Test
    fun aPickedPhotoIsUploadedAndBecomesTheProfilePicture() {
        val (_, account) = openMyAccount(ARJUN)
        val edit = openEditProfile(account, "Arjun Pillai")
        // Item 1 of the photo chooser is Gallery, which starts a GET_CONTENT pick for a result.
        edit.findViewById<View>(R.id.clickAddDp).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1) // Gallery
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // An 8 by 8 PNG written to the cache directory is returned as the picked file's URI.
        val photo = File(app.cacheDir, "arjun.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Drains earlier services, so the next one read is the upload.
        while (shadowOf(app).nextStartedService != null) Unit
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val upload = shadowOf(app).nextStartedService
        assertEquals(AzureFileUploadReturnUrl::class.java.name, upload.component!!.className)

        // The upload service runs once by hand; get() gives its instance, so its self-stop can be
        // polled.
        val service = Robolectric.buildService(AzureFileUploadReturnUrl::class.java, upload).create().startCommand(0, 1).get()
        waitUntil(what = "the upload to end") { shadowOf(service).isStoppedBySelf }
        // The expected blob path ends with party 7304, a Gallery folder and the picked file's
        // unchanged name.
        val blobUrl = "https://sampleacct.blob.core.windows.net/1015/7304/Gallery/arjun.png"
        // Both the stored profile picture and the server's imgUrl must end up as that URL.
        waitUntil(what = "the stored profile picture") { storedUser("userprofilePic") == blobUrl }
        val party = callStandIn("AccountMaster/getAccountPartyACDetailsN1Mongo", AsSqlLite(app).getAuthToken(), """{"PartyACSr":"7304"}""")
        assertEquals(blobUrl, party["response"].asJsonObject["imgUrl"].asString)
    }
}
