/*
 * Shows a day of location logs for an employee or for the signed-in user on a Google map, with a
 * marker wherever the log type or day changes and a green line through every logged point.
 * onCreate reads the day, the ERP id and the header values from the intent and requests the map.
 * onMapReady then checks location permission, marks the device or a default point, and calls
 * getLogsByDate. getLogsByDate reads the day from the local SQLite store; when nothing is stored
 * there, getLocationLogs fetches the day from the server, caches each row with insertInDb and
 * draws it. The mData list links each drawn marker to the info-window click handler, which opens a
 * detail screen for the tapped row.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.ui.IconGenerator
import com.tallalia.Adapter.CustomInfoWindowGoogleMap
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.LocationLogsResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_map_route.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MapRouteActivity : BaseActivity(), OnMapReadyCallback {
    /**
     * Set in initBottomViewsFunctionality and read with !!, so that method must run before any
     * code touches the sheet.
     */
    var sheetBehavior: BottomSheetBehavior<LinearLayout>? = null

    var mapView: View? = null
    
    /**
     * Assigned only in onMapReady; code that may run earlier checks ::mMap.isInitialized first.
     */
    private lateinit var mMap: GoogleMap
    var mDate: String = ""
    var mUploadedLogs: String = ""
    var mErpID: String = ""
    var inTime: String = ""
    var outTime: String = ""
    var dutyHrs: String = ""
    var status: String = ""
    var travelled: String = ""
    /**
     * True while the bottom sheet is collapsed; both the state callback and the toggle button keep
     * it in step with the arrow icon.
     */
    var isCheckFloat: Boolean = true
    lateinit var mSqLite: AsSqlLite
    /**
     * Filled from the user-detail LiveData, either in onCreate's observer or in getLocationLogs
     * when that fetch finds it not yet set.
     */
    lateinit var userDb: ResponsePassword
    /**
     * Assigned only when the intent type is "Employee"; for other types it stays uninitialised and
     * must not be read.
     */
    lateinit var mItemModel: RoomAttendanceMemberResponse.Response.ObjLst

    lateinit var mViewModel: AttendanceViewModel
    lateinit var mUDModel: UserDetailViewModel


    /**
     * Fallback position used for the marker when permission is missing and for the camera when the
     * last location is null.
     */
    private val mDefaultLocation = LatLng(-33.8523341, 151.2106085)
    /**
     * Set only by getLocationPermission and onRequestPermissionsResult; it gates both the delayed
     * location fetch and getDeviceLocation.
     */
    private var mLocationPermissionGranted: Boolean = false
    private var mLastKnownLocation: Location? = null

    /**
     * Request code that onRequestPermissionsResult matches to recognise the fine-location answer.
     */
    private val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1
    private var mPlacesClient: PlacesClient? = null

    // The entry point to the Fused Location Provider.
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    var mLat: String = ""
    var mLong: String = ""
    var mAccuracy: String = ""
    var isVisit: String = ""
    /**
     * Zoom level shared by clickMove and by the default-location camera move in getDeviceLocation.
     */
    var mZoomF: Float = 14f
    /**
     * Bound to Dispatchers.Main, so the cursor loop launched in getLogsByDate runs on the UI
     * thread and may call map methods directly.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * Rows that got a marker for the current load; getLogsByDate clears it, and the info-window
     * click handler searches it by marker title.
     */
    var mData = ArrayList<LocationLogsResponse.Response.ObjLst>()
    /**
     * Receives the same marked rows as mData but is only appended to, never cleared, after
     * onCreate.
     */
    var mDataList = ArrayList<LocationLogsResponse.Response.ObjLst>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_route)

        imgBack.setOnClickListener { finish() }

        mUDModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(AttendanceViewModel::class.java)
        mViewModel.init(this)
        mUDModel.init(this)
        mData = ArrayList<LocationLogsResponse.Response.ObjLst>()
        mDataList = ArrayList<LocationLogsResponse.Response.ObjLst>()

        // Every getStringExtra here is forced with !!, so the intent must carry each of these
        // extras or onCreate throws.
        inTime = intent.getStringExtra("inTime")!!
        outTime = intent.getStringExtra("outTime")!!
        dutyHrs = intent.getStringExtra("dutyHrs")!!
        status = intent.getStringExtra("status")!!
        travelled = intent.getStringExtra("travelled")!!
        isVisit = intent.getStringExtra("isVisit")!!
        mUploadedLogs = intent.getStringExtra("mUploadedLogs")!!
        mErpID = intent.getStringExtra("mErpID")!!
        // The comparison ignores case; any value other than "0" gives the visit title.
        if (isVisit.equals("0", true)) {
            txtPageTitle.text = "GPS Route"
        } else {
            txtPageTitle.text = "Visit Route"
        }
        mDate = intent.getStringExtra("mDate")!!
        mSqLite = AsSqlLite(this)

        AppLog.printLog("isVisit  $isVisit")
        // The intent's type picks the header source: "Employee" binds from the serialised row
        // here, "User" binds from the user-detail observer below.
        if (intent.type.equals("Employee", true)) {
            mItemModel =
                intent.getSerializableExtra("mEmpDetails") as RoomAttendanceMemberResponse.Response.ObjLst
            txtempName.text = mItemModel.employeeName + " (" + mItemModel.employeeErpID + ")"
            txtDesignation.text = mItemModel.designation
            txtdate.text = mDate
        }

        // The observer runs on every emission, replacing userDb each time, so the header follows
        // later user-detail updates.
        mUDModel.mUserDetailDB!!
            .observe(this@MapRouteActivity, Observer<ResponsePassword> {

                userDb = it

                if (intent.type.equals("User", true)) {
                    bindUserDetails()
                }

            })

        // Selecting "All" sets isVisit to "0" and reloads the same day; isVisit is not part of the
        // local query and only reaches the info-window adapter built in createMarker.
        rbtnAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Ignores the toggle until onMapReady has set mMap, so checks made before the map
                // loads draw nothing.
                if (::mMap.isInitialized) {
                    mMap.clear()
                    isVisit = "0"
                    // The stored date has the "dd MMM yyyy" shape; it is converted to
                    // "dd-MMM-yyyy", the form used for the local query and the server request.
                    getLogsByDate(
                        Utils.convertDateFormat(
                            "dd MMM yyyy",
                            "dd-MMM-yyyy", mDate
                        ).toString()
                    )
                }
            }

        }

        // Selecting "Visit" sets isVisit to "1", clears the map and reloads the day the same way
        // as the "All" button.
        rbtnvisit.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (::mMap.isInitialized) {
                    mMap.clear()
                    isVisit = "1"
                    getLogsByDate(
                        Utils.convertDateFormat(
                            "dd MMM yyyy",
                            "dd-MMM-yyyy", mDate
                        ).toString()
                    )
                }
            }

        }

        initMap()

        initBottomViewsFunctionality()


    }

    /**
     * Wires the bottom sheet so that dragging it and tapping the arrow both leave isCheckFloat and
     * the arrow icon matching the sheet state.
     */
    fun initBottomViewsFunctionality() {
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet_map)


        sheetBehavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the expanded and collapsed states update the flag; dragging, settling and
                // hidden states leave it as it was.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        isCheckFloat = false
                        imgChageBehave.setImageResource(R.drawable.ic_down_arrow_new)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        isCheckFloat = true
                        imgChageBehave.setImageResource(R.drawable.ic_up_arrow)
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })



        // The travelled value from the intent is shown unchanged after a fixed label.
        txttravelled.text = "Travelled : $travelled"
        imgChageBehave.setOnClickListener {
            // The flag is updated here as well as in the callback, so the icon changes at once
            // rather than waiting for the sheet to settle.
            if (isCheckFloat) {
                sheetBehavior!!.setState(BottomSheetBehavior.STATE_EXPANDED);
                isCheckFloat = false
                imgChageBehave.setImageResource(R.drawable.ic_down_arrow_new)
            } else {
                isCheckFloat = true
                sheetBehavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED);
                imgChageBehave.setImageResource(R.drawable.ic_up_arrow)
            }
        }
    }

    /**
     * Fills the header from userDb's user record; it is called only for the "User" intent type.
     */
    fun bindUserDetails() {

        // Any exception, such as a missing user field, is swallowed and leaves the header text as
        // it was.
        try {

            txtempName.text = userDb!!.user.userName + " (" + userDb.user.empPartyACTBSr + ")"
            txtDesignation.text = userDb.user.empGroupName
            txtdate.text = mDate

        } catch (e: Exception) {

        }

    }

    //get logs by date
    @Suppress("IMPLICIT_CAST_TO_ANY")
    fun getLogsByDate(mDate: String) {
        // Rebuilds the markers and line for one day, given as "dd-MMM-yyyy", from the local store,
        // and falls back to the server when the store has no rows for that day.
        try {
            // Clearing mData first keeps the info-window lookup limited to this load's markers.
            mData!!.clear()
            var mUploadedLogs = 0
            var count = 0
            val itemModels =
                ArrayList<ApiResponseModels.LocationLogsResponse.Response.ObjLst>()

            // The local query uses only the date and mErpID, so the All/Visit toggle does not
            // change which rows are read.
            val mCursor = mSqLite.getLogsByDate(mDate, mErpID)
            // mType and mOldDate hold the previous row's log type and day, so each row is compared
            // with the row before it.
            var mType = ""
            var mOldDate = ""
            if (mCursor != null) {
                // The loop runs inside a main-thread coroutine, so the method returns before any
                // marker is drawn.
                scope.launch {
                    while (mCursor.moveToNext()) {

                        count += 1

                        // logType and logTypeValue both come from the logTypeValue column, and
                        // state and isUploaded both come from the uploaded column.
                        val itemModel =
                            ApiResponseModels.LocationLogsResponse.Response.ObjLst(
                                id = mCursor.getInt(mCursor.getColumnIndex("sr"))!!,
                                state = mCursor.getString(mCursor.getColumnIndex("uploaded")),
                                createdDate = mCursor.getString(mCursor.getColumnIndex("date")),
                                cDt = mCursor.getString(mCursor.getColumnIndex("datetime")),
                                lati = mCursor.getString(mCursor.getColumnIndex("lat")),
                                longti = mCursor.getString(mCursor.getColumnIndex("long")),
                                accuracy = mCursor.getString(mCursor.getColumnIndex("accuracy")),
                                isUploaded = mCursor.getString(mCursor.getColumnIndex("uploaded")),
                                accountSr = mCursor.getString(mCursor.getColumnIndex("accountSr")),
                                accountGroup = mCursor.getString(mCursor.getColumnIndex("accountGroup")),
                                deviceId = mCursor.getString(mCursor.getColumnIndex("deviceId")),
                                deviceName = mCursor.getString(mCursor.getColumnIndex("deviceName")),
                                distanceKm = mCursor.getString(mCursor.getColumnIndex("distance")),
                                logType = mCursor.getString(mCursor.getColumnIndex("logTypeValue")),
                                logTypeValue = mCursor.getString(mCursor.getColumnIndex("logTypeValue")),
                                accountName = mCursor.getString(mCursor.getColumnIndex("accountName")),
                                userID = mCursor.getString(mCursor.getColumnIndex("userId")),
                                orderID = mCursor.getString(mCursor.getColumnIndex("orderID")),
                                orderAmt = mCursor.getString(mCursor.getColumnIndex("orderAmt")),
                                surveyID = mCursor.getString(mCursor.getColumnIndex("surveyID")),
                                surveyTitle = mCursor.getString(mCursor.getColumnIndex("surveyTitle")),
                                checkInPurpose = mCursor.getString(mCursor.getColumnIndex("checkInPurpose")),
                                checkInPurposeID = mCursor.getString(mCursor.getColumnIndex("checkInPurposeID")),
                                dropReason = mCursor.getString(mCursor.getColumnIndex("dropReason")),
                                dropReasonID = mCursor.getString(mCursor.getColumnIndex("dropReasonID")),
                                remarks = mCursor.getString(mCursor.getColumnIndex("remarks")),
                                gpsAddress = mCursor.getString(mCursor.getColumnIndex("gpsAddress")),

                                )


                        // Every row goes into itemModels for the line, while only rows that pass
                        // the change test below get a marker.
                        itemModels.add(itemModel)

                        // A row becomes a marker if it is the first row, or if its logType or its
                        // day differs from the previous row. For example, for rows (A, day 1),
                        // (B, day 1), (B, day 2), every row gets a marker.
                        if (mType.isEmpty() || !itemModel.logType.equals(mType)
                            || !Utils.convertDateFormat(
                                "dd-MMM-yyyy HH:mm:ss",
                                "dd-MMM-yyyy",
                                itemModel.cDt!!
                            ).equals(mOldDate)
                        ) {
                            mData!!.add(itemModel)
                            mDataList!!.add(itemModel)


                            createMarker(
                                LatLng(itemModel.lati!!.toDouble(), itemModel.longti!!
                                    .toDouble()), itemModel
                            )
                        }

                        if (!itemModel.logType.equals(mType) ||
                            !Utils.convertDateFormat(
                                "dd-MMM-yyyy HH:mm:ss",
                                "dd-MMM-yyyy",
                                itemModel.cDt!!
                            ).equals(mOldDate)
                        ) {
                            mType = itemModel.logType!!
                            mOldDate = Utils.convertDateFormat(
                                "dd-MMM-yyyy HH:mm:ss",
                                "dd-MMM-yyyy",
                                itemModel.cDt!!
                            )

                        }

                        // Because the first-row test is mType.isEmpty(), a row after one with an
                        // empty logType is always marked as well.
                        mType = itemModel.logType!!
                        mOldDate = Utils.convertDateFormat(
                            "dd-MMM-yyyy HH:mm:ss",
                            "dd-MMM-yyyy",
                            itemModel.cDt!!
                        )
                    }
                    // The cursor is closed only after the loop ends, so an exception thrown inside
                    // the loop leaves it open.
                    mCursor.close()

                    // Nothing stored locally for this date, so load it from the server
                    if (Utils.isNullOrEmpty(itemModels)) {
                        AppLog.printLog("isNullOrEmptySecond", itemModels.size)
                        // getLocationLogs also draws its own line, so only one of the two branches
                        // adds a polyline for a given load.
                        getLocationLogs()
                    } else addPolyLine(itemModels.map { LatLng(it.lati.toDouble(), it.longti.toDouble()) })
                }

            } else {

                AppLog.printLog("Nulllllogss")
                AppLog.printLog("isNullOrEmptySecond", itemModels.size)
                getLocationLogs()
            }


        } catch (e: Exception) {
            AppLog.printLog("Exception", e.printStackTrace())
        }
    }

    //get location logs
    fun getLocationLogs() {
        if (::userDb.isInitialized) {
            AppLog.printLog("Yes Initialized")
            // The day is converted from mDate in the same way as the button handlers; the other
            // arguments are passed as fixed values with mErpID.
            val mListDetails = mViewModel.getLocationLogs(
                userDb!!.token,
                Utils.convertDateFormat(
                    "dd MMM yyyy",
                    "dd-MMM-yyyy", mDate
                ).toString(),
                "1", "1000", mErpID,true
            )
            mListDetails?.observe(this@MapRouteActivity, Observer<LocationLogsResponse> { mResponse ->
                mResponse?.response?.objLst?.forEach { item ->
                    insertInDb(item)
                    val latitude = item.lati?.toDoubleOrNull()
                    val longitude = item.longti?.toDoubleOrNull()
                    if (latitude != null && longitude != null) {
                        mData.add(item)
                        createMarker(LatLng(latitude, longitude), item)
                    }
                }
                // The line is built from mData, so it joins only the rows that got a marker, in
                // response order.
                addPolyLine(mData.map { LatLng(it.lati.toDouble(), it.longti.toDouble()) })
            })
        } else {
            // Each call that finds userDb unset adds another observer, and each of those observers
            // calls getLocationLogs when user details arrive.
            mUDModel.mUserDetailDB!!
                .observe(this@MapRouteActivity, Observer<ResponsePassword> {
                    userDb = it
                    getLocationLogs()
                })
        }

    }

    //insert in database
    fun insertInDb(mData: LocationLogsResponse.Response.ObjLst) {

        // The stored day is derived from cDt, so a row without it is dropped before any field is
        // read.
        if (mData.cDt == null) {
            return
        }

        val mAccuracy: String?

        if (mData.accuracy == null)
            // Missing accuracy and coordinates are stored as "0.0"; the other missing text fields
            // below are stored as empty strings.
            mAccuracy = "0.0"
        else
            mAccuracy = mData.accuracy

        val mLati: String?

        if (mData.lati == null)
            mLati = "0.0"
        else
            mLati = mData.lati

        val mLongti: String?

        if (mData.longti == null)
            mLongti = "0.0"
        else
            mLongti = mData.longti

        var mDeviceId: String?
        if (mData.deviceId == null)
            mDeviceId = ""
        else
            mDeviceId = mData.deviceId

        var mDeviceName: String?
        if (mData.deviceName == null)
            mDeviceName = ""
        else
            mDeviceName = mData.deviceName

        var mLogTypeValue: String?
        if (mData.logTypeValue == null)
            mLogTypeValue = ""
        else
            mLogTypeValue = mData.logTypeValue

        var mAccountName: String?
        if (mData.accountName == null)
            mAccountName = ""
        else
            mAccountName = mData.accountName

        // The user id column always receives mErpID, whatever user the server row names.
        var mUseriD: String = mErpID

        var mOrderID: String?
        if (mData.orderID == null)
            mOrderID = ""
        else
            mOrderID = mData.orderID

        var mOrderAmt: String?
        if (mData.orderAmt == null)
            mOrderAmt = ""
        else
            mOrderAmt = mData.orderAmt


        var mSurveyID: String?
        if (mData.surveyID == null)
            mSurveyID = ""
        else
            mSurveyID = mData.surveyID


        var mSurveyTitle: String?
        if (mData.surveyTitle == null)
            mSurveyTitle = ""
        else
            mSurveyTitle = mData.surveyTitle


        var mCheckInPurpose: String?
        if (mData.checkInPurpose == null)
            mCheckInPurpose = ""
        else
            mCheckInPurpose = mData.checkInPurpose


        var mCheckInPurposeID: String?
        if (mData.checkInPurposeID == null)
            mCheckInPurposeID = ""
        else
            mCheckInPurposeID = mData.checkInPurposeID

        var mDropReason: String?
        if (mData.dropReason == null)
            mDropReason = ""
        else
            mDropReason = mData.dropReason


        var mDropReasonID: String?
        if (mData.dropReasonID == null)
            mDropReasonID = ""
        else
            mDropReasonID = mData.dropReasonID


        var mRemarks: String?
        if (mData.remarks == null)
            mRemarks = ""
        else
            mRemarks = mData.remarks

        var mAccountSr: String?
        if (mData.accountSr == null)
            mAccountSr = ""
        else
            mAccountSr = mData.accountSr

        var mGPSAddress: String?
        if (mData.gpsAddress == null)
            mGPSAddress = ""
        else
            mGPSAddress = mData.gpsAddress

        var mAccountGroup: String?
        if (mData.accountGroup == null)
            mAccountGroup = ""
        else
            mAccountGroup = mData.accountGroup


        val isStatusAs = mData.cDt

        // A value shaped like "dd-MMM-yyyy HH:mm:ss" keeps only its day part, the same pattern
        // getLogsByDate passes to the local query.
        var fromDtStr = Utils.convertDateFormat(
            "dd-MMM-yyyy HH:mm:ss",
            "dd-MMM-yyyy", isStatusAs
        )


        // The arguments are positional, so their order must match insertLocationLog's parameter
        // list.
        mSqLite.insertLocationLog(
            fromDtStr,
            mData.cDt,
            mLati,
            mLongti,
            mAccuracy,
            "0.0",
            "1",
            mSqLite.getErpId() + Utils.getCurrentDate("ddMMyyyyHHmmssSSS"),
            mDeviceId,
            mDeviceName,
            "0",
            mLogTypeValue,
            mAccountName,
            mUseriD,
            mOrderID,
            mOrderAmt,
            mSurveyID,
            mSurveyTitle,
            mCheckInPurpose,
            mCheckInPurposeID,
            mDropReason,
            mDropReasonID,
            mRemarks,
            mAccountSr,
            mGPSAddress,
            mAccountGroup,
            Utils.getCurrentDate("yyyy-MM-dd")
        )
    }

    /**
     * getMapAsync returns at once; onMapReady runs later, and it is what loads the logs.
     */
    private fun initMap() {

        val mSupportMapFragment: SupportMapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mSupportMapFragment.getMapAsync(this)
        // Holds the map fragment's root view.
        mapView = mSupportMapFragment.getView()

        // Construct a FusedLocationProviderClient.
        mFusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this)


    }

    /**
     * Prompts the user for permission to use the device location.
     */
    private fun getLocationPermission() {

        // When GPS is off, nothing is requested and mLocationPermissionGranted keeps its previous
        // value.
        if (Utils.isGPSEnabled(this)) {
            /*
         * Request location permission, so that we can get the location of the
         * device. The result of the permission request is handled by a callback,
         * onRequestPermissionsResult.
         */
            mLocationPermissionGranted = false
            if (ContextCompat.checkSelfPermission(
                    this.applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                mLocationPermissionGranted = true
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
                )
            }
        }


    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Any request code resets the flag; only a non-empty result whose first entry is granted
        // sets it back to true.
        mLocationPermissionGranted = false
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {

                    mLocationPermissionGranted = true
                    if (::mMap.isInitialized) {
                        // The my-location layer is turned on here only if the map is already
                        // ready; otherwise onMapReady enables it.
                        mMap.setMyLocationEnabled(true)
                    }
                    getDeviceLocation()
                }

            }
        }
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL)
        googleMap.getUiSettings().setZoomGesturesEnabled(true)
        googleMap.getUiSettings().setRotateGesturesEnabled(true)

        // The Maps SDK throws SecurityException here if location permission has not been granted,
        // so the layer is enabled only when the permission is held.
        if (ContextCompat.checkSelfPermission(
                this.applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mMap.setMyLocationEnabled(true)
        }
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(false)

        // Prompt the user for permission.
        getLocationPermission()

        // Get the current location of the device and set the position of the map.
        pickCurrentPlace()
        // Marker and line drawing for the logs starts here, after mMap is set.
        getLogsByDate(
            Utils.convertDateFormat(
                "dd MMM yyyy",
                "dd-MMM-yyyy", mDate
            ).toString()
        )
    }

    /**
     * Draws one green line through the given points and replaces the map's single info-window
     * click listener.
     */
    fun addPolyLine(list: List<LatLng>) {
        mMap.addPolyline(
            PolylineOptions()
                .addAll(list)
                .color(Color.GREEN));

        mMap.setOnInfoWindowClickListener {

            for (item in mData) {

                // Markers are matched by title, which createMarker builds as logTypeValue + cDt;
                // the first mData row with an equal string is opened and the loop stops.
                if (it.title.equals(item.logTypeValue + item.cDt)) {

                    val mIntentLog = Intent(this, GPSLogLocationMap::class.java)
                    mIntentLog.putExtra("itemModel", item)
                    // Reads userDb.user, so userDb must be set before the info window is tapped.
                    mIntentLog.putExtra("userID",userDb.user.userID)

                    startActivity(mIntentLog, animBundleFIO())

                    break
                }
            }
        }

    }

    /**
     * Shows the device location when permission is granted, otherwise marks the
     * default location and asks for the permission.
     */
    private fun pickCurrentPlace() {
        if (mMap == null) {
            return
        }

        if (mLocationPermissionGranted) {

            // The 3000 ms delay runs getDeviceLocation later on the main thread.
            Handler().postDelayed({
                getDeviceLocation()
            }, 3000)

        } else {
            // The user has not granted permission.
            AppLog.printLog("The user did not grant location permission.")
            mMap.addMarker(
                MarkerOptions()
                    .title(getString(R.string.app_name))
                    .position(mDefaultLocation)
                    .snippet(getString(R.string.app_name))
                    .icon(
                        BitmapDescriptorFactory
                            .defaultMarker(
                                BitmapDescriptorFactory.HUE_GREEN
                            )
                    )
            )

            // Prompt the user for permission.
            getLocationPermission()
        }
    }

    /**
     * Moves the camera to the given point at mZoomF without animation.
     */
    fun clickMove(lat: LatLng) {

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lat, mZoomF))

    }

    /**
     * Adds one marker for a log row, titled logTypeValue + cDt so that addPolyLine's click handler
     * can find the row again, and labelled with the row's pos value.
     */
    fun createMarker(
        mLatlng: LatLng, model: LocationLogsResponse.Response.ObjLst
    ) {
        try {

            val generator = IconGenerator(this)

            val markerOptions = MarkerOptions()

            if (model.pos == 1) {

                markerOptions
                    .title(model.logTypeValue + model.cDt)
                    .position(mLatlng)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(generator.makeIcon(model.pos.toString()))
                    )

            } else {

                markerOptions
                    .title(model.logTypeValue + model.cDt)
                    .position(mLatlng)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(generator.makeIcon(model.pos.toString()))
                    )
            }

            // A new info-window adapter, built with the current isVisit, is set on each call, so
            // the adapter from the last marker drawn serves every marker.
            val customInfoWindow =
                CustomInfoWindowGoogleMap(this, isVisit)
            mMap.setInfoWindowAdapter(customInfoWindow)
            val mMarker = mMap.addMarker(markerOptions)
            // The marker's tag holds the full row.
            mMarker.tag = model

        } catch (e: Exception) {

        }

    }

    /**
     * Adds a "You are here" marker at mLastKnownLocation; if that location is null the exception
     * is swallowed and nothing is drawn.
     */
    private fun mCurrentMarker() {
        try {
            val markerOptions = MarkerOptions().title("You are here")
            mMap.addMarker(
                markerOptions.position(
                    LatLng(
                        mLastKnownLocation!!.latitude!!.toDouble(),
                        mLastKnownLocation!!.longitude!!.toDouble()
                    )
                )
                    .icon(
                        generateBitmapDescriptorFromRes(
                            this,
                            R.drawable.locpin,
                            ContextCompat.getColor(applicationContext, android.R.color.holo_red_light)
                        )
                    )
            )

            val locationA = Location("Current")
            locationA.latitude = mLastKnownLocation!!.latitude!!.toDouble()
            locationA.longitude = mLastKnownLocation!!.longitude!!.toDouble()

            val locationB = Location("Marker")
            locationB.latitude = mLastKnownLocation!!.latitude!!.toDouble()
            locationB.longitude = mLastKnownLocation!!.longitude!!.toDouble()

            val distanceInMeters: Float = locationA.distanceTo(locationB)

            AppLog.printLog("Distance", distanceInMeters)

        } catch (e: Exception) {

        }


    }
    private fun generateBitmapDescriptorFromText() {
    }

    /**
     * Draws the drawable into a 34 dp square ARGB_8888 bitmap and wraps that bitmap for use as a
     * marker icon.
     */
    private fun generateBitmapDescriptorFromRes(
        context: Context, resId: Int, color: Int
    ): BitmapDescriptor {

        val height = Utils.dpToPx(this, 34)
        val width = Utils.dpToPx(this, 34)

        val drawable = ContextCompat.getDrawable(context, resId)

        // The drawable must exist for resId; setBounds makes it fill the whole bitmap.
        drawable!!.setBounds(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Gets the last known location of the device and marks it on the map.
     */
    @SuppressLint("MissingPermission", "ObsoleteSdkInt")
    @Throws(Exception::class, NullPointerException::class, IllegalStateException::class)
    private fun getDeviceLocation() {
        try {

            if (Utils.isGPSEnabled(this)) {

                if (mLocationPermissionGranted) {


                    val locationResult = mFusedLocationProviderClient!!.lastLocation
                    if (locationResult != null) {
                        // Passing the activity ties the listener to its lifecycle, so the callback
                        // is dropped when the activity stops.
                        locationResult.addOnSuccessListener(
                            this
                        ) { location ->

                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {

                                mLastKnownLocation = location

                                // The position and accuracy are kept as strings.
                                mLat = location.latitude.toString()
                                mLong = location.longitude.toString()
                                mAccuracy = location.accuracy.toString()
                                AppLog.printLog("Latitude: " + location.latitude)
                                AppLog.printLog("Longitude: " + location.longitude);
                                AppLog.printLog("Accuracy: " + location.accuracy);
                                mCurrentMarker()

                            } else {
                                AppLog.printLog("Current location is null. Using defaults.")
                                // Only the camera moves on a null location; no marker is added.
                                mMap.moveCamera(
                                    CameraUpdateFactory
                                        .newLatLngZoom(
                                            mDefaultLocation, mZoomF
                                        )
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged only when they carry a message.
            e.message?.let { AppLog.printLog("Exception: %s", it) }
        }
    }

}
