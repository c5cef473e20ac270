/*
 * Robolectric tests of the bank accounts that My Account lists: editing one, adding one with a
 * cheque photo, and the add form's field checks. Each test drives the screens by clicking their
 * views and launches the intents they start by hand. For the photo, the test also runs the upload
 * service itself, because Robolectric does not run started services. Results are checked three
 * ways: the toast, the bank list after My Account resumes, and the party details read back through
 * callStandIn with the logged-in session. The database is reset after every test, so each one logs
 * in afresh.
 */
package com.tallalia.profile

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.textfield.TextInputLayout
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.Banks.AddBankActivity
import com.tallalia.Views.Activities.Banks.EditBankDetailsActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.callStandIn
import com.tallalia.initWorkManager
import com.tallalia.launch
import com.tallalia.loginWithGoogle
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BankDetailsTest {
    /**
     * The application context, used for the package manager, granted permissions, the
     * started-service queue and the auth token.
     */
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        initWorkManager()
        clearFileProviderRoots()
    }

    @After
    fun tearDown() {
        resetDatabase()
        clearFileProviderRoots()
    }

    /**
     * Sets the field's text directly, which fires its text watchers but sends no key events.
     */
    private fun text(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    /** The party's details as the stand-in now holds them. */
    private fun party(sr: String) =
        callStandIn("AccountMaster/getAccountPartyACDetailsN1Mongo", AsSqlLite(app).getAuthToken(), """{"PartyACSr":"$sr"}""")["response"].asJsonObject

    /** Back from the form to My Account, which reloads the banks on resume. */
    private fun backTo(account: Activity) {
        // Only the resume matters for the reload; pausing first keeps the lifecycle calls in the
        // order Android would make them.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(account)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(account)
    }

    @Test
    fun anEditedBankAccountIsSavedAndShownInMyAccount() {
        val (_, account) = openMyAccount(NISHA)
        // The first bank row's edit icon starts the edit form for a result, so the form is taken
        // from the for-result queue.
        bankRows(account, 1).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgEditBank).performClick()
        val form = launch<EditBankDetailsActivity>(shadowOf(account).nextStartedActivityForResult.intent)
        assertEquals("40098765432", form.findViewById<EditText>(R.id.edtAccountNumber).text.toString())
        assertEquals(2, form.findViewById<RecyclerView>(R.id.rvGalleryDocuments).adapter!!.itemCount) // the cheque and "Add"
        // The new branch and IFSC replace the loaded values; the server copy is checked for the
        // branch at the end.
        text(form, R.id.edtBankBranch, "Karve Road")
        text(form, R.id.edtIfsc, "ICIC0000444")
        // Choosing current account is what makes the server store accountType "1", checked below.
        form.findViewById<View>(R.id.btnCurrentAccount).performClick()
        form.findViewById<View>(R.id.clickSaveAccount).performClick()
        // Saving is asynchronous, so the test polls until the form finishes.
        waitUntil(what = "the saved account") { form.isFinishing }
        assertTrue(ShadowToast.showedToast("Bank details updated successfully"))

        backTo(account)
        // The reload after resume is also asynchronous, so the first row is polled until its IFSC
        // shows the new value.
        waitUntil(what = "the new IFSC") {
            laidOut(account.findViewById(R.id.rvBankList)).findViewHolderForAdapterPosition(0)
                ?.itemView?.findViewById<TextView>(R.id.txtIfsc)?.text.toString() == "ICIC0000444"
        }
        // Party 7303 is this user's record on the server; its first bank must hold the saved
        // branch and type.
        val bank = party("7303")["objBankLst"].asJsonArray[0].asJsonObject
        assertEquals("Karve Road", bank["branchName"].asString)
        assertEquals("1", bank["accountType"].asString)
    }

    @Test
    fun aBankAddedWithAChequePhotoShowsInMyAccount() {
        val (_, account) = openMyAccount(DEV)
        // This user has no bank yet; the add view turns visible once that empty list has loaded.
        val addBank = account.findViewById<View>(R.id.viewAddBank)
        waitUntil(what = "no bank yet") { addBank.visibility == View.VISIBLE }
        addBank.performClick()
        // This form is started without a result request, unlike the edit form above.
        val form = launch<AddBankActivity>(shadowOf(account).nextStartedActivity)
        text(form, R.id.edtAccountName, "Dev Kapoor")
        text(form, R.id.edtAccountNumber, "50100077788")
        text(form, R.id.edtBankBranch, "Aundh")
        // The bank chooser is a dialog; typing in its search box filters the list so that row 0 is
        // the match.
        form.findViewById<View>(R.id.clickSelectBank).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editSearchBank).setText("HDFC")
        laidOut(dialog.findViewById(R.id.rvAllBanks)).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rytClick).performClick()
        // Tapping a bank fills the form's bank name from the chosen row.
        assertEquals("HDFC Bank", form.findViewById<EditText>(R.id.edtBankName).text.toString())
        // Entered in lower case; the row checked later shows "HDFC0000555", so the app upper-cases
        // the IFSC before showing or saving it.
        text(form, R.id.edtIfsc, "hdfc0000555")

        // the cheque photo: a camera app takes it, the upload service stores it (the Azure stand-in)
        val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
        // Registers an activity that answers ACTION_IMAGE_CAPTURE in the default category, so the
        // capture intent resolves; the permissions are then granted so no runtime prompt blocks
        // the tap.
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera,
            IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With no document yet, row 0 of the gallery list is the Add tile; idling the main looper
        // runs what the tap posted before the started activity is read.
        laidOut(form.findViewById(R.id.rvGalleryDocuments)).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.lytAdd).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val capture = shadowOf(form).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // No camera runs, so the test writes a small JPEG into the file the form made for the
        // capture, as the photo a camera would have written.
        form.mPhotoFile!!.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Drains services started earlier, so the next one read is the upload that the result
        // triggers.
        while (shadowOf(app).nextStartedService != null) Unit
        // RESULT_OK with no data, since the photo is already in the form's file.
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val upload = shadowOf(app).nextStartedService
        assertEquals(AzureFileUploadReturnUrl::class.java.name, upload.component!!.className)
        // The upload service is built from the queued intent and given one start command by hand.
        Robolectric.buildService(AzureFileUploadReturnUrl::class.java, upload).create().startCommand(0, 1)
        // The form appends the returned URL to mImageUrl; one entry means the cheque upload
        // finished.
        waitUntil(what = "the uploaded cheque") { form.mImageUrl.size == 1 }

        form.findViewById<View>(R.id.clickSaveAccount).performClick()
        waitUntil(what = "the added account") { form.isFinishing }
        assertTrue(ShadowToast.showedToast("Bank details added successfully")) // the stored user can emit again and resend the save
        backTo(account)
        // The row shows the bank name and the branch joined by a comma and a space.
        val row = bankRows(account, 1).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("HDFC Bank, Aundh", row.findViewById<TextView>(R.id.txtBankName).text.toString())
        assertEquals("HDFC0000555", row.findViewById<TextView>(R.id.txtIfsc).text.toString())
        // The server's first image for party 7302 must be the URL the upload returned to the form.
        val images = party("7302")["objImgLst"].asJsonArray
        assertEquals(form.mImageUrl[0], images[0].asJsonObject["imgUrl"].asString)
    }

    @Test
    fun theBankFormChecksEachFieldInTurnThenTheDocumentImage() {
        // Logs in and opens the main screen directly, rather than going through openMyAccount.
        val main = launch<MainActivity>(loginWithGoogle(MEERA))
        main.findViewById<View>(R.id.navigation_profile).performClick()
        // The profile tab's views may not exist yet, hence the null-safe read while polling.
        waitUntil(what = "no bank") { main.findViewById<View>(R.id.viewAddBank)?.visibility == View.VISIBLE }
        // Clears earlier started activities, so the next one read is the add form.
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.viewAddBank).performClick()
        val form = launch<AddBankActivity>(shadowOf(main).nextStartedActivity)
        // Each entry holds a field, its TextInputLayout and the expected error, in the order the
        // form checks them.
        val checks = listOf(Triple(R.id.edtAccountName, R.id.inpAccountName, "Enter Account Name"),
            Triple(R.id.edtBankName, R.id.inpBankName, "Enter Bank Name"), Triple(R.id.edtBankBranch, R.id.inpBankBranch, "Enter Bank Branch Name"),
            Triple(R.id.edtAccountNumber, R.id.inpAccNumber, "Enter Account Number"), Triple(R.id.edtIfsc, R.id.inpIfscCode, "Enter IFSC Code"))
        // Each pass blanks one field while the fields before it already hold "X1", so the save
        // stops at that field. Three spaces still count as empty, so the check trims the text.
        // Typing into the field then clears the error without another save.
        for ((field, layout, message) in checks) {
            text(form, field, "   ")
            form.findViewById<View>(R.id.clickSaveAccount).performClick()
            assertEquals(message, form.findViewById<TextInputLayout>(layout).error?.toString())
            text(form, field, "X1")
            assertNull(form.findViewById<TextInputLayout>(layout).error)
        }
        // With every field filled but no document image, the save is refused by a toast and the
        // form stays open.
        form.findViewById<View>(R.id.clickSaveAccount).performClick()
        assertEquals("Please Upload Documents images", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
    }
}
