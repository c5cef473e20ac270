/*
 * Final step of raising a service complaint for one product: it shows the product passed in the
 * starting intent, collects problem, visit date, slot, description, assignee and photos, then
 * submits them through ProductRequestViewModel. The problem list is fetched from the view model
 * the first time its picker opens and is cached in mProblemList, while the slot list is fixed in
 * onCreate. A photo goes from the permission check to a camera intent that writes into a temp
 * file, and onActivityResult then compresses that file and starts AzureFileUploadReturnUrl. An
 * ImageEvent received on the EventBus supplies the uploaded URL, which is appended to mImageUrl
 * before the document grid is rebuilt. Every server call first observes the stored user record to
 * obtain its token.
 */
package com.tallalia.Views.Activities.Complaint.Add

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.format.Formatter
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalleto.accounts.utils.Prefences
import com.bluemount.event.ImageEvent
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tallalia.Adapter.DocImagesListAdapter
import com.tallalia.Adapter.ProblemsListAdapter
import com.tallalia.Adapter.SlotsListAdapter
import com.tallalia.ApiClient.ApiResponseModels.CustomModel
import com.tallalia.ApiClient.ApiResponseModels.ImageDoc
import com.tallalia.ApiClient.ApiResponseModels.ProblemsListResponse
import com.tallalia.ApiClient.ApiResponseModels.YourProductListResponse
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.FileCompressor
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.ProductRequestViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_step_three_add_comp.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StepThreeAddComplaintActivity : BaseActivity() {

    /**
     * Both view models are built by calling AndroidViewModelFactory.create directly, so they are
     * not kept in a ViewModelStore and a fresh pair is made on every onCreate.
     */
    lateinit var mUserDbVM: UserDetailViewModel
    lateinit var mViewModel: ProductRequestViewModel
    /**
     * Cache for the problem picker; while it is empty, every click on the picker fetches again,
     * including after a load that returned no rows.
     */
    lateinit var mProblemList: ArrayList<ProblemsListResponse.Response.Objlist>
    /**
     * Fixed list of six visit slots shown by initSlotDialog.
     */
    lateinit var mSlotList: ArrayList<CustomModel>
    var mCompressor: FileCompressor? = null
    /**
     * URL of the most recently uploaded photo; clickSeeImage previews only this one, and it is
     * empty until the first upload.
     */
    var mImgUrl: String = ""
    /**
     * Set only when a row is picked in the problem dialog and sent with the request; it stays
     * empty if nothing is picked.
     */
    var mProblemSr: String = ""
    var mProblemName: String = ""
    var mSlotName: String = ""
    var mobile : String = ""
    /**
     * Filled in onCreate from the "mModel" extra; the cast throws if that extra is missing or of
     * another type.
     */
    lateinit var mModel: YourProductListResponse.Response.ObjLst
    /** Picture Capture **/
    var mPhotoFile: File? = null
    /**
     * Set only when the employee list screen returns; clickSubmit refuses to send while it is
     * empty.
     */
    var mAssignToId = ""
    var mAssignToName = ""
    /**
     * Every uploaded image URL in upload order; the grid shows these plus a trailing add tile, and
     * the whole list is sent on submit.
     */
    val mImageUrl = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_three_add_comp)
        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(application)
            .create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(ProductRequestViewModel::class.java)
        mViewModel.init(this)
        mCompressor = FileCompressor(this)
        /** Out App Title  ... */
        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text="Product Detail"
        // Must be assigned before bindUI, which reads every field of mModel.
        mModel =
            intent.getSerializableExtra("mModel") as YourProductListResponse.Response.ObjLst
        // The !! throws if the starting intent carries no "mobile" extra.
        mobile = intent.getStringExtra("mobile")!!
        bindUI()
        // Initialised here, before any click handler can read it.
        mProblemList = ArrayList()
        mSlotList = ArrayList()
        // Labels shown by the slot dialog; the chosen label is written into editVisitSlot, which
        // is what submit reads.
        mSlotList.add(CustomModel("7AM - 9AM", "", false))
        mSlotList.add(CustomModel("9AM - 11AM", "", false))
        mSlotList.add(CustomModel("11AM - 01PM", "", false))
        mSlotList.add(CustomModel("01PM - 03PM", "", false))
        mSlotList.add(CustomModel("03PM - 05PM", "", false))
        mSlotList.add(CustomModel("05PM - 07PM", "", false))
        /** Set recycler View*/
        setList()
    }

    private fun bindUI() {

        // A null or empty image URL both fall back to the placeholder drawable.
        if (mModel.itemImgUrl != null) {
            if (mModel.itemImgUrl != "") {
                Glide.with(this).load(mModel.itemImgUrl).into(imgProduct)
            } else {
                Glide.with(this).load(R.drawable.ic_no_image_available).into(imgProduct)
            }
        } else {
            Glide.with(this).load(R.drawable.ic_no_image_available).into(imgProduct)
        }

        // Only contactName is tested; when it is null the whole line is hidden.
        if (mModel.contactName != null) {
            txtAddress.text =
                mModel.contactName + " - " + mModel.cityName + " " + mModel.pincode
        } else {
            txtAddress.visibility=View.GONE
        }
        // Collects, comma-separated, the area names of addresses of type "1" whose sr differs from
        // pincodeSr; for areas A and B it becomes "A, B".
        var mArea: String = ""

        // A non-empty pincode address list selects the ready-made addressStr; otherwise the text
        // is built from objAddress parts.
        if (mModel.objAddress != null && mModel.objAddress.objPincodeAddress != null && mModel.objAddress.objPincodeAddress.size > 0) {
            if (mModel.objAddress.objPincodeAddress.size > 0) {
                for (i in 0..mModel.objAddress.objPincodeAddress.size - 1) {
                    if (mModel.objAddress.objPincodeAddress.get(i).addressType == "1") {
                        if (mModel.objAddress.pincodeSr != mModel.objAddress.objPincodeAddress.get(
                                i
                            ).sr
                        ) {
                            if (mArea.isEmpty()) {
                                mArea =
                                    mModel.objAddress.objPincodeAddress.get(i).areaName
                            } else {
                                mArea += ", " + mModel.objAddress.objPincodeAddress.get(i).areaName
                            }
                        }

                    }
                }
            }
            /** Address ..*/
            editAddress.setText(mModel.addressStr+"")
        } else {
            /** Address ..*/
            if (mModel.objAddress != null) {
                if (mModel.objAddress.address1 != null) {
                    if (!(mModel.objAddress.address1.isBlank())) {
                        // Falls back to "- - " when the pincode is blank, as it does for a null
                        // objAddress and for a null or blank address1.
                        if ((mModel.objAddress.pincode.isBlank())) {
                            editAddress.setText("- - ")
                        } else {
                            // Produces "address1, city, state, country - pincode".
                            editAddress.setText(mModel.objAddress.address1 + ", " + mModel.objAddress.city + ", " + mModel.objAddress.state + ", " + mModel.objAddress.country + " - " + mModel.objAddress.pincode)
                        }
                    } else {
                        editAddress.setText("- - ")
                    }
                } else {
                    editAddress.setText("- - ")
                }
            } else {
                editAddress.setText("- - ")
            }
        }


        txtCategory.text = mModel.groupName
        txtProductName.text = mModel.itemName
        /**  check serial number.*/
        if (mModel.itemSerialNo != null && mModel.itemSerialNo != "") {
            txtSerialNo.visibility = View.VISIBLE
            txtSerialNo.text = "Serial No. : " + mModel.itemSerialNo
        }else{
            txtSerialNo.visibility=View.GONE
            txtSerialNo.text = "Serial No. : --}"
        }
        txtPurDate.text = "Purchased Date : " + mModel.purDate



    }

    /** Select Problem dialog ... */
    fun clickSelectProblem(view: View) {
        /** Api Call ... */
        if (mProblemList.size > 0) {
            // Reuses the cached list; otherwise getProblemList loads it and opens the dialog
            // itself once the data arrives.
            initProblemDialog(mProblemList)
        } else {
            getProblemList()
        }
    }

    /** Select Employee dialog ... */
    fun clickEmpList(view: View) {
        // onActivityResult matches this screen's reply by result code 100, not by request code, so
        // the employee list must finish with result 100 and the extras assignToId and
        // assignToName.
        val intent = Intent(this, AssigntCompEmpListActivity::class.java)
        startActivityForResult(intent, 100)
    }

    /** Select Date dialog ... */
    fun clickPickDate(view: View) {
        /** get minimum date ..*/
        Utils.getDateFromToday(this, "dd-MM-yyyy", "dd-MMM-yyyy", editVisitDt)
    }

    /** Select Slot dialog ... */
    fun clickPickSlot(view: View) {
        // The same list object is reused on every open.
        initSlotDialog(mSlotList)
    }

    /** add Request to api call... */
    fun clickSubmit(view: View) {
        // Only the assignee is checked here; problem, date, slot and description are sent as they
        // stand.
        if (mAssignToId != "") {
            getAddRequestService()
        } else {
            showToast("Please select Assignee name")
        }

    }

    /** Click Capture Picture... */
    fun clickPickPhoto(view: View) {
        // Passing true makes the camera open once every permission is granted.
        requestStoragePermission(true)
    }

    /** submit request api call .. */
    private fun getAddRequestService() {
        // The request is sent from inside this observer, so it runs once the stored user record is
        // delivered, and only if its token is non-empty.
        mUserDbVM.mUserDetailDB!!.observe(this, Observer {
            val token = it.token
            val partySr = it.user.empPartyACTBSr
            if (!token.equals("", true)) {
                // Date, description and slot are read from the views at send time; the product,
                // the image URL list, the mobile number and the assignee come from fields.
                val mObserver = mViewModel.getAddRequestService(token,partySr,editVisitDt.text.toString(),editDescription.text.toString(),editVisitSlot.text.toString(),mProblemName,mProblemSr,mModel,mImageUrl,mobile,mAssignToId,mAssignToName)!!
                mObserver.observe(this, Observer {

                    // Success opens the confirmation dialog with the response text, and failure
                    // shows the error text as a toast.
                    if (!it.hasErrors) {
                        /** success response ...*/
                        openSuccessDialog(it.response.toString())
                    } else {
                        showToast(it.errors)
                    }
                })
            }
        })
    }

    /**Success api open dialog */
    fun openSuccessDialog(msg: String) {
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_service_request_view)
        mDialog.show()
        mDialog.findViewById<TextView>(R.id.txtMsg).text = msg
        mDialog.findViewById<ElasticButton>(R.id.btnSubmitOk).setOnClickListener {
            mDialog.dismiss()
            // Result 121 is the same code this screen forwards in onActivityResult, so stacked
            // screens that do the same close one after another.
            setResult(121)
            finish()
        }
        val mTitle: TextView = mDialog.findViewById(R.id.txtSuccessTitle)
        // A vertical gradient from the top of the text down to one text-size in height; CLAMP
        // keeps the end colours beyond that range.
        val textShader: Shader = LinearGradient(
            0f, 0f, 0f, mTitle.textSize,
            Color.parseColor("#E9AF4C"), Color.parseColor("#2ED134"), Shader.TileMode.CLAMP
        )
        // Setting the shader on the title's paint colours its glyphs with the gradient instead of
        // a flat colour.
        mDialog.findViewById<TextView>(R.id.txtSuccessTitle).paint.shader = textShader
    }

    /** Select Problem from dialog ... */
    fun initProblemDialog(mList: ArrayList<ProblemsListResponse.Response.Objlist>) {
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_problems_view)
        mDialog.window!!.setGravity(Gravity.CENTER)
        mDialog.show()
        mDialog.findViewById<ElasticImageView>(R.id.dialogCancel).setOnClickListener {
            mDialog.dismiss()
        }
        mDialog.findViewById<RecyclerView>(R.id.rvAllBanks)
            .setLayoutManager(LinearLayoutManager(mDialog.context))

        val mEmptyList: TextView = mDialog.findViewById(R.id.txtEmptyView)

        // The callback receives the tapped row index into mList; it fills editProblem and stores
        // the row's tid and name for the request.
        val adapter = ProblemsListAdapter(mList, "", mEmptyList) {
            findViewById<TextInputEditText>(R.id.editProblem).setText(mList[it].complaintTypeName)
            mProblemSr=mList[it].tid
            mProblemName = mList[it].complaintTypeName
            mDialog.dismiss()
        }
        mDialog.findViewById<RecyclerView>(R.id.rvAllBanks).adapter = adapter
        adapter.getFindName(mList)
    }

    /** Select Slot dapter dialog ... */
    private fun initSlotDialog(mList: ArrayList<CustomModel>) {
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_visit_slot_view)
        mDialog.window!!.setGravity(Gravity.CENTER)
        mDialog.show()
        mDialog.findViewById<ElasticImageView>(R.id.dialogCancelSlot).setOnClickListener {
            mDialog.dismiss()
        }
        mDialog.findViewById<RecyclerView>(R.id.rvSlotList)
            .setLayoutManager(LinearLayoutManager(mDialog.context))
        // The callback receives the row index; it fills editVisitSlot, the field submit reads, and
        // closes the dialog.
        val adapter = SlotsListAdapter(mList) {
            findViewById<TextInputEditText>(R.id.editVisitSlot).setText(mList[it].mItemName)
            mSlotName = mList[it].mItemName
            mDialog.dismiss()
        }
        mDialog.findViewById<RecyclerView>(R.id.rvSlotList).adapter = adapter

    }

    /** get list complaint problem list  */
    private fun getProblemList() {
        // Cleared first so a repeated fetch does not append duplicates to the cache.
        mProblemList.clear()
        mUserDbVM.mUserDetailDB!!.observe(this, Observer {
            val token = it.token
            if (!token.equals("", true)) {
                val mObserver = mViewModel.getProblemList(
                    token,
                    it.user.empPartyACTBSr,
                    "1",
                    "200", true
                )!!
                mObserver.observe(this, Observer {

                    if (!it.hasErrors) {
                        /** success response ...*/
                        if (it.response.objlist != null && it.response.objlist.size > 0) {
                            // Rows are added only when the response holds some; the dialog still
                            // opens with an empty list and receives the empty-view TextView.
                            mProblemList.addAll(it.response.objlist)
                        }
                        initProblemDialog(mProblemList)
                    } else {
                        showToast(it.errors)
                    }
                })
            }
        })
    }


    /** Set the attached document images list */
    fun setList() {
        // Five images per row; each call replaces the adapter with one built from the current
        // mImageUrl.
        rvGalleryDocuments.layoutManager =
            GridLayoutManager(this, 5)
        val adapter = DocImagesListAdapter(getListMandatory())
        adapter.setOnClickListener(object : DocImagesListAdapter.onClickView {
            override fun onClickView(position: Int, Status: String) {
                // "Add" (case-insensitive) marks the trailing tile and starts the camera flow; any
                // other tile opens a preview of that one image.
                if (Status.equals("Add", true)) {
                    requestStoragePermission(true)
                } else {
                    // The list is rebuilt in the same order, so position matches mImageUrl: with
                    // two images the list is [img0, img1, Add] and position 1 maps to the second
                    // URL.
                    val mImg = getListMandatory()
                    val mList = ArrayList<String>()
                    mList.add(mImg[position].imgUrl)
                    /** image preview */
                    val intent = Intent(this@StepThreeAddComplaintActivity, ImagePreviewActivity::class.java)
                    intent.putStringArrayListExtra("imageArray", mList)
                    // The preview receives a one-item list, so the current position is always "0".
                    intent.putExtra("currPos", "0")
                    startActivity(intent)
                }
            }
        })
        rvGalleryDocuments.adapter = adapter
    }
    /********** form document attached **********/
    private fun getListMandatory(): ArrayList<ImageDoc> {
        val mList = ArrayList<ImageDoc>()
        if (mImageUrl.size > 0) {
            for (i in mImageUrl) {
                mList.add(ImageDoc(i, "Img"))
            }
        }
        // The add tile is appended last, so an empty mImageUrl yields a single "Add" tile.
        mList.add(ImageDoc("", "Add"))
        return mList
    }
    /**
     * Requesting multiple permissions (storage and camera) at once
     * This uses multiple permission model from dexter
     * On permanent denial opens settings dialog
     */
    private fun requestStoragePermission(isCamera: Boolean) {
        // Requests storage and camera together; onSameThread delivers the listener callbacks on
        // the calling thread.
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    //**** Check Camera Click *****//
                    if (isCamera) {
                        dispatchTakePictureIntent()
                    }
                }
                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied) {
                    // show alert dialog navigating to Settings
                    showSettingsDialog()
                }
            }

            override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                // Continues straight to the system prompt without showing a custom rationale.
                token.continuePermissionRequest()
            }
        }).withErrorListener {
            // Reports errors from Dexter itself, not a user denial.
            Toast.makeText(applicationContext, "Error occurred! ", Toast.LENGTH_SHORT).show()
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
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, _ ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
        builder.show()
    }
    //navigating user to app settings
    private fun openSettings() {
        // Opens this app's own details page in system settings, where permissions can be granted
        // by hand.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // Uses request code 101, the same code as the camera; the camera branch in
        // onActivityResult acts only on RESULT_OK.
        startActivityForResult(intent, 101)
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Requests the front camera through an extra that only some camera apps read.
        takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
                // Continue only if the File was successfully created
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            if (photoFile != null) {
                // The authority must match a FileProvider declared for the app whose paths cover
                // the pictures directory; otherwise getUriForFile throws.
                val photoURI = FileProvider.getUriForFile (
                    this,
                    "com.tallalia.provider",
                    photoFile
                )
                // Kept because a camera given EXTRA_OUTPUT writes to that file and returns no
                // image data; onActivityResult reads the photo from here.
                mPhotoFile = photoFile
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, 101)
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        // getExternalFilesDir can return null when external storage is unavailable, and
        // createTempFile then falls back to the default temp directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg",      /* suffix */
            storageDir      /* directory */
        )
    }

    /** Handles results of the camera, settings and assignee screens */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 101 covers both the camera and the settings screen, result 121 closes this screen
        // too, and result 100 carries the chosen assignee.
        if (requestCode == 101) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    if (mPhotoFile != null) {
                        AppLog.printLog("PrintPhotoUri", mPhotoFile!!.path)
                        // Compresses at quality 90 and replaces mPhotoFile with the compressed
                        // copy, which is the file that gets uploaded.
                        mCompressor!!.setQuality(90)
                        mPhotoFile = mCompressor!!.compressToFile(mPhotoFile!!)
                        AppLog.printLog(
                            "PrintPhotoUri",
                            Formatter.formatShortFileSize(this, mPhotoFile!!.length())
                        )
                        // Without a connection the photo is kept on disk but not uploaded.
                        if (Utils.isConnected(this)) {
                            /** use Azure url  ...*/
                            showDialog()
                            val mIntent = Intent(this, AzureFileUploadReturnUrl::class.java)
                            //Here is your image file path which is being passed in service
                            mIntent.putExtra("filepath", mPhotoFile!!.path)
                            mIntent.putExtra("partySr", Prefences.getPartySr(this))
                            mIntent.putExtra("parentID", Prefences.getParentId(this))
                            // The service receives the file path plus partySr and parentID from
                            // preferences.
                            startService(mIntent)
                        } else {
                            val mString = getString(R.string.internet_not_connect)
                            showToast(mString)
                        }
                    }
                }
            } catch (io: IOException) {
                // An IOException in this block, such as one from compression, ends up here and
                // only shows a toast.
                io.printStackTrace()
                showToast("Something went wrong...")
            }
        } else if (resultCode == 121) {
            // Passes result 121 back up the chain and closes this screen.
            setResult(121)
            finish()
        } else if (resultCode == 100) {
            // The !! calls throw if the reply lacks data or either extra.
            mAssignToId = data!!.getStringExtra("assignToId")!!
            mAssignToName = data.getStringExtra("assignToName")!!
            findViewById<TextInputEditText>(R.id.editAssignEMp).setText(mAssignToName + "")
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, and this subscriber is not sticky, so
        // ImageEvents posted while the screen is stopped never arrive here; the pairing also
        // avoids registering twice.
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }

    /** EventBus ...  */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImageEvent?) {
        dismissDialog()
        mImgUrl = event!!.image
        showToast("Uploaded Successfully")
        lytClickPhoto.visibility = View.GONE
        imgPicShow.visibility = View.VISIBLE
        Glide.with(this).load(mImgUrl).into(imgPicShow)
        // Appends to the list sent on submit and rebuilds the grid, so the new image appears just
        // before the add tile.
        mImageUrl.add(mImgUrl)
        setList()
    }

    /** use this function upload Image Url */
    private fun getUploadImageUrl(mFile: File) {
        // Uploads through the view model instead of the service, then updates the same fields and
        // views that onMessageEvent does.
        mUserDbVM.mUserDetailDB!!.observe(this, Observer {
            val token = it.token
            if (!token.equals("", true)) {
                val mObserver = mViewModel.getUploadImageUrl(token, mFile)!!
                mObserver.observe(this, Observer {
                    if (!it.hasErrors) {
                        /** success response ...*/
                        mImgUrl = it.response.toString()
                        showToast("Uploaded Successfully")
                        lytClickPhoto.visibility = View.GONE
                        imgPicShow.visibility = View.VISIBLE
                        Glide.with(this).load(it.response.toString()).into(imgPicShow)
                        mImageUrl.add(it.response.toString())
                        setList()
                    } else {
                        showToast(it.errors)
                    }
                })
            }
        })
    }

    /** preview image .. */
    fun clickSeeImage(view: View) {
        // Previews only the latest upload, as a one-item list starting at position "0".
        val mList = ArrayList<String>()
        mList.add(mImgUrl)
        val intent = Intent(this, ImagePreviewActivity::class.java)
        intent.putStringArrayListExtra("imageArray", mList)
        intent.putExtra("currPos", "0")
        startActivity(intent, animBundleFIO())
    }

}
