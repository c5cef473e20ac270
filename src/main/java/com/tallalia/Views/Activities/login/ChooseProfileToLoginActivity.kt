/*
 * Serves as the login entry screen, where the user picks either the partner login flow or the
 * employee login flow. onCreate sets up the status bar and layout and initialises four view
 * models. When the launching intent's type is "ClearData", it also wipes local state. Every stored
 * reminder alarm is cancelled first, while the database that lists them still exists. Only then
 * are the user deleted through the account model, the SQLite database dropped and the preferences
 * cleared. Finally the installed version name is shown on screen. The two click handlers each
 * start the next login activity.
 */
package com.tallalia.Views.Activities.login

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.common.api.GoogleApiClient
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Receiver.AlarmReceiver
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.LoginViewModel
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.ViewModel.OtpViewModel
import com.tallalia.ViewModel.PasswordViewModel
import com.tallalia.Views.Base.BaseActivity

class ChooseProfileToLoginActivity : BaseActivity()
{
    private var mAlarmReceiver : AlarmReceiver? = null

    lateinit var mViewModelInsert: PasswordViewModel
    lateinit var mOtpViewModel: OtpViewModel
    lateinit var mViewModel: LoginViewModel
    lateinit var mViewModelPro: MyAccountViewModel

    private val PERMISSION_REQUEST_CODE = 100
    private val RESOLVE_HINT = 101
    var mCredentialsApiClient: GoogleApiClient? = null

    var mCode="91"
    var mName="India"
    val RC_SIGN_IN = 9001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusProperty()
        changeStatusBarTextColorBlack()
        setContentView(R.layout.activity_choose_login)

        mViewModelPro = ViewModelProvider.AndroidViewModelFactory(
            application
        ).create(MyAccountViewModel::class.java)
        mViewModelPro.init(this)

        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        mViewModel.init(this)

        mViewModelInsert = ViewModelProviders.of(this).get(PasswordViewModel::class.java)
        mViewModelInsert.init(this)

        mOtpViewModel = ViewModelProvider.AndroidViewModelFactory(
            application
        ).create(OtpViewModel::class.java)
        mOtpViewModel.init(this)

        val intent = intent
        // Kotlin's nullable equals returns false when the intent has no type, so a normal launch
        // skips the wipe.
        if (intent.type.equals("ClearData", ignoreCase = true))
        {
            AppLog.printLog("ClearAppData")
            mAlarmReceiver=AlarmReceiver()
            val db = AsSqlLite(this)
            val mList = db.getReminderByID("")
            for (i in 0 until mList.size){
                // Each alarm is cancelled by its reminder's rowNumber, so this loop has to run
                // before deleteDb removes the rows.
                mAlarmReceiver!!.cancelAlarm(this, mList[i].rowNumber)
            }

            // The user record is removed first, then the database and the preferences.
            mViewModelPro.deleteUser()
            db.deleteDb()
            AppPreference.clearPreferences(this)
        }
        // Application version
        try
        {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // toString() turns a null versionName into the text "null" instead of throwing.
            val versionName: String = packageInfo.versionName.toString()
            val txtVersion=findViewById<TextView>(R.id.txtVersion)
            txtVersion.text="App Version: $versionName"
        } catch (e: PackageManager.NameNotFoundException)
        {
            // If the lookup fails, the label keeps its layout text and only the stack trace is
            // printed.
            e.printStackTrace()
        }
    }

    /**
     * Both handlers take a View, which matches the signature that XML onClick binding requires.
     */
    fun onCLickServiceLogin(view: View)
    {
        // Starts the next screen with the options bundle from BaseActivity's animBundleBTU; this
        // screen stays on the back stack.
        startActivity(Intent(this,PartnerLoginActivity::class.java),animBundleBTU())
    }

    fun onClickEmpLogin(view: View)
    {
        startActivity(Intent(this,EmployeeLoginOptionActivity::class.java),animBundleBTU())
    }
}
