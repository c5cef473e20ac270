/*
 * Signs a partner user in by one of three routes: mobile number plus corporate code, Facebook, or
 * the device's Google account. The number route checks the input and asks the user to confirm it.
 * It then calls the view model's number check and, on success, opens OtpForPartnerLoginActivity.
 * Facebook and Google both end in getGoogleLogin with an email; that parses the JSON reply, stores
 * the user, marks the partner flag and calls getLoginLogout, which then opens the main or
 * permissions screen. onActivityResult sends every result to Facebook's callbackManager first,
 * then branches on the request code for the country picker, Google sign-in or phone hint. mCode
 * and mName hold the chosen country, start as India, and are read by the confirm dialog and the
 * number check.
 */
package com.tallalia.Views.Activities.login

import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.zalleto.accounts.utils.Prefences
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tallalia.ApiClient.ApiResponseModels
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
import com.tallalia.Views.Activities.SelectCountryActivity
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_partner_login.*

import org.json.JSONObject

/**
 * Implements both GoogleApiClient callback interfaces because the credentials client below
 * registers this activity for connection callbacks and, through enableAutoManage, as its failure
 * listener.
 */
class PartnerLoginActivity : BaseActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    lateinit var mViewModel: LoginViewModel
    /**
     * Dial code without the plus sign, e.g. "91"; the label, the confirm dialog and the number
     * check add the formatting around it.
     */
    var mCode = "91"
    var mName = "India"
    lateinit var mViewModelInsert: PasswordViewModel
    private val mAlarmReceiver: AlarmReceiver? = null
    lateinit var mViewModelPro: MyAccountViewModel
    /**
     * Request codes that onActivityResult branches on; the country picker uses the literal 100 in
     * both openDialog and onActivityResult.
     */
    val RC_SIGN_IN = 9001
    private val PERMISSION_REQUEST_CODE = 100
    private val RESOLVE_HINT = 101
    var mCredentialsApiClient: GoogleApiClient? = null
    lateinit var mOtpViewModel: OtpViewModel
    /**
     * Created on first use, which is either the Facebook click or the first onActivityResult,
     * since that forwards every result here.
     */
    val callbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusProperty()
        changeStatusBarTextColorBlack()
        setContentView(R.layout.activity_partner_login)
        // Built straight from the factory rather than through ViewModelProviders, so a new
        // instance is made on each onCreate and is not kept across configuration changes.
        mViewModelPro = ViewModelProvider.AndroidViewModelFactory(application).create(MyAccountViewModel::class.java)
        mViewModelPro.init(this@PartnerLoginActivity)

        mViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        mViewModel.init(this)
        mViewModelInsert = ViewModelProviders.of(this).get(PasswordViewModel::class.java!!)
        mViewModelInsert.init(this)
        mOtpViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(OtpViewModel::class.java)
        mOtpViewModel.init(this)
        imgBack.setOnClickListener {

            finish()
        }
        // enableAutoManage connects and disconnects the client with this activity's lifecycle;
        // requestHint needs this client to be non-null.
        mCredentialsApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build()

        // Deletes the app's whole cache directory each time this screen is created.
        val dir = cacheDir
        dir.deleteRecursively()

        // Matches the default mCode and mName; the flag image is looked up in assets as the
        // country name plus ".png", the same naming onActivityResult uses.
        txtCountryNameCode.text = "+" + mCode + " " + "India"
        Utils.openImageInAssets(this@PartnerLoginActivity, "India" + ".png", imgCountryFlag)
        // Offer the phone number hint picker shortly after the screen opens
        Handler().postDelayed(Runnable {
            requestHint()
        }, 1000)

        try {
            // Shows the installed version; a NameNotFoundException for the app's own package is
            // only printed.
            val versionName = packageManager
                    .getPackageInfo(packageName, 0).versionName.toString()
            txtVersion.text = "App Version: " + versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * Opens the system phone-number picker; the chosen Credential comes back to onActivityResult
     * under RESOLVE_HINT, and a SendIntentException is only printed, with no retry.
     */
    private fun requestHint() {

        val hintRequest = HintRequest.Builder().setPhoneNumberIdentifierSupported(true)
                .build()

        val mIntent = Auth.CredentialsApi.getHintPickerIntent(
                mCredentialsApiClient!!, hintRequest)

        try {
            startIntentSenderForResult(mIntent.intentSender,
                    RESOLVE_HINT, null, 0, 0, 0)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }

    }

    /**
     * Switches to LoginActivity with the animation from animBundleBTU.
     */
    fun onClickFromMobile(view: View) {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent, animBundleBTU())
    }

    /**
     * SelectCountryActivity answers under request code 100 with a Status extra and encrypted
     * country name and code.
     */
    fun openDialog(view: View) {
        val intent = Intent(this@PartnerLoginActivity, SelectCountryActivity::class.java)
        val options = ActivityOptions.makeCustomAnimation(this@PartnerLoginActivity, R.anim.slide_up, R.anim.slide_bottom)
        startActivityForResult(intent, 100, options.toBundle())
    }

    fun goToSignIn(view: View) {

        // The number must be longer than 5 characters: "12345" is rejected, "123456" passes. A
        // blank corporate code is rejected after that.
        if (editMobileNumber.text.toString().isNullOrBlank() || editMobileNumber.text.toString().length <= 5) {
            showToast("Invalid Mobile Number")
        } else if (editCorpaorateCode.text.toString().isNullOrBlank()) {
            showToast("Please enter Corporate code")
        } else {


            // Non-cancelable confirm dialog; with mCode "91" and number 9876543210 it reads
            // "...phone number + 91 - 9876543210, ...". OK starts the number check, and Edit only
            // closes the dialog, leaving the text unchanged.
            val builder = AlertDialog.Builder(this@PartnerLoginActivity)
            builder.setMessage("We will be verifying the phone number + " + mCode + " - "
                    + editMobileNumber.text + ", is this OK or would like to edit the number?")
                    .setCancelable(false)
                    .setPositiveButton("OK", DialogInterface.OnClickListener {
                        dialog, id ->
                        dialog.dismiss()
                        // Passes an empty string for s and the corporate code text as corporateId.
                        getCheckNumberApiResponse("Number", mCode, editMobileNumber.text.toString(), "", "" + editCorpaorateCode.text.toString())
                    })
                    .setNegativeButton("Edit", DialogInterface.OnClickListener {
                        dialog, id ->
                        dialog.cancel()
                    })
            val alert = builder.create()
            alert.show()
        }

    }


    /**
     * Observes the LiveData from the partner number check. With no errors, it opens the OTP screen
     * with the number, dial code, country name and corporate id as extras. Otherwise it shows
     * response.errors in an alert dialog.
     */
    private fun getCheckNumberApiResponse(type: String, mCodes: String, mNumber: String,
                                          s: String, corporateId: String) {
        // mName is captured here so the country sent to the server matches the one passed to the
        // OTP screen.
        val checkedName = mName
        mViewModel?.initCheckNumberApiPartner(mCodes, mNumber, checkedName, s, corporateId)?.observe(this@PartnerLoginActivity, Observer<ApiResponseModels.VerfyOtpResponse> { response ->
            if (!response.hasErrors) {
                val intent = Intent(this, OtpForPartnerLoginActivity::class.java)
                intent.putExtra("mobile", mNumber)
                intent.putExtra("countryCode", mCodes)
                intent.putExtra("countryName", checkedName)
                intent.putExtra("corporateId", corporateId)
                startActivity(intent)

            } else {

                Utils.dialogForAlert(this@PartnerLoginActivity, "" + response.errors)
            }
        })

    }

    /**
     * Connection events of the credentials client are not acted on here.
     */
    override fun onConnected(bundle: Bundle?) {

    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }


    /**
     * Registers the callback on the shared callbackManager before logging in, so the login result
     * routed through onActivityResult reaches onSuccess. If a current access token already exists,
     * the login dialog is skipped and the profile is requested directly.
     */
    fun onCLickFromFacebook(view: View) {
        if (Utils.isConnected(this)) {
            LoginManager.getInstance().registerCallback(callbackManager,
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
            val accessToken = AccessToken.getCurrentAccessToken()
            if (accessToken == null) {
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
            } else {
                getFbData(accessToken)
            }
        } else {
            showToast(getString(R.string.internet_not_connect))
        }
    }

    /**
     * Only the email of the Graph "me" reply is used. A missing email, or a null object, shows a
     * toast. Otherwise the email enters the same getGoogleLogin path as Google sign-in.
     */
    private fun getFbData(accessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(accessToken) { `object`, _ ->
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

    // The device's Google account signs in (RC_SIGN_IN), as on the employee screen.
    fun onCLickFromEmail(view: View) {
        if (Utils.isConnected(this)) {
            // Signs out through Utils first, then builds a new client that requests the email; the
            // result returns under RC_SIGN_IN.
            Utils.googleSingOut()
            Utils.mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build())
            startActivityForResult(Utils.mGoogleSignInClient!!.signInIntent, RC_SIGN_IN)
        } else {
            showToast(getString(R.string.internet_not_connect))
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs before the request-code checks, so Facebook login results are delivered whatever
        // code they carry.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (data != null) {
                // Acts only when Status equals "done", ignoring case. The !! calls throw if the
                // encrypted name or code extra is missing, and both values pass through
                // Utils.decrypt before use.
                if (data.getStringExtra("Status")
                                .equals("done", true)
                ) {
                    mName =
                            Utils.decrypt(data.getStringExtra("mCountryName")!!).toString()
                    mCode =
                            Utils.decrypt(data.getStringExtra("mCountryCode")!!).toString()
                    txtCountryNameCode.text = "+" + mCode + " " + mName
                    Utils.openImageInAssets(this@PartnerLoginActivity, "" + mName + ".png", imgCountryFlag)

                }
            }
        }else if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else if (requestCode == RESOLVE_HINT) {
            if (resultCode == Activity.RESULT_OK) {

                val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)!!
                // Keep only the last 10 digits of the picked phone number
                if (credential.id.length == 10)
                    editMobileNumber.setText(credential.id)
                else if (credential.id.length > 10) {
                    val mobileNumber = credential.id
                            .substring(credential.id.length - 10)
                    editMobileNumber.setText(mobileNumber)
                }

            }
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which reaches
            // the catch below.
            val account = completedTask.getResult(ApiException::class.java)
            AppLog.printLog("${account!!.email}")
            getGoogleLogin("${account.email}")
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            showToast("Something went wrong. Please Try Again...")
            AppLog.printLog("signInResult:failed code=" + e.statusCode)
        }
    }

    /**
     * The JSON reply must hold a boolean "hasErrors"; on success, a "response" object containing
     * "user". A missing key throws JSONException, which reaches the catch. Steps run in order:
     * store user detail and type in SQLite, insert the user through PasswordViewModel, set the
     * partner flag, then report the login.
     */
    private fun getGoogleLogin(email: String) {
        mViewModel?.getGoogleLogin(email)?.observe(this, Observer<String> { model ->
            // Any exception thrown while parsing or storing is caught and shown as a message, and
            // the user stays on this screen.
            try {
                val json = JSONObject(model)
                val hasError = json.getBoolean("hasErrors")
                if (!hasError) {

                    val jsonObject = json.getJSONObject("response")
                    // The value is not kept; this call only makes the parse fail early when "user"
                    // is absent.
                    jsonObject.getJSONObject("user")
                    var responseListFewData: ApiResponseModels.ResponsePassword? = null
                    val gsonBuilder = GsonBuilder()
                    // Gson with HTML escaping disabled parses the "response" string into
                    // ResponsePassword.
                    val mGson = gsonBuilder.disableHtmlEscaping().create()
                    responseListFewData = mGson.fromJson(json.getString("response"), ApiResponseModels.ResponsePassword::class.java!!)
                    AsSqlLite(this).insertUserDetail(responseListFewData.user.empPartyACTBSr, responseListFewData.token)
                    AsSqlLite(this).insertUserType(responseListFewData.isSuperAdmin, responseListFewData.isAdmin, responseListFewData.isClient, responseListFewData.isEmployee)
                    mViewModelInsert!!.initInsertUser(responseListFewData!!)
                    Prefences.setIsPartner(this, true)
                    getLoginLogout(responseListFewData.token, responseListFewData.user.empPartyACTBSr)
                } else {
                    val mError = json.getString("errors")
                    showToast(mError)

                }
            } catch (e: Exception) {
                AppLog.printLog("googleLogin:failed " + e.message)
                showToast("Something went wrong. Please Try Again...")
            }
        })
    }

    /**
     * Receives the login token as srno and the user's empPartyACTBSr as partyEmpSrno, and forwards
     * both with the fixed value "4".
     */
    private fun getLoginLogout(srno: String, partyEmpSrno: String) {
        mOtpViewModel?.getLoginLogout(srno, "4", partyEmpSrno)?.observe(this, Observer<ApiResponseModels.CommonResponseModel> { model ->
            AppLog.printLog("ApiResponse", Gson().toJson(model))
            if (!model.hasErrors) {
                // Both targets clear the task, so the user cannot go back to this login screen.
                // When Utils.checkGpsLocation returns false, AskForPermissionsActivity is opened
                // instead of MainActivity.
                if (Utils.checkGpsLocation(this)) {
                    val intent = Intent(this, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } else {
                    val intent = Intent(this, AskForPermissionsActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            } else {
                // Server errors are shown as a toast, and the user stays on this screen.
                showToast(model.errors)
            }


        })
    }

}
