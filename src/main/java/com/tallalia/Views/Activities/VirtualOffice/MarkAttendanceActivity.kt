/*
 * Shows the attendance screen: a map fragment under a titled header with a back button. onCreate
 * creates a fused location client and the user-detail and attendance view models, and initialises
 * both view models with this activity. generateBitmapDescriptorFromRes turns a drawable resource
 * into a map marker icon.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.net.PlacesClient
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class MarkAttendanceActivity : BaseActivity() {

    private var mMap: GoogleMap? = null
    lateinit var mUDModel: UserDetailViewModel
    private var mPlacesClient: PlacesClient? = null
    /**
     * Coordinates, accuracy and check-in status are held as strings and start out empty.
     */
    var mLat = ""
    var mLong = ""
    var mAccuracy = ""
    var mCheckInOutStatus = ""

    lateinit var mViewModel: AttendanceViewModel

    // Default location (Sydney, Australia).
    private val mDefaultLocation: LatLng = LatLng(-33.8523341, 151.2106085)

    private val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1

    // The last-known location of the device.
    private var mLastKnownLocation: Location? = null

    private var mLocationPermissionGranted = false


    // The entry point to the Fused Location Provider.
    private lateinit var mFusedLocationProviderClient: FusedLocationProviderClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mark_attendance)

        val imgBack = findViewById<ElasticImageView>(R.id.imgBack)
        imgBack.setOnClickListener {
            finish()
        }

        val mTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        mTitle.setText("Mark Attendance")


        // The cast throws if the layout has no fragment with id map, or if that fragment is of
        // another type.
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // The factory's create is called directly, so each onCreate builds new view model
        // instances that no ViewModelStore retains.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(UserDetailViewModel::class.java)
        mUDModel.init(this)

        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(AttendanceViewModel::class.java)
        mViewModel.init(this)


        val lytSwipeLeft = findViewById<LinearLayout>(R.id.lytSwipeLeft)
        // GONE hides the swipe layout so it also takes no space in the layout.
        lytSwipeLeft.visibility = View.GONE
    }

    /**
     * Draws the drawable into a 34 dp square ARGB_8888 bitmap and wraps it as a marker descriptor.
     * The size is converted using this activity, while the drawable is loaded from context.
     */
    fun generateBitmapDescriptorFromRes(
        context: Context?,
        resId: Int,
        color: Int
    ): BitmapDescriptor? {
        val height = Utils.dpToPx(this, 34)
        val width = Utils.dpToPx(this, 34)
        // context and the loaded drawable are force-unwrapped, so a null context or a missing
        // resource throws.
        val drawable = ContextCompat.getDrawable(context!!, resId)
        // Bounds must be set before draw, since a drawable with its default empty bounds paints
        // nothing.
        drawable!!.setBounds(
            0,
            0,
            width,
            height
        )
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

}
