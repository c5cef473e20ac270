/*
 * Collects the contact person's details for a new lead and submits the whole lead, with the
 * earlier steps' values, to the server. onCreate reads those earlier values from the launching
 * intent's extras. goToNextStep checks the name, reads the text fields and hands everything to
 * initAddDetailApi. That method waits for the stored user detail, takes its token and employee
 * serial, and calls addMerchantDetails. A response without errors opens a success dialog that sets
 * result code 111 and finishes; otherwise the errors are shown as a toast.
 */
package com.tallalia.Views.Activities.AddLead

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.ObjAreaPlannerForLocation
import com.tallalia.ApiClient.ApiResponseModels.PincodeDataResponse
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView

class AddLeadStepFourActivity : BaseActivity() {

    lateinit var mViewModel : AddMerchantViewModel
    lateinit var mUDModel: UserDetailViewModel

    var objAreaPlanner: ArrayList<ObjAreaPlannerForLocation> = ArrayList()
    lateinit var mPincodeModel : PincodeDataResponse.Response

    /**
     * Starts as "1", the same value clickGenderMan sets, so a user who never taps a gender option
     * submits "1"; clickGenderWoman switches it to "2".
     */
    var mGender = "1"
    var contactMobileCode : String = ""
    var contactMobile : String = ""
    var mLat : String = ""
    var mLong : String = ""
    var mAccuracy : String = ""
    var groupName : String = ""
    var groupTBSr : String = ""
    var groupType : String = ""
    var businessName : String = ""
    var addressLin1 : String = ""
    var addressLin2 : String = ""
    var AliasName : String = ""
    var partyLandmark : String = ""
    /**
     * mDob and mDoa stay empty unless a date is picked, so empty strings are sent as contactDOB
     * and contactDOA.
     */
    var mDob : String = ""
    var mDoa : String = ""
    var deliveryRouteTBSr : String = ""
    /**
     * These "0" defaults are overwritten in onCreate by intent extras of the same names.
     */
    var pincodeAllocationAreaTBSr : String = "0"
    var divisionSr : String = "0"
    var empERPID : String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_lead_step_four)
        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val txtPageTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        txtPageTitle.text = "Personal Details"

        // Each !! throws NullPointerException if the launching activity omits that extra, so the
        // caller must supply every key read here.
        empERPID = intent.getStringExtra("empERPID")!!
        divisionSr = intent.getStringExtra("divisionSr")!!
        pincodeAllocationAreaTBSr = intent.getStringExtra("pincodeAllocationAreaTBSr")!!
        deliveryRouteTBSr = intent.getStringExtra("deliveryRouteTBSr")!!

        partyLandmark = intent.getStringExtra("partyLandmark")!!
        AliasName = intent.getStringExtra("AliasName")!!
        contactMobileCode = intent.getStringExtra("contactMobileCode")!!
        contactMobile = intent.getStringExtra("contactMobile")!!
        mLat = intent.getStringExtra("mLat")!!
        mLong = intent.getStringExtra("mLong")!!
        mAccuracy = intent.getStringExtra("mAccuracy")!!
        groupName = intent.getStringExtra("groupName")!!
        groupTBSr = intent.getStringExtra("groupTBSr")!!
        groupType = intent.getStringExtra("groupType")!!
        businessName = intent.getStringExtra("businessName")!!
        addressLin1 = intent.getStringExtra("addressLin1")!!
        addressLin2 = intent.getStringExtra("addressLin2")!!
        val txtNumber = findViewById<TextInputEditText>(R.id.txtNumber)
        // For a code "1" and mobile "5550100", the read-only number field shows "+1-5550100".
        txtNumber.setText("+${contactMobileCode}-${contactMobile}")
        // A plain cast, so a missing or differently typed "pincodeModel" extra throws here.
        mPincodeModel = intent.getSerializableExtra("pincodeModel") as PincodeDataResponse.Response

        // The area planner list is optional; a missing extra leaves objAreaPlanner empty
        try {
            val arrPlan = intent.getSerializableExtra("objAreaPlanner") as ArrayList<*>
            // A fresh list replaces the field before copying, so the intent's own list object is
            // not the one held here.
            objAreaPlanner = ArrayList()
            // The cast to ObjAreaPlannerForLocation is unchecked; element types are not verified
            // when copying.
            objAreaPlanner.addAll(arrPlan as Collection<ObjAreaPlannerForLocation>)
            AppLog.printLog(objAreaPlanner)
        } catch (e: Exception) {
        }

        // Both view models are made straight from the factory, so each onCreate builds new
        // instances that the activity's ViewModelStore does not keep.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            UserDetailViewModel::class.java)

        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AddMerchantViewModel::class.java)
        // init(this) runs before any addMerchantDetails call can be made from goToNextStep.
        mViewModel.init(this)
    }

    fun clickSelectMarriageAnniversary(view: View) {
        // mDoa keeps whatever string the date helper returns for the given patterns and txtDoa
        // view, and is later sent as contactDOA.
        mDoa = Utils.getDateTillTodaySimpleView(this,"dd-MM-yyyy","dd-MMM-yyyy",findViewById(R.id.txtDoa))
    }

    fun clickSelectDOB(view: View) {
        // Same as the anniversary picker, but for the birth date field txtDob and mDob.
        mDob = Utils.getDateTillTodaySimpleView(this,"dd-MM-yyyy","dd-MMM-yyyy",findViewById(R.id.txtDob))
    }

    fun goToNextStep(view: View) {
        // Only the person name is required; a name of only spaces also fails isBlank, while email
        // and job title may be empty.
        if(findViewById<TextInputEditText>(R.id.edtPersonName).text.toString().isBlank()) {
            showToast("Please Enter Person Name")
        }else {
            // Local copies capture the field values at click time and are passed positionally, so
            // their order must match initAddDetailApi's parameters.
            val mPincodeModel = mPincodeModel
            val contactMobileCode = contactMobileCode
            val contactMobile = contactMobile
            val mLat = mLat
            val mLong = mLong
            val mAccuracy = mAccuracy
            val groupName = groupName
            val groupTBSr = groupTBSr
            val groupType = groupType
            val businessName = businessName
            val addressLin1 = addressLin1
            val addressLin2 = addressLin2
            val AliasName = AliasName
            val mGender = mGender
            val partyLandmark = partyLandmark
            // Trimmed text is sent, so leading or trailing spaces in the inputs are dropped.
            val contactName = findViewById<TextInputEditText>(R.id.edtPersonName).text.toString().trim()
            val contactEmail = findViewById<TextInputEditText>(R.id.edtPersonEmail).text.toString().trim()
            val contactDesignation = findViewById<TextInputEditText>(R.id.edtJobTitle).text.toString().trim()

            // The final "0" argument becomes the sr parameter.
            initAddDetailApi(
                mPincodeModel,
                contactMobileCode,
                contactMobile,
                mLat,
                mLong,
                mAccuracy,
                groupName,
                groupTBSr,
                groupType,
                businessName,
                addressLin1,
                addressLin2,
                AliasName,
                mGender,
                partyLandmark,
                contactName,
                contactEmail,
                contactDesignation,
                mDob,
                mDoa,
                deliveryRouteTBSr,
                "0"
            )
        }
    }

    fun clickGenderMan(view: View) {
        // Only the chosen option's tick image stays visible.
        mGender = "1"
        findViewById<ImageView>(R.id.imgTickMan).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgTickWoman).visibility = View.GONE
    }

    fun clickGenderWoman(view: View) {
        // Mirror of clickGenderMan: the woman tick shows and the man tick hides.
        mGender = "2"
        findViewById<ImageView>(R.id.imgTickMan).visibility = View.GONE
        findViewById<ImageView>(R.id.imgTickWoman).visibility = View.VISIBLE
    }

    private fun initAddDetailApi(
        mPinModel: PincodeDataResponse.Response,
        contactMobileCode: String,
        contactMobile: String,
        mLat: String,
        mLong: String,
        mAccuracy: String,
        groupName: String,
        groupTBSr: String,
        groupType: String,
        businessName: String,
        addressLin1: String,
        addressLin2: String,
        AliasName: String,
        contactGender: String,
        partyLandmark: String,
        contactName: String,
        contactEmail: String,
        contactDesignation: String,
        contactDOB: String,
        contactDOA: String,
        deliveryRouteTBSr: String,
        sr: String
    ) {
        // The request is sent from inside this observer, so it runs only once the user-detail
        // LiveData holds a value; !! throws if mUserDetailDB is null. The token and
        // user.empPartyACTBSr come from that record, and the two fixed "0" arguments follow sr in
        // addMerchantDetails' order.
        mUDModel.mUserDetailDB!!.observe(
            this
        ) { userDetailDB ->
            mViewModel.addMerchantDetails(
                userDetailDB.token,
                mPinModel, objAreaPlanner, contactMobileCode,
                contactMobile,
                mLat,
                mLong,
                mAccuracy,
                groupName,
                groupTBSr,
                groupType,
                businessName,
                addressLin1,
                addressLin2,
                AliasName,
                contactGender,
                partyLandmark,
                contactName,
                contactEmail,
                contactDesignation,
                contactDOB,
                contactDOA,
                userDetailDB.user!!.empPartyACTBSr,
                deliveryRouteTBSr,
                sr,
                "0",
                "0",
                pincodeAllocationAreaTBSr,
                divisionSr,
                empERPID
            )?.observe(
                this
            ) { responseModel: CommonResponseModel ->
                AppLog.printLog("Response", Gson().toJson(responseModel))
                // With hasErrors false the lead counts as added and the success dialog opens.
                if (!responseModel.hasErrors) {
                    addedRetailer()
                } else {
                    // With hasErrors true, the server's errors value is shown to the user and the
                    // screen stays open for another try.
                    showToast(responseModel.errors)
                }
            }
        }
    }

    internal fun addedRetailer() {
        // The dialog is shown and then made non-cancelable, so neither back nor an outside tap
        // closes it; only the button does.
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_success_add_lead_view)
        mDialog.show()
        mDialog.setCancelable(false)
        mDialog.setCanceledOnTouchOutside(false)
        val myImage = mDialog.findViewById<ImageView>(R.id.imgIcon)
        myImage.setImageResource(R.drawable.ic_retailer_popup)

        val txtTitle = mDialog.findViewById<TextView>(R.id.txtTitle)
        txtTitle.text = "Added Successfully"
        val txtDialogMsg = mDialog.findViewById<TextView>(R.id.txtDialogMsg)
        txtDialogMsg.text = "Your retailer has been successfully added."

        // The button is the dialog's only exit and also closes the activity.
        val btnOkCancel = mDialog.findViewById<ElasticButton>(R.id.btnOkCancel)
        btnOkCancel.setOnClickListener {
            mDialog.dismiss()
            // Result code 111 tells the activity that started this one that the lead was saved.
            this.setResult(111)
            finish()
        }
    }
}
