package com.tallalia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.tallalia.Room.CanDatabase
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Views.Activities.MainActivity
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The daily photo: with no photo on the server, MainActivity asks for one; the picked image goes to the Azure upload.
 * The app's connection string is a placeholder, which the blob library refuses, so the upload posts no ImageEvent and
 * neither the server nor the stored profile picture changes: this test holds what the code does.
 */
@RunWith(RobolectricTestRunner::class)
class DailyPhotoTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() = initWorkManager()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun withNoPhotoTodayTheGalleryImageGoesToTheUpload() {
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
        assertNotEquals("Uploaded Successfully", ShadowToast.getTextOfLatestToast())
        val users = CanDatabase.getDatabase(app, GlobalScope).openHelper.readableDatabase
        users.query("select userprofilePic from ResponsePassword").use { it.moveToFirst(); assertEquals("", it.getString(0)) }
    }
}
