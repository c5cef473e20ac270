package com.tallalia.Views.Activities.VirtualOffice

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Services.InsertEmployeeListOffline
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tallalia.Adapter.AttendanceStatsListAdapter
import com.tallalia.Adapter.RoomAttendanceListAdapter
import com.tallalia.Adapter.SelectPurposeCustomListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.AttendanceVirtualListOfflineResponse.Response.ObjLst.ObjPurposeLst
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjStatusCountLst
import com.tallalia.R
import com.tallalia.Services.GetAddressFromLatLong
import com.tallalia.Services.JobLocationService
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.FileCompressor
import com.tallalia.Utils.SlideToActView
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.SplashViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.coroutines.launch

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.internal.Ref

/**
 * The virtual office room: punch in / punch out with the swipe slider (optional selfie, purpose,
 * remarks, GPS position and address), today's check-in and check-out times, the status counts and
 * the members of the office. Offices with more than 100 employees page their members from the
 * server; smaller ones read the offline employee list (synced by InsertEmployeeListOffline) and
 * ask the server only for their statuses.
 */
class AttendanceHomeActivity : BaseActivity() {

    companion object {
        const val REQUEST_TAKE_PHOTO = 101
        const val REQUEST_CHANGE_STATUS = 102
    }

    lateinit var mViewModel: AttendanceViewModel
    lateinit var mUDModel: SplashViewModel
    lateinit var mSqlite: AsSqlLite
    lateinit var mAdapter: RoomAttendanceListAdapter
    lateinit var mRoomData: RoomAttendanceMemberResponse.Response
    lateinit var mDialog: Dialog

    var mFromDate = ""
    var dayStart = ""
    var shiftStarts = ""
    var shiftEnds = ""
    var lateCheckIn = ""
    var earlyCheckOut = ""
    @JvmField
    var firstCheckIN: String? = ""
    var gpsAddress = ""
    var virtualOfficeSr = ""
    var virtualOfficeName = ""
    var partySr = ""
    var mSearchTxt = ""
    var mParentID = ""
    var mPurposeSr = ""
    var mLat = ""
    var mLong = ""
    var mAccuracy = ""
    var mCheckInOutStatus = ""
    var showAllMember = ""
    var isEmployee = ""
    var isAdmin = ""
    var isCheckInOutImg = ""
    var employeeCount = "0"
    var mImageUrl = ""
    var mPhotoFile: File? = null

    var mIndex = 1
    var mItemSizeIndex = 0
    var mItemLimit = 30
    private var isLoading = false

    var mPurposeList = ArrayList<ObjPurposeLst>()
    var mListOffline = ArrayList<ObjLst>()
    var mDataOffline = ArrayList<ObjLst>()
    var mDataErpId = ArrayList<Int>()

    /**
     * The members shown in the list. Setting it installs a new adapter with these rows.
     */
    var teamMembersList: ArrayList<ObjLst> = ArrayList()
        set(value) {
            field = value
            setTeamMembers(value)
        }

    /**
     * The day's status counts. Setting it shows them in the counts grid.
     */
    var attenStatsList: ArrayList<ObjStatusCountLst> = ArrayList()
        set(value) {
            field = value
            setAttenStats(value)
        }

    var mCompressor: FileCompressor? = null
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    private var mLocationCallback: LocationCallback? = null
    private lateinit var mAddressReceiver: AddressBroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_home)

        virtualOfficeSr = intent.getStringExtra("virtualOfficeSr") ?: ""
        virtualOfficeName = intent.getStringExtra("virtualOfficeName") ?: ""
        isEmployee = intent.getStringExtra("isEmployee") ?: ""
        isAdmin = intent.getStringExtra("isAdmin") ?: ""
        employeeCount = intent.getStringExtra("employeeCount") ?: "0"
        dayStart = intent.getStringExtra("dayStart") ?: ""
        shiftStarts = intent.getStringExtra("shiftStarts") ?: ""
        shiftEnds = intent.getStringExtra("shiftEnds") ?: ""
        lateCheckIn = intent.getStringExtra("lateCheckIn") ?: ""
        earlyCheckOut = intent.getStringExtra("earlyCheckOut") ?: ""
        isCheckInOutImg = intent.getStringExtra("isCheckInOutImg") ?: ""
        showAllMember = intent.getStringExtra("showAllMember") ?: ""
        @Suppress("UNCHECKED_CAST")
        val purposes = intent.getSerializableExtra("purposeList") as? ArrayList<ObjPurposeLst>
        if (purposes != null) mPurposeList = purposes

        mFromDate = Utils.getCurrentDate("dd-MMM-yyyy")

        mSqlite = AsSqlLite(this)
        mCompressor = FileCompressor(this)

        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(SplashViewModel::class.java)
        mUDModel.initSplash(this)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AttendanceViewModel::class.java)
        mViewModel.init(this)

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.txtPageTitle).text = virtualOfficeName
        initToolbar()

        // Only employees of the office punch in and out here.
        findViewById<View>(R.id.lytPunchView).visibility = if (isEmployee == "1") View.VISIBLE else View.GONE
        if (isCheckInOutImg == "1") {
            findViewById<ImageView>(R.id.imgOpenCamera).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.imgOpenCamera).setOnClickListener { requestStoragePermission(true) }
        findViewById<ImageView>(R.id.imgCameraPicture).setOnClickListener { requestStoragePermission(true) }

        findViewById<SlideToActView>(R.id.sliderView).onSlideCompleteListener =
            object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    onPunchSlide()
                }
            }

        findViewById<TextView>(R.id.txtTotalComment).setOnClickListener {
            val mIntent = Intent(this, GroupCommentsActivity::class.java)
            mIntent.putExtra("virtualOfficeSr", virtualOfficeSr)
            mIntent.putExtra("isAdmin", isAdmin)
            mIntent.putExtra("mFromDate", mFromDate)
            startActivityForResult(mIntent, REQUEST_CHANGE_STATUS)
        }

        // Next page when the list is scrolled to its end (server list only pages by mItemLimit).
        val scrollView = findViewById<NestedScrollView>(R.id.nstdScrollview)
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            val diff = scrollView.getChildAt(scrollView.childCount - 1).bottom - (scrollView.height + scrollView.scrollY)
            if (diff == 0 && mItemSizeIndex >= mItemLimit - 1 && isLoading) {
                isLoading = false
                mIndex++
                findViewById<ProgressBar>(R.id.progressShow).visibility = View.VISIBLE
                if ((employeeCount.toIntOrNull() ?: 0) > 100) getRoomAttendanceList(false) else getStatusOfOfflineEmp(false)
            }
        }

        mAddressReceiver = AddressBroadcastReceiver(this)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mAddressReceiver, IntentFilter(GetAddressFromLatLong.CallFrom.ADD_LEAD.toString()))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(bReceiverEmpList, IntentFilter("ActionOffLineEmpList"))

        startLocationUpdates()

        if ((employeeCount.toIntOrNull() ?: 0) > 100) {
            getRoomAttendanceList(true)
        } else {
            // The offline employee table is refreshed first; its broadcast loads the list.
            mUDModel.mUserDetailDB!!.observe(this) {
                showDialog()
                val mIntent = Intent(this, InsertEmployeeListOffline::class.java)
                mIntent.putExtra("authToken", it.token)
                mIntent.putExtra("userID", it.user.empPartyACTBSr)
                mIntent.putExtra("virtualOfficeSr", virtualOfficeSr)
                mIntent.putExtra("showAllMember", showAllMember)
                mIntent.putExtra("isAdmin", isAdmin)
                startService(mIntent)
            }
        }
    }

    private val bReceiverEmpList = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!!.action.equals("ActionOffLineEmpList")) {
                dismissDialog()
                mIndex = 1
                getEmpListOffline()
            }
        }
    }

    /**
     * Title, shift timings and the actions that need the loaded room data or member list.
     */
    fun initToolbar() {
        findViewById<TextView>(R.id.txtPageTitle).text = virtualOfficeName
        if (shiftStarts.isNotEmpty() && shiftStarts != "--:--") {
            findViewById<TextView>(R.id.txtShiftTimings).text =
                "Shift $shiftStarts - $shiftEnds (late after $lateCheckIn, early before $earlyCheckOut)"
        }
        val txtRoomDetails = findViewById<TextView>(R.id.txtRoomDetails)
        if (this::mRoomData.isInitialized) {
            txtRoomDetails.visibility = View.VISIBLE
            txtRoomDetails.setOnClickListener {
                if (this::mRoomData.isInitialized) {
                    val mIntent = Intent(this, RoomDetailsActivity::class.java)
                    mIntent.putExtra("isAdmin", isAdmin)
                    mIntent.putExtra("virtualOfficeSr", virtualOfficeSr)
                    mIntent.putExtra("isCheckInOutImg", isCheckInOutImg)
                    mIntent.putExtra("earlyCheckOut", earlyCheckOut)
                    mIntent.putExtra("lateCheckIn", lateCheckIn)
                    mIntent.putExtra("shiftEnds", shiftEnds)
                    mIntent.putExtra("shiftStarts", shiftStarts)
                    mIntent.putExtra("virtualOfficeName", virtualOfficeName)
                    mIntent.putExtra("showAllMember", showAllMember)
                    mIntent.putExtra("mData", mRoomData)
                    startActivity(mIntent, animBundleFIO())
                }
            }
        }
        val txtChangeStatus = findViewById<TextView>(R.id.txtChangeStatus)
        if (isAdmin == "1") {
            txtChangeStatus.visibility = View.VISIBLE
            txtChangeStatus.setOnClickListener {
                val selected = if (this::mAdapter.isInitialized) mAdapter.getAdapterListEmp() else ArrayList()
                val ticked = if (this::mAdapter.isInitialized) mAdapter.getCheckedList() else ArrayList()
                if (ticked.size > 0) {
                    // Ticked members (or a heading's check-all) get one status on the bulk screen.
                    val mIntent = Intent(this, ChangeAttenStatusActivity::class.java)
                    mIntent.putExtra("mDate", mFromDate)
                    mIntent.putExtra("virtualOfficeTBSr", virtualOfficeSr)
                    mIntent.putExtra("mListSelected", ticked)
                    startActivityForResult(mIntent, REQUEST_CHANGE_STATUS)
                } else if (selected.size > 0) {
                    val mIntent = Intent(this, ChangeAttendStatusActivity::class.java)
                    mIntent.putExtra("mDate", mFromDate)
                    mIntent.putExtra("virtualOfficeTBSr", virtualOfficeSr)
                    mIntent.putExtra("mListSelected", selected[0])
                    startActivityForResult(mIntent, REQUEST_CHANGE_STATUS)
                } else {
                    showToast("Please select a member")
                }
            }
        }
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun setFirstCheckIN(checkIn: String?) {
        firstCheckIN = checkIn
    }

    /**
     * On duty the camera is offered for the check-out picture as well; the status line follows.
     */
    fun changeUiIfPunchedIn(isPunchedIn: Boolean) {
        val layout = findViewById<View>(R.id.bottom_sheet_attendance)
        layout.findViewById<TextView>(R.id.txtAttendanceStatus).text = if (isPunchedIn) "On Duty" else "Off Duty"
        if (isCheckInOutImg == "1" && mImageUrl.isEmpty()) {
            findViewById<ImageView>(R.id.imgOpenCamera).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgCameraPicture).visibility = View.GONE
        }
    }

    private fun setTeamMembers(mList: ArrayList<ObjLst>) {
        findViewById<TextView>(R.id.txtEmptyView).visibility = if (mList.size > 0) View.GONE else View.VISIBLE
        val rvTeamMembers = findViewById<RecyclerView>(R.id.rvTeamMembers)
        rvTeamMembers.visibility = View.VISIBLE
        rvTeamMembers.layoutManager = LinearLayoutManager(this)
        mAdapter = RoomAttendanceListAdapter(mList, isAdmin) {}
        rvTeamMembers.adapter = mAdapter
        initToolbar()
    }

    private fun setAttenStats(mList: ArrayList<ObjStatusCountLst>) {
        val rvAttendanceStats = findViewById<RecyclerView>(R.id.rvAttendanceStats)
        rvAttendanceStats.layoutManager = GridLayoutManager(this, 4)
        rvAttendanceStats.adapter = AttendanceStatsListAdapter(mList, "1", AttenStatsAdapterCallback)
    }

    fun getCheckAttendance() {
        mUDModel.mUserDetailDB!!.observe(this, PasswordObserver(this))
    }

    fun getRoomAttendanceList(showLoader: Boolean) {
        mUDModel.mUserDetailDB!!.observe(this, RoomAttendanceListPasswordObserver(this, showLoader))
    }

    fun getStatusOfOfflineEmp(showLoader: Boolean) {
        mUDModel.mUserDetailDB!!.observe(this, OfflineEmpStatusPasswordObserver(this, showLoader))
    }

    /**
     * Reads the office's employees from the offline table; EmpListOfflineLoader then asks the
     * server for their statuses. With no stored employees the server list is used instead.
     */
    fun getEmpListOffline() {
        mIndex = 1
        mListOffline.clear()
        mDataErpId.clear()
        val cursor = mSqlite.getEmpListOffline(virtualOfficeSr)
        lifecycleScope.launch {
            try {
                EmpListOfflineLoader(cursor, this@AttendanceHomeActivity).load()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor.close()
            }
            if (mListOffline.size == 0) {
                getRoomAttendanceList(true)
            }
        }
    }

    /**
     * Joins a status page with the offline employees (names, designation and contact from the
     * local table) into mDataOffline. Page 1 starts the list again; later pages are appended.
     */
    fun bindEmpOfflineList(mList: ArrayList<ObjLst>) {
        if (mIndex == 1) {
            mDataOffline = ArrayList()
        }
        for (item in mList) {
            val local = mListOffline.firstOrNull { it.employeeErpID == item.employeeErpID }
            if (local != null) {
                if (item.employeeName.isEmpty()) item.employeeName = local.employeeName
                if (item.designation.isEmpty()) item.designation = local.designation
                if (item.mobile.isEmpty()) item.mobile = local.mobile
            }
            mDataOffline.add(item)
        }
    }

    /**
     * Tracking runs while today's local status is "In" and stops once it is "Out".
     */
    fun startAndStopTracking() {
        val status = mSqlite.getCheckInOutStatus(Utils.getCurrentDate("dd-MMM-yyyy"))
        AppLog.printLog("CheckInOutStatus", status)
        try {
            if (status.equals("In", true)) {
                if (!Utils.isMyServiceRunning(JobLocationService::class.java, this)) {
                    if (Utils.isGPSEnabled(this) && Utils.checkGpsLocation(this)) {
                        val mIntent = Intent(this, JobLocationService::class.java)
                        mIntent.action = "StartService"
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(mIntent)
                        } else {
                            startService(mIntent)
                        }
                    }
                }
            } else if (status.equals("Out", true)) {
                if (Utils.isMyServiceRunning(JobLocationService::class.java, this)) {
                    val mIntent = Intent(this, JobLocationService::class.java)
                    mIntent.action = "StopService"
                    stopService(mIntent)
                }
            }
        } catch (e: Exception) {
            AppLog.printLog(e.message.toString())
        }
    }

    /**
     * The slider was swiped: right for check-in (status "0"), left for check-out (status "1").
     */
    private fun onPunchSlide() {
        val slider = findViewById<SlideToActView>(R.id.sliderView)
        if (mCheckInOutStatus != "0" && mCheckInOutStatus != "1") {
            slider.resetSlider()
            showToast("Please wait, loading attendance status")
            return
        }
        if (!Utils.isGPSEnabled(this)) {
            slider.resetSlider()
            showGPSDisabledAlertToUserWithResult()
            return
        }
        if (mLat.isEmpty() || mLong.isEmpty()) {
            slider.resetSlider()
            showToast("Fetching your location, please wait")
            return
        }
        if (isCheckInOutImg == "1" && mImageUrl.isEmpty()) {
            slider.resetSlider()
            showToast("Please take a picture first")
            return
        }
        openMarkAttendanceDialog(mCheckInOutStatus.toInt())
    }

    /**
     * Purpose (check-in, when the office has purposes) and remarks, then the punch is sent.
     */
    private fun openMarkAttendanceDialog(type: Int) {
        mDialog = Utils.MyCustomDialog(this, R.layout.dialog_mark_attendance_view)
        mDialog.findViewById<TextView>(R.id.txtDialogTitle).text = if (type == 0) "Report On Duty" else "End Duty"
        val purpose = Ref.ObjectRef<String>()
        purpose.element = ""
        val remarks = Ref.ObjectRef<String>()
        remarks.element = ""
        val needsPurpose = type == 0 && mPurposeList.size > 0
        if (needsPurpose) {
            val mList = ArrayList<ApiResponseModels.CustomModel>()
            for (p in mPurposeList) {
                mList.add(ApiResponseModels.CustomModel(p.name, p.name, false))
            }
            val rvPurposeList = mDialog.findViewById<RecyclerView>(R.id.rvPurposeList)
            rvPurposeList.layoutManager = LinearLayoutManager(this)
            rvPurposeList.adapter = SelectPurposeCustomListAdapter(mList) {
                purpose.element = mList[it].mItemName
                mDialog.findViewById<TextView>(R.id.txtPurpose).text = mList[it].mItemName
            }
        } else {
            mDialog.findViewById<View>(R.id.lytSelectPurpose).visibility = View.GONE
        }
        mDialog.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            if (needsPurpose && purpose.element.isEmpty()) {
                showToast("Please select purpose")
                return@setOnClickListener
            }
            remarks.element = mDialog.findViewById<EditText>(R.id.edtRemarks).text.toString().trim()
            mPurposeSr = "0"
            mDialog.dismiss()
            mUDModel.mUserDetailDB!!.observe(this, MarkAttendancePasswordObserver(this, purpose.element, remarks, true, type))
        }
        mDialog.findViewById<ImageView>(R.id.imgCloseView).setOnClickListener(DismissDialogClickListener(mDialog))
        mDialog.setOnDismissListener {
            findViewById<SlideToActView>(R.id.sliderView).resetSlider()
        }
        mDialog.show()
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // Either fine or coarse permission is enough; without both no updates are requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val mLocationRequest = LocationRequest.create()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = 10 * 1000.toLong()
        mLocationRequest.fastestInterval = 5 * 1000.toLong()
        val callback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                for (location in locationResult.locations) {
                    if (location != null) {
                        mLat = location.latitude.toString()
                        mLong = location.longitude.toString()
                        mAccuracy = location.accuracy.toString()
                    }
                }
                // The address is looked up once, from the first fix; AddressBroadcastReceiver shows it.
                if (gpsAddress.isEmpty() && mLat.isNotEmpty()) {
                    gpsAddress = "NA"
                    val mIntent = Intent(this@AttendanceHomeActivity, GetAddressFromLatLong::class.java)
                    mIntent.putExtra("comeFrom", GetAddressFromLatLong.CallFrom.ADD_LEAD.toString())
                    mIntent.putExtra("lat", mLat)
                    mIntent.putExtra("long", mLong)
                    startService(mIntent)
                }
            }
        }
        mLocationCallback = callback
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        mFusedLocationProviderClient!!.requestLocationUpdates(mLocationRequest, callback, Looper.getMainLooper())
    }

    /**
     * Camera and storage together; the camera opens only when all are granted.
     */
    private fun requestStoragePermission(isCamera: Boolean) {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        if (isCamera) {
                            dispatchTakePictureIntent()
                        }
                    }
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).withErrorListener {
                Toast.makeText(applicationContext, "Error occurred! ", Toast.LENGTH_SHORT).show()
            }
            .onSameThread()
            .check()
    }

    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, _ ->
            dialog.cancel()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", packageName, null)
            startActivity(intent)
        }
        builder.setNegativeButton("Cancel", CancelDialogClickListener)
        builder.show()
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            val photoFile = try {
                createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
                null
            }
            photoFile?.also {
                val photoUri = FileProvider.getUriForFile(this, "com.tallalia.provider", it)
                mPhotoFile = it
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
            }
        }
    }

    private fun createImageFile(): File {
        val timeStamp: String = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK && mPhotoFile != null) {
                try {
                    mPhotoFile = mCompressor!!.compressToFile(mPhotoFile!!)
                    mUDModel.mUserDetailDB!!.observe(this, UploadImagePasswordObserver(this, mPhotoFile!!))
                } catch (e: IOException) {
                    e.printStackTrace()
                    showToast("Something went wrong...")
                }
            }
        } else if (resultCode == REQUEST_CHANGE_STATUS) {
            // A member's status or the comments changed: reload the room from page 1.
            mIndex = 1
            if ((employeeCount.toIntOrNull() ?: 0) > 100) getRoomAttendanceList(true) else getEmpListOffline()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::mDialog.isInitialized && mDialog.isShowing) {
            mDialog.dismiss()
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mAddressReceiver)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bReceiverEmpList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (mLocationCallback != null) {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(mLocationCallback!!)
        }
    }
}
