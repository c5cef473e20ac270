/*
 * Shows one service complaint, passed in as the "mModel" extra, and handles the actions on it:
 * accepting it, closing it with a happy code, rescheduling it, posting remarks and attachments,
 * and contacting the party by SMS, call or WhatsApp. Server work goes through observer objects
 * attached to the user-detail LiveData of ComplaintViewModel, and most actions first require a
 * check-in recorded today in the local AsSqlLite store. The status string "0" to "4" in the model
 * decides which panels and menus appear, and results from child screens either update this screen
 * or finish it with result 120. A camera photo is compressed, shown inside lytToSave, snapshotted
 * to a file and handed to the AzureFileUploadReturnUrl service. An ImageEvent that arrives while
 * the activity is started adds an image remark, and fused location updates keep the latitude,
 * longitude, time and address fields filled from onCreate until onDestroy.
 */
package com.tallalia.Views.Activities.Complaint

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalleto.accounts.utils.Prefences
import com.bluemount.event.ImageEvent
import com.bumptech.glide.Glide
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tallalia.Adapter.ChatTimelineListAdapter
import com.tallalia.ApiClient.ApiResponseModels.ComplaintTimelineResponse
import com.tallalia.ApiClient.ApiResponseModels.CustomModel
import com.tallalia.ApiClient.ApiResponseModels.TrackRequestServiceResponse
import com.tallalia.R
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.EndlessRecyclerViewScrollListener
import com.tallalia.Utils.FileCompressor
import com.tallalia.Utils.RealPathUtil
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.ComplaintViewModel
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_complaint_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * onCreate must finish before any click handler runs, because mModel, mSqlLite, mViewModel and
 * mLocationCallback are lateinit. Every punch-in check reads mSqlLite, and reading any of these
 * before its assignment throws UninitializedPropertyAccessException.
 */
class ComplaintDetailsActivity : BaseActivity() {
    /**
     * Set in onCreate and dereferenced with !! in the photo path, so the photo flow depends on
     * onCreate having run.
     */
    var mCompressor: FileCompressor? = null
    lateinit var mModel: TrackRequestServiceResponse.Response.ObjLst
    lateinit var mViewModel: ComplaintViewModel
    lateinit var mTimelineAdapter: ChatTimelineListAdapter
    var isLoading = false
    /**
     * These stay "" when the party has no mobile number, so the counter lookups in onResume then
     * query with an empty number.
     */
    var mMobileNumber: String = ""
    var mCountryCode: String = ""
    var mType: String = ""
    var mItemLimit: Int = 500
    /**
     * Set back to 1 in onActivityResult just before the timeline is reloaded after an acceptance.
     */
    var mIndex: Int = 1
    lateinit var mSqlLite: AsSqlLite
    var mCancelReason = ""
    lateinit var mCancelReasonList: ArrayList<CustomModel>
    lateinit var mRescheduleReasonList: ArrayList<CustomModel>
    var mCancelReasonSr = ""
    var mItemSizeIndex = 0

    companion object {
        /**
         * Activity-result request codes: FILE_REQUEST selects the document-picker branch of
         * onActivityResult, and REQUEST_TAKE_PHOTO is used for both the camera and the app
         * settings screen.
         */
        const val FILE_REQUEST = 1
        const val REQUEST_TAKE_PHOTO = 101
    }

    /**
     * Type keys stored with each counter row; saveCounter and the getCounter reads use the same
     * strings, so renaming one side alone would make the counts read zero rows.
     */
    var mTypeWHATSAPP: String = "WHATSAPP"
    var mTypeCALL: String = "CALL"
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * Set just before the camera launches, because the camera writes to EXTRA_OUTPUT and returns
     * no file in the result. After a successful shot it is replaced by the compressed file.
     */
    var mPhotoFile: File? = null

    /**
     * Request codes for ActivityCompat.requestPermissions. They are a separate channel from
     * activity results, so the clash with FILE_REQUEST = 1 does not route anything wrongly.
     */
    private val REQUEST_FINE_LOCATION = 1
    private val REQUEST_COARSE_LOCATION = 2

    /**
     * Kept as strings and left "" until the first location fix arrives.
     */
    var mLat = ""
    var mLong = ""
    var mLocationRequest: LocationRequest? = null
    lateinit var mLocationCallback: LocationCallback
    var locationManager: LocationManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_details)
        // AndroidViewModelFactory.create builds a new instance on each call instead of fetching
        // one from a ViewModelStore, so every onCreate, including one after rotation, gets a fresh
        // ComplaintViewModel.
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            ComplaintViewModel::class.java
        )
        mViewModel.init(this@ComplaintDetailsActivity)
        mCompressor = FileCompressor(this)
        mCancelReasonList = ArrayList()
        mRescheduleReasonList = ArrayList()
        // A missing or differently typed "mModel" extra makes this cast throw, and the same is
        // true of the !! on the required "mType" extra below.
        mModel = intent.getSerializableExtra("mModel") as TrackRequestServiceResponse.Response.ObjLst
        mType = intent.getStringExtra("mType")!!

        // Binding runs before mSqlLite is created. That order works because nothing in
        // bindDataOnViews reads mSqlLite, but its reason lookup does need the two lists created
        // just above.
        bindDataOnViews(mModel)

        imgBackBtn.setOnClickListener {
            finish()
        }

        mSqlLite = AsSqlLite(applicationContext)

        checkLocationPermission()
        getLocationPermission()

        // The client has to exist before startLocationUpdates at the end of onCreate, which
        // dereferences it with !!.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        // true shows the loader on the first timeline load. The reload after an acceptance in
        // onActivityResult passes false.
        getComplaintTimeLine(true)

        // Closed statuses hide the option menu. For example, status "3" hides it, while "0" or "1"
        // shows it.
        if (mModel.obj.status=="2" || mModel.obj.status=="3" || mModel.obj.status=="4") {
           imgOptionMenuBtn.visibility= View.GONE
        } else {
            imgOptionMenuBtn.visibility= View.VISIBLE
        }

        imgOptionMenuBtn.setOnClickListener(OptionMenuClickListener(this@ComplaintDetailsActivity))

        // If GPS is on but Utils.checkGpsLocation fails, a permission request is made, with a
        // separate path for Android Q (API 29) and later. If GPS is off, the disabled-GPS alert is
        // shown instead.
        if (Utils.isGPSEnabled(this@ComplaintDetailsActivity)) {
            if (!Utils.checkGpsLocation(this@ComplaintDetailsActivity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestPermissionForQ()
                } else {
                    requestPermissions()
                }
            }
        } else {
            showGPSDisabledAlertToUserWithResult()
        }


        // The callback walks every location in the batch, so the last non-null fix wins. It
        // overwrites mLat and mLong and refreshes all the stamp fields each time.
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                for (location in locationResult.locations) {
                    if (location != null) {
                        // Update UI with location data
                        AppLog.printLog("FirstForceLocation",
                            location.latitude.toString()+", "+location.longitude+", "+location.accuracy)
                        mLat = location.latitude.toString()
                        mLong = location.longitude.toString()
                        // Location.accuracy is a radius in meters. A value of 12.5 shows as
                        // "Accuracy : 12.5 meters".
                        txtAcc.text = "Accuracy : " + "" + location.accuracy.toString() + " meters"
                        txtLocalTime.text = "Local " + "" + Utils.getCurrentDate("hh:mm:ss aa")
                        txtUTCtime.text = "GMT " + "" + Utils.getUTCdatetimeAsString("hh:mm:ss aa")
                        txtDate_.text = Utils.getCurrentDate("EEEE, dd-MMM-yyyy")
                        txtLat.text = "" + mLat
                        txtLong.text = "" + mLong
                        // The geocoder lookup can fail, either through an exception or through the
                        // !! on a null address. Either way the previous address text stays on
                        // screen.
                        try {
                            txtAddress_.text =
                                Utils.getCompleteAddressString(
                                    this@ComplaintDetailsActivity,
                                    mLat.toDouble(),
                                    mLong.toDouble()
                                )!!.trim()
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
        }
        locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Run after mLocationCallback and locationManager are assigned, because the update request
        // needs the callback object.
        startLocationUpdates()
    }

    private fun startLocationUpdates() {
        // High accuracy with a 10000 ms interval asks for a fix about every 10 seconds.
        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 10000

        // Returns only when both fine and coarse location are denied, so either grant alone is
        // enough to start updates.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) return

        // Looper.myLooper() here is the main looper because this runs from onCreate or onResume.
        // The callback therefore runs on the main thread, which it needs because it writes to
        // TextViews.
        mFusedLocationProviderClient!!.requestLocationUpdates(
            locationRequest, mLocationCallback,
            Looper.myLooper()
        )
    }

    private fun bindDataOnViews(mData: TrackRequestServiceResponse.Response.ObjLst) {
        // A null party name shows "--". An empty string is shown as it is.
        if (mData.obj.partyName != null) txtUserName.text = mData.obj.partyName else txtUserName.text =
            "--"
        // The number is shown with a plus and a dash. For example, country code "91" with mobile
        // "9876543210" shows "+91-9876543210".
        if (mData.obj.partyMobile != null) txtUserNumber.text =
            "+" + mData.obj.partyCountryCode + "-" + mData.obj.partyMobile else txtUserNumber.text =
            "--"
        // Both a null and an empty address hide the title row.
        if (mData.objAddress.addressStr != null && mData.objAddress.addressStr != "") {
            txtAddressTitle.text = mData.objAddress.addressStr.toString()
            txtAddressTitle.visibility = View.VISIBLE
        } else {
            txtAddressTitle.visibility = View.GONE
            txtAddressTitle.text = "--"
        }
        // Only a non-empty mobile fills mMobileNumber and mCountryCode and shows the call and
        // WhatsApp rows. equals with ignoreCase against "" is simply an emptiness check.
        if (mData.obj.partyMobile != null && !mData.obj.partyMobile.equals(
                "",
                ignoreCase = true
            )
        ) {
            mMobileNumber = mData.obj.partyMobile
            mCountryCode = mData.obj.partyCountryCode
            lytCall.visibility = View.VISIBLE
            lytWhatsup.visibility = View.VISIBLE
        } else {
            lytCall.visibility = View.GONE
            lytWhatsup.visibility = View.GONE
        }
        // Glide shows the no-image placeholder while loading. When imgUrl is null, imgProduct
        // keeps whatever the layout set.
        if (mData.imgUrl != null)
            Glide
                .with(this)
                .load(mData.imgUrl)
                .placeholder(R.drawable.ic_no_image_available)
                .into(imgProduct)
        txtProblem.text = mData.obj.problem
        // A non-empty pendingDate takes priority, and its date and slot are shown. Otherwise the
        // visit date and slot are used. Both dates are parsed with the 12-hour pattern
        // "dd-MMM-yyyy hh:mm:ss" and shown without the time.
        if (mData.pendingDate != null && mData.pendingDate != "") {
            if (mData.pendingDate != null) txtDate.text =
                Utils.convertDateFormat(
                    "dd-MMM-yyyy hh:mm:ss",
                    "dd-MMM-yyyy",
                    mData.pendingDate
                ).toString()
            if (mData.obj.pendingSlot != null) txtTime.text = mData.obj.pendingSlot
        } else {
            if (mData.visitDate != null) txtDate.text =
                Utils.convertDateFormat(
                    "dd-MMM-yyyy hh:mm:ss",
                    "dd-MMM-yyyy",
                    mData.visitDate
                ).toString()
            if (mData.obj.visitSlot != null) txtTime.text = mData.obj.visitSlot
        }
        // itemTBSr "0" means the free-text customItemNames is shown, or "--" when it is empty. Any
        // other value, including null, shows itemName.
        if (mData.obj.itemTBSr != null && mData.obj.itemTBSr == "0") {
            if (mData.obj.customItemNames != null && mData.obj.customItemNames != "") {
                txtItemName.text = mData.obj.customItemNames
            } else {
                txtItemName.text = "--"
            }
        } else {
            txtItemName.text = mData.obj.itemName
        }

        txtComplaintNo.text = mData.obj.requestID

        // The literal string "null" is treated like a missing serial, so "null" hides the row
        // while "A123" shows "S/No. : A123".
        if (mData.obj.serialNo != null && mData.obj.serialNo != "" && mData.obj.serialNo != "null") {
            txtSerialNo.text = "S/No. : " + "" + mData.obj.serialNo
            txtSerialNo.visibility = View.VISIBLE
        } else {
            txtSerialNo.visibility = View.GONE
        }

        // "0" shows the accept or drop panel, "1" shows chat and the three-button footer, and "2",
        // "3" and "4" hide all three. Any other value leaves the visibility set in the layout.
        if (mData.obj.status == "0") {
            lytAcceptDropView.visibility = View.VISIBLE
            lytChatView.visibility = View.GONE
            lytFooterThree.visibility = View.GONE
        } else if (mData.obj.status == "1") {
            lytAcceptDropView.visibility = View.GONE
            lytChatView.visibility = View.VISIBLE
            lytFooterThree.visibility = View.VISIBLE
        } else if (mData.obj.status == "2" ||
            mData.obj.status == "3" ||
            mData.obj.status == "4"
        ) {
            lytFooterThree.visibility = View.GONE
            lytChatView.visibility = View.GONE
            lytAcceptDropView.visibility = View.GONE
        }

        // cDt is parsed with the 24-hour "HH" pattern, unlike the 12-hour "hh" used for the visit
        // and pending dates.
        if (mData.cDt != null) {
            txtComplaintsAge.text =
                "(Age : " + Utils.getTimeAgo(Utils.getDateToMilliseconds("dd-MMM-yyyy HH:mm:ss", mData.cDt), true) + ")"
        }

        // A null or empty assignee name hides the whole assignment row.
        if (mData.obj.assignToName != null && !mData.obj.assignToName.equals("", ignoreCase = true)) {
            txtDealOwner.text = mData.obj.assignToName
            lytAssign.visibility = View.VISIBLE
        } else {
            lytAssign.visibility = View.GONE
        }

        // Every bind starts a reason lookup with type "1".
        getCancelRescheduleReason("1")
    }

    fun clickToEmail(view: View) {

    }

    fun clickToNotes(view: View) {

    }

    /**
     * The sms: URI carries only the bare mobile number, without the country code. Unlike call and
     * WhatsApp, this path records no counter.
     */
    fun clickToMessage(view: View) {
        if (!mSqlLite.isCheckInToday()) {
            showAlertDialog("Alert", "Punch in today in virtual office", 7)
            return
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mMobileNumber, null)))
    }

    fun clickToWhatsapp(view: View) {
        if (!mSqlLite.isCheckInToday()) {
            showAlertDialog("Alert", "Punch in today in virtual office", 7)
            return
        }
        // Passes an empty message, so WhatsApp opens a chat with no prefilled text.
        openBottomSheetForWhatsAppDialog("")
    }

    /**
     * Both options dismiss the sheet, add a WhatsApp counter row, and open the given package. The
     * sheet can be closed only through imgCloseEv or one of the options, because it is not
     * cancelable.
     */
    private fun openBottomSheetForWhatsAppDialog(msg: String) {
        val dialog = BottomSheetDialog(this@ComplaintDetailsActivity)
        val addView = layoutInflater.inflate(R.layout.fragment_bottomsheet_wp_option, null)
        val txtWhatsApp = addView.findViewById<TextView>(R.id.txtWhatsApp)
        val txtWhatsAppBusiness = addView.findViewById<TextView>(R.id.txtWhatsAppBusiness)
        addView.findViewById<ElasticImageView>(R.id.imgCloseEv).setOnClickListener(
            WhatsAppDialogDismissListener(
                dialog
            )
        )

        txtWhatsApp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                saveCounter(txtUserName.text.toString(), mMobileNumber, mTypeWHATSAPP)
                // Country code and mobile are joined with no plus or separator. For example, "91"
                // and "9876543210" become "919876543210".
                val number = mCountryCode + "" + mMobileNumber
                Utils.openWhatsApp(this@ComplaintDetailsActivity, msg, number, "com.whatsapp")
            }

        });

        txtWhatsAppBusiness.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                saveCounter(txtUserName.text.toString(), mMobileNumber, mTypeWHATSAPP)
                val number = mCountryCode + "" + mMobileNumber
                Utils.openWhatsApp(this@ComplaintDetailsActivity, msg, number, "com.whatsapp.w4b")
            }
        });
        dialog.setCancelable(false)//Set if user want to dissmiss on outside touch
        dialog.setContentView(addView)
        dialog.show()
    }

    /**
     * The counter is saved before the call starts, so onResume shows the incremented count when
     * the user returns.
     */
    fun clickToCall(view: View) {
        if (!mSqlLite.isCheckInToday()) {
            showAlertDialog("Alert", "Punch in today in virtual office", 7)
            return
        }
        // Without a SIM only a toast appears. Without the call permission, Utils.requestForCall
        // asks for it with code 1231, and the user has to tap again after granting it.
        if (Utils.isSimSupport(this)) {
            if (Utils.checkCallPhone(this)) {
                saveCounter(txtUserName.text.toString(), mMobileNumber, mTypeCALL)
                val intent = Intent(Intent.ACTION_CALL)
                intent.data = Uri.parse("tel:$mMobileNumber")
                // No branch of onActivityResult handles 199 specifically. It falls into the final
                // branch, which acts only for FILE_REQUEST.
                startActivityForResult(intent, 199)
            } else {
                Utils.requestForCall(this, 1231)
            }
        } else {
            showToast("You don't have SIM Card in your device.")
        }
    }

    fun clickToOpenProfile(view: View) {
        if (!mSqlLite.isCheckInToday()) {
            showAlertDialog("Alert", "Punch in today in virtual office", 7)
            return
        }
        if (::mModel.isInitialized) {
            val intent = Intent(this@ComplaintDetailsActivity, ComplaintProfileActivity::class.java)
            intent.putExtra("mModel", mModel)
            // The profile screen is started with request code 120. onActivityResult reacts to a
            // result code of 120, not to the request code.
            startActivityForResult(intent, 120, animBundleFIO())
        } else {
            showToast("Something went wrong!!")
        }
    }

    fun clickEditProfile(view: View) {

    }

    fun clickEditDeal(view: View) {

    }

    fun clickOpenProfile(view: View) {
        clickToOpenProfile(view)
    }

    fun clickOpenReminder(view: View) {

    }

    fun clickOpenTimeline(view: View) {

    }

    fun clickToSendMessage(view: View) {
        if (!mSqlLite.isCheckInToday()) {
            showAlertDialog("Alert", "Punch in today in virtual office", 7)
            return
        }
        // Blank or whitespace-only text sends nothing. Otherwise the text is trimmed and the send
        // button is disabled and dimmed to 0.6 before the request, so a second tap cannot fire
        // while it is running.
        if (!(edtMessage.text.toString().isBlank())) {
            imgSend.isEnabled = false
            imgSend.isClickable = false
            imgSend.alpha = 0.6f
            addRemarksInDeal(edtMessage.text.toString().trim(), "")
        }
    }

    /**
     * The close dialog is cancelable. Its resend button asks for a new happy code, and its close
     * button validates the code before sending status "2" with the trimmed remarks.
     */
    private fun openDropDealDialog() {
        val mDialog = Utils.MyCustomDialog(
            this@ComplaintDetailsActivity,
            R.layout.dialog_close_complaint_view
        )
        mDialog.show();
        mDialog.setCancelable(true)

        mDialog.findViewById<ElasticImageView>(R.id.imgCloseViewClose)
            .setOnClickListener(DropDealDialogDismissListener(mDialog))

        mDialog.findViewById<ElasticButton>(R.id.btnResendHappyCode).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                getResendHappyCode()
            }
        })

        mDialog.findViewById<ElasticButton>(R.id.btnCloseDeal)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // An empty code asks for one. A trimmed code shorter than 4 characters is
                    // rejected, so "12 " fails while "1234" or any longer code passes.
                    if (mDialog.findViewById<TextInputEditText>(R.id.edtHappyCode).text!!.isEmpty()) {
                        showToast("Please Enter Happy code")
                        return
                    }

                    if (mDialog.findViewById<TextInputEditText>(R.id.edtHappyCode).text!!.isNotEmpty()) {
                        if (mDialog.findViewById<TextInputEditText>(R.id.edtHappyCode).text.toString().trim().length < 4) {
                            showToast("Please Enter Valid Happy code")
                            return
                        }
                    }

                    // Type "2" is the close request. The reason is sent empty, and the dialog is
                    // handed over so the observer can work with it.
                    getAcceptRequestService(
                        "2",
                        mDialog.findViewById<TextInputEditText>(R.id.edtRemarksClose).text.toString().trim(),
                        mDialog.findViewById<TextInputEditText>(R.id.edtHappyCode).text.toString().trim(),
                        "",
                        mDialog
                    )
                }
            })
    }

    fun clickCloseComplaints(view: View) {
        if (!mSqlLite.isCheckInToday()) {
            showAlertDialog("Alert", "Punch in today in virtual office", 7)
            return
        }
        openDropDealDialog()
    }

    fun clickDropDeal(view: View) {

    }

    fun clickAcceptDeal(view: View) {
        if (!mSqlLite.isCheckInToday()) {
            showAlertDialog("Alert", "Punch in today in virtual office", 7)
            return
        }
        // Accepting sends type "1" with empty remarks, happy code "0" and an empty reason. A new,
        // never-shown Dialog fills the dialog parameter.
        getAcceptRequestService("1", "", "0", "", Dialog(this))
    }

    private fun getResendHappyCode() {
        // A new observer is added to the user-detail LiveData on each call. LiveData delivers its
        // current value to it once the activity is at least started, and earlier observers stay
        // attached until the activity is destroyed.
        mViewModel.getMUserDetailDB()!!.observe(
            this@ComplaintDetailsActivity,
            ResendHappyCodeObserver(
                this@ComplaintDetailsActivity
            )
        )
    }

    fun getAcceptRequestService(
        type: String,
        remarks: String,
        happyCode: String,
        reason: String,
        mDialog: Dialog
    ) {
        // Every server call in this screen follows the same pattern. The request parameters are
        // captured in an observer object, and the request runs when the user-detail LiveData hands
        // it a value.
        mViewModel.getMUserDetailDB()!!.observe(
            this@ComplaintDetailsActivity,
            AcceptRequestObserver(
                this@ComplaintDetailsActivity,
                type,
                remarks,
                happyCode,
                reason,
                mDialog
            )
        )
    }

    fun getComplaintTimeLine(showLoader: Boolean) {
        mViewModel.getMUserDetailDB()!!.observe(
            this@ComplaintDetailsActivity,
            ComplaintTimeLineObserver(this@ComplaintDetailsActivity, showLoader)
        )
    }

    /**
     * The layout manager, adapter and scroll listener are rebuilt on every call. Each call also
     * adds one more scroll listener to rvTimelineList, because earlier ones are never removed.
     */
    fun setupTimelineRecycleView(
        s: String,
        mList: ArrayList<ComplaintTimelineResponse.Response.ObjLst>
    ) {
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        // With reverseLayout, position 0 is drawn at the bottom, and scrollToPosition(0) starts
        // the view there.
        mLayoutManager.reverseLayout = true
        rvTimelineList.layoutManager = mLayoutManager
        mTimelineAdapter = ChatTimelineListAdapter(s, mList) { pos ->
            if (mList[pos].obj.fileUrl != null) {
                // Only URLs ending in .png, .jpg or .jpeg open the preview. endsWith is
                // case-sensitive, so "photo.JPG" or any other file type does nothing when tapped.
                if (mList[pos].obj.fileUrl.endsWith(".png") || mList[pos].obj.fileUrl.endsWith(".jpg")
                    || mList[pos].obj.fileUrl.endsWith(".jpeg")) {
                    val mImageLst = ArrayList<String>()
                    mImageLst.add(mList[pos].obj.fileUrl)
                    val intent = Intent(this@ComplaintDetailsActivity, ImagePreviewActivity::class.java)
                    intent.putStringArrayListExtra("imageArray",mImageLst)
                    startActivity(intent,animBundleFIO())
                }
            }
        }
        // The same LinearLayoutManager is passed as both the generic and the linear manager, with
        // loading tied to the BOTTOM direction.
        val scrollListener = TimelineScrollListener(
            mLayoutManager,
            mLayoutManager,
            EndlessRecyclerViewScrollListener.LoadOnScrollDirection.BOTTOM
        )
        rvTimelineList.addOnScrollListener(scrollListener)
        rvTimelineList.scrollToPosition(0)
        rvTimelineList.adapter = mTimelineAdapter
    }

    class TimelineScrollListener(
        layoutManager: RecyclerView.LayoutManager?,
        linearLayoutManager: LinearLayoutManager,
        loadOnScrollDirection: EndlessRecyclerViewScrollListener.LoadOnScrollDirection
    ) : EndlessRecyclerViewScrollListener(
        layoutManager,
        linearLayoutManager,
        loadOnScrollDirection
    ) {
        override fun onLoadMore(
            pageIndex: Int,
            totalItemsCount: Int,
            view: RecyclerView?
        ): Boolean {
            return false
        }
    }

    /**
     * Result codes are checked before request codes. A result of 120 or 100 from any child screen
     * is handled first, and only then are the camera and file-picker requests examined.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 120) {
            // The child screen reports its outcome through the Intent type field. "Accepted" turns
            // this screen into the status "1" layout and reloads the timeline. Any other type, or
            // a null one, finishes the screen, and a null data intent throws at the !!.
            if (data!!.type == "Accepted") {
                mModel.obj.status = "1"
                lytAcceptDropView.visibility = View.GONE
                lytChatView.visibility = View.VISIBLE
                lytFooterThree.visibility = View.VISIBLE
                mIndex = 1
                getComplaintTimeLine(false)
                // Passing 120 upward tells the caller a change happened, whether or not this
                // screen stays open.
                setResult(120)
            } else {
                setResult(120)
                finish()
            }
        } else if (resultCode == 100) {
            // A result code of 100 also finishes the screen, but it reports 120 to the caller.
            setResult(120)
            finish()
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                AppLog.printLog("REQUEST_TAKE_PHOTO", REQUEST_TAKE_PHOTO)
                try {
                    // Only a File reference is checked here. A File never equals a String, so the
                    // two string comparisons always pass.
                    if (mPhotoFile != null && !mPhotoFile!!.equals("") && !mPhotoFile!!.equals("null")) {
                        // The compressed file replaces mPhotoFile, so the later snapshot takes its
                        // file name from the compressed file.
                        mPhotoFile = mCompressor!!.compressToFile(mPhotoFile!!)
                        val imageUri = mPhotoFile!!.path
                        AppLog.printLog("PrintPhotoUri", imageUri)
                        val size =
                            Formatter.formatShortFileSize(this@ComplaintDetailsActivity, mPhotoFile!!.length())
                        AppLog.printLog("PrintPhotoUri", size)
                        lytFooterAddress.visibility = View.VISIBLE

                        val bm: Bitmap = BitmapFactory.decodeFile(mPhotoFile!!.path)
                        imageCaptured.setImageBitmap(bm)
                        // The snapshot is delayed 300 ms on the main looper so the new bitmap has
                        // been set into imageCaptured before lytToSave is drawn.
                        Handler().postDelayed(Runnable {
                            getBitmapFromViewNew(lytToSave)
                        }, 300)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    showToast("Something went wrong...")
                }

            }
        } else {
            try {
                // The picker branch needs FILE_REQUEST together with a result that has a data URI.
                // A cancelled picker returns null data and nothing happens.
                if ((requestCode == FILE_REQUEST) && (data != null) && (data.data != null)) {
                    val uri = data.data
                    val file = File(uri!!.path!!)
                    if (Utils.isConnected(this)) {
                        // RealPathUtil turns the content URI into a filesystem path for the upload
                        // service. Any exception in this branch ends in the "Something went wrong"
                        // toast.
                        val realPath = RealPathUtil.getRealPath(this@ComplaintDetailsActivity, uri)
                            .toString()
                        // The progress dialog is shown before the service starts. The upload
                        // service receives the file path together with partySr and parentID from
                        // preferences.
                        showDialog()
                        val intent = Intent(this, AzureFileUploadReturnUrl::class.java)
                        intent.putExtra(
                            "filepath",
                            realPath
                        )
                        intent.putExtra(
                            "partySr",
                            Prefences.getPartySr(this@ComplaintDetailsActivity)
                        )
                        intent.putExtra(
                            "parentID",
                            Prefences.getParentId(this@ComplaintDetailsActivity)
                        )
                        startService(intent)
                    } else {
                        showToast(getString(R.string.internet_not_connect))
                    }

                }
            } catch (e: Exception) {
                // Any failure here, such as a URI without a path, is logged and shown as a toast.
                e.printStackTrace()
                showToast("Something went wrong...")
            }
        }
    }


    fun addRemarksInDeal(msg: String, imgUrl: String) {
        // This uses a safe call, unlike the other requests. If getMUserDetailDB returns null, the
        // remark is quietly skipped.
        mViewModel.getMUserDetailDB()?.observe(
            this@ComplaintDetailsActivity, AddRemarksInDealObserver(
                this@ComplaintDetailsActivity,
                msg, imgUrl
            )
        )
    }

    private fun getCancelRescheduleReason(type: String) {
        mViewModel.getMUserDetailDB()?.observe(
            this@ComplaintDetailsActivity,
            CancelRescheduleReasonObserver(this@ComplaintDetailsActivity, type)
        )
    }

    fun clickReschedule(view: View) {
        if (!mSqlLite.isCheckInToday()) {
            showAlertDialog("Alert", "Punch in today in virtual office", 7)
            return
        }
        val intent = Intent(this@ComplaintDetailsActivity, RescheduleActivity::class.java)
        intent.putExtra("mModel", mModel)
        // Request code 100 starts the reschedule screen. In onActivityResult, only a result code
        // of 100 leads to finishing this screen.
        startActivityForResult(intent, 100)
    }

    fun clickToPhoto(view: View) {
        if (!mSqlLite.isCheckInToday()) {
            showAlertDialog("Alert", "Punch in today in virtual office", 7)
            return
        }
        // true means the camera opens once every permission is granted.
        requestStoragePermission(true)
    }

    fun clickChangeState(view: View) {

    }

    /**
     * Requesting multiple permissions (storage and camera) at once
     * This uses multiple permission model from dexter
     * On permanent denial opens settings dialog
     */
    private fun requestStoragePermission(isCamera: Boolean) {
        // Storage and camera permissions are requested together. The camera launches only when all
        // three are granted, and a permanent denial of any one shows the settings dialog instead.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        if (isCamera) {
                            dispatchTakePictureIntent()
                        }
                    }
                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied) {
                        // show alert dialog navigating to Settings
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing without a rationale shows the system prompt again at once.
                    token.continuePermissionRequest()
                }
            }).withErrorListener { error ->
                Toast.makeText(
                    applicationContext,
                    "Error occurred! ",
                    Toast.LENGTH_SHORT
                ).show()
            }
            .onSameThread()
            .check()
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private fun showSettingsDialog() {
        // The positive button cancels the dialog and opens this app's details page in system
        // settings.
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Cancel", SettingsDialogCancelListener)
        builder.show()
    }

    // navigating user to app settings
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // Because REQUEST_TAKE_PHOTO is reused here, returning from settings enters the photo
        // branch of onActivityResult, which does nothing unless the result is RESULT_OK.
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The front-camera extra is only a hint. Camera apps that do not read it ignore it.
        takePictureIntent.putExtra(
            "android.intent.extra.USE_FRONT_CAMERA",
            true
        );
        // If no camera app resolves the intent, or the temp file cannot be created, nothing
        // happens and the user gets no message.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            val photoFile = try {
                createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
                null
            }
            photoFile?.also { it ->
                val photoUri = FileProvider.getUriForFile(this, "com.tallalia.provider", it)
                mPhotoFile = it
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
            }
        }
    }

    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        // createTempFile adds random characters between the timestamp prefix and ".jpg", so two
        // shots taken in the same second still get distinct names. The files go to the
        // app-specific external Pictures directory.
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES))
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means ImageEvent posts are received
        // only while the screen is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImageEvent?) {
        // The remark text is fixed as "Image Uploaded" and carries the event's image URL. A null
        // event throws at the !!.
        addRemarksInDeal("Image Uploaded", event!!.image)
    }

    private fun getUploadImagePunchInOut(file: File) {
        val attendanceViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AttendanceViewModel::class.java
        )
        attendanceViewModel.init(this@ComplaintDetailsActivity)
        mViewModel.getMUserDetailDB()!!.observe(
            this@ComplaintDetailsActivity,
            UploadImagePunchInOutObserver(this@ComplaintDetailsActivity, attendanceViewModel, file)
        )
    }

    private fun getUploadFileDocs(file: File) {
        val attendanceViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AttendanceViewModel::class.java
        )
        attendanceViewModel.init(this@ComplaintDetailsActivity)
        mViewModel.getMUserDetailDB()!!.observe(
            this@ComplaintDetailsActivity,
            UploadFileDocsObserver(this@ComplaintDetailsActivity, attendanceViewModel, file)
        )
    }

    private fun showFileChooser() {
        val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)

        intent.type = "*/*"
        val mimetypes = arrayOf(
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/msword",
            "application/pdf",
            "text/plain"
        )
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes)
        startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_REQUEST)
    }

    fun clickAddAttachment(view: View) {
        if (!mSqlLite.isCheckInToday()) {
            showAlertDialog("Alert", "Punch in today in virtual office", 7)
            return
        }
        // Without the storage permission, nothing opens in this tap. Only Utils.checkStoragePerm
        // decides whether the chooser appears.
        if (Utils.checkStoragePerm(this)) showFileChooser()
    }

    override fun onResume() {
        super.onResume()
        // Counts are reread on every resume so the labels pick up rows added just before leaving
        // for WhatsApp or the dialer. Location updates are requested again with the same callback.
        getCounterWhatsApp(mTypeWHATSAPP)
        getCounterCall(mTypeCALL)
        startLocationUpdates()
    }

    private fun saveCounter(name: String, number: String, type: String) {
        // Each contact action adds one row keyed by number and type. The empty first argument is
        // passed through unchanged.
        mSqlLite.insertCounter("", name, number, type)
    }

    private fun getCounterCall(type: String) {
        val mCallCount: Int
        // Any database error is swallowed, and the label keeps its previous text.
        try {
            mCallCount = mSqlLite.getCounter(mMobileNumber, type)
            txtCallCount.text = "" + mCallCount
        } catch (e: Exception) {
        }
    }

    private fun getCounterWhatsApp(type: String) {
        val mWPCount: Int
        try {
            mWPCount = mSqlLite.getCounter(mMobileNumber, type)
            txtWPCount.text = "" + mWPCount
        } catch (e: Exception) {
        }
    }

    fun checkLocationPermission() {
        // Runs when either location permission is missing. Fine location is requested only if no
        // rationale is pending for it. Coarse location is requested inside that same branch, so a
        // pending rationale for fine location means neither is requested.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this@ComplaintDetailsActivity, Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                ActivityCompat.requestPermissions(
                    this@ComplaintDetailsActivity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_FINE_LOCATION
                )

                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this@ComplaintDetailsActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        this@ComplaintDetailsActivity, arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ), REQUEST_COARSE_LOCATION
                    )
                }
            }
        }
    }

    private fun getLocationPermission() {
        if ((checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
        }
    }

    /**
     * The layout is shown just long enough to draw it into a bitmap and then hidden again. The
     * snapshot is saved as a file, compressed, and its upload starts when the device is online.
     */
    private fun getBitmapFromViewNew(view: View) {
        view.visibility = View.VISIBLE
        // view.width and view.height must both be above zero, because createBitmap rejects a zero
        // dimension.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bgDrawable = view.background
        // Without a background drawable, the canvas is filled with white first, so the saved image
        // has no transparent areas.
        if (bgDrawable != null) bgDrawable.draw(canvas) else canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        view.visibility = View.GONE

        // The captured image is cleared once it has been drawn into the snapshot.
        imageCaptured.setImageBitmap(null)

        // The snapshot reuses mPhotoFile's name in the Pictures directory. A null result stops the
        // upload and shows a toast.
        val snapshotFile = bitmapToFile(bitmap, mPhotoFile!!.name)
        if (snapshotFile == null) {
            showToast("Something went wrong...")
            return
        }
        val compressedFile = mCompressor!!.compressToFile(snapshotFile)
        val size =
            Formatter.formatShortFileSize(this@ComplaintDetailsActivity, compressedFile!!.length())
        AppLog.printLog("PrintPhotoUri__", size)

        // The upload service gets mPhotoFile's path together with the party and parent ids from
        // preferences.
        if (Utils.isConnected(this)) {
            showDialog()
            val intent = Intent(this, AzureFileUploadReturnUrl::class.java)
            intent.putExtra("filepath", (mPhotoFile!!.path))
            intent.putExtra("partySr", Prefences.getPartySr(this))
            intent.putExtra("parentID", Prefences.getParentId(this))
            startService(intent)
        } else {
            showToast(getString(R.string.internet_not_connect))
        }
    }

    /**
     * The bitmap is written as a PNG at the given name in the app's external Pictures directory.
     * Any exception returns null.
     */
    private fun bitmapToFile(bitmap: Bitmap, fileNameToSave: String): File? {
        var file: File? = null
        return try {
            file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + File.separator + fileNameToSave)
            // createNewFile returns false when the file already exists. The stream below then
            // overwrites its contents.
            file!!.createNewFile()
            //write the bytes in file
            val bos = ByteArrayOutputStream()
            // PNG is lossless, so the quality argument of 0 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos)
            val bitmapdata = bos.toByteArray()
            // use closes the stream even if the write throws.
            FileOutputStream(file).use { fos ->
                fos.write(bitmapdata)
                fos.flush()
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.printLog("onDestroy")
        if (mFusedLocationProviderClient != null) {
            // Removing updates needs the same callback object that was registered. Setting the
            // client to null afterwards prevents a second removal.
            mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
            mFusedLocationProviderClient = null
        }
    }
}
