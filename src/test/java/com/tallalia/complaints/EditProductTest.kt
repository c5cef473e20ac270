/*
 * Robolectric tests of the screen that edits a complaint's product. Each test calls openEdit,
 * which files a new complaint through newComplaint, keeps its id in the shared field and reaches
 * EditProductActivity through the details screen's option menu. The product is then set by a
 * barcode scan, by a name search, or left as stored. pickPurchaseDate and takeInvoicePhoto must
 * both run before submit succeeds, since a submit without them is refused. Results are checked on
 * the screen, in the toast and result code, and on the complaint read back with complaint(edit,
 * id).
 */
package com.tallalia.complaints

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.tallalia.R
import com.zalleto.accounts.utils.Prefences
import java.io.File
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Views.Activities.Complaint.EditProductActivity
import com.tallalia.Views.Activities.Complaint.SearchProductActivity
import com.tallalia.Views.Activities.FullScannerActivity
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** Editing a complaint's registered product: a scanned serial, or an item searched by name; then date, invoice photo, save. */
@RunWith(RobolectricTestRunner::class)
class EditProductTest {

    /**
     * Runs resetDatabase after every test, so each test starts from the same data.
     */
    @After
    fun tearDown() = resetDatabase()

    /**
     * Set inside openEdit's lambda, so openEdit must run first. It names the invoice file and lets
     * each test read the saved complaint back.
     */
    private var id = ""

    /** The edit screen opened from the menu of a new complaint on the customer's second purifier. */
    private fun openEdit(): EditProductActivity {
        // The lambda stores the new complaint's id in the field and also returns it to
        // openComplaint.
        val details = openComplaint("9000000002", "Rahul@2024", R.id.lytTodayComplaints) {
            // The raw JSON gives serial AP7-240002 and purchase date 10-Jan-2024, which the edit
            // screen must show prefilled. It also gives partyAcTBSr 7101, which the search screen
            // later receives.
            id = newComplaint(it, "5102", product = """"itemTBSr":"11","itemName":"AquaPure RO 7L","itemGroupName":"Water Purifiers",
                "itemSerialNo":"AP7-240002","purDate":"10-Jan-2024","partyAcTBSr":"7101"""")
            id
        }
        // The edit entry is fired through the popup's click listener, because Robolectric draws no
        // real popup to tap.
        details.findViewById<View>(R.id.imgOptionMenuBtn).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.edit_bill))
        // startedForResult takes the intent the details screen started for EditProductActivity,
        // and launch runs the edit screen from it.
        val edit = launch<EditProductActivity>(startedForResult(details, EditProductActivity::class.java).intent)
        assertEquals("AP7-240002", edit.findViewById<EditText>(R.id.editSerialNo).text.toString())
        assertEquals("10-Jan-2024", edit.findViewById<TextView>(R.id.editPurchaseDate).text.toString())
        return edit
    }

    /** Purchase date from the picker, which offers no day after today. */
    private fun pickPurchaseDate(edit: EditProductActivity) {
        edit.findViewById<View>(R.id.clickSelectPurchaseDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Requires the picker's maxDate to be no later than now, so no future day can be chosen.
        assertTrue(picker.datePicker.maxDate <= System.currentTimeMillis())
        // DatePicker months count from zero, so (2024, 1, 1) is 1 February 2024, which the field
        // shows as 01-Feb-2024.
        picker.updateDate(2024, 1, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil(what = "the picked day") { edit.findViewById<TextView>(R.id.editPurchaseDate).text.toString() == "01-Feb-2024" }
    }

    /**
     * The invoice photo: the camera screen can't run here (no camera, and the host's external-files folder lies outside the
     * file provider's root), so the photo goes straight to the upload service the camera branch starts; its URL comes back.
     */
    private fun takeInvoicePhoto(edit: EditProductActivity) {
        val app = edit.application
        val photo = File(app.cacheDir, "invoice-$id.jpg")
        // A blank 16×16 bitmap, saved as a JPEG at quality 90, gives a small real file to upload.
        photo.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val upload = Intent(app, AzureFileUploadReturnUrl::class.java).putExtra("filepath", photo.path)
            .putExtra("partySr", Prefences.getPartySr(edit)).putExtra("parentID", Prefences.getParentId(edit))
        // startCommand(0, 1) hands the intent to the service with flags 0 and start id 1.
        val service = Robolectric.buildService(AzureFileUploadReturnUrl::class.java, upload).create().startCommand(0, 1).get()
        // The service stopping itself marks the upload as finished.
        waitUntil(what = "the upload") { shadowOf(service).isStoppedBySelf }
        // Submit needs mImgUrl, so the test waits until the edit screen holds a URL ending in this
        // file's name.
        waitUntil(what = "the invoice URL") { edit.mImgUrl.endsWith("/invoice-$id.jpg") }
    }

    @Test
    fun aScannedSerialNumberPicksTheProductWhichIsRegisteredAgain() {
        val edit = openEdit()
        // With camera permission granted, the scan click starts the scanner instead of asking for
        // permission.
        shadowOf(edit.application).grantPermissions(Manifest.permission.CAMERA)
        edit.findViewById<View>(R.id.clickToScan).performClick()
        val scan = startedForResult(edit, FullScannerActivity::class.java)
        val scanner = Robolectric.buildActivity(FullScannerActivity::class.java, scan.intent).setup().get()
        // Feeds the scanner a CODE_128 result as if it had read the barcode, then hands its result
        // code and intent back to the edit screen.
        scanner.handleResult(Result("CW10-250099", null, null, BarcodeFormat.CODE_128))
        shadowOf(edit).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        // The scanned serial CW10-250099 must resolve to the CoolBreeze Window AC 1T in the Air
        // Conditioners category.
        waitUntil(what = "the scanned product") { edit.findViewById<TextView>(R.id.editProductName).text.toString() == "CoolBreeze Window AC 1T" }
        assertEquals("Air Conditioners", edit.findViewById<TextView>(R.id.editProductCategory).text.toString())
        pickPurchaseDate(edit)
        takeInvoicePhoto(edit)

        edit.findViewById<View>(R.id.clickSubmit).performClick()
        waitUntil(what = "the saved product") { edit.isFinishing }
        assertEquals("Product Update Successfully", ShadowToast.getTextOfLatestToast())
        // The screen finishes with result code 100 after a successful save.
        assertEquals(100, shadowOf(edit).resultCode)
        val saved = complaint(edit, id)
        assertEquals("CoolBreeze Window AC 1T", saved["obj"].asJsonObject["itemName"].asString)
        assertEquals("CW10-250099", saved["obj"].asJsonObject["serialNo"].asString)
        // The picked day 01-Feb-2024 is stored with a midnight time.
        assertEquals("01-Feb-2024 00:00:00", saved["purchaseDate"].asString)
    }

    @Test
    fun withoutASerialTheItemIsSearchedByNameAndAnUnknownSerialIsRefused() {
        val edit = openEdit()
        edit.findViewById<EditText>(R.id.editSerialNo).setText("XX-000")
        edit.findViewById<View>(R.id.clickCheckOnline).performClick()
        // Checking XX-000 online must be refused with a toast that names the serial.
        waitUntil(what = "the refusal") { ShadowToast.getTextOfLatestToast() == "No product found with serial no. XX-000" }

        edit.findViewById<View>(R.id.clickWithoutSerialNo).performClick()
        edit.findViewById<View>(R.id.clickToPickItem).performClick()
        val pick = startedForResult(edit, SearchProductActivity::class.java)
        // The search screen receives the party of the complaint's product, 7101.
        assertEquals("7101", pick.intent.getStringExtra("partyAcTBSr"))
        val search = launch<SearchProductActivity>(pick.intent)
        search.findViewById<EditText>(R.id.edtSearchItem).setText("coolbreeze split")
        val found = search.findViewById<RecyclerView>(R.id.rvSearchList)
        // The lowercase query "coolbreeze split" must match exactly one item.
        waitUntil(what = "the items found") { found.adapter?.itemCount == 1 }
        // Measuring and laying out at 1080 by 2000 creates the row view holders that
        // findViewHolderForAdapterPosition needs.
        found.measure(0, 0); found.layout(0, 0, 1080, 2000)
        found.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.lytClickCity).performClick()
        shadowOf(edit).receiveResult(pick.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals("CoolBreeze Split AC 1.5T", edit.findViewById<TextView>(R.id.editProductName).text.toString())
        edit.findViewById<View>(R.id.clickSubmit).performClick()
        // A picked item alone isn't enough: the first submit, before any date or photo, is refused
        // with the invoice toast.
        assertEquals("Please Upload Invoice Image", ShadowToast.getTextOfLatestToast())
        pickPurchaseDate(edit)
        takeInvoicePhoto(edit)
        edit.findViewById<View>(R.id.clickSubmit).performClick()
        waitUntil(what = "the saved product") { edit.isFinishing }
        val saved = complaint(edit, id)["obj"].asJsonObject
        assertEquals("CoolBreeze Split AC 1.5T", saved["itemName"].asString)
        // An item picked by name is stored with an empty serial.
        assertEquals("", saved["serialNo"].asString)
    }

    @Test
    fun changingOnlyTheDateKeepsTheStoredSerial() {
        val edit = openEdit()
        pickPurchaseDate(edit)
        takeInvoicePhoto(edit)
        edit.findViewById<View>(R.id.clickSubmit).performClick()
        waitUntil(what = "the saved product") { edit.isFinishing }
        assertEquals("AP7-240002", complaint(edit, id)["obj"].asJsonObject["serialNo"].asString)
    }
}
