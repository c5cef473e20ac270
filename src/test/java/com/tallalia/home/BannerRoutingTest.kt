/*
 * Logs in, waits for the five seeded banners, and taps each one by name, then checks the intent it
 * started. The expected targets are the PDF viewer, the web view, an implicit view intent, the
 * video player and the image preview, along with their URL and title extras. The web and image
 * intents are also launched, to check the page URL the WebView loaded and the one-page image
 * pager. Looking banners up by name keeps the test independent of the order the server sends them
 * in.
 */
package com.tallalia.home

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tallalia.Adapter.BannerListAdapter
import com.tallalia.R
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Activities.PdfViewerActivity
import com.tallalia.Views.Activities.WebViewActivity
import com.tallalia.Views.Activities.YoutubePlayerActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A banner tap opens the viewer its type names (the seed holds one banner of each type for Asha's company). */
@RunWith(RobolectricTestRunner::class)
class BannerRoutingTest {

    /**
     * Resetting the database after each test keeps the seeded state fresh.
     */
    @After
    fun tearDown() = resetDatabase()

    @Test
    fun eachBannerTypeOpensItsViewer() {
        val main = logInEmployee("9000000001", "Asha@2024")
        // This is the shared prefix of every seeded file URL checked below.
        val files = "https://appsapi.vendor.example/files/seed/"
        // a browser on the device for the link banner
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(files + "amc-plans.html")),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.browser"; name = "Browser" } })
        val list = main.findViewById<RecyclerView>(R.id.rvBannerList)
        // The test waits for the count and also for the holder at position 4, the last of five, to
        // be bound, because tap needs a bound holder at any position.
        waitUntil(what = "the banners") { list.adapter?.itemCount == 5 && list.findViewHolderForAdapterPosition(4) != null }
        // Drains the activities started during login, so each nextStartedActivity read in tap
        // returns only the intent of that tap.
        while (shadowOf(main).nextStartedActivity != null) Unit

        // Finds the banner's position by its bannerName in the adapter's list, clicks its
        // clickOnView, and returns the intent that started. The !! fails the test if that holder
        // isn't bound.
        fun tap(name: String): Intent {
            val at = (list.adapter as BannerListAdapter).mList.indexOfFirst { it.bannerName == name }
            list.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.clickOnView).performClick()
            return shadowOf(main).nextStartedActivity
        }

        val pdf = tap("Monsoon service drive") // type 1, a .pdf
        assertEquals(PdfViewerActivity::class.java.name, pdf.component!!.className)
        assertEquals(files + "monsoon-service-guide.pdf", pdf.getStringExtra("webUrl"))
        assertEquals("Monsoon service drive", pdf.getStringExtra("webTitle"))
        val page = tap("Safety first on site") // type 5, a web page
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(files + "safety-first.html", page.getStringExtra("webUrl"))
        // Launching the started intent checks that WebViewActivity loads its webUrl extra into the
        // WebView.
        val web = launch<WebViewActivity>(page).findViewById<WebView>(R.id.webview)
        assertEquals(files + "safety-first.html", shadowOf(web).lastLoadedUrl)
        val link = tap("New AMC plans") // type 2
        // The link banner starts an implicit view intent on the page URL instead of naming an
        // in-app component.
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(files + "amc-plans.html", link.dataString)
        val video = tap("How to punch in") // type 3
        assertEquals(YoutubePlayerActivity::class.java.name, video.component!!.className)
        assertEquals("https://www.youtube.com/watch?v=nwPunchIn01", video.getStringExtra("webUrl"))
        val image = tap("Team of the month") // type 4
        assertEquals(ImagePreviewActivity::class.java.name, image.component!!.className)
        assertEquals(listOf(files + "team-of-the-month.png"), image.getStringArrayListExtra("imageArray"))
        // The image intent carries a one-element list, so the preview pager has exactly one page.
        assertEquals(1, launch<ImagePreviewActivity>(image).findViewById<ViewPager>(R.id.pagerView).adapter!!.count)
    }
}
