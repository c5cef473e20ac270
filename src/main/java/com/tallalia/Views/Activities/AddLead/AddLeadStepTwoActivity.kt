/*
 * Lets the user confirm a GPS position on a map while adding a lead, then forwards the lead data
 * collected earlier plus the coordinates to the next screen. onCreate reads the incoming extras
 * and requests the map; onMapReady configures it and calls pickCurrentPlace, which either fetches
 * the device location or drops a default marker and asks for permission. A granted permission
 * comes back through onRequestPermissionsResult, which then fetches the location.
 * getDeviceLocation fills mLat, mLong and mAccuracy, and goToStepThree reads them when the user
 * moves on.
 */
package com.tallalia.Views.Activities.AddLead

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.AddChannelLead.AddChannelDetailActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class AddLeadStepTwoActivity : BaseActivity(), OnMapReadyCallback {
    /**
     * Gates location fetching in pickCurrentPlace and getDeviceLocation; it becomes true only when
     * fine location is granted, either found in getLocationPermission or returned by the
     * permission dialog.
     */
    private var mLocationPermissionGranted: Boolean = false
    private lateinit var mMap: GoogleMap
    /**
     * Position of the fallback marker placed by pickCurrentPlace when location permission is not
     * granted.
     */
    private val mDefaultLocation = LatLng(-33.8523341, 151.2106085)
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the
     * fine-location request.
     */
    private val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1
    private var mLastKnownLocation: Location? = null
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mPlacesClient: PlacesClient? = null
    /**
     * mLat, mLong and mAccuracy stay empty strings until getDeviceLocation gets a fix, and
     * goToStepThree forwards them as they are, so moving on before a fix sends empty values.
     */
    var mLat: String = ""
    var mLong: String = ""
    var mAccuracy: String = ""

    var countryCode: String = ""
    var mobile: String = ""
    var AddingFor: String = ""
    var divisionSr: String = "0"
    var divisionName: String = ""
    var groupTBSr: String = ""
    var groupName: String = ""
    var groupType: String = ""
    var viewType: String = ""
    var GroupNameType: String = ""

    /**
     * These four route fields are filled only when viewType is FromRoute; otherwise the empty
     * defaults are what goToStepThree passes to step three.
     */
    var underBranchErpID: String = ""
    var underBranchErpName: String = ""
    var mEmpId: String = ""
    var mEmpName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_lead_step_two)
        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Select GPS Location"
        // Each of these nine extras is required: the !! throws a NullPointerException if the
        // launching screen leaves one out.
        GroupNameType = intent.getStringExtra("GroupNameType")!!
        AppLog.printLog(GroupNameType)

        viewType = intent.getStringExtra("viewType")!!
        groupType = intent.getStringExtra("groupType")!!
        groupTBSr = intent.getStringExtra("groupTBSr")!!
        groupName = intent.getStringExtra("groupName")!!
        divisionName = intent.getStringExtra("divisionName")!!
        divisionSr = intent.getStringExtra("divisionSr")!!
        AddingFor = intent.getStringExtra("AddingFor")!!
        countryCode = intent.getStringExtra("countryCode")!!
        mobile = intent.getStringExtra("mobile")!!

        // The comparison ignores case, so "fromroute" also reads the four route extras, which are
        // then required as well.
        if (viewType.equals("FromRoute", true)) {
            underBranchErpID = intent.getStringExtra("underBranchErpID")!!
            underBranchErpName = intent.getStringExtra("underBranchErpName")!!
            mEmpId = intent.getStringExtra("mEmpId")!!
            mEmpName = intent.getStringExtra("mEmpName")!!
        }

        // getMapAsync delivers the map later through onMapReady; mMap is assigned only there, so
        // the map fields must not be used before that callback runs.
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        mPlacesClient = Places.createClient(this)
        // getDeviceLocation dereferences this client with !!, so it relies on it being created
        // here first.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

    }

    /**
     * Builds the intent for the next screen from the current field values; the View parameter is
     * not read.
     */
    fun goToStepThree(view: View) {
        // DirectLead goes to step three with the route fields; any other AddingFor goes to the
        // channel detail screen, which gets GroupNameType instead of the route fields.
        if (AddingFor.equals("DirectLead", true)) {
            val intent = Intent(this, AddLeadStepThreeActivity::class.java)
            intent.putExtra("viewType", viewType)
            intent.putExtra("countryCode", countryCode)
            intent.putExtra("mobile", mobile)
            intent.putExtra("mLat", mLat)
            intent.putExtra("mLong", mLong)
            intent.putExtra("mAccuracy", mAccuracy)
            intent.putExtra("AddingFor", AddingFor)
            intent.putExtra("divisionName", divisionName)
            intent.putExtra("divisionSr", divisionSr)
            intent.putExtra("groupTBSr", groupTBSr)
            intent.putExtra("groupName", groupName)
            intent.putExtra("groupType", groupType)

            intent.putExtra("underBranchErpID", underBranchErpID)
            intent.putExtra("underBranchErpName", underBranchErpName)
            intent.putExtra("mEmpId", mEmpId)
            intent.putExtra("mEmpName", mEmpName)
            // Request code 111 is passed, but onActivityResult checks only the result code.
            startActivityForResult(intent, 111, animBundleFIO())
        } else {
            val intent = Intent(this, AddChannelDetailActivity::class.java)
            intent.putExtra("viewType", viewType)
            intent.putExtra("countryCode", countryCode)
            intent.putExtra("mobile", mobile)
            intent.putExtra("mLat", mLat)
            intent.putExtra("mLong", mLong)
            intent.putExtra("mAccuracy", mAccuracy)
            intent.putExtra("AddingFor", AddingFor)
            intent.putExtra("GroupNameType", GroupNameType)
            intent.putExtra("divisionName", divisionName)
            intent.putExtra("divisionSr", divisionSr)
            intent.putExtra("groupTBSr", groupTBSr)
            intent.putExtra("groupName", groupName)
            intent.putExtra("groupType", groupType)
            startActivityForResult(intent, 111, animBundleFIO())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 111 from the next screen is passed back up with the same code and this
        // screen closes, so the whole add-lead chain unwinds; any other result leaves this screen
        // open.
        when (resultCode) {
            111 -> {
                setResult(111)
                finish()
            }
        }
    }

    /**
     * Does nothing while GPS is off, so the flag keeps its previous value. Otherwise it resets the
     * flag and either confirms fine location or shows the system dialog, whose answer arrives in
     * onRequestPermissionsResult.
     */
    private fun getLocationPermission() {
        if (Utils.isGPSEnabled(this)) {
            mLocationPermissionGranted = false
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionGranted = true
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Reset first so a denied or cancelled request leaves the flag false.
        mLocationPermissionGranted = false
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = true
                    // After a runtime grant, the location fetch is started from here.
                    getDeviceLocation()
                }
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        mMap.uiSettings.isZoomGesturesEnabled = true
        mMap.uiSettings.isRotateGesturesEnabled = true
        // With neither fine nor coarse permission, the my-location layer is skipped, because
        // enabling it without permission throws SecurityException. pickCurrentPlace then sees the
        // flag false and shows the default marker and asks for permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            pickCurrentPlace()
            return
        }
        mMap.isMyLocationEnabled = true
        // With only coarse permission granted this still asks for fine location, because the flag
        // tracks fine location only.
        getLocationPermission()
        pickCurrentPlace()
    }

    /**
     * Needs GPS enabled and the flag set. It asks the fused client for its cached last location
     * asynchronously; on success it stores the values as strings, shows the accuracy in metres,
     * adds a green marker and moves the camera to it at zoom 16.
     */
    private fun getDeviceLocation() {
        try {
            if (Utils.isGPSEnabled(this)) {
                if (mLocationPermissionGranted) {
                    try {
                        mFusedLocationProviderClient!!.lastLocation.addOnCompleteListener { task ->
                            if (task.isSuccessful && task.result != null) {
                                try {
                                    val result = task.result
                                    if (result != null) {
                                        mLat = result.latitude.toString()
                                        mLong = result.longitude.toString()
                                        mAccuracy = result.accuracy.toString()

                                        AppLog.printLog("Latitude: ${result.latitude}")
                                        AppLog.printLog("Longitude: ${result.longitude}")
                                        AppLog.printLog("Accuracy: ${result.accuracy}")
                                        findViewById<TextView>(R.id.txtDistance).text = "${result.accuracy} m"
                                        mMap.addMarker(MarkerOptions()
                                                .title("You Are here")
                                                .position(LatLng(result.latitude, result.longitude))
                                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)))
                                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(result.latitude, result.longitude), 16f))

                                        // distanceTo returns metres; the computed distance is only
                                        // logged and nothing else reads it.
                                        val startPoint = Location("Current")
                                        startPoint.latitude = result.latitude
                                        startPoint.longitude = result.longitude

                                        val endPoint = Location("Marker")
                                        endPoint.latitude = result.latitude
                                        endPoint.longitude = result.longitude

                                        val distance = startPoint.distanceTo(endPoint) // in meters
                                        AppLog.printLog("Distance", distance)
                                    } else {
                                        AppLog.printLog("Last location is null. Use another.")
                                    }
                                } catch (e: IllegalArgumentException) {

                                }
                            } else {
                                AppLog.printLog("AppLocation", "Failed to get location.")
                            }
                        }
                    } catch (e: SecurityException) {
                        AppLog.printLog("AppLocation", "Lost location permission." + e)
                    }
                }
            }
        } catch (e: Exception) {
            val message = e.message
            if (message != null) {
                AppLog.printLog("Exception: %s", message)
            }
        }
    }

    private fun pickCurrentPlace() {
        if (mMap == null) {
            return
        }
        if (mLocationPermissionGranted) {
            // A zero delay still posts getDeviceLocation to the current thread's message queue, so
            // it runs after the current callback returns instead of inline.
            val handler = Handler()
            handler.postDelayed({
                getDeviceLocation()
            }, 0)
        } else {
            AppLog.printLog("The user did not grant location permission.")
            // The default marker stays on the map; if permission is granted later,
            // getDeviceLocation adds a second marker beside it without removing this one.
            mMap.addMarker(MarkerOptions()
                    .title(getString(R.string.app_name))
                    .position(mDefaultLocation)
                    .snippet(getString(R.string.app_name))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)))
            getLocationPermission()
        }
    }
}
