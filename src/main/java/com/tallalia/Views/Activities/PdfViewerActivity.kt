/*
 * Shows a remote PDF whose URL and title arrive as the intent extras "webUrl" and "webTitle".
 * onCreate reads them and builds a RemotePDFViewPager with this activity as its
 * DownloadFile.Listener. The library then reports back through onProgressUpdate (shows the
 * dialog), onSuccess (attaches a PDFPagerAdapter and swaps the pager into the root layout) and
 * onFailure (only closes the dialog). downloadFile offers a second route that streams the same URL
 * into external storage on an AsyncTask and then calls onFileDownloaded. The storage-permission
 * helpers rebuild the pager once both read and write access are granted, and both routes share one
 * progress dialog.
 */
package com.tallalia.Views.Activities

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.tallalia.R
import com.tallalia.Views.Base.BaseActivity

import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.util.FileUtil

import kotlinx.android.synthetic.main.activity_pdf_viewer.*

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

class PdfViewerActivity : BaseActivity(), DownloadFile.Listener {
    /**
     * Created in onCreate. Every listener callback dereferences it with !!, so it must exist
     * before the pager reports anything.
     */
    var mProgressDialog: ProgressDialog? = null
    /**
     * Set only in onSuccess. The safe call in onDestroy covers the case where no download ever
     * succeeded.
     */
    var adapter: PDFPagerAdapter? = null
    /**
     * Replaced on each call to setDownloadButtonListener. onSuccess and updateLayout both expect
     * it to be non-null.
     */
    var remotePDFViewPager: RemotePDFViewPager? = null
    var context: Context? = null
    var webUrl: String = ""
    var webTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)
        context = this
        mProgressDialog = ProgressDialog(context)

        // The !! makes the activity throw during creation if either the "webUrl" or the "webTitle"
        // extra is missing.
        webUrl = intent.getStringExtra("webUrl")!!
        webTitle = intent.getStringExtra("webTitle")!!

        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text = webTitle

        // Hands webUrl to the pager straight away with no permission check. The results come back
        // through the listener methods below.
        setDownloadButtonListener()
    }

    /**
     * Each call builds a new pager bound to webUrl, with this activity as listener. The id lets
     * the view added by updateLayout carry R.id.pdfViewPager.
     */
    protected fun setDownloadButtonListener() {

        /**
         * RemotePDFViewPager -> will manage the download of the pdf file and will show it
         */
        remotePDFViewPager = RemotePDFViewPager(
            this,
            webUrl,
            this
        )
        remotePDFViewPager!!.setId(R.id.pdfViewPager)
    }

    /**
     * The dialog is indeterminate, so max 100 moves no bar. The task writes to
     * "/download/pdf_file.pdf" under the external storage root, the same path onFileDownloaded
     * rebuilds.
     */
    private fun downloadFile() {
        mProgressDialog!!.show()
        mProgressDialog!!.setMessage("downloading")
        mProgressDialog!!.max = 100
        mProgressDialog!!.isIndeterminate = true
        mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog!!.setCancelable(true)
        DownloadFileTask(this, webUrl, "/download/pdf_file.pdf").startTask()
    }

    /**
     * Each startTask call creates a fresh GetTask, so contentTask holds only the most recent one.
     */
    inner class DownloadFileTask(
        private val context: PdfViewerActivity,
        private val url: String,
        private val fileName: String
    ) {
        private var contentTask: GetTask? = null

        fun startTask() {
            doRequest()
        }

        private fun doRequest() {
            contentTask = GetTask()
            contentTask!!.execute()
        }

        private inner class GetTask : AsyncTask<String, Int, String>() {
            /**
             * Copies the response into the external storage root path joined with fileName. Any
             * exception is logged and swallowed, and the method always returns null, so
             * onPostExecute cannot tell success from failure.
             */
            override fun doInBackground(vararg params: String): String? {
                try {
                    val url = URL(url)
                    val urlConnection = url.openConnection()
                    urlConnection.connect()
                    // extension of the remote file; the value is not used further
                    val result = this@DownloadFileTask.url.substring(this@DownloadFileTask.url.lastIndexOf('.') + 1)
                    result.trim { it <= ' ' }

                    var input = BufferedInputStream(url.openStream(), 8192)
                    val output = FileOutputStream(
                        Environment.getExternalStorageDirectory().toString() + fileName
                    )

                    val data = ByteArray(1024)
                    var count = 0
                    // A Kotlin assignment is not an expression, so an immediately invoked lambda
                    // assigns count and returns it. For example, 2500 bytes are read as 1024, 1024
                    // and 452, and then -1 ends the loop.
                    while ({ count = input.read(data);count }() != -1) {
                        output.write(data, 0, count)
                    }

                    output.flush()
                    output.close()
                    input.close()
                } catch (e: Exception) {
                    Log.e("Error: ", e.message!!)
                }

                return null
            }

            /**
             * Runs on the main thread after doInBackground, whether or not the copy succeeded.
             */
            override fun onPostExecute(data: String?) {
                context.onFileDownloaded()
            }
        }
    }

    /**
     * Closes the dialog only if it is showing, then rebuilds the fixed path that DownloadFileTask
     * writes to.
     */
    fun onFileDownloaded() {
        if (mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }

        val root = Environment.getExternalStorageDirectory()
        val destinationPath = root.absolutePath + "/download/pdf_file.pdf"
        File(destinationPath).exists()
    }

    private fun checkPermission_Certificate() {
        val readExternalStoragePermission =
            ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        val writeExternalStoragePermission =
            ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals GRANTED only when
        // both permissions are granted.
        if (readExternalStoragePermission + writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Both branches request the same pair under the same code. The answer arrives in
            // onRequestPermissionsResult.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) && !ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    PERMISSIONS_MULTIPLE_REQUEST_CERTIFICATE
                )

            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    PERMISSIONS_MULTIPLE_REQUEST_CERTIFICATE
                )
            }
        } else {
            if (!webUrl.equals("", ignoreCase = true)) {
                setDownloadButtonListener()
            }
        }
    }

    /**
     * From API 23 (M), storage permissions are granted at runtime. Below that they come with
     * installation, so the download starts directly.
     */
    private fun checkAndroidVersionCertificate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission_Certificate()

        } else {
            if (!webUrl.equals("", ignoreCase = true)) {
                downloadFile()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Index 0 is read and index 1 is write, matching the order of the array passed to
            // requestPermissions.
            PERMISSIONS_MULTIPLE_REQUEST_CERTIFICATE -> if (grantResults.isNotEmpty()) {
                val writeExternalStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED
                val readExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED

                if (writeExternalStorage && readExternalStorage) {
                    if (!webUrl.equals("", ignoreCase = true)) {
                        setDownloadButtonListener()
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // This returns false once the user has chosen not to be asked again.
                            // In that case only the app's settings screen, opened here, can grant
                            // access.
                            if (!shouldShowRequestPermissionRationale(permissions[0])) {
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                val uri = Uri.fromParts("package", packageName, null)
                                intent.data = uri
                                startActivity(intent)

                            } else {
                                requestPermissions(
                                    arrayOf(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ),
                                    PERMISSIONS_MULTIPLE_REQUEST_CERTIFICATE
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The file name is taken from the URL, so the adapter opens the copy that the library saved
     * under that name.
     */
    override fun onSuccess(url: String?, destinationPath: String?) {
        if (mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }

        adapter = PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url))
        remotePDFViewPager!!.adapter = adapter
        updateLayout()
    }

    /**
     * Failure only closes the dialog and shows no message, so the layout stays as it was.
     */
    override fun onFailure(e: Exception?) {
        if (mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }
    }

    /**
     * Each progress report re-shows and reconfigures the same single dialog. The progress and
     * total values do not move it while it is indeterminate.
     */
    override fun onProgressUpdate(progress: Int, total: Int) {
        mProgressDialog!!.show()
        mProgressDialog!!.setMessage("downloading")
        mProgressDialog!!.max = 100
        mProgressDialog!!.isIndeterminate = true
        mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog!!.setCancelable(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what the adapter holds once the screen goes away.
        adapter?.close()
    }

    /**
     * removeAllViewsInLayout clears root without requesting a layout pass, and the following
     * addView then triggers one. The pager fills the width and wraps its height.
     */
    private fun updateLayout() {
        root.removeAllViewsInLayout()
        root.addView(
            remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * The request code 123 is shared by every requestPermissions call here and by the matching
     * when branch.
     */
    companion object {

        fun getPERMISSIONS_MULTIPLE_REQUEST_CERTIFICATE(): Int {
            return PERMISSIONS_MULTIPLE_REQUEST_CERTIFICATE
        }

        private val PERMISSIONS_MULTIPLE_REQUEST_CERTIFICATE = 123
    }
}
