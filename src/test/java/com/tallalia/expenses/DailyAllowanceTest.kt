/*
 * Claims a daily allowance through the add screen under Robolectric. One test seeds a Present day
 * and types three expense amounts. Submitting is blocked until an invoice photo exists, so the
 * test answers the camera request, runs the upload service by hand, submits, and reads the claim
 * back, down to fetching the stored image. The other test checks that a day already claimed and a
 * day without attendance are both refused, and that no claim was stored for them.
 */
package com.tallalia.expenses

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Views.Activities.Expenses.AddDAActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** A DA claim: amounts per expense head add up to the total, an invoice photo is taken and uploaded, then submitted. */
@RunWith(RobolectricTestRunner::class)
class DailyAllowanceTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theAmountsAndAnInvoicePhotoAreClaimedForADayOnDuty() {
        val priya = sessionOf("priya.nair@northwind.example")
        // A day of its own, apart from days 411 and 412 of the refusal test and day 420 in
        // ClaimDetailsTest.
        val worked = day(410)
        // Punching in and out makes the day Present, which both the note and the claim need.
        punch(priya, "0", worked, "09:00:00")
        punch(priya, "1", worked, "18:00:00")

        val list = openMyExpenses(logInEmployee("9000000003", "Priya@2024"))
        // The claim button opens a dialog, and its DA entry starts the add screen.
        list.findViewById<View>(R.id.clickClaimTA).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtAddDA).performClick()
        val start = startedOf(list, AddDAActivity::class.java)
        val add = launch<AddDAActivity>(start)
        val heads = add.findViewById<RecyclerView>(R.id.rvExpensesName)
        // The three expense heads load from the server before any date is picked.
        waitUntil(what = "the expense heads") { rows(heads).size == 3 }

        add.findViewById<View>(R.id.txtDate).performClick()
        pickDate(worked)
        // The note reads Present only after the picked day's attendance has been fetched.
        waitUntil(what = "the day $worked") { text(add, R.id.txtNote) == "Note:- You are Present on this date." && rows(heads).size == 3 }
        assertEquals(listOf("Food", "Lodging", "Local conveyance"), rows(heads).map { text(it, R.id.txtExpenseName) })
        // zip pairs each head row, in shown order, with an amount: Food 120, Lodging 300, Local
        // conveyance 80.5.
        rows(heads).zip(listOf("120", "300", "80.5")).forEach { (row, amount) -> row.findViewById<EditText>(R.id.edtExpenseAmt).setText(amount) }
        // 120 + 300 + 80.5 = 500.5, summed as the amounts are typed.
        assertEquals("500.5", text(add, R.id.txtTotalAmount))
        add.findViewById<View>(R.id.clickToClaimDA).performClick()
        // With no invoice photo yet, submitting only shows a toast.
        assertEquals("Please Capture invoice images", ShadowToast.getTextOfLatestToast())

        // the device's camera app writes the photo where the app's FileProvider points it
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera"; applicationInfo = ApplicationInfo().apply { packageName = "com.example.camera" } }
        })
        add.findViewById<View>(R.id.clickToPhoto).performClick()
        val camera = shadowOf(add).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera is given a content Uri under the app's FileProvider authority rather than a
        // file path.
        assertEquals("com.tallalia.provider", (camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))!!.authority)
        add.mPhotoFile!!.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        val upload = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == AzureFileUploadReturnUrl::class.java.name }
        Robolectric.buildService(AzureFileUploadReturnUrl::class.java, upload).create().startCommand(0, 1)
        // Two gallery rows once the upload has answered, one of them the new invoice.
        waitUntil(what = "the uploaded invoice") { rows(add.findViewById(R.id.rvGallery)).size == 2 }
        assertEquals("Uploaded Successfully", ShadowToast.getTextOfLatestToast())

        add.findViewById<View>(R.id.clickToClaimDA).performClick()
        waitUntil(what = "the claim to be stored") { add.isFinishing }
        assertEquals(102, shadowOf(add).resultCode)
        // single() also shows that the blocked submit above stored nothing.
        val claim = claimsOf(priya, worked, worked).single().asJsonObject
        assertEquals("DA", claim["claimType"].asString)
        assertEquals("500.5", claim["claimAmount"].asString)
        // Each head's amount is stored as typed, in head order.
        assertEquals(listOf("120", "300", "80.5"), claim["objExpenseLst"].asJsonArray.map { it.asJsonObject["expenseAmt"].asString })
        val invoice = claim["objImgLst"].asJsonArray.single().asJsonObject["imgUrl"].asString
        assertTrue(invoice, invoice.startsWith("https://sampleacct.blob.core.windows.net/1001/5103/Gallery/"))
        // Fetching the URL proves the photo bytes reached storage, not just a link.
        assertTrue(URL(invoice).readBytes().isNotEmpty())
    }

    @Test
    fun aDayAlreadyClaimedOrOffDutyIsRefused() {
        val priya = sessionOf("priya.nair@northwind.example")
        val claimed = day(411)
        // No attendance is seeded for this day, so the screen reports the employee Absent.
        val off = day(412)
        // A punch-in plus a DA claim sent over the API makes this day on duty but already claimed.
        punch(priya, "0", claimed, "09:30:00")
        claimDA(priya, claimed, "Food" to "90")

        val list = openMyExpenses(logInEmployee("9000000003", "Priya@2024"))
        list.findViewById<View>(R.id.clickClaimTA).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtAddDA).performClick()
        val add = launch<AddDAActivity>(startedOf(list, AddDAActivity::class.java))
        add.findViewById<View>(R.id.txtDate).performClick()
        pickDate(claimed)
        waitUntil(what = "the day $claimed") { text(add, R.id.txtNote) == "Note:- You have already claimed on this date." }
        add.findViewById<View>(R.id.clickToClaimDA).performClick()
        // A claimed day is refused with an alert, not a toast.
        assertEquals("Sorry, You have already claimed on this date.", alertMessage())

        add.findViewById<View>(R.id.txtDate).performClick()
        pickDate(off)
        waitUntil(what = "the day $off") { text(add, R.id.txtNote) == "Note:- You are Absent on this date." }
        add.findViewById<View>(R.id.clickToClaimDA).performClick()
        assertEquals("Sorry! You cannot claim DA, as you were not on duty on the selected date. Please contact HR", alertMessage())
        // The range from the off day to the claimed day holds only the one claim seeded through
        // the API, so neither refused attempt was stored.
        assertEquals(1, claimsOf(priya, off, claimed).size())
    }
}
