/*
 * Shows one GPS location-log entry, received through the launching Intent, as a detail screen with
 * a map marker. onCreate reads the userID and itemModel extras and fills the text views through
 * bindUI. It then requests the map asynchronously and starts observing the stored user detail for
 * a token. When the map is ready, onMapReady drops a green marker at the entry's coordinates and
 * zooms to it. Handlers that take a View then pass the entry on to other screens: the check-in
 * view, Maps navigation, a web view for an order, a report view for a survey, or an image or video
 * preview. Which labels and sections appear depends on the log type string, compared ignoring
 * case, and on the status field.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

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
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Activities.WebViewActivity
import com.tallalia.Views.Activities.YoutubePlayerActivity
import com.tallalia.Views.Activities.viewReports.DisplayHistoryDetailsActivity
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_gps_log_locationmap.*

import java.io.Serializable
import java.net.URLEncoder
import java.util.ArrayList

/**
 * The activity is also the map callback, so getMapAsync(this) in onCreate leads to onMapReady on
 * this same instance.
 */
class GPSLogLocationMap : BaseActivity(), OnMapReadyCallback {
    private lateinit var mMap: GoogleMap
    private lateinit var mFusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Assigned from the "itemModel" extra in onCreate. bindUI guards it with isInitialized, but
     * onMapReady and the click handlers read it directly.
     */
    lateinit var itemModel: ApiResponseModels.LocationLogsResponse.Response.ObjLst

    private lateinit var mPlacesClient : PlacesClient
    lateinit var mUDModel: UserDetailViewModel
    private lateinit var mSqlLite: AsSqlLite
    /**
     * Copied from the "userID" extra and later URL-encoded into the order invoice link.
     */
    var userID : String = ""
    /**
     * Stays empty until the user-detail LiveData delivers a record with a non-null token.
     * clickToOpenId encodes whatever value it holds at click time, so a click before that sends an
     * empty a= parameter.
     */
    var mToken : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gps_log_locationmap)
        imgBack.setOnClickListener { this.finish() }
        txtPageTitle.text = "GPS Log Details"

        mSqlLite = AsSqlLite(this)

        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(
                UserDetailViewModel::class.java
        )
        mUDModel.init(this)

        // Both extras are required. A missing userID throws at the !!, and a missing or
        // differently typed itemModel makes the cast throw, which ends onCreate.
        userID = intent.getStringExtra("userID")!!
        itemModel = intent.getSerializableExtra("itemModel") as ApiResponseModels.LocationLogsResponse.Response.ObjLst
        // The text fields are filled here, separately from the map, which only becomes usable
        // later through the callback.
        bindUI()
        // The cast throws if R.id.map1 in this layout is not a SupportMapFragment.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map1) as SupportMapFragment
        mapFragment.getMapAsync(this)
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        val mLiveRegular = mUDModel.mUserDetailDB!!
        // The observer is bound to this activity's lifecycle and can fire more than once. Each
        // non-null token overwrites mToken, and a null token keeps the previous value.
        mLiveRegular.observe(this, { mDetail ->
            if (mDetail.token != null) {
                mToken = mDetail.token!!
            }
        })
    }
    /**
     * The first when block labels order and survey entries and hides the shared order/survey
     * layout for every other type. The later if chain shows that layout again for image and video
     * uploads, so those two blocks must keep this order.
     */
    private fun bindUI() {
        if(this::itemModel.isInitialized){
            when {
                itemModel.logTypeValue.equals("Order Placed", true)
                        || itemModel.logTypeValue.equals("Survey Form", true) -> {
                    if(itemModel.logTypeValue.equals("Survey Form", true)){
                        txtTitle.text = "Survey Details:-"
                        txtInnerTitle.text = "Survey Name"
                        txtInnerTitleId.text = "Survey ID"
                        if(itemModel.surveyTitle != null){
                            if (!itemModel.surveyTitle.equals("", true)){
                                txtInnerName.setTextColor(resources.getColor(R.color.colorBlack))
                                txtInnerName.text = itemModel.surveyTitle
                            }
                        }
                        if(itemModel.surveyID != null){
                            if (!itemModel.surveyID.equals("", true)){
                                txtInnerId.text = itemModel.surveyID
                            }
                        }
                    }else {
                        // The amount is shown in green with a currency prefix, so orderAmt "1500"
                        // reads "INR 1500". A null or empty amount leaves the layout's default
                        // text.
                        if(itemModel.orderAmt != null){
                            if (!itemModel.orderAmt.equals("", true)){
                                txtInnerName.setTextColor(resources.getColor(R.color.colorGreen))
                                txtInnerName.text = "INR "+itemModel.orderAmt
                            }
                        }
                        if(itemModel.orderID != null){
                            if (!itemModel.orderID.equals("", true)){
                                txtInnerId.text = itemModel.orderID
                            }
                        }
                    }
                    lytOrderSurveyView.visibility = View.VISIBLE
                }
                else -> {
                    lytOrderSurveyView.visibility = View.GONE
                }
            }
            // The coordinates are turned into an address only when lati is non-empty. A null or
            // empty lati shows "Unknown Address" instead.
            if(itemModel.lati != null){
                if (!itemModel.lati.equals("", true)){
                    txtAddress.text = Utils.getCompleteAddressString(this, itemModel.lati.toDouble(), itemModel.longti.toDouble())
                }else{
                    txtAddress.text = "Unknown Address"
                }
            }else{
                txtAddress.text = "Unknown Address"
            }
            txtTime.text = Utils.convertDateFormat("dd-MMM-yyyy HH:mm:ss", "hh:mm aa", itemModel.cDt)
            txtDeviceName.text = itemModel.deviceName
            txtDeviceId.text = itemModel.deviceId
            txtAccuracy.text = "Accuracy : "+itemModel.accuracy
            if(itemModel.logTypeValue != null){
                txtLogType.text = itemModel.logTypeValue
            }
            if(itemModel.accountName != null){
                txtAccountName.text = itemModel.accountName
            }
            // A Check In entry shows its own section. Image Upload and Video Upload relabel the
            // shared layout: accountGroup appears as the name, and remarks appears under the Url
            // heading.
            if (itemModel.logTypeValue.equals("Check In", true)) {
                lnrcheckIN.visibility = View.VISIBLE
                // Prefixing with "" turns a null field into the text "null" instead of failing.
                txtpartyName.text = "" + itemModel.accountName
                txtpurposeName.text = "" + itemModel.checkInPurpose
                txtcheckID.text = "" + itemModel.checkInPurposeID
            } else if(itemModel.logTypeValue.equals("Image Upload", true)) {
                txtTitle.text = "Image Details:-"
                if(itemModel.accountName != null){
                    txtAccountName.text = itemModel.accountName
                }
                txtInnerTitle.text = "Account Group"
                txtInnerTitleId.text = "Image Url"
                lytOrderSurveyView.visibility = View.VISIBLE
                if(itemModel.accountGroup != null){
                    if (!itemModel.accountGroup.equals("", true)){
                        txtInnerName.setTextColor(resources.getColor(R.color.colorBlack))
                        txtInnerName.text = itemModel.accountGroup
                    }
                }
                if(itemModel.remarks != null){
                    if (!itemModel.remarks.equals("", true)){
                        txtInnerId.text = itemModel.remarks
                    }
                }
            } else if(itemModel.logTypeValue.equals("Video Upload", true)) {
                lytOrderSurveyView.visibility = View.VISIBLE
                txtTitle.text = "Video Details:-"
                if(itemModel.accountName != null){
                    txtAccountName.text = itemModel.accountName
                }
                txtInnerTitle.text = "Account Group"
                txtInnerTitleId.text = "Video Url"
                if(itemModel.accountGroup != null){
                    if (!itemModel.accountGroup.equals("", true)){
                        txtInnerName.setTextColor(resources.getColor(R.color.colorBlack))
                        txtInnerName.text = itemModel.accountGroup
                    }
                }
                if(itemModel.remarks != null){
                    if (!itemModel.remarks.equals("", true)){
                        txtInnerId.text = itemModel.remarks
                    }
                }
            }
            // This is a separate if, not part of the chain above, so every entry is tested. Only
            // "Drop Account" shows the drop section.
            if (itemModel.logTypeValue.equals("Drop Account", true)) {
                lnrDropAccount.visibility = View.VISIBLE
                txtdropPartyName.text = "" + itemModel.accountName
                txtreason.text = "" + itemModel.dropReason
                txtDropID.text = "" + itemModel.dropReasonID

            }
            // The message is built for every entry with the accuracy inserted, so accuracy "300"
            // gives "poor accuracy of 300m". Only status "2" makes it visible.
            txtInRejectedCase.text = "REJECTED: Your company has rejected this travel log because of " +
                    "poor accuracy of ${itemModel.accuracy}m. Make sure your GPS is working properly " +
                    "and giving accuracy within 250m. Please calibrate your device properly."
            if (itemModel.status.equals("2", true)){
                txtInRejectedCase.visibility = View.VISIBLE
            }else{
                txtInRejectedCase.visibility = View.GONE
            }
        }
    }
    /**
     * Passes the whole entry to CheckInViewActivity. The Serializable cast throws
     * ClassCastException if ObjLst does not implement it at runtime.
     */
    fun clickCheckInView(view: View) {
        val cview = Intent(this, CheckInViewActivity::class.java)
        cview.putExtra("itemModel", itemModel as Serializable)
        startActivity(cview)
    }

    fun clickDropView(view: View) {
        val cview = Intent(this, CheckInViewActivity::class.java)
        cview.putExtra("itemModel", itemModel as Serializable)
        startActivity(cview)
    }

    /**
     * Opens navigation to the entry's coordinates as "google.navigation:q=lat,lng", limited to the
     * Google Maps package. If no activity in that package handles the URI, startActivity throws
     * ActivityNotFoundException.
     */
    fun clickToDirection(view: View) {
        val gmmIntentUri = Uri.parse("google.navigation:q=${itemModel.lati},${itemModel.longti}")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        try {
            if (googleMap != null) {
                mMap = googleMap
            }
            googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
            googleMap.uiSettings.isZoomGesturesEnabled = true
            googleMap.uiSettings.isRotateGesturesEnabled = true
            // Enabling the my-location layer needs location permission; without it this throws
            // SecurityException, which is caught so the marker and camera steps still run.
            try {
                mMap.isMyLocationEnabled = true
            } catch (se: SecurityException) {
                se.printStackTrace()
            }
            if (itemModel.lati != null){
                if (!itemModel.lati.equals("", true)){
                    // Adds a green marker and moves the camera straight to the same point at zoom
                    // 16, about street level. A null or empty lati shows a toast and leaves the
                    // default camera.
                    mMap.addMarker(
                            MarkerOptions()
                                    .position(
                                            LatLng(
                                                    itemModel.lati.toDouble(),
                                                    itemModel.longti.toDouble()
                                            )
                                    )
                                    .icon(
                                            BitmapDescriptorFactory.defaultMarker(
                                                    BitmapDescriptorFactory.HUE_GREEN
                                            )
                                    )
                    )
                    mMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    LatLng(
                                            itemModel.lati.toDouble(),
                                            itemModel.longti.toDouble()
                                    ),
                                    16.0f
                            )
                    )
                }else{
                    showToast("You don't have location of this log.")
                }
            }else{
                showToast("You don't have location of this log.")
            }
        }catch (e : Exception){
            e.printStackTrace()
            showToast("Oops Something went wrong!!")
        }
    }

    /**
     * Opens the record behind the entry's ID field. The when runs only the first matching type,
     * and any type other than the four below does nothing.
     */
    fun clickToOpenId(view: View) {
        when {
            itemModel.logTypeValue.equals("Order Placed", true) -> {
                if (itemModel.orderID != null){
                    if (!itemModel.orderID.equals("", true)){
                        // The order ID, the user ID and the token are each URL-encoded, into the
                        // path and the a= query parameter, before the link opens in the in-app web
                        // view.
                        val url = "https://" + "sales.example" +
                                "/finance/sale-order/view-sale-order/" +
                                URLEncoder.encode(itemModel.orderID) +
                                "/" + URLEncoder.encode("${userID}") +
                                "?a=" + URLEncoder.encode(mToken)
                        intentOpenUrl(url, "Order Invoice")
                    }else{
                        showToast("Oops Something went wrong!!")
                    }
                }else{
                    showToast("Oops Something went wrong!!")
                }
            }
            itemModel.logTypeValue.equals("Survey Form", true) -> {
                if (itemModel.surveyID != null){
                    if (!itemModel.surveyID.equals("", true)){
                        val mIntent = Intent(this, DisplayHistoryDetailsActivity::class.java)
                        mIntent.putExtra("reportId", itemModel.surveyID)
                        mIntent.putExtra("reportName", itemModel.surveyTitle)
                        // A survey opens the report view with the survey ID and title, started for
                        // a result under request code 150.
                        startActivityForResult(mIntent, 150)
                    }else{
                        showToast("Oops Something went wrong!!")
                    }
                }else{
                    showToast("Oops Something went wrong!!")
                }
            }
            itemModel.logTypeValue.equals("Image Upload", true) -> {
                // The remarks string, shown under the "Image Url" label in bindUI, is sent to the
                // preview screen as a one-item image list.
                val mImageList = ArrayList<String>()
                mImageList.add(itemModel.remarks)
                val mIOV = Intent(this, ImagePreviewActivity::class.java)
                mIOV.putStringArrayListExtra("imageArray", mImageList)
                startActivity(mIOV, this.animBundleFIO())
            }
            itemModel.logTypeValue.equals("Video Upload", true) -> {
                // For videos, the remarks string is passed to the player as its webUrl.
                val mIOV = Intent(this, YoutubePlayerActivity::class.java)
                mIOV.putExtra("webUrl", itemModel.remarks)
                startActivity(mIOV, this.animBundleFIO())
            }
        }
    }
    /**
     * Opens a URL with a title in the in-app WebViewActivity. If starting it throws, the error is
     * logged and shown as a short toast instead.
     */
    private fun intentOpenUrl(webURL: String, title:String){
        try {
            val openPDF = Intent(this, WebViewActivity::class.java)
            openPDF.putExtra("webUrl", webURL)
            openPDF.putExtra("webTitle", title)
            startActivity(openPDF)
        }catch (ex : java.lang.Exception){
            ex.printStackTrace()
            Toast.makeText(this, "Something went wrong...", Toast.LENGTH_SHORT).show()
        }
    }
}
