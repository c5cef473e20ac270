/*
 * Checks each date filter of My Expenses against the claims the server holds. Three DA claims are
 * seeded at 1, 35 and 400 days back, and all of the user's claims are fetched once. For each
 * filter, the expected claim numbers are those dated on or after its first day. WorkManager is
 * initialised before the test and the database is reset after it.
 */
package com.tallalia.expenses

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.initWorkManager
import com.tallalia.launch
import com.tallalia.loginWithGoogle
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Locale

/**
 * My claims: each date filter lists exactly the user's claims from its first day to today (custom: that one day). The
 * user is Southgate's employee, whose days no other test reads.
 */
@RunWith(RobolectricTestRunner::class)
class MyClaimsFilterTest {

    @Before
    fun setUp() = initWorkManager()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun eachDateFilterListsTheClaimsOfItsRange() {
        val audit = sessionOf("priya.audit@southgate.example")
        for (ago in listOf(1L, 35L, 400L)) {
            punch(audit, "0", day(ago), "10:00:00")
            // Each claim's Food amount is its own days-ago count, so the three claims differ.
            claimDA(audit, day(ago), "Food" to "$ago")
        }
        val format = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)
        // Runs from a start far before any seed up to today, which covers every claim of the user.
        val all = claimsOf(audit, "01-Jan-2000", day(0)).map { it.asJsonObject }
        // The expected set for a range; no claim lies after today, so no upper bound is needed.
        fun since(first: LocalDate) = all.filter { !LocalDate.parse(it["claimDate"].asString, format).isBefore(first) }
            .map { it["claimNo"].asString }.toSet()

        // Opens the app through Google sign-in as the same user.
        val list = openMyExpenses(launch(loginWithGoogle("priya.audit@southgate.example")))
        val rv = list.findViewById<RecyclerView>(R.id.rvExpenseList)
        fun shown(what: String, expected: Set<String>) =
            waitUntil(what = "the $what claims") { rv.adapter != null && rows(rv).map { text(it, R.id.txtClaimNo) }.toSet() == expected }
        val today = LocalDate.now()
        // My Expenses opens on month to date.
        shown("MTD", since(today.withDayOfMonth(1)))

        rv.adapter = null // each answer sets a new adapter, so the next check waits for this one
        list.findViewById<View>(R.id.clickToDay1).performClick()
        shown("today's", since(today))
        assertEquals("Today", text(list, R.id.txtFromDT))
        rv.adapter = null
        list.findViewById<View>(R.id.clickYTD).performClick()
        // Year to date starts on 1 April: in February it begins in April of the year before, and
        // from April on it begins in April of this year.
        val april = LocalDate.of(if (today.monthValue < 4) today.year - 1 else today.year, 4, 1)
        shown("YTD", since(april))
        assertEquals("${format.format(april)} to ${format.format(today)}", text(list, R.id.txtToDT))
        rv.adapter = null
        list.findViewById<View>(R.id.clickWTD).performClick()
        // Calendar numbers days Sunday=1 to Saturday=7, and DayOfWeek numbers them Monday=1 to
        // Sunday=7; (c + 5) % 7 + 1 converts between them, so Sunday 1 gives 7 and Monday 2 gives
        // 1.
        val firstDay = DayOfWeek.of((java.util.Calendar.getInstance().firstDayOfWeek + 5) % 7 + 1)
        // Week to date starts at the most recent first day of the week in the default locale,
        // today included.
        shown("WTD", since(today.with(TemporalAdjusters.previousOrSame(firstDay))))
        rv.adapter = null
        list.findViewById<View>(R.id.clickMTD).performClick()
        shown("MTD", since(today.withDayOfMonth(1)))

        rv.adapter = null
        list.findViewById<View>(R.id.clickCustom).performClick()
        pickDate(day(35))
        // The custom filter lists only the one picked day, 35 days back.
        shown("custom day's", all.filter { it["claimDate"].asString == day(35) }.map { it["claimNo"].asString }.toSet())
        assertEquals("Custom", text(list, R.id.txtFromDT))
    }
}
