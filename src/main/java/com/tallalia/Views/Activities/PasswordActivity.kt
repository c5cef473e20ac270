/*
 * Collects a password for the user passed in through the intent bundle and logs that user in. The
 * login button starts a fetch of a server timestamp on an IO thread. Back on the main thread, the
 * password and timestamp are joined, encrypted and sent through the password view model. A
 * successful JSON reply is parsed into a user record, stored locally, and the module and page
 * rights are handed to a service. Then the OTP view model's login-logout request runs, and its
 * reply picks the next screen. Both view models are initialised in onCreate, before any of this
 * can run.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.OtpViewModel
import com.tallalia.ViewModel.PasswordViewModel
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.zalleto.accounts.utils.Prefences
import com.tallalia.Services.InsertPageRights
import com.tallalia.SqliteDB.AsSqlLite

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.android.synthetic.main.activity_password.*

import org.json.JSONObject

class PasswordActivity : BaseActivity() {
    lateinit var mViewModelOtp: OtpViewModel
    lateinit var mViewModel: PasswordViewModel
    /**
     * Read from the "userData" serializable inside the "BUNDLE" extra in onCreate; the name and
     * email texts and the login request are built from it.
     */
    lateinit var userData: ApiResponseModels.Response.UserList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password)
        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = getString(R.string.sign_up)
        mViewModel = ViewModelProviders.of(this).get(PasswordViewModel::class.java)
        mViewModel.init(this)

        mViewModelOtp = ViewModelProviders.of(this).get(OtpViewModel::class.java)
        mViewModelOtp.init(this)

        // Runs once before anything is typed, so the button starts disabled for an empty field,
        // and again after every edit through the watcher below.
        checkPasswordLength()
        val data = intent.getBundleExtra("BUNDLE")
        // The !! and the cast throw if the activity was started without the "BUNDLE" extra or its
        // "userData" entry.
        userData = data!!.getSerializable("userData") as ApiResponseModels.Response.UserList
        txtEmail.text = userData.loginID
        txtName.text = "Hi, ${userData.name}"
        AppLog.printLog("UserData", Gson().toJson(userData))


        edtPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkPasswordLength()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Enables the login button only once the password holds at least three characters; two
     * characters give alpha 0.7 and a disabled button, three give full alpha and an enabled one.
     */
    private fun checkPasswordLength() {
        if (edtPassword.text!!.length > 2) {
            btnLogIn.alpha = 1f
            btnLogIn.isEnabled = true
        } else {
            btnLogIn.alpha = 0.7f
            btnLogIn.isEnabled = false
        }
    }

    /**
     * Starts the login chain: the timestamp fetch continues into the login request and, on
     * success, into getLoginLogout.
     */
    fun goToMainActivity(view: View) {
        getTimeStamp("https://api.service.example/api/mobilelogin/getServerTimeStamp")
    }


    /**
     * Closes this screen and returns to the previous activity on the back stack.
     */
    fun pickUserDialog(view: View) {
        finish()
    }

    /**
     * The callable runs on an IO thread and fills timeStamp from there; both subscribe callbacks
     * run on the main thread, where the views and view models are used.
     */
    private fun getTimeStamp(ip: String): String {
        var timeStamp = ""
        Observable.fromCallable {
            val url = URL(ip)
            val code = url.openConnection() as HttpURLConnection

            try {
                // Reads the whole response body as text; the finally block disconnects even when
                // reading throws.
                timeStamp = code.inputStream.bufferedReader().use { it.readText() }
            } finally {
                code.disconnect()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError {
            AppLog.printLog("CallError", it.toString())
        }.subscribe({
            AppLog.printLog("Stamp", timeStamp)
            val txtPass = "${edtPassword.text}"
            // The password is sent encrypted together with the server timestamp
            val pass = "${txtPass}&${timeStamp.trim()}"
            val encryptPassword = Utils.encrypt(pass)

            mViewModel.initLoginN(userData, encryptPassword)?.observe(this@PasswordActivity, Observer {
                // "hasErrors", "errors", "response" and "response.token" are read before the error
                // check. A reply missing "hasErrors" or "errors" throws JSONException, even on failure.
                val json = JSONObject(it)
                val hasError = json.getBoolean("hasErrors")
                val errMsg = json.getString("errors")
                // A missing "response" falls back to an empty object, so xToken becomes an empty
                // string instead of throwing.
                val jsonRes = json.optJSONObject("response") ?: JSONObject()
                val xToken = jsonRes.optString("token")

                if (!hasError) {
                    // On success, every user field read below and the four role flags must be
                    // present; getString or getBoolean throws JSONException on any missing key.
                    val objUser = jsonRes.getJSONObject("user")
                    val empID = objUser.getString("empPartyACTBSr")

                    val user = ApiResponseModels.ResponsePassword.User(
                        objUser.getString("userID"),
                        objUser.getString("sr"),
                        objUser.getString("userName"),
                        objUser.getString("companyName"), objUser.getString("countryCode"),
                        objUser.getString("parentID"),
                        objUser.getString("mobile"),
                        objUser.getString("userType"),
                        objUser.getString("signUpProcessLvl"),
                        objUser.getString("roleID"),
                        objUser.getString("loginID"),
                        objUser.getString("empPartyACTBSr"),
                        objUser.getString("empGroupName"),
                        objUser.getString("profilePic"),
                        objUser.getString("onBoardDate"),
                        objUser.getString("dob"),
                        objUser.getString("doa")
                    )

                    val token = jsonRes.getString("token")
                    val isSuperAdmin = jsonRes.getBoolean("isSuperAdmin")
                    val isAdmin = jsonRes.getBoolean("isAdmin")
                    val isClient = jsonRes.getBoolean("isClient")
                    val isEmployee = jsonRes.getBoolean("isEmployee")

                    val resPass = ApiResponseModels.ResponsePassword(
                        0, token, user,
                        isSuperAdmin, isAdmin, isClient, isEmployee
                    )

                    Prefences.setIsSuperAdmin(applicationContext, jsonRes.getBoolean("isClient"))
                    // Saves the employee id from empPartyACTBSr with the response token, then the
                    // four role flags, in the local SQLite store.
                    AsSqlLite(this).insertUserDetail(empID, xToken)
                    AsSqlLite(this).insertUserType(isSuperAdmin, isAdmin, isClient, isEmployee)
                    mViewModel.initInsertUser(resPass)
                    Prefences.setIsPartner(this, false)
                    // Leaving this screen waits for the login-logout reply handled in
                    // getLoginLogout.
                    getLoginLogout(xToken, empID)

                    // Passes the module and page rights arrays to InsertPageRights as JSON
                    // strings; getJSONArray throws if either array is missing from the user
                    // object.
                    startService(Intent(this, InsertPageRights::class.java).apply {
                        putExtra("MDRights", objUser.getJSONArray("objMdlRights").toString())
                        putExtra("PageRights", objUser.getJSONArray("objPgRights").toString())
                    })

                } else {
                    showToast(errMsg)
                }
            })
        }, { throwable ->
            AppLog.printLog("ThrowableError", throwable.toString())
        })
        return timeStamp
    }

    /**
     * Sends the token, the fixed value "4" and the employee id through the OTP view model and
     * observes the reply.
     */
    internal fun getLoginLogout(xToken: String, empID: String) {
        mViewModelOtp.getLoginLogout(xToken, "4", empID)?.observe(this, Observer {
            AppLog.printLog("ApiResponse", Gson().toJson(it))

            if (!it.hasErrors) {

                // If the GPS check in Utils passes, this opens MainActivity, otherwise
                // AskForPermissionsActivity. Both flag pairs clear the task, so back cannot return
                // to this screen.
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
                // On an error reply the user stays on this screen and sees the server's errors
                // text.
                showToast(it.errors)
            }
        })
    }
}
