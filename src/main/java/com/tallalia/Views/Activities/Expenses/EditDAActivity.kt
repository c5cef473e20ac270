/*
 * Lets the user edit an existing DA expense claim that arrives serialized in the intent, add
 * invoice photos to it, and resubmit it. onCreate fills mImageUri and mImageList from the claim's
 * images and refills the shared ExpensesNameData store from its expense lines, then builds the
 * image grid and the expense list. A new photo goes through a Dexter permission check, camera
 * capture into a FileProvider file, compression in onActivityResult, and a background upload
 * service. The service's result comes back as an ImageEvent over EventBus, which appends the URL
 * to both image lists. clickToClaimDA checks the total and the image count, then
 * getAddUpdateDaExpenses reads the stored user record once and posts the update through
 * MyExpensesViewModel.
 */
package com.tallalia.Views.Activities.Expenses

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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalleto.accounts.utils.Prefences
import com.bluemount.event.ImageEvent
import com.bumptech.glide.Glide
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tallalia.Adapter.ExpensesNameListAdapter
import com.tallalia.Adapter.KYCImagesListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.SyncClass.ExpensesNameData
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.FileCompressor
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.MyExpensesViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Base.BaseActivity

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_edit_da_expenses.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditDAActivity : BaseActivity() {
    var mCompressor: FileCompressor? = null
    /**
     * Holds the file the camera writes into, from dispatchTakePictureIntent until
     * onActivityResult, which then replaces it with the compressed copy.
     */
    var mPhotoFile: File? = null
    /**
     * The claim being edited, read from the "mModel" intent extra; its claimDate and _id go into
     * the update request.
     */
    lateinit var mModel: ApiResponseModels.MyExpensesResponse.Response.ObjLst
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: MyExpensesViewModel

    /**
     * Image entries sent with the update; every add appends the same URL here and to mImageUri, so
     * the two lists stay the same length.
     */
    lateinit var mImageList: ArrayList<ApiResponseModels.AddDaDetailsReponse.Response.ObjImgLst>
    lateinit var mExpAdapter: ExpensesNameListAdapter
    var mDate = ""

    companion object {
        /**
         * Request code that onActivityResult checks to recognise the camera's return.
         */
        const val REQUEST_TAKE_PHOTO = 101
    }

    /**
     * URL strings behind the image grid; if this list is empty, clickToClaimDA refuses to submit.
     */
    val mImageUri = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_da_expenses)

        txtRightView.text = "v 1.81"

        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = "Edit DA"
        mCompressor = FileCompressor(this)

        mImageList = ArrayList()
        // AndroidViewModelFactory.create builds a fresh instance on each call, not one kept in
        // this activity's ViewModelStore.
        mUDModel = (ViewModelProvider.AndroidViewModelFactory(this.application)
            .create(UserDetailViewModel::class.java))
        mViewModel = (ViewModelProvider.AndroidViewModelFactory(this.application)
            .create(MyExpensesViewModel::class.java))
        mViewModel.init(this)

        // If the extra is missing or of another type, this cast throws, so every caller must pass
        // the claim under "mModel".
        mModel =
            intent.getSerializableExtra("mModel") as ApiResponseModels.MyExpensesResponse.Response.ObjLst
        mDate = mModel.claimDate
        txtDate.text = mDate

        // The footer stays visible only when Utils.removeDotQty(status) equals "0" ignoring case;
        // any other value, such as "1", hides it.
        if (!Utils.removeDotQty(mModel.status).equals("0", true)) {
            lytTextFooter.visibility = View.GONE
        }

        // All three branches end in setList, so the grid shows at least the "Add" tile even when
        // the claim has no images.
        if (mModel.objImgLst != null) {
            if (mModel.objImgLst.size > 0) {
                for (mDA in mModel.objImgLst) {
                    mImageUri.add(mDA.imgUrl)
                    mImageList.add(
                        ApiResponseModels.AddDaDetailsReponse.Response.ObjImgLst(
                            mDA.imgUrl
                        )
                    )
                }
                setList()
            } else {
                setList()
            }
        } else {
            setList()
        }

        if (mModel.objExpenseLst != null) {
            if (mModel.objExpenseLst.size > 0) {
                // The shared store is cleared before it is refilled with this claim's lines.
                // setExpenseList runs only when the claim has at least one line, so otherwise
                // mExpAdapter stays uninitialised and clickToClaimDA does nothing.
                ExpensesNameData.clearArrayList()
                val mExpenseList =
                    ArrayList<ApiResponseModels.AddDaDetailsReponse.Response.ObjExpenseLst>()
                for (mExpense in mModel.objExpenseLst) {
                    mExpenseList.add(
                        ApiResponseModels.AddDaDetailsReponse.Response.ObjExpenseLst(
                            mExpense.expenseAmt, mExpense.expenseName, mExpense.expenseSr
                        )
                    )
                }
                ExpensesNameData.addArrayList(mExpenseList)
                setExpenseList()
            }
        }

        // With intent type "My" the header comes from the stored user record. Any other type shows
        // the claim's employee as empName followed by empErpID in parentheses, e.g. "Name (1234)".
        if (intent.type == "My") {
            bindUserDetails()
        } else {
            txtUserName.text = StringBuilder().append(mModel.empName).append(" (")
                .append(mModel.empErpID).append(')').toString()
        }
    }

    private fun setExpenseList() {
        rvExpensesName.layoutManager = LinearLayoutManager(this)
        // The adapter is handed txtTotalAmount, and its totalAmt and adapList are read at submit
        // time; the trailing lambda is empty.
        mExpAdapter = ExpensesNameListAdapter(txtTotalAmount) {

        }

        rvExpensesName.adapter = mExpAdapter
    }


    private fun bindUserDetails() {
        // mUserDetailDB is force-unwrapped here, so it must already be set on mUDModel.
        mUDModel.mUserDetailDB!!.observe(this, Observer { responsePassword ->

            txtUserName.text = responsePassword.user.userName
            txtUserPosition.text = responsePassword.user.empGroupName
            if (responsePassword.user.mobile != null) {
                // The phone line is set only when mobile is non-null, formatted as "+", country
                // code, " - ", number.
                txtUserNum.text = "+" + responsePassword.user.countryCode + " - " + responsePassword.user.mobile
            }
            // The picture saved in AppPreference comes first. Next is the record's profilePic
            // unless it is null, blank or the literal "null", and last is the bundled placeholder.
            if (!AppPreference.getProfilePic(this).isBlank()) {
                Glide.with(this)
                    .load(AppPreference.getProfilePic(this))
                    .circleCrop()
                    .into(imgProfilePic)
            } else if (responsePassword.user.profilePic != null && !responsePassword.user.profilePic.isBlank() && responsePassword.user.profilePic != "null") {
                Glide.with(this)
                    .load(responsePassword.user.profilePic)
                    .circleCrop()
                    .into(imgProfilePic)
            } else {
                Glide.with(this)
                    .load(R.drawable.ic_user_dummy)
                    .circleCrop()
                    .into(imgProfilePic)
            }
        })

    }

    /**
     * Builds the grid items: one "Img" entry per URL in mImageUri, then one "Add" entry. With two
     * images the list has three items, and the third opens the camera.
     */
    private fun getList(): ArrayList<ApiResponseModels.KycUpdate> {
        val imgList = ArrayList<ApiResponseModels.KycUpdate>()
        if (mImageUri.size > 0) {
            for (url in mImageUri) {
                imgList.add(ApiResponseModels.KycUpdate(url, "Img"))
            }
        }
        imgList.add(ApiResponseModels.KycUpdate("", "Add"))
        return imgList
    }

    fun setList() {
        // Each call builds a new adapter from scratch, so every image change redraws the whole
        // grid.
        rvGallery.layoutManager = GridLayoutManager(this, 5)
        val adapter = KYCImagesListAdapter(getList())
        adapter.setOnClickListener(object : KYCImagesListAdapter.onClickView {
            override fun onClickView(position: Int, type: String) {
                if (type.equals("Add", true)) {
                    requestStoragePermission(true)
                } else {
                    val imgList = ArrayList<String>()
                    // getList is rebuilt in the same order as mImageUri, so position picks the
                    // tapped image; only that one image is sent to the preview.
                    imgList.add(getList()[position].imgUrl)
                    val imgPreview = Intent(this@EditDAActivity, ImagePreviewActivity::class.java)
                    imgPreview.putStringArrayListExtra("imageArray", imgList)
                    startActivity(imgPreview, animBundleFIO())
                }
            }
        })
        rvGallery.adapter = adapter
    }

    fun clickToClaimDA(view: View) {
        // The checks run in order. A total of "" or "0.0" gets the amount toast, no images gets
        // the invoice toast, and only then is the request sent.
        if (this@EditDAActivity::mExpAdapter.isInitialized) {
            if (mExpAdapter.totalAmt.equals("", true) || mExpAdapter.totalAmt.equals(
                    "0.0",
                    true
                )
            ) {
                showToast("Please Enter expenses amount")
            } else if (mImageUri.size == 0) {
                showToast("Please Capture invoice images")
            } else {
                getAddUpdateDaExpenses()
            }
        }
    }

    private fun getAddUpdateDaExpenses() {
        // mUserDetailDB can emit more than once while this activity is observing. The sent flag
        // lets only the first emission send the request, so later emissions do not resubmit.
        var sent = false
        mUDModel.mUserDetailDB!!.observe(this, Observer { responsePassword ->
            if (sent) return@Observer
            sent = true
            val authToken = responsePassword.token
            val paremEmpSr = responsePassword.user.userID
            val partySr = responsePassword.user.empPartyACTBSr
            val totalAmount = mExpAdapter.totalAmt
            val comment = edtMessage.text.toString()

            // mModel._id is passed along with the adapter's current lines and mImageList, so the
            // request carries the edited state of this claim.
            val mData = mViewModel.getAddUpdateDaExpenses(
                authToken
                , paremEmpSr
                , partySr
                , mDate
                , totalAmount
                , comment.trim()
                , mModel._id
                , mExpAdapter.adapList
                , mImageList
                , true
            )
            // Nothing happens if the view model returns null.
            mData?.observe(this, Observer { responseBody ->
                try {
                    // The shared expense store is cleared on any response. On success the activity
                    // finishes with result code 102, and on failure it stays open showing the
                    // errors.
                    ExpensesNameData.clearArrayList()
                    if (!responseBody.hasErrors) {
                        showToast(responseBody.response.toString())
                        setResult(102)
                        finish()
                    } else {
                        showToast(responseBody.errors)
                    }
                } catch (ex: Exception) {
                }
            })
        })
    }

    private fun requestStoragePermission(isCamera: Boolean) {
        // Storage and camera permissions are requested together. The camera opens only when all
        // three are granted and isCamera is true. A permanent denial of any one shows the settings
        // dialog, and an ordinary denial does nothing further.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted() && isCamera) {
                        dispatchTakePictureIntent()
                    }
                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied) {
                        // show alert dialog navigating to Settings
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken
                ) {
                    // The request continues without a rationale screen, so the system prompt
                    // simply appears again.
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener {
                Toast.makeText(applicationContext, "Error occurred! ", Toast.LENGTH_SHORT)
                    .show()
            }
            .onSameThread()
            .check()
    }


    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage(
            "This app needs permission to use this feature. You can grant them in app settings."
        )
        builder.setPositiveButton("GOTO SETTINGS") { dialog, _ ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, _ -> dialog.cancel() }
        builder.show()
    }

    // navigating user to app settings
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // This uses REQUEST_TAKE_PHOTO, so onActivityResult can tell a
        // return from settings apart from a photo only by resultCode.
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    private fun dispatchTakePictureIntent() {
        // The front-camera extra is outside the standard capture contract, so the camera app may
        // ignore it.
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    // If the file cannot be created, the error is printed and photoFile is null,
                    // so the camera is not launched.
                    createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    ex.printStackTrace()
                    null
                }
                // Continue only if the File was successfully created
                photoFile?.also {
                    val photoURI: Uri = FileProvider.getUriForFile(
                        this,
                        "com.tallalia.provider",
                        it
                    )
                    // mPhotoFile is set just before launch, so onActivityResult works on the same
                    // file the camera wrote into through EXTRA_OUTPUT. If no app resolves the
                    // intent, nothing happens.
                    mPhotoFile = it
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        // If the app-specific directory is unavailable, storageDir is null and createTempFile
        // falls back to the default temp directory. createTempFile adds a unique part after the
        // prefix, so two shots in the same second still get different files.
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Result code 123 from any request is passed up and closes this screen; this check
            // runs before the photo check.
            if (resultCode == 123) {
                setResult(123)
                finish()
            }

            if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
                AppLog.printLog("REQUEST_TAKE_PHOTO", REQUEST_TAKE_PHOTO)
                try {
                    // The compressed file replaces mPhotoFile, and its path is what the upload
                    // service receives.
                    mPhotoFile = mCompressor!!.compressToFile(mPhotoFile!!)
                    AppLog.printLog("PrintPhotoUri", mPhotoFile!!.path)

                    val mSizeOriginal: String =
                        Formatter.formatShortFileSize(this, mPhotoFile!!.length())
                    AppLog.printLog("PrintPhotoUri", mSizeOriginal)

                    // The progress dialog shown here is dismissed in onMessageEvent when the
                    // service's ImageEvent arrives. Without a connection only a toast is shown and
                    // the photo is not uploaded.
                    if (Utils.isConnected(this)) {
                        showDialog()
                        Intent(this, AzureFileUploadReturnUrl::class.java).also {
                            it.putExtra("filepath", mPhotoFile!!.path)
                            // partySr and parentID come from Prefences, not from the user record.
                            it.putExtra("partySr", Prefences.getPartySr(this))
                            it.putExtra("parentID", Prefences.getParentId(this))
                            startService(it)
                        }
                    } else {
                        val string = getString(R.string.internet_not_connect)
                        this.showToast(string)
                    }
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    showToast("Something went wrong...")
                }
            }
        } catch (ex: Exception) {
        }
    }

    fun clickCaptureImage(view: View) {
        requestStoragePermission(true)
    }


    override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so an ImageEvent posted while the screen
        // is stopped is not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. The event is force-unwrapped, so a null event throws. The
     * uploaded URL goes into both image lists before the grid is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImageEvent?) {
        dismissDialog()
        showToast("Uploaded Successfully")
        mImageUri.add(event!!.image)
        mImageList.add(ApiResponseModels.AddDaDetailsReponse.Response.ObjImgLst(event.image))
        setList()
    }

    /**
     * A second upload route through AttendanceViewModel. For each emission of the stored user
     * record with a non-blank token it uploads capturedFile. On success it appends the returned
     * URL to both image lists, just as onMessageEvent does.
     */
    private fun getUploadImagePunchInOut(capturedFile: File) {
        val mViewModel =
            (ViewModelProvider.AndroidViewModelFactory(this.application)
                .create(AttendanceViewModel::class.java))
        mViewModel.init(this)
        mUDModel.mUserDetailDB!!.observe(this, Observer { responsePassword ->
            if (!responsePassword.token.equals("", true)) {

                val mDA =
                    mViewModel.getUploadImagePunchInOut(responsePassword.token, capturedFile)
                // mDA is force-unwrapped, so the view model must return a LiveData here.
                mDA!!.observe(this, Observer { response ->

                    if (!response.hasErrors) {
                        showToast("Uploaded Successfully")
                        mImageUri.add(response.response.toString())
                        mImageList.add(ApiResponseModels.AddDaDetailsReponse.Response.ObjImgLst(response.response.toString()))
                        setList()
                    } else {
                        showToast(response.errors)
                    }
                })
            }
        })
    }

    fun clickToPhoto(view: View) {
        requestStoragePermission(true)
    }

}
