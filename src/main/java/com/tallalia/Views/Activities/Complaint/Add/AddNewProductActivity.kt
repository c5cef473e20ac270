/*
 * Registers a product for the merchant and address passed in the launching intent. The product
 * comes from a serial number (typed or scanned, then looked up online) or from a pick on the
 * product search screen, and an invoice photo must be attached before submitting. The camera flow
 * runs from requestStoragePermission to dispatchTakePictureIntent, then onActivityResult
 * compresses the photo and starts the AzureFileUploadReturnUrl service; the service's ImageEvent
 * reaches onMessageEvent, which stores mImgUrl. onActivityResult also routes returns from other
 * screens by result code: 120 for a picked item, 121 for an address and 100 for a scanned code.
 * Each network call first waits for the stored user token from UserDetailViewModel, then observes
 * the LiveData returned by ProductRequestViewModel.
 */
package com.tallalia.Views.Activities.Complaint.Add

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider

import com.zalleto.accounts.utils.Prefences
import com.bluemount.event.ImageEvent
import com.bumptech.glide.Glide
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tallalia.ApiClient.ApiResponseModels.GetAdreessListResponse
import com.tallalia.ApiClient.ApiResponseModels.GroupItemsResponse.Response.ObjItemLst
import com.tallalia.ApiClient.ApiResponseModels.MerchantListResponse
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.FileCompressor
import com.tallalia.Utils.ResizableImageView
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.ProductRequestViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.Complaint.SearchProductActivity
import com.tallalia.Views.Activities.FullScannerActivity
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_add_new_product.*

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * onCreate reads the extras "mModel", "mModelAddress", "addressSr" and "partySr" with non-null
 * casts or !!, so launching without any of them throws before the screen is usable.
 */
class AddNewProductActivity : BaseActivity() {

    /**
     * Merchant from the intent; the item branch of onActivityResult declares a local mModel that
     * shadows this field.
     */
    lateinit var mModel: MerchantListResponse.Response.ObjLst
    /**
     * Address shown in editAddress; its addressSr, not the addressSr field, is what
     * getSubmitRequest sends.
     */
    lateinit var mModelAdrress: GetAdreessListResponse.Response.ObjLst
    /**
     * File the camera app writes into, replaced by the compressed file after capture;
     * onActivityResult skips processing while it is null.
     */
    var mPhotoFile: File? = null
    var mCompressor: FileCompressor? = null
    /**
     * Stays empty until an upload result sets it; clickSubmit refuses to submit while it is blank,
     * and both mode switches reset it.
     */
    var mImgUrl = ""
    /**
     * Set either by a successful serial lookup or by the picked item (result 120), then sent on
     * submit.
     */
    var mItemSr = ""
    /**
     * Written only when an online lookup succeeds, so it holds the key that was checked rather
     * than the current field text.
     */
    var mSerialNo = ""
    /**
     * Either "WithSerial" or "WithoutSerial"; clickSubmit picks its validation rules from this
     * value.
     */
    var mViewType = "WithSerial"
    /**
     * Taken from the intent and overwritten by an address result (121).
     */
    var addressSr = ""
    var partySr = ""
    /**
     * Request code for the scanner's camera permission, matched in onRequestPermissionsResult.
     */
    private val CAMERA_PERMISSION = 1

    var mItemName = ""
    var mItemGroup = ""

    lateinit var mUserDbVM: UserDetailViewModel
    lateinit var mViewModel: ProductRequestViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_new_product)

        // Calling create on the factory builds a new instance directly instead of through a
        // ViewModelStore, so these view models are not kept across configuration changes.
        mUserDbVM =
            ViewModelProvider.AndroidViewModelFactory(application)
                .create(UserDetailViewModel::class.java)
        mViewModel =
            ViewModelProvider.AndroidViewModelFactory(application)
                .create(ProductRequestViewModel::class.java)

        // Must run before any request method on mViewModel is used.
        mViewModel.init(this)

        // The as cast to a non-null type throws if the extra is missing or of another class.
        mModel =
            intent.getSerializableExtra("mModel") as MerchantListResponse.Response.ObjLst
        mModelAdrress =
            intent.getSerializableExtra("mModelAddress") as GetAdreessListResponse.Response.ObjLst

        imgBack.setOnClickListener {
            finish()
        }

        val txtTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        txtTitle.text = "Register New Product"

        mCompressor = FileCompressor(this@AddNewProductActivity)

        addressSr = intent.getStringExtra("addressSr")!!
        partySr = intent.getStringExtra("partySr")!!

        // Tapping the camera icon starts the permission flow, which leads to photo capture only if
        // every permission is granted.
        imgOpenCamera.setOnClickListener {
            requestStoragePermission(true)
        }

        editAddress.setText(mModelAdrress.addressStr)
    }

    fun clickSelectAddress(view: View) {

    }


    /**
     * Clears item, image and text fields so nothing picked in the other mode carries over; the
     * product name is locked because the serial lookup fills it.
     */
    fun clickWithSerialNo(view: View) {
        mViewType = "WithSerial"
        hideKeyboard()
        mImgUrl = ""
        mItemSr = ""

        Glide.with(this)
            .load(R.drawable.ic_no_image_available)
            .into(findViewById<ResizableImageView>(R.id.imgProduct))

        cardViewSerialNo.visibility = View.VISIBLE
        btnHome.isChecked = true
        btnWork.isChecked = false
        editSerialNo.text!!.clear()
        editProductName.text!!.clear()
        editProductCategory.text!!.clear()
        editProductName.isEnabled = false
        editProductName.isFocusableInTouchMode = false
        editProductName.isFocusable = false
        editProductName.isClickable = false
        editProductName.isCursorVisible = false
    }

    /**
     * Hides the serial card and leaves the name field clickable but not focusable, so it cannot be
     * typed into; its value comes from the picked-item result (120).
     */
    fun clickWithoutSerialNo(view: View) {
        mViewType = "WithoutSerial"
        hideKeyboard()
        mImgUrl = ""
        mItemSr = ""

        Glide.with(this)
            .load(R.drawable.ic_no_image_available)
            .into(findViewById<ResizableImageView>(R.id.imgProduct))

        cardViewSerialNo.visibility = View.GONE
        btnHome.isChecked = false
        btnWork.isChecked = true
        editSerialNo.text!!.clear()
        editProductName.text!!.clear()
        editProductCategory.text!!.clear()
        editProductName.isEnabled = true
        editProductName.isFocusableInTouchMode = false
        editProductName.isFocusable = false
        editProductName.isClickable = true
        editProductName.isCursorVisible = false
    }

    /**
     * The scanner returns its code through the resultCode 100 branch of onActivityResult.
     */
    fun clickToScan(view: View) {
        launchActivity(FullScannerActivity::class.java)
    }

    /**
     * Emptiness is checked on the raw text, while the trimmed text is what gets looked up.
     */
    fun clickCheckOnline(view: View) {
        if (editSerialNo.text.toString().isNotEmpty()) {
            getProductSerialKey(editSerialNo.text.toString().trim())
        } else {
            showToast("Please Enter Serial No.")
        }
    }

    fun clickSelectProductCategory(view: View) {

    }

    fun clickSelectPurchaseDate(view: View) {
        Utils.getDateTillToday(this, "dd-MM-yyyy", "dd-MMM-yyyy", editPurchaseDate)
    }

    /**
     * When permission is missing, only the request is made; onRequestPermissionsResult then always
     * opens FullScannerActivity, whatever class was passed here.
     */
    private fun launchActivity(clss: Class<*>) {
        val context = applicationContext
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION
            )
        } else {
            // Request code 100 here is not what onActivityResult matches; the branch is picked by
            // the scanner's resultCode.
            startActivityForResult(Intent(context, clss), 100)
        }
    }

    /**
     * Only the scanner request is handled, and only the first grant result is read because a
     * single permission was asked for.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == CAMERA_PERMISSION) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(
                    Intent(applicationContext, FullScannerActivity::class.java),
                    100
                )
            } else {
                Toast.makeText(
                    applicationContext,
                    "Please grant camera permission to use the QR Scanner",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Asks for storage and camera together; capture starts only when all are granted and isCamera
     * is true, and any permanent denial also shows the settings dialog.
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
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken
                ) {
                    // Continues straight away, so the system prompt is shown again with no
                    // rationale UI first.
                    token.continuePermissionRequest()
                }
            }).withErrorListener {
                Toast.makeText(applicationContext, "Error occurred! ", Toast.LENGTH_SHORT).show()
            }
            .onSameThread()
            .check()
    }

    companion object {
        /**
         * Also reused by openSettings, so coming back from the settings screen enters the photo
         * branch of onActivityResult, where the RESULT_OK check and mPhotoFile gate any
         * processing.
         */
        const val REQUEST_TAKE_PHOTO = 101
    }

    private fun showSettingsDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton(
            "GOTO SETTINGS"
        ) { dialog, which ->
            dialog.cancel()
            // The dialog is cancelled first, then the app's details page in system settings is
            // opened.
            openSettings()
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }


    /**
     * Nothing happens if no activity can handle the capture intent or the temp file cannot be
     * created; the IOException is only printed.
     */
    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        if (takePictureIntent.resolveActivity(packageManager) != null) {

            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            if (photoFile != null) {
                // The authority must match a FileProvider declared by the app, otherwise
                // getUriForFile throws IllegalArgumentException.
                val photoURI =
                    FileProvider.getUriForFile(
                        this,
                        "com.tallalia.provider",
                        photoFile
                    )
                // Stored before launching because the camera app writes to EXTRA_OUTPUT and
                // returns no image data; onActivityResult reads the photo from this field.
                mPhotoFile = photoFile
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {

        // The pattern gives a 14-digit stamp to the second; createTempFile appends its own random
        // digits, so two captures within the same second still get distinct files.
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        // getExternalFilesDir can return null, in which case createTempFile falls back to the
        // system temp directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        )
        return image
    }

    /**
     * The when checks run in order: the first branch matches on requestCode, the others on
     * resultCode, so a photo result is never tested against 120, 121 or 100.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == REQUEST_TAKE_PHOTO -> {
                try {
                    if (resultCode == RESULT_OK) {
                        if (mPhotoFile != null) {

                            AppLog.printLog("PrintPhotoUri", mPhotoFile!!.path)

                            // Quality must be set before compressToFile; mPhotoFile then points to
                            // the compressed file, whose size is logged.
                            mCompressor!!.quality = 90
                            mPhotoFile = mCompressor!!.compressToFile(mPhotoFile!!)
                            AppLog.printLog(
                                "PrintPhotoUri",
                                Formatter.formatShortFileSize(this, mPhotoFile!!.length())
                            )

                            // The progress dialog shown here stays up until onMessageEvent
                            // receives the upload result and dismisses it.
                            if (Utils.isConnected(this)) {
                                showDialog()
                                val intent = Intent(this, AzureFileUploadReturnUrl::class.java)
                                intent.putExtra("filepath", mPhotoFile!!.path)
                                // The party and parent values come from Prefences, not from the
                                // partySr extra this screen received.
                                intent.putExtra("partySr", Prefences.getPartySr(this))
                                intent.putExtra("parentID", Prefences.getParentId(this))
                                startService(intent)
                            } else {
                                showToast(getString(R.string.internet_not_connect))
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    showToast("Something went wrong...")
                }
            }
            // Picked item: fills name and category, stores mItemSr, and loads the item image with
            // a placeholder while it loads.
            resultCode == 120 -> {
                val mModel = data!!.getSerializableExtra("mModel") as ObjItemLst
                editProductName.setText(mModel.itemName)
                mItemSr = mModel.itemTbSr
                mItemName = mModel.itemName
                mItemGroup = mModel.itemGroupName

                Glide.with(this)
                    .load(mModel.imgUrl)
                    .placeholder(R.drawable.ic_no_image_available)
                    .into(findViewById<ResizableImageView>(R.id.imgProduct))
                editProductCategory.setText(mModel.itemGroupName)
            }
            // Address result: stores addressSr and joins the areaName of entries whose addressType
            // is 1 and whose sr differs from pincodeSr, for example areas "North" and "Ring Road"
            // give "North, Ring Road".
            resultCode == 121 -> {
                var strAddress = ""
                val gsonObj = data!!.getSerializableExtra("mModel") as GetAdreessListResponse.Response.ObjLst

                addressSr = "" + gsonObj.addressSr

                if (gsonObj.objPincodeAddress != null
                    && gsonObj.objPincodeAddress.isNotEmpty()
                ) {
                    for (i in 0 until gsonObj.objPincodeAddress.size) {
                        if (gsonObj.objPincodeAddress[i].addressType == 1
                            && gsonObj.pincodeSr != gsonObj.objPincodeAddress[i].sr
                        ) {

                            if (strAddress.isEmpty()) {
                                strAddress = gsonObj.objPincodeAddress[i].areaName

                            } else {
                                strAddress += ", " + gsonObj.objPincodeAddress[i].areaName

                            }
                        }
                    }
                }

            }
            // The scanned code only fills the field; clickCheckOnline is still needed to look it
            // up.
            resultCode == 100 -> {
                val serialNo = data!!.getStringExtra("code")
                AppLog.printLog("CodeIsHere", serialNo!!)
                editSerialNo.setText("" + serialNo)
            }
        }
    }

    /**
     * Resets the local file and puts the camera icon back in place of the preview.
     */
    fun clickRemoveImg(view: View) {
        mPhotoFile = null
        imgOpenCamera.visibility = View.VISIBLE
        imgCameraPicture.visibility = View.GONE
        removeImage.visibility = View.GONE
    }

    /**
     * Opens a preview of the single uploaded image, passing the start position as the string "0".
     */
    fun clickSeeImage(view: View) {
        val imageModelArrayList: ArrayList<String> = ArrayList()
        imageModelArrayList.add(mImgUrl)
        val intentInsightDetails =
            Intent(this, ImagePreviewActivity::class.java)
        intentInsightDetails.putStringArrayListExtra("imageArray", imageModelArrayList)
        intentInsightDetails.putExtra("currPos", "0")
        startActivity(intentInsightDetails, this.animBundleFIO())
    }

    /**
     * SearchProductActivity is expected to finish with resultCode 120 and an ObjItemLst in
     * "mModel".
     */
    fun clickToPickItem(view: View) {
        val intent = Intent(this, SearchProductActivity::class.java)
        intent.putExtra("partyAcTBSr", partySr)
        startActivityForResult(intent, 120, this.animBundleFIO())
    }

    /**
     * Each emission of the user LiveData with a non-empty token sends a new lookup and adds
     * another observer; only a response without errors updates mSerialNo and mItemSr, and the
     * product image comes from the local SQLite table keyed by the item sr.
     */
    private fun getProductSerialKey(serialKey: String) {
        mUserDbVM.mUserDetailDB!!.observe(this, {
            if (!it.token.equals("")) {
                val res = mViewModel.getProductSerialKey(
                    it.token,
                    it.user.empPartyACTBSr,
                    serialKey,
                    true
                )
                res!!.observe(this, { res ->
                    if (!res.hasErrors) {

                        mSerialNo = serialKey

                        mItemSr = res.response.sr

                        editProductName.setText(res.response.itemName)
                        editProductCategory.setText(res.response.itemGroupName)

                        Glide.with(this)
                            .load(AsSqlLite(this).getItemImage(res.response.sr))
                            .placeholder(R.drawable.ic_no_image_available)
                            .into(findViewById<ResizableImageView>(R.id.imgProduct))
                    } else {
                        showToast(res.errors)
                    }
                })
            }
        })
    }

    /**
     * Registration is tied to onStart and onStop, so an ImageEvent posted while this screen is
     * stopped is not delivered here.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the views can be updated directly; event!! throws if a null
     * event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImageEvent?) {
        dismissDialog()
        mImgUrl = event!!.image
        showToast("Uploaded Successfully")

        imgOpenCamera.visibility = View.GONE
        imgCameraPicture.visibility = View.VISIBLE
        Glide.with(this)
            .load(event.image)
            .circleCrop()
            .into(findViewById<ImageView>(R.id.imgCameraPicture))
    }

    /**
     * Uploads through the view model instead of the service, with the same UI result as
     * onMessageEvent; like the other calls it waits for a non-empty token.
     */
    private fun getUploadImageUrl(file: File) {
        mUserDbVM.mUserDetailDB!!.observe(this, {
            if (!it.token.equals("")) {
                val data = mViewModel.getUploadImageUrl(it.token, file)
                data!!.observe(this, { res ->
                    if (!res.hasErrors) {
                        mImgUrl = res.response.toString()
                        showToast("Uploaded Successfully")

                        imgOpenCamera.visibility = View.GONE
                        imgCameraPicture.visibility = View.VISIBLE
                        Glide.with(this)
                            .load(res.response.toString())
                            .circleCrop()
                            .into(findViewById<ImageView>(R.id.imgCameraPicture))
                    } else {
                        showToast(res.errors)
                    }
                })
            }
        })
    }

    /**
     * Checks stop at the first failure; for example, in WithSerial mode with a serial typed but no
     * successful lookup, the name is blank and the "wrong serial no" message is shown.
     */
    fun clickSubmit(view: View) {
        if (mViewType.equals("WithoutSerial", ignoreCase = true)) {
            if (editProductName.text.toString().isBlank()) {
                showToast("Please Select Product Name")
            } else if (editPurchaseDate.text.toString().isBlank()) {
                showToast("Please Select Purchase Date")
            } else if (mImgUrl.isBlank()) {
                showToast("Please Upload Invoice Image")
            } else {
                getSubmitRequest()
            }
        } else {
            when {
                editSerialNo.text.toString().isBlank() -> {
                    showToast("Please Enter Serial No")
                }
                editProductName.text.toString().isBlank() -> {
                    showToast("You have entered wrong serial no. Please try again")
                }
                editPurchaseDate.text.toString().isBlank() -> {
                    showToast("Please Select Purchase Date")
                }
                mImgUrl.isBlank() -> {
                    showToast("Please Upload Invoice Image")
                }
                else -> {
                    getSubmitRequest()
                }
            }
        }
    }

    /**
     * Sends the address serial from mModelAdrress, plus mItemSr, mSerialNo (whatever the last
     * successful lookup stored) and the trimmed purchase date, along with mImgUrl.
     */
    private fun getSubmitRequest() {
        mUserDbVM.mUserDetailDB!!.observe(this, {
            if (!it.token.equals("")) {
                val data = mViewModel.getRegisterProduct(
                    it.token,
                    it.user.empPartyACTBSr,
                    partySr,
                    "" + mModelAdrress.addressSr,
                    mItemSr,
                    mSerialNo,
                    editPurchaseDate.text.toString().trim(), mImgUrl
                )
                data!!.observe(this, { res ->
                    if (!res.hasErrors) {
                        showToast("Product Added Successfully")
                        // Result code 100 tells the caller that a product was registered before
                        // this screen closes.
                        setResult(100)
                        finish()
                    } else {
                        showToast(res.errors)
                    }
                })
            }
        })
    }

}
