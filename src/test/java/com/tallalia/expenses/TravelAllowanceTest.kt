package com.tallalia.expenses

import android.view.View
import android.widget.EditText
import com.tallalia.R
import com.tallalia.Views.Activities.Expenses.AddTAMyExpensesActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The TA of a day comes from its punches; a day with no punch-out, off duty or already claimed is refused. */
@RunWith(RobolectricTestRunner::class)
class TravelAllowanceTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aDayOnDutyIsClaimedOnceAndOtherDaysAreRefused() {
        val karan = sessionOf("karan.singh@northwind.example")
        val worked = "14-Jan-2026" // the seed holds his location logs of that day: 27.4 km
        val noPunchOut = day(401)
        val off = day(402)
        punch(karan, "0", worked, "09:00:00")
        punch(karan, "1", worked, "18:30:00")
        punch(karan, "0", noPunchOut, "09:15:00")

        val list = openMyExpenses(logInEmployee("9000000004", "Karan@2024"))
        list.findViewById<View>(R.id.clickClaimTA).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtAddTA).performClick()
        val add = launch<AddTAMyExpensesActivity>(startedOf(list, AddTAMyExpensesActivity::class.java))
        waitUntil(what = "today's TA data") { text(add, R.id.txtClaimRate) == "@ INR 8/Km" }

        add.findViewById<View>(R.id.txtDate).performClick()
        pickDate(noPunchOut)
        waitUntil(what = "the punch-in of $noPunchOut") { text(add, R.id.txtPunchInTime) == "09:15 AM" }
        add.findViewById<View>(R.id.clickClaim).performClick()
        assertEquals("Sorry! You cannot claim TA for the selected date, as you have not punched-out. Please contact HR.", alertMessage())

        add.findViewById<View>(R.id.txtDate).performClick()
        pickDate(off)
        waitUntil(what = "the note for $off") { add.findViewById<View>(R.id.txtNote).isShown && text(add, R.id.txtNote) == "Note:- You are absent on this date." }
        add.findViewById<View>(R.id.clickClaim).performClick()
        assertEquals("Sorry! You cannot claim TA, as you were not on duty on the selected date. Please contact HR", alertMessage())

        add.findViewById<View>(R.id.txtDate).performClick()
        pickDate(worked)
        waitUntil(what = "the punches of $worked") { text(add, R.id.txtPunchInTime) == "09:00 AM" && text(add, R.id.punchOutTime) == "06:30 PM" }
        assertEquals(listOf("27 Km", "27", "219.2"), listOf(R.id.txtTotalKm, R.id.edtClaimKm, R.id.txtClaimAmt).map { text(add, it) })
        add.findViewById<EditText>(R.id.edtClaimKm).setText("25")
        assertEquals("200.0", text(add, R.id.txtClaimAmt))
        add.findViewById<View>(R.id.clickClaim).performClick()
        waitUntil(what = "the claim to be stored") { text(add, R.id.txtNote) == "Note:- You have already claimed on this date." }
        assert(ShadowToast.getTextOfLatestToast().matches(Regex("Your TA claim #\\d+ has been submitted")))
        val claim = claimsOf(karan, worked, worked).single().asJsonObject
        assertEquals(listOf("TA", "27.4", "25", "200", "09:00 AM", "06:30 PM"),
            listOf("claimType", "distanceTravelled", "distanceClaimed", "claimAmount", "punchInTime", "punchOutTime").map { claim[it].asString })

        add.findViewById<View>(R.id.clickClaim).performClick()
        assertEquals("Sorry! You have already claimed on this date", alertMessage())
    }
}
