/*
 * Edits a party address that arrives in intent extras and submits it through
 * AddEditAddressViewModel. onCreate copies every extra into string fields and fills the form.
 * Country and state are chosen in separate activities started for request codes 100 and 101, and
 * onActivityResult writes each choice back into the fields and labels. submitAddress checks the
 * form, then initUpdateApi reads the edit texts, waits for the stored user record to supply a
 * token and user ID, and posts all fields. A reply without errors ends the activity with result
 * code 102 and Status "done".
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
import com.tallalia.ViewModel.AddEditAddressViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_add_edit_address.*

class AddEditAddressActivity : BaseActivity() {

    lateinit var mViewModel: AddEditAddressViewModel

    var enquiryID: String = ""

    // Fields such as dealTBType, partySr, partyLocation, partyLandmark and partyCitySr are never
    // shown or edited here; they travel unchanged from the intent to the API call.
    var dealTBType: String = ""
    var businessName: String = ""
    var countryName: String = ""
    var partySr: String = ""
    var partyLocation: String = ""
    var partyAddress: String = ""
    var partyCity: String = ""
    var partyCitySr: String = ""
    var partyState: String = ""
    var partyCountrySr: String = ""
    var partyStateSr: String = ""
    var partyPinCode: String = ""
    var partyLandmark: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_address)

        imgBack.setOnClickListener { finish() }
        txtPageTitle.text = "Add/Edit Address"

        // Each extra is read with !!, so starting this activity without any one of these keys
        // throws a NullPointerException here.
        enquiryID = intent.getStringExtra("enquiryID")!!

        dealTBType = intent.getStringExtra("dealTBType")!!
        businessName = intent.getStringExtra("businessName")!!
        countryName = intent.getStringExtra("countryName")!!
        partySr = intent.getStringExtra("partySr")!!
        partyLocation = intent.getStringExtra("partyLocation")!!
        partyAddress = intent.getStringExtra("partyAddress")!!
        partyCity = intent.getStringExtra("partyCity")!!
        partyCitySr = intent.getStringExtra("partyCitySr")!!
        partyState = intent.getStringExtra("partyState")!!
        partyCountrySr = intent.getStringExtra("partyCountrySr")!!
        partyStateSr = intent.getStringExtra("partyStateSr")!!
        partyPinCode = intent.getStringExtra("partyPinCode")!!
        partyLandmark = intent.getStringExtra("partyLandmark")!!

        AppLog.printLog("CountrySrrrr", partyCountrySr)

        bindUI()

    }

    // Only four edit texts and two labels are filled; the rest of the fields stay hidden.
    private fun bindUI() {
        edtDealValue.setText(businessName)
        edtCity.setText(partyCity)
        edtBldName.setText(partyAddress)
        edtPinCode.setText(partyPinCode)

        txtCountryName.text = countryName
        txtStateName.text = partyState
    }

    fun selectCountryName(view: View) {
        val options =
            ActivityOptions.makeCustomAnimation(this, R.anim.slide_up, R.anim.slide_bottom)
        startActivityForResult(
            Intent(this, SelectCountryLiveDataActivity::class.java),
            100,
            options.toBundle()
        )
    }

    fun selectStateName(view: View) {
        // The state list depends on a country, so its serial is passed on as mCountrySr and the
        // picker is not opened while the serial is empty.
        if (!partyCountrySr.equals("", true)) {
            val options =
                ActivityOptions.makeCustomAnimation(this, R.anim.slide_up, R.anim.slide_bottom)
            var intentState = Intent(this, SelectStateLiveActivity::class.java)
            intentState.putExtra("mCountrySr", partyCountrySr)
            startActivityForResult(
                intentState,
                101,
                options.toBundle()
            )
        } else {
            showToast("Please select country first!")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (null != data) {
                // A missing Status is null, and the null-safe equals then returns false, so the
                // fields are left unchanged.
                if (data.getStringExtra("Status").equals("done", true)) {
                    // toString on a missing extra yields the text "null" rather than an empty
                    // string.
                    countryName = data.getStringExtra("mCountryName").toString()
                    val newCountrySr = data.getStringExtra("mCountrySr").toString()
                    // State is cleared only when the country serial really changes; reselecting
                    // the same country keeps it, while a different one empties it so submitAddress
                    // asks for a state again.
                    if (newCountrySr != partyCountrySr) {
                        partyState = ""
                        partyStateSr = ""
                        txtStateName.text = partyState
                    }
                    partyCountrySr = newCountrySr
                    txtCountryName.text = countryName
                }
            }
        } else if (requestCode == 101) {
            if (null != data) {
                if (data.getStringExtra("Status").equals("done", true)) {
                    partyState = data.getStringExtra("mStateName").toString()
                    partyStateSr = data.getStringExtra("mStateSr").toString()
                    txtStateName.text = partyState
                }
            }
        }
    }

    fun submitAddress(view: View) {
        hideKeyboard()
        // Checks run in order business name, country, state, and only the first failure is shown;
        // city, building and pin code may be left empty.
        if (edtDealValue.text.toString().equals("", true)) {
            showSnackBar(window.decorView, "Please enter business name")
        } else if (partyCountrySr.equals("", true)) {
            showSnackBar(window.decorView, "Please select country")
        } else if (partyStateSr.equals("", true)) {
            showSnackBar(window.decorView, "Please select state")
        } else {
            initUpdateApi()
        }
    }

    // Must run before the request, otherwise the fields still hold the values from the intent and
    // the user's edits are lost.
    fun getValue() {
        businessName = edtDealValue.text.toString()
        partyCity = edtCity.text.toString()
        partyAddress = edtBldName.text.toString()
        partyPinCode = edtPinCode.text.toString()
    }

    private fun initUpdateApi() {
        getValue()
        // The view model is obtained and initialised only on submit, so mViewModel is unset until
        // the first valid submit.
        mViewModel =
            ViewModelProviders.of(this@AddEditAddressActivity)[AddEditAddressViewModel::class.java]
        mViewModel.init(this)
        // Each value emitted for the stored user starts an initAddAddress request with that user's
        // token and ID.
        mViewModel.mUserDetailDB!!.observe(
            this@AddEditAddressActivity,
            object : Observer<ApiResponseModels.ResponsePassword> {
                override fun onChanged(passwordModel: ApiResponseModels.ResponsePassword) {
                    // Arguments are positional and must follow initAddAddress's parameter order;
                    // country and state go both as names and as serials.
                    mViewModel.initAddAddress(
                        Utils.getToken(passwordModel.token),
                        passwordModel.user.userID,
                        enquiryID,
                        businessName,
                        partyAddress,
                        partyCity,
                        countryName,
                        partyLocation,
                        partyPinCode,
                        partyLandmark,
                        partySr,
                        partyState,
                        dealTBType,
                        partyCitySr,
                        partyStateSr,
                        partyCountrySr
                    )?.observe(this@AddEditAddressActivity,
                        Observer<ApiResponseModels.CommonResponseModel> {
                            AppLog.printLog(it)
                            // Result 102 with Status "done" tells the caller the address was
                            // saved; on errors the activity stays open and shows the error text.
                            if (!it.hasErrors) {
                                var intent = Intent();
                                intent.putExtra("Status", "done")
                                setResult(102, intent)
                                finish()
                            } else {
                                showToast(it.errors)
                            }
                        })
                }
            })
    }
}
