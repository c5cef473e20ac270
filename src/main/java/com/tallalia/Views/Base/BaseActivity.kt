/*
 * Base activity that gives its subclasses shared helpers for system-bar styling, keyboard
 * handling, toasts, alerts, progress dialogs, location permissions, fragment swapping and
 * animations. getAccessRights reads role flags and per-module and per-page rights from AsSqlLite
 * and reduces them to a code of "1", "2" or "3". Two separate fields hold progress dialogs:
 * showDialog and dismissDialog use mProgressDialog, while showProgressDialogWithTitle and
 * hideProgressDialogWithTitle use progressDialog. Each hide must therefore be paired with its own
 * show. The companion's int codes are the values animateView and initActivityTransaction compare
 * against.
 */
package com.tallalia.Views.Base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.VirtualOffice.VirtualOfficeListActivity
import com.skydoves.elasticviews.ElasticButton
import java.util.Objects
import java.util.regex.Pattern

/**
 * The class is abstract and only subclassed, so the lint warning about an activity missing from
 * the manifest is suppressed.
 */
@SuppressLint("Registered")
abstract class BaseActivity : AppCompatActivity(), BaseFragment.Callback {

    /**
     * Companion members are shared by every subclass instance; selectedNavIndex is one
     * process-wide value, not a per-activity one.
     */
    companion object {
        var selectedNavIndex: Int = 0
        /**
         * Codes 0 to 4 are for animateView only; bottomToUp and fadeInOut reuse 0 and 1 for
         * initActivityTransaction, so a code means something only to the method it belongs to.
         */
        val slideUp: Int = 0
        val slideBottom: Int = 1
        val fadeIn: Int = 2
        val fadeOut: Int = 3
        val Bounce: Int = 4
        val bottomToUp: Int = 0
        val fadeInOut: Int = 1
        /**
         * Both permission-request methods use this code, so a subclass's permission-result handler
         * sees 111 whichever method made the request.
         */
        val REQUEST_CODE_LOCATION_PERMISSIONS = 111
    }

    private var mProgressDialog: ProgressDialog? = null
    lateinit var progressDialog: ProgressDialog

    @SuppressLint("SuspiciousIndentation")
    open fun getDiviceToken(): String? {
       return FirebaseInstanceId.getInstance().token
    }

    /**
     * Empty BaseFragment.Callback implementations, so subclasses only override the hooks they
     * need.
     */
    override fun onFragmentAttached() {
    }

    override fun onFragmentDetached(tag: String) {
    }

    /**
     * Owners, meaning admin, client, super admin, or a parentID equal to userID ignoring case, get
     * "1". Non-employees get "3". For employees, column 5 of the module row chooses which page
     * right to test: "1" view, "2" edit, "3" add, "4" delete, "5" extra. For example, moduleName
     * "2" with column 7 "TRUE" gives "2", and with "false" gives "3". Any exception also yields
     * "3".
     */
    fun getAccessRights(parentID:String,userID:String,moduleNo:String,pageNo:String): String {
        var mAccessRights = ""
        val asSqlLite = AsSqlLite(this)
        val isAdmin = asSqlLite.isAdmin()
        val isUserAdmin = asSqlLite.isClient()
        val mSuperAdmin = asSqlLite.isSuperAdmin()

        if (isAdmin == "true" || isUserAdmin == "true" || mSuperAdmin == "true" || parentID.equals(userID,true)) {
            mAccessRights = "1"
        } else {
            val mIsEmployee = asSqlLite.isEmployee()
            if (mIsEmployee == "true") {
                try {
                    val moduleCursor = asSqlLite.getModuleRight(moduleNo)
                    var moduleName = ""
                    var moduleAddAccess = ""
                    var moduleEditAccess = ""
                    var moduleViewAccess = ""
                    var moduleDeleteAccess = ""
                    var moduleExtraAccess = ""
                    // With no module row, moduleName stays empty, no branch below matches, and the
                    // result falls to "3".
                    if (moduleCursor.moveToFirst()) {
                        moduleName = moduleCursor.getString(5)
                    }
                    // Each cursor is closed right after its single read, before the next query
                    // opens another.
                    moduleCursor.close()
                    val pageCursor = asSqlLite.getPageRight(pageNo)
                    if (pageCursor.moveToFirst()) {
                        moduleAddAccess = pageCursor.getString(6)
                        moduleEditAccess = pageCursor.getString(7)
                        moduleViewAccess = pageCursor.getString(8)
                        moduleDeleteAccess = pageCursor.getString(9)
                        moduleExtraAccess = pageCursor.getString(10)
                    }
                    pageCursor.close()
                    // moduleName must equal the digit exactly, while the right flags are compared
                    // ignoring case.
                    if (moduleName == "1" && moduleViewAccess.equals("true",true)) {
                        mAccessRights = "1"
                    } else if (moduleName == "2" && moduleEditAccess.equals("true",true)) {
                        mAccessRights = "2"
                    } else if (moduleName == "3" && moduleAddAccess.equals("true",true)) {
                        mAccessRights = "3"
                    } else if (moduleName == "4" && moduleDeleteAccess.equals("true",true)) {
                        mAccessRights = "1"
                    } else if (moduleName == "5" && moduleExtraAccess.equals("true",true)) {
                        mAccessRights = "1"
                    } else {
                        mAccessRights = "3"
                    }

                } catch (exception: Exception) {
                    mAccessRights = "3"
                    exception.printStackTrace()
                }

            } else {
                mAccessRights = "3"
            }
        }

        AppLog.printLog("mAccessRight", mAccessRights)
        return mAccessRights
    }

    fun hideStatusProperty() {
        // API 19 and 20 get a translucent status bar. API 21 and later clear that flag and set a
        // transparent colour instead, because statusBarColor has no effect while
        // FLAG_TRANSLUCENT_STATUS is set. The layout flags let content draw behind the bar.
        if (Build.VERSION.SDK_INT in 19..20) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView: View = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    fun showToastLong(mMessage: String) {
        hideKeyboard()
        Toast.makeText(this, mMessage, Toast.LENGTH_LONG).show()
    }

    /**
     * Opens this app's own details page in system settings; the result returns with request code
     * 120.
     */
    fun openAppSetting() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(intent, 120)
    }

    fun requestPermissions() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WAKE_LOCK), REQUEST_CODE_LOCATION_PERMISSIONS)
    }

    /**
     * Assigning rather than OR-ing replaces every earlier systemUiVisibility flag, such as the
     * fullscreen layout flags from hideStatusProperty. The light-status-bar flag makes the status
     * icons dark on API 23 and later.
     */
    fun changeStatusBarTextColorBlack(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorWhite)
        }
    }
    
    /**
     * Sets or clears bits in the window flags. For example, flags 0b0110 with bits 0b0100 and
     * on=false becomes 0b0010. Reassigning attributes is what applies the change to the window.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    /**
     * Looks up the platform dimension by name and returns 0 if the identifier is not found.
     */
    fun getStatusBarHeight(): Int {
        var mResult = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            mResult = resources.getDimensionPixelSize(resourceId)
        }
        return mResult
    }

    /**
     * Does nothing when no view has focus, because the keyboard is hidden through the focused
     * view's window token.
     */
    fun hideKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * toggleSoftInput shows the keyboard if hidden and hides it if shown; the 1 is the hide flag,
     * HIDE_IMPLICIT_ONLY.
     */
    fun showKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
    }

    /**
     * On ACTION_UP or ACTION_MOVE with a non-WebView EditText focused, the raw screen point is
     * shifted into the view's parent coordinates. For example, a view at left 20 drawn at screen x
     * 50 maps rawX 300 to x 270, which is then tested against left to right. A point outside the
     * view hides the keyboard. The event always continues to super.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (currentFocus != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE) && currentFocus is EditText && !currentFocus!!.javaClass.name.startsWith("android.webkit.")) {
            val scrcoords = IntArray(2)
            currentFocus!!.getLocationOnScreen(scrcoords)
            val x = event.rawX + Objects.requireNonNull<View>(currentFocus).left - scrcoords[0]
            val y = event.rawY + Objects.requireNonNull<View>(currentFocus).top - scrcoords[1]
            if (x < Objects.requireNonNull<View>(currentFocus).left || x > Objects.requireNonNull<View>(currentFocus).right || y < Objects.requireNonNull<View>(currentFocus).top || y > Objects.requireNonNull<View>(currentFocus).bottom) (this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(window.decorView.applicationWindowToken, 0)
        }
        return super.dispatchTouchEvent(event)
    }


    fun showToast(mMessage: String) {
        hideKeyboard()
        Toast.makeText(this, mMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * Unlike showToast and showToastLong, the keyboard stays up.
     */
    fun showToastWithoutHideKB(mMessage: String) {
        Toast.makeText(this, mMessage, Toast.LENGTH_LONG).show()
    }

    /**
     * Checks coarse location first. If it is granted, background location is requested only when
     * still missing. Otherwise coarse and background are requested together, all under code 111.
     */
    fun requestPermissionForQ() {
        var mFineLocationStatus: Int = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (mFineLocationStatus == PackageManager.PERMISSION_GRANTED) {
            mFineLocationStatus = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            if (mFineLocationStatus != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), REQUEST_CODE_LOCATION_PERMISSIONS)
            }
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION), REQUEST_CODE_LOCATION_PERMISSIONS)
        }
    }


    /**
     * Same dialog as showGPSDisabledAlertToUser, but the settings screen is started for a result
     * with code 105, so the subclass can react when the user returns.
     */
    open fun showGPSDisabledAlertToUserWithResult() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings Page To Enable GPS") { dialog, i ->
                    val callGPSSettingIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(callGPSSettingIntent, 105)
                }
        alertDialogBuilder.setNegativeButton("Cancel") { dialog, i -> dialog.cancel() }
        val alert = alertDialogBuilder.create()
        alert.show()
    }

    fun showSuccessPopup(strMsg: String) {
        val builder1 = AlertDialog.Builder(this)
        builder1.setTitle(getString(R.string.app_name))
        builder1.setMessage(strMsg)
        builder1.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        builder1.show()
    }

    /**
     * A full match needs a digit, a lowercase letter, an uppercase letter, one of @#$%, and 8 to
     * 16 characters in total. For example, "Abcdef1@" passes, while "abcdef1@" fails for lack of
     * an uppercase letter. password must be non-null because of the !!.
     */
    fun isPasswordValid(password: Editable?): Boolean {
        val pattern: Pattern
        val pass = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{8,16})"
        pattern = Pattern.compile(pass)
        val matcher = pattern.matcher(password!!)
        return matcher.matches()
    }

    /**
     * Immersive sticky mode hides both system bars; a swipe shows them briefly, and they hide
     * again without any callback.
     */
    fun hideSystemUI() {
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                // set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // hide nav bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Each call overwrites mProgressDialog, so only the most recently shown dialog can be
     * dismissed by dismissDialog.
     */
    fun showDialog() {
        mProgressDialog = Utils.showProgressDialog1(this)
    }

    /**
     * Cancels only a dialog that is still showing; any exception is printed and swallowed.
     */
    fun dismissDialog() {
        try {
            if (null != mProgressDialog) {
                if (mProgressDialog!!.isShowing) {
                    mProgressDialog!!.cancel()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showSnackBar(layout: View, msg: String) {
        val snack = Snackbar.make(layout, msg, Snackbar.LENGTH_LONG)
        snack.show()
    }

    /**
     * Uses the content view's window token, so this overload works even when no view has focus,
     * unlike hideKeyboard().
     */
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.findViewById<View>(android.R.id.content)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A null fragment is ignored. Otherwise content_frame is replaced under tag "Home" and the
     * transaction goes on the back stack, so Back restores the previous fragment.
     */
    fun loadFragment(fragment: Fragment?) {
        val fManager = supportFragmentManager
        if (null != fragment) {
            fManager.beginTransaction()
                    .replace(R.id.content_frame, fragment, "Home")
                    .addToBackStack(null)
                    .commit()
        }
    }

    /**
     * Must be called right after startActivity or finish to override that transition; codes other
     * than 0 and 1 leave the default.
     */
    fun initActivityTransaction(mType: Int) {
        if (mType == bottomToUp) {
            overridePendingTransition(R.anim.slide_up, R.anim.slide_bottom)
        } else if (mType == fadeInOut) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    /**
     * Options bundles for startActivity: fade in/out here, slide up/bottom in animBundleBTU.
     */
    fun animBundleFIO(): Bundle {
        return ActivityOptions.makeCustomAnimation(this, R.anim.fade_in, R.anim.fade_out).toBundle()!!
    }

    fun animBundleBTU(): Bundle {
        return ActivityOptions.makeCustomAnimation(this, R.anim.slide_up, R.anim.slide_bottom).toBundle()!!
    }

    /**
     * Codes outside 0 to 4 start no animation.
     */
    fun animateView(view: View, type: Int) {
        if (type == slideBottom) {
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_bottom))
        } else if (type == slideUp) {
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up))
        } else if (type == fadeIn) {
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        } else if (type == fadeOut) {
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out))
        } else if (type == Bounce) {
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce))
        }
    }

    open fun showGPSDisabledAlertToUser() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings Page To Enable GPS") { _, i ->
                    val callGPSSettingIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(callGPSSettingIntent)
                }
        alertDialogBuilder.setNegativeButton("Cancel") { dialog, i -> dialog.cancel() }
        val alert = alertDialogBuilder.create()
        alert.show()
    }

    /**
     * Not cancelable by Back or an outside tap; only the Ok button closes it.
     */
    open fun showAlert(mMsg: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(mMsg)
                .setCancelable(false).setPositiveButton("Ok") { dialog, _ -> dialog.cancel() }
        val alert = alertDialogBuilder.create()
        alert.show()
    }

    /**
     * Type 1 shows the failure animation, and every other type shows the cycle animation. msg is
     * rendered as HTML, with FROM_HTML_MODE_LEGACY on API 24 and later. With type 7, pressing Ok
     * also opens VirtualOfficeListActivity with the fade options.
     */
    open fun showAlertDialog(title: String, msg: String, type: Int) {
        val mDialog: Dialog = Utils.MyCustomDialog(this, R.layout.dialog_msg_with_image_view)
        mDialog.show()

        if (type == 1) {
            mDialog.findViewById<LottieAnimationView>(R.id.lottieAnim).setAnimation(R.raw.failed_animation)
        } else {
            mDialog.findViewById<LottieAnimationView>(R.id.lottieAnim).setAnimation(R.raw.cycle_animation)
        }

        val txtDialogTitle = mDialog.findViewById<TextView>(R.id.txtDialogTitle)
        txtDialogTitle.text = title
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mDialog.findViewById<TextView>(R.id.txtDialogMsg).text = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
        } else {
            mDialog.findViewById<TextView>(R.id.txtDialogMsg).text = Html.fromHtml(msg)
        }

        val btnOk = mDialog.findViewById<ElasticButton>(R.id.btnOk)

        btnOk.setOnClickListener {
            mDialog.dismiss()
            if (type == 7) {
                val intent = Intent(this, VirtualOfficeListActivity::class.java)
                startActivity(intent, animBundleFIO())
            }
        }
    }

    /**
     * Calling this before showProgressDialogWithTitle reads an unassigned lateinit property; the
     * catch block prints and swallows that exception.
     */
    fun hideProgressDialogWithTitle() {
        try {
            if (null != progressDialog) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds a new dialog on each call, replacing the stored reference. It cannot be dismissed by
     * Back or an outside tap, so hideProgressDialogWithTitle is the way to close it.
     */
    fun showProgressDialogWithTitle(msg: String, mTitle: String) {
        hideKeyboard()
        progressDialog = ProgressDialog(this)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setTitle(mTitle)
        progressDialog!!.setMessage(msg)
        progressDialog!!.show()
    }

    /**
     * Nested in BaseActivity, so other code refers to it as BaseActivity.ViewType.
     */
    enum class ViewType {
        Leads,
        ChannelLead,
        OnBoarded,
        ChannelOnBoard,
        Society,
        ConsumerLead,
        ConsumerOnBoard,
        DropLead,
        DropOnBoard
    }



}
