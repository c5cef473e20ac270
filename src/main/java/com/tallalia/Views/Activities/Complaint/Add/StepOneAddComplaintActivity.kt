/*
 * Collects a mobile number and a country dial code as the first step of adding a complaint, then
 * branches on whether a server lookup finds an existing party for that number. When a party is
 * found, the user picks one of its addresses, and the party and address are handed to the second
 * step. When none is found, the user picks a business group and is sent to an account screen with
 * the number. Every hop uses startActivityForResult, and onActivityResult routes the results, so
 * mCode, the business group fields and mModel carry state between hops. A country choice must be
 * made before the lookup runs, because mCode is read when the request is sent.
 */
package com.tallalia.Views.Activities.Complaint.Add

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.tallalia.ApiClient.ApiResponseModels.GetAdreessListResponse
import com.tallalia.ApiClient.ApiResponseModels.MerchantListResponse
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.SelectCountryActivity
import com.tallalia.Views.Activities.AddLead.PickBusinessGroupActivity
import com.tallalia.Views.Activities.manageAddress.SelectAddressActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView
import kotlinx.android.synthetic.main.activity_step_one.*

import java.io.Serializable

class StepOneAddComplaintActivity : BaseActivity() {
    /**
     * Dial code without the plus sign; it starts as "91" to match the India label set in onCreate
     * and is replaced by the country picker result.
     */
    var mCode = "91"
    var mName = ""
    /**
     * Filled only from a business group picker result (result code 101) and forwarded to the
     * account screen; isDirectConsumer is compared against the string "true".
     */
    var mBusinessGroupSr = ""
    var mGroupType = ""
    var isDirectConsumer = ""

    lateinit var mViewModel: AddMerchantViewModel
    lateinit var mUDModel: UserDetailViewModel
    /**
     * The party matched by the mobile lookup; it is set only when the lookup returns records, and
     * it is read when the address picker returns with result code 131, so that path depends on a
     * successful lookup first.
     */
    lateinit var mModel: MerchantListResponse.Response.ObjLst

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_one)

        // The factory's create builds a new instance on each onCreate instead of fetching one from
        // the activity's ViewModelStore, so these models are not kept across configuration
        // changes.
        mViewModel =
            ViewModelProvider.AndroidViewModelFactory(this.application).create(
                AddMerchantViewModel::class.java)
        mViewModel.init(this)

        mUDModel =
            ViewModelProvider.AndroidViewModelFactory(this.application).create(
                UserDetailViewModel::class.java)

        imgBack.setOnClickListener {
            finish()
        }

        // Seeds the label and flag with the default country so the screen matches mCode before any
        // picking.
        txtCountryNameCode.text = "+" + mCode + " India"
        Utils.openImageInAssets(this, "India.png", imgCountryFlag)
    }

    /**
     * Request code 100 is what onActivityResult matches to read the chosen country.
     */
    fun pickCountry(view: View) {
        startActivityForResult(Intent(this, SelectCountryActivity::class.java), 100, this.animBundleFIO())
    }

    fun goToOtp(view: View) {
        initAlert()
    }

    /**
     * Accepts a number only if it is not blank and is longer than nine characters, e.g.
     * "0123456789" (10) passes and "012345678" (9) shows the toast; no other format check is made.
     */
    private fun initAlert() {
        if (!editMobileNumber.text.toString().isBlank() && editMobileNumber.text.toString().length > 9) {
            getApiResponseNew()
        } else {
            showToast("Invalid Mobile Number")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 is tested first, so a country picker result is handled only by that
        // branch; the other branches match on the result code of whichever screen returned.
        when {
            requestCode == 100 -> {
                // The country name and code come back encrypted and are decrypted before use; the
                // status match on "done" ignores case, and a missing extra makes the !! throw.
                if (data != null && data.getStringExtra("Status").equals("done", true)) {
                    mName = Utils.decrypt(data.getStringExtra("mCountryName")!!).toString()
                    mCode = Utils.decrypt(data.getStringExtra("mCountryCode")!!).toString()
                    txtCountryNameCode.text = "+" + mCode + " " + mName
                }
            }
            // A 121 result from a downstream screen closes this one with the same code, so
            // completion propagates back up the chain of screens.
            resultCode == 121 -> {
                setResult(121)
                finish()
            }
            resultCode == 101 -> {
                // This branch reads the extra under the key "status" and matches "Done" ignoring
                // case; a null data makes the !! throw.
                if (data!!.getStringExtra("status").equals("Done", true)) {
                    mBusinessGroupSr = data.getStringExtra("mBusinessGroupSr")!!
                    mGroupType = data.getStringExtra("mGroupType")!!
                    isDirectConsumer = data.getStringExtra("isDirectConsumer")!!
                    // This local mName shadows the country-name field; it holds the group name
                    // sent on as GroupName.
                    val mName = data.getStringExtra("mGroupName")

                    // Either value of isDirectConsumer opens the account screen with the same
                    // extras and request code 121, whose 121 result then closes this activity.
                    if (isDirectConsumer == "true"){

                        val intent = Intent(this, AddAccountForAreaPlanerComplaintActivity::class.java)
                        intent.putExtra("countryCode", mCode)
                        intent.putExtra("mobile", editMobileNumber.text.toString().trim())
                        intent.putExtra("GroupType", mGroupType)
                        intent.putExtra("GroupName", mName)
                        intent.putExtra("BusinessGroupSr", mBusinessGroupSr)
                        startActivityForResult(intent, 121, this.animBundleFIO())

                    }else{
                        val intent = Intent(this, AddAccountForAreaPlanerComplaintActivity::class.java)
                        intent.putExtra("countryCode", mCode)
                        intent.putExtra("mobile", editMobileNumber.text.toString().trim())
                        intent.putExtra("GroupType", mGroupType)
                        intent.putExtra("GroupName", mName)
                        intent.putExtra("BusinessGroupSr", mBusinessGroupSr)
                        startActivityForResult(intent, 121, this.animBundleFIO())
                    }

                }
            }
            resultCode == 131 -> {
                // The address chosen in SelectAddressActivity returns as a serializable model and
                // is sent with the party in mModel to step two, with the type "ViewParty" and the
                // action "FromLeadList" set on the intent.
                val modelAddress = data!!.getSerializableExtra("mModel") as GetAdreessListResponse.Response.ObjLst

                val intent = Intent(this, StepTwoAddComplaintActivity::class.java)
                intent.setType("ViewParty")
                intent.setAction("FromLeadList")
                intent.putExtra("mGroupName", "")
                intent.putExtra("mModel", mModel as Serializable)
                intent.putExtra("mModelAddress", modelAddress as Serializable)
                startActivityForResult(intent, 121, this.animBundleFIO())
            }
        }
    }

    /**
     * Chains two LiveData reads: the stored user details supply the token and the employee party
     * id, which, with mCode and the trimmed number, feed the mobile lookup.
     */
    private fun getApiResponseNew() {
        mUDModel.getMUserDetailDB()!!.observe(this, Observer<ResponsePassword> { response ->
            mViewModel.checkMobNumberForAddLead(
                response.token, mCode, editMobileNumber.text.toString().trim(),
                response.user.empPartyACTBSr)
                ?.observe(this, Observer<MerchantListResponse> { response ->

                    if (!response.hasErrors) {
                        // totalRecords is a string, so null, "0" and empty all count as no match;
                        // otherwise the first entry of objLst is taken as the party.
                        if (response.response.totalRecords != null && response.response.totalRecords != "0" && response.response.totalRecords != "") {
                            mModel = response.response.objLst[0]
                            val intent = Intent(this, SelectAddressActivity::class.java)

                            // Opens the address picker for the matched party with addressSr "0";
                            // its result comes back with result code 131.
                            intent.putExtra("addressSr", "0")
                            intent.putExtra("partySr",""+response.response.objLst[0].partySr)

                            startActivityForResult(intent, 131, this.animBundleFIO())
                        } else {
                            // No match: opens the business group picker with type "2" and the
                            // Leads view type, whose result returns with result code 101.
                            val intent = Intent(this, PickBusinessGroupActivity::class.java)
                            intent.putExtra("type", "2")
                            intent.putExtra("viewType", ViewType.Leads.toString())
                            startActivityForResult(intent, 101, this.animBundleFIO())
                        }
                    } else {
                        // On a server error the error text is shown as a toast and no screen is
                        // opened.
                        showToast(response.errors)
                    }

                })
        })
    }

    /**
     * Fills a dialog with a party's name, ERP id, alias, source group, address, assigned employee
     * and lead status badge; its view-detail button opens step two with this model.
     */
    private fun openDialogLeadDetails(model: MerchantListResponse.Response.ObjLst) {
        val dialog = Utils.MyCustomDialog(this, R.layout.dialog_lead_details)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        dialog.findViewById<TextView>(R.id.txtUserName).text = model.erpName
        dialog.findViewById<TextView>(R.id.txtErpId).text = model.partySr
        // The alias is shown only when it is not null, not empty and not "0".
        if(model.aliasName!=null && model.aliasName!="" && model.aliasName!="0"){
            dialog.findViewById<TextView>(R.id.txtAliasName).text = model.aliasName
        }


        dialog.findViewById<TextView>(R.id.txtSourceName).text = model.partyGroupName

        // isDirectConsumer "0" gathers addresses of type "2" and shows the detail button; "1"
        // gathers type "1" and hides it; other values leave both as laid out.
        if(model.isDirectConsumer == "0"){
            dialog.findViewById<ElasticButton>(R.id.btnViewLeadDetail).visibility = View.VISIBLE
            //set address
            var mStrAddressLocation = ""
            // Walks addresses from last to first and joins the area names with commas, skipping
            // null and the literal "null"; e.g. areas A then B give "B, A".
            for(i in model.objPincodeAddress.size-1 downTo 0){
                if(model.objPincodeAddress[i].addressType=="2"){
                    if(mStrAddressLocation.length==0){
                        if(model.objPincodeAddress[i].areaName!=null && model.objPincodeAddress[i].areaName!="null") {
                            mStrAddressLocation = model.objPincodeAddress[i].areaName
                        }
                    }else{
                        if(model.objPincodeAddress[i].areaName!=null && model.objPincodeAddress[i].areaName!="null") {
                            mStrAddressLocation +=
                                ", " + model.objPincodeAddress[i].areaName
                        }
                    }
                }
            }
            // The pin code is appended only when some area was found, giving "B, A - " plus the
            // pin code; otherwise the address view keeps its layout text.
            if(mStrAddressLocation.length>0){
                mStrAddressLocation+=" - "+model.partyPinCode
                dialog.findViewById<TextView>(R.id.txtAddress).text =
                    mStrAddressLocation
            }
            //set address end
        }else if(model.isDirectConsumer == "1"){
            dialog.findViewById<ElasticButton>(R.id.btnViewLeadDetail).visibility = View.GONE
            //set address
            var mStrAddressLocation = ""
            for(i in model.objPincodeAddress.size-1 downTo 0){
                if(model.objPincodeAddress[i].addressType=="1"){
                    if(mStrAddressLocation.length==0){
                        if(model.objPincodeAddress[i].areaName!=null && model.objPincodeAddress[i].areaName!="null") {
                            mStrAddressLocation = model.objPincodeAddress[i].areaName
                        }
                    }else{
                        if(model.objPincodeAddress[i].areaName!=null && model.objPincodeAddress[i].areaName!="null") {
                            mStrAddressLocation +=
                                ", " + model.objPincodeAddress[i].areaName
                        }
                    }
                }
            }
            if(mStrAddressLocation.length>0){
                mStrAddressLocation+=" - "+model.partyPinCode
                dialog.findViewById<TextView>(R.id.txtAddress).text =
                    mStrAddressLocation
            }
            //set address end
        }

        // The assigned employee name is written with a trailing space and only when it is not
        // null.
        if(model.assignToEmployeeName != null){
            dialog.findViewById<TextView>(R.id.txtempassigned).text = model.assignToEmployeeName +" "
        }

        dialog.findViewById<TextView>(R.id.txtPartyType).text = model.strLeadStatus

        var mType = ""

        // Maps lead status "0", "1" and "2" to a view type and a yellow, green or red badge; any
        // other value leaves mType empty and the badge unstyled.
        when(model.leadStatus){
            "0"->{
                mType = ViewType.Leads.toString()
                dialog.findViewById<TextView>(R.id.txtPartyType).setTextColor(ContextCompat.getColor(this, R.color.colorYellow))
                dialog.findViewById<TextView>(R.id.txtPartyType).background =
                    ContextCompat.getDrawable(this, R.drawable.rounded_yellow_border_5dp)
            }
            "1"->{
                mType = ViewType.OnBoarded.toString()
                dialog.findViewById<TextView>(R.id.txtPartyType).setTextColor(ContextCompat.getColor(this, R.color.colorGreen))
                dialog.findViewById<TextView>(R.id.txtPartyType).background =
                    ContextCompat.getDrawable(this, R.drawable.rounded_green_border_5dp)
            }
            "2"->{
                mType = ViewType.DropLead.toString()
                dialog.findViewById<TextView>(R.id.txtPartyType).setTextColor(ContextCompat.getColor(this, R.color.colorRed))
                dialog.findViewById<TextView>(R.id.txtPartyType).background =
                    ContextCompat.getDrawable(this, R.drawable.rounded_ori_red_border_5dp)
            }
        }
        dialog.findViewById<ElasticImageView>(R.id.imgCloseView).setOnClickListener {
            dialog.dismiss()
        }

        if(model.isEditable != null && model.isEditable == "1"){
            dialog.findViewById<ElasticButton>(R.id.btnViewLead).visibility = View.VISIBLE
        }else{
            dialog.findViewById<ElasticButton>(R.id.btnViewLead).visibility = View.GONE
        }
        dialog.findViewById<ElasticButton>(R.id.btnViewLead).visibility = View.GONE

        // Dismisses the dialog before starting step two with the view type from the status
        // mapping, under request code 121 so a finished flow closes this screen too.
        dialog.findViewById<ElasticButton>(R.id.btnViewLeadDetail).setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this, StepTwoAddComplaintActivity::class.java)
            intent.setType("ViewParty")
            intent.setAction("FromLeadList")
            intent.putExtra("mGroupName", "")
            intent.putExtra("viewType", mType)
            intent.putExtra("mModel", model as Serializable)
            startActivityForResult(intent, 121, this.animBundleFIO())
        }
        dialog.findViewById<ElasticButton>(R.id.btnViewLead).setOnClickListener {
        }
    }

}
