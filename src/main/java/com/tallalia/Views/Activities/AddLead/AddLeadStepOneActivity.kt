/*
 * Collects a merchant's mobile number and country dial code as the first step of adding an
 * account, carrying division, group and route details from the launching Intent. onCreate reads
 * those extras and picks the page title, and pickCountry opens a country picker whose result
 * replaces the code, name and flag. The continue action checks the number's length, waits for
 * stored user details to supply a token, asks AddMerchantViewModel to check the number, and on
 * success forwards every extra plus the number to AddLeadStepTwoActivity. A later step returning
 * result code 111 closes this screen and passes 111 back.
 */
package com.tallalia.Views.Activities.AddLead

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.SelectCountryActivity
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_add_lead_step_one.*

class AddLeadStepOneActivity : BaseActivity() {
    // mCode and mName are shown until a country is picked; mName also names the flag image file in
    // assets.
    var mCode = "91"
    var mName = "India"
    var AddingFor = "India"
    var divisionSr = "0"
    var divisionName = ""
    var groupTBSr = ""
    var groupName = ""
    var groupType = ""
    var viewType = ""
    var GroupNameType = ""

    lateinit var mViewModel: AddMerchantViewModel
    lateinit var mUDModel: UserDetailViewModel

    //Route
    var underBranchErpID=""
    var underBranchErpName=""
    var mEmpId = ""
    var mEmpName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_lead_step_one)

        //initialize click listeners here
        imgBack.setOnClickListener { finish() }

        txtPageTitle.text = "Add Merchant"
        // Each of these eight extras must be present, because the !! throws if the caller left one
        // out.
        viewType = intent.getStringExtra("viewType")!!
        groupType = intent.getStringExtra("groupType")!!
        groupTBSr = intent.getStringExtra("groupTBSr")!!
        groupName = intent.getStringExtra("groupName")!!
        divisionName = intent.getStringExtra("divisionName")!!
        divisionSr = intent.getStringExtra("divisionSr")!!
        AddingFor = intent.getStringExtra("AddingFor")!!
        GroupNameType = intent.getStringExtra("GroupNameType")!!

        // Route extras are read only for the FromRoute view type; otherwise the four route fields
        // stay empty strings but are still forwarded to step two.
        if (viewType.equals("FromRoute", ignoreCase = true)) {
            txtPageTitle.text = "Add Account (Delivery Route)"
            underBranchErpID = intent.getStringExtra("underBranchErpID")!!
            underBranchErpName = intent.getStringExtra("underBranchErpName")!!
            mEmpId = intent.getStringExtra("mEmpId")!!
            mEmpName = intent.getStringExtra("mEmpName")!!
        }

        // The "Add Merchant" title set above is always replaced. InDirect, compared
        // case-sensitively unlike viewType, gives the Sale Route title, FromRoute keeps the
        // Delivery Route title, and every other case gets "Add Account".
        if (intent.getStringExtra("GroupNameType").equals("InDirect", ignoreCase = false)) {
            txtPageTitle.text = "Add Account (Sale Route)"
        } else if (!viewType.equals("FromRoute", ignoreCase = true)) {
            txtPageTitle.text = "Add Account"
        }

        //Creating the instance of ViewModel
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
                .create(AddMerchantViewModel::class.java)
        mViewModel.init(this)

        //Getting User Details
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application)
                .create(UserDetailViewModel::class.java)

        //initialize layout here
        txtCountryNameCode.text = "+$mCode $mName"
        // The flag is looked up by country name, so the default loads "India.png".
        Utils.openImageInAssets(this, "$mName.png", imgCountryFlag)
    }
    
    fun pickCountry(view: View) {
        startActivityForResult(Intent(this, SelectCountryActivity::class.java), 100, animBundleFIO())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 100 is the country picker, and its result is applied only when Status is "done"
        // in any case, so a cancelled pick keeps the previous country.
        if(requestCode == 100) {
            if (data != null && "done".equals(data.getStringExtra("Status"), ignoreCase = true)) {
                // Name and code come back encoded and are passed through Utils.decrypt before
                // display; both extras must exist when Status is done.
                mName = Utils.decrypt(data.getStringExtra("mCountryName")!!).toString()
                mCode = Utils.decrypt(data.getStringExtra("mCountryCode")!!).toString()
                txtCountryNameCode.text = "+$mCode $mName"
                Utils.openImageInAssets(this, "$mName.png", imgCountryFlag)
            }
        } else if(resultCode == 111){
            setResult(111)
            finish()
        }
    }
    
    fun goToOtp(view: View) {
        initAlert()
    }
    
    private fun initAlert() {
        // Only numbers longer than nine characters pass, so 10 digits continue and 9 show the
        // toast; the text is measured untrimmed, so spaces count toward the length.
        if (!editMobileNumber.text.toString().isBlank() && editMobileNumber.text.toString().length > 9) {
            getApiResponse()
        } else { showToast("Invalid Mobile Number") }
    }

    private fun getApiResponse() {
        // The number check runs inside the user-details observer so that it has the stored token
        // to send.
        mUDModel.mUserDetailDB!!.observe(this, Observer<ApiResponseModels.ResponsePassword> {
            // The number is sent trimmed together with the currently selected dial code.
            mViewModel.initCheckMobileNumber(it.token, mCode, editMobileNumber.text.toString().trim())?.observe(this, Observer<ApiResponseModels.CommonResponseModel> {
                AppLog.printLog("Response", Gson().toJson(it))
                if(!it.hasErrors) {
                    val v = Intent(this, AddLeadStepTwoActivity::class.java)
                    v.putExtra("viewType", viewType)
                    v.putExtra("AddingFor", AddingFor)
                    v.putExtra("countryCode", mCode)
                    v.putExtra("divisionName", divisionName)
                    v.putExtra("divisionSr", divisionSr)
                    v.putExtra("groupTBSr", groupTBSr)
                    v.putExtra("groupName", groupName)
                    v.putExtra("GroupNameType", GroupNameType)
                    v.putExtra("groupType", groupType)
                    v.putExtra("mobile", editMobileNumber.text.toString().trim())
                    v.putExtra("underBranchErpID", underBranchErpID)
                    v.putExtra("underBranchErpName", underBranchErpName)
                    v.putExtra("mEmpId", mEmpId)
                    v.putExtra("mEmpName", mEmpName)
                    // Step two is started with request code 111 so that its 111 result reaches
                    // onActivityResult.
                    startActivityForResult(v, 111, animBundleFIO())
                } else {
                    // When the check fails, the server's error text is shown and the user stays on
                    // this step.
                    showToast(it.errors)
                }
            })
        })
    }
}
