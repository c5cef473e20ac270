/*
 * Lets the user edit one saved bank account and its document photos, then submit the changes.
 * onCreate reads the record and an image list from the launching Intent, and bindUI fills the form
 * and picks the images that belong to this record. The "Add" tile in the image grid asks for
 * permissions, then opens the camera. onActivityResult compresses the photo and starts an upload
 * service. That service's ImageEvent comes back over EventBus, which is registered only between
 * onStart and onStop, and adds the URL to the grid. clickSaveAccount checks the fields, writes
 * them into mModel and sends them through BankViewModel once a user token is available.
 */
package com.tallalia.Views.Activities.Banks

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.text.format.Formatter
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalleto.accounts.utils.Prefences
import com.bluemount.event.ImageEvent
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tallalia.Adapter.AllBankListAdapter
import com.tallalia.Adapter.DocImagesListAdapter
import com.tallalia.ApiClient.ApiResponseModels.ImageDoc
import com.tallalia.ApiClient.ApiResponseModels.LeadDetailsContactResponse
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.FileCompressor
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.BankViewModel
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Base.BaseActivity

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_edit_bank_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class EditBankDetailsActivity : BaseActivity() {
    /**
     * The record being edited, read from the "mModel" extra; clickSaveAccount overwrites its
     * fields before getAddBankApi sends them.
     */
    lateinit var mModel: LeadDetailsContactResponse.Response.ObjBankLst
    lateinit var mViewModel: BankViewModel
    /**
     * Set when the camera Intent is launched and replaced by the compressed copy in
     * onActivityResult; it stays null until a capture starts.
     */
    var mPhotoFile: File?=null
    var mCompressor: FileCompressor? = null
    /**
     * Every image URL shown in the grid: existing ones for this record plus new uploads. Saving is
     * refused while it is empty.
     */
    val mImageUrl = ArrayList<String>()
    /**
     * Only URLs uploaded during this screen's lifetime; this list, not mImageUrl, is passed to
     * getAddBankDetails.
     */
    val mImageUrlForUplaod = ArrayList<String>()
    /**
     * "0" pairs with btnSavingAccount checked and "1" with btnCurrentAccount, as set by bindUI and
     * the two click handlers.
     */
    var mAccType ="0"
    /**
     * Last bank chosen or loaded; initDialog passes it to AllBankListAdapter as the current
     * selection.
     */
    var mBankName =""
    /**
     * Images for possibly many bank records; getImages keeps only those whose bankDetailsTBSr
     * matches mModel.sr.
     */
    val mImgList:ArrayList<LeadDetailsContactResponse.Response.ObjImgLst> = ArrayList<LeadDetailsContactResponse.Response.ObjImgLst>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_bank_details)

        // Both extras are cast without a null check, so the launching Intent must supply "mModel"
        // and "mImgList" or onCreate throws.
        mModel = intent.getSerializableExtra("mModel") as LeadDetailsContactResponse.Response.ObjBankLst
        val mImg = intent.getSerializableExtra("mImgList") as ArrayList<LeadDetailsContactResponse.Response.ObjImgLst>
        // Clearing first keeps the list a copy of the extra even if onCreate runs again on this
        // instance.
        mImgList.clear()
        mImgList.addAll(mImg)
        bindUI()

        // init must run before clickSaveAccount, because getAddBankApi reads
        // mViewModel.mUserDetailDB with `!!`.
        mViewModel = ViewModelProviders.of(this).get(BankViewModel::class.java)
        mViewModel.init(this)

        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = "Edit Bank Details"
        txtRightView.text ="v 1.81"

        // onActivityResult uses this compressor with `!!`, so it has to exist before any camera
        // result arrives.
        mCompressor = FileCompressor(this)

        // Each watcher clears the error that clickSaveAccount set on its input layout as soon as
        // the user edits that field.
        edtAccountName.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                inpAccountName.isErrorEnabled = false
                inpAccountName.error =null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        edtBankName.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                inpBankName.isErrorEnabled = false
                inpBankName.error =null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        edtBankBranch.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                inpBankBranch.isErrorEnabled = false
                inpBankBranch.error =null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        edtAccountNumber.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                inpAccNumber.isErrorEnabled = false
                inpAccNumber.error =null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        edtIfsc.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                inpIfscCode.isErrorEnabled = false
                inpIfscCode.error =null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }
    /**
     * Copies only non-null, non-empty values into the form, so a blank field in the record leaves
     * the view empty. A blank accountType keeps mAccType at "0", which checks the saving option.
     */
    private fun bindUI() {
        if (this::mModel.isInitialized) {
            if (mModel.accountType!=null){
                if (mModel.accountType!=""){
                    mAccType = mModel.accountType
                }
            }
            if (mModel.accountName != null) {
                if (mModel.accountName != "") {
                    edtAccountName.setText(mModel.accountName)
                }
            }
            if (mModel.bankName != null) {
                if (mModel.bankName != "") {
                    mBankName =mModel.bankName
                    edtBankName.setText(mModel.bankName)
                }
            }
            if (mModel.branchName != null) {
                if (mModel.branchName != "") {
                    edtBankBranch.setText(mModel.branchName)
                }
            }
            if (mModel.accountNumber != null) {
                if (mModel.accountNumber != "") {
                    edtAccountNumber.setText(mModel.accountNumber)
                }
            }
            if (mModel.ifscCode != null) {
                if (mModel.ifscCode != "") {
                    edtIfsc.setText(mModel.ifscCode)
                }
            }
            // Keeps the two buttons exclusive: exactly one is checked, matching mAccType.
            if (mAccType=="0"){
                btnSavingAccount.isChecked =true
                btnCurrentAccount.isChecked =false
            }else{
                btnSavingAccount.isChecked =false
                btnCurrentAccount.isChecked =true
            }
            getImages()
        }
    }
    /**
     * Appends matching non-null URLs without clearing mImageUrl first, so calling it again would
     * show each image twice.
     */
    private fun getImages() {
        for (item in mImgList){
            if (item.bankDetailsTBSr == mModel.sr){
                if (item.imgUrl!=null){
                    mImageUrl.add(item.imgUrl)
                }
            }
        }
        setList()

    }
    /**
     * Builds the grid tiles: one "Img" entry per URL, always followed by one "Add" entry. With 3
     * URLs the list has 4 items, and position 3 is the add tile. With none, only the add tile
     * remains.
     */
    private fun getListMandatory(): java.util.ArrayList<ImageDoc> {
        val mList = java.util.ArrayList<ImageDoc>()
        if (mImageUrl.size >0){
            for (item in mImageUrl){
                mList.add(ImageDoc(item,"Img"))
            }
        }
        mList.add(ImageDoc("","Add"))
        return mList
    }
    fun setList() {
        // A new adapter is built on each call; with 5 columns, 7 images plus the add tile take two
        // rows.
        rvGalleryDocuments.layoutManager = GridLayoutManager(this, 5)
        val adapter =
            DocImagesListAdapter(getListMandatory())
        adapter.setOnClickListener(object : DocImagesListAdapter.onClickView {
            override fun onClickView(pos: Int, type: String) {
                if (type.equals("Add", ignoreCase = true)) {
                    requestStoragePermission(true)
                } else {
                    val mArrayList: java.util.ArrayList<String> = java.util.ArrayList<String>()
                    // The list is rebuilt in the same order as the adapter's, so pos picks
                    // mImageUrl[pos] for the preview.
                    mArrayList.add(getListMandatory()[pos].imgUrl)
                    val mIntent = Intent(this@EditBankDetailsActivity, ImagePreviewActivity::class.java)
                    mIntent.putStringArrayListExtra("imageArray", mArrayList)
                    startActivity(mIntent)
                }
            }
        })
        rvGalleryDocuments.adapter = adapter
    }

    /**
     * Requests storage and camera permissions together. The camera opens only when all three are
     * granted and isCamera is true. The settings dialog is checked separately, so any permanently
     * denied permission shows it even after other grants.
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
                    if (report.areAllPermissionsGranted() && isCamera) {
                        dispatchTakePictureIntent()
                    }
                    // for ever deny
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken
                ) {
                    // Continues straight to the system prompt without showing an explanation
                    // first.
                    token.continuePermissionRequest()
                }
            }).withErrorListener {
                Toast.makeText(
                    applicationContext,
                    "Error occurred! ",
                    Toast.LENGTH_SHORT
                ).show()
            }
            .onSameThread()
            .check()
    }
    /**
     * Shown only on permanent denial, when the system prompt can no longer appear and the user
     * must grant the permissions in app settings.
     */
    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, _ ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
        builder.show()
    }
    /**
     * Opens this app's details page in system settings. It reuses REQUEST_TAKE_PHOTO, so the
     * return goes through the photo branch of onActivityResult, which acts only on RESULT_OK.
     */
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }
    /**
     * Does nothing if no app can handle the capture Intent or the temp file can't be created.
     * mPhotoFile is set before launch so onActivityResult knows where the camera wrote.
     */
    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        if (takePictureIntent.resolveActivity(this.packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws.
                val photoURI = FileProvider.getUriForFile(
                    this,
                    "com.tallalia.provider",
                    photoFile
                )
                mPhotoFile = photoFile
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                this.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
            }
        }
    }
    /**
     * Makes an empty .jpg in the app's external Pictures directory; createTempFile adds random
     * characters after the timestamped prefix, so two captures in the same second still get
     * distinct names.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir      /* directory */
        )
    }

    /**
     * Handles both camera and settings returns. Any exception here, including a null mPhotoFile
     * hitting `!!`, ends in the outer catch and a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            // Checked for every request code. The result 123 is passed on to the caller and
            // finish() is called, but the photo branch below is still evaluated.
            if (resultCode ==123){
                setResult(123)
                finish()
            }
            if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
                AppLog.printLog("REQUEST_TAKE_PHOTO", REQUEST_TAKE_PHOTO)
                try {
                    // Replaces the raw capture with the compressed file, so the upload and size
                    // log use the smaller copy.
                    mPhotoFile = mCompressor!!.compressToFile(mPhotoFile!!)
                    val mPath: String = mPhotoFile!!.getPath()
                    AppLog.printLog("PrintPhotoUri", mPath)
                    val mFileSize = Formatter.formatShortFileSize(this, mPhotoFile!!.length())
                    AppLog.printLog("PrintPhotoUri", mFileSize)
                    // The progress dialog shown here is dismissed only in onMessageEvent when the
                    // service's ImageEvent arrives. Offline, the compressed file is kept but never
                    // uploaded.
                    if (Utils.isConnected(this)) {
                        showDialog()
                        val serviceIntent =
                            Intent(this, AzureFileUploadReturnUrl::class.java)
                        serviceIntent.putExtra("filepath", mPhotoFile!!.path)
                        serviceIntent.putExtra("partySr", Prefences.getPartySr(this))
                        serviceIntent.putExtra("parentID", Prefences.getParentId(this))
                        this.startService(serviceIntent)
                    } else {
                        val mInterNet = getString(R.string.internet_not_connect)
                        showToast(mInterNet)
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                    showToast("Something went wrong...")
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
            showToast("Something went wrong...")
        }

    }

    /**
     * Takes a View so it can be bound as a click handler. The else-if chain flags only the first
     * empty field: with both account name and IFSC blank, only the account name shows an error.
     * The local mBankName shadows the field, so the typed bank name is what gets saved.
     */
    fun clickSaveAccount(view:View){
        var cancel = false
        val mAccountNAme = edtAccountName.text.toString().trim()
        val mBankName = edtBankName.text.toString().trim()
        val mBranchName = edtBankBranch.text.toString().trim()
        val mAccountNumber = edtAccountNumber.text.toString().trim()
        val mIFSC = edtIfsc.text.toString().trim()

        if (mAccountNAme.isEmpty()) {
            inpAccountName.isErrorEnabled = true
            inpAccountName.error = "Enter Account Name"
            cancel = true
        }else if (mBankName.isEmpty()) {
            inpBankName.isErrorEnabled = true
            inpBankName.error = "Enter Bank Name"
            cancel = true
        }else if (mBranchName.isEmpty()) {
            inpBankBranch.isErrorEnabled = true
            inpBankBranch.error = "Enter Bank Branch Name"
            cancel = true
        }else if (mAccountNumber.isEmpty()) {
            inpAccNumber.isErrorEnabled = true
            inpAccNumber.error = "Enter Account Number"
            cancel = true
        }else if (mIFSC.isEmpty()) {
            inpIfscCode.isErrorEnabled = true
            inpIfscCode.error = "Enter IFSC Code"
            cancel = true
        }
        if (!cancel) {
            // Valid fields are not enough: at least one image, old or new, must be present before
            // the record is sent.
            if (mImageUrl.isNotEmpty()) {
                mModel.accountName = mAccountNAme
                mModel.accountType = mAccType
                mModel.accountNumber = mAccountNumber
                mModel.branchName = mBranchName
                mModel.ifscCode = mIFSC
                mModel.bankName = mBankName
                getAddBankApi()
            } else {
                handleVibration()
                showToast("Please Upload Documents images")
            }
        } else {
            handleVibration()
        }
    }
    /**
     * Gives a 70 ms buzz when validation fails, or only logs a warning if the VIBRATE permission
     * is missing. API 26 and up use VibrationEffect; older versions use the duration overload.
     */
    private fun handleVibration() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.VIBRATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.w(
                "Note",
                "bumpVibration is set but permissions are unavailable." +
                        "You must have the permission android.permission.VIBRATE in AndroidManifest.xml to use bumpVibration"
            )
            return
        }
        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(70, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            //deprecated in API 26
            v.vibrate(70)
        }
    }
    /**
     * Selects the current account type ("1") and unchecks the saving button.
     */
    fun clickCurrentAccount(view:View){
        mAccType ="1"
        btnSavingAccount.isChecked =false
        btnCurrentAccount.isChecked =true
    }
    /**
     * Selects the saving account type ("0") and unchecks the current button.
     */
    fun clickSavingAccount(view:View){
        mAccType ="0"
        btnSavingAccount.isChecked =true
        btnCurrentAccount.isChecked =false
    }
    override fun onStart() {
        super.onStart()
        // Events posted while the activity is stopped are not delivered to this subscriber.
        EventBus.getDefault().register(this)
    }
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it changes views. A null event throws at `!!`. Otherwise the
     * URL goes into both lists, so it is shown and also sent on save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImageEvent?) {
        dismissDialog()
        showToast("Uploaded Successfully")
        mImageUrl.add(event!!.image)
        mImageUrlForUplaod.add(event.image)
        setList()
    }
    /**
     * Alternative upload route through AttendanceViewModel: waits for a non-empty token, uploads
     * the file, then adds the returned URL to both lists and redraws the grid, just like
     * onMessageEvent.
     */
    private fun getUploadImagePunchInOut(file: File) {
        val mViewModelAttendance = ViewModelProvider.AndroidViewModelFactory(application).create(AttendanceViewModel::class.java)
        mViewModelAttendance.init(this)
        mViewModel.mUserDetailDB!!.observe(this,
            { mResponseModel ->
                if (!mResponseModel.token.equals("", ignoreCase = true)) {
                    val mUploadImageResp = mViewModelAttendance.getUploadImagePunchInOut(mResponseModel.token, file)
                    mUploadImageResp!!.observe(this) { mResponse ->
                        if (!mResponse.hasErrors) {
                            showToast("Uploaded Successfully")
                            mImageUrl.add(mResponse.response.toString())
                            mImageUrlForUplaod.add(mResponse.response.toString())
                            setList()
                        } else {
                            showToast(mResponse.errors)
                        }
                    }
                }
            })
    }
    /**
     * Each emission from mUserDetailDB with a non-null token starts a new getAddBankDetails call
     * with its own observer. Empty strings fill the parameters this screen does not edit, and only
     * the newly uploaded URLs are sent.
     */
    private fun getAddBankApi() {
        mViewModel.mUserDetailDB!!.observe(this,
            { response ->
                if (response.token != null) {
                    val mAddResp = mViewModel.getAddBankDetails(
                        response.token, response.user.empPartyACTBSr, response.user.userID, mModel.accountName,
                        mModel.accountNumber, mModel.bankName, mModel.ifscCode, "", "", "", mModel.sr, mModel.branchName, "",
                        mModel.accountType,mImageUrlForUplaod, true
                    )
                    // Success shows the server's result text and closes the screen; errors are
                    // toasted. Exceptions thrown inside the callback are swallowed, so the screen
                    // stays open without a message.
                    mAddResp!!.observe(this) { mResponseAdd ->
                        try {
                            if (!mResponseAdd.hasErrors) {
                                showToast(mResponseAdd.response.result)
                                finish()
                            }else{
                                showToast(mResponseAdd.errors)
                            }
                        }catch (e:Exception){

                        }
                    }
                }
            })
    }
    /**
     * Clears any earlier bank-name error before opening the picker, since a choice will fill the
     * field.
     */
    fun clickSelectBank(view: View) {
        inpBankName.isErrorEnabled = false
        inpBankName.error = null
        initDialog()
    }
    /**
     * Shows the bank list in a bottom dialog with a search box.
     */
    private fun initDialog() {
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_all_banks_view)
        mDialog.window!!.setGravity(Gravity.BOTTOM)
        mDialog.show()
        mDialog.findViewById<View>(R.id.dialogCancel).setOnClickListener { v: View? -> mDialog.dismiss() }

        val rvAllBanks = mDialog.findViewById<RecyclerView>(R.id.rvAllBanks)
        rvAllBanks.layoutManager =LinearLayoutManager(mDialog.context)
        val mList = Utils.getBankList()


        // Picking a bank updates mBankName and the text field, then clears IFSC so the code typed
        // for the previous bank is not kept.
        val mAdapter = AllBankListAdapter(mList,mBankName,mDialog.findViewById(R.id.txtEmptyView)) { data ->
            mBankName = data
            edtBankName.setText(mBankName)
            edtIfsc.text!!.clear()
            mDialog.dismiss()
        }
        rvAllBanks.adapter = mAdapter
        mAdapter.getFindName(Utils.getBankList())
        mDialog.findViewById<EditText>(R.id.editSearchBank).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit re-filters the adapter with the trimmed query text.
                mAdapter.filter.filter(mDialog.findViewById<EditText>(R.id.editSearchBank).text.toString().trim())
            }
        })

    }
    companion object {
        /**
         * Request code shared by the camera launch and the settings screen launch.
         */
        const val REQUEST_TAKE_PHOTO = 101
    }
}
