/*
 * Verifies a mobile number with a four-character code and offers Google sign-in as another way in.
 * onCreate asks OtpViewModel to send the code, starts a 30-second resend countdown, watches the
 * code field and starts the SMS Retriever so a received code can fill the field. Once the field
 * holds four characters, verifyOtp runs, and on success it passes the returned user list to
 * ChooseAccountActivity. The Google path runs clickToGmailLogin, then onActivityResult,
 * handleSignInResult and getGoogleLogin, which stores the user and hands off to getLoginLogout for
 * routing. countDownTimer is shared by countDownOtp, resendOtp and onDestroy.
 */
package com.tallalia.Views.Activities.login

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zalleto.accounts.utils.Prefences
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Receiver.MySMSBroadcastReceiver
import com.tallalia.Receiver.OTP_Receiver
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.SMSListener
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.LoginViewModel
import com.tallalia.ViewModel.OtpViewModel
import com.tallalia.ViewModel.PasswordViewModel
import com.tallalia.Views.Activities.AskForPermissionsActivity
import com.tallalia.Views.Activities.ChooseAccountActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_o_t_p.*

import org.json.JSONObject

class OTPActivity : BaseActivity() {

    lateinit var mViewModel: OtpViewModel
    lateinit var mViewModel1: LoginViewModel
    lateinit var mViewModelInsert: PasswordViewModel
    /**
     * These three values come from the launching Intent in onCreate and are sent with every verify
     * request.
     */
    var mMobileNumber: String = ""
    var countryCode: String = ""
    var countryName: String = ""
    /**
     * Kept so a running countdown can be cancelled before a new one starts, or when the activity
     * is destroyed.
     */
    private var countDownTimer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o_t_p)

        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text = getString(R.string.verify_mobile)

        mViewModel = ViewModelProviders.of(this).get(OtpViewModel::class.java)
        mViewModel.init(this)

        mViewModel1 = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        mViewModel1.init(this)

        mViewModelInsert = ViewModelProviders.of(this).get(PasswordViewModel::class.java)
        mViewModelInsert.init(this)

        // The !! means a missing "number", "countryName" or "countryCode" extra throws
        // NullPointerException during onCreate.
        mMobileNumber = intent.getStringExtra("number")!!
        countryName = intent.getStringExtra("countryName")!!
        countryCode = intent.getStringExtra("countryCode")!!
        // The reply to this first send is only logged, unlike resendOtp, which shows errors and
        // restarts the timer; the safe call skips observing if the view model returns null.
        val mOtpData = mViewModel.sendOtpApi(mMobileNumber, "0")
        mOtpData?.observe(this, Observer { response ->
            val mResponse = Gson().toJson(response).toString()
            AppLog.printLog("ApiResponse", mResponse)
        })

        countDownOtp()

        // Same rule as afterTextChanged: exactly four characters enables the button at full alpha,
        // and anything else leaves it dimmed at 0.7 and disabled.
        if (otp_view.text.length == 4) {
            btnVerifyNow.alpha = 1f
            btnVerifyNow.isEnabled = true
            hideKeyboard()
        } else {
            btnVerifyNow.alpha = 0.7f
            btnVerifyNow.isEnabled = false
        }

        otp_view.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            // Reaching exactly four characters submits verifyOtp automatically, whether typed or
            // filled from SMS. Deleting a character and retyping it submits again.
            override fun afterTextChanged(s: Editable?) {
                if (otp_view.text.length == 4) {
                    btnVerifyNow.alpha = 1f
                    btnVerifyNow.isEnabled = true
                    hideKeyboard()
                    verifyOtp()

                } else {
                    btnVerifyNow.alpha = 0.7f
                    btnVerifyNow.isEnabled = false
                }
            }
        })

        // The listener is registered only if startSmsRetriever succeeds; otherwise the code has to
        // be typed by hand.
        val mClient: SmsRetrieverClient = SmsRetriever.getClient(this)
        val mTask: Task<Void> = mClient.startSmsRetriever()

        mTask.addOnSuccessListener {
            MySMSBroadcastReceiver.initSMSListener(object : SMSListener {
                override fun onSuccess(objects: String?) {
                    objects?.let {
                        // setText fires the TextWatcher above, so a four-character code from SMS
                        // is verified straight away.
                        otp_view.setText(it)

                        AppLog.printLog("OtpIsHere", it)
                    }
                }

                override fun onError(errorCode: String?) {
                    errorCode?.let {
                        AppLog.printLog(it)
                    }
                }

            })
        }

    }

    private fun countDownOtp() {
        // Cancelling first stops two timers from writing txtTimer at once when resendOtp restarts
        // the countdown.
        countDownTimer?.cancel()
        txtResendOtp.isEnabled = false
        txtResendOtp.alpha = 0.7f
        // The timer runs 30 * 1000 = 30000 ms and ticks every 1000 ms. Integer division shows
        // whole seconds, so 29500 ms left displays "29".
        countDownTimer = object : CountDownTimer(30 * 1000.toLong(), 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                txtTimer.text = "${millisUntilFinished / 1000}"
            }

            // Only the resend link is re-enabled here; txtTimer keeps the last value written by
            // onTick.
            override fun onFinish() {
                txtResendOtp.isEnabled = true
                txtResendOtp.alpha = 1f
            }

        }.start()
    }

    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from touching the views after the activity is
        // destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Takes a View so it can serve as an XML onClick handler. The button it serves is enabled only
     * when the field holds four characters.
     */
    fun gotToAccounts(view: View) {

        verifyOtp()
    }


    //call verify Otp Api
    private fun verifyOtp() {
        // Each call observes a new LiveData from the view model, with the mobile number, the
        // entered code and the country details from the Intent.
        val mOtpData =
            mViewModel.verifyOtpApi(mMobileNumber, otp_view.text.toString(), countryCode, countryName)

        mOtpData?.observe(this, Observer { response->
            val mResponse = Gson().toJson(response).toString()
            AppLog.printLog("ApiResponse", mResponse)


            // On success the user list goes into a Bundle under "UserList", wrapped in the
            // "BUNDLE" extra. This activity is not finished, so back returns here.
            if (!response.hasErrors) {
                val intent = Intent(this@OTPActivity, ChooseAccountActivity::class.java)
                val bundle = Bundle()
                val userList = response.response.userLst
                bundle.putSerializable("UserList", userList)
                intent.putExtra("BUNDLE", bundle)
                startActivity(intent)
            } else {
                showToast(response.errors)
            }

        })

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only for request code 1 when the first permission was granted; an OTP_Receiver is
        // then given a reference to the code field.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val otpReceiver = OTP_Receiver()

                otpReceiver.setEditText(otp_view)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RC_SIGN_IN matches the request code passed to startActivityForResult in
        // clickToGmailLogin.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed, which the catch below turns into
            // a toast and a logged status code.
            val account = completedTask.getResult(ApiException::class.java)

            // Signed in successfully
            AppLog.printLog("${account!!.email}")

            getGoogleLogin("${account.email}")

        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            showToast("Something went wrong. Please Try Again...")
            AppLog.printLog("signInResult:failed code=" + e.statusCode)
        }

    }


    /**
     * An instance property rather than a constant; it is read only at runtime, so declaring it
     * after its first use works.
     */
    val RC_SIGN_IN: Int = 9001

    fun resendOtp(view: View) {
        // Differs from the first send only by passing "1". A successful reply restarts the
        // 30-second countdown, which disables resend again.
        val mOtpData = mViewModel.sendOtpApi(mMobileNumber, "1")
        mOtpData?.observe(this, Observer { response ->
            val mResponse = Gson().toJson(response).toString()
            AppLog.printLog("ApiResponse", mResponse)

            if (!response.hasErrors) {
                countDownOtp()
            } else {
                showToast(response.errors)
            }
        })
    }

    fun clickToGmailLogin(view: View) {

        try {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

            // The previous client is signed out before Utils.mGoogleSignInClient is replaced with
            // a new one that requests the email scope.
            Utils.googleSingOut()

            Utils.mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            val signInIntent = Utils.mGoogleSignInClient!!.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)

        } catch (e: Exception) {
            // Failures here are only printed to standard output; no message reaches the user.
            println(e.message)
        }
    }

    private fun getGoogleLogin(email: String) {
        val loginData = mViewModel1.getGoogleLogin(email)
        loginData?.observe(this, Observer { string ->

            val mResponse = Gson().toJson(string).toString()
            AppLog.printLog("Response", mResponse)

            try {
                // Convert String to json object
                val loginMoModel = JSONObject(string.toString())
                AppLog.printLog("MoModelIs", loginMoModel)
                val hasErrorLogin = loginMoModel.getBoolean("hasErrors")

                if (!hasErrorLogin) {

                    val loginResponse1= loginMoModel.getJSONObject("response")
                    // The returned object is discarded; the call only makes the block throw into
                    // the catch when "user" is absent, before Gson parses the response.
                    loginResponse1.getJSONObject("user")
                    // getString on the "response" object yields its JSON text, which Gson maps to
                    // ResponsePassword.
                    val responsePassword = Gson().fromJson(
                        loginMoModel.getString("response"),
                        ApiResponseModels.ResponsePassword::class.java
                    )

                    // Order of steps: user id and token go to SQLite, the role flags to a second
                    // table, then the model to PasswordViewModel and the partner flag to
                    // preferences. Only after that does getLoginLogout use the same token and id.
                    val mSql = AsSqlLite(this)
                    mSql.insertUserDetail(responsePassword.user.empPartyACTBSr, responsePassword.token)
                    mSql.insertUserType(responsePassword.isSuperAdmin, responsePassword.isAdmin, responsePassword.isClient, responsePassword.isEmployee)

                    mViewModelInsert.initInsertUser(responsePassword)
                    Prefences.setIsPartner(this, false)
                    getLoginLogout(responsePassword.token, responsePassword.user.empPartyACTBSr)


                } else {
                    showToast(loginMoModel.getString("errors"))
                }
            } catch (e: Exception) {
                showToast("Something went wrong. Please Try Again...")
                AppLog.printLog("googleLogin:failed " + e.message)
            }

        })
    }


    // Call getLoginLogout Api
    private fun getLoginLogout(token: String, partyId: String) {
        // Passes the token and party id from the Google login together with the fixed value "4".
        val loginLogoutData = mViewModel.getLoginLogout(token, "4", partyId)
        loginLogoutData?.observe(this, Observer { response ->
            val mResponse = Gson().toJson(response).toString()
            AppLog.printLog("ApiResponse", mResponse)


            if (!response.hasErrors) {
                // Utils.checkGpsLocation picks the screen. Both routes clear the task, so back
                // cannot return to this activity.
                if (Utils.checkGpsLocation(this)) {
                    val mainScreen = Intent(this@OTPActivity, MainActivity::class.java)
                    mainScreen.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainScreen)
                } else {
                    val intent = Intent(this@OTPActivity, AskForPermissionsActivity::class.java)
                    intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent)
                }
            } else {
                // An error reply shows a toast; the user stays here after the user details have
                // already been stored.
                showToast(response.errors)
            }
        })
    }


}
