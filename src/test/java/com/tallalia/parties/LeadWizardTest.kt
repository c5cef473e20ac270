/*
 * Walks the add-lead screens in order, launching each from the intent the previous tap started.
 * Step one checks the mobile, and step two is passed without input. Step three then collects the
 * business details; for a channel group, a detail screen with planner rows does this instead. Step
 * four takes the person and saves. The stepOne and stepThree helpers share that path so tests can
 * begin partway. Pincode lookups and pickers load asynchronously and are awaited before asserting,
 * saved leads are read back by mobile, and the database is reset after every test.
 */
package com.tallalia.parties

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.SyncClass.AreaPlannerData
import com.tallalia.Views.Activities.AddChannelLead.AddChannelDetailActivity
import com.tallalia.Views.Activities.AddLead.GetAllLocationAreaActivity
import com.tallalia.Views.Activities.AddLead.AddLeadStepFourActivity
import com.tallalia.Views.Activities.AddLead.AddLeadStepOneActivity
import com.tallalia.Views.Activities.AddLead.AddLeadStepThreeActivity
import com.tallalia.Views.Activities.AddLead.AddLeadStepTwoActivity
import com.tallalia.Views.Activities.AddLead.PickBusinessGroupActivity
import com.tallalia.Views.Activities.AddLead.PickDeliveryRouteActivity
import com.tallalia.Views.Activities.AddLead.PickEmployeeActivity
import com.tallalia.Views.Activities.AddLead.PickPlantActivity
import com.tallalia.Views.Activities.LeadPlugin.LeadPluginActivity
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
import org.robolectric.Shadows.shadowOf

/** The add-lead wizard, opened from the drawer's Lead Plugin: business group, mobile, GPS pin, business details (a channel group's through its sale route's planner), person. */
@RunWith(RobolectricTestRunner::class)
class LeadWizardTest {

    @After
    fun tearDown() = resetDatabase()

    /** Logged in as Rahul, through Lead Plugin > Add Lead and the business group picker ([group]) to step one. */
    private fun stepOne(group: String = "Home Customer"): AddLeadStepOneActivity {
        val main = logInEmployee("9000000002", "Rahul@2024")
        tap(main, R.id.navLeadPlugin)
        val plugin = launch<LeadPluginActivity>(startedOf(main, LeadPluginActivity::class.java))
        tap(plugin, R.id.clickAddLead)
        pick(plugin, PickBusinessGroupActivity::class.java, group)
        return launch(startedOf(plugin, AddLeadStepOneActivity::class.java))
    }

    /**
     * Step two is passed straight through with nothing entered.
     */
    private fun stepThree(mobile: String): AddLeadStepThreeActivity {
        val one = stepOne()
        type(one, R.id.editMobileNumber, mobile)
        tap(one, R.id.goToOtp)
        val two = launch<AddLeadStepTwoActivity>(startedOf(one, AddLeadStepTwoActivity::class.java))
        tap(two, R.id.goToStepThree)
        return launch(startedOf(two, AddLeadStepThreeActivity::class.java))
    }

    /**
     * The pincode is looked up only when clickToSearch is tapped, and the result arrives
     * asynchronously.
     */
    private fun searchPincode(three: Activity, pincode: String) {
        type(three, R.id.edtPinCode, pincode)
        tap(three, R.id.clickToSearch)
    }

    @Test
    fun addsALeadThatIsThenFoundByItsMobile() {
        val three = stepThree("9123400001")
        // The group chosen before step one shows in step three.
        assertEquals("Home Customer", three.findViewById<EditText>(R.id.edtBusinessNameNew).text.toString())
        type(three, R.id.edtBusinessName, "Kaveri Cooling Centre")
        tap(three, R.id.clickSelectHoBo)
        pick(three, PickPlantActivity::class.java, "Pune Plant")
        tap(three, R.id.clickSelectDeliveryRoute)
        pick(three, PickDeliveryRouteActivity::class.java, "Pune East Route")
        tap(three, R.id.clickSelectEmp)
        pick(three, PickEmployeeActivity::class.java, "Priya Nair")
        searchPincode(three, "411045")
        // City and state fill in from the looked-up pincode.
        waitUntil(what = "the pincode's city") { three.findViewById<EditText>(R.id.txtCity).text.toString() == "Pune" }
        assertEquals("Maharashtra", three.findViewById<EditText>(R.id.txtState).text.toString())
        type(three, R.id.edtAddressLineOne, "Shop 2, Baner Road")
        tap(three, R.id.goToNextStep)

        val four = launch<AddLeadStepFourActivity>(startedOf(three, AddLeadStepFourActivity::class.java))
        // Step four shows the step-one mobile with a +91- prefix.
        assertEquals("+91-9123400001", four.findViewById<EditText>(R.id.txtNumber).text.toString())
        tap(four, R.id.goToNextStep)
        awaitToast("Please Enter Person Name")
        type(four, R.id.edtPersonName, "Meera Joshi")
        tap(four, R.id.clickGenderWoman)
        tap(four, R.id.goToNextStep)
        // The dialog is matched by having an OK button. Clicking it leaves result code 111 on step
        // four.
        awaitDialog("the success dialog") { it.findViewById<android.view.View>(R.id.btnOkCancel) != null }.findViewById<android.view.View>(R.id.btnOkCancel).performClick()
        assertEquals(111, shadowOf(four).resultCode)

        // single() also fails if more than one lead has this mobile.
        val saved = partiesWithMobile(four, "9123400001").single()
        assertEquals("Kaveri Cooling Centre", saved["partyAcName"].asString)
        assertEquals("Home Customer", saved["partyGroupName"].asString)
        assertEquals("Meera Joshi", saved["personName"].asString)
        // Tapping clickGenderWoman is saved as "Female".
        assertEquals("Female", saved["gender"].asString)
        assertEquals("Pune East Route", saved["deliveryRouteName"].asString)
        assertEquals("Priya Nair", saved["assignToEmployeeName"].asString)
        assertEquals("411045", saved["partyPinCode"].asString)
        assertEquals("Pune", saved["partyCity"].asString)
    }

    @Test
    fun aChannelGroupsLeadIsSavedWithItsPlannerAreasGroupAndBranch() {
        val one = stepOne("Dealer")
        // A channel group such as Dealer gives step one the sale-route title. Step two then leads
        // to the detail screen instead of step three.
        assertEquals("Add Account (Sale Route)", one.findViewById<TextView>(R.id.txtPageTitle).text.toString())
        type(one, R.id.editMobileNumber, "9123400003")
        tap(one, R.id.goToOtp)
        val two = launch<AddLeadStepTwoActivity>(startedOf(one, AddLeadStepTwoActivity::class.java))
        tap(two, R.id.goToStepThree)
        val detail = launch<AddChannelDetailActivity>(startedOf(two, AddChannelDetailActivity::class.java))
        val rows = detail.findViewById<RecyclerView>(R.id.rvLocationArea)
        // The locality, society and house-number rows load before any input.
        waitUntil(what = "the planner rows") { (rows.adapter?.itemCount ?: 0) == 3 } // locality, society, house no.
        type(detail, R.id.edtBusinessName, "Ganesh Cool Point")
        tap(detail, R.id.clickSelectBusinessGroup)
        pick(detail, PickBusinessGroupActivity::class.java, "Retailer")
        assertEquals("Retailer", detail.findViewById<EditText>(R.id.edtBusinessNameNew).text.toString())
        tap(detail, R.id.clickSelectHoBo)
        pick(detail, PickPlantActivity::class.java, "Pune Plant")
        tap(detail, R.id.clickSelectDeliveryRoute)
        val routes = startedOf(detail, PickDeliveryRouteActivity::class.java)
        // The route picker's intent is taken rather than auto-launched, so its extras can be
        // checked and its result fed back by hand below.
        assertEquals("301", routes.getStringExtra("PartyAcTBSr")) // the picked HO/BO
        // It is launched as a plain Activity, since only its views are used.
        val route = launch<Activity>(routes)
        val list = route.findViewById<RecyclerView>(R.id.rvBusinessGroup)
        waitUntil(what = "the routes") { list.adapter != null }
        // a search no route matches shows the empty view; a corrected one shows the list again
        route.findViewById<EditText>(R.id.edtSearchText).setText("Pune Eats")
        waitUntil(what = "the empty view") { route.findViewById<View>(R.id.txtEmptyView).visibility == View.VISIBLE }
        route.findViewById<EditText>(R.id.edtSearchText).setText("Pune East")
        // After a matching text, the list is visible again and the empty view is GONE, not merely
        // covered.
        waitUntil(what = "the found route") { list.visibility == View.VISIBLE && route.findViewById<View>(R.id.txtEmptyView).visibility == View.GONE }
        tapRow(route, "Pune East Route")
        // The route result is handed back by hand, which fills in the route on the detail screen.
        shadowOf(detail).receiveResult(routes, shadowOf(route).resultCode, shadowOf(route).resultIntent)
        tap(detail, R.id.clickSelectEmp)
        pick(detail, PickEmployeeActivity::class.java, "Priya Nair")

        // the pincode fills the locality under it; the society is picked under the locality, the house number typed
        type(detail, R.id.edtPinCode, "411045")
        tap(detail, R.id.clickToSearch)
        waitUntil(what = "the pincode's city and locality") {
            // Both the city view and the shared AreaPlannerData item 0, the locality row, must be
            // filled before the rows are used.
            detail.findViewById<TextView>(R.id.txtCity).text.toString() == "Pune" && AreaPlannerData.getArrayItem(0).textValue == "Baner"
        }
        // Gives the RecyclerView a size so row view holders exist. Without it
        // findViewHolderForAdapterPosition returns null and !! throws.
        fun row(index: Int): EditText {
            rows.measure(0, 0)
            rows.layout(0, 0, 1080, 4000)
            return rows.findViewHolderForAdapterPosition(index)!!.itemView.findViewById(R.id.edtLableValue)
        }
        tap(detail, R.id.goToNextStep)
        // Next is refused while the society and house-number rows are empty, even with the
        // locality filled.
        awaitToast("Please Filled all fields")
        row(1).performClick()
        pick(detail, GetAllLocationAreaActivity::class.java, "Lake View Society")
        row(2).setText("Shop 4")
        tap(detail, R.id.goToNextStep)

        val four = launch<AddLeadStepFourActivity>(startedOf(detail, AddLeadStepFourActivity::class.java))
        type(four, R.id.edtPersonName, "Ganesh Patil")
        tap(four, R.id.clickGenderMan)
        tap(four, R.id.goToNextStep)
        awaitDialog("the success dialog") { it.findViewById<android.view.View>(R.id.btnOkCancel) != null }.findViewById<android.view.View>(R.id.btnOkCancel).performClick()
        val saved = partiesWithMobile(four, "9123400003").single()
        assertEquals("Ganesh Cool Point", saved["partyAcName"].asString)
        assertEquals("Retailer", saved["partyGroupName"].asString)
        assertEquals("Pune East Route", saved["deliveryRouteName"].asString)
        assertEquals("Priya Nair", saved["assignToEmployeeName"].asString)
        // The saved objPincodeAddress keeps the planner order: locality, then society, then house
        // number.
        assertEquals(listOf("Baner", "Lake View Society", "Shop 4"), saved["objPincodeAddress"].asJsonArray.map { it.asJsonObject["areaName"].asString })
    }

    @Test
    fun aMobileAlreadyRegisteredOrTooShortGoesNoFurther() {
        val one = stepOne()
        // A five-digit number is rejected before any lookup.
        type(one, R.id.editMobileNumber, "91000")
        tap(one, R.id.goToOtp)
        awaitToast("Invalid Mobile Number")
        // Drains every intent started so far, so the assertNull below sees only what the next tap
        // starts.
        while (shadowOf(one).nextStartedActivity != null) Unit
        type(one, R.id.editMobileNumber, "9100000001")
        tap(one, R.id.goToOtp)
        // A mobile already on an account is refused with a toast naming the party that holds it.
        awaitToast("This mobile number is already registered with Sai Electricals")
        // Null means the refused tap started no screen.
        assertNull(shadowOf(one).nextStartedActivity)
    }

    @Test
    fun stepThreeChecksItsFieldsAndThePincodeChain() {
        val three = stepThree("9123400002")
        // The checks run in order: business name, then branch, then pincode.
        tap(three, R.id.goToNextStep)
        awaitToast("Please Enter Business Name")
        type(three, R.id.edtBusinessName, "Kaveri Cooling Centre")
        tap(three, R.id.goToNextStep)
        awaitToast("Please Select Branch")
        tap(three, R.id.clickSelectDeliveryRoute)
        // The route picker needs a branch first, and refuses with this toast.
        awaitToast("Please Select Branch First")
        tap(three, R.id.clickSelectHoBo)
        pick(three, PickPlantActivity::class.java, "Mumbai Branch")
        tap(three, R.id.clickSelectDeliveryRoute)
        pick(three, PickDeliveryRouteActivity::class.java, "Pune East Route") // Rahul serves no Mumbai route
        tap(three, R.id.goToNextStep)
        awaitToast("Please Enter Pincode")
        // Drains the intents started so far, so the final assertNull checks only new starts.
        while (shadowOf(three).nextStartedActivity != null) Unit
        // a known pincode fills country, state and city; an unknown one clears them and step four stays shut
        searchPincode(three, "400093")
        waitUntil(what = "the pincode's city") { three.findViewById<EditText>(R.id.txtCity).text.toString() == "Mumbai" }
        assertEquals("India", three.findViewById<EditText>(R.id.txtCountry).text.toString())
        // An unknown pincode clears the filled city and is reported in a toast.
        searchPincode(three, "999999")
        awaitToast("Pincode 999999 is not in the planner")
        assertTrue(three.findViewById<EditText>(R.id.txtCity).text.isEmpty())
        tap(three, R.id.goToNextStep)
        // With the city cleared, Next rejects the pincode, and the assertNull confirms nothing was
        // started.
        awaitToast("Please Enter Correct Pincode Number")
        assertNull(shadowOf(three).nextStartedActivity)
    }
}
