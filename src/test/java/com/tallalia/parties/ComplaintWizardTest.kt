/*
 * Drives the complaint-adding screens under Robolectric, one activity at a time. Each test logs in
 * and taps through to step one. For each screen a tap opens, the test takes the started intent
 * with startedOf and launches it by hand with launch. Results are fed back through receiveResult
 * where a later screen depends on them. Pickers are handled by pick, and asynchronous loads are
 * awaited with waitUntil, awaitToast and awaitDialog before asserting. The new-customer test ends
 * by reading the saved data back from partiesWithMobile and from Distribution endpoints queried
 * with the stored auth token.
 */
package com.tallalia.parties

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.tallalia.R
import com.tallalia.Views.Activities.Complaint.Add.AddAccountForAreaPlanerComplaintActivity
import com.tallalia.Views.Activities.Complaint.Add.AssigntCompEmpListActivity
import com.tallalia.Views.Activities.AddLead.GetAllLocationAreaActivity
import com.tallalia.Views.Activities.AddLead.PickBusinessGroupActivity
import com.tallalia.Views.Activities.AddLead.PickSalePincode
import com.tallalia.Views.Activities.Complaint.Add.StepOneAddComplaintActivity
import com.tallalia.Views.Activities.Complaint.Add.StepThreeAddComplaintActivity
import com.tallalia.Views.Activities.Complaint.Add.StepTwoAddComplaintActivity
import com.tallalia.Views.Activities.Complaint.ComplaintsMainActivity
import com.tallalia.Views.Activities.Complaint.SearchProductWithoutPartSrActivity
import com.tallalia.Views.Activities.manageAddress.AddAddressStepOneActivity
import com.tallalia.Views.Activities.manageAddress.SelectAddressActivity
import com.quamenix.rewards.Views.Activities.AddAddress.AddAddressPlannerActivity
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.ApiClient.ApiResponseModels.YourProductListResponse
import com.tallalia.callStandIn
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The new-complaint wizard from the complaints hub: the customer by mobile, a new customer, the address, the product. */
@RunWith(RobolectricTestRunner::class)
class ComplaintWizardTest {

    /**
     * resetDatabase runs after each test, so customers, addresses and products saved by one test
     * are not seen by the next; the single() lookups below depend on that.
     */
    @After
    fun tearDown() = resetDatabase()

    /** Logged in as Rahul, Home > Complaints > Add Complaint. */
    private fun stepOne(): StepOneAddComplaintActivity {
        // Login returns the home activity. Each later screen is reached by tapping, taking the
        // intent that tap started with startedOf, and launching it, because Robolectric only
        // records a started intent and does not create the activity.
        val main = logInEmployee("9000000002", "Rahul@2024")
        tap(main, R.id.clickComplaints)
        val hub = launch<ComplaintsMainActivity>(startedOf(main, ComplaintsMainActivity::class.java))
        tap(hub, R.id.btnAddComplaint)
        return launch(startedOf(hub, StepOneAddComplaintActivity::class.java))
    }

    /**
     * Clicks the end icon of the TextInputLayout, found as the first CheckableImageButton inside
     * it that has a click listener. first throws if there is no such button, so a layout without a
     * clickable icon fails here instead of doing nothing.
     */
    private fun tapEndIcon(screen: Activity, layoutId: Int) =
        viewsOf(screen.findViewById<TextInputLayout>(layoutId), CheckableImageButton::class.java).first { it.hasOnClickListeners() }.performClick()

    /** The value field of planner row [index] (laid out). */
    private fun plannerRow(screen: Activity, index: Int): EditText {
        val list = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvLocationArea)
        // measure and layout give the RecyclerView a 1080 by 4000 pixel size so it binds view
        // holders. Without them findViewHolderForAdapterPosition returns null and the !! below
        // throws.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById(R.id.edtLableValue)
    }

    @Test
    fun aKnownCustomerPicksAnAddressThenARegisteredProduct() {
        val one = stepOne()
        type(one, R.id.editMobileNumber, "9100000001")
        tap(one, R.id.goToOtp)
        // For a known customer, step one goes on to address selection, where the "Shop" row is
        // picked before step two is launched.
        pick(one, SelectAddressActivity::class.java, "Shop")
        val two = launch<StepTwoAddComplaintActivity>(startedOf(one, StepTwoAddComplaintActivity::class.java))
        // The adapter appears only once the customer's registered products have loaded.
        waitUntil(what = "the registered products") { two.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvProducts).adapter != null }
        tap(two, R.id.clickProceed)
        // Proceed with no product row selected is refused with this toast.
        awaitToast("Please Select Product")
        tapRow(two, "AquaPure RO 7L")
        tap(two, R.id.clickProceed)
        // Step three is not launched; only the intent's extras are checked: the mobile from step
        // one, and the picked product with its serial number and the addressSr it carries.
        val three = startedOf(two, StepThreeAddComplaintActivity::class.java)
        assertEquals("9100000001", three.getStringExtra("mobile"))
        // The cast throws ClassCastException if the extra is not a registered-product row.
        val product = three.getSerializableExtra("mModel") as YourProductListResponse.Response.ObjLst
        assertEquals("AP7-240001", product.itemSerialNo)
        assertEquals("901", product.addressSr)
    }

    /** A registered product whose record has no address shows the address as "- - ". */
    @Test
    fun aProductWithoutAnAddressShowsNone() {
        // Gson builds the product row straight from JSON with objAddress null, so step three is
        // launched directly with it instead of through the wizard.
        val product = Gson().fromJson("""{"itemName":"AquaPure RO 7L","objAddress":null}""", YourProductListResponse.Response.ObjLst::class.java)
        val three = launch<StepThreeAddComplaintActivity>(Intent(RuntimeEnvironment.getApplication(), StepThreeAddComplaintActivity::class.java)
            .putExtra("mModel", product).putExtra("mobile", "9100000001"))
        assertEquals("- - ", three.findViewById<EditText>(R.id.editAddress).text.toString())
    }

    @Test
    fun aNewCustomerIsCreatedWithTheAreasOfItsPincode() {
        val one = stepOne()
        // A five-digit number is rejected with a toast. The full number typed next has no account,
        // so the flow goes to the business group picker.
        type(one, R.id.editMobileNumber, "12345")
        tap(one, R.id.goToOtp)
        awaitToast("Invalid Mobile Number")
        type(one, R.id.editMobileNumber, "9123400011")
        tap(one, R.id.goToOtp)
        pick(one, PickBusinessGroupActivity::class.java, "Home Customer")
        // The form opens with the picked group already filled in.
        val form = launch<AddAccountForAreaPlanerComplaintActivity>(startedOf(one, AddAccountForAreaPlanerComplaintActivity::class.java))
        assertEquals("Home Customer", form.findViewById<EditText>(R.id.editAccountGroup).text.toString())
        // Submit checks its fields in order. This attempt fails on the missing assignee, and the
        // later attempts fail on the pincode, the business name and then the purchase date, each
        // with its own message.
        tap(form, R.id.btnSubmit)
        awaitToast("Please select Assignee name")
        tap(form, R.id.clickEmpList)
        pick(form, AssigntCompEmpListActivity::class.java, "Karan Singh - 5104")
        tap(form, R.id.btnSubmit)
        // Once an assignee is set, a missing pincode is reported in an alert dialog rather than a
        // toast. The dialog is dismissed so later taps reach the form.
        waitUntil(what = "the pincode alert") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        // the pincode fills the country planner and the locality under it; the society is picked under the locality
        tap(form, R.id.btnViewNextA) // the pincodes of Rahul's sale route
        pick(form, PickSalePincode::class.java, "411045")
        // The picked pincode lands in editPincode, but it is looked up only when the end icon
        // below is tapped.
        assertEquals("411045", form.findViewById<EditText>(R.id.editPincode).text.toString())
        tapEndIcon(form, R.id.edtpincodeinputlay)
        // The lookup fills the shared AreaPlannerData, whose item 0 is the locality. The wait
        // checks that static data rather than a view.
        waitUntil(what = "the locality of 411045") { com.tallalia.SyncClass.AreaPlannerData.getArrayItem(0).textValue == "Baner" }
        plannerRow(form, 1).performClick() // the society (the locality row is hidden)
        pick(form, GetAllLocationAreaActivity::class.java, "Lake View Society")
        // Row 2 is the house-number field, which is typed rather than picked.
        plannerRow(form, 2).setText("Flat 7B")
        type(form, R.id.editMobileNumberInv, "9100000001") // the dealer who referred the customer
        // The end icon looks up the referring number, and the dealer's name then fills in
        // asynchronously.
        tapEndIcon(form, R.id.edtmobileinputlay)
        waitUntil(what = "the dealer") { form.findViewById<EditText>(R.id.txtDealerName).text.toString() == "Sai Electricals" }
        type(form, R.id.editContactName, "Anil Kapoor")
        tap(form, R.id.btnSubmit)
        awaitToast("Please Enter Business Name")
        type(form, R.id.editBussinessName, "Anil Kapoor")
        // the customer's product, registered once the customer is saved
        form.findViewById<EditText>(R.id.editProductNameNew).performClick()
        val search = startedOf(form, SearchProductWithoutPartSrActivity::class.java)
        val items = launch<SearchProductWithoutPartSrActivity>(search)
        type(items, R.id.edtSearchItem, "split")
        tapRow(items, "CoolBreeze Split AC 1.5T")
        // Robolectric does not pass a finished activity's result to its caller, so the search
        // screen's result code and intent are handed to the form explicitly. Only then does the
        // product's category fill in.
        shadowOf(form).receiveResult(search, shadowOf(items).resultCode, shadowOf(items).resultIntent)
        assertEquals("Air Conditioners", form.findViewById<EditText>(R.id.editProductCategoryNew).text.toString())
        tap(form, R.id.btnSubmit)
        awaitToast("Please select purchase date.")
        tap(form, R.id.clickSelectPurchaseDate)
        // pickDate(-10) picks the date ten days before today, which the saved purchase date is
        // checked against below.
        pickDate(-10)
        tap(form, R.id.btnSubmit)
        // Success is a custom dialog found by its message text. Tapping its button leaves result
        // code 111 on the form, for the caller to receive.
        awaitDialog("the added dialog") { it.findViewById<TextView>(R.id.txtDialogMsg)?.text == "Account has been successfully added." }
            .findViewById<android.view.View>(R.id.btnOkCancel).performClick()
        assertEquals(111, shadowOf(form).resultCode)

        // single() fails if the mobile matches no party or more than one, so both a duplicate save
        // and a missing one are caught.
        val saved = partiesWithMobile(form, "9123400011").single()
        assertEquals("Home Customer", saved["partyGroupName"].asString)
        assertEquals("Karan Singh", saved["assignToEmployeeName"].asString)
        // The saved party's addresses are requested from Distribution/getAddressList with the
        // stored auth token, keyed by the party's partySr.
        val addresses = callStandIn("Distribution/getAddressList", AsSqlLite(form).getAuthToken(), """{"userID":"${saved["partySr"].asString}"}""")
        val address = addresses["response"].asJsonObject["objLst"].asJsonArray.single().asJsonObject
        assertTrue(address["addressStr"].asString, address["addressStr"].asString.contains("Lake View Society"))
        // The address text ends with "- " followed by the pincode.
        assertTrue(address["addressStr"].asString.endsWith("- 411045"))
        val products = callStandIn("Distribution/registeredItemList", AsSqlLite(form).getAuthToken(), """{"partyAcTBSr":"${saved["partySr"].asString}"}""")
        val product = products["response"].asJsonObject["objLst"].asJsonArray.single().asJsonObject
        assertEquals("CoolBreeze Split AC 1.5T", product["itemName"].asString)
        // The expected date is now minus 10 days of 86,400,000 ms each, formatted with the English
        // dd-MMM-yyyy pattern that purDate uses.
        assertEquals(java.text.SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.ENGLISH).format(java.util.Date(System.currentTimeMillis() - 10 * 86400000L)), product["purDate"].asString)
        // Matching addressSr values tie the registered product to the address saved with the
        // customer.
        assertEquals(address["addressSr"].asString, product["addressSr"].asString)
    }

    @Test
    fun anAddressAddedWithThePincodePlannerIsOfferedNextTime() {
        val one = stepOne()
        type(one, R.id.editMobileNumber, "9100000002") // Metro Cool Traders, no address yet
        tap(one, R.id.goToOtp)
        // A customer with no address goes straight to the address list, which then offers only the
        // Add Address button.
        val select = launch<SelectAddressActivity>(startedOf(one, SelectAddressActivity::class.java))
        waitUntil(what = "no address") { select.findViewById<TextView>(R.id.btnAddAddress).text == "Add Address" }
        tap(select, R.id.btnAddAddress)
        val addIntent = startedOf(select, AddAddressStepOneActivity::class.java)
        val pin = launch<AddAddressStepOneActivity>(addIntent)
        // Address step one goes on to the planner screen. Both intents are kept so each result can
        // be fed back in turn.
        tap(pin, R.id.goToStepThree)
        val plannerIntent = startedOf(pin, AddAddressPlannerActivity::class.java)
        val planner = launch<AddAddressPlannerActivity>(plannerIntent)
        waitUntil(what = "the planner rows") { planner.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvLocationArea).adapter != null }
        tap(planner, R.id.goToNextStep)
        // Next is refused while there is no pincode. The pincode must be looked up with the end
        // icon before the contact fields are checked.
        awaitToast("Please Enter Pincode")
        type(planner, R.id.edtPinCode, "400093")
        tapEndIcon(planner, R.id.edtpincodeinputlay)
        waitUntil(what = "the pincode's places") { planner.findViewById<TextView>(R.id.txtCountry).text == "400093" }
        tap(planner, R.id.goToNextStep)
        awaitToast("Please Enter Contact Name")
        type(planner, R.id.editContactPerson, "Farah Khan")
        type(planner, R.id.edtMobileNumber, "9100000022")
        // btnWork sets the address type to "Work", the label the new row is found by later.
        tap(planner, R.id.btnWork)
        tap(planner, R.id.goToNextStep)
        awaitToast("Address added successfully")
        // After the success toast, the planner has set result code 111.
        assertEquals(111, shadowOf(planner).resultCode)

        // the planner's 111 closes step one, and the list reloads with the new address
        shadowOf(pin).receiveResult(plannerIntent, 111, null)
        assertEquals(111, shadowOf(pin).resultCode)
        // The list is given its result only after step one has set its own 111. Tapping the
        // reloaded Work row then returns that address as mModel.
        shadowOf(select).receiveResult(addIntent, 111, null)
        tapRow(select, "Work")
        val address = shadowOf(select).resultIntent.getSerializableExtra("mModel") as com.tallalia.ApiClient.ApiResponseModels.GetAdreessListResponse.Response.ObjLst
        // The contact line joins the name, two spaces, "+", the country code, "-" and the mobile.
        assertEquals("Farah Khan  +91-9100000022", "${address.contactName}  +${address.contactCountryCode}-${address.contactMobile}")
        assertTrue(address.addressStr, address.addressStr.contains("Mumbai") && address.addressStr.endsWith("- 400093"))
    }
}
