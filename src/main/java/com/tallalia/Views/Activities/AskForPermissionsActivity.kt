/*
 * Walks the user through a fixed sequence of permission steps: background location, then the app's
 * settings page for autostart, then drawing over other apps, with mType as the shared step
 * counter. Each press of the main button goes to clickGrantPermissions, which requests location
 * directly on the first press and on later presses opens a dialog describing the current step. The
 * dialog's Allow button opens a settings screen with a request code, and onActivityResult reads
 * that code to advance mType and relabel the button. Runtime location results arrive in
 * onRequestPermissionsResult, which only reports them with toasts. The system back key, the back
 * arrow and deny all leave for MainActivity with the task cleared.
 */
package com.tallalia.Views.Activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.AutoStartPermissionHelper
import com.tallalia.Utils.Utils
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView

/**
 * Takes care of Autostart, Power saving mode, Overlay, Background Location Permission
 * */
class AskForPermissionsActivity : BaseActivity() {

    /**
     * Type=0 ->Background location
     * Type=1 ->Autostart
     * Type=2 ->OnTop View
     * Type=-1 ->Nothing requested yet
     * */
    var mType = -1
    /**
     * Holds the most recent step dialog; openDialog replaces it on every call, so hideDialog must
     * run first or the previous dialog stays on screen.
     */
    lateinit var mDialog: Dialog

    /**
     * Sets fixed labels on the shared header and button; the permission flow itself starts only
     * when the button calls clickGrantPermissions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_for_permissions)
        val btn =
                findViewById<ElasticButton>(R.id.btnPermission)
        btn.text = "Grant Permission"

        val txtVersion =
                findViewById<TextView>(R.id.txtRightView)
        txtVersion.text = "v1.81"


        val txtPageHeading =
                findViewById<TextView>(R.id.txtPageTitle) as
                        AppCompatTextView
        txtPageHeading.text = "Disclosure"


        val btnBack =
                findViewById<ElasticImageView>(R.id.imgBack)
        // The back arrow does not finish this screen; it opens MainActivity directly.
        btnBack.setOnClickListener {

            val intent = Intent(
                    this@AskForPermissionsActivity,
                    MainActivity::class.java
            )
            // NEW_TASK together with CLEAR_TASK drops every activity in the task, this one
            // included, so MainActivity becomes the only screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this@AskForPermissionsActivity.startActivity(intent)
        }

    }

    /**
     * super is not called, so the default finish never happens; back always restarts MainActivity
     * as a fresh task instead.
     */
    override fun onBackPressed() {
        val intent =
                Intent(this, MainActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Each request code maps back to the settings screen that was opened: 103 after location
     * settings, 101 after app settings for autostart, 100 after the overlay screen, 102 after the
     * battery optimisation prompt. The result code is not read, so the step advances whether or
     * not the user changed anything.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLog.printLog("RequestCode===", requestCode)
        when (requestCode) {
            // Overlay was the last step, so the button reads Done and the flow leaves for
            // MainActivity with the task cleared.
            100 -> {

                val btnFinish: ElasticButton =
                        findViewById<ElasticButton>(R.id.btnPermission)
                btnFinish.text = "Done"
                // 4 matches no branch in clickGrantPermissions, so further presses on this screen
                // do nothing.
                mType = 4

                val intent1 =
                        Intent(this, MainActivity::class.java)
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                startActivity(intent1)


            }
            // Returning from the autostart settings moves on to the overlay step.
            101 -> {
                mType = 2
                val btn: ElasticButton =
                        findViewById<ElasticButton>(R.id.btnPermission)
                btn.text = "Continue"
            }
            // Returning from the battery optimisation prompt also moves on to the overlay step.
            102 -> {
                mType = 2
                val btn: ElasticButton =
                        findViewById<ElasticButton>(R.id.btnPermission)
                btn.text = "Continue"
            }

            // Returning from the location settings moves on to the autostart step.
            103 -> {
                mType = 1
                val btn: ElasticButton =
                        findViewById<ElasticButton>(R.id.btnPermission)
                btn.text = "Continue"

            }
            else -> {
            }
        }
    }

    /**
     * Moves to the next permission step according to the value of type
     * */
    fun clickGrantPermissions(view: View) {
        AppLog.printLog("Type= $mType")
        // Trace: first press, mType -1, requests location and sets 0; second press opens the
        // location dialog; after result 103 mType is 1 and the next press opens the autostart
        // dialog; after result 101 it is 2 and the next press opens the overlay dialog.
        when (mType) {
            -1 -> {
                //Background Location
                mType = 0
                // Background location is a separate permission from Android 10 (Q) on, so only
                // there is ACCESS_BACKGROUND_LOCATION requested through requestLocationPermission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Utils.requestForLocation(this, 1022)
                    requestLocationPermission()
                } else {
                    Utils.checkLocationPermissionAPI28(this, 1022)
                }
            }
            // Branches 0 to 3 all open the same dialog; openDialog reads mType to pick its content
            // and its Allow action.
            0 ->                 //background location
                openDialog()
            1 ->                 //auto-start
                openDialog()
            2 ->                 //overlay
                openDialog()
            3 ->                 //Done
                openDialog()
        }
    }

    /**
     * isInitialized guards against reading the lateinit field before the first openDialog, which
     * would throw UninitializedPropertyAccessException.
     */
    private fun hideDialog() {
        if (::mDialog.isInitialized) {
            if (mDialog != null) {
                if (mDialog.isShowing) mDialog.dismiss()
            }
        }
    }

    /**
     * The dialog is shown before its views are filled in; the when on mType decides which image
     * and text are visible, and the Allow handler set below reads mType again when tapped.
     */
    private fun openDialog() {
        hideDialog()

        mDialog =
                Utils.MyCustomDialog(this, R.layout.dialog_permission_view)
        mDialog.show()

        mDialog.setCancelable(true)

        // All three branches write into the same txtHeading and txtGuide views, hiding or showing
        // them per step; mType 3 changes no views, so the layout's defaults stay as they are.
        when (mType) {
            0 -> //Location Permission
            {

                val txtHeading: TextView =
                        mDialog.findViewById<TextView>(R.id.txtGuide)
                txtHeading.visibility = View.GONE

                val imgAutoStart =
                        mDialog.findViewById<ImageView>(R.id.imgAutoStart)
                imgAutoStart.visibility = View.GONE

                // Although named like an image, this is the txtHeading text view, the same view
                // that receives the description below.
                val img_location_phoneUnlock =
                        mDialog.findViewById<TextView>(R.id.txtHeading)
                img_location_phoneUnlock.visibility = View.VISIBLE

                val imgBackground =
                        mDialog.findViewById<ImageView>(R.id.imgBackground)
                imgBackground.visibility = View.VISIBLE

                val imgOnTop =
                        mDialog.findViewById<ImageView>(R.id.imgOverlay)
                imgOnTop.visibility = View.GONE

                val txtDescription: TextView =
                        mDialog.findViewById<TextView>(R.id.txtHeading)
                txtDescription.text = "We need you to allow the Location Permission in Background," + "This permission will enable the app to create your travel logs when the app is closed or when the app is not in use. Travel logs are only created for the duration when you are on duty. If you are not on duty the app will not create any travel logs."

                val txtGuide: TextView =
                        mDialog.findViewById<TextView>(R.id.txtGuide)
                txtGuide.text = "We will open the settings screen and go to Battery Saver \n" + "Apply no restrictions"


            }
            1 -> //Autostart/
            {
                val txtHeading: TextView =
                        mDialog.findViewById<TextView>(R.id.txtGuide)
                txtHeading.visibility = View.GONE

                val imgAutoStart =
                        mDialog.findViewById<ImageView>(R.id.imgAutoStart)
                imgAutoStart.visibility = View.VISIBLE

                val img_Autostart =
                        mDialog.findViewById<TextView>(R.id.txtHeading)
                img_Autostart.visibility = View.VISIBLE

                val imgBackground =
                        mDialog.findViewById<ImageView>(R.id.imgBackground)
                imgBackground.visibility = View.GONE

                val imgOnTop =
                        mDialog.findViewById<ImageView>(R.id.imgOverlay)
                imgOnTop.visibility = View.GONE

                val txtDescription: TextView =
                        mDialog.findViewById<TextView>(R.id.txtHeading)
                txtDescription.text = "This will help the app to restart itself and run properly in case of app is closed."

                val txtGuide: TextView =
                        mDialog.findViewById<TextView>(R.id.txtGuide)
                txtGuide.text = "We will open the settings screen and go to Battery/App Settings and look for autostart settings\n" + "Find Service Crm app\n" + "Allow Autostart"


            }
            2 -> //Overlay
            {
                val txtHeading: TextView =
                        mDialog.findViewById<TextView>(R.id.txtGuide)
                txtHeading.visibility = View.GONE

                val imgAutoStart =
                        mDialog.findViewById<ImageView>(R.id.imgAutoStart)
                imgAutoStart.visibility = View.GONE

                val img_onTop =
                        mDialog.findViewById<ImageView>(R.id.imgOverlay)
                img_onTop.visibility = View.VISIBLE

                val txtDescription: TextView =
                        mDialog.findViewById<TextView>(R.id.txtHeading)
                txtDescription.visibility = View.VISIBLE

                val imgBackground =
                        mDialog.findViewById<ImageView>(R.id.imgBackground)
                imgBackground.visibility = View.GONE


                // Same txtHeading view as txtDescription above, looked up again to set the overlay
                // text.
                val txtDescription2: TextView =
                        mDialog.findViewById<TextView>(R.id.txtHeading)
                txtDescription2.text = "This permission will allow Service Crm App to show information like reminders & notifications on top of other apps."


            }
        }


        val btnAllow =
                mDialog.findViewById<ElasticButton>(R.id.btnAllowPer)
        // The handler reads mType when tapped, not when the dialog was built, so it acts on
        // whichever step is current at that moment.
        btnAllow.setOnClickListener {
            hideDialog()

            when (mType) {
                -1 -> mType = 0
                0 -> //Location Permission
                {
                    // Opens this app's own details page in system settings; the request code 103
                    // is what onActivityResult uses to advance to autostart.
                    try {
                        val intent = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        )
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivityForResult(
                                intent,
                                103
                        )
                    } catch (e: Exception) {
                        // If the details page cannot be started, the general settings screen is
                        // opened with the same request code so the flow still advances.
                        startActivityForResult(Intent(Settings.ACTION_SETTINGS), 103)
                    }

                }
                1 -> //Autostart
                {
                    // Both branches open this app's details page with request code 101, so the
                    // helper's answer does not change which screen appears.
                    if (!AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(this@AskForPermissionsActivity)) {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivityForResult(intent, 101)
                    }
                    else
                    {
                        val autostartintent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        autostartintent.data = Uri.fromParts("package", packageName, null)
                        startActivityForResult( autostartintent, 101)

                     }

                }
                2 -> //Overlay
                {
                    // Before Android 6.0 (M) no intent is started, so no result arrives and mType
                    // stays at 2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val intent = Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + applicationContext.packageName)
                        )
                        startActivityForResult(intent, 100)
                    }
                }
                3 -> //Done
                {
                    hideDialog()
                }
            }
        }

    }

    /**
     * Asks the system to exempt this app from battery optimisation, but only while it is not
     * already exempt; any exception is swallowed, so a device without that screen just shows
     * nothing.
     */
    private fun openPowerSettings() {
        try {
            @SuppressLint("BatteryLife") val powerSaverIntent = Intent()
            powerSaverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val context = getApplicationContext()
            val packageName = context.packageName
            if (!checkBattery()) {
                powerSaverIntent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                powerSaverIntent.data = Uri.parse("package:$packageName")
                // Request code 102 moves the flow to the overlay step in onActivityResult.
                startActivityForResult(powerSaverIntent, 102)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Returns true when the app is already exempt from battery optimisation; before Android 6.0
     * (M) that setting did not exist, so it reports true and openPowerSettings then does nothing.
     */
    private fun checkBattery(): Boolean {
        val context = getApplicationContext()
        val packageName = context.packageName
        val powerManager = context
                .getSystemService(Context.POWER_SERVICE) as PowerManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            powerManager.isIgnoringBatteryOptimizations(packageName)
        } else {
            true
        }
    }

    /**
     * Asks only for what is missing: with coarse location granted it requests background alone, or
     * reports success when both are present; otherwise it requests both in one dialog.
     */
    private fun requestLocationPermission() {
        when {
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED -> {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    handleLocationUpdates()
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                            BaseActivity.REQUEST_CODE_LOCATION_PERMISSIONS
                    )
                }
            }
            else -> ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ),
                    BaseActivity.REQUEST_CODE_LOCATION_PERMISSIONS
            )
        }
    }

    /**
     * Sums up the location grants and reports them through toasts.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == BaseActivity.REQUEST_CODE_LOCATION_PERMISSIONS) {

            var coarseLocationPermission = false
            var backgroundLocationPermission = false

            // permissions and grantResults are parallel arrays, so index i pairs each name with
            // its result.
            for ((i, sPermission) in permissions.withIndex()) {
                when {

                    sPermission.equals(Manifest.permission.ACCESS_COARSE_LOCATION, true) -> {
                        when {
                            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so a value of 0
                            // or more means granted.
                            grantResults[i] >= 0 -> {
                                coarseLocationPermission = true
                                Toast.makeText(
                                        applicationContext,
                                        "Foreground location permission allowed",
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                            else -> {
                                Toast.makeText(
                                        applicationContext,
                                        "Location Permission denied",
                                        Toast.LENGTH_SHORT
                                ).show()
                                // Without foreground location the remaining results are not checked
                                break
                            }
                        }
                    }

                    sPermission.equals(
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                            true
                    ) -> {

                        when {
                            // Example: permissions [coarse, background] with results [0, -1]
                            // leaves coarse true and background false, so foreground-only handling
                            // runs; results [-1, 0] stop at the break and nothing runs.
                            grantResults[i] >= 0 -> {
                                // Background access also counts as location access
                                coarseLocationPermission = true
                                backgroundLocationPermission = true
                                Toast.makeText(
                                        applicationContext,
                                        "Background location location permission allowed",
                                        Toast.LENGTH_SHORT
                                ).show()
                            }
                            else -> Toast.makeText(
                                    applicationContext,
                                    "Background location location permission denied",
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }

            when {
                // Nothing is called when coarse location was refused.
                coarseLocationPermission -> when {
                    backgroundLocationPermission -> handleLocationUpdates()
                    else -> handleForegroundLocationUpdates()
                }
            }
        }
    }


    /**
     * Only shows a toast; no location updates are started here.
     */
    private fun handleLocationUpdates() {
        Toast.makeText(
                applicationContext,
                "Start Foreground and Background Location Updates",
                Toast.LENGTH_SHORT
        ).show()
    }


    /**
     * Only shows a toast, for the case where location is granted without background access.
     */
    private fun handleForegroundLocationUpdates() {
        Toast.makeText(
                applicationContext,
                "Start foreground location updates",
                Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Leaves the flow without requesting anything and restarts MainActivity as the only activity
     * in the task.
     */
    fun clickDenyAll(view: View) {
        val intent =
                Intent(this, MainActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Returns at once when background location is already granted; otherwise it asks through an
     * alert, and only the Allow button sends the runtime request with the given code.
     */
    private fun checkBackgroundLocationPermissionAPI30(context: Context, backgroundLocationRequestCode: Int) {
        if (checkSinglePermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            return
        }
        AlertDialog.Builder(context).setTitle("Location").setMessage("Bg Location").setPositiveButton("Allow"
        ) { dialogInterface: DialogInterface, i: Int ->
            requestPermissions(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), backgroundLocationRequestCode)
        }.setNegativeButton("Reject"
        ) { dialogInterface: DialogInterface, i: Int -> dialogInterface.dismiss() }.create().show()
    }

    /**
     * True only when the permission is granted right now; the user is not prompted.
     */
    private fun checkSinglePermission (context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

}
