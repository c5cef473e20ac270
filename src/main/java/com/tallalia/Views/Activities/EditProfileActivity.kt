/*
 * Lets a signed-in user edit their name, email, phone with country code, dates and profile
 * picture, and saves them through MyAccountViewModel. The view model's user-detail LiveData fills
 * the form in bindUI and sets the lateinit mUserDb and mUserDetailDB; saving, uploading and the
 * broadcast receiver all read these, so the first emission must arrive before they run. A chosen
 * picture goes to a background service, and the resulting URL comes back either as an EventBus
 * ImageEvent (AzureFileUploadReturnUrl) or a local "ImageUpdated" broadcast (UploadProfilePic).
 * Each path writes the URL into the cached user through initUpdateUser. A new email comes from
 * Google sign-in and is kept only when the login lookup answers with hasErrors set.
 */
package com.tallalia.Views.Activities

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bluemount.event.ImageEvent
import com.bumptech.glide.Glide
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Services.UploadProfilePic
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.ImageFilePath
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.LoginViewModel
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.Views.Base.BaseActivity
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import kotlinx.android.synthetic.main.activity_edit_profile.*

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, and holds the broadcast
 * receiver only between onResume and onPause.
 */
class EditProfileActivity : BaseActivity() {

    lateinit var mViewModel: MyAccountViewModel
    lateinit var mLoginViewModel: LoginViewModel
    /**
     * Set only by the user-detail observer in bindUI; read for party serial and parent ID when
     * starting the AzureFileUploadReturnUrl upload.
     */
    lateinit var mUserDetailDB: ApiResponseModels.ResponsePassword.User
    /**
     * Holds the auth token used by the update, upload and profile-image calls; bindUI and
     * getUserDetail replace it on each emission.
     */
    lateinit var mUserDb: ApiResponseModels.ResponsePassword

    /**
     * Set from a crop result and passed as a file path to handleCrop.
     */
    private var resultUri: Uri? = null
    private var mFileUri: Uri? = null
    /**
     * Only read in onRequestPermissionsResult; while null, a permission result starts no crop.
     */
    private var mCropImageUri: Uri? = null

    private var imagePath = ""
    /**
     * Written by createImageFile with a "file:" prefix so that Uri.parse gives a file URI;
     * getPickImageResultUri returns it for camera results.
     */
    var mCurrentPhotoPath = ""
    /**
     * Country code kept without the "+" that txtCountryCode shows, and sent as-is in the update
     * call.
     */
    var mCode = ""

    val RC_SIGN_IN = 9001
    var PROFILE_IMAGE_REQ_CODE = 101
    /**
     * "1" means man and "2" means woman, set by clickGenderMan and clickGenderWoman.
     */
    var mGender = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        this.imgBack.setOnClickListener { finish() }
        this.txtPageTitle.text = "Edit Profile"
        // Needed so onMessageEvent receives the ImageEvent posted after an
        // AzureFileUploadReturnUrl upload.
        EventBus.getDefault().register(this)

        // The factory's create builds a fresh instance directly, so each onCreate gets its own
        // view model instead of one held by a ViewModelStore.
        mViewModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(MyAccountViewModel::class.java)
        // bindUI runs after this and dereferences mUserDetailDB with !!, so init must have given
        // it a value by then.
        mViewModel.init(this)

        mLoginViewModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(LoginViewModel::class.java)
        mLoginViewModel.init(this)

        try {
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Scope(Scopes.PROFILE))
                .requestEmail()
                .build()

            // Build a GoogleSignInClient with the options specified by gso.
            Utils.mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            // The client is stored in Utils so clickToChangeMail can build the sign-in intent. A
            // failure here is only printed and may leave that client unset, which
            // clickToChangeMail's catch then absorbs.
            Utils.googleSingOut()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        bindUI()
    }

    private fun bindUI() {
        // Runs on every emission. It refreshes both lateinit fields first, so they are set even if
        // filling a view throws; the empty catch leaves the form partly filled in that case.
        mViewModel.mUserDetailDB!!.observe(this, {
            mUserDb = it
            mUserDetailDB = it.user

            try {
                AppLog.printLog(it)
                this.edtName.setText(it.user.userName)
                this.edtPersonEmail.text = it.user.loginID

                mCode = it.user.countryCode
                // A stored code "91", for example, is shown as "+91".
                this.txtCountryCode.text = "+" + it.user.countryCode
                this.edtMobileNumber.setText(it.user.mobile)

                this.txtDob.text = it.user.dob
                this.txtDoa.text = it.user.doa
                this.edtDOJ.text = it.user.onBoardDate

                // A blank URL leaves the layout's own image in place.
                if (it.user.profilePic.isNotBlank()) {
                    Glide.with(this).load(it.user.profilePic)
                        .circleCrop()
                        .into(this.imgProfilePic)
                }
            } catch (e: Exception) {

            }
        })
    }

    fun clickSaveProfile(view: View) {
        if (edtName.text.toString().isBlank()) {
            showToast("Please enter name")
            return
        }
        if (mGender.isBlank()) {
            showToast("Please select your gender")
            return
        }
        initUpdateApi()
    }

    private fun initUpdateApi() {
        // If no user detail has been emitted yet, reading the lateinit mUserDb throws here.
        val mAuthCode = mUserDb.token
        val mLoginID = mUserDb.user.userID

        val mUserName = edtName.text.toString()
        val mGenderLI = mGender
        // The email shown in the text view is sent in the field the view model calls
        // mobile/emails.
        val mMobileEmails = edtPersonEmail.text.toString()
        val mDob = txtDob.text.toString()
        val mDoa = txtDoa.text.toString()
        val mCC = mCode
        val mMobile = edtMobileNumber.text.toString()
        val observable = mViewModel.getUpdateProfile(
            mAuthCode,
            mLoginID,
            mUserName,
            mGenderLI,
            mMobileEmails,
            mDob, mDoa,
            mCC,
            mMobile)

        // getUpdateProfile returns a nullable LiveData that is dereferenced with !!.
        observable!!.observe(this, {
            if (!it.hasErrors) {
                // A second reference to the same object, so the edits below change the cached
                // mUserDb itself.
                val mUserDB = mUserDb
                // A profile picture stored in AppPreference overrides the cached one;
                // getUserDetail clears it after the save.
                if (AppPreference.getProfilePic(this).isNotBlank()) {
                    mUserDB.user.profilePic = AppPreference.getProfilePic(this)
                }

                mUserDB.user.userName = edtName.text.toString()
                mUserDB.user.loginID = edtPersonEmail.text.toString()
                mUserDB.user.countryCode = mCode
                mUserDB.user.doa = txtDoa.text.toString()
                mUserDB.user.dob = txtDob.text.toString()
                mUserDB.user.mobile = edtMobileNumber.text.toString()
                AppLog.printLog("ResponseUser", mUserDB)
                mViewModel.initUpdateUser(mUserDB)

                // Adds another observer to the user-detail LiveData. A LiveData that already holds
                // a value delivers it to a new observer at once, which closes the screen.
                getUserDetail()
            } else {
                showToast(it.errors)
            }
        })
    }

    private fun getUserDetail() {
        // bindUI's observer is still attached, so each emission also refills the form before this
        // one finishes the activity.
        mViewModel.mUserDetailDB!!.observe(this, {
            AppLog.printLog("ResponseUser1", it)
            mUserDb = it
            if (AppPreference.getProfilePic(this).isNotBlank()) {
                // Cleared so a later save does not apply a stale picture again.
                AppPreference.setProfilePic(this,"")
            }
            finish()
        })
    }

    fun clickAddDp(view: View) {
        openPicker()
    }

    private fun openPicker() {
        // Square crop, capped at 1080×1080. The result returns to onActivityResult under
        // PROFILE_IMAGE_REQ_CODE.
        ImagePicker.with(this)
            .cropSquare()
            .setImageProviderInterceptor { imageProvider -> //Intercept ImageProvider
                Log.d(
                    "ImagePicker",
                    "Selected ImageProvider: " + imageProvider.name
                )
            }
            .maxResultSize(1080, 1080)
            .start(PROFILE_IMAGE_REQ_CODE)
    }

    private fun showFileChooser() {
        val intent = Intent()
        //sets the select file to all types of files
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"

        intent.putExtra(
            Intent.EXTRA_MIME_TYPES, arrayOf(
                "image/jpeg",
                "image/png"
            )
        )

        startActivityForResult(
            Intent.createChooser(
                intent,
                "Select a File to Upload"
            ), FILE_REQUEST
        )
    }

    /**
     * Request codes for the gallery, file and camera branches of onActivityResult.
     */
    companion object {
        const val GET_FROM_GALLERY = 21
        const val FILE_REQUEST = 1
        const val CAMERA = 2
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Plain if, not part of the chain below, so the second try block is still reached.
        // resultCode is not checked: on cancel, data is null and the !! throws into the empty
        // catch.
        if (requestCode == PROFILE_IMAGE_REQ_CODE) {
            try {
                val mSelectImageUri: Uri = data?.data!!
                 if (Utils.isConnected(this)) {
                     // Sends party serial, parent ID and the resolved file path. The uploaded URL
                     // or the "Failed" marker comes back through onMessageEvent.
                     val intent = Intent(this, AzureFileUploadReturnUrl::class.java)
                     intent.putExtra(
                         "partySr",
                         mUserDetailDB.empPartyACTBSr
                     )
                     intent.putExtra(
                         "parentID",
                         mUserDetailDB.parentID
                     )
                     intent.putExtra(
                         "filepath",
                         ImageFilePath.getPath(this, mSelectImageUri).toString()
                     )
                      // Progress dialog shown before the service starts; onMessageEvent dismisses
                      // it.
                      showDialog()
                     startService(intent)
                 } else {
                     showToast(getString(R.string.internet_not_connect))
                 }
            } catch (e: Exception) {
            }

        }

        try {
            // Resolves both a file path and a URI and falls back to parsing the path when
            // getPickImageResultUri returns null.
            if (requestCode == GET_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
                val imagePath : String? = getImageFilePath(data)
                var imageUri : Uri? = getPickImageResultUri(data)
                if (imageUri == null) imageUri = Uri.parse(imagePath)
                AppLog.printLog("Come's Here",(imagePath +" "+ imageUri))
                startCropImageActivity(imageUri!!)
            } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
                // Shows the picked image as a preview right away, then opens the cropper. The
                // cropped file comes back in the CROP_IMAGE_ACTIVITY_REQUEST_CODE branch.
                val imageUri : Uri? = CropImage.getPickImageResultUri(this, data)
                Glide.with(this)
                    .load(imageUri)
                    .placeholder(R.drawable.ic_user_dummy)
                    .into(this.imgProfilePic)
                CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this)
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // A cancelled crop gives a null result; the !! then throws into the outer empty
                // catch.
                val result : CropImage.ActivityResult? = CropImage.getActivityResult(data)
                resultUri = result!!.uri
                Log.e("ImagePath****",resultUri.toString())
                handleCrop(resultUri!!.path!!)
            } else if (requestCode == FILE_REQUEST && resultCode == Activity.RESULT_OK) {
                try {
                    // Same URI resolution as the gallery branch, but it falls back to
                    // mCurrentPhotoPath and then crops at 1:1.
                    var imageUri = getPickImageResultUri(data)
                    // If the image uri could not be fetched, fall back to the current photo path
                    if (imageUri == null) imageUri = Uri.parse(mCurrentPhotoPath)
                    AppLog.printLog("URI_HEREe",imageUri!!)
                    startCropImageActivity(imageUri)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestCode == CAMERA) {
                val fullPath =
                    Environment.getExternalStoragePublicDirectory("ExampleCo").toString() + "/Camera"
                // mFileUri must be set before this result arrives; its last path segment names the
                // file looked up under the public directory's Camera folder.
                val imageName: String = mFileUri!!.lastPathSegment!!
                val mFile = File(fullPath, imageName)

                // If no file exists there, nothing is shown or uploaded.
                if (mFile.exists()) {
                    AppLog.printLog("ImagePathCamera",Uri.fromFile(File(mFile.path)).toString())

                    Glide.with(this)
                        .load(Uri.fromFile(File(mFile.path)).toString())
                        .into(this.imgProfilePic)

                    if (Utils.isConnected(this)) {
                        // Starts UploadProfilePic with the token and the resolved path under the
                        // "type" key. The outcome comes back as the "ImageUpdated" broadcast.
                        val intent = Intent(this, UploadProfilePic::class.java)
                        intent.putExtra(
                            "authToken",
                            mUserDb.token
                        )
                        intent.putExtra(
                            "type",
                            ImageFilePath.getPath(
                                this,
                                Uri.fromFile(File(mFile.path))
                            ).toString()
                        )
                        startService(intent)
                    } else {
                        showToast(getString(R.string.internet_not_connect))
                    }
                }
            } else if (requestCode == RC_SIGN_IN) {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                // Any unchecked exception from the handler, such as a null account, falls into
                // this method's outer catch.
                handleSignInResult(task)
            } else if (requestCode == 100) {
                // Result of clickPickCountryCode (code 100). The code is taken only when Status
                // equals "done" ignoring case, and it is passed through Utils.decrypt before
                // display.
                if (data != null) {
                    if (data.getStringExtra("Status").equals("done", true)) {
                        mCode = Utils.decrypt(data.getStringExtra("mCountryCode")!!).toString()
                        this.txtCountryCode.text = "+$mCode"
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * getResult throws ApiException on a failed sign-in, which shows the toast. Only ApiException
     * is caught here.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account: GoogleSignInAccount? =
                completedTask.getResult(ApiException::class.java)
            val personEmail = account!!.email
            AppLog.printLog(personEmail.toString())
            getGoogleLogin(personEmail.toString())

        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            showToast("Something went wrong. Please Try Again...")
            AppLog.printLog("signInResult:failed code=" + e.statusCode)
        }
    }

    private fun getGoogleLogin(email: String) {

        // Looks the address up through the login view model. A nullable result means no observer
        // is attached and the email stays unchanged.
        val mObserver = mLoginViewModel.getGoogleLogin(email)

        mObserver?.observe(this, {
            val jsonObjects = JSONObject(it)
            // The response is parsed as JSON text, and its hasErrors flag decides the outcome
            // below.
            val mIsError = jsonObjects.getBoolean("hasErrors")

            try {
                // An error from the login lookup is taken to mean the address is free, so it is
                // placed in the email field; a success means it is already taken.
                if (mIsError) {
                    this.edtPersonEmail.text = email
                } else {
                    showToast("This email is already exists")
                }
            } catch (e: Exception) {

            }
        })
    }

    private fun handleCrop(path: String) {
        if (!TextUtils.isEmpty(path))
        {
            val uri = Uri.Builder().scheme("file").path(path).build()

            Log.e("Setting First Image", uri.toString())

            Glide.with(this).load(uri)
                .placeholder(R.drawable.ic_user_dummy)
                .into(this.imgProfilePic)
            // Stored in the field after the preview is loaded.
            imagePath = path

            if (Utils.isConnected(this)) {
                val intent = Intent(this, UploadProfilePic::class.java)
                intent.putExtra(
                    "authToken",
                    mUserDb.token
                )
                intent.putExtra(
                    "type",
                    ImageFilePath.getPath(
                        this,
                        uri
                    ).toString()
                )
                startService(intent)
            } else {
                showToast(getString(R.string.internet_not_connect))
            }
        }
    }

    fun clickGenderMan(view: View) {
        mGender = "1"
        imgTickMan.visibility = View.VISIBLE
        imgTickWoman.visibility = View.GONE
    }

    fun clickGenderWoman(view: View) {
        mGender = "2"
        imgTickMan.visibility = View.GONE
        imgTickWoman.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed, so an "ImageUpdated" broadcast sent while paused is not
        // received.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            bReceiver,
            IntentFilter("ImageUpdated")
        )
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiver)
    }

    // Create a new receiver object
    private val bReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // A missing "url" extra throws at the !!, and a blank URL is ignored.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "ImageUpdated") {

                val mUrl = intent.getStringExtra("url")!!
                if (mUrl.isNotBlank()) {
                    AppLog.printLog(mUrl)
                    val mUserDB = mUserDb
                    // Mutates the cached mUserDb directly, then saves it through initUpdateUser.
                    mUserDB.user.profilePic = mUrl
                    AppLog.printLog("ResponseUser", mUserDB)
                    mViewModel.initUpdateUser(mUserDB)

                    // This path ends the activity once the user detail is observed, unlike the
                    // EventBus path, which stays open.
                    getUserDetail()
                }
            }
        }
    }

    fun clickToDob(view: View) {
        // Writes the picked date into txtDob; clickToDoa does the same for txtDoa.
        Utils.getDateTillTodaySimpleView(this, "dd-MM-yyyy", "dd-MMM-yyyy", this.txtDob)
    }

    fun clickToDoa(view: View) {
        Utils.getDateTillTodaySimpleView(this, "dd-MM-yyyy", "dd-MMM-yyyy", this.txtDoa)
    }

    private fun onSelectImageClick(view: View) {
        CropImage.startPickImageActivity(this)
    }

    /**
     * An aspect ratio of 150:150 means a 1:1 square crop.
     */
    private fun startCropImageActivity(imageUri : Uri) {
        CropImage.activity(imageUri)
            .setGuidelines(CropImageView.Guidelines.ON)
            .setAspectRatio(150,150)
            .start(this)
    }

    /**
     * Points at profile.png in the app-specific external files directory, or returns null when
     * that directory is unavailable.
     */
    private fun getCaptureImageOutputUri(): Uri? {
        var outputFileUri : Uri? = null
        val getImage = getExternalFilesDir("")
        if (getImage != null) {
            outputFileUri = Uri.fromFile(File(getImage.path, "profile.png"))
        }
        return outputFileUri
    }

    /**
     * Builds one chooser from every camera app and every image picker the package manager reports.
     * Camera intents carry the output URI so the photo is written to profile.png.
     */
    fun getPickImageChooserIntent() : Intent {

        // Determine Uri of camera image to  save.
        val outputFileUri = getCaptureImageOutputUri()!!

        val allIntents = ArrayList<Intent>()
        val packageManager = packageManager

        // collect all camera intents
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val listCam = packageManager.queryIntentActivities(captureIntent, 0)
        for (res in listCam) {
            val intent = Intent(captureIntent)
            intent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
            intent.setPackage(res.activityInfo.packageName)
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
            }
            allIntents.add(intent)
        }

        // collect all gallery intents
        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
        galleryIntent.type = "image/*"
        val listGallery = packageManager.queryIntentActivities(galleryIntent, 0)
        for (res in listGallery) {
            val intent = Intent(galleryIntent)
            intent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
            intent.setPackage(res.activityInfo.packageName)
            allIntents.add(intent)
        }

        // the main intent is the last in the list, unless the documents UI activity is present
        var mainIntent = allIntents[allIntents.size - 1]
        for (intent in allIntents) {
            if (intent.component!!.className == "com.android.documentsui.DocumentsActivity") {
                mainIntent = intent
                break
            }
        }
        // Removed so the main intent is not listed twice in the chooser.
        allIntents.remove(mainIntent)

        // Create a chooser from the main  intent
        val chooserIntent = Intent.createChooser(mainIntent, "Select source")

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toTypedArray())

        return chooserIntent
    }

    private fun getImageFromFilePath(data: Intent?) : String? {
        // With no intent or no data URI, the result is treated as a camera capture written to
        // profile.png.
        val isCamera : Boolean = data == null || data.data == null
        return if (isCamera) getCaptureImageOutputUri()!!.path else getPathFromURI(data?.data!!)
    }

    fun getImageFilePath(data : Intent?) : String?{
        return getImageFromFilePath(data)
    }

    private fun getPathFromURI(contentUri : Uri): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        // Reads the MediaStore DATA column for the URI, and use closes the cursor. A null cursor
        // throws at the !!.
        val cursor = contentResolver.query(contentUri, proj, null, null, null)!!
        return cursor.use {
            val column_index : Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            cursor.getString(column_index)
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File? {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The prefix is "JPEG_" plus a yyyyMMdd_HHmmss timestamp. createTempFile adds random
        // characters before ".jpg", and it throws IOException if DCIM/Camera cannot hold the file.
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM
        )
        val image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            File(storageDir, "Camera")
        )

        // Save a file: path
        mCurrentPhotoPath = "file:" + image.absolutePath
        return image
    }

    /**
     * Treats a null intent, or one whose action is IMAGE_CAPTURE, as a camera result and returns
     * mCurrentPhotoPath parsed. Any other intent gives its data URI, which may be null.
     */
    private fun getPickImageResultUri(data: Intent?) : Uri? {
        var isCamera : Boolean = true
        if (data != null) {
            val action: String? = data.action
            isCamera = action != null && action == MediaStore.ACTION_IMAGE_CAPTURE
        }
        return when {
            isCamera -> Uri.parse(mCurrentPhotoPath)
            else -> data?.data
        }
    }

    override fun onRequestPermissionsResult(requestCode : Int, permissions : Array<out String>, grantResults : IntArray) {
        // Acts only on the first permission in the result and only when mCropImageUri is set.
        if (mCropImageUri != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri!!)
        }
    }

    fun clickToChangeMail(view: View) {
        try {
            // Signs out first and then starts sign-in; the result is handled under RC_SIGN_IN.
            // Exceptions, such as an unset client, are only printed.
            Utils.googleSingOut()
            val signInIntent: Intent = Utils.mGoogleSignInClient!!.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        } catch (e: Exception) {
            println(e.message)
        }
    }

    fun clickPickCountryCode(view: View) {
        // Request code 100 matches the country-code branch in onActivityResult.
        startActivityForResult(
            Intent(this, SelectCountryActivity::class.java), 100, animBundleFIO()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the dialog and views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImageEvent) {
        // Dismissed on success and on failure alike.
        dismissDialog()
        val mUrl = event.image

        // The service reports failure with the literal text "Failed" in place of a URL.
        if (mUrl == "Failed") {
            showToast("File upload failed. Please Try again.")
        } else {
            showToast("Uploaded Successfully")
            getUploadFileApi(mUrl)

            Glide.with(this).load(mUrl).into(this.imgProfilePic)
        }
    }

    /**
     * Sends the URL with the token and a true flag. On success it updates the cached user's
     * profilePic, but unlike the broadcast path it does not finish the activity.
     */
    private fun getUploadFileApi(url: String) {
        val data = mViewModel.initProfileImage(mUserDb.token, url, true)
        data?.observe(this, {
            if (!it.hasErrors) {
                val mUserDB = mUserDb
                mUserDB.user.profilePic = url
                mViewModel.initUpdateUser(mUserDB)
            } else {
                showToast(it.errors)
            }
        })
    }
}
