/*
 * Drives the deal screens under Robolectric through three tests. The first fills the add-deal form
 * with a country found by search, a lead source and a stage, then finds the new deal in the
 * open-deal list and reads its stored fields back from the server. The second narrows the
 * open-deal list by search text, by the filter screen's picks and by month. The third binds two
 * rows into one recycled holder. A screen started for a result is launched from its recorded
 * intent, and its result is handed back with receiveResult.
 */
package com.tallalia.crm

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tallalia.Adapter.OpenDealListAdapter
import com.tallalia.ApiClient.ApiResponseModels.OpenDealListResponse
import com.tallalia.R
import com.tallalia.Views.Activities.AddDealActivity
import com.tallalia.Views.Activities.DealFilterActivity
import com.tallalia.Views.Activities.OpenDealsActivity
import com.tallalia.Views.Activities.SelectCountryActivity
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DealsTest {

    /**
     * Runs resetDatabase after each test, whether the test passed or failed.
     */
    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aDealAddedFromTheDrawerIsListedUnderItsStage() {
        // The returned screen is the one whose drawer items are clicked here, and the one later
        // passed to the list helpers.
        val main = logInEmployee("9000000001", "Asha@2024")
        main.findViewById<View>(R.id.clickAddDeal).performClick()
        // Under Robolectric a click only records the started intent, so startedOf reads that
        // intent from the main screen and launch brings the add screen up.
        val add = launch<AddDealActivity>(startedOf(main, AddDealActivity::class.java))

        add.findViewById<View>(R.id.txtCountryCode).performClick()
        // Keeps the recorded intent so the picker's result can be routed back to the add screen
        // further down.
        val pick = shadowOf(add).nextStartedActivityForResult
        val picker = launch<SelectCountryActivity>(pick.intent)
        val countries = picker.findViewById<RecyclerView>(R.id.rvCountries)
        // The list must hold more than 100 countries before searching, so the filter runs on the
        // loaded list rather than on an empty one.
        waitUntil(what = "the country list") { (countries.adapter?.itemCount ?: 0) > 100 }
        // The lower-case text must still narrow the list so that row 0 is the country whose code
        // is asserted next.
        picker.findViewById<EditText>(R.id.editSearchCountry).setText("nepal")
        row(countries, 0).findViewById<View>(R.id.lnbackground).performClick()
        // Hands the picker's result code and intent to the add screen as if the picker had
        // returned. Without it, the code label keeps its earlier value.
        shadowOf(add).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The label shows the code with a plus sign, while the server copy checked at the end
        // stores it without one.
        assertEquals("+977", add.findViewById<TextView>(R.id.txtCountryCode).text.toString())

        val stages = add.findViewById<RecyclerView>(R.id.rvCrnStageList)
        // Only the stage list's count is polled, though the wait label covers the lead sources
        // too.
        waitUntil(what = "lead sources and stages") { (stages.adapter?.itemCount ?: 0) > 0 }
        add.findViewById<EditText>(R.id.edtPersonName).setText("Sunita Rao")
        add.findViewById<EditText>(R.id.editMobileNumber).setText("9841000001")
        add.findViewById<EditText>(R.id.edtDealValue).setText("120000")
        // Sets the closure date text directly instead of using a picker. The server copy checked
        // at the end expects this day in dd-MMM-yyyy form.
        add.findViewById<TextView>(R.id.txtClosureDate).text = "31 Dec 2030"
        add.findViewById<View>(R.id.clickSelectLeadSource).performClick()
        // The lead-source selector is clicked first so that its list is shown before a row in it
        // is tapped.
        row(add.findViewById(R.id.rvLeadSourceList), 1).findViewById<View>(R.id.lnbackground).performClick() // Referral
        row(stages, 1).findViewById<View>(R.id.clickRatingNC).performClick() // Contacted (the drop stage is left out)
        // The probability field is filled from the picked stage: 20 for row 1.
        assertEquals("20", add.findViewById<EditText>(R.id.edtProbability).text.toString())
        add.findViewById<View>(R.id.imgRightSide).performClick()

        val deals = launch<OpenDealsActivity>(startedOf(add, OpenDealsActivity::class.java))
        // positionOf gives a negative position while the name is not listed, so the wait ends once
        // the deal shows up.
        waitUntil(what = "the new deal listed") { positionOf(deals, "Sunita Rao") >= 0 }
        // The stage and lead source are read from the adapter's data at that position, not from
        // the row's views.
        val listed = (deals.findViewById<RecyclerView>(R.id.rvOpenDealList).adapter as com.tallalia.Adapter.OpenDealListAdapter).mList[positionOf(deals, "Sunita Rao")]
        assertEquals("Contacted", listed.stageName)
        assertEquals("Referral", listed.leadSource)
        // The owner is read from the bound row's view and must be the logged-in employee's name.
        assertEquals("Asha Verma", row(deals.findViewById(R.id.rvOpenDealList), positionOf(deals, "Sunita Rao")).findViewById<TextView>(R.id.txtDealOwner).text.toString())
        // Only at least one is required, since the counter is not tied to this deal alone.
        assertTrue(deals.findViewById<TextView>(R.id.txtCountOne).text.toString().toInt() >= 1)
        // The server copy is a JSON object. The deal value comes back with two decimals, so 120000
        // is stored as 120000.00.
        val saved = dealOnServer(listed.sr)
        assertEquals("977", saved["mobileCountry"].asString)
        assertEquals("120000.00", saved["dealValue"].asString)
        assertEquals("31-Dec-2030", saved["expectedClosureStr"].asString)
    }

    @Test
    fun theFilterNarrowsTheListByLeadSourceAndStage() {
        val main = logInEmployee("9000000001", "Asha@2024")
        // The two deals differ in both stage and lead source, so each filter below can drop one of
        // them.
        addDeal("Filter Website Buyer", stageSr = "13", leadSourceSr = "21")
        addDeal("Filter Referral Buyer", stageSr = "15", leadSourceSr = "22")
        // The list is opened on the second deal, and the first must be listed too before any
        // narrowing.
        val deals = openDealList(main, "Filter Referral Buyer")
        assertTrue(positionOf(deals, "Filter Website Buyer") >= 0)
        deals.findViewById<EditText>(R.id.edtSearchText).setText("Filter Website")
        // Both conditions are awaited together, because the list may update in steps after the
        // text changes.
        waitUntil(what = "the search") { positionOf(deals, "Filter Referral Buyer") < 0 && positionOf(deals, "Filter Website Buyer") >= 0 }
        deals.findViewById<EditText>(R.id.edtSearchText).setText("")
        waitUntil(what = "the search cleared") { positionOf(deals, "Filter Referral Buyer") >= 0 }

        // Opens the filter screen, taps lead-source row leadSource and, unless stage is negative,
        // stage row stage, then applies and returns the result to the deal list. Picks carry over
        // between openings.
        fun filter(leadSource: Int, stage: Int) {
            deals.findViewById<View>(R.id.clickOpenFilter).performClick()
            val open = shadowOf(deals).nextStartedActivityForResult
            val screen = launch<DealFilterActivity>(open.intent)
            val sources = screen.findViewById<RecyclerView>(R.id.rvListLeadSource)
            val stages = screen.findViewById<RecyclerView>(R.id.rvListStages)
            // The employee list only has to have an adapter. The other two lists need at least one
            // row before rows are tapped.
            waitUntil(what = "the filter lists") {
                (sources.adapter?.itemCount ?: 0) > 0 && (stages.adapter?.itemCount ?: 0) > 0 && screen.findViewById<RecyclerView>(R.id.rvListEmployee).adapter != null
            }
            // On the call with lead source 1, it also checks that the closure-date and
            // creation-date tabs switch each other's layouts and highlight colours.
            if (leadSource == 1) { // the To tabs of the two date ranges
                screen.findViewById<View>(R.id.clickToClosureDate).performClick()
                assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lytClosureDate).visibility)
                assertEquals(View.GONE, screen.findViewById<View>(R.id.lytCreateDate).visibility)
                assertEquals(screen.getColor(R.color.colorBlue), screen.findViewById<TextView>(R.id.textView8).currentTextColor)
                screen.findViewById<View>(R.id.clickToCreateDate).performClick()
                assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lytCreateDate).visibility)
                assertEquals(View.GONE, screen.findViewById<View>(R.id.lytClosureDate).visibility)
                assertEquals(screen.getColor(R.color.colorBlue), screen.findViewById<TextView>(R.id.textView6).currentTextColor)
                assertEquals(screen.getColor(R.color.colorBlack), screen.findViewById<TextView>(R.id.textView8).currentTextColor)
            }
            row(sources, leadSource).findViewById<View>(R.id.lnbackground).performClick()
            if (stage >= 0) row(stages, stage).findViewById<View>(R.id.clickRatingNC).performClick()
            screen.findViewById<View>(R.id.applyFilters).performClick()
            // Without passing the result back, the deal list keeps its earlier filter.
            shadowOf(deals).receiveResult(open.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        }

        filter(leadSource = 1, stage = -1) // Referral
        waitUntil(what = "only referral deals") { positionOf(deals, "Filter Website Buyer") < 0 }
        assertTrue(positionOf(deals, "Filter Referral Buyer") >= 0)

        filter(leadSource = 0, stage = 4) // Website (added to Referral, which stays picked) and Proposal Sent
        // the referral-only list already passes the first two checks: wait for the stage filter's list
        waitUntil(what = "only deals at Proposal Sent") {
            val adapter = deals.findViewById<RecyclerView>(R.id.rvOpenDealList).adapter as com.tallalia.Adapter.OpenDealListAdapter
            // mList.all holds on an empty list, but the referral deal being listed rules that case
            // out.
            positionOf(deals, "Filter Website Buyer") < 0 && positionOf(deals, "Filter Referral Buyer") >= 0 && adapter.mList.all { it.stageName == "Proposal Sent" }
        }

        // Calls the month handler directly. Here the month is 1-based, so 1 means January.
        deals.onDateSet(DatePicker(deals), 2025, 1, 1) // the month picker: January 2025, before these deals
        assertEquals("Jan 2025", deals.findViewById<TextView>(R.id.txtDashboardDate).text.toString())
        waitUntil(what = "no deals that month") { deals.findViewById<View>(R.id.txtEmptyView).visibility == View.VISIBLE }

        val now = Calendar.getInstance()
        // Calendar.MONTH is 0-based, so one is added to fit the handler: in March Calendar.MONTH
        // is 2 and 3 is passed.
        deals.onDateSet(DatePicker(deals), now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1)
        waitUntil(what = "this month's deals") { positionOf(deals, "Filter Referral Buyer") >= 0 }
        deals.findViewById<View>(R.id.openDatePicker).performClick() // the day picker: a day in January 2025
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2025, 0, 15) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the button posted on the main looper, so the label is updated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Jan 2025", deals.findViewById<TextView>(R.id.txtDashboardDate).text.toString())
        waitUntil(what = "no deals in the picked month") { deals.findViewById<View>(R.id.txtEmptyView).visibility == View.VISIBLE }
    }

    @Test
    fun aDealWithNoPersonNameShowsItsOwnDetailsInARecycledRow() {
        // Builds two rows from JSON, the second with a null personName.
        val rows = Gson().fromJson("""[{"personName":"Sunita Rao","sr":"1","dealValue":"500","stageRating":"1"},
            {"personName":null,"sr":"2","dealValue":"900","stageRating":"1"}]""", Array<OpenDealListResponse.Response.ObjLst>::class.java)
        // The click callback is empty because no click is made.
        val adapter = OpenDealListAdapter(ArrayList(rows.toList())) {}
        // View type 0 with a bare FrameLayout parent is enough to inflate one row.
        val holder = adapter.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.bindViewHolder(holder, 0)
        // Binding row 1 into the holder that already shows row 0 mimics recycling. Every text view
        // must be overwritten, not left with row 0's values.
        adapter.bindViewHolder(holder, 1)
        // With no person name, the row shows two spaces, then # and the deal's sr.
        assertEquals("  #2", holder.itemView.findViewById<TextView>(R.id.txtUserName).text.toString())
        // The amount is the raw dealValue string after an INR prefix.
        assertEquals("INR 900", holder.itemView.findViewById<TextView>(R.id.txtAmount).text.toString())
    }
}
