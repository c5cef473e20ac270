/*
 * Verifies a phone number by OTP for an enquiry form and records the enquiry as a CRM deal. On
 * creation the activity reads the mobile number and country code from the intent, asks
 * MyAccountViewModel to send an OTP, and once that reply arrives pushes an "Unverified" deal whose
 * returned id is kept in number. A 30-second countdown keeps the resend link disabled, and the SMS
 * Retriever can fill the OTP field on its own. Entering four characters or tapping the button runs
 * verifyOtp, which on success pushes a "Verified" update and returns the stored id to the caller
 * with result code 110.
 */
package com.tallalia.Views.Activities.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Receiver.MySMSBroadcastReceiver
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.SMSListener
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.ViewModel.OtpViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_otp_for_payment.*

class OtpForEnquiryFormActivity : BaseActivity() {

    // Used only for the CRM deal add and update calls; sending and checking the OTP goes through
    // mViewModelACC.
    lateinit var mViewModel: OtpViewModel
    lateinit var mUserDbVM: UserDetailViewModel
    var mMobileNumber: String = ""
    var countryCode: String = ""
    var countryName: String = ""
    var Email: String = ""
    // Holds the deal id parsed from the CRM reply; it stays "" until a reply containing "Success"
    // arrives, and it is both the key for the update and the value handed back to the caller.
    var number: String = ""
    lateinit var mViewModelACC: MyAccountViewModel
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_for_payment)
        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = "OTP Verification"
        // Both extras must be present, because the !! throws if the launching intent left out
        // "mobile" or "countryCode".
        mMobileNumber = intent.getStringExtra("mobile")!!
        countryCode = intent.getStringExtra("countryCode")!!

        // Each view model is built directly by the factory, so every onCreate gets new instances
        // rather than ones kept across configuration changes.
        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(application)
                .create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
                .create(OtpViewModel::class.java)
        mViewModel.init(this)
        mViewModelACC = ViewModelProvider.AndroidViewModelFactory(application)
                .create(MyAccountViewModel::class.java)
        mViewModelACC.init(this)

        txtTitle.text = getString(R.string.phone_verification_message) + " +91 " + mMobileNumber
        // Sending the OTP also creates the CRM deal, because callSubmitApi runs from the send
        // observer.
        callSendOtp()
        countDownOtp()
        if (otp_view.text!!.length == 4) {
            btnVerifyNow.alpha = 1f
            btnVerifyNow.isEnabled = true
            hideKeyboard()
        } else {
            btnVerifyNow.alpha = .7f
            btnVerifyNow.isEnabled = false
        }
        otp_view?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reaching exactly four characters starts verification at once, so the button is
                // mainly a fallback; typing a fifth character disables it again.
                if (otp_view.text!!.length == 4) {
                    btnVerifyNow.alpha = 1f
                    btnVerifyNow.isEnabled = true
                    hideKeyboard()
                    verifyOtp()
                } else {
                    btnVerifyNow.alpha = .7f
                    btnVerifyNow.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Start the SMS Retriever and, once it is running, fill the OTP field from the received message.
        val client = SmsRetriever.getClient(this /* context */)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener(object : OnSuccessListener<Void?> {
            override fun onSuccess(aVoid: Void?) {
                // The whole message text goes into otp_view, which fires the watcher above and can
                // start verification when the text is four characters long.
                MySMSBroadcastReceiver.initSMSListener(object : SMSListener {
                    override fun onSuccess(messageText: String?) {
                        if (messageText != null) {
                            otp_view.setText(messageText)
                            AppLog.printLog("OtpIsHere", messageText)
                        }
                    }

                    override fun onError(message: String?) {
                        if (message != null) AppLog.printLog(message)
                    }
                })
            }
        })

    }

    private fun callSendOtp() {

        // The observer never checks the response's error state and goes on to the CRM add whatever
        // the result.
        mViewModelACC.checkSendOtpForEnquiry("", "91", true, mMobileNumber, "0")?.observe(this@OtpForEnquiryFormActivity, object : androidx.lifecycle.Observer<ApiResponseModels.WalletBalanceResponse> {
            override fun onChanged(response: ApiResponseModels.WalletBalanceResponse) {
                AppLog.printLog("ApiResponse", Gson().toJson(response))
                callSubmitApi()

            }
        })
    }

    private fun callSubmitApi() {

        mViewModel.pushCRMDealADD(
                mMobileNumber,
                "Unverified",
                "",
                "" + countryCode,
                "",
                "40004A15"

        )?.observe(this@OtpForEnquiryFormActivity, object : androidx.lifecycle.Observer<String> {
            override fun onChanged(response: String?) {
                AppLog.printLog("ApiResponse", Gson().toJson(response))
                // The reply is read as comma-separated text with the id in the second field, so
                // "Success,123" sets number to "123"; a "Success" reply with no comma throws on
                // id[1].
                if (response.toString().contains("Success")) {
                    val id = response.toString().split(",")
                    number = id[1]
                }
            }
        })
    }

    private fun callSubmitUpdateApi() {

        mViewModel.pushCRMDealUpdate(
                number,
                "Verified",
                "",
                "" + countryCode,
                "",
                "40004A15"

        )?.observe(this@OtpForEnquiryFormActivity, object : androidx.lifecycle.Observer<String> {
            override fun onChanged(response: String?) {
                AppLog.printLog("ApiResponse", Gson().toJson(response))
                // Uses the same parsing as callSubmitApi, so number is overwritten with the id
                // from the update reply.
                if (response.toString().contains("Success")) {
                    val id = response.toString().split(",")
                    number = id[1]
                }
            }
        })
    }


    private fun countDownOtp() {
        // Cancelling first stops a resend from leaving two timers that both write to txtTimer.
        countDownTimer?.cancel()
        txtResendOtp.isEnabled = false
        txtResendOtp.alpha = 0.7f
        // Runs for 30000 ms with 1000 ms ticks; txtTimer shows whole seconds by integer division,
        // so 29999 ms left shows 29.
        countDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                txtTimer.text = (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                txtResendOtp.isEnabled = true
                txtResendOtp.alpha = 1f
            }

        }.start()
    }

    override fun onDestroy() {
        // Stops the timer so its ticks cannot reach views after the activity is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }


    fun resendOtp(view: View) {
        // Every call attaches a new observer to the returned LiveData; on success the countdown
        // restarts, otherwise the errors are shown.
        val observable = mViewModelACC.checkSendOtpForEnquiry("", "91", true, mMobileNumber, "0")
        observable!!.observe(this) { response ->
            if (!response.hasErrors) {
                countDownOtp()
            } else {
                showToast(response.errors)
            }
        }
    }

    fun gotToDashboard(view: View) {
        verifyOtp()
    }

    private fun verifyOtp() {

        // The OTP checked is whatever otp_view holds at the time of the call.
        val observable = mViewModelACC.checkVerifyOtp("", mMobileNumber, true, otp_view.text.toString(), "0")
        observable!!.observe(this) { response ->
            if (!response.hasErrors) {
                // The update is only started here; the activity finishes right away and returns
                // number as it is now, which is the id from the add reply, or "" if that reply
                // never arrived.
                callSubmitUpdateApi()
                val returnBundle = Intent()
                returnBundle.putExtra("number", "" + number)
                setResult(110, returnBundle)
                finish()
            } else {
               showToast(response.errors)
            }
        }
    }
}
