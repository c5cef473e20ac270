/*
 * Shows the dated timeline for one leave record and lets the user post text comments or attach
 * camera photos and documents to it. The user-detail LiveData supplies the token: each of its
 * emissions starts a timeline request or a comment post through LeaveViewModel, and each handler
 * first removes this screen's earlier observers of it. Timeline pages are numbered by mIndex, with
 * the isLoading gate allowing one request at a time. Page 1 builds a new adapter and scroll
 * listener; later pages are appended. Photos flow from a Dexter permission check to the camera,
 * then to compression and the AzureFileUploadReturnUrl service, and come back as an ImageEvent
 * over EventBus that is posted as a comment. A successful comment resets the list to page 1 and
 * reloads it.
 */
package com.tallalia.Views.Activities.Leave

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.format.Formatter
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalleto.accounts.utils.Prefences
import com.bluemount.event.ImageEvent
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tallalia.Adapter.LeaveTimelineListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.EndlessRecyclerViewScrollListener
import com.tallalia.Utils.FileCompressor
import com.tallalia.Utils.RealPathUtil
import com.tallalia.Utils.Utils.checkStoragePerm
import com.tallalia.Utils.Utils.convertDateFormat
import com.tallalia.Utils.Utils.isConnected
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.LeaveViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Base.BaseActivity

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_leave_timeline.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LeaveTimelineActivity : BaseActivity() {

    lateinit var mViewModel: LeaveViewModel
    /**
     * Created in onCreate and used with !! when a photo comes back, so it must stay set for the
     * life of the screen.
     */
    var mCompressor: FileCompressor?=null
    lateinit var mUDModel: UserDetailViewModel
    /**
     * Output file handed to the camera, then replaced by its compressed copy in onActivityResult;
     * it is kept here because the camera result carries no data when EXTRA_OUTPUT is given.
     */
    var mPhotoFile: File? = null
    var mItemLimit:Int = 1500
    /**
     * True means another page may be requested: set when a page returns without errors, even an
     * empty one, and cleared by onLoadMore before it asks for the next page.
     */
    var isLoading:Boolean = false
    /**
     * Page number sent with each timeline request; 1 also means the list is rebuilt rather than
     * appended to.
     */
    var mIndex:Int = 1
    lateinit var mTimelineAdapter: LeaveTimelineListAdapter
    var mItemSizeIndex:Int = 0
    /**
     * Both ids come from the launching intent: _id keys the timeline request and mErpId keys
     * comment posts.
     */
    var _id:String = ""
    var mErpId:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_timeline)


        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = "Leave Timeline"

        mCompressor = FileCompressor(this@LeaveTimelineActivity)

        // The !! makes both extras preconditions; a caller that omits either crashes this screen
        // at launch.
        _id = intent.getStringExtra("_id")!!
        mErpId = intent.getStringExtra("mErpId")!!

        // AndroidViewModelFactory.create builds fresh instances that are not kept in this
        // activity's ViewModelStore, so each new activity instance gets new models.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(LeaveViewModel::class.java)
        // The leave model is initialised with this activity before any request is made through it.
        mViewModel.init(this@LeaveTimelineActivity)
        getLeaveTimeline(true)

    }

    fun getLeaveTimeline(showLoader: Boolean) {
        // Each call replaces this screen's observers of the user record, so each of its emissions
        // starts one timeline request.
        mUDModel.mUserDetailDB!!.removeObservers(this)
        mUDModel.mUserDetailDB!!.observe(this, androidx.lifecycle.Observer { userDb ->

            val mTimelineList: LiveData<ApiResponseModels.LeaveTimelineResponse>? =
                mViewModel.getLeaveTimeline(userDb.token, _id, mIndex.toString(), "1000", showLoader)
            // Each call to getLeaveTimeline adds an observer to the LiveData returned for that
            // request.
            mTimelineList?.observe(this, androidx.lifecycle.Observer {

                try {
                    if (!it.hasErrors) {
                        // The gate reopens before the list is checked, so an empty page still
                        // allows the next scroll to request another page.
                        isLoading = true
                        if (it.response.objLst != null && it.response.objLst.size > 0) {
                            mItemSizeIndex = it.response.objLst.size
                            var mDate: String = ""
                            // A page with a single item always gets its date header, whatever date
                            // the list already ends with.
                            if (it.response.objLst.size == 1) {
                                it.response.objLst[0].mDate = convertDateFormat(
                                    "dd-MMM-yyyy",
                                    "dd MMM yyyy",
                                    it.response.objLst[0].cDtStr
                                ).toString()
                            } else {

                                // The running date starts from the last item already in the
                                // adapter, so a page that continues the same day does not repeat
                                // its header; this also happens on a page-1 reload, while the old
                                // adapter still exists.
                                if (::mTimelineAdapter.isInitialized) {
                                    mDate = convertDateFormat(
                                        "dd-MMM-yyyy",
                                        "dd MMM yyyy",
                                        mTimelineAdapter.getAdapterList()!![mTimelineAdapter.getAdapterList()!!.size - 1].cDtStr
                                    ).toString()
                                }

                                // Walking from the last index down, the first item met in each run
                                // of equal dates gets mDate. Example: dates [A, A, B] with an
                                // empty seed: index 2 gets B, index 1 gets A, index 0 matches A
                                // and gets nothing.
                                for (i in it.response.objLst!!.size - 1 downTo 0 step 1) {
                                    if (!convertDateFormat(
                                            "dd-MMM-yyyy",
                                            "dd MMM yyyy",
                                            it.response.objLst!!.get(i).cDtStr
                                        ).equals(mDate, ignoreCase = true)
                                    ) {

                                        mDate = convertDateFormat(
                                            "dd-MMM-yyyy",
                                            "dd MMM yyyy",
                                            it.response.objLst!!.get(i).cDtStr
                                        ).toString()

                                        it.response.objLst!!.get(i).mDate =
                                            mDate
                                    }
                                }
                            }

                            AppLog.printLog("NowListIs", it.response.objLst!!)

                            // Page 1 builds a fresh adapter and scroll listener; later pages are
                            // added to the current adapter.
                            if (mIndex == 1) {

                                setupTimelineRecycleView(
                                    userDb.user!!.empPartyACTBSr!!,
                                    it.response.objLst!!
                                )
                            } else {

                                mTimelineAdapter.addList(it.response.objLst!!)
                            }

                        }
                    } else {
                        // On an error isLoading stays false, so scrolling asks for no further
                        // pages until a later request succeeds.
                        showToast(it.errors)
                    }
                } catch (e: Exception) {

                }

            })
        })
    }

    /**
     * Needs the user's party value for the adapter and the first page as its list; the click
     * callback and the paging listener below both read state from this activity.
     */
    fun setupTimelineRecycleView(
        empPartyACTBSr: String,
        mList: ArrayList<ApiResponseModels.LeaveTimelineResponse.Response.ObjLst>
    ) {

        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // With reverseLayout, position 0 is drawn at the bottom of the screen.
        mLayoutManager.reverseLayout = true
        rvTimelineList.layoutManager = mLayoutManager
        // A tap opens the image preview only when the tapped item has a non-empty imgUrl, passing
        // that single URL as a one-item "imageArray" list.
        mTimelineAdapter = LeaveTimelineListAdapter(empPartyACTBSr, mList) { pos ->
            if (mList[pos].imgUrl != null && mList[pos].imgUrl != "") {

                val arrayList = ArrayList<String>()
                arrayList.add(mList[pos].imgUrl)
                startActivity(
                    Intent(this, ImagePreviewActivity::class.java).putStringArrayListExtra(
                        "imageArray",
                        arrayList
                    ), animBundleFIO()
                )
            }
        }

        rvTimelineList.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(
                mLayoutManager,
                EndlessRecyclerViewScrollListener.LoadOnScrollDirection.BOTTOM
            ) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // One page request at a time: the gate opens again when a page has come back.
                if (isLoading) {
                    isLoading = false
                    mIndex += 1
                    getLeaveTimeline(false)
                }
            }
        })

        // Because of the reversed layout, position 0 is the bottom item.
        rvTimelineList.scrollToPosition(0)
        rvTimelineList.adapter = mTimelineAdapter

    }


    fun clickSendMessage(view: View) {

        // Blank or whitespace-only text posts nothing; the text that is sent is trimmed.
        if (!edtMessage.text.toString().isBlank()) {

            // The send button stays disabled and dimmed until the comment response arrives, which
            // blocks double posts of the same text.
            imgSend.isEnabled = false
            imgSend.isClickable = false
            imgSend.alpha = 0.6f
            getAddCommentInOffice(false, edtMessage.text.toString().trim(), false, "")
        }
    }

    /**
     * Posts remarks with an optional image URL for mErpId. isFileUpload tells the response handler
     * that the send button was not disabled for this post, so it must not be re-enabled.
     */
    fun getAddCommentInOffice(
        showLoader: Boolean,
        remarks: String,
        isFileUpload: Boolean,
        imgUrl: String
    ) {
        // Replaces this screen's observers of the user record, so earlier comments are not sent
        // again.
        mUDModel.mUserDetailDB!!.removeObservers(this)
        mUDModel.mUserDetailDB!!.observe(this, Observer {

            val mSD: LiveData<ApiResponseModels.CommonResponseModel>? =
                mViewModel.getAddComment(
                    it.token,
                    mErpId,
                    imgUrl,
                    remarks,
                    showLoader
                )

            if (mSD != null) {
                mSD.observe(this, androidx.lifecycle.Observer {

                    // Closes the progress dialog opened in onActivityResult before an upload; for
                    // text comments no dialog was shown here.
                    dismissDialog()

                    if (!isFileUpload) {
                        imgSend.isEnabled = true
                        imgSend.isClickable = true
                        imgSend.alpha = 1f
                    }
                    if (!it.hasErrors) {

                        edtMessage.text.clear()
                        // After a successful post the list restarts at page 1; getLeaveTimeline
                        // also drops this comment observer from the user record, so the comment is
                        // not sent again.
                        mIndex = 1
                        getLeaveTimeline(false)



                    } else {
                        showToast(it.errors)
                    }

                })
            }
        })
    }


    fun clickToPhoto(view: View) {

        requestStoragePermission(true);

    }

    /**
     * With isCameraOpen false, only the permissions are requested and the camera is not opened.
     */
    private fun requestStoragePermission(isCameraOpen: Boolean) {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted() && isCameraOpen) {

                        dispatchTakePictureIntent()

                    }
                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied) {
                        // show alert dialog navigating to Settings
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken
                ) {
                    // Continues straight to the system prompt without showing the user any
                    // rationale first.
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener(object : PermissionRequestErrorListener {
                override fun onError(error: DexterError) {
                    Toast.makeText(applicationContext, "Error occurred! ", Toast.LENGTH_SHORT)
                        .show()
                }
            })
            .onSameThread()
            .check()
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private fun showSettingsDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, _ ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel"){dialog, _ ->
            dialog.cancel()
        }
        builder.show()
    }

    // navigating user to app settings
    private fun openSettings() {
        val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // The settings screen is started with the photo request code, so its return goes through
        // the photo branch of onActivityResult and acts only if the result is RESULT_OK.
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // This front-camera extra is a hint that camera apps are free to ignore.
        takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {

                photoFile = createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            // Continue only if the File was successfully created
            photoFile?.also {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws.
                val photoURI: Uri =
                    FileProvider.getUriForFile(
                        this,
                        "com.tallalia.provider",
                        it
                    )
                mPhotoFile = it
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
            }
        }
    }

    /**
     * Name like JPEG_<yyyyMMddHHmmss>_<random>.jpg in the app's external Pictures directory; if
     * that directory is null, createTempFile uses the system temp directory instead.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name

        val timeStamp: String = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        )
    }


    /**
     * Request codes that tell onActivityResult which started activity has returned.
     */
    companion object {
        const val FILE_REQUEST = 1
        const val REQUEST_TAKE_PHOTO = 101
    }

    /**
     * The photo branch compresses the captured file and hands its path, with the party and parent
     * values from Prefences, to the upload service. The file branch uploads the picked document's
     * resolved path. When offline, either branch shows a toast and uploads nothing. The progress
     * dialog stays open until the comment response closes it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        AppLog.printLog("REQUEST_TAKE_PHOTO", REQUEST_TAKE_PHOTO);
                        try {
                            // The compressed file replaces mPhotoFile, so the upload and the size
                            // logging use the smaller copy.
                            mPhotoFile = mCompressor!!.compressToFile(mPhotoFile!!)
                            AppLog.printLog("PrintPhotoUri", mPhotoFile!!.path);
                            AppLog.printLog(
                                "PrintPhotoUri",
                                Formatter.formatShortFileSize(this, mPhotoFile!!.length())
                            );
                            if (isConnected(this)) {


                                showDialog()

                                val intent =
                                    Intent(this@LeaveTimelineActivity, AzureFileUploadReturnUrl::class.java)
                                intent.putExtra(
                                    "filepath",
                                    mPhotoFile!!.path
                                )
                                intent.putExtra("partySr", Prefences.getPartySr(this))
                                intent.putExtra(
                                    "parentID",
                                    Prefences.getParentId(this)
                                )

                                startService(intent)

                            } else {
                                showToast(getString(R.string.internet_not_connect))
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            showToast("Something went wrong...")

                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                        showToast("Something went wrong...")
                    }
                }
            } else {

                // A cancelled picker returns no data, which this null check skips.
                if (requestCode == FILE_REQUEST && data != null) {

                    val filePathUri = data.data
                    val file = File(filePathUri!!.path!!)

                    AppLog.printLog(
                        "FilePathIs",
                        RealPathUtil.getRealPath(this, filePathUri).toString()
                    )

                    if (isConnected(this)) {
                        showDialog()

                        val intent =
                            Intent(this@LeaveTimelineActivity, AzureFileUploadReturnUrl::class.java)
                        intent.putExtra(
                            "filepath",
                            RealPathUtil.getRealPath(this, filePathUri).toString()
                        )
                        intent.putExtra("partySr", Prefences.getPartySr(this))
                        intent.putExtra("parentID", Prefences.getParentId(this))

                        startService(intent)
                    } else {
                        showToast(getString(R.string.internet_not_connect))
                    }


                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onStart() {
        super.onStart()
        // ImageEvents are received only while registered, between onStart and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so it can touch views. It posts the event's image as a comment with
     * isFileUpload true, which leaves the send button's state alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImageEvent?) {

        getAddCommentInOffice(false, "Image Uploaded", true, event!!.image)

    }
    /**
     * Uploads the file through AttendanceViewModel once the user record has a non-empty token,
     * then posts the trimmed response text as an "Image Uploaded" comment.
     */
    private fun getUploadImagePunchInOut(file: File) {

        val mAttViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AttendanceViewModel::class.java
        )
        mAttViewModel.init(this)
        // This observer is added without removing earlier ones.
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            if (!it.token.equals("", ignoreCase = true)) {
                val mUIL = mAttViewModel.getUploadImagePunchInOut(
                    it.token,
                    file
                )

                mUIL!!.observe(this, androidx.lifecycle.Observer {
                    if (!it.hasErrors) {

                        getAddCommentInOffice(false, "Image Uploaded", true, it.response.toString().trim())

                    } else {
                        showToast(it.errors)
                    }

                })

            }
        })

    }

    /**
     * Same flow as the photo upload, but through getUploadFileDocs, and the comment text is "File
     * Uploaded".
     */
    private fun getUploadFileDocs(file: File) {

        val mAttViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AttendanceViewModel::class.java
        )
        mAttViewModel.init(this)
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            if (!it.token.equals("", ignoreCase = true)) {
                val mUIL = mAttViewModel.getUploadFileDocs(
                    it.token,
                    file
                )

                mUIL!!.observe(this, androidx.lifecycle.Observer {
                    if (!it.hasErrors) {

                        getAddCommentInOffice(false, "File Uploaded", true, it.response.toString().trim())

                    } else {
                        showToast(it.errors)
                    }

                })

            }
        })

    }

    /**
     * function to open file chooser
     * */
    private fun showFileChooser() {
        val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The wildcard type is narrowed by EXTRA_MIME_TYPES to Word, PDF and plain-text files; the
        // picked file returns under FILE_REQUEST.
        intent.setType("*/*")
        val mimeTypes = arrayOf(
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .docx
            "application/msword",
            "application/pdf",
            "text/plain"
        )
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(
            Intent.createChooser(intent, "Select a File to Upload"), FILE_REQUEST
        )
    }

    fun clickAddAttachment(view: android.view.View) {

        // The chooser opens only when checkStoragePerm returns true.
        if (checkStoragePerm(this)) {

            showFileChooser()
        }

    }

}
