/*
 * Walks MainActivity's shell after logging in as ASHA. The bottom navigation tabs replace the
 * fragment in content_frame, starting from HomeFragment. The drawer entries and home shortcuts
 * each start their own activity. Tabs are checked through the fragment manager after the main
 * looper is idled, because fragment transactions are applied later rather than during the click.
 * Activity launches are checked through Robolectric's record of started activities.
 */
package com.tallalia

import android.os.Looper
import android.view.View
import com.tallalia.Views.Activities.AddDealActivity
import com.tallalia.Views.Activities.LeadPlugin.LeadPluginActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.MyAccountActivity
import com.tallalia.Views.Activities.NotesActivity
import com.tallalia.Views.Activities.OpenDealsActivity
import com.tallalia.Views.Activities.VirtualOffice.VirtualOfficeListActivity
import com.tallalia.Views.Activities.WalletActivity
import com.tallalia.Views.Fragments.Dashboard.HomeFragment
import com.tallalia.Views.Fragments.Dashboard.MyProfileFragment
import com.tallalia.Views.Fragments.Dashboard.ReportsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    @Before
    fun setUp() = initWorkManager()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun tabsDrawerAndShortcutsOpenTheirScreens() {
        val main = launch<MainActivity>(loginWithGoogle(ASHA))
        // Clicks a tab and runs pending main-thread work so the fragment transaction commits, then
        // returns the class of the fragment now in content_frame.
        fun tab(id: Int): Class<*> {
            main.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.javaClass
        }
        // HomeFragment has to be showing straight after launch, before any tab is clicked.
        assertEquals(HomeFragment::class.java, main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.javaClass)
        assertEquals(ReportsFragment::class.java, tab(R.id.navigation_reports))
        assertEquals(MyProfileFragment::class.java, tab(R.id.navigation_profile))
        assertEquals(HomeFragment::class.java, tab(R.id.navigation_home))

        // Activities started during start-up are cleared first, so each opens() call reads only
        // the activity its own click started.
        shadowOf(main).clearNextStartedActivities()
        fun opens(id: Int): String {
            main.findViewById<View>(id).performClick()
            return shadowOf(main).nextStartedActivity.component!!.className
        }
        assertEquals(MyAccountActivity::class.java.name, opens(R.id.navAccount))
        assertEquals(WalletActivity::class.java.name, opens(R.id.navWallet))
        assertEquals(LeadPluginActivity::class.java.name, opens(R.id.navLeadPlugin))
        assertEquals(NotesActivity::class.java.name, opens(R.id.clickOpenAddNote))
        assertEquals(AddDealActivity::class.java.name, opens(R.id.clickAddDeal))
        assertEquals(VirtualOfficeListActivity::class.java.name, opens(R.id.clickVirtualOffice))
        // Open deals is checked on its own because, besides its target, it has to carry dealTBType
        // "1".
        main.findViewById<View>(R.id.clickOpenDeal).performClick()
        val deals = shadowOf(main).nextStartedActivity
        assertEquals(OpenDealsActivity::class.java.name, deals.component!!.className)
        assertEquals("1", deals.getStringExtra("dealTBType"))
    }
}
