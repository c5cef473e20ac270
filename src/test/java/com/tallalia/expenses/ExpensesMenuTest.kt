/*
 * Walks the Expenses menu under Robolectric after a login. The home tile opens the expenses tab,
 * whose entries start My Expenses and the team options screen. Each team option then starts the
 * team list with its own Status extra. Only the screens that must be clicked are launched.
 */
package com.tallalia.expenses

import android.view.View
import com.tallalia.R
import com.tallalia.Views.Activities.Expenses.ExpensesTabActivity
import com.tallalia.Views.Activities.Expenses.MyExpensesListActivity
import com.tallalia.Views.Activities.Expenses.TeamExpensesActivity
import com.tallalia.Views.Activities.Expenses.TeamExpensesOptionsActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpensesMenuTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theMenuOpensMyExpensesAndEachTeamStatus() {
        val main = logInEmployee("9000000001", "Asha@2024")
        main.findViewById<View>(R.id.clickExpenses).performClick()
        val tab = launch<ExpensesTabActivity>(startedOf(main, ExpensesTabActivity::class.java))
        tab.findViewById<View>(R.id.clickMyExpenses).performClick()
        // Only checks that My Expenses was started; it is not launched.
        startedOf(tab, MyExpensesListActivity::class.java)
        tab.findViewById<View>(R.id.clickTeamExpenses).performClick()
        val options = launch<TeamExpensesOptionsActivity>(startedOf(tab, TeamExpensesOptionsActivity::class.java))
        // Claimed, Approved and Cancelled map to Status "1", "2" and "3", each checked right after
        // its own click.
        for ((button, status) in listOf(R.id.clickClaimed to "1", R.id.clickApproved to "2", R.id.clickCancelled to "3")) {
            options.findViewById<View>(button).performClick()
            assertEquals(status, startedOf(options, TeamExpensesActivity::class.java).getStringExtra("Status"))
        }
    }
}
