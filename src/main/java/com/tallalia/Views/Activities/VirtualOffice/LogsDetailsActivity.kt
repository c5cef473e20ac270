/*
 * Shows the details of one GPS location log, handed in as the "itemModel" intent extra along with
 * a "userID" string. onCreate reads both extras, fills the text views through bindUI and asks the
 * map fragment for its map, whose callback onMapReady later puts a marker on the log's
 * coordinates. A SplashViewModel's mUserDetailDB LiveData is observed into userDb, whose token
 * goes into the order link built by clickToOpenId. itemModel must be set before bindUI or
 * onMapReady read it, and the order link needs the observer to have delivered a value first.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.net.PlacesClient
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.SplashViewModel
import com.tallalia.Views.Activities.WebViewActivity
import com.tallalia.Views.Activities.viewReports.DisplayHistoryDetailsActivity
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_logs_details.*
import java.net.URLEncoder

class LogsDetailsActivity : BaseActivity(), OnMapReadyCallback {
    /**
     * The log on display, taken from the serializable "itemModel" extra; as a lateinit property,
     * reading it before onCreate assigns it throws.
     */
    lateinit var itemModel: ApiResponseModels.LocationLogsResponse.Response.ObjLst
    var userID = ""
    private lateinit var mMap: GoogleMap
    private var mPlacesClient: PlacesClient? = null
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    lateinit var mUDModel: SplashViewModel
    /**
     * Assigned only when mUserDetailDB emits; clickToOpenId reads its token for order links.
     */
    lateinit var userDb: ApiResponseModels.ResponsePassword
    private var mSqlLite: AsSqlLite? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logs_details)
        // AndroidViewModelFactory.create builds a new instance on each call rather than fetching
        // one from the activity's ViewModelStore; initSplash runs before mUserDetailDB is
        // dereferenced with !!.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(this.application).create(SplashViewModel::class.java)
        mUDModel.initSplash(this)


        // The observer is tied to this activity's lifecycle and keeps only the latest emitted
        // value.
        mUDModel.mUserDetailDB!!.observe(this) {
            userDb = it
        }

        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text = "GPS Log Details"

        mSqlLite = AsSqlLite(this)

        // The !! throws if the activity is started without a "userID" extra.
        userID = intent.getStringExtra("userID")!!
        itemModel = intent.getSerializableExtra("itemModel") as ApiResponseModels.LocationLogsResponse.Response.ObjLst

        // Runs only after itemModel is assigned, because bindUI reads it.
        bindUI()

        // getMapAsync answers through onMapReady once the map is ready, so the marker is placed
        // after bindUI has filled the text.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map1) as SupportMapFragment
        mapFragment.getMapAsync(this)

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
    }

    private fun bindUI() {
        if (::itemModel.isInitialized) {
            // Matching ignores case, so "survey form" counts as a survey; these two log types show
            // the order/survey panel, and every other type hides it.
            if (itemModel.logTypeValue.equals("Order Placed", true) || itemModel.logTypeValue.equals("Survey Form", true)) {
                if (itemModel.logTypeValue.equals("Survey Form", true)) {
                    txtTitle.text = "Survey Details:-"
                    txtInnerTitle.text = "Survey Name"
                    txtInnerTitleId.text = "Survey ID"
                    if (itemModel.surveyTitle != null && !itemModel.surveyTitle.equals("", true)) {
                        txtInnerName.setTextColor(resources.getColor(R.color.colorBlack))
                        txtInnerName.text = itemModel.surveyTitle
                    }
                    if (itemModel.surveyID != null && !itemModel.surveyID.equals("", true)) {
                        txtInnerId.text = itemModel.surveyID
                    }
                } else {
                    // For an order, the amount is shown in green with an INR prefix, so an
                    // orderAmt of "1500" becomes "INR 1500"; a null or empty value leaves that
                    // view's text as it was.
                    if (itemModel.orderAmt != null && !itemModel.orderAmt.equals("", true)) {
                        txtInnerName.setTextColor(resources.getColor(R.color.colorGreen))
                        txtInnerName.text = "INR ${itemModel.orderAmt}"
                    }
                    if (itemModel.orderID != null && !itemModel.orderID.equals("", true)) {
                        txtInnerId.text = itemModel.orderID
                    }
                }
                lytOrderSurveyView.visibility = View.VISIBLE
            } else {
                lytOrderSurveyView.visibility = View.GONE
            }

            if (itemModel.lati != null && !itemModel.lati.equals("", true)) {
                txtAddress.text = Utils.getCompleteAddressString(this@LogsDetailsActivity,
                    itemModel.lati.toDouble(),
                    itemModel.longti.toDouble())
            } else {
                txtAddress.text = "Unknown Address"
            }

            txtTime.text = Utils.convertDateFormat("dd-MMM-yyyy HH:mm:ss", "hh:mm aa", itemModel.cDt)
            txtDeviceName.text = itemModel.deviceName
            txtDeviceId.text = itemModel.deviceId
            txtAccuracy.text = "Accuracy : ${itemModel.accuracy}"
            if (itemModel.logTypeValue != null) {
                txtLogType.text = itemModel.logTypeValue
            }
            if (itemModel.accountName != null) {
                txtAccountName.text = itemModel.accountName
            }

            // The rejection text is set for every log but shown only when status equals "2".
            txtInRejectedCase.text = "REJECTED: " +
                    "Your company has rejected this travel log because of poor accuracy of ${itemModel.accuracy}m. " +
                    "Make sure your GPS is working properly and giving accuracy within 250m. Please calibrate your device properly."
            // Kotlin's nullable equals returns false for a null status, so a missing status hides
            // the message.
            if (itemModel.status.equals("2", true)) {
                txtInRejectedCase.visibility = View.VISIBLE
            } else {
                txtInRejectedCase.visibility = View.GONE
            }
        }
    }

    /**
     * Builds a google.navigation URI with "latitude,longitude" and restricts the intent to the
     * Google Maps package; startActivity throws ActivityNotFoundException when no activity can
     * handle it.
     */
    fun clickToDirection(view: View) {
        val gmmIntentUri = Uri.parse("google.navigation:q=" + itemModel.lati + ',' + itemModel.longti)
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        if (googleMap != null) {
            mMap = googleMap
        }
        googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        googleMap.uiSettings.isZoomGesturesEnabled = true
        googleMap.uiSettings.isRotateGesturesEnabled = true

        // If neither fine nor coarse location is granted, the method returns here, so the
        // my-location layer, the log marker and the missing-location toast are all skipped.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        mMap.isMyLocationEnabled = true


        // Centres the camera on the marker at zoom level 16.
        if (itemModel.lati != null && !itemModel.lati.equals("", true)) {
            mMap.addMarker(MarkerOptions().position(LatLng(itemModel.lati.toDouble(), itemModel.longti.toDouble()))
                .icon(BitmapDescriptorFactory.defaultMarker(120f)))
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(itemModel.lati.toDouble(), itemModel.longti.toDouble()),
                16f))
        } else {
            showToast("You don't have location of this log.")
        }
    }

    /**
     * An "Order Placed" log opens the order link with the URL-encoded orderID, userID and
     * userDb.token in a WebViewActivity, and a "Survey Form" log opens
     * DisplayHistoryDetailsActivity with request code 150. Any other log type does nothing.
     */
    fun clickToOpenId(view: View) {
        if (itemModel.logTypeValue.equals("Order Placed", true)) {
            if (itemModel.orderID != null && !itemModel.orderID.equals("", true)) {
                intentOpenUrl(
                    "https://crm-portal.example/distribution/order-details/" + URLEncoder.encode(itemModel.orderID) +
                            "/" + URLEncoder.encode(userID) +
                            "?a=" + URLEncoder.encode(userDb.token), "Order Invoice")
            } else {
                showToast("Oops Something went wrong!!")
            }
        } else if (itemModel.logTypeValue.equals("Survey Form", true)) {
            if (itemModel.surveyID != null && !itemModel.surveyID.equals("", true)) {
                val mIntent = Intent(this, DisplayHistoryDetailsActivity::class.java)
                mIntent.putExtra("reportId", itemModel.surveyID)
                mIntent.putExtra("reportName", itemModel.surveyTitle)
                startActivityForResult(mIntent, 150)
            } else {
                showToast("Oops Something went wrong!!")
            }
        }
    }


    /**
     * Hands the URL and page title to WebViewActivity as the "webUrl" and "webTitle" extras.
     */
    private fun intentOpenUrl(url: String, title: String) {
        val mIntent = Intent(this, WebViewActivity::class.java)
        mIntent.putExtra("webUrl", url)
        mIntent.putExtra("webTitle", title)
        startActivity(mIntent)
    }
}
