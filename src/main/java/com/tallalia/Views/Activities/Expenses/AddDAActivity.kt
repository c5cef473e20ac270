/*
 * Lets the user pick a date, load that date's DA expense lines, attach invoice photos and submit
 * the claim. On create and after each date pick, getExpensesNameList reads the stored user
 * details, asks MyExpensesViewModel for that date, and then clears and rebuilds the image lists,
 * the shared ExpensesNameData and the on-screen lists. A photo goes from a Dexter permission check
 * to the camera, which writes into a temp file; onActivityResult compresses it and hands it to an
 * upload service. The uploaded URL comes back as an ImageEvent over EventBus and is added to
 * mImageUri and mImageList. clickToClaimDA checks the claim flags, the adapter total and the image
 * count before getAddUpdateDaExpenses sends everything.
 */
package com.tallalia.Views.Activities.Expenses

import android.Manifest
import android.app.AlertDialog
import android.app.DatePickerDialog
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
import kotlinx.android.synthetic.main.activity_add_da_expenses.*
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddDAActivity : BaseActivity() {

    /**
     * Temp file the camera writes into. dispatchTakePictureIntent sets it just before launching
     * the camera, and onActivityResult swaps it for the compressed copy, so the result handler
     * depends on that order.
     */
    var mPhotoFile: File? = null
    /**
     * Created in onCreate; the !! in onActivityResult relies on that.
     */
    var mCompressor: FileCompressor? = null
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: MyExpensesViewModel
    /**
     * Date sent to the server, kept as dd-MMM-yyyy, while txtDate shows the same day as dd MMM
     * yyyy.
     */
    var mDate = ""
    /**
     * Copied from isClaimInvalid on each expense response. Any value other than "0" blocks
     * clickToClaimDA, and the starting "0" lets the check pass before any response arrives.
     */
    var mIsClaimed = "0"
    /**
     * punchInTime from the last response; when it is non-empty, the claim is reported as already
     * made.
     */
    var mPunchInOut = ""
    /**
     * URLs of uploaded images; getList turns them into the grid tiles.
     */
    val mImageUri: ArrayList<String> = ArrayList()
    /**
     * The same URLs wrapped as ObjImgLst for submission. Every path that adds to mImageUri also
     * adds here, and both lists are cleared together on each expense response.
     */
    lateinit var mImageList: ArrayList<ApiResponseModels.AddDaDetailsReponse.Response.ObjImgLst>
    /**
     * Assigned only when a response carries a non-empty objExpenseLst, which is why clickToClaimDA
     * checks isInitialized first.
     */
    lateinit var mExpAdapter: ExpensesNameListAdapter

    companion object {
        /**
         * Used both for the camera launch and for the app-settings screen opened from the
         * permission dialog.
         */
        const val REQUEST_TAKE_PHOTO = 101
    }

    /**
     * mImageList, the compressor and both view models are created before bindUserDetails and
     * getExpensesNameList, because the observers those calls register use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_da_expenses)

        txtRightView.text = "v 1.81"
        imgBack.setOnClickListener { finish() }
        txtPageTitle.text = "Add DA"

        mDate = Utils.getCurrentDate("dd-MMM-yyyy")
        txtDate.text = Utils.getCurrentDate("dd MMM yyyy")

        mImageList = ArrayList()
        mCompressor = FileCompressor(this)
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(MyExpensesViewModel::class.java)
        mViewModel.init(this)

        bindUserDetails()

        txtExpenseTitle.text = Utils.getStringHighlighter("Expenses Name *", "*", "#F44336")

        getExpensesNameList()

        // At this point mImageUri is empty, so the grid shows only the Add tile.
        setList()
    }

    /**
     * Each call puts a new adapter in place of any earlier one. The adapter gets txtTotalAmount,
     * which it updates with the running total, and an empty item callback.
     */
    private fun setExpenseList() {
        rvExpensesName.layoutManager = LinearLayoutManager(this)
        mExpAdapter = ExpensesNameListAdapter(txtTotalAmount) {}
        rvExpensesName.adapter = mExpAdapter
    }

    /**
     * Picks the profile picture in order: the saved preference if not blank, then the user's
     * profilePic unless it is null, blank or the text "null", and otherwise the placeholder
     * drawable. The phone line is written only when mobile is non-null, as "+<countryCode> -
     * <mobile>".
     */
    private fun bindUserDetails() {
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            txtUserName.text = it.user.userName
            txtUserPosition.text = it.user.empGroupName

            if (it.user.mobile != null) {
                txtUserNum.text = "+" + it.user.countryCode + " - " + it.user.mobile
            }

            if (!AppPreference.getProfilePic(this).isBlank()) {
                Glide.with(this)
                    .load(AppPreference.getProfilePic(this))
                    .circleCrop()
                    .into(imgProfilePic)

            } else if (it.user.profilePic != null && !it.user.profilePic.isBlank() && it.user.profilePic != "null") {
                Glide.with(this)
                    .load(it.user.profilePic)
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
     * Takes a View so it can act as a click handler; it follows the same permission-then-camera
     * path as the Add tile.
     */
    fun clickToPhoto(view: View) {
        requestStoragePermission(true)
    }

    /**
     * Five-column grid built from getList. The click listener calls getList again, so position
     * indexes a fresh list that matches the shown tiles while mImageUri is unchanged.
     */
    private fun setList() {
        rvGallery.layoutManager = GridLayoutManager(this, 5)
        val adapter = KYCImagesListAdapter(getList())
        adapter.setOnClickListener(object : KYCImagesListAdapter.onClickView {
            override fun onClickView(position: Int, type: String) {
                // The Add tile starts a capture; any other tile opens a preview holding just that
                // one image URL.
                if (type.equals("Add", true)) {
                    requestStoragePermission(true)


                } else {
                    val list = ArrayList<String>()
                    list.add(getList()[position].imgUrl)
                    startActivity(
                        Intent(this@AddDAActivity, ImagePreviewActivity::class.java).putStringArrayListExtra(
                            "imageArray",
                            list
                        ), animBundleFIO()
                    )
                }
            }
        })
        rvGallery.adapter = adapter
    }

    /**
     * One "Img" entry per uploaded URL, followed by one "Add" entry with an empty URL. For
     * example, two uploads give three items, with Add at index 2.
     */
    private fun getList(): ArrayList<ApiResponseModels.KycUpdate> {
        val list: ArrayList<ApiResponseModels.KycUpdate> = ArrayList()
        if (mImageUri.size > 0) {
            for (i in mImageUri) {
                list.add(ApiResponseModels.KycUpdate(i, "Img"))
            }
        }
        val type = "Add"
        list.add(ApiResponseModels.KycUpdate("", type))

        return list
    }

    /**
     * Asks for storage and camera access together. The camera opens only when all three are
     * granted and isCamera is true. If any permission is permanently denied, the settings dialog
     * is shown instead.
     */
    private fun requestStoragePermission(isCamera: Boolean) {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        if (isCamera) dispatchTakePictureIntent()
                    }

                    if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Asks again without showing the user any explanation.
                    token.continuePermissionRequest()
                }
            }).withErrorListener { Toast.makeText(applicationContext, "Error occurred! ", Toast.LENGTH_SHORT).show() }
            .onSameThread()
            .check()
    }

    private fun showSettingsDialog() {
        val builder =
            AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage(
            "This app needs permission to use this feature. You can grant them in app settings."
        )
        builder.setPositiveButton(
            "GOTO SETTINGS"
        ) { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    /**
     * Opens this app's system details page through a package: URI, so the user can grant the
     * denied permissions by hand.
     */
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Asks the camera app to start on the front lens; camera apps may ignore this extra.
        takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)

        // When no app can handle the capture intent, nothing happens and the user gets no message.
        if (takePictureIntent.resolveActivity(packageManager) != null) {

            var photoFile: File? = null
            // If the file cannot be created, photoFile stays null, the camera is not launched and
            // mPhotoFile keeps its earlier value.
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            if (photoFile != null) {
                // A FileProvider content URI lets the external camera app write into this app's
                // private pictures folder.
                val photoURI = FileProvider.getUriForFile(this, "com.tallalia.provider", photoFile)
                mPhotoFile = photoFile

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
            }
        }
    }

    /**
     * Names the file JPEG_<yyyyMMddHHmmss>_<random>.jpg in the app-specific Pictures folder.
     * createTempFile adds the random part, so two shots in the same second get different files.
     */
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val image = File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )

        return image
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Result code 123 from a child screen is passed on to the caller, and this screen
            // closes.
            if (resultCode == 123) {
                setResult(123)
                finish()
            }

            // Handles only a successful capture: compress, log the path and size, then upload.
            if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
                AppLog.printLog("REQUEST_TAKE_PHOTO", REQUEST_TAKE_PHOTO)
                try {
                    mPhotoFile = mCompressor!!.compressToFile(mPhotoFile!!)

                    val path = mPhotoFile!!.path
                    AppLog.printLog("PrintPhotoUri", path)

                    val shortSizeText = Formatter.formatShortFileSize(this, mPhotoFile!!.length())
                    AppLog.printLog("PrintPhotoUri", shortSizeText)

                    // When online, the progress dialog stays up until onMessageEvent dismisses it.
                    // When offline, the photo is left on disk and never added to the lists.
                    if (Utils.isConnected(this)) {
                        showDialog()

                        // The service receives the file path plus two stored values; the resulting
                        // URL comes back through EventBus, not through this method.
                        val intent = Intent(this, AzureFileUploadReturnUrl::class.java)
                        intent.putExtra("filepath", mPhotoFile!!.path)
                        intent.putExtra("partySr", Prefences.getPartySr(this))
                        intent.putExtra("parentID", Prefences.getParentId(this))
                        startService(intent)

                    } else {
                        showToast(getString(R.string.internet_not_connect))
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    showToast("Something went wrong...")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("Something went wrong...")
        }
    }

    /**
     * Same capture path as clickToPhoto.
     */
    fun clickCaptureImage(view: View) {
        requestStoragePermission(true)
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so onMessageEvent runs only while the
        // screen is visible.
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it touches views. It closes the dialog opened in
     * onActivityResult, adds the URL to both lists and redraws the grid.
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
     * Another upload route, through AttendanceViewModel. It runs only when the stored token is
     * non-empty, and on success it adds the returned string to both image lists.
     */
    private fun getUploadImagePunchInOut(file: File) {
        val mViewModel: AttendanceViewModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(AttendanceViewModel::class.java)
        mViewModel.init(this)

        mUDModel.mUserDetailDB!!.observe(this, Observer {
            if (!it.token.equals("", true)) {
                val response = mViewModel.getUploadImagePunchInOut(it.token, file)
                response!!.observe(this, Observer {
                    if (!it.hasErrors) {
                        showToast("Uploaded Successfully")
                        mImageUri.add(it.response.toString())
                        mImageList.add(ApiResponseModels.AddDaDetailsReponse.Response.ObjImgLst(it.response.toString()))
                        setList()

                    } else {
                        showToast(it.errors)
                    }
                })
            }
        })
    }

    /**
     * The picker opens on today's date, and maxDate is the current time, so future days cannot be
     * picked. The listener writes the picked day back into c, updates txtDate and mDate, and
     * reloads the expense lines for that day.
     */
    fun clickToPickDate(view: View) {
        //SetDate
        val c = Calendar.getInstance()
        var year = c.get(Calendar.YEAR)
        var month = c.get(Calendar.MONTH)
        var day = c.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, mYear, mMonth, mDay ->
                c.set(Calendar.YEAR, mYear);
                c.set(Calendar.MONTH, mMonth);
                c.set(Calendar.DAY_OF_MONTH, mDay);

                txtDate.text = Utils.convertDateFormat("dd-MM-yyyy", "dd MMM yyyy", Utils.date_in_yyyy_MM_dd(c.time))
                mDate = Utils.convertDateFormat("dd-MM-yyyy", "dd-MMM-yyyy", Utils.date_in_yyyy_MM_dd(c.time))!!

                getExpensesNameList()
            },
            year,
            month,
            day
        )
        dpd.datePicker.maxDate = c.timeInMillis
        dpd.show()
    }

    /**
     * Each response first resets the total, both image lists and ExpensesNameData, so images and
     * lines from an earlier date never reach a claim for the new one. When objExpenseLst is empty,
     * no new adapter is built and the earlier one stays attached.
     */
    private fun getExpensesNameList() {
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            val response = mViewModel.getExpensesNameList(it.token, it.user.userID, it.user.empPartyACTBSr, mDate, true)
            response?.observe(this, Observer {
                try {
                    txtTotalAmount.text = "0"

                    mImageList.clear()
                    mImageUri.clear()
                    ExpensesNameData.clearArrayList()

                    if (!it.hasErrors) {
                        mIsClaimed = it.response.isClaimInvalid
                        mPunchInOut = it.response.punchInTime

                        txtNote.text = "Note:- You are " + it.response.attendanceStatus + " on this date."

                        // A non-zero isClaimInvalid hides the gallery so no images can be added.
                        // The note reads "already claimed" when punchInTime is set; otherwise it
                        // keeps the attendance-status text set just above.
                        if (!it.response.isClaimInvalid.equals("0", true)) {
                            if (it.response.punchInTime != null && !it.response.punchInTime.equals("", true)) {
                                txtNote.text = "Note:- You have already claimed on this date."

                            } else if (mIsClaimed.equals("1", true)) {
                                txtNote.text = "Note:- You are " + it.response.attendanceStatus + " on this date."
                            }

                            txtNote.visibility = View.VISIBLE
                            rvGallery.visibility = View.GONE

                        } else {
                            txtNote.visibility = View.VISIBLE
                            rvGallery.visibility = View.VISIBLE
                        }

                        if (it.response.objExpenseLst != null && it.response.objExpenseLst.size > 0) {
                            ExpensesNameData.addArrayList(it.response.objExpenseLst)
                            setExpenseList()
                        }

                        setList()

                    } else {
                        showToast(it.errors)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast("Something went wrong...")
                }
            })
        })
    }

    /**
     * Checks in order: the claim flag, then that expense lines were loaded, then a non-zero total,
     * then at least one image. Only when all pass is the claim sent.
     */
    fun clickToClaimDA(view: View) {
        if (!mIsClaimed.equals("0", true)) {
            if (!mPunchInOut.equals("", true)) {
                showAlertDialog("Alert", "Sorry, You have already claimed on this date.", 2)

            } else {
                showAlertDialog(
                    "Alert",
                    "Sorry! You cannot claim DA, as you were not on duty on the selected date. Please contact HR",
                    2
                )
            }
            return
        }

        // With no expense lines loaded, it returns without any message.
        if (!this::mExpAdapter.isInitialized) return
        // Rejects an empty total or one equal to "0.0", the zero form the adapter is compared
        // against here.
        if (mExpAdapter.totalAmt.equals("", true) || mExpAdapter.totalAmt.equals("0.0", true)) {
            showToast("Please Enter expenses amount")
            return
        }

        if (mImageList.size == 0) {
            showToast("Please Capture invoice images")
            return
        }

        getAddUpdateDaExpenses()
    }

    /**
     * The user-detail LiveData can fire more than once, and the sent flag keeps this to one
     * submission per call. The amount and the expense rows are read from mExpAdapter when the user
     * details arrive.
     */
    private fun getAddUpdateDaExpenses() {
        var sent = false
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            if (sent) return@Observer
            sent = true
            val token = it.token
            val userID = it.user.userID
            val partySr = it.user.empPartyACTBSr
            val amount = mExpAdapter.totalAmt
            val msg = edtMessage.text.toString()
            val expLst = mExpAdapter.adapList

            val response =
                mViewModel.getAddUpdateDaExpenses(
                    token,
                    userID,
                    partySr,
                    mDate,
                    amount,
                    msg.trim(),
                    "",
                    expLst,
                    mImageList,
                    true
                )
            response?.observe(this, Observer {
                try {
                    // ExpensesNameData is cleared whether or not the request succeeded. On success
                    // the caller gets result 102 and the screen closes; otherwise the server error
                    // is shown.
                    ExpensesNameData.clearArrayList()
                    if (!it.hasErrors) {
                        showToast(it.response.toString())
                        setResult(102)
                        finish()
                    } else {
                        showToast(it.errors)
                    }
                } catch (e: Exception) {
                }
            })
        })
    }
}
