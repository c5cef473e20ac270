/*
 * Robolectric tests of the organogram reports. They cover the down-line tree, which expands and
 * folds on taps and opens an employee card with call and chat links, and the up-line list of
 * bosses. Each screen is reached by tapping through from the Reports tab and launching the intent
 * the previous screen started. The database is reset after each test.
 */
package com.tallalia.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.organogram.DownChainHRActivity
import com.tallalia.Views.Activities.organogram.EmployDetailsActivity
import com.tallalia.Views.Activities.organogram.OrganogramHrReportActivity
import com.tallalia.Views.Activities.organogram.UplineChainHrActivity
import com.tallalia.initWorkManager
import com.tallalia.launch
import com.tallalia.loginWithGoogle
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrganogramTest {
    @Before
    fun setUp() = initWorkManager()

    @After
    fun tearDown() = resetDatabase()

    /** The Organogram HR screen, from the Reports tab of [email]'s app. */
    private fun organogram(email: String): OrganogramHrReportActivity {
        val main = launch<MainActivity>(loginWithGoogle(email))
        main.findViewById<View>(R.id.navigation_reports).performClick()
        // The tab's content appears after the tap, so its organogram entry is polled for.
        waitUntil(what = "the reports tab") { main.findViewById<View>(R.id.clickOrganogram) != null }
        // Clears earlier started activities, so startedOf finds the organogram screen.
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.clickOrganogram).performClick()
        return launch(startedOf(main, OrganogramHrReportActivity::class.java))
    }

    /**
     * Reads the text of the given view in every row, laying the list out before each row so its
     * holder exists.
     */
    private fun names(list: RecyclerView, id: Int) = (0 until list.adapter!!.itemCount).map {
        laidOut(list).findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun theDownLineTreeOpensAnEmployeesCardWithCallAndWhatsApp() {
        val screen = organogram(DEV)
        screen.findViewById<View>(R.id.clickDownline).performClick()
        val down = launch<DownChainHRActivity>(startedOf(screen, DownChainHRActivity::class.java))
        val tree = down.findViewById<RecyclerView>(R.id.rcorganogram)
        waitUntil(what = "the tree") { tree.adapter != null }
        // The logged-in user's tree first shows the user and two reports.
        assertEquals(listOf("Dev Kapoor", "Nisha Das", "Arjun Pillai"), names(tree, R.id.tv_name)) // Tom has left
        // Tapping row 2 expands it and inserts its report beneath.
        laidOut(tree).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(listOf("Dev Kapoor", "Nisha Das", "Arjun Pillai", "Sana Khan"), names(tree, R.id.tv_name))
        // a tap on his name folds him again
        laidOut(tree).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tv_name).performClick()
        assertEquals(listOf("Dev Kapoor", "Nisha Das", "Arjun Pillai"), names(tree, R.id.tv_name))

        // A tap selects the row, and its next arrow then opens the employee card.
        val nisha = laidOut(tree).findViewHolderForAdapterPosition(1)!!.itemView
        nisha.performClick()
        nisha.findViewById<View>(R.id.next).performClick()
        val card = launch<EmployDetailsActivity>(startedOf(down, EmployDetailsActivity::class.java))
        // The name carries the ERP id in brackets; the number loads afterwards, hence the wait.
        assertEquals("Nisha Das (7303)", card.findViewById<TextView>(R.id.txtUserName).text.toString())
        val number = card.findViewById<TextView>(R.id.txtUserNumber)
        waitUntil(what = "the employee's details") { number.text.toString() == "+91 9000000033" }
        assertEquals("Field Engineer", card.findViewById<TextView>(R.id.txtUserPosition).text.toString())
        assertEquals("Karve Nagar, Kothrud", card.findViewById<TextView>(R.id.txtAddress).text.toString())
        assertEquals("ND-Field", card.findViewById<TextView>(R.id.txtAliasName).text.toString())

        card.findViewById<View>(R.id.clickToCall).performClick()
        val dial = shadowOf(card).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent carries the mobile without the country code.
        assertEquals("tel:9000000033", dial.dataString)
        card.findViewById<View>(R.id.clickToWhatsapp).performClick()
        val chat = shadowOf(card).nextStartedActivity
        // The chat intent targets the app's package, with a jid built from 91, the mobile and a
        // fixed suffix.
        assertEquals("com.whatsapp", chat.`package`)
        assertEquals("919000000033@s.whatsapp.net", chat.getStringExtra("jid"))
    }

    @Test
    fun theUpLineListsTheChainOfBosses() {
        val screen = organogram("sana.khan@eastwood.example")
        screen.findViewById<View>(R.id.clickUpline).performClick()
        val up = launch<UplineChainHrActivity>(startedOf(screen, UplineChainHrActivity::class.java))
        val list = up.findViewById<RecyclerView>(R.id.rvUpline)
        // The list loads asynchronously, so it is polled until it has rows.
        waitUntil(what = "the up line") { (list.adapter?.itemCount ?: 0) > 0 }
        // by ERP id: EditProfileTest may have renamed Meera earlier in the run
        assertEquals(listOf("(7305)", "(7304)", "(7302)", "(7301)"), names(list, R.id.txtEmpName).map { it.substringAfterLast(' ') })
        // Row 0 is the logged-in user, and the chain runs upward from there.
        assertEquals("Sana Khan (7305)", names(list, R.id.txtEmpName)[0])
        // The last row, the top of the chain, hides its up arrow.
        assertEquals(View.GONE, laidOut(list).findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.imgUpArrow).visibility)
    }
}
