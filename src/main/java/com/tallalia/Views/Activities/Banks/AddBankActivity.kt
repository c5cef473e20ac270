package com.tallalia.Views.Activities.Banks

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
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
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Utils.FileCompressor
import com.tallalia.Utils.Utils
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

/**
 * Adds a new bank account for the signed-in user. Same form as EditBankDetailsActivity, started
 * empty; the record is created by Distribution/addUpdateBankDetails with sr "0".
 */
class AddBankActivity : BaseActivity() {
    lateinit var mViewModel: BankViewModel
    var mPhotoFile: File? = null
    var mCompressor: FileCompressor? = null
    val mImageUrl = ArrayList<String>()
    var mAccType = "0"
    var mBankName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_bank_details)

        mViewModel = ViewModelProviders.of(this).get(BankViewModel::class.java)
        mViewModel.init(this)

        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = "Add Bank Details"
        txtRightView.text = "v 1.81"

        mCompressor = FileCompressor(this)

        // Savings is the default account type.
        btnSavingAccount.isChecked = true
        btnCurrentAccount.isChecked = false

        // Any edit clears that field's validation error from clickSaveAccount.
        clearErrorOnEdit(edtAccountName, inpAccountName)
        clearErrorOnEdit(edtBankName, inpBankName)
        clearErrorOnEdit(edtBankBranch, inpBankBranch)
        clearErrorOnEdit(edtAccountNumber, inpAccNumber)
        clearErrorOnEdit(edtIfsc, inpIfscCode)

        setList()
    }

    private fun clearErrorOnEdit(editText: EditText, input: TextInputLayout) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                input.isErrorEnabled = false
                input.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * One "Img" entry per uploaded URL, followed by the "Add" tile.
     */
    private fun getListMandatory(): ArrayList<ImageDoc> {
        val mList = ArrayList<ImageDoc>()
        for (item in mImageUrl) {
            mList.add(ImageDoc(item, "Img"))
        }
        mList.add(ImageDoc("", "Add"))
        return mList
    }

    fun setList() {
        rvGalleryDocuments.layoutManager = GridLayoutManager(this, 5)
        val adapter = DocImagesListAdapter(getListMandatory())
        adapter.setOnClickListener(object : DocImagesListAdapter.onClickView {
            override fun onClickView(pos: Int, type: String) {
                if (type.equals("Add", ignoreCase = true)) {
                    requestStoragePermission()
                } else {
                    val mArrayList = ArrayList<String>()
                    mArrayList.add(getListMandatory()[pos].imgUrl)
                    val mIntent = Intent(this@AddBankActivity, ImagePreviewActivity::class.java)
                    mIntent.putStringArrayListExtra("imageArray", mArrayList)
                    startActivity(mIntent)
                }
            }
        })
        rvGalleryDocuments.adapter = adapter
    }

    private fun requestStoragePermission() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        dispatchTakePictureIntent()
                    }
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).withErrorListener {
                Toast.makeText(applicationContext, "Error occurred! ", Toast.LENGTH_SHORT).show()
            }
            .onSameThread()
            .check()
    }

    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, _ ->
            dialog.cancel()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", packageName, null)
            startActivityForResult(intent, REQUEST_TAKE_PHOTO)
        }
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
        builder.show()
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(this.packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            if (photoFile != null) {
                val photoURI = FileProvider.getUriForFile(this, "com.tallalia.provider", photoFile)
                mPhotoFile = photoFile
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK && mPhotoFile != null) {
            try {
                mPhotoFile = mCompressor!!.compressToFile(mPhotoFile!!)
                // The upload service posts the file's URL back as an ImageEvent.
                if (Utils.isConnected(this)) {
                    showDialog()
                    val serviceIntent = Intent(this, AzureFileUploadReturnUrl::class.java)
                    serviceIntent.putExtra("filepath", mPhotoFile!!.path)
                    serviceIntent.putExtra("partySr", Prefences.getPartySr(this))
                    serviceIntent.putExtra("parentID", Prefences.getParentId(this))
                    startService(serviceIntent)
                } else {
                    showToast(getString(R.string.internet_not_connect))
                }
            } catch (e: IOException) {
                e.printStackTrace()
                showToast("Something went wrong...")
            }
        }
    }

    fun clickSaveAccount(view: View) {
        // Stops at the first empty field, in the same order as the edit screen.
        var cancel = false
        val mAccountName = edtAccountName.text.toString().trim()
        val mBank = edtBankName.text.toString().trim()
        val mBranchName = edtBankBranch.text.toString().trim()
        val mAccountNumber = edtAccountNumber.text.toString().trim()
        val mIFSC = edtIfsc.text.toString().trim()

        if (mAccountName.isEmpty()) {
            inpAccountName.isErrorEnabled = true
            inpAccountName.error = "Enter Account Name"
            cancel = true
        } else if (mBank.isEmpty()) {
            inpBankName.isErrorEnabled = true
            inpBankName.error = "Enter Bank Name"
            cancel = true
        } else if (mBranchName.isEmpty()) {
            inpBankBranch.isErrorEnabled = true
            inpBankBranch.error = "Enter Bank Branch Name"
            cancel = true
        } else if (mAccountNumber.isEmpty()) {
            inpAccNumber.isErrorEnabled = true
            inpAccNumber.error = "Enter Account Number"
            cancel = true
        } else if (mIFSC.isEmpty()) {
            inpIfscCode.isErrorEnabled = true
            inpIfscCode.error = "Enter IFSC Code"
            cancel = true
        }
        if (!cancel) {
            // As on the edit screen, at least one document image is required.
            if (mImageUrl.isNotEmpty()) {
                getAddBankApi(mAccountName, mAccountNumber, mBank, mIFSC, mBranchName)
            } else {
                showToast("Please Upload Documents images")
            }
        }
    }

    fun clickCurrentAccount(view: View) {
        mAccType = "1"
        btnSavingAccount.isChecked = false
        btnCurrentAccount.isChecked = true
    }

    fun clickSavingAccount(view: View) {
        mAccType = "0"
        btnSavingAccount.isChecked = true
        btnCurrentAccount.isChecked = false
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImageEvent?) {
        dismissDialog()
        if (event!!.image == "Failed") {
            showToast("File upload failed. Please Try again.")
        } else {
            showToast("Uploaded Successfully")
            mImageUrl.add(event.image)
            setList()
        }
    }

    private fun getAddBankApi(accountName: String, accountNumber: String, bankName: String, ifsc: String, branchName: String) {
        mViewModel.mUserDetailDB!!.observe(this, { response ->
            if (response != null && response.token != null) {
                // sr "0" asks the server for a new bank record.
                val mAddResp = mViewModel.getAddBankDetails(
                    response.token, response.user.empPartyACTBSr, response.user.userID, accountName,
                    accountNumber, bankName, ifsc, "", "", "", "0", branchName, "",
                    mAccType, mImageUrl, true
                )
                mAddResp?.observe(this) { mResponseAdd ->
                    if (!mResponseAdd.hasErrors) {
                        showToast(mResponseAdd.response.result)
                        finish()
                    } else {
                        showToast(mResponseAdd.errors)
                    }
                }
            }
        })
    }

    fun clickSelectBank(view: View) {
        inpBankName.isErrorEnabled = false
        inpBankName.error = null
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_all_banks_view)
        mDialog.window!!.setGravity(Gravity.BOTTOM)
        mDialog.show()
        mDialog.findViewById<View>(R.id.dialogCancel).setOnClickListener { mDialog.dismiss() }

        val rvAllBanks = mDialog.findViewById<RecyclerView>(R.id.rvAllBanks)
        rvAllBanks.layoutManager = LinearLayoutManager(mDialog.context)
        val mAdapter = AllBankListAdapter(Utils.getBankList(), mBankName, mDialog.findViewById(R.id.txtEmptyView)) { data ->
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
                mAdapter.filter.filter(mDialog.findViewById<EditText>(R.id.editSearchBank).text.toString().trim())
            }
        })
    }

    companion object {
        const val REQUEST_TAKE_PHOTO = 101
    }
}
