/*
 * Edits a contact person's details that arrive as intent extras and sends the changes back to the
 * server. onCreate copies eight string extras into fields and bindUI shows them in the input
 * views. When goUpdateProfile runs, the view text is read back into those fields and name and
 * number are checked. Then a stored user record is observed, and that record's token and userID
 * feed the update request. On success the screen closes with result code 102 and Status "done".
 * Picking a country launches SelectCountryActivity with request 100, and the decrypted code it
 * returns replaces personCode.
 */
package com.tallalia.Views.Activities

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.OpenDealDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_edit_person_detail.*

class EditPersonDetailActivity : BaseActivity() {
    // Assigned only in initCallUpdateApi, so any read before the first update attempt would throw
    // an uninitialized-property error.
    lateinit var mViewModel: OpenDealDetailViewModel
    var personName: String = ""
    var personEmail: String = ""
    var personCode: String = ""
    var personNumber: String = ""
    var personDesignation: String = ""
    // dealTBType, personSr and contactPersonTBSr come only from the intent and are sent back
    // unchanged.
    var dealTBType: String = ""
    var personSr: String = ""
    var contactPersonTBSr: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_person_detail)
        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        txtPageTitle.setText("Update Contact Person")
        // Every extra is forced non-null, so starting this screen without any one of the eight
        // keys throws here.
        personName = intent.getStringExtra("personName")!!
        personEmail = intent.getStringExtra("personEmail")!!
        personCode = intent.getStringExtra("personCode")!!
        personNumber = intent.getStringExtra("personNumber")!!
        personDesignation = intent.getStringExtra("personDesignation")!!
        dealTBType = intent.getStringExtra("dealTBType")!!
        personSr = intent.getStringExtra("personSr")!!
        contactPersonTBSr = intent.getStringExtra("contactPersonTBSr")!!
        bindUI()
    }

    private fun bindUI() {
        edtPersonName.setText(personName)
        editMobileNumber.setText(personNumber)
        // The "+ " prefix is only for display; personCode keeps the bare code that is later sent
        // to the API.
        txtCountryCode.setText("+ " + personCode)
        edtPersonEmail.setText(personEmail)
        edtPersonDesignation.setText(personDesignation)
    }

    // The country code is not read back from txtCountryCode here; it stays in personCode.
    private fun getValue() {
        personName = edtPersonName.text.toString()
        personEmail = edtPersonEmail.text.toString()
        personNumber = editMobileNumber.text.toString()
        personDesignation = edtPersonDesignation.text.toString()
    }

    private fun initCallUpdateApi() {
        getValue()
        // This catches only an exact empty string, so a name of "  " passes the check.
        if (personName.equals("", true)) {
            showToast("Please Enter Name")
        } else if (personNumber.equals("", true)) {
            showToast("Please Enter Mobile Number")
        } else {

            mViewModel = ViewModelProviders.of(this).get(OpenDealDetailViewModel::class.java)
            mViewModel.init(this)
            // If mUserDetailDB is null, nothing happens and no message is shown. The update
            // observer is registered inside this callback, so each new emission of the user record
            // sends another update.
            mViewModel.mUserDetailDB?.observe(this,
                object : Observer<ApiResponseModels.ResponsePassword> {
                    override fun onChanged(response: ApiResponseModels.ResponsePassword?) {
                        mViewModel.initUpdateProfileDetail(
                            Utils.getToken(response!!.token),
                            response.user.userID,
                            personSr,
                            personDesignation,
                            contactPersonTBSr,
                            personEmail,
                            personNumber,
                            dealTBType,
                            personCode,
                            personName
                        )?.observe(this@EditPersonDetailActivity,
                            object : Observer<ApiResponseModels.CommonResponseModel> {
                                override fun onChanged(response: ApiResponseModels.CommonResponseModel?) {
                                    // A null update response throws here instead of showing an
                                    // error.
                                    if (!response!!.hasErrors) {
                                        var intent = Intent()
                                        intent.putExtra("Status", "done")
                                        // The caller gets result code 102 with Status "done".
                                        // AppLog still runs after finish() because finish does not
                                        // stop this method.
                                        setResult(102, intent)
                                        finish()
                                        AppLog.printLog(response)

                                    } else {
                                        showToast(response.errors)
                                    }
                                }
                            })
                    }
                })
        }

    }

    fun clickPickCountryCode(view: View) {
        val options = ActivityOptions.makeCustomAnimation(
            this,
            R.anim.slide_up,
            R.anim.slide_bottom
        )
        val intent = Intent(this, SelectCountryActivity::class.java)
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100, options.toBundle())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (data != null) {
                // A missing Status extra compares as not equal, so personCode stays unchanged, and
                // the result code is not checked.
                if (data.getStringExtra("Status").equals("done", true)) {
                    personCode = Utils.decrypt(data.getStringExtra("mCountryCode")!!).toString()
                    txtCountryCode.setText("+" + personCode)
                }
            }
        }

    }

    fun goUpdateProfile(view: View) {
        initCallUpdateApi()
    }
}
