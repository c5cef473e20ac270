/*
 * Runs the main dashboard screen: a bottom bar swaps the home, reports and profile fragments, and
 * a side drawer opens the account, wallet and lead screens. Most startup work hangs off the
 * user-record LiveData from MainActivityViewModel; its observers start the reminders service, call
 * the app-info API (photo prompt, forced logout, forced update) and enqueue the team-member sync
 * worker. An attendance check writes today's check-in or check-out status to SQLite, and an "In"
 * status starts the location service and a restart alarm. A picked profile photo goes to an upload
 * service, whose ImageEvent comes back over EventBus and triggers the profile API and a drawer
 * refresh. The lateinit user fields are only filled by those observers, so code that reads them
 * must run after an emission.
 */
package com.tallalia.Views.Activities

import android.app.ActivityOptions
import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.zalleto.accounts.utils.Prefences
import com.belrara.plus.worker.TeamMemberSyncOffline
import com.bluemount.event.ImageEvent
import com.bumptech.glide.Glide
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import com.weldetor.Services.SaveFcmTokenService
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Receiver.RestartServiceReceiver
import com.tallalia.Services.AzureFileUploadReturnUrl
import com.tallalia.Services.FirstLocationService
import com.tallalia.Services.GetAllReminders
import com.tallalia.Services.JobLocationService
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.ImageFilePath
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.MainActivityViewModel
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.ViewModel.OtpViewModel
import com.tallalia.ViewModel.ReminderViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.Complaint.ComplaintsMainActivity
import com.tallalia.Views.Activities.LeadPlugin.LeadPluginActivity
import com.tallalia.Views.Activities.VirtualOffice.VirtualOfficeListActivity
import com.tallalia.Views.Activities.login.ChooseProfileToLoginActivity
import com.tallalia.Views.Base.BaseActivity
import com.tallalia.Views.Fragments.Dashboard.HomeFragment
import com.tallalia.Views.Fragments.Dashboard.MyProfileFragment
import com.tallalia.Views.Fragments.Dashboard.ReportsFragment
import com.skydoves.elasticviews.ElasticButton

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.system.exitProcess

/**
 * Holds the signed-in user in mUserDb and mUserDetailDB once a LiveData observer delivers it.
 * Several screens and services are started from here with extras read from that record.
 */
class MainActivity : BaseActivity() {

    /**
     * Log tag used only by the messages in checkUpdate.
     */
    private val TAG: String? = "UrlLess"
    /**
     * The fragment most recently passed to loadFragment, whether from onCreate or from a
     * bottom-bar selection.
     */
    var fragment: Fragment? = null
    /**
     * Request code for the location permission asked for in clickVirtualOffice;
     * onRequestPermissionsResult reacts only to this value.
     */
    val PERMISSION_REQUEST_CODE = 100
    /**
     * Passed to ImagePicker.start for both camera and gallery, and matched in onActivityResult to
     * send the picked image to upload.
     */
    var PROFILE_IMAGE_REQ_CODE = 101

    /**
     * Source of the cached user record, the attendance check and the app-info call.
     */
    lateinit var mViewModel: MainActivityViewModel
    lateinit var mViewModelR: ReminderViewModel
    /**
     * Local database holding the auth token, ERP id, per-date check-in/out status and logs; it is
     * created in onCreate before any use.
     */
    lateinit var mSqliteDb: AsSqlLite
    /**
     * Assigned only inside checkUpdate.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Request code for the immediate update flow in checkForAppUpdates; its branch in
     * onActivityResult takes no action.
     */
    var REQUEST_CODE_IN_APP_UPDATE: Int = 11
    /**
     * Request code passed by checkUpdate when it starts the immediate update flow.
     */
    var RequestUpdate: Int = 1

    /**
     * Assigned in the onCreate and bindUI observers; syncTeamMember and getUploadFileApi read it,
     * and reading it before the first emission throws UninitializedPropertyAccessException.
     */
    lateinit var mUserDb: ApiResponseModels.ResponsePassword
    lateinit var mUserDbVM: UserDetailViewModel
    lateinit var mUserDetailDB: ApiResponseModels.ResponsePassword.User
    /**
     * Image prompt created by openImagePopup; onActivityResult dismisses it once an upload starts,
     * so it must exist before a PROFILE_IMAGE_REQ_CODE result arrives.
     */
    lateinit var mDialog: Dialog
    lateinit var mViewModelAccount: MyAccountViewModel
    lateinit var mOtpViewModel: OtpViewModel


    /**
     * Order matters here: the layout and bottom bar come first, the database and view models must
     * exist before the observers and attendance calls that use them, and the location flow runs
     * last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The item listener is installed before the first fragment is loaded, so later tab
        // selections already swap fragments.
        initBottomNav()

        // Only on a fresh start; after recreation the fragment manager restores the fragment that
        // was shown, and loading HomeFragment again would add a second one.
        if (savedInstanceState == null) {
            txtDashboardTitle.text = getString(R.string.app_name)
            fragment = HomeFragment()
            loadFragment(fragment)
            navigation.currentItem = 0
        }

        AppLog.printLog("StatusBarHeight", getStatusBarHeight())

        mSqliteDb = AsSqlLite(this)

        // EventBus throws if an already registered subscriber registers again, which is why
        // onStart checks isRegistered first.
        EventBus.getDefault().register(this)

        // These two view models are scoped to the activity through its ViewModelStore, so a
        // configuration change returns the same instances.
        mViewModel = ViewModelProviders.of(this)[MainActivityViewModel::class.java]
        mViewModel.init(this)

        mViewModelR = ViewModelProviders.of(this)[ReminderViewModel::class.java]
        mViewModelR.init(this)

        // AndroidViewModelFactory.create builds a new instance on each call and does not store it,
        // so these three view models are rebuilt each time the activity is created.
        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mUserDbVM.init(this)

        mViewModelAccount = ViewModelProvider.AndroidViewModelFactory(application).create(MyAccountViewModel::class.java)
        mViewModelAccount.init(this)

        mOtpViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(OtpViewModel::class.java)
        mOtpViewModel.init(this)


        setActionBarViewUtils()
        setNavFooterLayoutUtilities()

        txtDashboardDate.text = Utils.getCurrentDate("EEE, dd MMM yyyy")

        // FCM registration runs only while the preference says the token has not been sent yet.
        if (!AppPreference.getIsTokenSent(this))
            initPushNotification()


        initGetAppInfoApi()


        lytWallet.setOnClickListener {
            startActivity(Intent(this, WalletActivity::class.java), animBundleFIO())
        }


        // Connectivity is checked once at creation; when offline only a toast is shown and the
        // reminders service is not started from here.
        if (Utils.isConnected(this)) {
            val userDb = mViewModel.getMUserDetailDB()
            if (userDb != null) {
                // The observer runs on each emission of the user record, so GetAllReminders is
                // started again every time the record changes.
                userDb.observe(this, Observer { userDb ->
                    if (userDb != null) {
                        mUserDetailDB = userDb.user
                        mUserDb = userDb
                        val getAllReminders = Intent(this, GetAllReminders::class.java)
                        // The token goes through Utils.getToken before it is sent, unlike the raw
                        // token passed to SaveFcmTokenService.
                        getAllReminders.putExtra("authToken", Utils.getToken(userDb.token))
                        getAllReminders.putExtra("userId", userDb.user.userID)
                        // The account id is always the string "0" from this call site.
                        getAllReminders.putExtra("accountID", "0")
                        getAllReminders.putExtra("employeeID", userDb.user.empPartyACTBSr)
                        startService(getAllReminders)

                    }
                })
            }
        } else {
            showToast(getString(R.string.internet_not_connect))
        }

        // GPS off shows the settings alert; GPS on with permission starts FirstLocationService;
        // otherwise permission is requested, using requestPermissionForQ on Android 10 and above.
        if (Utils.isGPSEnabled(this)) {
            if (Utils.checkGpsLocation(this)) {
                fetchLocation()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                requestPermissionForQ()
            } else {
                requestPermissions()
            }
        } else {
            showGPSDisabledAlertToUserWithResult()
        }

        // Old log rows are pruned on each creation of this activity.
        mSqliteDb.deleteTwoMonthOldDBLogsS()

        // When launched with a "status" extra, the complaints screen opens on top right away, with
        // the same extras that clickOpenReminders sends.
        if (intent.hasExtra("status")) {
            intent.getStringExtra("taskId")
            // This local intent shadows the activity's intent property inside this block.
            val intent = Intent(this, ComplaintsMainActivity::class.java).apply {
                putExtra("type", "Init")
                putExtra("dealTBType", "")
                putExtra("mItemModel", "")
            }
            startActivity(intent, animBundleFIO())
        }

    }

    /**
     * Shows a prompt that cannot be dismissed by back or outside taps; the only ways out are
     * camera, gallery or the close icon. A camera or gallery result returns through
     * onActivityResult with PROFILE_IMAGE_REQ_CODE, and the dialog stays open until that upload
     * starts.
     */
    internal fun openImagePopup() {
        mDialog = Utils.MyCustomDialog(this, R.layout.dialog_image_in_a_day)
        mDialog.show()
        mDialog.setCancelable(false)

        mDialog.findViewById<ElasticButton>(R.id.btnCamera).setOnClickListener {
            // Both pickers crop to a square and cap the result at 1080 by 1080 pixels, so the
            // uploaded profile image is never larger than that.
            ImagePicker.with(this)
                .cameraOnly()
                .cropSquare()                    //Crop image(Optional), Check Customization for more option
                .maxResultSize(1080, 1080)    //Final image resolution will be less than 1080 x 1080(Optional)
                .setImageProviderInterceptor { imageProvider -> //Intercept ImageProvider
                    Log.d("ImagePicker", "Selected ImageProvider: " + imageProvider.name)
                }
                .start(PROFILE_IMAGE_REQ_CODE)
        }

        mDialog.findViewById<ElasticButton>(R.id.btnGallery).setOnClickListener {
            ImagePicker.with(this)
                .galleryOnly()
                .cropSquare()                    //Crop image(Optional), Check Customization for more option
                .maxResultSize(1080, 1080)    //Final image resolution will be less than 1080 x 1080(Optional)
                .setImageProviderInterceptor { imageProvider -> //Intercept ImageProvider
                    Log.d("ImagePicker", "Selected ImageProvider: " + imageProvider.name)
                }
                .start(PROFILE_IMAGE_REQ_CODE)
        }

        mDialog.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            // Closing stores today's date in dd-MMM-yyyy form, the same pattern used for the
            // attendance keys.
            AppPreference.setImageStoredDate(this, Utils.getCurrentDate("dd-MMM-yyyy"))
            mDialog.dismiss()
        }
    }


    /**
     * Runs from onResume and after a profile photo update, so the drawer header and user fields
     * are refreshed whenever the screen returns. Each call attaches a new observer to the
     * user-record LiveData, and any exception inside is swallowed.
     */
    fun bindUI() {
        try {
            val userDb = mViewModel.getMUserDetailDB()

            if (userDb != null) {
                userDb.observe(this, Observer { userDb ->
                    if (userDb != null) {

                        AppLog.printLog("UserData", userDb)
                        // Shows the user name followed by the empPartyACTBSr value in parentheses.
                        txtUserName.text = userDb.user.userName + " (" + userDb.user.empPartyACTBSr + ")"

                        // The email line is hidden when loginID is null or empty, so the header
                        // never shows a blank row.
                        if (userDb.user.loginID != null && !userDb.user.loginID.equals("", true)) {
                            txtUserEmail.text = userDb.user.loginID
                            txtUserEmail.visibility = View.VISIBLE
                        } else {
                            txtUserEmail.visibility = View.GONE
                        }

                        if (userDb.user.mobile != null && !userDb.user.mobile.equals("", true)) {
                            // With countryCode "1" and mobile "5550100" this shows "+1-5550100".
                            txtUserPhone.text = "+" + userDb.user.countryCode + "-" + userDb.user.mobile
                            txtUserPhone.visibility = View.VISIBLE
                        } else {
                            txtUserPhone.visibility = View.GONE
                        }

                        //Navigation Drawer
                        val navigationView = findViewById<NavigationView>(R.id.nav_view)
                        val view: View = navigationView.getHeaderView(0)
                        view.findViewById<TextView>(R.id.txtNavUserName).setText(userDb.user.userName)
                        view.findViewById<TextView>(R.id.txtNavUserEmail).setText(userDb.user.loginID)
                        // The picture is chosen in order: the stored preference URL, then the
                        // server profilePic unless it is blank or the literal text "null", and
                        // finally the bundled placeholder. All three are cropped to a circle.
                        if (!AppPreference.getProfilePic(this).isNullOrBlank()) {
                            Glide.with(this).load(AppPreference.getProfilePic(this)).circleCrop().into(view.findViewById<ImageView>(R.id.imgNavProfilePic))
                        } else if (!userDb.user.profilePic.isNullOrBlank() && userDb.user.profilePic != "null") {
                            Glide.with(this).load(userDb.user.profilePic).circleCrop()
                                .into(view.findViewById<ImageView>(R.id.imgNavProfilePic))
                        } else {
                            Glide.with(this).load(R.drawable.ic_profile).circleCrop().into(view.findViewById<ImageView>(R.id.imgNavProfilePic))
                        }

                        // Both lateinit user fields are set before syncTeamMember runs, because it
                        // reads mUserDb.
                        mUserDb = userDb
                        mUserDetailDB = userDb.user
                        syncTeamMember()
                    }
                })
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Enqueues a one-time TeamMemberSyncOffline job carrying the token, user id and a source
     * marker. It is not unique work, so each call, including each bindUI emission, adds another
     * request.
     */
    fun syncTeamMember() {
        val mTeamMemberSyncOffline = OneTimeWorkRequest.Builder(TeamMemberSyncOffline::class.java)
        val data = Data.Builder()
        data.putString("authkey", mUserDb.token)
        data.putString("userid", mUserDb.user.userID)
        data.putString("comeFrom", "MainActivityAction")
        mTeamMemberSyncOffline.setInputData(data.build())
        WorkManager.getInstance().enqueue(mTeamMemberSyncOffline.build())
    }


    /**
     * Enables FCM auto-init and fetches the registration token asynchronously. A failed or empty
     * token ends the callback; otherwise, when online, the user record from mUserDbVM supplies the
     * auth token and party number for SaveFcmTokenService.
     */
    fun initPushNotification() {
        // Written from the completion callback, which runs after this method has returned.
        var mFcmToken = ""
        val mFirebaseMessaging = FirebaseMessaging.getInstance()
        mFirebaseMessaging.isAutoInitEnabled = true
        mFirebaseMessaging.token
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("FIREBASE_Token", "Fetching FCM registration token failed", task.exception)
                        mFcmToken = ""
                        return@OnCompleteListener
                    }
                    // Get new FCM registration token
                    mFcmToken = task.result!!
                    Log.w("FIREBASE_Token", "TokenISHere")
                    if (mFcmToken == "") {
                        return@OnCompleteListener
                    } else {
                        if (Utils.isConnected(this)) {
                            // The !! throws if the view model returns no LiveData.
                            val userDb = mUserDbVM.getMUserDetailDB()!!
                            // Each emission of the user record starts SaveFcmTokenService again
                            // with the same FCM token.
                            userDb.observe(this, Observer { userDb ->
                                val mIntent = Intent(this, SaveFcmTokenService::class.java)
                                mIntent.putExtra("authToken", userDb.token)
                                mIntent.putExtra("partyAcTBSr", userDb!!.user.empPartyACTBSr)
                                mIntent.putExtra("fcmToken", mFcmToken)
                                startService(mIntent)
                            })

                        } else {
                            showToast(getString(R.string.internet_not_connect))
                        }
                    }

                })
    }

    /**
     * Starts the Play immediate update flow only when an update is available and the immediate
     * type is allowed; otherwise it only logs.
     */
    private fun checkUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this)

        Log.d(TAG, "CheckingForUpdates")
        if (appUpdateManager != null) {
            val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo

            if (appUpdateInfoTask != null) {
                appUpdateInfoTask.addOnSuccessListener(OnSuccessListener { appUpdateInfo ->
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    this,
                                    RequestUpdate)
                        } catch (e: IntentSender.SendIntentException) {
                            // A failure to launch the update intent is only printed; the success
                            // log below still runs.
                            e.printStackTrace()
                        }

                        Log.d(TAG, "Update available")
                    } else {
                        Log.d(TAG, "No Update available")
                    }
                })
            }
        }
    }


    /**
     * Routes results by request code: 105 re-checks GPS, 120 re-checks the location permission,
     * and PROFILE_IMAGE_REQ_CODE uploads the picked image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handle the callback.
        if (requestCode == 105) {
            // With GPS now on, permission is requested again and the attendance check is rerun;
            // with GPS still off, the alert comes back.
            if (Utils.isGPSEnabled(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestPermissionForQ()
                } else {
                    requestPermissions()
                }
                getCheckAttendance()
            } else {
                showGPSDisabledAlertToUserWithResult()
            }
        } else if (requestCode == 120) {
            // Without permission the user is sent to the app's system settings page with a long
            // toast.
            if (Utils.checkGpsLocation(this)) {
                fetchLocation()
            } else {
                showToastLong("Please allow app location permission")
                openAppSetting()
            }
        } else if (requestCode == REQUEST_CODE_IN_APP_UPDATE) {
        } else if (requestCode == PROFILE_IMAGE_REQ_CODE) {
            try {
                // When the picker returns no data, the !! throws and the empty catch ends the
                // branch, leaving the image dialog open for another try.
                val uri: Uri = data?.data!!
                if (Utils.isConnected(this)) {
                    // The progress dialog stays up until onMessageEvent receives the upload result
                    // and dismisses it.
                    showDialog()
                    mDialog.dismiss()
                    val uploadImage = Intent(this, AzureFileUploadReturnUrl::class.java)
                    // mUserDetailDB is assigned in the onCreate and bindUI observers.
                    uploadImage.putExtra("partySr", mUserDetailDB.empPartyACTBSr)
                    uploadImage.putExtra("parentID", mUserDetailDB.parentID)
                    // The content Uri from the picker is turned into a file path for the upload
                    // service.
                    uploadImage.putExtra("filepath", ImageFilePath.getPath(this, uri).toString())
                    startService(uploadImage)
                } else {
                    showToast(getString(R.string.internet_not_connect))
                }

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Runs each time the screen returns to the foreground, so profile data and tracking state
     * catch up with changes made in other screens.
     */
    override fun onResume() {
        super.onResume()
        bindUI()
        getCheckAttendance()
    }

    /**
     * Also resumes an immediate update that is already in progress, using
     * REQUEST_CODE_IN_APP_UPDATE.
     */
    private fun checkForAppUpdates() {
        val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    || appUpdateInfo.updateAvailability()
                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
            ) {
                // If an in-app update is already running, resume the update.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this,
                        REQUEST_CODE_IN_APP_UPDATE)
            }
        }
    }

    /**
     * Turns off animation and shifting so all three items keep a fixed size, then maps each item
     * id to its fragment and title.
     */
    private fun initBottomNav() {
        navigation.enableAnimation(false)
        navigation.enableShiftingMode(false)
        navigation.enableItemShiftingMode(false)
        navigation.setIconSize(22F, 22F)
        navigation.setTextSize(11F)

        navigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    txtDashboardTitle.text = getString(R.string.app_name)
                    fragment = HomeFragment()
                    loadFragment(fragment)
                    return@setOnNavigationItemSelectedListener true
                }


                R.id.navigation_reports -> {
                    txtDashboardTitle.text = "Reports"
                    fragment = ReportsFragment()
                    loadFragment(fragment)

                    return@setOnNavigationItemSelectedListener true
                }

                R.id.navigation_profile -> {
                    txtDashboardTitle.text = "My Profile"
                    fragment = MyProfileFragment()
                    loadFragment(fragment)

                    return@setOnNavigationItemSelectedListener true
                }
            }
            // Any other item id is still reported as handled, so it becomes selected while the
            // shown fragment stays the same.
            true
        }


    }


    /**
     * The hamburger icon opens the drawer, and the version appears in both the top bar and the
     * drawer footer.
     */
    private fun setActionBarViewUtils() {
        imgMenuNav.setOnClickListener {
            drawer_layout.openDrawer(nav_view)
        }

        txtTopAppVersion.text = "v" + Utils.getAppVersion()
        txtAppVersion.text = "v" + Utils.getAppVersion()
    }


    /**
     * Dashboard, calendar and help only close the drawer; account, wallet and lead plugin also
     * open their screens.
     */
    private fun setNavFooterLayoutUtilities() {

        navDashboard.setOnClickListener {
            closeDrawer()
        }

        navAccount.setOnClickListener {
            closeDrawer()
            startActivity(Intent(this, MyAccountActivity::class.java), animBundleFIO())
        }

        navWallet.setOnClickListener {
            closeDrawer()
            startActivity(Intent(this, WalletActivity::class.java), animBundleFIO())
        }

        navCalender.setOnClickListener {
            closeDrawer()
        }

        navHelp.setOnClickListener {
            closeDrawer()
        }

        navLeadPlugin.setOnClickListener {
            closeDrawer()
            startActivity(Intent(this, LeadPluginActivity::class.java), animBundleFIO())
        }

        // Writes the same version text that setActionBarViewUtils already set.
        txtAppVersion.text = "v" + Utils.getAppVersion()

        // Tapping the drawer header opens the account screen, just like the account item.
        nav_view.getHeaderView(0).findViewById<RelativeLayout>(R.id.view_container).setOnClickListener {
            closeDrawer()
            startActivity(Intent(this, MyAccountActivity::class.java), animBundleFIO())
        }

    }


    /**
     * Closes the start-side drawer only when it is open.
     */
    private fun closeDrawer() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        }
    }


    /**
     * Back closes an open drawer first. When the fragment tagged "Home" is a visible HomeFragment
     * the activity finishes; when it is a visible reports or profile fragment the home tab is
     * selected instead of leaving; otherwise default back handling runs.
     */
    override fun onBackPressed() {

        val fragHome = supportFragmentManager.findFragmentByTag("Home")
        supportFragmentManager.findFragmentByTag("First")


        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            if (fragHome != null && fragHome is HomeFragment && fragHome.isVisible) {
                finish()
            } else if ((fragHome != null && fragHome is ReportsFragment && fragHome.isVisible) || (fragHome != null && fragHome is MyProfileFragment && fragHome.isVisible)) {
                // Selecting item 0 changes the selected tab rather than popping the back stack.
                navigation.currentItem = 0
            } else {
                super.onBackPressed()
            }
        }

    }


    /**
     * Takes a View so it fits the signature of android:onClick handlers, as do the other click
     * methods below.
     */
    fun clickOpenDeal(view: View) {
        val options = ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out)
        val intent = Intent(this, OpenDealsActivity::class.java).apply {
            // Opens the deals list with deal type "1".
            putExtra("dealTBType", "1")
        }
        startActivity(intent, options.toBundle())
    }

    fun clickOpenAddNote(view: View) {
        val options = ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out)
        startActivity(Intent(this, NotesActivity::class.java), options.toBundle())
    }

    fun clickCalender(view: View) {

    }

    /**
     * Sends the same three extras as the "status" launch path in onCreate, but with no fade
     * animation.
     */
    fun clickOpenReminders(view: View) {
        val intent = Intent(this, ComplaintsMainActivity::class.java).apply {
            putExtra("type", "Init")
            putExtra("dealTBType", "")
            putExtra("mItemModel", "")
        }
        startActivity(intent)
    }

    fun clickAddDeal(view: View) {
        val options = ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out)
        startActivity(Intent(this, AddDealActivity::class.java), options.toBundle())
    }


    /**
     * GPS off shows the alert; GPS on with permission opens the virtual office list; without
     * permission it asks, and onRequestPermissionsResult opens the list once that is granted.
     */
    fun clickVirtualOffice(view: View) {
        if (Utils.isGPSEnabled(this)) {
            if (Utils.checkGpsPermission(this)) {
                startActivity(Intent(this, VirtualOfficeListActivity::class.java))
            } else {
                Utils.requestForLocation(this, PERMISSION_REQUEST_CODE)
            }
        } else {
            showGPSDisabledAlertToUser()
        }
    }

    /**
     * Only the first grant result is checked, and only for PERMISSION_REQUEST_CODE; results for
     * other codes are ignored here.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {

        // Check if the only required permission has been granted
        if (requestCode == PERMISSION_REQUEST_CODE
                && grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(this, VirtualOfficeListActivity::class.java))
        }
    }


    fun openDatePicker(view: View) {
    }

    /**
     * Asks the server for today's attendance and mirrors it into SQLite as "In" or "Out" for
     * today's date, then decides on tracking. The first argument holds the stored auth token
     * despite its variable name.
     */
    private fun getCheckAttendance() {
        val userId = mSqliteDb.getAuthToken()
        val date = Utils.getCurrentDate("dd-MMM-yyyy")
        val partyID = mSqliteDb.getErpId()

        val checkAttendance = mViewModel.getCheckAttendance(userId,
                date,
                partyID,
                false)

        if (checkAttendance != null) {
            checkAttendance.observe(this, Observer { response ->
                if (!response.hasErrors) {
                    // The !! throws if a response without errors carries a null body.
                    if (response.response!!.result.equals("0", true)) {


                        // With result "0", a non-empty checkIn with checkOut null writes "In". A
                        // checkOut of "" writes neither, because it is not null and also fails the
                        // non-empty test below.
                        if (response.response.checkIn != null && !response.response.checkIn.equals("", true)) {

                            if (Utils.isValidDate(Utils.getCurrentDate("dd-MMM-yyyy")) == "Same") {
                                if (response.response.checkOut == null) {
                                    AppLog.printLog("0 checkOut==null ")
                                    mSqliteDb.insertCheckInOut(Utils.getCurrentDate("dd-MMM-yyyy"), "In")
                                }
                            }
                        }

                        // A non-empty checkOut writes "Out", whatever the result code.
                        if (response.response.checkOut != null && !response.response.checkOut.equals("", true)) {
                            if (Utils.isValidDate(Utils.getCurrentDate("dd-MMM-yyyy")) == "Same") {
                                AppLog.printLog("0 Both Done Stop ")
                                mSqliteDb.insertCheckInOut(Utils.getCurrentDate("dd-MMM-yyyy"), "Out")
                            }
                        }

                    } else if (response.response.result.equals("1", true)) {

                        // With result "1", a non-empty checkIn writes "In" whatever checkOut
                        // holds, and a later non-empty checkOut then writes "Out".
                        if (response.response.checkIn != null && !response.response.checkIn.equals("", true)) {
                            AppLog.printLog("Re-punch")
                            if (Utils.isValidDate(Utils.getCurrentDate("dd-MMM-yyyy")) == "Same") {
                                mSqliteDb.insertCheckInOut(Utils.getCurrentDate("dd-MMM-yyyy"), "In")
                            }
                        }

                        if (response.response.checkOut != null && !response.response.checkOut.equals("", true)) {
                            if (Utils.isValidDate(Utils.getCurrentDate("dd-MMM-yyyy")) == "Same") {
                                AppLog.printLog("Duty Finish")
                                mSqliteDb.insertCheckInOut(Utils.getCurrentDate("dd-MMM-yyyy"), "Out")
                            }
                        }
                    }

                    // Tracking is re-evaluated only when Utils.isValidDate returns "Same" for
                    // today's date.
                    if (Utils.isValidDate(Utils.getCurrentDate("dd-MMM-yyyy")) == "Same") {
                        startAndStopTracking()
                    }

                }
            })
        }

    }

    /**
     * Acts only when today's stored status is "In": it starts JobLocationService if it is not
     * already running and GPS and permission allow, then schedules the restart alarm. Any other
     * status leaves everything unchanged.
     */
    private fun startAndStopTracking() {
        AppLog.printLog("CheckInOutStatus", mSqliteDb.getCheckInOutStatus(Utils.getCurrentDate("dd-MMM-yyyy")))
        if (mSqliteDb.getCheckInOutStatus(Utils.getCurrentDate("dd-MMM-yyyy")).equals("In", true)) {
            try {
                if (!Utils.isMyServiceRunning(JobLocationService::class.java, this)) {
                    if (Utils.isGPSEnabled(this))
                        if (Utils.checkGpsLocation(this)) {
                            val intent = Intent(this, JobLocationService::class.java)
                            intent.action = "StartService"
                            // From Android 8 the service must be started as a foreground service,
                            // and it has to call startForeground shortly after starting.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent)
                            } else {
                                startService(intent)
                            }
                        }
                }
            } catch (e: Exception) {
                AppLog.printLog(e.message.toString())
            }

            // The alarm is set even when the service was already running or could not be started.
            setAlarm()
        }
    }

    /**
     * Schedules one wake-up alarm 60000 ms (1000 × 60) from now that broadcasts to
     * RestartServiceReceiver. The fixed request code and same intent give an equal PendingIntent,
     * so each call replaces the previous alarm rather than adding another.
     */
    private fun setAlarm() {
        try {
            val broadcastReceiverIntent = Intent(this, RestartServiceReceiver::class.java)
            val restartServicePI = PendingIntent.getBroadcast(applicationContext, 234324243,
                    broadcastReceiverIntent, 0)
            val alarmService = getSystemService(Context.ALARM_SERVICE)
            val alarmManager = alarmService as AlarmManager
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60, restartServicePI)
        } catch (e: Exception) {
        }
    }

    /**
     * Starts FirstLocationService only when location permission is held; exceptions are swallowed.
     */
    private fun fetchLocation() {
        try {
            if (Utils.checkGpsLocation(this)) {
                startService(Intent(this, FirstLocationService::class.java))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * For each emission with a non-empty token, stores party number and parent id, then calls the
     * app-info API. Its response may prompt for a photo, save validity and group type, force
     * logout or force an update.
     */
    private fun initGetAppInfoApi() {
        val userDb = mViewModel.getMUserDetailDB()
        if (userDb != null) {
            userDb.observe(this, Observer { user ->
                if (user != null) {
                    if (!user.token.equals("", true)) {
                        Prefences.setPartySr(this, user.user.empPartyACTBSr)
                        Prefences.setParentId(this, user.user.parentID)
                        val data = mViewModel.getAppInfo(user.token, user.token, "", user.user.empPartyACTBSr, false)
                        // The !! throws if getAppInfo returns null.
                        data!!.observe(this, Observer { response ->
                            if (!response.hasErrors) {

                                // A missing image URL (null, empty or the literal "null") opens
                                // the photo prompt on each successful response.
                                if (response.response.imgUrl == null || response.response.imgUrl == "" || response.response.imgUrl == "null")
                                    openImagePopup()


                                AppLog.printLog("Here_Nowwww")
                                AppPreference.setValidUser(this, response.response.isValidUser)
                                if (response.response.isValidUserMsg != null) {
                                    AppPreference.setValidUserMsg(this, response.response.isValidUserMsg)
                                }

                                // An invalid user sees the server message and is logged out
                                // through getLoginLogout.
                                if (!response.response.isValidUser) {
                                    showToast(response.response.isValidUserMsg)
                                    logOutForcefully()
                                }

                                if (response.response.groupType != null)
                                    AppPreference.setGroupTypeName(applicationContext, response.response.groupType)

                                // Compares integer version codes: installed 12 with server 13
                                // opens the update dialog. Both values go through toInt, which
                                // throws NumberFormatException on non-numeric text.
                                if (Utils.getAppVersion(this).toInt() < response.response.updateAppVersionCode.toInt()) {
                                    AppLog.printLog("AppVersionCode", response.response.appVersionCode)
                                    updateForcefully(Utils.getAppVersionName(this), response.response.appVersionName)
                                }
                            }
                        })
                    }
                }
            })
        }
    }

    internal fun logOutForcefully() {
        getLoginLogout()
    }


    /**
     * Calls the logout API with the fixed argument "5". On success it clears preferences and opens
     * the profile chooser in a fresh task; on failure it shows the server errors.
     */
    private fun getLoginLogout() {
        val userDb = mViewModel.getMUserDetailDB()
        if (userDb != null) {
            userDb.observe(this, Observer { user ->
                if (user != null) {
                    if (!user.token.equals("", true)) {

                        val data = mOtpViewModel.getLoginLogout(user.token, "5", user.user.empPartyACTBSr)
                        if (data != null) {
                            data.observe(this, Observer { response ->
                                if (response != null) {
                                    if (!response.hasErrors) {
                                        AppPreference.clearPreferences(applicationContext)
                                        val mIntent = Intent(applicationContext, ChooseProfileToLoginActivity::class.java)
                                        mIntent.type = "ClearData"
                                        // NEW_TASK with CLEAR_TASK removes this activity and
                                        // everything else in the task, so back cannot return here
                                        // after logout.
                                        mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        startActivity(mIntent, animBundleBTU())
                                    } else {
                                        showToast(response.errors)
                                    }
                                }
                            })
                        }
                    }
                }
            })
        }
    }


    /**
     * Builds an update dialog whose cancel button is hidden, so only the update button is visible.
     * Update opens the store listing and finishes; cancel, if shown, finishes and ends the
     * process.
     */
    internal fun updateForcefully(oldVersion: String, newVersion: String) {
        val mUpdateDialog: Dialog = Utils.MyCustomDialog(this, R.layout.dialog_forcefully_update_view)
        mUpdateDialog.findViewById<TextView>(R.id.txtVersionName).text = "Version No : " + newVersion
        mUpdateDialog.findViewById<TextView>(R.id.txtMessage).text = "App Update Available !!\nYou are using old version of app. It's time to update you app through click on UPDATE button.\nMove into new features of application"
        mUpdateDialog.findViewById<ElasticButton>(R.id.btnCancel).visibility = View.GONE
        mUpdateDialog.findViewById<ElasticButton>(R.id.btnCancel).text = "Cancel"
        mUpdateDialog.show()

        mUpdateDialog.findViewById<ElasticButton>(R.id.btnUpdate).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tallalia")))
            finish()
        }

        mUpdateDialog.findViewById<ElasticButton>(R.id.btnCancel).setOnClickListener {
            finish()
            // exitProcess stops the whole app process, not just this activity.
            exitProcess(0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Registers again after onStop unregistered; the isRegistered check avoids a second
     * registration on the first start, which onCreate already made.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // While stopped, posted non-sticky ImageEvents are not delivered to this screen.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Runs on the main thread, so the dialog and Glide calls are safe here. The event's image
     * holds either "Failed" or the uploaded file's URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImageEvent?) {
        dismissDialog()
        // The !! throws on a null event.
        val image = event!!.image
        if (image == "Failed") {
            showToast("File upload failed. Please Try again.")
        } else {
            showToast("Uploaded Successfully")
            getUploadFileApi(image)
            Glide.with(this).load(image).into(imgProfilePic)
        }
    }

    /**
     * Saves the uploaded URL to the server profile. On success it updates mUserDb's profilePic,
     * stores the user through initUpdateUser and calls bindUI. When a preference photo URL is set,
     * bindUI still shows that one ahead of this new value.
     */
    private fun getUploadFileApi(newFile: String) {
        val data = mViewModelAccount.initProfileImage(mUserDb.token, newFile, true)
        if (data != null) {
            data.observe(this, Observer { response ->
                if (!response.hasErrors) {
                    mUserDb.user.profilePic = newFile
                    mViewModelAccount.initUpdateUser(mUserDb)
                    bindUI()
                } else {
                    showToast(response.errors)
                }
            })
        }
    }


}
