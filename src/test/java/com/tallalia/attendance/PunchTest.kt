/*
 * Takes the punch screen through a full on-duty and off-duty cycle, and through each guard the
 * slider checks first. slide calls the slider's completion listener directly. takeSelfie registers
 * a fake camera, answers the capture intent with a small JPEG written into the screen's photo file
 * and waits for the upload URL. Results are checked three ways: the screen's own fields, the
 * server's answers fetched through callStandIn, and the rows and preferences stored on the device.
 */
package com.tallalia.attendance

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Services.GetAddressFromLatLong
import com.tallalia.Services.JobLocationService
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.SlideToActView
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.VirtualOffice.AttendanceHomeActivity
import com.tallalia.callStandIn
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Job 2: on the punch screen the user takes the selfie the office asks for, waits for the GPS fix and its address,
 * slides to report on duty with a purpose and remarks, and later slides back to end duty.
 */
@RunWith(RobolectricTestRunner::class)
class PunchTest {
    private val services = Services()

    @After
    fun tearDown() = resetDatabase()

    private fun slide(home: AttendanceHomeActivity) {
        val slider = home.findViewById<SlideToActView>(R.id.sliderView)
        // Calls the listener directly instead of dragging, which reaches the same code the gesture
        // ends in.
        slider.onSlideCompleteListener!!.onSlideComplete(slider)
    }

    /** The camera app (any that answers ACTION_IMAGE_CAPTURE) takes the photo into the file the screen hands it. */
    private fun takeSelfie(home: AttendanceHomeActivity) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        // Without an activity that matches ACTION_IMAGE_CAPTURE in the default category, no camera
        // would resolve for the screen's intent.
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // A new mPhotoFile shows the screen has made the target file and sent the capture intent.
        val before = home.mPhotoFile
        home.findViewById<View>(R.id.imgOpenCamera).performClick() // the permissions are held: Dexter answers at once
        waitUntil(what = "the camera") { home.mPhotoFile != before }
        val shot = shadowOf(home).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        // The file holds a real 40 by 40 JPEG before RESULT_OK is delivered.
        home.mPhotoFile!!.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null)
        waitUntil(what = "the selfie upload") { home.mImageUrl.isNotEmpty() }
    }

    /**
     * In these tests its "result" reads "0" off duty and "1" on duty.
     */
    private fun today(token: String): JsonObject =
        callStandIn("Distribution/checkAttendanceRevised", token, """{"checkInOutDt":"${Utils.getCurrentDate("dd-MMM-yyyy")}"}""")["response"].asJsonObject

    @Test
    fun reportOnDutyWithSelfiePurposeAndFixThenEndDuty() {
        val main = logInEmployee("9000000002", "Rahul@2024")
        val home = openPunchScreen(main, services, "Pune Head Office")
        val token = AsSqlLite(app).getAuthToken()
        assertEquals("0", home.mCheckInOutStatus)
        assertEquals("Absent", members(home)["Rahul Mehta (5102)"])

        takeSelfie(home)
        giveFix(18.5206, 73.8569, 14f)
        services.run(GetAddressFromLatLong::class.java)
        waitUntil(what = "the address") { home.findViewById<TextView>(R.id.txtLocationAddress_sheet).text.toString() == "NA" }

        slide(home)
        val dialog = home.mDialog
        assertEquals("Report On Duty", dialog.findViewById<TextView>(R.id.txtDialogTitle).text.toString())
        // Row 1 of the purpose list is the purpose later found on the server as "Client visit".
        row(dialog.findViewById<RecyclerView>(R.id.rvPurposeList), 1).findViewById<View>(R.id.lnbackground).performClick()
        dialog.findViewById<EditText>(R.id.edtRemarks).setText("Quarterly review")
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        waitUntil(what = "on duty") { home.mCheckInOutStatus == "1" }

        val punch = today(token)
        assertEquals("1", punch["result"].asString)
        val stored = callStandIn("Attandance/getAppOfficeCommentLst", token,
            """{"VirtualOfficeTBSr":"301","strCommentDate":"${Utils.getCurrentDate("dd-MMM-yyyy")}"}""")["response"].asJsonObject["objLst"].asJsonArray
            .map { it.asJsonObject }.first { it["type"].asString == "1" && it["cBy"].asString == "5102" }
        assertEquals("Client visit", stored["purpose"].asString)
        assertEquals("Quarterly review", stored["comment"].asString)
        assertEquals("In", AsSqlLite(app).getCheckInOutStatus(Utils.getCurrentDate("dd-MMM-yyyy")))
        // The punch also sent a StartService intent to JobLocationService, which Services
        // captured.
        assertEquals("StartService", services.take(JobLocationService::class.java).action)
        assertTrue(AppPreference.getPunchinDevice(app).endsWith(Utils.getCurrentDate("dd-MMM-yyyy")))
        waitUntil(what = "the roster with the punch") { members(home)["Rahul Mehta (5102)"] == "Present" }
        // the counts are those of the roster's statuses
        assertEquals(members(home).values.count { it == "Present" }.toString(), counts(home)["Present"])
        assertEquals(4, members(home).size)
        assertEquals("", home.mImageUrl) // the selfie went with this punch

        // end duty: no purpose asked, the picture is asked for again
        takeSelfie(home)
        slide(home)
        assertEquals("End Duty", home.mDialog.findViewById<TextView>(R.id.txtDialogTitle).text.toString())
        // The purpose picker is hidden for end duty, so submit goes through without one.
        assertEquals(View.GONE, home.mDialog.findViewById<View>(R.id.lytSelectPurpose).visibility)
        home.mDialog.findViewById<View>(R.id.btnSubmit).performClick()
        waitUntil(what = "off duty") { home.mCheckInOutStatus == "0" }
        assertEquals("0", today(token)["result"].asString)
        // A non-null checkOut shows the server recorded the end of duty.
        assertFalse(today(token)["checkOut"].isJsonNull)
        assertEquals("Out", AsSqlLite(app).getCheckInOutStatus(Utils.getCurrentDate("dd-MMM-yyyy")))
    }

    @Test
    fun theSliderMarksNothingUntilTheStatusFixPictureAndPurposeAreThere() {
        val home = openPunchScreen(logInEmployee("9000000002", "Rahul@2024"), services, "Pune Head Office")
        val status = home.mCheckInOutStatus
        // The slider checks status, fix, picture and purpose in that order, and each slide shows
        // the toast for the first one missing; a blank status fails the first.
        home.mCheckInOutStatus = ""
        slide(home)
        assertEquals("Please wait, loading attendance status", ShadowToast.getTextOfLatestToast())
        home.mCheckInOutStatus = status
        slide(home)
        assertEquals("Fetching your location, please wait", ShadowToast.getTextOfLatestToast())
        giveFix(18.5206, 73.8569, 14f)
        slide(home)
        assertEquals("Please take a picture first", ShadowToast.getTextOfLatestToast())
        takeSelfie(home)
        slide(home)
        home.mDialog.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("Please select purpose", ShadowToast.getTextOfLatestToast())
        assertTrue(home.mDialog.isShowing)
        // After every refused attempt the server still answers "0", so no punch was made.
        assertEquals("0", today(AsSqlLite(app).getAuthToken())["result"].asString)
    }
}
