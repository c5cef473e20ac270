/*
 * Drives the claim screens reached from My Expenses under Robolectric, with the server reached
 * through callStandIn. The claimsOfTheDay helper seeds one employee's TA and DA claims for a
 * single day, opens My Expenses and filters it to that day. Each test then opens one claim's
 * details, checks what is shown, edits the claim and reads the stored claim back over the API. The
 * TA test also follows the claim to its timeline and its attachment picker. The DA test answers a
 * camera request itself and runs the upload service by hand.
 */
package com.tallalia.expenses

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Views.Activities.Expenses.ClaimedTimelineActivity
import com.tallalia.Views.Activities.Expenses.DADetailsActivity
import com.tallalia.Views.Activities.Expenses.EditDAActivity
import com.tallalia.Views.Activities.Expenses.EditTAActivity
import com.tallalia.Views.Activities.Expenses.MyExpensesListActivity
import com.tallalia.Views.Activities.Expenses.TADetailsActivity
import com.tallalia.callStandIn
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

/** A claim opened from My Expenses: its details, an edit under the same id (a DA's with a new invoice photo), and its timeline. */
@RunWith(RobolectricTestRunner::class)
class ClaimDetailsTest {
    /**
     * One fixed day, 420 days before today, in the dd-MMM-yyyy form that day() produces; the
     * seeding, the date filter and the read-backs all use it.
     */
    private val worked = day(420)

    @After
    fun tearDown() = resetDatabase()

    /** My Expenses of Asha on the day [worked], where she claimed TA (10 km) and DA (Food 150). */
    private fun claimsOfTheDay(): Pair<MyExpensesListActivity, List<View>> {
        val asha = sessionOf("asha.verma@northwind.example")
        // Seeds only when the server lists no claims for that day, so a second call does not add
        // another TA or DA claim.
        if (claimsOf(asha, worked, worked).size() == 0) {
            // A punch in at 09:00 and out at 17:00 make the day Present; the details screens later
            // show these times and an 8-hour total.
            punch(asha, "0", worked, "09:00:00")
            punch(asha, "1", worked, "17:00:00")
            // The TA claim is posted straight to the claim endpoint for 10 km, which the details
            // screen later shows as "10 Kms".
            callStandIn("Attandance/addUpdateClaimedAmt", asha, """{"claimDate":"$worked","_id":"","distanceClaimed":"10","remarks":"Depot run"}""")
            claimDA(asha, worked, "Food" to "150")
        }
        // Logs in through the app's own login screen, separately from the API session above, then
        // walks to My Expenses.
        val list = openMyExpenses(logInEmployee("9000000001", "Asha@2024"))
        val rv = list.findViewById<RecyclerView>(R.id.rvExpenseList)
        // The list gets its adapter only after the month's first load answers, so the custom
        // filter is applied after that load.
        waitUntil(what = "the month's claims") { rv.adapter != null }
        list.findViewById<View>(R.id.clickCustom).performClick()
        pickDate(worked)
        // Exactly two rows (the TA and the DA) show that the day's filter has applied; the rows
        // are returned laid out so callers can click them.
        waitUntil(what = "the claims of $worked") { rows(rv).size == 2 }
        return Pair(list, rows(rv))
    }

    @Test
    fun aTravelClaimShowsItsDetailsIsEditedAndKeepsItsTimeline() {
        val (list, rows) = claimsOfTheDay()
        // The row is found by its type text, so the order of the two rows does not matter.
        rows.first { text(it, R.id.txtClaimType) == "TA" }.findViewById<View>(R.id.lytClickCity).performClick()
        val details = launch<TADetailsActivity>(startedOf(list, TADetailsActivity::class.java))
        // 80 is the amount stored for the 10 km claimed, and the punch times come from the seeded
        // attendance.
        assertEquals(listOf("TA", "80", "10 Kms", "09:00 AM", "05:00 PM", "Asha Verma (5101)"),
            listOf(R.id.txtDay, R.id.txtAmt, R.id.txtDistance, R.id.txtPunchInTime, R.id.punchOutTime, R.id.txtUserName).map { text(details, it) })
        // The change-status link stays hidden on the employee's own claim, while TeamClaimsTest
        // clicks it on a claim opened from the team list.
        assertEquals(View.GONE, details.findViewById<View>(R.id.txtChange).visibility)
        // that day's summary and log counts
        waitUntil(what = "the day's summary") { text(details, R.id.txtStatus) == "Present" && rows(details.findViewById(R.id.rvDotsView)).size == 3 }
        assertEquals(listOf("09:00 AM", "05:00 PM", "08:00 Hrs"), listOf(R.id.txtInTime, R.id.txtOutTime, R.id.txtTotalHours).map { text(details, it) })
        assertEquals(listOf("Punch In" to "1", "Punch Out" to "1", "Rejected Log" to "0"),
            rows(details.findViewById(R.id.rvDotsView)).map { text(it, R.id.txtTitle) to text(it, R.id.txtCount) })

        details.findViewById<View>(R.id.clickEdit).performClick()
        val edit = launch<EditTAActivity>(startedOf(details, EditTAActivity::class.java))
        // The edit screen opens prefilled with the stored distance.
        assertEquals("10", edit.findViewById<EditText>(R.id.edtClaimKm).text.toString())
        edit.findViewById<EditText>(R.id.edtClaimKm).setText("12")
        // The amount is recomputed as the km change: 12 km gives 96.0, the same 8 per km that
        // turned 10 km into 80.
        assertEquals("96.0", text(edit, R.id.txtClaimAmt))
        edit.findViewById<View>(R.id.clickClaim).performClick()
        // The screen finishes only after the claim is sent, so finishing is the signal that the
        // edit was stored.
        waitUntil(what = "the edit to be stored") { edit.isFinishing }
        // The edit screen must close with result code 102.
        assertEquals(102, shadowOf(edit).resultCode)
        val asha = sessionOf("asha.verma@northwind.example")
        // single() would fail if the edit had created a second TA claim instead of updating the
        // first one.
        val claim = claimsOf(asha, worked, worked).map { it.asJsonObject }.single { it["claimType"].asString == "TA" }
        // The claim number shown after the "Claim No. #" prefix must equal the stored claimNo,
        // which proves the edit kept the same claim.
        assertEquals(listOf(text(details, R.id.txtLeaveID).removePrefix("Claim No. #"), worked, "12", "96"),
            listOf("claimNo", "claimDate", "distanceClaimed", "claimAmount").map { claim[it].asString })

        details.findViewById<View>(R.id.clickViewTimeline).performClick()
        val timeline = launch<ClaimedTimelineActivity>(startedOf(details, ClaimedTimelineActivity::class.java))
        val entries = timeline.findViewById<RecyclerView>(R.id.rvTimelineList)
        // At least two entries are expected: the edited amount and the original one.
        waitUntil(what = "the timeline") { rows(entries).size >= 2 }
        // Newest first: the edit to 96 comes above the first claim of 80.
        assertEquals(listOf("INR 96", "INR 80"), rows(entries).take(2).map { text(it, R.id.txtDealAmount) })
        assertEquals(listOf("by Asha Verma", "by Asha Verma"), rows(entries).take(2).map { text(it, R.id.txtByUser) })

        // an attachment is picked among the documents the device holds, once storage may be read
        shadowOf(timeline.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        timeline.findViewById<View>(R.id.clickAddAttachment).performClick()
        // The click starts an activity for result whose wrapped EXTRA_INTENT asks for content,
        // which is a chooser around ACTION_GET_CONTENT.
        val chooser = shadowOf(timeline).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    @Test
    fun aDailyClaimShowsItsExpensesAndIsResubmittedWithNewAmounts() {
        val (list, rows) = claimsOfTheDay()
        rows.first { text(it, R.id.txtClaimType) == "DA" }.findViewById<View>(R.id.lytClickCity).performClick()
        val details = launch<DADetailsActivity>(startedOf(list, DADetailsActivity::class.java))
        // 150 is the single Food amount that claimDA seeded.
        assertEquals("150", text(details, R.id.txtAmt))
        // The day's summary loads separately, so the test waits for it before reading the expense
        // and gallery lists.
        waitUntil(what = "the day's summary") { text(details, R.id.txtStatus) == "Present" && text(details, R.id.txtOutTime) == "05:00 PM" }
        val lines = rows(details.findViewById(R.id.rvExpensesName))
        assertEquals(listOf("Food" to "150"), lines.map { text(it, R.id.txtexpanseName) to text(it, R.id.txtexpenseAmount) })
        // One gallery row for the one bill image seeded with the claim.
        assertEquals(1, rows(details.findViewById(R.id.rvGallery)).size)

        details.findViewById<View>(R.id.clickEdit).performClick()
        val edit = launch<EditDAActivity>(startedOf(details, EditDAActivity::class.java))
        // The DA has one expense head, and typing 175 into it updates the total right away.
        rows(edit.findViewById(R.id.rvExpensesName)).single().findViewById<EditText>(R.id.edtExpenseAmt).setText("175")
        assertEquals("175.0", text(edit, R.id.txtTotalAmount))
        // a new invoice photo, taken by the device's camera app, joins the claim's
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so that the capture intent resolves
        // under Robolectric.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera"; applicationInfo = ApplicationInfo().apply { packageName = "com.example.camera" } }
        })
        edit.findViewById<View>(R.id.clickToPhoto).performClick()
        // The capture request the screen started is kept so it can be answered below.
        val camera = shadowOf(edit).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // Does the camera app's part by writing a 16×16 PNG into the file the screen created,
        // which must happen before the result is delivered.
        edit.mPhotoFile!!.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivering RESULT_OK makes the screen start the upload service for that file.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        // Robolectric only records started services, so the test walks them until null and keeps
        // the last intent aimed at the upload service.
        val upload = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == AzureFileUploadReturnUrl::class.java.name }
        // Runs the upload service by hand with that intent so the image is actually sent.
        Robolectric.buildService(AzureFileUploadReturnUrl::class.java, upload).create().startCommand(0, 1)
        // Waits for the uploaded image to appear as a third gallery row.
        waitUntil(what = "the new invoice") { rows(edit.findViewById(R.id.rvGallery)).size == 3 }
        edit.findViewById<View>(R.id.clickToClaimDA).performClick()
        waitUntil(what = "the edit to be stored") { edit.isFinishing }
        val asha = sessionOf("asha.verma@northwind.example")
        val claim = claimsOf(asha, worked, worked).map { it.asJsonObject }.single { it["claimType"].asString == "DA" }
        assertEquals(text(details, R.id.txtLeaveID), "Claim No. #" + claim["claimNo"].asString)
        assertEquals("175", claim["claimAmount"].asString)
        // Two stored images: the seeded bill first and the new upload second.
        assertEquals(2, claim["objImgLst"].asJsonArray.size())
        // The second URL must start with the storage path of this employee's gallery, so the URL
        // returned by the upload is what was saved.
        assertTrue(claim["objImgLst"].asJsonArray[1].asJsonObject["imgUrl"].asString.startsWith("https://sampleacct.blob.core.windows.net/1001/5101/Gallery/"))
    }
}
