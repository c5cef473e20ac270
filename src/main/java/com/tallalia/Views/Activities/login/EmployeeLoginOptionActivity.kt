/*
 * Offers employee sign-in by mobile number, Facebook or Google, and turns a successful social
 * sign-in into an app session. Facebook and Google both reduce to an email address, which
 * getGoogleLogin sends to the backend through LoginViewModel. A successful JSON reply is parsed
 * into ResponsePassword and saved locally, then getLoginLogout records a login event before
 * routing to MainActivity or AskForPermissionsActivity. onActivityResult gathers every returned
 * result: Facebook's callback manager, the Google sign-in intent, a country selection and a
 * phone-number hint. All four view models are lateinit and are set in onCreate, so no click
 * handler may run before it.
 */
package com.tallalia.Views.Activities.login

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.zalleto.accounts.utils.Prefences
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.R
import com.tallalia.Receiver.AlarmReceiver
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.LoginViewModel
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.ViewModel.OtpViewModel
import com.tallalia.ViewModel.PasswordViewModel
import com.tallalia.Views.Activities.AskForPermissionsActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Base.BaseActivity
import org.json.JSONObject

class EmployeeLoginOptionActivity : BaseActivity() {
    lateinit var mViewModelPro: MyAccountViewModel
    lateinit var mViewModel: LoginViewModel
    lateinit var mViewModelInsert: PasswordViewModel
    lateinit var mOtpViewModel: OtpViewModel
    private var mAlarmReceiver: AlarmReceiver? = null

    private val PERMISSION_REQUEST_CODE: Int = 100
    private val RESOLVE_HINT: Int = 101
    /**
     * Defaults shown until a request-code-100 result replaces them; together they render as "+91
     * India".
     */
    var mCode = "91"
    var mName = "India"
    var mCredentialsApiClient: GoogleApiClient? = null

    /**
     * Request code that routes the Google sign-in result to handleSignInResult in
     * onActivityResult.
     */
    val RC_SIGN_IN = 9001

    /**
     * Created on first use and fed every activity result, so the callback registered in
     * onCLickFromFacebook can fire.
     */
    val callbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }

    private val READ_PERMISSION = listOf("email", "public_profile")

    /**
     * Logged out in onCreate, which clears the current Facebook access token, so a later Facebook
     * tap normally opens the login dialog.
     */
    val loginManager = LoginManager.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusProperty()
        changeStatusBarTextColorBlack()
        setContentView(R.layout.activity_option_for_emp_login)
        mViewModelPro = ViewModelProvider.AndroidViewModelFactory(this.application)
            .create(MyAccountViewModel::class.java)
        mViewModelPro.init(this)

        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        mViewModel.init(this)

        //Insert local DataBase
        mViewModelInsert = ViewModelProviders.of(this).get(PasswordViewModel::class.java)
        mViewModelInsert.init(this)

        mOtpViewModel = ViewModelProvider.AndroidViewModelFactory(this.application)
            .create(OtpViewModel::class.java)
        mOtpViewModel.init(this)
        // The SDK is initialized before the logout on the next line uses it.
        FacebookSdk.sdkInitialize(applicationContext)
        loginManager.logOut()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }

        // If the package lookup fails, the error is only printed and the version label keeps its
        // layout text.
        try {
            val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName.toString()
            findViewById<TextView>(R.id.txtVersion).text = "App Version: $version"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Opens LoginActivity for mobile-number login only when a connection is reported; otherwise a
     * toast is shown.
     */
    fun onClickFromMobile(view: View) {
        if (Utils.isConnected(this)) {
            startActivity(Intent(this, LoginActivity::class.java), animBundleBTU())
        } else {
            showToast(getString(R.string.internet_not_connect))
        }
    }

    fun onCLickFromFacebook(view: View) {
        if (Utils.isConnected(this)) {
            // Each tap registers the callback again on the same callbackManager. Only success
            // continues, to getFbData; cancel and error are just logged, both under the tag
            // "OnCancel".
            loginManager.registerCallback(callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult) {
                        getFbData(result.accessToken)
                    }

                    override fun onCancel() {
                        Log.d("OnCancel", "OnCancel")
                    }

                    override fun onError(error: FacebookException) {
                        Log.d("OnCancel", "${error.message}")
                    }
                })

            // A token still present skips the dialog and goes straight to the profile query.
            var accessToken = AccessToken.getCurrentAccessToken()
            if (accessToken == null) {
                loginManager.logInWithReadPermissions(this, READ_PERMISSION)
            } else {
                getFbData(accessToken)
            }
        } else {
            showToast(getString(R.string.internet_not_connect))
        }
    }

    /**
     * Asks the Graph API for the current user's profile, but only the email is used. A null result
     * or an empty email shows a toast; otherwise the email goes through the same backend login as
     * Google.
     */
    private fun getFbData(accessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(
            accessToken
        ) { `object`, _ ->
            val mEmail: String? = `object`?.optString("email")
            if (mEmail.isNullOrEmpty()) {
                showToast("Something went wrong. Please Try Again...")
            } else {
                getGoogleLogin(mEmail)
            }
        }
        val parameters = Bundle()
        parameters.putString("fields", "first_name,last_name,email,id")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Builds a sign-in client that requests the email, stores it in Utils.mGoogleSignInClient and
     * launches its intent with RC_SIGN_IN, so the answer arrives in onActivityResult. Any
     * exception here is only printed.
     */
    fun onCLickFromGoogle(view: View) {
        if (Utils.isConnected(this)) {
            try {
                val gso =
                    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build()

                Utils.googleSingOut()

                Utils.mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
                val signInIntent: Intent = Utils.mGoogleSignInClient!!.signInIntent
                startActivityForResult(signInIntent, RC_SIGN_IN)
            } catch (e: Exception) {
                println(e.message)
            }
        } else {
            showToast(getString(R.string.internet_not_connect))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded first for every request code; the Facebook SDK handles only the results it
        // owns.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        // Country result: both extras are required (a missing one throws on !!) and are decrypted.
        // The flag image is loaded from assets as "<name>.png", so "India" loads "India.png" and
        // the label reads "+91 India".
        if (requestCode == 100) {
            if (data != null) {
                if (data.getStringExtra("Status").equals("done", true)) {
                    mName = Utils.decrypt(data.getStringExtra("mCountryName")!!).toString()

                    mCode = Utils.decrypt(data.getStringExtra("mCountryCode")!!).toString()
                    findViewById<TextView>(R.id.txtCountryNameCode).text = "+$mCode $mName"
                    val mFileName = "$mName.png"
                    Utils.openImageInAssets(this, mFileName, findViewById<ImageView>(R.id.imgCountryFlag))
                }
            }
        } else if (requestCode == RC_SIGN_IN) {
            // data may be null here; any failure surfaces as an ApiException inside
            // handleSignInResult.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)

            handleSignInResult(task)
        } else if (requestCode == RESOLVE_HINT) {
            // Phone-number hint: an id of exactly 10 characters is used as is, and a longer one
            // keeps its last 10. For example "+919876543210" (13 characters) becomes "9876543210".
            // Shorter ids are ignored.
            if (resultCode == RESULT_OK) {
                val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                if (credential!!.id.length == 10) {
                    findViewById<EditText>(R.id.editMobileNumber).setText("${credential.id}")
                } else if (credential.id.length > 10) {
                    val str = credential.id.substring(credential.id.length - 10)
                    findViewById<EditText>(R.id.editMobileNumber).setText("$str")
                }
            }
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled, which shows a toast and
     * logs the status code. Otherwise the account email goes to the backend login.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            AppLog.printLog("${account!!.email}")
            getGoogleLogin("${account.email}")
        } catch (e: ApiException) {
            showToast("Something went wrong. Please Try Again...")
            AppLog.printLog("signInResult:failed code=" + e.statusCode)
        }
    }

    /**
     * Observes the raw response string, which must be JSON with a boolean "hasErrors". When that
     * is false, "response" holds the token, role flags and a "user" object. Any parsing exception
     * is caught and shown as a generic toast.
     */
    private fun getGoogleLogin(mEmail: String) {
        mViewModel.getGoogleLogin(mEmail)?.observe(this, Observer {
            try {
                val mJsonObj = JSONObject(it)
                val mError = mJsonObj.getBoolean("hasErrors")
                if (!mError) {
                    // These lookups make the reply fail early: getJSONObject throws if "response"
                    // or "user" is missing or not an object, which sends control to the catch
                    // block.
                    var mResponse = mJsonObj.getJSONObject("response")
                    val mUserResponse = mResponse.getJSONObject("user")
                    // HTML escaping is off so characters such as "=" in the token are not turned
                    // into escape sequences.
                    val gson = GsonBuilder().disableHtmlEscaping().create()
                    val mResponseDetails = gson.fromJson(
                        mJsonObj.getString("response"),
                        ResponsePassword::class.java
                    )

                    //Insert User Details in local DB
                    AsSqlLite(this).insertUserDetail(
                        mResponseDetails.user.empPartyACTBSr,
                        mResponseDetails.token
                    )
                    // The role flags are stored after the user's empPartyACTBSr and token.
                    AsSqlLite(this).insertUserType(
                        mResponseDetails.isSuperAdmin,
                        mResponseDetails.isAdmin,
                        mResponseDetails.isClient,
                        mResponseDetails.isEmployee
                    )

                    var mToken = mResponseDetails.token.replace("=", "=")
                    val mResponseToken = ResponsePassword(
                        mResponseDetails.srno,
                        mToken,
                        mResponseDetails.user,
                        mResponseDetails.isSuperAdmin,
                        mResponseDetails.isAdmin,
                        mResponseDetails.isClient,
                        mResponseDetails.isEmployee
                    )
                    AppLog.printLog("ResponseNowwwww", mResponseToken)

                    // The full parsed response is also handed to PasswordViewModel for insertion.
                    mViewModelInsert.initInsertUser(mResponseDetails)

                    // Marks this session as not a partner session.
                    Prefences.setIsPartner(this, false)
                    AppLog.printLog("ResponseNowwwww111", mResponseToken)
                    // The session token and empPartyACTBSr identify the user when the login event
                    // is recorded.
                    getLoginLogout(mResponseDetails.token, mResponseDetails.user.empPartyACTBSr)
                } else {
                    // On hasErrors true, the raw "errors" string is shown to the user.
                    val mErrors = mJsonObj.getString("errors")
                    showToast(mErrors)
                }
            } catch (e: Exception) {
                AppLog.printLog("googleLogin failed: ${e.message}")
                showToast("Something went wrong. Please Try Again...")
            }
        })
    }

    /**
     * Sends event type "4" with the token and user through OtpViewModel. Only an error-free reply
     * leaves this screen; errors are shown as a toast.
     */
    private fun getLoginLogout(token: String, user: String) {
        var mEventsType = "4"
        mOtpViewModel.getLoginLogout(token, mEventsType, user)
            ?.observe(this, Observer {
                val responseJson = Gson().toJson(it)
                AppLog.printLog("ApiResponse", responseJson)
                if (!it.hasErrors) {
                    // If checkGpsLocation passes, the app opens MainActivity; otherwise it opens
                    // AskForPermissionsActivity. In both cases CLEAR_TASK with NEW_TASK drops the
                    // login screens from the back stack.
                    if (Utils.checkGpsLocation(this)) {
                        var mIntent = Intent(this, MainActivity::class.java)
                        mIntent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(mIntent)
                    } else {
                        var mIntent = Intent(this, AskForPermissionsActivity::class.java)
                        mIntent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(mIntent)
                    }
                } else {
                    showToast(it.errors)
                }
            })
    }

    fun onCLickFromEmail(view: View) {
    }
}
