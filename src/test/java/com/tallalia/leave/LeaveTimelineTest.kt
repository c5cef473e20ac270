/*
 * Exercises one leave's timeline screen, reached from the details of a leave applied with KARAN's
 * session. The test checks the first entry and sends a comment. It then stores the user record
 * again and checks that no second comment appears. It attaches a file through the upload service
 * the screen starts and reads the stored URL back from the server. Next it adds enough entries
 * that the second page loads on scrolling. Last, it rebuilds the screen while the camera is open
 * and checks the message shown when the photo's file is gone.
 */
package com.tallalia.leave

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.Adapter.LeaveTimelineListAdapter
import com.tallalia.R
import com.tallalia.Room.CanDatabase
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Views.Activities.Leave.LeaveCategoryActivity
import com.tallalia.Views.Activities.Leave.LeaveDetailsActivity
import com.tallalia.Views.Activities.Leave.LeaveListActivity
import com.tallalia.Views.Activities.Leave.LeaveTimelineActivity
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/**
 * Karan's conversation on his leave: the applied entry, a typed comment, then a file sent through the Azure upload; a
 * long conversation comes a page (1000 entries) at a time.
 */
@RunWith(RobolectricTestRunner::class)
class LeaveTimelineTest {

    /**
     * Clears stored data, so the many timeline entries added here do not reach later tests.
     */
    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aCommentAndAnAttachedFileJoinTheLeavesTimeline() {
        val menu = openLeaveMenu(KARAN)
        applyLeave("5104", "3", "1", "Move house")
        // The leave is applied before the category screen opens, so the applied list holds it on
        // first load.
        val list = open<LeaveListActivity>(open<LeaveCategoryActivity>(menu, R.id.clickMyLeave), R.id.clickApplied)
        val rv = list.findViewById<RecyclerView>(R.id.rvLeaves)
        val at = rowOf(rv, "Move house")
        clearStarted(list)
        row(rv, at).findViewById<View>(R.id.lytClickCity).performClick()
        // The details are launched straight from the for-result intent; their result is never
        // handed back because the test goes on to the timeline.
        val details = launch<LeaveDetailsActivity>(startedForResult(list))
        val timeline = open<LeaveTimelineActivity>(details, R.id.clickViewTimeline)
        val notes = timeline.findViewById<RecyclerView>(R.id.rvTimelineList)
        fun remarks(i: Int) = row(notes, i).findViewById<TextView>(R.id.txtRemarks).text.toString()
        assertEquals("Move house", remarks(0))
        // Row 0 is the newest entry; with only the apply on the timeline, it carries the leave's
        // remarks and its status.
        assertEquals("Leave Applied", row(notes, 0).findViewById<TextView>(R.id.txtStatusR).text.toString())

        timeline.findViewById<EditText>(R.id.edtMessage).setText("Back on Monday")
        timeline.findViewById<View>(R.id.clickSendMessage).performClick()
        // The new comment goes to the top, making two entries.
        waitUntil(what = "the comment") { notes.adapter!!.itemCount == 2 && remarks(0) == "Back on Monday" }
        // the user record stored again (as a profile edit does) sends no comment a second time
        val record = timeline.mUDModel.mUserDetailDB!!.value!!
        // Room refuses writes on the main thread by default, so the update runs on its own thread,
        // and join waits for it to finish.
        Thread { CanDatabase.getDatabase(timeline, MainScope()).userLoginDataDao().updateUser(record) }.apply { start(); join() }
        // A fixed three-second wait gives any observer of the user record time to act; the count
        // must still be two afterwards.
        val end = System.currentTimeMillis() + 3000
        waitUntil { System.currentTimeMillis() >= end }
        assertEquals(2, notes.adapter!!.itemCount)

        // The storage permissions are granted before the attachment tap, which then starts a
        // picker for a result.
        shadowOf(timeline.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        clearStarted(timeline)
        timeline.findViewById<View>(R.id.clickAddAttachment).performClick()
        val pick = shadowOf(timeline).nextStartedActivityForResult
        val file = File(timeline.cacheDir, "rent-agreement.pdf").apply { writeText("%PDF-1.4 rent agreement") }
        shadowOf(timeline).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        var upload: Intent? = null
        // Drains the started-service queue and keeps the last AzureFileUploadReturnUrl intent,
        // skipping any other service.
        while (true) {
            val next = shadowOf(timeline.application).nextStartedService ?: break
            if (next.component?.className == AzureFileUploadReturnUrl::class.java.name) upload = next
        }
        // Robolectric does not run started services, so the service is built from that intent and
        // started by hand with no flags and start id 1.
        val service = Robolectric.buildService(AzureFileUploadReturnUrl::class.java, upload).create().startCommand(0, 1).get()
        waitUntil(what = "the upload to end") { shadowOf(service).isStoppedBySelf }
        waitUntil(what = "the attachment") { notes.adapter!!.itemCount == 3 }
        assertEquals("Image Uploaded", remarks(0))
        assertEquals(View.GONE, row(notes, 0).findViewById<View>(R.id.imgImage).visibility) // a file, not a picture
        val blobUrl = "https://sampleacct.blob.core.windows.net/1001/5104/Gallery/rent-agreement.pdf"
        // The uploaded blob is read back over HTTP and must match the bytes of the file written
        // above.
        assertArrayEquals(file.readBytes(), URL(blobUrl).readBytes())
        // The server's first entry on page 1, with page size 10, must hold the same URL, so the
        // upload result was stored as well as shown.
        val stored = com.tallalia.callStandIn("Attandance/getLeavesTimeLineLst", token(),
                """{"_id":"${timeline.intent.getStringExtra("_id")}","index":"1","pgSize":"10"}""")
        assertEquals(blobUrl, stored["response"].asJsonObject["objLst"].asJsonArray[0].asJsonObject["imgUrl"].asString)

        // the oldest entries come on the second page, once the list is scrolled to its end
        val erp = timeline.intent.getStringExtra("mErpId")
        val karan = token()
        (1..998).toList().parallelStream().forEach { com.tallalia.callStandIn("Attandance/addTimeLine", karan, """{"erpID":"$erp","remarks":"Note $it","imgUrl":""}""") }
        timeline.findViewById<EditText>(R.id.edtMessage).setText("Packed")
        timeline.findViewById<View>(R.id.clickSendMessage).performClick()
        fun entries() = (notes.adapter as LeaveTimelineListAdapter).getAdapterList()
        // Packed is the newest entry, so it sits at index 0 of the first page.
        waitUntil(what = "the first page") { entries().size == 1000 && entries()[0].remarks == "Packed" }
        notes.scrollToPosition(999)
        // Exact measure and layout let the list bind rows near position 999 after the scroll,
        // which the test expects to bring in the next page.
        notes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        notes.layout(0, 0, 1080, 4000)
        waitUntil(what = "the second page") { entries().size == 1002 }
        // The oldest entry, the apply itself, ends the list.
        assertEquals("Move house", entries().last().remarks)

        // the screen made again while the camera is open (Android may do so) no longer holds the photo's file: it says so
        val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
        // A camera activity answering IMAGE_CAPTURE with the default category is registered, so
        // the photo tap finds something to start.
        shadowOf(timeline.packageManager).addActivityIfNotPresent(camera)
        shadowOf(timeline.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        shadowOf(timeline.application).grantPermissions(Manifest.permission.CAMERA)
        // A separate instance is built from the same intent, so recreate() leaves the timeline
        // screen above untouched.
        val screen = Robolectric.buildActivity(LeaveTimelineActivity::class.java, timeline.intent).setup()
        screen.get().findViewById<View>(R.id.clickToPhoto).performClick()
        // mPhotoFile is set once the capture is prepared, which marks that the camera intent has
        // been started.
        waitUntil(what = "the camera") { screen.get().mPhotoFile != null }
        val shot = shadowOf(screen.get()).nextStartedActivityForResult
        // recreate() destroys and rebuilds the activity before the camera result arrives, so the
        // new instance has no mPhotoFile when it gets the result.
        screen.recreate()
        shadowOf(screen.get()).receiveResult(shot.intent, Activity.RESULT_OK, null)
        assertEquals("Something went wrong...", ShadowToast.getTextOfLatestToast())
    }
}
