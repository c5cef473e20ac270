/*
 * Runs the partner login by one-time code. On open it asks for a code for the mobile number passed
 * in the intent, starts a 30-second resend countdown, and takes the code either from typing or
 * from the SMS retriever. Once the field holds four characters the code is verified. Success
 * yields a login key, which is used to fetch partner details; those are null-defaulted, mapped
 * into a password/user object, and saved to SQLite, a view model and preferences. A final
 * login/logout call then opens the main or permissions screen on a cleared task, and each step
 * starts only inside the previous step's observer.
 */
package com.tallalia.Views.Activities.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.zalleto.accounts.utils.Prefences
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Receiver.MySMSBroadcastReceiver
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.SMSListener
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.ViewModel.OtpViewModel
import com.tallalia.ViewModel.PasswordViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.AskForPermissionsActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_otp_for_payment.*

class OtpForPartnerLoginActivity : BaseActivity() {

    // Built with AndroidViewModelFactory.create, so it is not kept in the activity's
    // ViewModelStore and a fresh instance is made on every onCreate; it makes the
    // code-verification and login/logout calls.
    lateinit var mViewModel: OtpViewModel
    // The only view model obtained through ViewModelProviders.of, so it is scoped to this
    // activity; it receives the finished user object in initInsertUser.
    lateinit var mViewModelInsert: PasswordViewModel
    // Makes the send and resend code requests.
    lateinit var mViewModelACC: MyAccountViewModel
    // Fetches partner details after a successful verification.
    lateinit var mViewModelMyAccount: AddMerchantViewModel
    lateinit var mUserDbVM: UserDetailViewModel

    // Filled from the required "mobile" extra and sent with every send, resend and verify call.
    var mMobileNumber: String = ""
    var countryCode: String = ""
    // Nothing in this class assigns it, so verifyOtp passes it as an empty string.
    var countryName: String = ""
    // Filled from the required "corporateId" extra and passed to the send and verify calls.
    var corporateId: String = ""
    var number = ""
    // Holds the single running resend countdown; it is null until countDownOtp first runs, and it
    // is cancelled before replacement and in onDestroy.
    private var otpTimer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_for_payment)
        imgBack.setOnClickListener { finish() }
        txtPageTitle.text = "OTP Verification"

        // The !! here, and on the next two lines, throws if the launching intent lacks "mobile",
        // "countryCode" or "corporateId", so callers must supply all three.
        mMobileNumber = intent.getStringExtra("mobile")!!
        countryCode = intent.getStringExtra("countryCode")!!
        corporateId = intent.getStringExtra("corporateId")!!

        /*** Initialize ViewModels ***/

        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(application)
            .create(UserDetailViewModel::class.java)

        // The view models are created directly from the factory rather than through a provider.
        // They survive no configuration change, and each is handed this activity through init
        // before first use.
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(OtpViewModel::class.java)
        mViewModel.init(this@OtpForPartnerLoginActivity)

        mViewModelACC = ViewModelProvider.AndroidViewModelFactory(application)
            .create(MyAccountViewModel::class.java)
        mViewModelACC.init(this@OtpForPartnerLoginActivity)

        mViewModelMyAccount = ViewModelProvider.AndroidViewModelFactory(application)
            .create(AddMerchantViewModel::class.java)
        mViewModelMyAccount.init(this@OtpForPartnerLoginActivity)

        mViewModelInsert = ViewModelProviders.of(this@OtpForPartnerLoginActivity)
            .get(PasswordViewModel::class.java)
        mViewModelInsert.init(this@OtpForPartnerLoginActivity)

        // The prompt always shows a " +91 " prefix, whatever countryCode holds.
        txtTitle.text = getString(R.string.phone_verification_message) + " +91 " + mMobileNumber

        // A code is requested as soon as the screen opens, and the countdown starts at the same
        // time, so the resend control stays disabled for the first 30 seconds.
        callSendOtp()
        countDownOtp()

        /*** Check Length to Enable and Disable Button ***/
        if (otp_view.text!!.length == 4) {
            // Applies the same rule as the text watcher to the field's starting content: exactly
            // four characters enables the button at full opacity, and anything else leaves it
            // disabled at 0.7. Unlike the watcher, this check does not start verification.
            btnVerifyNow.alpha = 1.0f
            btnVerifyNow.isEnabled = true
            hideKeyboard()
        } else {
            btnVerifyNow.alpha = 0.7f
            btnVerifyNow.isEnabled = false
        }

        /*** call Text Changed Listener ***/
        otp_view.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
            // Reacts after every edit. Whenever the length becomes exactly 4, whether typed or set
            // by the SMS listener, it hides the keyboard and calls verifyOtp straight away, so the
            // button is only a manual retry. Deleting a digit and retyping it fires another
            // verification.
            override fun afterTextChanged(s: Editable?) {
                if (otp_view.text!!.length == 4) {
                    btnVerifyNow.alpha = 1.0f
                    btnVerifyNow.isEnabled = true
                    hideKeyboard()
                    verifyOtp()
                } else {
                    btnVerifyNow.alpha = 0.7f
                    btnVerifyNow.isEnabled = false
                }
            }
        })

        // Starts the Play services SMS retriever. The receiver listener is registered only if
        // starting the retriever succeeds; if it fails, nothing is registered and the user must
        // type the code.
        val client = SmsRetriever.getClient(this)
        val task: Task<Void> = client.startSmsRetriever()
        task.addOnSuccessListener(object : OnSuccessListener<Void> {
            override fun onSuccess(aVoid: Void?) {
                MySMSBroadcastReceiver.initSMSListener(object : SMSListener {
                    override fun onSuccess(message: String?) {
                        if (message != null) {
                            // Whatever text the listener delivers is placed in the field. The
                            // watcher above then verifies it only if it is exactly four characters
                            // long.
                            otp_view.setText(message)
                            AppLog.printLog("OtpIsHere", "OTP received")
                        }
                    }

                    // Retriever errors are only logged and leave the screen unchanged.
                    override fun onError(message: String?) {
                        if (message != null) AppLog.printLog(message)
                    }
                })
            }

        })
    }

    /*** Send Otp ***/
    private fun callSendOtp() {
        // Sends the same arguments as resendOtp. The response is only logged, so a failed first
        // send shows no error to the user, and a null return means nothing is observed.
        val resendOtpApi = mViewModelACC.checkSendOtpForPartner("", "91", true, mMobileNumber, "0","$corporateId")
        if (resendOtpApi != null) {
            resendOtpApi.observe(this, Observer { response ->
                AppLog.printLog("ApiResponse", Gson().toJson(response))

            })
        }
    }

    /*** Start Count down for Resend OTP ***/
    private fun countDownOtp() {
        // Cancelling the previous timer first keeps a single countdown alive, so a resend during
        // an older timer cannot let that timer re-enable the control early.
        otpTimer?.cancel()
        txtResendOtp.isEnabled = false
        txtResendOtp.alpha = 0.7f
        // Lasts 30000 ms and ticks every 1000 ms. The label shows whole seconds left by integer
        // division: for example 12400 ms left shows "12", and 999 ms shows "0".
        otpTimer = object : CountDownTimer(30000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                txtTimer.text = (millisUntilFinished / 1000).toString()
            }

            // Only the end of the countdown re-enables resending; the timer label keeps its last
            // tick value.
            override fun onFinish() {
                txtResendOtp.isEnabled = true
                txtResendOtp.alpha = 1.0f
            }
        }.start()
    }

    override fun onDestroy() {
        // Stops the timer so no tick or finish callback touches this activity's views after it is
        // destroyed.
        otpTimer?.cancel()
        super.onDestroy()
    }

    /*** Resend Otp Method ***/
    fun resendOtp(view: View) {
        val resendOtpApi = mViewModelACC.checkSendOtpForPartner("", "91", true, mMobileNumber, "0","$corporateId")!!
        resendOtpApi
            .observe(this, Observer { response ->
                if (!response.hasErrors) {
                    countDownOtp()
                } else {
                    showToast(response.errors)
                }
            })
    }

    // Button path into the same verification that the text watcher triggers automatically.
    fun gotToDashboard(view: View) {
        verifyOtp()
    }

    private fun verifyOtp() {
        // String.format("%s", ...) turns the field's Editable into a plain string of its current
        // text. Each call adds a new observer to a new result.
        val verifyOtp = mViewModel.verifyOtpPartnerApi(mMobileNumber, String.format("%s", otp_view.text), countryCode, countryName, "","$corporateId")
        if (verifyOtp != null) {
            verifyOtp.observe(this, Observer { res ->
                AppLog.printLog("ApiResponse", "hasErrors=${res.hasErrors}")
                // On success the login key becomes the token, and partySr is passed twice, as both
                // the party and the user argument of the details request.
                if (!res.hasErrors) {
                    /*** On successful verification load the partner details ***/
                    initPartyLocationDetail(res.response.loginKey, res.response.partySr,res.response.partySr)
                } else {
                    showToast(res.errors)
                }
            })
        }
    }

    // Loads the partner record with the new token, fills its null fields with defaults, builds the
    // user object from it, and stores that object before handing off to getLoginLogout. Any error
    // response only shows a toast and stops the chain.
    private fun initPartyLocationDetail(token: String, partySr: String, userID: String) {
        val myAccountApi =
            mViewModelMyAccount.getPartnerDetailsWithContact(token, partySr, userID, "10",true)
        if (myAccountApi != null) {
            myAccountApi.observe(this, Observer { response ->
                if (!response.hasErrors) {

                    // Builds a readable address from the pincode hierarchy. The result is only
                    // written to the log; the response list itself is reordered in place.
                    if (response.response.objPincodeAddress != null && response.response.objPincodeAddress.size > 0) {
                        val litDistrict =
                            ArrayList<ApiResponseModels.PartnerDetailsContactResponse.Response.ObjPincodeAddress>()
                        val litTahshil =
                            ArrayList<ApiResponseModels.PartnerDetailsContactResponse.Response.ObjPincodeAddress>()

                        // Splits entries by fieldType: entries with "1" go to one list and every
                        // other value, including null, goes to the other.
                        for (i in response.response.objPincodeAddress.indices) {
                            if (response.response.objPincodeAddress[i].fieldType == "1") {
                                litDistrict.add(response.response.objPincodeAddress[i])
                            } else {
                                litTahshil.add(response.response.objPincodeAddress[i])
                            }
                        }
                        // Non-"1" entries are sorted by allocationLevel, ascending. The sort is
                        // stable, so equal levels keep their server order.
                        val sorted_Tahshil = litTahshil.sortedWith(compareBy {
                            it.allocationLevel
                        })

                        // The reordered list puts the sorted non-"1" entries first and the "1"
                        // entries last, then replaces the response's list.
                        val tempDistrict =
                            ArrayList<ApiResponseModels.PartnerDetailsContactResponse.Response.ObjPincodeAddress>()
                        tempDistrict.addAll(sorted_Tahshil)
                        tempDistrict.addAll(litDistrict)
                        response.response.objPincodeAddress = tempDistrict

                        var strAddress = ""
                        // Walks the reordered list from the end, so "1" entries come first, in
                        // reverse server order, followed by the others from highest to lowest
                        // allocationLevel. Entries named "Pincode", or with a null or "null"
                        // areaName, are skipped.
                        for (i in response.response.objPincodeAddress.indices.reversed()) {

                            if (strAddress.isEmpty()) {
                                if (response.response.objPincodeAddress[i].allocationName != "Pincode"
                                    && response.response.objPincodeAddress[i].areaName != null
                                    && response.response.objPincodeAddress[i].areaName != "null"
                                ) {
                                    strAddress =
                                        response.response.objPincodeAddress[i].areaName
                                }
                            } else {
                                if (response.response.objPincodeAddress[i].allocationName != "Pincode"
                                    && response.response.objPincodeAddress[i].areaName != null
                                    && response.response.objPincodeAddress[i].areaName != "null"
                                ) {
                                    // Joins names with ", ". For example, with A (type "1", "X"),
                                    // B (level 2, "Y") and C (level 1, "Z"), the list is [C, B,
                                    // A], and walking it backwards gives "X, Y, Z".
                                    strAddress =
                                        "$strAddress, ${response.response.objPincodeAddress[i].areaName}"
                                }
                            }

                        }
                        // The pin code is appended after " - ". If every entry was skipped, the
                        // result starts with " - ". This runs before the null defaults below, so a
                        // null partyPinCode appears here as "null".
                        strAddress = "$strAddress - ${response.response.partyPinCode}"

                        AppLog.printLog("Addresssss", strAddress)
                    }

                    // Each null field on the response is replaced in place. Fields named sr, ID or
                    // Code default to "0" and text fields default to "", so the user object and
                    // the database writes below receive non-null strings.
                    if (response.response.accuracy == null) {
                        response.response.accuracy = "0"
                    }
                    if (response.response.lati == null) {
                        response.response.lati = ""
                    }
                    if (response.response.longti == null) {
                        response.response.longti = ""
                    }
                    if (response.response.sr == null) {
                        response.response.sr = "0"
                    }
                    if (response.response.primaryContactPersonTBSr == null) {
                        response.response.primaryContactPersonTBSr = "0"
                    }
                    // Only the first contact is defaulted, and only when the list exists and is
                    // non-empty; any other contacts keep their nulls.
                    if (response.response.objContactLst != null && response.response.objContactLst.size > 0) {
                        if (response.response.objContactLst[0].emailID == null) {
                            response.response.objContactLst[0].emailID = ""
                        }
                        if (response.response.objContactLst[0].personName == null) {
                            response.response.objContactLst[0].personName = ""
                        }
                        if (response.response.objContactLst[0].mobileCountry == null) {
                            response.response.objContactLst[0].mobileCountry = ""
                        }
                        if (response.response.objContactLst[0].contactGender == null) {
                            response.response.objContactLst[0].contactGender = "0"
                        }
                        if (response.response.objContactLst[0].mobile == null) {
                            response.response.objContactLst[0].mobile = ""
                        }

                    }
                    if (response.response.partyAcName == null) {
                        response.response.partyAcName = ""
                    }
                    if (response.response.partyAddress == null) {
                        response.response.partyAddress = ""
                    }
                    if (response.response.partyLocation == null) {
                        response.response.partyLocation = ""
                    }
                    if (response.response.partyLocationSr == null) {
                        response.response.partyLocationSr = ""
                    }
                    if (response.response.partyCity == null) {
                        response.response.partyCity = ""
                    }
                    if (response.response.districtSr == null) {
                        response.response.districtSr = "0"
                    }
                    if (response.response.societySr == null) {
                        response.response.societySr = "0"
                    }
                    if (response.response.blockSr == null) {
                        response.response.blockSr = "0"
                    }
                    if (response.response.block == null) {
                        response.response.block = ""
                    }
                    if (response.response.buildingno == null) {
                        response.response.buildingno = ""
                    }
                    if (response.response.society == null) {
                        response.response.society = ""
                    }
                    if (response.response.partyState == null) {
                        response.response.partyState = ""
                    }
                    if (response.response.partyCountry == null) {
                        response.response.partyCountry = ""
                    }
                    if (response.response.partyPinCode == null) {
                        response.response.partyPinCode = ""
                    }
                    if (response.response.parentID == null) {
                        response.response.parentID = "0"
                    }
                    if (response.response.loginKey == null) {
                        response.response.loginKey = ""
                    }
                    if (response.response.partyLocalitySr == null) {
                        response.response.partyLocalitySr = "0"
                    }
                    if (response.response.partyLandmark == null) {
                        response.response.partyLandmark = ""
                    }
                    if (response.response.imgUrl == null) {
                        response.response.imgUrl = ""
                    }
                    if (response.response.erpName == null) {
                        response.response.erpName = ""
                    }
                    if (response.response.aliasName == null) {
                        response.response.aliasName = ""
                    }
                    if (response.response.dob == null) {
                        response.response.dob = ""
                    }
                    if (response.response.doa == null) {
                        response.response.doa = ""
                    }
                    if (response.response.designation == null) {
                        response.response.designation = ""
                    }
                    if (response.response.divisionName == null) {
                        response.response.divisionName = ""
                    }
                    if (response.response.divisionSr == null) {
                        response.response.divisionSr = "0"
                    }
                    if (response.response.userID == null) {
                        response.response.userID = "0"
                    }
                    if (response.response.stateCode == null) {
                        response.response.stateCode = "0"
                    }
                    if (response.response.objEmpDetails.myCompanyName == null) {
                        response.response.objEmpDetails.myCompanyName = ""
                    }

                    /*** set Password Data ***/

                    val contact = response.response.objContactLst?.getOrNull(0)
                    // Contact-based values fall back to "" when there is no first contact. Values
                    // wrapped in a "${...}" template become the text "null" if their source is
                    // null, so a null partyGroupName, for example, is stored as "null".
                    val objUser = ApiResponseModels.ResponsePassword.User(
                        response.response.sr,
                        response.response.sr,
                        contact?.personName ?: "",
                        response.response.objEmpDetails.myCompanyName,
                        contact?.mobileCountry ?: "",
                        response.response.parentID,
                        contact?.mobile ?: "",
                        "${response.response.objEmpDetails.myCompanyGroupType}",
                        "0",
                        "${response.response.objEmpDetails.roleID}",
                        "${contact?.emailID ?: ""}",
                        "${response.response.sr}",
                        "${response.response.partyGroupName}",
                        "",
                        "${response.response.onboardedDate}",
                        response.response.dob,
                        response.response.doa
                    )

                    // The token passed in, not the defaulted loginKey, is stored with the user.
                    // The user-type flags written next are read back from this object.
                    val passwordObj =
                        ApiResponseModels.ResponsePassword(0, token, objUser, false, false, false, false)

                    /*** Save User on device ***/
                    AsSqlLite(this@OtpForPartnerLoginActivity).insertUserDetail(response.response.sr, token)
                    // Two separate AsSqlLite instances write the user detail (sr and token) and
                    // then the user-type flags.
                    AsSqlLite(this@OtpForPartnerLoginActivity).insertUserType(passwordObj.isSuperAdmin, passwordObj.isAdmin, passwordObj.isClient, passwordObj.isEmployee)

                    // Hands the same password object to the activity-scoped view model for its own
                    // insert.
                    mViewModelInsert.initInsertUser(passwordObj)

                    // Marks this session as a partner login before the final call runs. The flag
                    // is set even if that call later fails.
                    Prefences.setIsPartner(this@OtpForPartnerLoginActivity,true)
                    // The user id passed on is read from the stored user object's empPartyACTBSr,
                    // which the constructor above filled from one of the response fields.
                    getLoginLogout(token,passwordObj.user.empPartyACTBSr)
                } else {
                    showToast(response.errors)
                }
            })
        }
    }

    // Sends the token, the fixed "4" argument and the user id. A successful response leads to the
    // next screen, and an error response is shown as a toast so the user stays here.
    private fun getLoginLogout(token: String, userId: String) {
        val loginLogout =mViewModel.getLoginLogout(token,"4",userId)
        if (loginLogout != null) {
            loginLogout.observe(this, Observer { model ->
                AppLog.printLog("ApiResponse", Gson().toJson(model))
                if (!model.hasErrors) {
                    // The GPS check decides the destination: the main screen if it passes, the
                    // permissions screen if it does not.
                    if (Utils.checkGpsLocation(this@OtpForPartnerLoginActivity)) {
                        val intent = Intent(this@OtpForPartnerLoginActivity, MainActivity::class.java)
                        // NEW_TASK together with CLEAR_TASK removes this screen and the earlier
                        // login screens from the back stack, so Back cannot return to the code
                        // entry.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@OtpForPartnerLoginActivity, AskForPermissionsActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    }
                } else {
                    showToast(model.errors)
                }

            })
        }
    }

}
