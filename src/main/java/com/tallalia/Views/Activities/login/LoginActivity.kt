/*
 * Drives the phone-number login screen and the Google sign-in alternative. onCreate stops the
 * location service, wipes reminders, user data and preferences when asked to, signs out any cached
 * Google account, and a second later offers the phone-number hint picker. The number path runs
 * from the privacy dialog to a confirmation alert, then to the number check in LoginViewModel, and
 * on to OTPActivity for a registered number or OtpForEnquiryFormActivity otherwise. Google sign-in
 * sends the account email to the login API, stores the returned user and token, and then reports
 * the login through OtpViewModel. Every child screen and picker answers through onActivityResult,
 * keyed by request code, while mCode and mName hold the chosen country for the number path.
 */
package com.tallalia.Views.Activities.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.zalleto.accounts.utils.Prefences
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Receiver.AlarmReceiver
import com.tallalia.Services.JobLocationService
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.LoginViewModel
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.ViewModel.OtpViewModel
import com.tallalia.ViewModel.PasswordViewModel
import com.tallalia.Views.Activities.AskForPermissionsActivity
import com.tallalia.Views.Activities.EnquiryFormActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.SelectCountryActivity
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_login_new.*
import kotlinx.android.synthetic.main.dialog_privacy_policy.*

import org.json.JSONObject

/**
 * Registers itself as the connection and failure listener for the credentials client, but all
 * three callback bodies are empty, so connection state changes are not acted on.
 */
@Suppress("DEPRECATION")
class LoginActivity : BaseActivity(),GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    /**
     * Shares the value 100 with the country picker's request code; permission results arrive in
     * onRequestPermissionsResult, not onActivityResult, so the two do not collide.
     */
    private val PERMISSION_REQUEST_CODE = 100
    /**
     * Routes the phone-number hint picker's result to its branch in onActivityResult.
     */
    private val RESOLVE_HINT = 101
    private var mAlarmReceiver: AlarmReceiver? =null
    lateinit var mViewModel: LoginViewModel
    lateinit var mViewModelInsert: PasswordViewModel
    lateinit var mViewModelPro: MyAccountViewModel
    lateinit var mOtpViewModel: OtpViewModel
    /**
     * Default country before the picker is used; onCreate shows it as "+91 India" with the India
     * flag, and both fields are replaced by the decrypted values the picker returns.
     */
    var mCode:String  ="91"
    var mName:String  ="India"
    var mCredentialsApiClient:GoogleApiClient? = null
    /**
     * Request code that sends the Google sign-in result to handleSignInResult.
     */
    val RC_SIGN_IN =9001
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusProperty()
        changeStatusBarTextColorBlack()
        setContentView(R.layout.activity_login_new)
        // These two are built straight from the factory rather than through ViewModelProviders, so
        // each is a new instance that is not kept in this activity's ViewModel store; every view
        // model is init'ed with this activity.
        mViewModelPro = ViewModelProvider.AndroidViewModelFactory(application).create(
            MyAccountViewModel::class.java)
        mViewModelPro.init(context = this)
        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        mViewModel.init(context = this)
        mViewModelInsert = ViewModelProviders.of(this).get(PasswordViewModel::class.java)
        mViewModelInsert.init(context = this)
        mOtpViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            OtpViewModel::class.java)
        mOtpViewModel.init(context = this)

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle;
        // requestHint dereferences it with !!, so it must be built before the delayed hint call
        // runs.
        mCredentialsApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .enableAutoManage(this,this)
            .addApi(Auth.CREDENTIALS_API)
            .build()

        // A running location service is stopped whenever the login screen opens.
        if (Utils.isMyServiceRunning(JobLocationService::class.java,this)){
            val mServiceIntent = Intent(this, JobLocationService::class.java)
            mServiceIntent.action = "StopService"
            stopService(mServiceIntent)
        }


        val intent = intent
        // The launching intent's MIME type is used as a flag; equals with ignoreCase on a null
        // type returns false, so an ordinary launch skips the wipe.
        if (intent.type.equals("ClearData",true)){
            AppLog.printLog("ClearAppData")
            mAlarmReceiver = AlarmReceiver()
            // Each reminder's alarm is cancelled by its rowNumber before deleteDb runs, because
            // those row numbers are read from the same database.
            val mDB = AsSqlLite(this)
            val listReminder = mDB.getReminderByID("")
            for (lst in listReminder) {
                mAlarmReceiver?.cancelAlarm(this, lst.rowNumber)
            }
            mViewModelPro.deleteUser()
            mDB.deleteDb()
            AppPreference.clearPreferences(this)
        }
        try {
            // Builds a profile and email sign-in client, keeps it in the shared
            // Utils.mGoogleSignInClient for clickToGmailLogin, and signs out at once; any failure
            // here is only printed.
            val mGSO = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Scope(Scopes.PROFILE))
                .requestEmail()
                .build();
            Utils.mGoogleSignInClient = GoogleSignIn.getClient(this, mGSO)
            Utils.googleSingOut()
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Clears the app's cache directory on every creation of this screen.
        this.cacheDir.deleteRecursively()

        txtCountryNameCode.text ="+"+mCode+" India"
        Utils.openImageInAssets(this, "India.png", imgCountryFlag)

        // The hint picker is launched one second after creation, on the thread that created the
        // Handler.
        Handler().postDelayed({
            requestHint()
        }, 1000)

        try{
            // Shows the installed version name; a missing package only prints the stack trace.
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName.toString()
            txtVersion.text=  "App Version: $version"
        } catch (e: PackageManager.NameNotFoundException){
            e.printStackTrace()
        }
        imgBack.setOnClickListener{
            finish()
        }

    }

    /**
     * Asks Play services for a phone-number hint picker and launches it; the chosen Credential
     * comes back in onActivityResult under RESOLVE_HINT, and a SendIntentException is only
     * printed.
     */
    private fun requestHint() {
        val hintRequest = HintRequest.Builder()
            .setPhoneNumberIdentifierSupported(true)
            .build()
        val intent = Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient!!, hintRequest)
        try {
            startIntentSenderForResult(intent.intentSender, RESOLVE_HINT, null, 0, 0, 0)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }


    /**
     * Accepts only a non-blank number longer than 5 characters, so "12345" gets the invalid toast
     * while "123456" gets the dialog; OK runs the registration check and Edit just closes the
     * dialog.
     */
    private fun initAlert() {
        if (editMobileNumber.text.toString().isNotBlank() && editMobileNumber.text.toString().length > 5){
            val builder = AlertDialog.Builder(this)
            builder.setMessage("We will be verifying the phone number + $mCode - ${editMobileNumber.text}, is this OK or would like to edit the number?")
                .setCancelable(false)
                .setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                    getCheckNumberApiResponse()
                }
                .setNegativeButton("Edit") { dialog, _ -> dialog.cancel() }
            val alert = builder.create()
            alert.show()
        }else{
            showToast("Invalid Mobile Number")
        }
    }

    private fun getApiResponse() {
        val resultIntent = mViewModel.initLoginApi(mCode,editMobileNumber.text.toString())
        resultIntent?.observe(this, androidx.lifecycle.Observer {
            AppLog.printLog("Response", Gson().toJson(it))
            if (!it.hasErrors) {
                getCheckNumberApiResponse()
            } else {
                showToast(it.errors)
            }
        })
    }

    /**
     * Number, code and name are captured once, so the values sent to the API are the same ones
     * passed to OTPActivity even if the field changes before the response; any error response is
     * treated as an unregistered number.
     */
    private fun getCheckNumberApiResponse() {
        val checkedNumber = editMobileNumber.text.toString()
        val checkedCode = mCode
        val checkedName = mName
        val resultIntent = mViewModel.initCheckNumberApi(checkedCode,checkedNumber,checkedName)
        resultIntent?.observe(this, androidx.lifecycle.Observer {
            AppLog.printLog("Response", Gson().toJson(it))
            if (!it.hasErrors) {
                val intent = Intent(this, OTPActivity::class.java)
                intent.putExtra("number", checkedNumber)
                intent.putExtra("countryCode", checkedCode)
                intent.putExtra("countryName", checkedName)
                startActivity(intent)
            } else {
                mobileNotRegistered()
            }
        })
    }

    /**
     * Request code 110 is used here, but the final branch of onActivityResult tests resultCode
     * 110, so the enquiry screen must return that value as its result code to continue.
     */
    private fun mobileNotRegistered() {
        val intent = Intent(this, OtpForEnquiryFormActivity::class.java)
        intent.putExtra("mobile", editMobileNumber.text.toString())
        intent.putExtra("countryCode", mCode)
        startActivityForResult(intent, 110)
    }

    /**
     * The response is a raw JSON string: hasErrors picks the branch, and the response object is
     * parsed again with Gson into ResponsePassword; the getJSONObject calls on response and user
     * throw when either is absent, which ends in the catch toast.
     */
    private fun getGoogleLogin(email:String) {
        mViewModel.getGoogleLogin(email)?.observe(this,{
            // Parsing is inside this try, so a parse failure ends the flow with an error message.
            try {
                val resultMainObj = JSONObject(it)
                val errors = resultMainObj.getBoolean("hasErrors")
                if (!errors){
                    val resultObj = resultMainObj.getJSONObject("response")
                    val resultsParam = resultObj.getJSONObject("user")
                    val response = GsonBuilder().disableHtmlEscaping().create().fromJson(resultMainObj.getString("response"),ApiResponseModels.ResponsePassword::class.java)
                    // The employee party id and token go to SQLite together with the four role
                    // flags, the user is handed to PasswordViewModel, the partner flag is cleared,
                    // and getLoginLogout completes the login with the same token and id.
                    AsSqlLite(this).insertUserDetail(response.user.empPartyACTBSr,response.token)
                    AsSqlLite(this).insertUserType(response.isSuperAdmin,response.isAdmin,response.isClient,response.isEmployee)
                    val mToken = response.token.replace("=", "=")
                    val insertUserModel =  ApiResponseModels.ResponsePassword(response.srno,mToken,response.user,response.isSuperAdmin,response.isAdmin,response.isClient,response.isEmployee)
                    AppLog.printLog("ResponseNowwwww",insertUserModel)
                    mViewModelInsert.initInsertUser(response)
                    Prefences.setIsPartner(this, false)
                    AppLog.printLog("ResponseNowwwww111",insertUserModel)
                    getLoginLogout(response.token,response.user.empPartyACTBSr)
                }else{
                    showToast(resultMainObj.getString("errors"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("Something went wrong. Please Try Again...")
            }
        })
    }

    /**
     * Click handler bound from the layout; the view argument is ignored and the privacy dialog
     * comes first.
     */
    fun goToOtp(view: View) {
        allowPolicy()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun allowPolicy() {
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_privacy_policy)
        try {
            mDialog.webview.settings.javaScriptEnabled = true
            mDialog.webview.settings.domStorageEnabled = true
            mDialog.webview.settings.javaScriptCanOpenWindowsAutomatically = true
            mDialog.webview.webViewClient = MyWebViewClient(mDialog.webview)
            mDialog.webview.isClickable = true
            mDialog.webview.loadUrl("https://privacy-host.example/Home/Privacy")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mDialog.show()
        mDialog.btnAllowPolicy.setOnClickListener {
            mDialog.dismiss()
            initAlert()
        }
        mDialog.btnSkip.setOnClickListener{
            mDialog.dismiss()
        }
    }

    /**
     * Opens the country picker with request code 100 and a slide animation; its choice comes back
     * in the first branch of onActivityResult.
     */
    fun openDialog(view: View) {
        startActivityForResult(
            Intent(this@LoginActivity, SelectCountryActivity::class.java),
            100,
            ActivityOptions.makeCustomAnimation(
                this@LoginActivity,
                R.anim.slide_up,
                R.anim.slide_bottom
            ).toBundle()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            // The country result counts only when Status equals "done" ignoring case; name and
            // code arrive encrypted and are decrypted, and the name also picks the flag asset, so
            // a name of India loads India.png.
            if (data != null && data.getStringExtra("Status")
                    .equals("done", ignoreCase = true)
            ) {
                mName =
                    Utils.decrypt(data.getStringExtra("mCountryName")!!).toString()
                mCode =
                    Utils.decrypt(data.getStringExtra("mCountryCode")!!).toString()
                txtCountryNameCode.text ="+"+mCode+" "+mName
                Utils.openImageInAssets(this, "$mName.png", imgCountryFlag)
            }
        } else  if (requestCode == RC_SIGN_IN) {
            // Turns the returned sign-in data into an account task and hands it to
            // handleSignInResult.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else if (requestCode == RESOLVE_HINT){
            if (resultCode == Activity.RESULT_OK) {
                // Numbers shorter than 10 characters leave the field unchanged; an id of 13
                // characters such as +91 followed by ten digits keeps only those ten digits.
                val credential: Credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)!!
                // Keep only the last 10 digits of the picked number
                if (credential.id.length == 10){
                    editMobileNumber.setText(credential.id)
                }else if(credential.id.length > 10){
                    editMobileNumber.setText(credential.id.substring(credential.id.length - 10))
                }
            }
        }else{
            // Receives the number returned by the enquiry OTP screen and opens EnquiryFormActivity
            // with both the typed number and the returned one, plus the current country code and
            // name.
            if (resultCode == 110) {
                val mobileFromEnquiry = data!!.getStringExtra("number")
                val intent = Intent(this, EnquiryFormActivity::class.java)
                intent.putExtra("Mobnumber", editMobileNumber.text.toString())
                intent.putExtra("countryCode", mCode)
                intent.putExtra("countryName", mName)
                intent.putExtra("number", mobileFromEnquiry)
                startActivity(intent)
            }
        }
    }

    /**
     * A failed sign-in raises ApiException, which shows a toast and logs its status code; on
     * success the account email is passed to getGoogleLogin.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            AppLog.printLog(account!!.email.toString())
            getGoogleLogin(account.email.toString())

        } catch (e: ApiException) {
            showToast("Something went wrong. Please Try Again...")
            AppLog.printLog("signInResult:failed code=" + e.statusCode)
        }
    }

    private fun requestPermissionAll() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE
            ), PERMISSION_REQUEST_CODE
        )
    }

    @SuppressLint("SetJavaScriptEnabled")
    private class MyWebViewClient(val webView: WebView) : WebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            @Suppress("NAME_SHADOWING")
            var url = url
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                if (url.startsWith("intent://")) {
                    try {
                        val mContext: Context = webView.context
                        val mIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        if (mIntent != null) {
                            val info: ResolveInfo? = mContext.packageManager.resolveActivity(mIntent, PackageManager.MATCH_DEFAULT_ONLY)
                            // An intent URI that wraps an http or https target is loaded in place,
                            // with browser_fallback_url taking precedence over the data string;
                            // with neither, the click is consumed and nothing loads.
                            if (mIntent.scheme == "https" || mIntent.scheme == "http") {
                                url = mIntent.getStringExtra("browser_fallback_url") ?: mIntent.dataString ?: return true
                                webView.loadUrl(url)
                                return true
                            }
                            // resolveActivity confirms that an installed handler exists before
                            // startActivity; otherwise browser_fallback_url opens externally, and
                            // without one the click is consumed.
                            if (info != null) {
                                mContext.startActivity(mIntent)
                            } else {
                                val fallbackUrl = mIntent.getStringExtra("browser_fallback_url") ?: return true
                                val browserIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(fallbackUrl)
                                )
                                mContext.startActivity(browserIntent)
                            }
                            return true
                        }
                    } catch (ignored: Exception) {
                        // If the intent URI cannot be parsed, false hands the URL back to the
                        // WebView.
                        return false
                    }
                } else {
                    // Schemes such as mailto: or tel: go to the system; when no app handles them
                    // the exception is only printed, and the WebView still does not load the link.
                    val mContext: Context = webView.context
                    val browserIntent = Intent("android.intent.action.VIEW", Uri.parse(url))
                    try {
                        mContext.startActivity(browserIntent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    return true
                }
            } else {
                return false
            }
            return false
        }

        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return true
        }
    }

    override fun onConnected(bundle: Bundle?) {

    }

    override fun onConnectionSuspended(cause: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    /**
     * Signs out first so the account chooser appears, then starts sign-in under RC_SIGN_IN; if
     * onCreate could not build the client, the !! throws and only the message is printed.
     */
    fun clickToGmailLogin(view: View) {
        try {
            Utils.googleSingOut()
            val signInIntent = Utils.mGoogleSignInClient!!.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }catch (e:Exception){
            println(e.message)
        }
    }

    /**
     * Reports the login to the server with the token, the literal "4" and the party id; on
     * success, checkGpsLocation picks MainActivity or AskForPermissionsActivity, both started with
     * CLEAR_TASK and NEW_TASK so this screen and the rest of the back stack are removed.
     */
    private fun getLoginLogout(Token:String,OpeningPartyID:String){
        val resultIntent = mOtpViewModel.getLoginLogout(Token,"4",OpeningPartyID)
        resultIntent?.observe(this, androidx.lifecycle.Observer {
            AppLog.printLog("ApiResponse", Gson().toJson(it))
            if (!it.hasErrors) {
                if (Utils.checkGpsLocation(this)){
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                }else{
                    val intent = Intent(this, AskForPermissionsActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            } else {
                showToast(it.errors)
            }
        })
    }
}
