/*
 * Shows field staff positions for one date on a Google map and in a bottom-sheet list, and opens a
 * member's daily report screen from either one. onCreate builds the two view models, reads access
 * rights from the stored user record and requests the map. When the map is ready, the code checks
 * location permission and reads the device's last known location after three seconds. That fix
 * centres the camera, adds a "You are here" pin and calls getData, which observes the tracker
 * response and rebuilds the markers and the list. Picking a date calls getData again, and mData,
 * mLat/mLong and mFromDate are shared by the fetch, the marker click handler and the list adapter.
 */
package com.tallalia.Views.Activities

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.maps.android.ui.IconGenerator
import com.tallalia.Adapter.CustomInfoFieldTrackerMap
import com.tallalia.Adapter.FieldForceAdapter
import com.tallalia.ApiClient.ApiResponseModels.GetFieldForceTrackerResponse
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.VirtualOffice.TeamMemberDSRActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Through OnMapReadyCallback, getMapAsync in initMap delivers the map to onMapReady. That callback
 * must assign mMap before getData, createMarker or clickMove read it, because reading an unset
 * lateinit property throws.
 */
class FieldForceActivity:BaseActivity(),OnMapReadyCallback{
    lateinit var mViewModel : AttendanceViewModel
    lateinit var mUDModel : UserDetailViewModel
    private lateinit var mMap            : GoogleMap
    lateinit var mSqlite         : AsSqlLite
    var mapView: View? = null
    var sheetBehavior: BottomSheetBehavior<LinearLayout>? = null
    var mFromDate                           : String = ""
    /**
     * Starts as "3" until the user-record observer in onCreate replaces it. getData sends whatever
     * value is current when the request is built.
     */
    var mAccessRight                        : String = "3"
    /**
     * Holds only rows with usable coordinates, in response order. Adapter positions and the
     * info-window lookup both index into this list.
     */
    var mData    : ArrayList<GetFieldForceTrackerResponse.Response.ObjLst> = arrayListOf()
    /**
     * True while the sheet is collapsed. The arrow button reads it to choose the next state.
     */
    var isCheckFloat:Boolean=true
    /**
     * Camera target and green marker position used when there is no location fix or no permission.
     */
    private val mDefaultLocation = LatLng(-33.8523341, 151.2106085)
    private var mLocationPermissionGranted = false
    private var mLastKnownLocation: Location? = null
    /**
     * Request code that onRequestPermissionsResult matches to recognise this app's location
     * request.
     */
    private val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1

    private var mPlacesClient: PlacesClient? = null
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * Coordinates are kept as strings and stay empty until getDeviceLocation gets a fix. getData
     * checks mLat for emptiness before parsing.
     */
    var mLat: String="";var mLong:String=""; var mAccuracy:String=""
    var isVisit:String=""
    /**
     * Zoom level shared by clickMove and the null-location fallback.
     */
    var mZoomF : Float = 6f
    val scope = CoroutineScope(Job() + Dispatchers.Main)
    var distanceRadius = 100000000f
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_field_force_tracker)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Field Force Tracker"
        mData               = arrayListOf()
        mSqlite             = AsSqlLite(this)
        mUDModel        = ViewModelProvider.AndroidViewModelFactory(application).create(
            UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AttendanceViewModel::class.java)
        mViewModel.init(this)
        mUDModel.init(this)
        // The dd-MMM-yyyy form is what getData sends and what the adapter and info-window handlers
        // reformat to dd MMM yyyy.
        mFromDate = Utils.getCurrentDate("dd-MMM-yyyy")
        findViewById<TextView>(R.id.txtDashboardDate).text = mFromDate
        // Runs on every emission of the user record. If getData fires before the first emission,
        // the default access right is sent.
        mUDModel.mUserDetailDB!!.observe(this,{
            mAccessRight    = getAccessRights(it.user.parentID, it.user.userID, "2", "213")
        })
        initMap()
        initBottomViewsFunctionality()
    }
    /**
     * Opens a picker seeded with today. On selection it shows the date as dd MMM yyyy and stores
     * the dd-MMM-yyyy form in mFromDate, then refetches with the loader shown.
     */
    fun clickChangeDate(view: View) {
        val c = Calendar.getInstance()
        val year  = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day   = c[Calendar.DAY_OF_MONTH]

        val dpd = DatePickerDialog(this,
            { view, year, monthOfYear, dayOfMonth ->
                c[Calendar.YEAR]        = year
                // DatePickerDialog months are zero-based, like Calendar.MONTH, so the value is
                // stored without adjustment.
                c[Calendar.MONTH]       = monthOfYear
                c[Calendar.DAY_OF_MONTH]= dayOfMonth
                
                findViewById<TextView>(R.id.txtDashboardDate).text = Utils.convertDateFormat(
                    "dd-MM-yyyy", "dd MMM yyyy", Utils.date_in_yyyy_MM_dd(c.time))

                // The non-null assertion throws if the conversion returns null, before getData
                // runs.
                mFromDate = Utils.convertDateFormat(
                    "dd-MM-yyyy", "dd-MMM-yyyy", Utils.date_in_yyyy_MM_dd(c.time))!!
                //track map api calling here
                getData(true)
            },
            year,
            month,
            day)
        dpd.show()
    }
    private fun initMap()
    {
        // The cast throws if the layout's map container holds anything other than a
        // SupportMapFragment.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        mapView = mapFragment.view
        // getDeviceLocation uses this client later, so it has to exist before onMapReady triggers
        // that call.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)


    }
    fun initBottomViewsFunctionality() {
        // The sheet behaviour is taken from the layout's LinearLayout. The callback below keeps
        // the arrow icon and isCheckFloat in step when the user drags the sheet.
        this.sheetBehavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottom_sheet_field_force))
        this.sheetBehavior!!.addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onSlide(view: View, f: Float) {}
            override fun onStateChanged(view: View, i: Int) {
                // Only the collapsed and expanded states update the flag and icon. Dragging,
                // settling and hidden leave them as they were.
                when (i) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        isCheckFloat=true
                        findViewById<ImageView>(R.id.imgChageBehave).setImageResource(
                            R.drawable.ic_up_arrow)
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        isCheckFloat=false
                        findViewById<ImageView>(R.id.imgChageBehave).setImageResource(
                            R.drawable.ic_down_arrow_new)
                    }

                }
            }
        })
        // The click sets the flag and icon at once instead of waiting for onStateChanged. The
        // callback then writes the same values again once the sheet settles.
        findViewById<ImageView>(R.id.imgChageBehave).setOnClickListener{
            if(isCheckFloat)
            {
                sheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                isCheckFloat=false

                findViewById<ImageView>(R.id.imgChageBehave).setImageResource(
                    R.drawable.ic_down_arrow_new)
            }else
            {
                isCheckFloat=true
                sheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED

                findViewById<ImageView>(R.id.imgChageBehave).setImageResource(
                    R.drawable.ic_up_arrow)
            }
        }
    }

    /**
     * Issues the tracker request from inside the user-record observer, so it uses that record's
     * token. Each emission of the record sends another request with the current mFromDate and
     * mAccessRight.
     */
    fun getData(showLoader:Boolean)
    {
        mUDModel.mUserDetailDB!!.observe(this,{
            mViewModel.getFieldForceTracker(it.token,
                mFromDate, mAccessRight, showLoader)?.observe(this,{
                    if (!it.hasErrors){
                        AppLog.printLog("LogsSize", it.response!!.objLst!!.size)
                        // Both the list and every map marker are cleared, including the "You are
                        // here" pin, so markers from an earlier date do not remain.
                        mData.clear()
                        mMap.clear()
                        // Reinstalls the info-window click handler, which looks rows up in the
                        // refreshed mData.
                        mapinfo()
                        if (it.response!!.objLst != null && it.response!!.objLst!!.size > 0)
                        {
                            for (lst in it.response!!.objLst!!) {
                                // Skips rows whose latitude or longitude is null, empty or the
                                // text "null" in any case. Skipped rows appear neither in the list
                                // nor in the count.
                                if (lst.lattitude != null && !lst.lattitude.equals("null", true) && !lst.lattitude.equals("", true)
                                    && lst.longitude != null && !lst.longitude.equals("null", true) && !lst.longitude.equals("", true))
                                {

                                    // Distances are measured from mLat/mLong, which
                                    // getDeviceLocation fills. A date picked before any fix gives
                                    // 0, which the list shows without a distance.
                                    val distance = if (mLat.isEmpty()) 0.0 else Utils.distance(
                                        mLat.toDouble(), mLong.toDouble(), lst.lattitude!!.toDouble(), lst.longitude!!.toDouble())
                                    // The Utils.distance result is multiplied by 1000 before the
                                    // adapter reads it. For example, a returned 2.5 is stored as
                                    // 2500.0.
                                    lst.distance = distance * 1000
                                    // The row is added before createMarker runs, so a coordinate
                                    // that fails to parse still leaves the row in the list, just
                                    // without a marker.
                                    mData.add(lst)
                                    createMarker(lst)
                                }
                            }
                            // The count covers only the rows kept by the coordinate filter.
                            findViewById<TextView>(R.id.txtLogCount).text = "${mData.size} Employ Found"
                            findViewById<RecyclerView>(R.id.rvfieldforceList).layoutManager = LinearLayoutManager(this)
                            // The lambda receives the tapped row's position in mData.
                            val adapter = FieldForceAdapter(mData) {
                                val mDate=mFromDate
                                // Null or literal "null" check times become empty strings, because
                                // the model below asserts both as non-null.
                                if (mData[it].checkIn == null || mData[it].checkIn.equals("null")) {
                                    mData[it].checkIn = ""
                                }
                                if (mData[it].checkOut==null|| mData[it].checkOut.equals("null"))
                                {
                                    mData[it].checkOut = ""
                                }
                                // Only the date, check times, designation, ERP id, name, status,
                                // country code and mobile are carried over, and every other field
                                // is blank or null. The assertions throw if the server omitted any
                                // of the carried fields.
                                val mItemModel = RoomAttendanceMemberResponse.Response.ObjLst(checkbox = false, activitiesOutcomes = "", leadEnquiryID = "", caseID = "", encNo = "", category = "", dateTime = mDate,
                                    valueInRupees = "", nature = "", checkInTime = mData[it].checkIn!!, checkInImageUrl = "", localImageBitMap = "", checkOutTime = mData[it].checkOut!!,
                                    checkOutImageUrl = "", clientType = "", designation = mData[it].designation!!, empCode = "", empErpID = mData[it].empErpID!!, empName = mData[it].empName!!, firstName = "", lastName = "", mainOutcome = "",
                                    subOutcome = "", categoryId = "", status = mData[it].attendanceStatus!!, type = "", typeId = "", countryCode = mData[it].countryCode!!, mobileNo = mData[it].mobile!!,
                                    accountName = "", isAdded = false, listRole = null, mainOutcomeList = null, activityStatusList = null, levelDimensionList =  null, distance = 0.0, accuracy = null)

                                // The date is reformatted from dd-MMM-yyyy to dd MMM yyyy for the
                                // report screen.
                                startActivity(Intent(this, TeamMemberDSRActivity::class.java)
                                    .putExtra("mItemModel", mItemModel).putExtra("mDate", Utils.convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", mDate)))
                            }
                            findViewById<RecyclerView>(R.id.rvfieldforceList).adapter = adapter
                        }
                    }else
                    {
                        // Server errors are shown as a toast, and the map and list keep their
                        // previous contents.
                        showToast(it.errors)
                    }
            })
        })
    }
    /**
     * Acts only while GPS is enabled, so with GPS off the flag keeps its old value. Otherwise it
     * resets the flag and either confirms the permission or asks for it. The answer arrives in
     * onRequestPermissionsResult.
     */
    private fun getLocationPermission() {
        if (Utils.isGPSEnabled(this)) {
            mLocationPermissionGranted = false
            if (ContextCompat.checkSelfPermission(this.applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionGranted = true
            } else {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION)
            }
        }
    }
    /**
     * Any request code resets the flag, and only a grant for the location code sets it back. A
     * grant fetches the location at once, without the three-second delay used in pickCurrentPlace.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        mLocationPermissionGranted = false
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = true
                    getDeviceLocation()
                }
            }
        }
    }
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap


        googleMap.mapType=GoogleMap.MAP_TYPE_NORMAL
        googleMap.uiSettings.isZoomGesturesEnabled = true
        googleMap.uiSettings.isRotateGesturesEnabled = true
        mMap.isMyLocationEnabled = true
        googleMap.uiSettings.isIndoorLevelPickerEnabled=false
        // pickCurrentPlace reads the flag this call has just updated.
        getLocationPermission()
        pickCurrentPlace()
    }
    /**
     * With permission, waits 3000 ms on the main thread's looper and then reads the location.
     * Without it, places a green marker at the default position and asks for permission again.
     */
    private fun pickCurrentPlace() {
        if (mMap == null) {
            return
        }
        if (mLocationPermissionGranted) {
            Handler().postDelayed({
                getDeviceLocation()
            }, 3000)

        } else {
            AppLog.printLog("The user did not grant location permission.")
            mMap.addMarker(MarkerOptions().title(getString(R.string.app_name))
                .position(mDefaultLocation)
                .snippet(getString(R.string.app_name))
                .icon(BitmapDescriptorFactory.defaultMarker(
                    BitmapDescriptorFactory.HUE_GREEN)))
            getLocationPermission()
        }
    }
    fun clickMove(lat: LatLng)
    {
        // Jumps the camera to the given point at mZoomF without animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lat, mZoomF))
    }
    /**
     * The marker title "name (erpId)" is the key that mapinfo matches back to mData. The icon is a
     * text bubble built by IconGenerator with the same label. Parse or map failures are swallowed,
     * so a bad coordinate only loses that one marker.
     */
    internal fun createMarker(lst: GetFieldForceTrackerResponse.Response.ObjLst) {
        try {
            val latLng = LatLng(lst.lattitude!!.toDouble(), lst.longitude!!.toDouble())
            val markerOption = MarkerOptions().title(lst.empName + " (" + lst.empErpID + ")").position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(IconGenerator(this).makeIcon(lst.empName + " (" + lst.empErpID + ")")))


            val customInfoWindow = CustomInfoFieldTrackerMap(this)
            // The info window adapter applies to the whole map, and the last one set is used for
            // every marker.
            mMap.setInfoWindowAdapter(customInfoWindow)
            val marker = mMap.addMarker(markerOption)
            // The tag keeps the full row on the marker.
            marker.tag = lst

        } catch (e: java.lang.Exception) {}
    }

    /**
     * Resolves a tapped info window to a row by comparing the marker title with each row's rebuilt
     * "name (erpId)" label. It then opens the report screen the same way the list adapter does.
     */
    fun mapinfo()
    {
        mMap.setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener { marker ->
            val markerName  = marker.title
            for (lst in mData)
            {
                if (markerName.equals(lst.empName + " (" + lst.empErpID + ")"))
                {
                    if (lst.checkIn == null || lst.checkIn.equals("null"))
                    {
                        lst.checkIn = ""
                    }
                    if(lst.checkOut==null||lst.checkOut.equals("null"))
                    {
                        lst.checkOut = ""
                    }
                    val mDate = mFromDate
                    val mItemModel = RoomAttendanceMemberResponse.Response.ObjLst(checkbox = false, activitiesOutcomes = "", leadEnquiryID = "", caseID = "", encNo = "", category = "", dateTime = mDate,
                        valueInRupees = "", nature = "", checkInTime = lst.checkIn!!, checkInImageUrl = "", localImageBitMap = "", checkOutTime = lst.checkOut!!,
                        checkOutImageUrl = "", clientType = "", designation = lst.designation!!, empCode = "", empErpID = lst.empErpID!!, empName = lst.empName!!, firstName = "", lastName = "", mainOutcome = "",
                        subOutcome = "", categoryId = "", status = lst.attendanceStatus!!, type = "", typeId = "", countryCode = lst.countryCode!!, mobileNo = lst.mobile!!,
                        accountName = "", isAdded = false, listRole = null, mainOutcomeList = null, activityStatusList = null, levelDimensionList =  null, distance = 0.0, accuracy = null)

                    startActivity(Intent(this, TeamMemberDSRActivity::class.java)
                        .putExtra("mItemModel", mItemModel).putExtra("mDate", Utils.convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", mDate)))
                    // Only the first matching row is opened. If two rows share a name and ERP id,
                    // the later one is never reached.
                    break
                }
            }

        })
    }
    /**
     * Adds a pin for mLastKnownLocation, drawn from the locpin drawable. Any failure, such as an
     * unset location, is swallowed and leaves no pin.
     */
    private fun mCurrentMarker() {
        try {
            val options1 = MarkerOptions().title("You are here")
            val latitude = mLastKnownLocation!!.latitude
            val longitude = mLastKnownLocation!!.longitude
            val latLng = LatLng(latitude, longitude)
            val markerOption: MarkerOptions = options1.position(latLng)
                .icon(generateBitmapDescriptorFromRes(this, R.drawable.locpin,
                    ContextCompat.getColor(this.applicationContext, android.R.color.holo_red_light)))

            mMap.addMarker(markerOption)
            val currentLoc : Location = Location("Current")
            currentLoc.latitude = mLastKnownLocation!!.latitude
            currentLoc.longitude = mLastKnownLocation!!.longitude
            val markerLoc : Location = Location("Marker")
            markerLoc.latitude = mLastKnownLocation!!.latitude
            markerLoc.longitude = mLastKnownLocation!!.longitude
            val distance : Float = currentLoc.distanceTo(markerLoc)
            AppLog.printLog("Distance", distance)

        } catch (e: Exception) {

        }
    }
    /**
     * Draws the drawable into a 34 dp square ARGB_8888 bitmap, sized through Utils.dpToPx, and
     * wraps it for use as a marker icon.
     */
    private fun generateBitmapDescriptorFromRes(
        context: Context, resId: Int,
        color: Int
    ): BitmapDescriptor? {
        val height=Utils.dpToPx(this,34)
        val width=Utils.dpToPx(this,34)


        val drawableHue = ContextCompat.getDrawable(context, resId)
        // Without bounds the drawable would draw nothing into the bitmap. The assertion throws if
        // the resource cannot be loaded.
        drawableHue!!.setBounds(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawableHue.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Requires GPS on and the permission flag set, and otherwise does nothing. It reads the fused
     * provider's cached last location, which can be null.
     */
    private fun getDeviceLocation() {
        /*
         * Get the best and most recent location of the device, which may be null in rare
         * cases when a location is not available.
         */
        try {
            if (Utils.isGPSEnabled(this)) {
                if (mLocationPermissionGranted) {
                    val locationResult = mFusedLocationProviderClient!!.lastLocation
                    locationResult?.addOnSuccessListener(this) { location ->
                        // Set the map's camera position to the current location of the device
                        if (location != null) {
                            // The fix is stored before the marker and fetch run, so getData
                            // computes distances from it.
                            mLastKnownLocation = location
                            mLat = "${location!!.latitude}"
                            mLong = "${location!!.longitude}"
                            mAccuracy = "${location!!.accuracy}"

                            AppLog.printLog("Latitude: ${location!!.latitude}")
                            AppLog.printLog("Longitude: ${location!!.longitude}")
                            AppLog.printLog("Accuracy: ${location!!.accuracy}")
                            mCurrentMarker()
                            clickMove(LatLng(mLat.toDouble(), mLong.toDouble()))
                            // In the usual start-up path this is the first data fetch for the
                            // current date.
                            getData(true)
                        } else {
                            AppLog.printLog("Current location is null. Using defaults.")
                            // Without a fix the camera moves to the default position and no data
                            // is fetched.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                mDefaultLocation, mZoomF))

                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures such as a SecurityException from the location client are logged and
            // otherwise ignored.
            e.message?.let { AppLog.printLog("Exception: %s", it) }
        }
    }

    private fun generateBitmapDescriptorFromText() {
    }
}
