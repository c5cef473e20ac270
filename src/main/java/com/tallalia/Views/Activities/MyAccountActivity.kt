/*
 * Shows the signed-in user's account screen: profile details from a stored user record, the user's
 * bank entries fetched from the server, and buttons for logout, rights sync, profile editing and a
 * GPS accuracy check. Every onResume calls bindUI, which observes the view model's user record.
 * Each record it receives is kept in mUserDetailDB, copied into token and userID, written into the
 * views, and used to fetch the bank list, which also fills mImgList for the bank edit screen. The
 * GPS check builds a GoogleApiClient whose onConnected registers location updates, and updateMapUI
 * stops them once a fix is better than 250 m.
 */
package com.tallalia.Views.Activities

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalleto.accounts.utils.Prefences
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.tallalia.Adapter.BankListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Receiver.AlarmReceiver
import com.tallalia.Services.InsertPageRights
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.ViewModel.OtpViewModel
import com.tallalia.ViewModel.PasswordViewModel
import com.tallalia.Views.Activities.Banks.AddBankActivity
import com.tallalia.Views.Activities.Banks.EditBankDetailsActivity
import com.tallalia.Views.Activities.Permissions.PermissionConfigActivity
import com.tallalia.Views.Activities.login.ChooseProfileToLoginActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView
import com.skydoves.elasticviews.ElasticLayout

import java.util.ArrayList

import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

/**
 * Acts as its own legacy LocationListener and GoogleApiClient callback target, and also registers
 * a separate LocationCallback with the fused provider client.
 */
class MyAccountActivity : BaseActivity(), LocationListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    lateinit var mViewModel: MyAccountViewModel
    /**
     * Stays null until buildGoogleApiClient runs, so onStop and onDestroy check for null before
     * disconnecting.
     */
    var mGoogleApiClient: GoogleApiClient? = null
    var mLocationRequest: LocationRequest? = null
    /**
     * Holds the one provider-client callback in use; removeFusedCallback unregisters it and clears
     * this field.
     */
    private var mFusedCallback: LocationCallback? = null
    lateinit var mViewModelPassword: PasswordViewModel
    lateinit var mOtpViewModel: OtpViewModel
    /**
     * Stays an empty string until bindUI receives a user record; getLoginLogout sends whatever
     * this holds at the time.
     */
    var token: String = ""
    var userID: String = ""
    var mLastLocation: Location? = null
    var mAccuracy: String = "0"
    /**
     * Assigned only in openFixAccuracyDialog, so updateMapUI checks isInitialized before touching
     * it.
     */
    lateinit var mDialog: Dialog
    private var mAlarmReceiver: AlarmReceiver? = null
    /**
     * Separate from mLocationRequest; startLocationUpdates rebuilds it on every call.
     */
    var locationRequest: LocationRequest? = null
    /**
     * The same code is passed to Utils.requestForStorage and matched in
     * onRequestPermissionsResult.
     */
    val PERMISSION_REQUEST_CODE_CAMERA = 101
    lateinit var mSqLite: AsSqlLite
    /**
     * Set by bindUI; clickOpenProfilePic and getLeadDetailsWithContact check isInitialized before
     * reading it.
     */
    lateinit var mUserDetailDB: ApiResponseModels.ResponsePassword
    lateinit var mImgList:ArrayList<ApiResponseModels.LeadDetailsContactResponse.Response.ObjImgLst>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = getString(R.string.nav_my_account)
        mSqLite = AsSqlLite(this)
        // AndroidViewModelFactory.create builds a new instance directly instead of going through a
        // ViewModelProvider, so each onCreate gets its own view models.
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            MyAccountViewModel::class.java
        )
        mViewModel.init(this)
        mOtpViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            OtpViewModel::class.java
        )
        mOtpViewModel.init(this)
        mViewModelPassword = ViewModelProvider.AndroidViewModelFactory(application).create(
            PasswordViewModel::class.java
        )
        mViewModelPassword.init(this)
        mAlarmReceiver = AlarmReceiver()
        // When location services are off, the user is prompted to turn them on; when they are on
        // but Utils.checkGpsLocation returns false, permissions are requested, with a separate
        // path for Android Q and later.
        if (Utils.isGPSEnabled(this)) {
            if (!Utils.checkGpsLocation(this)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    requestPermissionForQ()
                }else{
                    requestPermissions()
                }
            }
        } else {
            showGPSDisabledAlertToUserWithResult()
        }
        findViewById<CardView>(R.id.viewAddBank).setOnClickListener {
            startActivity(Intent(this, AddBankActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from edit profile, add bank or edit bank rebinds the
        // views and fetches the bank list again.
        bindUI()

    }

    private fun initGetUserDetailsApi() {
        if (Utils.isConnected(this)) {
            mViewModel.mUserDetailDB!!.observe(this) { userDb ->
                AppLog.printLog(userDb)
                mViewModel.getUserDetail(Utils.getToken(userDb.token))!!.observe(this) {
                    AppLog.printLog("KyaDataAayaIsme", userDb)
                    if (it.hasErrors)
                        showToast(it.errors)
                }
            }
        } else {
            showToast(getString(R.string.internet_not_connect))
            bindUI()
        }
    }

    /**
     * bindUI does nothing until mViewModel exists. Any exception thrown while binding is caught
     * and ignored, so a record with missing user fields leaves the remaining views unchanged.
     */
    private fun bindUI() {
        if (::mViewModel.isInitialized) {
            try {
                mViewModel.mUserDetailDB?.observe(this) {
                    if (it != null) {
                        mUserDetailDB = it
                        // Called for each record the observer receives, before the views are
                        // filled, and without a loader.
                        getLeadDetailsWithContact(false)
                        try {
                            // token holds the Utils.getToken form of the stored token, and userID
                            // holds empPartyACTBSr, the value the logout call sends as the user
                            // id.
                            token = Utils.getToken(it.token)
                            userID = it.user.empPartyACTBSr

                            findViewById<TextView>(R.id.txtUserName).text = it.user.userName
                            findViewById<TextView>(R.id.txtUserEmail).text = it.user.loginID
                            // For example, countryCode "1" and mobile "5550100" are shown as
                            // "+1-5550100".
                            findViewById<TextView>(R.id.txtUserNumber).text =
                                "+" + it.user.countryCode + "-" + it.user.mobile
                            findViewById<TextView>(R.id.txtErpId).text = it.user.empPartyACTBSr

                            // The date view is written only for a non-empty date; otherwise it
                            // keeps the text set in the layout.
                            if (it.user.onBoardDate != null && !it.user.onBoardDate.equals("", true)){
                                findViewById<TextView>(R.id.txtDateOfJoining).text =
                                    it.user.onBoardDate

                            }

                            // Picture precedence: the locally saved preference first, then the
                            // server URL (skipping blank values and the literal text "null"), then
                            // the bundled placeholder drawable.
                            if(!AppPreference.getProfilePic(this).isNullOrBlank()){
                                Glide.with(this)
                                    .load(AppPreference.getProfilePic(this))
                                    .circleCrop()
                                    .into(findViewById<ImageView>(R.id.imgProfilePic))
                            }else if(!it.user.profilePic.isNullOrBlank() && it.user.profilePic != null && it.user.profilePic != "null"){
                                Glide.with(this)
                                    .load(it.user.profilePic)
                                    .circleCrop()
                                    .into(findViewById<ImageView>(R.id.imgProfilePic))
                            }
                            else{
                                Glide.with(this)
                                    .load(R.drawable.ic_user_dummy)
                                    .circleCrop()
                                    .into(findViewById<ImageView>(R.id.imgProfilePic))
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
            } catch (e: java.lang.Exception) {

            }
        }
    }

    /**
     * This handler only acts when the result code is 105. It then repeats the GPS and permission
     * check from onCreate.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLog.printLog("Result")
        if (resultCode == 105) {
            if (Utils.isGPSEnabled(this)) {
                if (!Utils.checkGpsLocation(this)) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        requestPermissionForQ()
                    }else{
                        requestPermissions()
                    }
                }
            } else {
                showGPSDisabledAlertToUserWithResult()
            }
        }
    }
    /**
     * Only the first entry of grantResults is checked, and only for this request code; a denial
     * simply leaves the user on this screen.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_REQUEST_CODE_CAMERA -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(Intent(this, EditProfileActivity::class.java), animBundleFIO())
                }
            }
        }
    }

    fun clickEditProfile(view: View) {
        // When the check fails, the edit screen opens later from onRequestPermissionsResult, after
        // the user grants the request.
        if (!Utils.checkPermissionAll(this)) {
            Utils.requestForStorage(this, PERMISSION_REQUEST_CODE_CAMERA)
        } else {
            startActivity(Intent(this, EditProfileActivity::class.java), animBundleFIO())
        }

    }

    fun clickLogout(view: View) {
        logoutDialog()
    }

    private fun logoutDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this)

        // Setting Dialog Title
        alertDialogBuilder.setTitle("Alert")

        // Setting Dialog Message
        alertDialogBuilder.setMessage("Are you sure want to Logout?")

        // Setting Positive "Yes" Button
        alertDialogBuilder.setPositiveButton("Yes") { dialog, which ->
            dialog.dismiss()
            try {
                // Uses the token and userID fields as they are; if no record has been bound yet,
                // both are empty strings.
                getLoginLogout(token, userID)
            } catch (e: Exception) {
                AppLog.printLog(e.message.toString())
            }
        }

        // Setting Negative "NO" Button
        alertDialogBuilder.setNegativeButton("No") { dialog, which ->
            dialog.dismiss()
        }

        // Showing Alert Message
        alertDialogBuilder.show()
    }


    fun clickOpenProfilePic(view: View) {
        if (::mUserDetailDB.isInitialized) {
            // The preview opens only for a non-null, non-empty profilePic; otherwise the tap does
            // nothing.
            if (mUserDetailDB.user.profilePic != null && mUserDetailDB.user.profilePic.equals(
                    "",
                    true
                ).not()
            ) {
                // The preview screen receives a one-element list under the key "imageArray".
                val mImages = ArrayList<String>()
                mImages.add(mUserDetailDB.user.profilePic)
                val intent = Intent(this, ImagePreviewActivity::class.java)
                intent.putStringArrayListExtra("imageArray", mImages)
                startActivity(intent, animBundleFIO())
            }
        }
    }

    private fun getLoginLogout(token: String, userId: String) {
        // The outcome arrives through the observer: success goes to the login chooser, failure
        // shows the server's error text.
        mOtpViewModel.getLoginLogout(token, "5", userId)?.observe(this) {

            AppLog.printLog("ApiResponse",Gson().toJson(it))
            if (!it.hasErrors) {
                val intent = Intent(this, ChooseProfileToLoginActivity::class.java)
                intent.type = "ClearData"
                // CLEAR_TASK with NEW_TASK finishes every activity in the current task, so the
                // login chooser becomes the only screen and Back cannot return here.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent, animBundleBTU())

            } else {
                showToast(it.errors)
            }
        }
    }


    /**
     * The dialog opens only when location services are on and Utils.checkGpsLocation passes; when
     * they are on but the check fails, the tap does nothing.
     */
    fun clickFixGPS(view: View) {
        if (Utils.isGPSEnabled(this)) {
            if (Utils.checkGpsLocation(this)) {
                openFixAccuracyDialog()
            }
        } else {
            showGPSDisabledAlertToUserWithResult()

        }
    }

    fun clickConfigPermission(view: View) {
        startActivity(Intent(this, PermissionConfigActivity::class.java), animBundleFIO())
    }

    /**
     * Each open builds and connects a fresh client. The dialog first shows the last stored
     * accuracy, for example "Accuracy : 0 m" on the first open.
     */
    private fun openFixAccuracyDialog() {
        buildGoogleApiClient()
        mDialog = Utils.MyCustomDialog(this, R.layout.dialog_gps_fix_view)
        mDialog.show()
        // Closing by hand unregisters the provider callback and disconnects the client, so no
        // further fixes reach updateMapUI.
        mDialog.findViewById<ElasticLayout>(R.id.lytCloseFix)
            .setOnClickListener {
                mDialog.dismiss()
                removeFusedCallback()
                if (mGoogleApiClient != null) {
                    mGoogleApiClient!!.disconnect()
                }
            }
        mDialog.findViewById<TextView>(R.id.txtAccuracyFixView).text = "Accuracy : $mAccuracy m"
    }

    override fun onStop() {
        super.onStop()
        // Only the client is disconnected here; the provider-client callback stays registered
        // until the dialog is closed, a good fix arrives, or onDestroy runs.
        if (mGoogleApiClient != null) {
            mGoogleApiClient!!.disconnect()
        }
    }

    /**
     * Connection failures are ignored, so the dialog keeps showing the last accuracy.
     */
    override fun onConnectionFailed(result: ConnectionResult) {

    }

    /**
     * Called from the provider callback. It stores the fix's accuracy as text, for example 12.5f
     * becomes "12.5", and refreshes the dialog label.
     */
    private fun updateMapUI(location: Location) {
        mAccuracy = location.accuracy.toString()

        if (::mDialog.isInitialized) {
            mDialog.findViewById<TextView>(R.id.txtAccuracyFixView).text =
                "Accuracy : $mAccuracy m"
        }

        if (::mDialog.isInitialized) {
            if (mDialog.isShowing) {

                // A fix of 48.0 m passes: the searching GIF hides, the close button and success
                // animation show, and updates stop. A fix of 300.0 m fails, and
                // startLocationUpdates requests updates again.
                if (!mAccuracy.equals("", true) && mAccuracy.toDouble() < 250) {
                    mDialog.findViewById<GifImageView>(R.id.lytFindGoodAccuracy).visibility =
                        View.GONE
                    mDialog.findViewById<ElasticLayout>(R.id.lytCloseFix).visibility = View.VISIBLE

                    mDialog.findViewById<LottieAnimationView>(R.id.lotte_success).visibility =
                        View.VISIBLE
                    removeFusedCallback()
                    // The client is non-null here because the dialog only exists after
                    // openFixAccuracyDialog has built it.
                    mGoogleApiClient!!.disconnect()
                } else {
                    startLocationUpdates()
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        removeFusedCallback()
        if (mGoogleApiClient != null) {
            mGoogleApiClient!!.disconnect()
        }
    }

    /**
     * Does nothing when no callback is registered, so the close button, a good fix and onDestroy
     * can all call it.
     */
    private fun removeFusedCallback() {
        mFusedCallback?.let {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it)
        }
        mFusedCallback = null
    }

    /**
     * Each call replaces mGoogleApiClient with a newly built client and starts connecting it;
     * onConnected runs once the connection succeeds.
     */
    @Synchronized
    fun buildGoogleApiClient() {
        mGoogleApiClient =
            GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build()
        mGoogleApiClient!!.connect()
    }

    /**
     * Builds a request for high-accuracy updates every 10 s, at most every 5 s, and only after a
     * move of 10 m or more. It registers the legacy listener first and the provider callback
     * second.
     */
    override fun onConnected(bundle: Bundle?) {
        try {

            mLocationRequest = LocationRequest()
            mLocationRequest!!.interval = 10000
            mLocationRequest!!.fastestInterval = 5000
            mLocationRequest!!.smallestDisplacement = 10f
            mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient!!,
                mLocationRequest!!,
                (this as LocationListener)
            )
            // When neither fine nor coarse location is granted, it returns here, so the provider
            // callback and startLocationUpdates are skipped. A SecurityException from either
            // request is caught below and printed.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

            // Any earlier provider callback is removed first, so only one is registered at a time.
            removeFusedCallback()
            LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(
                mLocationRequest!!,
                object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        mLastLocation = locationResult.lastLocation
                        if (mLastLocation != null) {
                            val dateFormat = "hh:mm:ss"
                            val currentDate: String = Utils.getCurrentDate(dateFormat)
                            val latitude: Double = mLastLocation!!.latitude
                            val longitude: Double = mLastLocation!!.longitude
                            Log.e(
                                "Location_Changed",
                                "$currentDate $latitude\tLongitude : $longitude, \tAccuract : ${mLastLocation!!.accuracy}, "
                            )
                            updateMapUI(mLastLocation!!)
                        }
                    }
                }.also { mFusedCallback = it },
                android.os.Looper.myLooper()!!
            )


            startLocationUpdates()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onConnectionSuspended(cause: Int) {

    }

    /**
     * Acts only when mLastLocation is already set, which happens after the provider callback
     * delivers a fix. It updates mAccuracy but not the dialog label, which only updateMapUI
     * refreshes.
     */
    override fun onLocationChanged(location: Location) {
        if (mLastLocation != null) {
            mLastLocation = location
            val dateFormat = "hh:mm:ss"
            val currentDate: String = Utils.getCurrentDate(dateFormat)
            val latitude: Double = location.latitude
            val longitude: Double = location.longitude
            Log.e(
                "LocationChanged",
                "$currentDate $latitude\tLongitude : $longitude, \tAccuract : ${location.accuracy}, "
            )
            mAccuracy = location.accuracy.toString()
        }
    }

    /**
     * Builds a new request every 10000 ms, at most every 5000 ms, with no displacement limit.
     */
    private fun startLocationUpdates() {
        // Create the location request to start receiving updates
        locationRequest = LocationRequest.create()
        locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest?.interval = 10 * 1000 //	delay between each request
        locationRequest?.fastestInterval = 5 * 1000 //	fastest time in between each request

        // Registers only when fine location is granted and the client is connected; otherwise the
        // call does nothing.
        if (checkPermission() && mGoogleApiClient?.isConnected == true) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient!!,
                locationRequest!!,
                (this as LocationListener)
            )
        }
    }


    /**
     * Only ACCESS_FINE_LOCATION counts here, so coarse-only permission returns false, while
     * onConnected accepts either one.
     */
    private fun checkPermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        return result == PackageManager.PERMISSION_GRANTED
    }

    private fun getLeadDetailsWithContact(showLoader: Boolean) {
        if (::mUserDetailDB.isInitialized) {
            // Passes the stored token as is, without Utils.getToken, plus the two user ids and the
            // fixed value "10". The flag decides whether a loader is shown.
            mViewModel.getLeadDetailsWithContact(
                mUserDetailDB.token,
                mUserDetailDB.user.empPartyACTBSr,
                mUserDetailDB.user.userID,
                "10", showLoader
            )?.observe(this) {
                try {
                    // A new list is made for every response, so the images from an earlier
                    // response are discarded; after an error response the list stays empty.
                    mImgList = ArrayList()
                    if (!it.hasErrors) {

                        if (it.response.objImgLst != null && it.response.objImgLst.size > 0) {
                            mImgList.addAll(it.response.objImgLst)
                        }
                        // A non-empty bank list hides the add-bank card and shows the list; an
                        // empty or null list does the reverse.
                        if (it.response.objBankLst != null && it.response.objBankLst.size > 0) {
                            findViewById<CardView>(R.id.viewAddBank).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.rvBankList).visibility = View.VISIBLE
                            setBankList(it.response.objBankLst)
                        } else {
                            findViewById<CardView>(R.id.viewAddBank).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.rvBankList).visibility = View.GONE
                        }

                    } else {
                        showToast(it.errors)
                    }

                } catch (e: java.lang.Exception) {

                }
            }
        }
    }

    /**
     * A new adapter is set on each response. A tap sends the selected bank item and the current
     * mImgList to the edit screen with request code 111.
     */
    private fun setBankList(mList: ArrayList<ApiResponseModels.LeadDetailsContactResponse.Response.ObjBankLst>) {
        findViewById<RecyclerView>(R.id.rvBankList).layoutManager =
            LinearLayoutManager(this@MyAccountActivity)
        findViewById<RecyclerView>(R.id.rvBankList).adapter = BankListAdapter(mList) { pos ->
            val intent = Intent(this, EditBankDetailsActivity::class.java)
            intent.putExtra("mModel", mList[pos])
            intent.putExtra("mImgList",mImgList)
            startActivityForResult(intent, 111, animBundleFIO())
        }
    }


    /**
     * Reads mUserDetailDB without an isInitialized check; any exception from the call is caught
     * and printed by the outer catch.
     */
    private fun getSyncData() {
        try {
            mViewModelPassword.initSyncRight(mUserDetailDB.token, mUserDetailDB.user.empPartyACTBSr)
                ?.observe(this) {
                    // The response arrives as a raw JSON string. The keys "hasErrors" and
                    // "errors" must be present, or JSONObject throws.
                    val mResponse = JSONObject(it)
                    val hasErrors = mResponse.getBoolean("hasErrors")
                    val errors = mResponse.getString("errors")
                    val mRes = mResponse.optJSONObject("response")
                    if (!hasErrors) {
                        // These two reads on mSqLite run before the service is started with the
                        // new rights.
                        mSqLite.deleteModuleRight
                        mSqLite.deletePageRight
                        try {
                            // If "response" is missing, mRes!! throws, and the inner catch
                            // swallows it, so neither a toast nor the service start follows.
                            Prefences.setIsSuperAdmin(applicationContext,mRes!!.getBoolean("isClient"))

                            val objUser = mRes.getJSONObject("user")
                            val serName = Intent(
                                this@MyAccountActivity,
                                InsertPageRights::class.java
                            )
                            // Both rights arrays reach InsertPageRights as JSON text, under the
                            // keys "MDRights" and "PageRights".
                            serName.putExtra(
                                "MDRights",
                                objUser.getJSONArray("objMdlRights").toString()
                            )
                            serName.putExtra(
                                "PageRights",
                                objUser.getJSONArray("objPgRights").toString()
                            )
                            startService(serName)

                            // The toast shows as soon as the service is started, before the
                            // service has processed the rights.
                            showToast("Successfully Synced")
                        } catch (e: java.lang.Exception) {

                        }

                    } else {
                        showToast(errors)
                    }

                }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun clickSync(view: View) {
            getSyncData()
    }

    fun clickKYC(view: View) {

    }

    fun clickMyAddress(view: View) {

    }
}
