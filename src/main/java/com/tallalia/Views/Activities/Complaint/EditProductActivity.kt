/*
 * Lets the user edit a registered product that arrives as a serialized record. Fields are
 * prefilled from that record, and the product is identified again either by a serial number looked
 * up online or by an item picked on a search screen. An invoice photo is captured, compressed and
 * uploaded before the update is sent. Values from the record, the lookup or the picker land in
 * shared fields such as mItemSr, mItemName, mItemGroup and mSerialNo, which getSubmitRequest sends
 * together with mImgUrl. The photo goes from a permission check to a camera intent, then to
 * compression in onActivityResult and an upload service, and an ImageEvent finally sets mImgUrl.
 * Network calls wait on the stored user record until it holds a non-empty token, and mViewType
 * decides which checks clickSubmit applies.
 */
package com.tallalia.Views.Activities.Complaint

import android.Manifest
import android.app.Activity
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zalleto.accounts.utils.Prefences
import com.bluemount.event.ImageEvent
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.GroupItemsResponse
import com.tallalia.ApiClient.ApiResponseModels.SerialKeyResponse
import com.tallalia.ApiClient.ApiResponseModels.TrackRequestServiceResponse
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.FileCompressor
import com.tallalia.Utils.ResizableImageView
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.ComplaintViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.FullScannerActivity
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditProductActivity : BaseActivity() {

    /**
     * Created in onCreate; init must run before any request method is called on it.
     */
    lateinit var mViewModel: ComplaintViewModel
    lateinit var mUserDbVM: UserDetailViewModel
    /**
     * The registration being edited, read from the launching intent; bindUI and getSubmitRequest
     * read its obj and objAddress parts.
     */
    lateinit var mModel: TrackRequestServiceResponse.Response.ObjLst
    /**
     * Item key sent on submit; it starts from the record and is replaced by a successful serial
     * lookup or a picker result.
     */
    var mItemSr: String = ""
    var itemRegisterSr: String = ""
    /**
     * Address key taken from the record and sent unchanged, since clickSelectAddress does nothing.
     */
    var mAddressSr: String = ""

    /**
     * Target file for the camera output. onActivityResult reads it because the camera writes to
     * the file rather than returning image data.
     */
    var mPhotoFile: File? = null
    var mCompressor: FileCompressor? = null
    /**
     * URL of the uploaded invoice image; an empty value makes clickSubmit refuse to send.
     */
    var mImgUrl: String = ""

    var mItemName: String = ""
    var mItemGroup: String = ""

    /**
     * Either "WithSerial" or "WithoutSerial", set by the two radio handlers; clickSubmit compares
     * it ignoring case.
     */
    var mViewType: String = "WithSerial"
    /**
     * Serial number sent on submit. It is set only from the record or from a successful lookup,
     * never straight from the text field.
     */
    var mSerialNo: String = ""

    companion object {
        /**
         * Request code for the runtime camera permission asked for in launchActivity.
         */
        const val CAMERA_PERMISSION = 1
        const val REQUEST_SCAN_SERIAL = 100
        const val REQUEST_TAKE_PHOTO = 101
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_product)
        // Throws if the "mModel" extra is missing or is another type, because the cast is to a
        // non-null type.
        mModel = intent.getSerializableExtra("mModel") as TrackRequestServiceResponse.Response.ObjLst
        // Uses the factory's create directly, so each onCreate builds fresh view models rather
        // than reusing ones kept in a ViewModelStore.
        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(this@EditProductActivity.application).create(UserDetailViewModel::class.java)
        mViewModel =
            ViewModelProvider.AndroidViewModelFactory(this@EditProductActivity.application).create(ComplaintViewModel::class.java)
        mViewModel.init(this@EditProductActivity)
        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Edit Registration"

        mCompressor = FileCompressor(this@EditProductActivity)
        // The camera icon goes through the Dexter permission check, which opens the camera only
        // when every requested permission is granted.
        findViewById<ImageView>(R.id.imgOpenCamera).setOnClickListener { requestStoragePermission(true) }
        // Must run after mModel is set, since bindUI reads it straight away.
        bindUI()
    }

    fun bindUI() {

        // Copies the record's keys into the shared fields, so an unchanged form submits the
        // original item and address.
        mItemSr = mModel.obj.itemTBSr
        itemRegisterSr = mModel.obj.itemRegisterSr
        mItemName = mModel.obj.itemName
        mItemGroup = mModel.obj.itemGroup
        mAddressSr = mModel.obj.addressSr

        // The serial is shown only when it is non-null, non-empty and not the literal text "null";
        // otherwise the field and mSerialNo stay empty.
        if (mModel.obj.serialNo != null) {
            if (mModel.obj.serialNo != "") {
                if (mModel.obj.serialNo != "null") {
                    findViewById<EditText>(R.id.editSerialNo).setText(mModel.obj.serialNo)
                    mSerialNo = mModel.obj.serialNo.toString()
                }
            }
        }

        findViewById<TextInputEditText>(R.id.editProductName).setText(mModel.obj.itemName)
        findViewById<TextInputEditText>(R.id.editProductCategory).setText(mModel.obj.itemGroup)
        // Converts the stored "dd-MMM-yyyy HH:mm:ss" value to the date-only "dd-MMM-yyyy" form
        // that the submit request sends back.
        findViewById<TextInputEditText>(R.id.editPurchaseDate).setText(
            Utils.convertDateFormat(
                "dd-MMM-yyyy HH:mm:ss",
                "dd-MMM-yyyy",
                mModel.purchaseDate
            )
        )
        // Builds two lines: name, a space, "+", country code, "-", mobile, then the address text.
        // For example, code 91 and mobile 5550100 give "name +91-5550100" on the first line.
        findViewById<TextInputEditText>(R.id.editAddress).setText(mModel.objAddress.contactName + " +" + mModel.objAddress.contactCountryCode + "-" + mModel.objAddress.contactMobile + "\n" + mModel.objAddress.addressStr)
    }

    fun clickSelectProductCategory(view: View) {

    }

    /**
     * Switches to serial mode: it clears any chosen product and serial and makes the product name
     * read-only, so the name can come only from a lookup.
     */
    fun clickWithSerialNo(view: View) {
        mViewType = "WithSerial"
        mSerialNo = ""
        hideKeyboard()
        findViewById<CardView>(R.id.cardViewSerialNo).visibility = View.VISIBLE
        findViewById<RadioButton>(R.id.btnHome).isChecked = true
        findViewById<RadioButton>(R.id.btnWork).isChecked = false
        // Clearing the fields makes clickSubmit reject the form until a new lookup or pick fills
        // them again.
        findViewById<EditText>(R.id.editSerialNo).text!!.clear()
        findViewById<TextInputEditText>(R.id.editProductName).text!!.clear()
        findViewById<TextInputEditText>(R.id.editProductCategory).text!!.clear()
        findViewById<TextInputEditText>(R.id.editProductName).isEnabled = false
        findViewById<TextInputEditText>(R.id.editProductName).isFocusableInTouchMode = false
        findViewById<TextInputEditText>(R.id.editProductName).isFocusable = false
        findViewById<TextInputEditText>(R.id.editProductName).isClickable = false
        findViewById<TextInputEditText>(R.id.editProductName).isCursorVisible = false
    }

    /**
     * Switches to pick mode and hides the serial card. The name field stays clickable but not
     * focusable, so it takes taps without opening a keyboard.
     */
    fun clickWithoutSerialNo(view: View) {
        mViewType = "WithoutSerial"
        // mSerialNo is reset here too, so a serial found earlier is not sent with a picked item.
        mSerialNo = ""
        hideKeyboard()
        findViewById<CardView>(R.id.cardViewSerialNo).visibility = View.GONE
        findViewById<RadioButton>(R.id.btnHome).isChecked = false
        findViewById<RadioButton>(R.id.btnWork).isChecked = true
        findViewById<EditText>(R.id.editSerialNo).text!!.clear()
        findViewById<TextInputEditText>(R.id.editProductName).text!!.clear()
        findViewById<TextInputEditText>(R.id.editProductCategory).text!!.clear()
        findViewById<TextInputEditText>(R.id.editProductName).isEnabled = true
        findViewById<TextInputEditText>(R.id.editProductName).isFocusableInTouchMode = false
        findViewById<TextInputEditText>(R.id.editProductName).isFocusable = false
        findViewById<TextInputEditText>(R.id.editProductName).isClickable = true
        findViewById<TextInputEditText>(R.id.editProductName).isCursorVisible = false
    }

    fun clickToScan(view: View) {
        launchActivity(FullScannerActivity::class.java)
    }

    /**
     * Without the camera permission it only asks for it and does not launch the scanner, so the
     * user has to tap again after granting.
     */
    private fun launchActivity(clss: Class<*>) {
        if (ContextCompat.checkSelfPermission(
                this@EditProductActivity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.CAMERA

                ), CAMERA_PERMISSION
            )
        } else {
            // Starts the given screen with REQUEST_SCAN_SERIAL; the code it returns is read in
            // onActivityResult.
            startActivityForResult(Intent(this, clss), REQUEST_SCAN_SERIAL)
        }
    }

    fun clickCheckOnline(view: View) {
        // The emptiness check uses the untrimmed text, but the lookup is sent the trimmed text.
        if (findViewById<EditText>(R.id.editSerialNo).text.toString().isNotEmpty()) {
            getProductSerialKey(findViewById<EditText>(R.id.editSerialNo).text.toString().trim())
        } else {
            showToast("Please Enter Serial No.")
        }
    }

    fun clickSelectPurchaseDate(view: View) {
        // Opens a date picker that allows dates up to today and writes the chosen date into the
        // purchase-date field.
        Utils.getDateTillToday(
            this@EditProductActivity,
            "dd-MM-yyyy",
            "dd-MMM-yyyy",
            findViewById(R.id.editPurchaseDate)
        )
    }

    fun clickSelectAddress(view: View) {

    }

    private fun requestStoragePermission(isCamera: Boolean) {
        // Asks for storage and camera together; isCamera decides whether a full grant leads
        // straight to the camera intent.
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).withListener(object : MultiplePermissionsListener {

            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    // The camera opens only when all three permissions are granted in this same
                    // report.
                    if (isCamera) {
                        dispatchTakePictureIntent();
                    }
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
                // Continues straight to the system prompt without showing any rationale first.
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
     * Offers a choice between opening this app's settings page and cancelling; both buttons close
     * the dialog first.
     */
    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this@EditProductActivity)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    // navigating user to app settings
    private fun openSettings() {
        // Opens this package's details page, where the user can grant permissions by hand.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Asks for the front camera through an extra key; camera apps that do not read this extra
        // will ignore it.
        takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                // If the file can't be created, photoFile stays null and the capture is skipped.
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
                ex.printStackTrace()
            }
            // Continue only if the File was successfully created
            photoFile?.also {
                // The authority must match a FileProvider declared for this app, or getUriForFile
                // throws.
                val photoURI: Uri = FileProvider.getUriForFile(
                    this,
                    "com.tallalia.provider",
                    it
                )
                // Saved before launch so onActivityResult knows which file the camera wrote.
                mPhotoFile = it
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        // This is app-specific external storage, which can be null when that storage is
        // unavailable.
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the photo branch checks requestCode. The other branches check resultCode, so they
        // run when the returning screen sets 120, 121 or 100, and in that order.
        when {
            requestCode == REQUEST_TAKE_PHOTO -> {
                try {
                    // compress the photo before uploading it
                    if (resultCode == Activity.RESULT_OK && mPhotoFile != null) {
                        AppLog.printLog("PrintPhotoUri", "" + mPhotoFile!!.path)
                        // Quality must be set before compressToFile, which replaces mPhotoFile
                        // with the compressed file that gets uploaded.
                        mCompressor!!.quality = 90
                        mPhotoFile = mCompressor!!.compressToFile(mPhotoFile!!)
                        AppLog.printLog(
                            "PrintPhotoUri", "" +
                                    Formatter.formatShortFileSize(
                                        this@EditProductActivity,
                                        mPhotoFile!!.length()
                                    )
                        )

                        // let's upload it
                        if (Utils.isConnected(this@EditProductActivity)) {
                            // The progress dialog stays up until onMessageEvent handles an
                            // ImageEvent.
                            showDialog()
                            // The upload runs in a service that gets the file path and the party
                            // and parent ids from preferences.
                            val i = Intent(this@EditProductActivity, AzureFileUploadReturnUrl::class.java)
                            i.putExtra("filepath", mPhotoFile!!.path)
                            i.putExtra("partySr", Prefences.getPartySr(this@EditProductActivity))
                            i.putExtra("parentID", Prefences.getParentId(this@EditProductActivity))
                            startService(i)
                        } else {
                            showToast(getString(R.string.internet_not_connect))
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    showToast("Something went wrong...")
                }
            }
            resultCode == 120 -> {
                // Fills the product from the picked item and shows its image, with a placeholder
                // while it loads or if loading fails.
                val mModel = data!!.getSerializableExtra("mModel") as GroupItemsResponse.Response.ObjItemLst
                findViewById<TextInputEditText>(R.id.editProductName).setText(mModel.itemName)
                mItemSr = mModel.itemTbSr
                mItemName = mModel.itemName
                mItemGroup = mModel.itemGroupName
                Glide.with(this@EditProductActivity)
                    .load(mModel.imgUrl)
                    .placeholder(R.drawable.ic_no_image_available).into(findViewById<ResizableImageView>(R.id.imgProduct));
                findViewById<TextInputEditText>(R.id.editProductCategory).setText(mModel.itemGroupName)
            }
            resultCode == 121 -> {

            }
            // Puts the scanned code into the field and looks it up at once; the "code" extra must
            // be present or the !! throws.
            resultCode == REQUEST_SCAN_SERIAL -> {
                val code = data!!.getStringExtra("code")!!
                findViewById<EditText>(R.id.editSerialNo).setText(code)
                getProductSerialKey(code)
            }
        }
    }

    /**
     * Resets the invoice state; with mImgUrl empty, submit is blocked until a new upload finishes.
     */
    fun clickRemoveImg(view: View) {
        mPhotoFile = null
        mImgUrl = ""
        findViewById<ImageView>(R.id.imgOpenCamera).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgCameraPicture).visibility = View.GONE
        findViewById<ImageView>(R.id.removeImage).visibility = View.GONE
    }

    fun clickSeeImage(view: View) {
        // The preview screen gets a one-item list and the start position as the string "0".
        val list : ArrayList<String> = ArrayList();
        list.add(mImgUrl);
        val intent : Intent = Intent(this@EditProductActivity, ImagePreviewActivity::class.java)
        intent.putStringArrayListExtra("imageArray", list);
        intent.putExtra("currPos", "0")
        startActivity(
            intent, animBundleFIO()
        )
    }

    fun clickToPickItem(view: View) {
        val intent: Intent = Intent(this@EditProductActivity, SearchProductActivity::class.java)
        intent.putExtra("partyAcTBSr", mModel.objAddress.partyAcTBSr)
        // The item search screen gets the record's party key and request code 120, and the
        // matching result branch in onActivityResult reads its returned item.
        startActivityForResult(intent, 120, animBundleFIO());
    }

    private fun getProductSerialKey(serial: String) {
        // Waits for a user record with a non-empty token. The lambda returns whether one was
        // found, so the observer stays attached until then.
        observeUntil(mUserDbVM.mUserDetailDB!!) { mUser ->
            if (mUser.token != "") {
                val mData = mViewModel.getProductSerialKey(
                    mUser.token,
                    mUser.user.empPartyACTBSr,
                    serial,
                    true
                )
                mData!!.observe(
                    this@EditProductActivity,
                    Observer<SerialKeyResponse> { mResponse ->
                        if (!mResponse.hasErrors) {
                            // The serial is committed only on success, so a failed lookup leaves
                            // the old values and only shows the error.
                            mSerialNo = serial
                            mItemSr = mResponse.response.sr
                            mItemName = mResponse.response.itemName
                            mItemGroup = mResponse.response.itemGroupName
                            findViewById<TextInputEditText>(R.id.editProductName).setText(mResponse.response.itemName)
                            findViewById<TextInputEditText>(R.id.editProductCategory).setText(
                                mResponse.response.itemGroupName
                            )
                        } else {
                            showToast(mResponse.errors)
                        }
                    })
            }
            mUser.token != ""
        }
    }

    /**
     * Observes with this activity's lifecycle and removes the observer on the first value for
     * which handle returns true, so the work runs once rather than on every later change.
     */
    private fun <T> observeUntil(data: LiveData<T>, handle: (T) -> Boolean) {
        data.observe(this, object : Observer<T> {
            override fun onChanged(value: T) {
                if (handle(value)) data.removeObserver(this)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so upload events posted while the activity
        // is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }

    // Called on the main thread when an ImageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImageEvent?) {
        dismissDialog()
        // Stores the uploaded URL that submit needs, and fails with an exception if a null event
        // is posted.
        mImgUrl = event!!.image
        showToast("Uploaded Successfully")
        findViewById<ImageView>(R.id.imgOpenCamera).visibility = View.GONE
        findViewById<ImageView>(R.id.imgCameraPicture).visibility = View.VISIBLE
        Glide.with(this)
            .load(event.image)
            .circleCrop() // create an effect of a round profile picture
            .into(findViewById<ImageView>(R.id.imgCameraPicture))
    }

    /**
     * Observes the user record without ever removing the observer, so each new emission starts
     * another upload request.
     */
    private fun getUploadImageUrl(mImage: File) {
        mUserDbVM.mUserDetailDB!!.observe(this@EditProductActivity, Observer { mUser ->
            if (mUser.token != "") {
                val mData = mViewModel.getUploadImageUrl(
                    mUser.token,
                    mImage
                )
                mData!!.observe(
                    this@EditProductActivity,
                    Observer<CommonResponseModel> { mResponse ->
                        if (!mResponse.hasErrors) {
                            mImgUrl = mResponse.response.toString()
                            showToast("Uploaded Successfully")
                            findViewById<ImageView>(R.id.imgOpenCamera).visibility = View.GONE
                            findViewById<ImageView>(R.id.imgCameraPicture).visibility = View.VISIBLE
                            Glide.with(this)
                                .load(mResponse.response.toString())
                                .circleCrop() // create an effect of a round profile picture
                                .into(findViewById<ImageView>(R.id.imgCameraPicture))
                        } else {
                            showToast(mResponse.errors)
                        }
                    })
            }
        })
    }
    /**
     * Checks fields in a fixed order and stops at the first failure with one toast, then sends the
     * request only when every check passes.
     */
    fun clickSubmit(view: View) {
        if (mViewType.equals("WithoutSerial",true)){
            // In pick mode the serial is always sent empty.
            mSerialNo = ""
            if (findViewById<TextInputEditText>(R.id.editProductName).text.toString().isBlank()) {
                showToast("Please Select Product Name")
                return
            }

            if (findViewById<TextInputEditText>(R.id.editPurchaseDate).text.toString().isBlank()) {
                showToast("Please Select Purchase Date")
                return
            }

            if (findViewById<TextInputEditText>(R.id.editAddress).text.toString().isBlank()) {
                showToast("Please Select Service Address")
                return
            }

            if (mImgUrl.isBlank()) {
                showToast("Please Upload Invoice Image")
                return
            }
            getSubmitRequest()

        }else{
            if (findViewById<EditText>(R.id.editSerialNo).text.toString().isBlank()) {
                showToast("Please Enter Serial No")
                return
            }

            // In serial mode, an empty product name means no lookup has succeeded yet.
            if (findViewById<TextInputEditText>(R.id.editProductName).text.toString().isBlank()) {
                showToast("You have entered wrong serial no. Please try again")
                return
            }

            if (findViewById<TextInputEditText>(R.id.editPurchaseDate).text.toString().isBlank()) {
                showToast("Please Select Purchase Date")
                return
            }

            if (findViewById<TextInputEditText>(R.id.editAddress).text.toString().isBlank()) {
                showToast("Please Select Service Address")
                return
            }

            if (mImgUrl.isBlank()) {
                showToast("Please Upload Invoice Image")
                return
            }
            getSubmitRequest()
        }
    }

    private fun getSubmitRequest() {
        // Same once-only token wait as the serial lookup; the request is built from the shared
        // fields plus the purchase-date text.
        observeUntil(mUserDbVM.mUserDetailDB!!) { mUser ->
            if (mUser.token != "") {
                val mData = mViewModel.getRegisterProduct(
                    mUser.token,
                    mUser.user.empPartyACTBSr,
                    mModel.obj.partyAcTBSr,
                    mAddressSr,
                    mItemSr,
                    mSerialNo,
                    findViewById<TextInputEditText>(R.id.editPurchaseDate).text.toString().trim(),
                    mImgUrl,
                    itemRegisterSr,
                    mModel.obj.requestID,
                    mItemName,
                    mItemGroup
                )
                mData!!.observe(
                    this@EditProductActivity,
                    Observer<CommonResponseModel> { mResponse ->
                        if (!mResponse.hasErrors) {
                            showToast("Product Update Successfully")
                            // Returns result code 100 to the caller before closing.
                            setResult(100)
                            finish();
                        } else {
                            showToast(mResponse.errors)
                        }
                    })
            }
            mUser.token != ""
        }
    }
}
