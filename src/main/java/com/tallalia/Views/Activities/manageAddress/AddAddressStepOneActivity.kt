/*
 * Shows a map centred on the device's last known position, so the user can confirm a GPS point
 * before moving on to the next step of adding an address. Map setup, permission handling and
 * location lookup form a chain. onMapReady checks permission, and getLocationPermission either
 * records a grant or asks the system. The system's answer arrives in onRequestPermissionsResult,
 * which then calls getDeviceLocation. The shared mLocationPermissionGranted flag gates each
 * lookup, and the latitude, longitude and accuracy strings that a lookup fills are kept on the
 * activity, while a 111 result from the planner screen is handed back to this screen's caller.
 */
package com.tallalia.Views.Activities.manageAddress

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.quamenix.rewards.Views.Activities.AddAddress.AddAddressPlannerActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.net.PlacesClient
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

/**
 * Registered as the map callback in onCreate, so onMapReady runs once the fragment's map has
 * loaded.
 */
class AddAddressStepOneActivity : BaseActivity(), OnMapReadyCallback {


    /**
     * Assigned only in onMapReady; any read before that throws
     * UninitializedPropertyAccessException, because the property is lateinit.
     */
    private lateinit var mMap: GoogleMap
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mPlacesClient: PlacesClient? = null
    /**
     * True only after a granted check or grant while GPS is on; each check and each permission
     * result resets it to false first.
     */
    private var mLocationPermissionGranted = false

    /**
     * Position of the fallback marker shown when location permission is missing.
     */
    private val mDefaultLocation = LatLng(-33.8523341, 151.2106085)

    /**
     * Request code matched in onRequestPermissionsResult; a result under any other code leaves the
     * flag false.
     */
    private val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1

    /**
     * These stay "0" until a fix arrives and are then filled with the numeric text, e.g. a
     * latitude of 12.5 becomes "12.5".
     */
    var mLat = "0"
    var mLong = "0"
    var mAccuracy = "0"
    var mType: String = ""
    var mHasAddress: String = ""
    var partySr: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address_step_one)

        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.txtPageTitle).text = "Select GPS Location"

        // intent.type is nullable, and Kotlin's toString on null yields the text "null", so mType
        // is never null.
        mType = intent.type.toString()

        // The !! makes both extras required: starting this screen without mHasAddress or partySr
        // throws NullPointerException here.
        mHasAddress = (intent.getStringExtra("mHasAddress"))!!

        partySr = (intent.getStringExtra("partySr"))!!


        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment

        // The map loads asynchronously; all location work starts from the resulting onMapReady
        // call.
        mapFragment.getMapAsync(this)

        // getDeviceLocation dereferences this client with !!, so it must be created here before
        // any lookup runs.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)


    }

    /**
     * Forwards the two extras to the planner screen under request code 111.
     */
    fun goToStepThree(view: View) {
        val intent = Intent(this, AddAddressPlannerActivity::class.java)
        intent.putExtra("type", "Add")
        intent.putExtra("mHasAddress", mHasAddress)
        intent.putExtra("partySr", partySr)
        startActivityForResult(intent, 111)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This matches on resultCode rather than requestCode: when the planner finishes with
        // result code 111, this screen returns the same code and closes, and any other result
        // keeps it open.
        when (resultCode) {
            111 -> {
                setResult(111)
                finish()
            }
        }
    }


    private fun getLocationPermission() {

        // When GPS is off, nothing happens and the flag keeps its previous value.
        if (Utils.isGPSEnabled(this)) {
            mLocationPermissionGranted = false
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                mLocationPermissionGranted = true
            } else {
                // The request is asynchronous; the user's answer comes back through
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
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
        // Cleared first, so a denied, cancelled or unrelated request leaves no stale grant behind.
        mLocationPermissionGranted = false
        when (requestCode) {
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    mLocationPermissionGranted = true
                    // The fix is fetched right away, because pickCurrentPlace is not run again
                    // after a later grant.
                    getDeviceLocation()
                }
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        try {
            // setMapStyle returns false when the style JSON cannot be parsed, while a missing raw
            // resource throws instead and is caught below; either way the map keeps its default
            // look.
            val success: Boolean = googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    this,
                    R.raw.mapstyle_night
                )
            )

            if (!success) {
                Log.e("MAP", "Style parsing failed.")
            }
        } catch (e: Resources.NotFoundException) {
            Log.e("MAP", "Can't find style. Error: ", e)
        }

        googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        googleMap.uiSettings.isZoomGesturesEnabled = true
        googleMap.uiSettings.isRotateGesturesEnabled = true

        // When neither fine nor coarse permission is held, this asks for fine permission and
        // stops; the location is then loaded from the permission callback.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            getLocationPermission()
            return
        }
        // Enabling the my-location layer needs a location permission, which the check above has
        // confirmed.
        mMap.isMyLocationEnabled = true
        // Refreshes the flag so that pickCurrentPlace sees the current grant and GPS state.
        getLocationPermission()

        pickCurrentPlace()

    }

    private fun getDeviceLocation() {
        try {

            if (Utils.isGPSEnabled(this) && mLocationPermissionGranted) {
                try {
                    // lastLocation returns the cached fix without requesting a new one, and the
                    // cached fix can be null, a case handled below.
                    val locationResult = mFusedLocationProviderClient!!.lastLocation

                    locationResult.addOnCompleteListener { task ->
                        if (task.isSuccessful && task.result != null) {
                            try {
                                val lastKnownLocation = task.result

                                if (lastKnownLocation != null) {
                                    mLat = (lastKnownLocation.latitude).toString()
                                    mLong = (lastKnownLocation.longitude).toString()
                                    mAccuracy = (lastKnownLocation.accuracy).toString()
                                    AppLog.printLog("Latitude: " + lastKnownLocation.latitude)
                                    AppLog.printLog("Longitude: " + lastKnownLocation.longitude)
                                    AppLog.printLog("Accuracy: " + lastKnownLocation.accuracy)


                                    // Accuracy is shown in metres, e.g. an accuracy of 8.0
                                    // displays "8.0 m".
                                    findViewById<TextView>(R.id.txtDistance).text =
                                        lastKnownLocation.accuracy.toString() + " m"

                                    // A green marker is added on each successful lookup, so
                                    // repeated lookups add repeated markers.
                                    mMap.addMarker(
                                        MarkerOptions()
                                            .title("You Are here")
                                            .position(
                                                LatLng(
                                                    lastKnownLocation.latitude,
                                                    lastKnownLocation.longitude
                                                )
                                            )
                                            .icon(
                                                BitmapDescriptorFactory.defaultMarker(
                                                    BitmapDescriptorFactory.HUE_GREEN
                                                )
                                            )
                                    )

                                    // Zoom level 16 centres the camera closely on the fix.
                                    mMap.moveCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                            LatLng(
                                                lastKnownLocation.latitude,
                                                lastKnownLocation.longitude
                                            ), 16f
                                        )
                                    )

                                    // Two Location objects are built from the fix and the
                                    // distanceTo result between them is logged.
                                    val distanceMeters: Location = Location("Current")
                                    distanceMeters.latitude = lastKnownLocation.latitude
                                    distanceMeters.longitude = lastKnownLocation.longitude

                                    val distanceMeters2 = Location("Marker")
                                    distanceMeters2.latitude = lastKnownLocation.latitude
                                    distanceMeters2.longitude = lastKnownLocation.longitude

                                    val distance = distanceMeters.distanceTo(distanceMeters2)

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
                    // This catch covers only the lastLocation call and the listener registration,
                    // for a permission revoked after the check; exceptions inside the callback
                    // body are not caught here.
                    AppLog.printLog("AppLocation", "Lost location permission.$e")

                }
            }
        } catch (e: Exception) {
            // The outer catch also covers a NullPointerException from the !! on the location
            // client.
            e.message?.let { AppLog.printLog("Exception: %s", it) }
        }
    }

    private fun pickCurrentPlace() {
        if (mMap == null) {
            return
        }
        if (mLocationPermissionGranted) {
            // A delay of 0 posts getDeviceLocation to the current thread's looper, so it runs
            // after onMapReady has returned.
            Handler().postDelayed(
                {
                    getDeviceLocation()
                },
                0
            )
        } else {
            AppLog.printLog("The user did not grant location permission.")
            // Without a grant, the map shows a marker at mDefaultLocation and permission is
            // requested again.
            mMap.addMarker(MarkerOptions()
                .title(getString(R.string.app_name))
                .position(mDefaultLocation)
                .snippet(getString(R.string.app_name))
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)))

            getLocationPermission()
        }
    }
}
