/*
 * Two tests of the home screen after login. The first checks the user card and its photo, and that
 * each of six tiles starts its screen. The second checks that the first banner's PDF is downloaded
 * into the viewer's cache with the same bytes the server serves. Each test drains the activities
 * started during login before clicking, so every nextStartedActivity read belongs to the click
 * just made.
 */
package com.tallalia.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tallalia.R
import com.tallalia.Views.Activities.Complaint.ComplaintsMainActivity
import com.tallalia.Views.Activities.Expenses.ExpensesTabActivity
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Activities.Leave.LeaveTypeActivity
import com.tallalia.Views.Activities.PdfViewerActivity
import com.tallalia.Views.Activities.Permissions.PermissionConfigActivity
import com.tallalia.Views.Activities.ServiceHistory.HistoryCategoryActivity
import com.tallalia.Views.Activities.VirtualOffice.VirtualOfficeListActivity
import com.tallalia.Views.Fragments.Dashboard.HomeFragment
import com.tallalia.crm.texts
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /**
     * Resetting the database after each test keeps the seeded state fresh.
     */
    @After
    fun tearDown() = resetDatabase()

    @Test
    fun theUserCardAndTheTilesOpenTheirScreens() {
        val main = logInEmployee("9000000001", "Asha@2024")
        // The home view comes from the HomeFragment in the activity's fragment manager;
        // requireView fails the test if that view isn't created.
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        // The card fills in asynchronously, so its name is awaited before the number is read.
        waitUntil(what = "the user card") { home.findViewById<TextView>(R.id.txtUserName).text.toString() == "Asha Verma (5101)" }
        assertEquals("+91-9000000001", home.findViewById<TextView>(R.id.txtUserNum).text.toString())
        assertFalse(texts(home).contains("Lyt3"))
        while (shadowOf(main).nextStartedActivity != null) Unit

        home.findViewById<View>(R.id.imgProfilePic).performClick()
        val photo = shadowOf(main).nextStartedActivity
        assertEquals(ImagePreviewActivity::class.java.name, photo.component!!.className)
        assertEquals(listOf("https://appsapi.vendor.example/files/seed/asha.png"), photo.getStringArrayListExtra("imageArray"))

        // linkedMapOf keeps insertion order, so the tiles are tapped in this order and a failure
        // names the first tile that goes wrong.
        val tiles = linkedMapOf(R.id.clickConfigPermission to PermissionConfigActivity::class.java, R.id.clickComplaints to ComplaintsMainActivity::class.java,
                R.id.clickExpenses to ExpensesTabActivity::class.java, R.id.clickLeave to LeaveTypeActivity::class.java,
                R.id.clickServiceHistory to HistoryCategoryActivity::class.java, R.id.clickMarkAttendance to VirtualOfficeListActivity::class.java)
        for ((tile, screen) in tiles) {
            home.findViewById<View>(tile).performClick()
            val next = shadowOf(main).nextStartedActivity
            // The safe calls let a tile that starts nothing fail this assertion with null instead
            // of throwing.
            assertEquals(screen.name, next?.component?.className)
            // Only the complaints tile is checked for a "type" extra, which must be "Init".
            if (tile == R.id.clickComplaints) assertEquals("Init", next.getStringExtra("type"))
        }
    }

    @Test
    fun aDocumentBannerOpensThePdfDownloadedFromTheServer() {
        val main = logInEmployee("9000000001", "Asha@2024")
        val banners = main.findViewById<RecyclerView>(R.id.rvBannerList)
        // The first banner's holder must be bound before it can be clicked.
        waitUntil(what = "the banners") { banners.findViewHolderForAdapterPosition(0) != null }
        while (shadowOf(main).nextStartedActivity != null) Unit
        banners.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.clickOnView).performClick()

        val viewer = launch<PdfViewerActivity>(shadowOf(main).nextStartedActivity)
        // The pager's adapter is set only once the pages are ready, so the test waits on it before
        // reading the title and the file.
        waitUntil(what = "the PDF pages") { viewer.findViewById<ViewPager>(R.id.pdfViewPager)?.adapter != null }
        val url = "https://appsapi.vendor.example/files/seed/monsoon-service-guide.pdf"
        assertEquals("Monsoon service drive", viewer.findViewById<TextView>(R.id.txtPageTitle).text.toString())
        // The cached file is compared with bytes fetched freshly from the same URL, so this check
        // needs that URL reachable.
        assertArrayEquals(URL(url).readBytes(), File(viewer.cacheDir, "monsoon-service-guide.pdf").readBytes())
    }
}
