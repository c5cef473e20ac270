/*
 * Lists the user's virtual offices from a local SQLite cache that a background service fills, and
 * opens attendance for the office the user taps. onCreate sets up the view models and registers a
 * local broadcast receiver. It then asks for location permission and a location fix, and observes
 * the stored user details. Each time user details arrive, it shows a progress dialog and starts
 * InsertVirtualListOffline with the auth token and ERP ID. When that service broadcasts
 * "ActionOffLineVirtualOffice" with Status "1", the receiver dismisses the dialog, reads the
 * cached rows into mList and binds them to the RecyclerView. The receiver must be registered
 * before the service starts, and it is unregistered in onDestroy.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Services.InsertVirtualListOffline
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.tallalia.Adapter.VirtualOfficeListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.AttendanceVirtualListOfflineResponse.Response.ObjLst
import com.tallalia.ApiClient.ApiResponseModels.AttendanceVirtualListOfflineResponse.Response.ObjLst.ObjPurposeLst
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.SplashViewModel
import com.tallalia.Views.Base.BaseActivity

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_virtual_office_list.*

import org.json.JSONArray

class VirtualOfficeListActivity : BaseActivity() {

    /**
     * Holds the rows shown in the list. getVirtualListOffline rebuilds it, and the tap handler in
     * setOfficeList indexes into it by adapter position, so it must stay in step with what the
     * adapter shows.
     */
    lateinit var mList: ArrayList<ObjLst>

    lateinit var mViewModel: AttendanceViewModel
    lateinit var mSqLite: AsSqlLite
    lateinit var mUDModel: SplashViewModel


    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    lateinit var mLocationCallback: LocationCallback

    private var mLocationPermissionGranted = false

    /**
     * Paging state checked by the scroll listener; mIndex is the page number and is raised by one
     * before each next-page request.
     */
    var mItemSizeIndex = 0
    var mItemLimit = 30
    var mIndex = 1
    var mSearchTxt = ""
    var isLoading = false
    var locationManager: LocationManager? = null


    val mHandler = Handler()

    /**
     * PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION and REQUEST_FINE_LOCATION are both 1, so the branch
     * in onRequestPermissionsResult answers the fine-location requests from both
     * checkLocationPermission and getLocationPermission.
     */
    private val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1
    private val REQUEST_FINE_LOCATION = 1
    private val REQUEST_COARSE_LOCATION = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_virtual_office_list)

        txtPageTitle.text = "Virtual Office"


        imgBack.setOnClickListener {

            finish()

        }

        // Created before the receiver is registered, because the receiver's handler clears and
        // fills this list.
        mList = ArrayList()

        mSqLite = AsSqlLite(this)



        // AndroidViewModelFactory.create builds a new instance on every call, so these view models
        // are not shared through a ViewModelStore and are rebuilt whenever the activity is
        // recreated.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(SplashViewModel::class.java)
        mUDModel.initSplash(this)

        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AttendanceViewModel::class.java)
        mViewModel.init(this)


        // Registered before the service is started further down, so the service's completion
        // broadcast cannot arrive while no receiver is listening.
        LocalBroadcastManager.getInstance(this).registerReceiver(bReceiverAccounts, IntentFilter("ActionOffLineVirtualOffice"))


        rvVirtualOffice.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)


                // Load the next page once the last child reaches the bottom edge
                if (rvVirtualOffice.getChildAt(rvVirtualOffice.childCount - 1).bottom - (rvVirtualOffice.height + rvVirtualOffice.scrollY) == 0) {


                    // Another page is requested only when mItemSizeIndex has reached 29 and
                    // isLoading is true. isLoading is cleared first, so further scroll events at
                    // the bottom edge do not send a second request.
                    if (mItemSizeIndex >= 29) {
                        if (isLoading) {
                            isLoading = false

                            mIndex++
                            getAttendanceVirtualList(false)
                        }

                    }
                }


            }
        })

        // Both permission helpers may show a system prompt. Their answers come back later through
        // onRequestPermissionsResult, not before the next lines run.
        checkLocationPermission()


        getLocationPermission()

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        // With GPS on and the location check passing, a single fix is requested at once. If the
        // check fails, permissions are requested in the way that suits the API level. With GPS
        // off, the user is shown an alert instead.
        if (Utils.isGPSEnabled(this)) {

            if (Utils.checkGpsLocation(this)) {

                getRequestForLocation(true)

            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    requestPermissionForQ()

                } else {

                    requestPermissions()

                }

            }

        } else {
            showGPSDisabledAlertToUserWithResult()

        }


        // startLocationUpdates reads mLocationCallback, and reading a lateinit property before it
        // is assigned throws, so it is set here first.
        mLocationCallback = object : LocationCallback() {}

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager


        startLocationUpdates()


        // The !! throws if mUserDetailDB is null. Each emission opens the dialog, which is closed
        // only when the receiver gets Status "1".
        mUDModel.mUserDetailDB!!.observe(this, Observer {

            showDialog()

            val mIntent = Intent(this, InsertVirtualListOffline::class.java)

            mIntent.putExtra("authToken", it.token)
            mIntent.putExtra("erpID", it.user.empPartyACTBSr)


            startService(mIntent)

        })


    }


    /**
     * Suppression is needed because this method makes no permission check of its own. Updates
     * arrive every 10 seconds at high accuracy on the looper of the calling thread, which is the
     * main thread when called from onCreate.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {


        val mLocationRequest = LocationRequest.create()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = (10 * 1000 /* 10 secs */).toLong()




        mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest,
            mLocationCallback, Looper.myLooper()
        )




    }


    private val bReceiverAccounts = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {


            // The !! throws if a null intent is delivered. Kotlin's equals on a nullable String
            // returns false for a null action or a null Status, so such broadcasts are ignored.
            if (intent!!.action.equals("ActionOffLineVirtualOffice")) {

                // Any Status other than "1" leaves the progress dialog on screen and the list
                // unchanged.
                if (intent.getStringExtra("Status").equals("1")) {

                    dismissDialog()

                    getVirtualListOffline()

                }


            }


        }
    }


    fun getVirtualListOffline() {


        try {

            // Cleared first so that repeated broadcasts replace the rows instead of appending
            // duplicates.
            mList.clear()


            val mCurA: Cursor? = mSqLite.virtualOfficeList

            if (mCurA != null) {
                if (mCurA.moveToFirst()) {
                    do {


                        // Column 0 is skipped, and columns 1 to 14 are read by position, so this
                        // order must match the table layout behind AsSqlLite.virtualOfficeList.
                        val rowNumber = mCurA.getString(1)
                        val erpID = mCurA.getString(2)
                        val virtualOfficeName = mCurA.getString(3)
                        val employeeCount = mCurA.getString(4)
                        val adminCount = mCurA.getString(5)
                        val accountCount = mCurA.getString(6)
                        val purposeCount = mCurA.getString(7)
                        val lastTransSr = mCurA.getString(8)
                        val strCdt = mCurA.getString(9)
                        val isEmployee = mCurA.getString(10)
                        val isAdmin = mCurA.getString(11)
                        val isCheckInOutImg = mCurA.getString(12)
                        val showAllMember = mCurA.getString(13)
                        // This column holds a JSON array of purpose objects, each of which may
                        // have a "name" key.
                        val objPurposeLstA = mCurA.getString(14)


                        val strPurposeLst = ArrayList<ObjPurposeLst>()

                        // A parse failure keeps whatever purposes were collected before it, and
                        // the office row is still added. For example,
                        // [{"name":"Visit"},{"name":null}] gives the names "Visit" and "".
                        try {
                            val objData =
                                JSONArray(objPurposeLstA)

                            for (i in 0 until objData.length()) {


                                val purposeObj = objData.getJSONObject(i)

                                var purposeName: String
                                purposeName = if (purposeObj.isNull("name")) {
                                    ""
                                } else {
                                    purposeObj.getString("name")
                                }

                                strPurposeLst.add(
                                    ObjPurposeLst(
                                        "" + purposeName
                                    )
                                )

                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }


                        // The arguments are positional and in a different order from the column
                        // reads above, so they must follow ObjLst's constructor order exactly.
                        val mArray = ObjLst(
                            adminCount,
                            employeeCount,
                            accountCount,
                            purposeCount,
                            isEmployee,
                            isAdmin,
                            erpID,
                            rowNumber,
                            strCdt,
                            virtualOfficeName,
                            isCheckInOutImg,
                            showAllMember,
                            strPurposeLst
                        )

                        mList.add(mArray)

                    } while (mCurA.moveToNext())


                }


            }
        } catch (e: Exception) {
            // A failure while reading rows returns before anything is bound. Rows already added
            // stay in mList, but they are not shown.
            e.printStackTrace()
            return
        }

        try {
            // When the cache is empty, the empty view and the RecyclerView are left as they were.
            if (mList.size > 0) {
                setOfficeList(mList)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * When either location permission is missing and no rationale is due for fine location, this
     * asks for fine location with code 1. If no rationale is due for coarse location either, it
     * then makes a second request for coarse location with code 2.
     */
    fun checkLocationPermission() {

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            ||
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {


            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {

                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_FINE_LOCATION
                )

                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                        REQUEST_COARSE_LOCATION
                    )
                }


            }


        }

    }


    /**
     * Does nothing while GPS is off. Otherwise it sets mLocationPermissionGranted to true when
     * fine location is already granted, or prompts for it with code 1.
     */
    private fun getLocationPermission() {

        if (Utils.isGPSEnabled(this)) {


            /*
             * Request location permission, so that we can get the location of the
             * device. The result of the permission request is handled by a callback,
             * onRequestPermissionsResult.
             */

            mLocationPermissionGranted = false
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                mLocationPermissionGranted = true
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
                )
            }

        }


    }

    /**
     * Handles the result of the request for location permissions.
     */

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The flag is reset on every result and set back to true only when request 1 returns a
        // grant. A grant also requests one location fix.
        mLocationPermissionGranted = false
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    mLocationPermissionGranted = true
                    getRequestForLocation(false)
                }
            }
        }

    }

    /**
     * Asks for a location fix if permission is known to be granted, and otherwise prompts for
     * permission again. The zero-delay post runs the request after the current main-thread
     * message.
     */
    private fun pickCurrentPlace() {
        if (mLocationPermissionGranted) {


            Handler().postDelayed(
                {
                    getRequestForLocation(false)

                },
                0
            )


        } else {
            AppLog.printLog("The user did not grant location permission.")

            // Prompt the user for permission.
            getLocationPermission()
        }
    }

    /**
     * Requests a single fix, because numUpdates is 1. The interval is 60 s, the fastest interval
     * is 9 s, and priority is high accuracy. Each call replaces mLocationCallback with a new
     * object.
     */
    private fun getRequestForLocation(firstIs: Boolean) {


        val mLocationRequest = LocationRequest.create()

        mLocationRequest.interval = 1000 * 60.toLong()
        mLocationRequest.fastestInterval = 9000
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.numUpdates = 1

        mLocationCallback = object : LocationCallback() {}


        // Returns without requesting anything only when both fine and coarse location are denied;
        // either one is enough to continue.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            return
        }

        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(
            mLocationRequest,
            mLocationCallback,
            null
        )


    }


    private fun getAttendanceVirtualList(showLoader: Boolean) {


        mUDModel.mUserDetailDB!!.observe(
            this, Observer<ApiResponseModels.ResponsePassword> { }
        )


    }


    /**
     * Each call creates a new layout manager and adapter, so a reload rebinds the whole list
     * instead of updating it item by item.
     */
    private fun setOfficeList(mList: ArrayList<ObjLst>) {


        lytEmptyView.visibility = View.GONE
        rvVirtualOffice.visibility = View.VISIBLE

        rvVirtualOffice.layoutManager = LinearLayoutManager(this)

        // The lambda receives the tapped position and reads the row from the same list instance
        // the adapter was given.
        val mAdapter = VirtualOfficeListAdapter(mList) {


            // GPS is checked again at tap time, because it may have been turned off after the list
            // was shown.
            if (Utils.isGPSEnabled(this)) {

                val mIntent = Intent(this, AttendanceHomeActivity::class.java)

                mIntent.putExtra("virtualOfficeSr", mList[it].erpID)
                mIntent.putExtra("virtualOfficeName", mList[it].virtualOfficeName)
                mIntent.putExtra("isEmployee", mList[it].isEmployee)
                mIntent.putExtra("isAdmin", mList[it].isAdmin)
                mIntent.putExtra("employeeCount", mList[it].employeeCount)
                // The shift timing extras are sent as the fixed text "--:--".
                mIntent.putExtra("dayStart", "--:--")
                mIntent.putExtra("shiftStarts", "--:--")
                mIntent.putExtra("shiftEnds", "--:--")
                mIntent.putExtra("lateCheckIn", "--:--")
                mIntent.putExtra("earlyCheckOut", "--:--")
                mIntent.putExtra("isCheckInOutImg", mList[it].isCheckInOutImg)
                mIntent.putExtra("showAllMember", mList[it].showAllMember)
                // An ArrayList is Serializable, but its ObjPurposeLst elements must be too, or
                // putting the extras into the Intent fails.
                mIntent.putExtra(
                    "purposeList",
                    mList[it].objPurposeLst as Serializable
                )


                startActivity(mIntent, animBundleFIO())
            } else {
                showGPSDisabledAlertToUserWithResult()
            }


        }

        rvVirtualOffice.adapter = mAdapter


    }


    override fun onDestroy() {
        super.onDestroy()

        // Drops any callbacks still posted to mHandler, so none run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiverAccounts)

        if (mLocationCallback != null) {


            // Stops the updates registered with the current callback, then replaces it with a new
            // empty callback.
            LocationServices.getFusedLocationProviderClient(this)
                .removeLocationUpdates(mLocationCallback)

            mLocationCallback = object : LocationCallback() {}


        }

    }


}
