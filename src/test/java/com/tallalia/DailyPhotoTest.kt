package com.tallalia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.tallalia.Room.CanDatabase
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.MainActivity
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/**
 * The daily photo: with no photo on the server, MainActivity asks for one; the picked image goes to the Azure upload,
 * which stores it with the stand-in's blob storage; the blob URL comes back as an ImageEvent, MainActivity sends it to
 * the server (callProfileImage) and then stores it as the user's profile picture.
 */
@RunWith(RobolectricTestRunner::class)
class DailyPhotoTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() = initWorkManager()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun withNoPhotoTodayTheGalleryImageIsUploadedAndBecomesTheProfilePicture() {
        val main = launch<MainActivity>(loginWithGoogle("priya.nair@northwind.example"))
        waitUntil(what = "the photo dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnGallery) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnGallery).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)

        val photo = File(app.cacheDir, "today.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        var upload: Intent? = null
        while (true) {
            val next = shadowOf(app).nextStartedService ?: break
            if (next.component?.className == AzureFileUploadReturnUrl::class.java.name) upload = next
        }
        assertEquals(photo.path, upload!!.getStringExtra("filepath"))
        assertEquals("5103", upload.getStringExtra("partySr"))
        assertEquals("1001", upload.getStringExtra("parentID"))

        val service = Robolectric.buildService(AzureFileUploadReturnUrl::class.java, upload).create().startCommand(0, 1).get()
        waitUntil(what = "the upload to end") { shadowOf(service).isStoppedBySelf }
        val blobUrl = "https://sampleacct.blob.core.windows.net/1001/5103/Gallery/today.png"
        assertArrayEquals(photo.readBytes(), URL(blobUrl).readBytes())
        val users = CanDatabase.getDatabase(app, GlobalScope).openHelper.readableDatabase
        waitUntil(what = "the stored profile picture") {
            users.query("select userprofilePic from ResponsePassword").use { it.moveToFirst() && it.getString(0) == blobUrl }
        }
        assertEquals("Uploaded Successfully", ShadowToast.getTextOfLatestToast())
        // the server's record goes back to no photo, for the tests after this one
        callStandIn("Distribution/updateProfileImage", AsSqlLite(app).getAuthToken(), "{\"imgUrl\":\"\"}")
    }
}
