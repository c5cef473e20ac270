/*
 * Drives the new-complaint wizard from a logged-in employee's home screen. The path runs through
 * the complaints hub, step one (party number and address), step two (the party's products) and
 * step three (problem, description, visit date and slot, assignee). One test registers a new
 * product from step two: the serial is checked online, a purchase date is picked, and an invoice
 * photo is written and then uploaded through the upload service, run by hand. Step three then
 * receives that serial. The other test submits a request for an existing product and reads the
 * complaint number dialog. Each screen is launched from the intent its predecessor recorded.
 */
package com.tallalia.parties

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import com.tallalia.R
import com.tallalia.Views.Activities.Complaint.Add.StepOneAddComplaintActivity
import com.tallalia.Views.Activities.Complaint.Add.StepThreeAddComplaintActivity
import com.tallalia.Views.Activities.Complaint.Add.StepTwoAddComplaintActivity
import com.tallalia.Views.Activities.Complaint.ComplaintsMainActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Robolectric
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.provider.MediaStore
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Views.Activities.Complaint.Add.AddNewProductActivity
import com.tallalia.waitUntil
import java.util.Calendar

/** Step three of the new-complaint wizard: problem, description, visit date and slot, assignee; the request is created. */
@RunWith(RobolectricTestRunner::class)
class ComplaintRequestTest {

    @After
    fun tearDown() {
        // Both the database and the file provider roots are reset after each test; the roots are
        // also reset just before the camera tap below.
        resetDatabase()
        forgetFileProviderRoots()
    }

    /** Logged in as Rahul, Home > Complaints > Add Complaint, Sai Electricals (9100000001) at its Shop: step two. */
    private fun stepTwo(): StepTwoAddComplaintActivity {
        // logInEmployee returns the MainActivity reached with this number and password, from which
        // the complaints hub is opened.
        val main = logInEmployee("9000000002", "Rahul@2024")
        tap(main, R.id.clickComplaints)
        val hub = launch<ComplaintsMainActivity>(startedOf(main, ComplaintsMainActivity::class.java))
        tap(hub, R.id.btnAddComplaint)
        val one = launch<StepOneAddComplaintActivity>(startedOf(hub, StepOneAddComplaintActivity::class.java))
        type(one, R.id.editMobileNumber, "9100000001")
        tap(one, R.id.goToOtp)
        // pick handles the address selection screen that step one starts and chooses the row
        // labelled Shop, after which step one starts step two.
        pick(one, com.tallalia.Views.Activities.manageAddress.SelectAddressActivity::class.java, "Shop")
        return launch(startedOf(one, StepTwoAddComplaintActivity::class.java))
    }

    @Test
    fun aNewProductIsRegisteredByItsSerialAndThenOffered() {
        val two = stepTwo()
        // The intent for the product screen is kept, because the product screen's result is
        // relayed back to step two with it at the end.
        tap(two, R.id.btnRegNewProd)
        val request = startedOf(two, AddNewProductActivity::class.java)
        val add = launch<AddNewProductActivity>(request)
        tap(add, R.id.clickSubmit)
        // Submit is refused three times in turn: for no serial, then with the online check
        // reporting an unknown serial, then on submit for that same unknown serial.
        awaitToast("Please Enter Serial No")
        type(add, R.id.editSerialNo, "CW10-999999")
        tap(add, R.id.clickCheckOnline)
        awaitToast("No product found with serial no. CW10-999999")
        tap(add, R.id.clickSubmit)
        awaitToast("You have entered wrong serial no. Please try again")
        type(add, R.id.editSerialNo, "CW10-250042")
        tap(add, R.id.clickCheckOnline)
        // A known serial fills in the product name, after which submit asks for a purchase date.
        waitUntil(what = "the serial's product") { add.findViewById<EditText>(R.id.editProductName).text.toString() == "CoolBreeze Window AC 1T" }
        tap(add, R.id.clickSubmit)
        awaitToast("Please Select Purchase Date")
        tap(add, R.id.clickSelectPurchaseDate)
        // pickDate returns the DatePickerDialog it answered; its max date must be no earlier than
        // one minute before now, so today stays selectable.
        assertTrue(pickDate(-30).datePicker.maxDate >= System.currentTimeMillis() - 60000)
        tap(add, R.id.clickSubmit)
        awaitToast("Please Upload Invoice Image")

        // the invoice photo: the camera writes the file the app names, the upload service stores it
        val app = add.application
        // Camera and storage permissions are granted, and an activity is registered for
        // ACTION_IMAGE_CAPTURE, so that the capture intent resolves and the app starts it.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "com.example.camera.Capture" } })
        forgetFileProviderRoots()
        tap(add, R.id.imgOpenCamera)
        var camera: Intent? = null
        // Takes recorded starts off the queue until the capture intent appears; its extras are not
        // needed, since the test writes the photo itself.
        waitUntil(what = "the camera") { camera = shadowOf(add).nextStartedActivity; camera?.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // The camera's part is played here: a 16×16 PNG is written into mPhotoFile, the file the
        // app set up for the capture, and then RESULT_OK is returned.
        add.mPhotoFile!!.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, Intent())
        // Drains every recorded service start and keeps the last upload one; last throws if none
        // was started.
        val upload = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == AzureFileUploadReturnUrl::class.java.name }
        // As with other started services, Robolectric only records the upload, so it is built and
        // given one start command here.
        Robolectric.buildService(AzureFileUploadReturnUrl::class.java, upload).create().startCommand(0, 1)
        // The upload is done once mImgUrl holds the stored file's URL under the Gallery path.
        waitUntil(what = "the uploaded invoice") { add.mImgUrl.startsWith("https://sampleacct.blob.core.windows.net/1001/5102/Gallery/") }
        tap(add, R.id.clickSubmit)
        waitUntil(what = "the product registered") { add.isFinishing }
        // The product screen ends with result code 100, and the same code is relayed to step two.
        assertEquals(100, shadowOf(add).resultCode)

        // step two lists the party's products again, the new one among them
        shadowOf(two).receiveResult(request, 100, null)
        tapRow(two, "Serial No. : CW10-250042") // the complaints' tests may register another of that model
        tap(two, R.id.clickProceed)
        // The product that step three receives is the serialized mModel extra, and its serial
        // shows that the new product was the one chosen.
        val product = startedOf(two, StepThreeAddComplaintActivity::class.java).getSerializableExtra("mModel") as com.tallalia.ApiClient.ApiResponseModels.YourProductListResponse.Response.ObjLst
        assertEquals("CW10-250042", product.itemSerialNo)
    }

    @Test
    fun aRequestIsCreatedForTheChosenProduct() {
        val two = stepTwo()
        tapRow(two, "AquaPure RO 7L")
        tap(two, R.id.clickProceed)
        val three = launch<StepThreeAddComplaintActivity>(startedOf(two, StepThreeAddComplaintActivity::class.java))
        // The serial of the product chosen on step two shows on step three.
        assertEquals("Serial No. : AP7-240001", three.findViewById<TextView>(R.id.txtSerialNo).text.toString())

        // An empty submit is refused with the missing-assignee toast.
        tap(three, R.id.clickSubmit)
        awaitToast("Please select Assignee name")
        tap(three, R.id.clickSelectProblem)
        // The problem list is a dialog, found by its rvAllBanks list; its rows are tapped through
        // the dialog window's decor view.
        tapRow(awaitDialog("the problem list") { it.findViewById<android.view.View>(R.id.rvAllBanks) != null }.window!!.decorView, "Not working")
        assertEquals("Not working", three.findViewById<EditText>(R.id.editProblem).text.toString())
        type(three, R.id.editDescription, "Trips the breaker when switched on")

        // the visit date can't be before today; the slot is one of the six offered
        tap(three, R.id.clickPickDate)
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        val today = Calendar.getInstance()
        // minDate must lie within the last 86,400,000 ms up to now; for example, the start of
        // today passes both bounds, so earlier days cannot be picked.
        assertTrue(date.datePicker.minDate <= today.timeInMillis && date.datePicker.minDate > today.timeInMillis - 86400000L)
        pickDate(2)
        tap(three, R.id.clickPickSlot)
        // The slot list is another dialog, found by its rvSlotList list.
        tapRow(awaitDialog("the slot list") { it.findViewById<android.view.View>(R.id.rvSlotList) != null }.window!!.decorView, "9AM - 11AM")
        assertEquals("9AM - 11AM", three.findViewById<EditText>(R.id.editVisitSlot).text.toString())

        tap(three, R.id.clickEmpList)
        // The assignee comes from AssigntCompEmpListActivity, picked by the row text of name and
        // ERP id.
        pick(three, com.tallalia.Views.Activities.Complaint.Add.AssigntCompEmpListActivity::class.java, "Karan Singh - 5104")
        tap(three, R.id.clickSubmit)
        // Success shows a dialog whose txtMsg begins with the complaint number; after its OK
        // button, step three's result code must be 121.
        val done = awaitDialog("the request created") { it.findViewById<TextView>(R.id.txtMsg)?.text?.startsWith("Your complaint No.") == true }
        done.findViewById<android.view.View>(R.id.btnSubmitOk).performClick()
        assertEquals(121, shadowOf(three).resultCode)
    }
}
