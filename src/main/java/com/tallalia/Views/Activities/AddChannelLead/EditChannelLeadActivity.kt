/*
 * Edits an existing lead's business and address details and sends the update through
 * AddMerchantViewModel. onCreate reads the view type and two serialized models from the intent,
 * and bindUI then copies their serials into the activity's fields and fills the form, so the
 * extras must be read before bindUI runs. The select methods open picker activities.
 * onActivityResult branches on the result code each picker returns and overwrites the matching
 * fields and labels; a city pick also resets society and block. goToUpdate validates the form,
 * rebuilds the area planner list and passes everything to initAddDetailApi, which waits for the
 * stored user detail to supply a token, calls the view model, and closes with result 102 on
 * success.
 */
package com.tallalia.Views.Activities.AddChannelLead

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.CitySocietyBlockResponse.Response.ObjLocationLst
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.AddLead.PickBusinessGroupActivity
import com.tallalia.Views.Activities.AddLead.PickDeliveryRouteActivity
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_edit_channel_lead.*

class EditChannelLeadActivity : BaseActivity() {

    // mUDModel supplies the stored user detail whose token and employee serial are sent with the
    // update request; mViewModel performs the request itself.
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: AddMerchantViewModel

    var mBusinessGroupSr = ""
    // Serial fields are strings, and "0" marks a level that has not been picked.
    // clickSelectSociety checks mCitySr against "0", and clickSelectBlock checks mSocietySr
    // against "0".
    var mDeliveryRouteTBSr = "0"
    var mGroupType = ""
    var viewType = ""
    var mPartyStatus = ""

    var mLocalitySr = "0"
    var mLocalityParentSr = "0"
    var mLocalityAreaSr = ""
    var mLocalityAreaVal = ""

    var mCitySr = "0"
    var mCityParentSr = "0"
    var mCityAreaSr = ""

    var mSocietySr = "0"
    var mSocietyParentSr = "0"
    var mSocietyAreaSr = ""

    var mBlockSr = "0"
    var mBlockParentSr = "0"
    var mBlockAreaSr = ""

    // bindUI builds this from the lead, and a society pick replaces it with the picker's model.
    lateinit var mItemModelPC: ObjLocationLst
    lateinit var mLeadModel: ApiResponseModels.MerchantListResponse.Response.ObjLst
    lateinit var mLeadLocationModel: ApiResponseModels.LeadLocationReponse.Response
    // mPincodeModel is built once in bindUI from the lead's pin code, city, state and country. It
    // is sent unchanged with every update, whatever location is picked later.
    lateinit var mPincodeModel: ApiResponseModels.PincodeDataResponse.Response

    // goToUpdate fills this list and the observer in initAddDetailApi reads it when it builds the
    // request, so the list must be filled before that observer fires.
    val objAreaPlanner =
        ArrayList<ApiResponseModels.ObjAreaPlannerForLocation>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_channel_lead)

        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text = "Update Business Details"

        // Calling the factory's create() directly returns a new instance each time onCreate runs,
        // not one kept in the activity's ViewModelStore.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            UserDetailViewModel::class.java
        )
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AddMerchantViewModel::class.java
        )
        mViewModel.init(this)

        // The caller must supply viewType, mLeadModel and mLeadLocationModel. If any of them is
        // missing, the !! or the cast throws here and the activity crashes before the form is
        // shown.
        viewType = intent.getStringExtra("viewType")!!
        mLeadModel =
            intent.getSerializableExtra("mLeadModel") as ApiResponseModels.MerchantListResponse.Response.ObjLst
        mLeadLocationModel =
            intent.getSerializableExtra("mLeadLocationModel") as ApiResponseModels.LeadLocationReponse.Response

        // Leads and channel leads are sent with party status "0", everything else with "1"
        mPartyStatus = if (viewType.equals(
                ViewType.Leads.toString(),
                true
            ) || viewType.equals(
                ViewType.ChannelLead.toString(),
                true
            )
        ) "0" else "1"
        // bindUI reads the lateinit models assigned just above, so it has to stay after them.
        bindUI()
    }

    // Seeds every selection field from the lead and its location, so an update sent without any
    // picks carries the lead's current values. It then copies the text values into the form.
    private fun bindUI() {


        val localityAllocationareatbSr = mLeadLocationModel.localityAllocationareatbSr
        val societyAllocationTBSr = mLeadLocationModel.societyAllocationTBSr
        val societyAllocationAreaValue = mLeadLocationModel.societyAllocationAreaValue
        val partyCity = mLeadModel.partyCity
        val partyCitySr = mLeadModel.partyCitySr
        val partyCountry = mLeadModel.partyCountry
        val partyCountrySr = mLeadModel.partyCountrySr
        val partyPinCode = mLeadModel.partyPinCode
        val partyPinCodeSr = mLeadModel.partyPinCodeSr
        val allocationTBSr = mLeadModel.allocationTBSr
        val societyAllocationareatbSr = mLeadLocationModel.societyAllocationareatbSr
        val partyState = mLeadModel.partyState
        val partyStateSr = mLeadModel.partyStateSr
        val localityAllocationTBSr = mLeadLocationModel.localityAllocationTBSr
        val localityAllocationAreaValue = mLeadLocationModel.localityAllocationAreaValue

        // The ObjLocationLst constructor arguments are positional, so their order must follow that
        // constructor's parameter order exactly.
        mItemModelPC =
            ObjLocationLst(
                localityAllocationareatbSr,
                 societyAllocationTBSr,
                 societyAllocationAreaValue,
                 partyCity,
                 partyCitySr,
                partyCountry,
                partyCountrySr,
                partyPinCode,
                partyPinCodeSr,
                allocationTBSr,
                partyPinCodeSr,
                societyAllocationareatbSr,
                partyState,
                partyStateSr,
                localityAllocationTBSr,
                localityAllocationAreaValue
            )

        AppLog.printLog("LeadModelPrint", mLeadModel)
        // This call is positional in the same way. Its values come only from the lead, not from
        // the location model.
        mPincodeModel =
            ApiResponseModels.PincodeDataResponse.Response(
                partyPinCode,
                partyPinCodeSr,
                allocationTBSr,
                partyCountry,
                partyCountrySr,
                partyCity,
                partyCitySr,
                partyState,
                partyStateSr,
                allocationTBSr
            )

        mLocalitySr = mLeadLocationModel.localityAllocationTBSr
        mLocalityAreaSr = mLeadLocationModel.localityAllocationareatbSr
        mLocalityAreaVal = mLeadLocationModel.localityAllocationAreaValue

        // City parent and city serial both start as the location's citySr. Until a new city is
        // picked, clickSelectSociety therefore sends citySr as parentSr.
        mCityParentSr = mLeadLocationModel.citySr
        mCitySr = mLeadLocationModel.citySr
        mCityAreaSr = mLeadModel.partyCitySr

        mSocietySr = mLeadLocationModel.societyAllocationTBSr
        // Society parent and society area both start as societyAllocationareatbSr.
        // clickSelectBlock sends this value as parentSr.
        mSocietyParentSr = mLeadLocationModel.societyAllocationareatbSr
        mSocietyAreaSr = mLeadLocationModel.societyAllocationareatbSr

        mBlockSr = mLeadLocationModel.blockAllocationTBSr
        mBlockParentSr = mLeadLocationModel.blockAllocationareatbSr
        mBlockAreaSr = mLeadLocationModel.blockAllocationareatbSr


        // Group and delivery route start at the lead's saved values. The pickers overwrite them
        // only when they return "Done".
        mBusinessGroupSr = mLeadModel.groupTBSr
        mDeliveryRouteTBSr = mLeadModel.deliveryRouteSr
        mGroupType = mLeadModel.groupType


        edtBusinessName.setText(mLeadModel.partyAcName)
        edtLandmark.setText(mLeadModel.partyLandmark)
        edtAliasName.setText(mLeadModel.aliasName)
        edtPinCode.setText(mLeadModel.partyPinCode)
        edtAddressLineOne.setText(mLeadModel.partyAddress)
        edtAddressLineTwo.setText(mLeadModel.partyLocation)
        edtLandmark.setText(mLeadModel.partyLandmark)
        txtBlockName.text = mLeadLocationModel.blockAllocationAreaValue
        txtSocietyName.text = mLeadLocationModel.societyAllocationAreaValue
        txtCityName.text = mLeadLocationModel.cityName
        txtBusinessGroupName.text = mLeadModel.partyGroupName
        txtDeliveryRoute.text = mLeadModel.deliveryRouteName

    }

    fun clickToSearch(view: View) {

    }

    // Each picker's request code matches the result code that onActivityResult checks for it: 101
    // for the business group, 102 for the delivery route and 103 for the location pickers.
    fun clickSelectBusinessGroup(view: View) {
        val intent = Intent(this, PickBusinessGroupActivity::class.java)
        intent.putExtra("type", "2")
        intent.putExtra("viewType", viewType)
        startActivityForResult(intent, 101, animBundleFIO())
    }

    // The city list is requested with parentSr "0". Society and block instead pass the stored
    // parent serial of the level above.
    fun clickSelectCity(view: View) {
        val intent = Intent(this, SelectCitySocietyBlockActivity::class.java)
        intent.putExtra("typeStatus", "City")
        intent.putExtra("parentSr", "0")
        startActivityForResult(intent, 103, animBundleFIO())
    }

    // Blocks can only be listed once a society serial is set. After a city pick, mSocietySr is
    // reset to "0", so the user sees the toast until a new society is chosen.
    fun clickSelectBlock(view: View) {
        if (!mSocietySr.equals("0", true)) {
            val intent = Intent(this, SelectCitySocietyBlockActivity::class.java)
            intent.putExtra("typeStatus", "Block")
            intent.putExtra("parentSr", mSocietyParentSr)
            startActivityForResult(intent, 103, animBundleFIO())
        } else {
            showToast("Please Select Society")
        }
    }

    fun clickSelectSociety(view: View) {
        if (!mCitySr.equals("0", true)) {
            val intent = Intent(this, SelectCitySocietyBlockActivity::class.java)
            intent.putExtra("typeStatus", "Society")
            intent.putExtra("parentSr", mCityParentSr)
            startActivityForResult(intent, 103, animBundleFIO())
        } else {
            showToast("Please Select City")
        }
    }

    // The delivery route picker gets no extras and reports back under result code 102.
    fun clickSelectDeliveryRoute(view: View) {
        val i = Intent(this, PickDeliveryRouteActivity::class.java)
        startActivityForResult(i, 102, animBundleFIO())
    }

    // Branches on resultCode, not requestCode, so each picker must return its own code. A result
    // of 111 from any picker is passed on to this activity's caller, and this screen closes too.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 111) {
            setResult(111)
            finish()
        } else if (resultCode == 101) {
            // For codes 101 to 103, data must be non-null or the !! throws. Nothing changes unless
            // the status reads "Done" in any letter case.
            if (data!!.getStringExtra("status").equals("Done", true)) {
                mBusinessGroupSr = data.getStringExtra("mBusinessGroupSr")!!
                mGroupType = data.getStringExtra("mGroupType")!!
                val mGroupName = data.getStringExtra("mGroupName")
                txtBusinessGroupName.text = mGroupName
            }
        } else if (resultCode == 102) {
            if (data!!.getStringExtra("status").equals("Done", true)) {
                mDeliveryRouteTBSr = data.getStringExtra("mDeliveryRouteTBSr")!!
                val mDeliveryRouteName = data.getStringExtra("mDeliveryRouteName")
                txtDeliveryRoute.text = mDeliveryRouteName
            }
        } else if (resultCode == 103) {
            // The location picker's status is read under the key "Status" with a capital S, unlike
            // the "status" key used for the other two pickers.
            val status = data!!.getStringExtra("Status")
            AppLog.printLog("Mododo", status.toString())
            if (status.equals("Done", true)) {
                val typeStatus = data.getStringExtra("typeStatus")
                val areaName = data.getStringExtra("areaName")

                AppLog.printLog("Mododo", "$typeStatus $areaName")
                val sr = data.getStringExtra("sr")
                val allocationAreaTBSr = data.getStringExtra("allocationAreaTBSr")
                val parentSr = data.getStringExtra("parentSr")
                // Every "Done" location result must carry a serializable mItemModel, because the
                // cast runs before the type check.
                val mItemModel =
                    data.getSerializableExtra("mItemModel") as ApiResponseModels.CitySocietyBlockResponse.Response.ObjLocationLst
                AppLog.printLog("CSB_Model", mItemModel)
                // Picking a city makes the society and block below it invalid. Their serials go
                // back to "0" and their labels go back to the placeholders, so goToUpdate blocks
                // the update until both are picked again.
                if (typeStatus.equals("City", true)) {
                    txtCityName.text = areaName
                    mCityParentSr = parentSr!!
                    mCitySr = sr!!
                    mCityAreaSr = allocationAreaTBSr!!

                    mSocietyParentSr = "0"
                    mSocietyAreaSr = "0"

                    mSocietySr = "0"

                    mBlockParentSr = "0"
                    mBlockSr = "0"
                    mBlockAreaSr = "0"

                    txtSocietyName.text = "Select Society"
                    txtBlockName.text = "Select Block"

                } else if (typeStatus.equals("Society", true)) {
                    txtSocietyName.text = areaName
                    mSocietyParentSr = parentSr!!
                    mSocietySr = sr!!
                    // The society area serial comes from the item model's sr, not from the
                    // allocationAreaTBSr extra that the city branch uses.
                    mSocietyAreaSr = mItemModel.sr
                    mItemModelPC = mItemModel
                    // A society pick also sets the locality values sent in the LOCALITY planner
                    // entry, taken from the chosen item's underArea, underAllocatinoTBSr and
                    // allocationAreaTBSr.
                    mLocalityAreaVal =
                        mItemModel.underArea
                    mLocalitySr = mItemModel.underAllocatinoTBSr
                    mLocalityAreaSr = mItemModel.allocationAreaTBSr
                } else if (typeStatus.equals("Block", true)) {
                    txtBlockName.text = areaName
                    mBlockParentSr = parentSr!!
                    mBlockSr = sr!!
                    // As with society, the block area serial is the picked item's own sr.
                    mBlockAreaSr = mItemModel.sr


                    // Rebuilds address line two from the three labels. For example, block "B2",
                    // society "Green Park" and city "Pune" give "B2, Green Park, Pune", replacing
                    // whatever the user typed there.
                    edtAddressLineTwo.setText(
                        txtBlockName.text.toString() + ", " + txtSocietyName.text.toString() +
                                ", " + txtCityName.text.toString()
                    )

                }

            }
        }
    }



    // Runs the checks in order and stops at the first one that fails with a toast. A label check
    // fails while the label still shows its placeholder text, compared without regard to letter
    // case.
    fun goToUpdate(view: View) {

        if(edtBusinessName.text.toString().isBlank()){
            showToast("Please Enter Business Name")
        }else if(txtBusinessGroupName.text.toString().equals("Select Business Group",true)){
            showToast("Please Select Business Group")
        }else if(txtCityName.text.toString().equals("Select City",true)){
            showToast("Please Select City")
        }else if(txtSocietyName.text.toString().equals("Select Society",true)){
            showToast("Please Select Society")
        }else if(txtBlockName.text.toString().equals("Select Block",true)){
            showToast("Please Select Block")
        }else if(edtAddressLineOne.text.toString().isBlank()){
            showToast("Please Enter House No./Flat No.")
        }else {
            AppLog.printLog("PincodeData", mPincodeModel)
            AppLog.printLog("LocationData", mLeadLocationModel)
            // Each optional contact field becomes "" when null or empty and otherwise keeps the
            // lead's value, so the request never gets a null for these five fields.
            val gender: String = if (mLeadModel.gender != null) {
                if (mLeadModel.gender.equals("", true))
                    ""
                else
                    mLeadModel.gender
            } else {
                ""
            }

            val emailID: String = if (mLeadModel.emailID != null) {
                if (mLeadModel.emailID.equals("", true))
                    ""
                else
                    mLeadModel.emailID
            } else {
                ""
            }

            val dob: String = if (mLeadModel.dob != null) {
                if (mLeadModel.dob.equals("", true))
                    ""
                else
                    mLeadModel.dob
            } else {
                ""
            }
            val doa: String = if (mLeadModel.doa != null) {
                if (mLeadModel.doa.equals("", true))
                    ""
                else
                    mLeadModel.doa
            } else {
                ""
            }

            val designation: String = if (mLeadModel.designation != null) {
                if (mLeadModel.designation.equals("", true))
                    ""
                else
                    mLeadModel.designation
            } else {
                ""
            }

            if (mLeadLocationModel != null) {
                AppLog.printLog(mLeadLocationModel)
                // The list is cleared first so that tapping update again does not send duplicate
                // entries. The request then always carries exactly three entries in the order
                // LOCALITY, SOCIETY, BLOCK. Their values are the ones picked, or those received
                // in the intent where nothing was picked.
                objAreaPlanner.clear()
                objAreaPlanner.add(
                    ApiResponseModels.ObjAreaPlannerForLocation(
                        "LOCALITY",
                        mLocalitySr,
                        mLocalityAreaSr,
                        mLocalityAreaVal
                    )
                )
                // Unlike LOCALITY, the society and block entries take their value from the
                // on-screen labels. Validation has already ensured these are real picks and not
                // placeholders.
                objAreaPlanner.add(
                    ApiResponseModels.ObjAreaPlannerForLocation(
                        "SOCIETY",
                        mSocietySr,
                        mSocietyAreaSr,
                        txtSocietyName.text.toString()
                    )
                )

                objAreaPlanner.add(
                    ApiResponseModels.ObjAreaPlannerForLocation(
                        "BLOCK",
                        mBlockSr,
                        mBlockAreaSr,
                        txtBlockName.text.toString()
                    )
                )
            }

            // Mobile, coordinates, accuracy and contact name are sent exactly as received with the
            // lead; the form cannot change them.
            val mobileCountry = mLeadModel.mobileCountry
            val mobile = mLeadModel.mobile
            val lati = mLeadModel.lati
            val longti = mLeadModel.longti
            val accuracy = mLeadModel.accuracy
            // The group name is taken from the label text, which holds either the lead's saved
            // group or the name the picker returned.
            val groupName = txtBusinessGroupName.text.toString().trim()
            val businessName = edtBusinessName.text.toString().trim()
            val addressLin1 = "" + edtAddressLineOne.text.toString().trim()
            val addressLin2 = "" + edtAddressLineTwo.text.toString().trim()
            val aliasName = "" + edtAliasName.text.toString().trim()
            val partyLandmark = "" + edtLandmark.text.toString().trim()
            val contactName = mLeadModel.personName
            val contactEmail = emailID
            val contactDOB = dob
            val contactGender = gender
            val contactDesignation = designation
            val contactDOA = doa
            val sr = mLeadModel.partySr
            val contactSr = mLeadModel.contactSr

            // Arguments are positional and must match initAddDetailApi's parameter order. For
            // example, mBusinessGroupSr and mGroupType must stay in the groupTBSr and groupType
            // slots.
            initAddDetailApi(
                mPincodeModel,
                mobileCountry,
                mobile,
                lati,
                longti,
                accuracy,
                groupName,
                mBusinessGroupSr,
                mGroupType,
                businessName,
                addressLin1,
                addressLin2,
                aliasName,
                contactGender,
                partyLandmark,
                contactName,
                contactEmail,
                contactDesignation,
                contactDOB,
                contactDOA,
                mDeliveryRouteTBSr,
                sr,
                contactSr
            )
        }
    }

    // The request is made inside an observer on the stored user detail, so it runs only once that
    // LiveData holds a value. It is also tied to this activity's lifecycle and does not run after
    // the activity is destroyed.
    private fun initAddDetailApi(
        mPinModel: ApiResponseModels.PincodeDataResponse.Response,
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
        aliasName: String,
        contactGender: String,
        partyLandmark: String,
        contactName: String,
        contactEmail: String,
        contactDesignation: String,
        contactDOB: String,
        contactDOA: String,
        deliveryRouteSr: String,
        sr: String,
        contactSr: String
    ) {

        val mUserDetailDB = mUDModel.mUserDetailDB

        // The observer needs a user detail with a token and a user, or the !! calls throw. The
        // user's empPartyACTBSr is sent with the request along with the party status, pincode
        // allocation serial, division serial and assigned employee from the lead.
        mUserDetailDB!!.observe(this, object : Observer<ApiResponseModels.ResponsePassword?> {
            override fun onChanged(it: ApiResponseModels.ResponsePassword?) {
                val token = it!!.token
                val mUserDetail = it.user
                // addMerchantDetails may return null. In that case no response is observed, and
                // the screen stays open with no message.
                val data: LiveData<ApiResponseModels.CommonResponseModel>? =
                    mViewModel.addMerchantDetails(
                        token,
                        mPinModel,
                        objAreaPlanner,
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
                        aliasName,
                        contactGender,
                        partyLandmark,
                        contactName,
                        contactEmail,
                        contactDesignation,
                        contactDOB,
                        contactDOA,
                        mUserDetail!!.empPartyACTBSr,
                        deliveryRouteSr,
                        sr,
                        contactSr,
                        mPartyStatus,
                        mLeadLocationModel.allocationPincodeSr,
                        mLeadModel.divisionTBSr,
                        mLeadModel.assignToEmployeeErpID
                    )

                // The response is observed with this activity as owner, so the toast and finish
                // run only while the activity is active.
                if (data != null) {
                    data.observe(this@EditChannelLeadActivity,
                        object : Observer<ApiResponseModels.CommonResponseModel> {
                            override fun onChanged(mResponse: ApiResponseModels.CommonResponseModel?) {
                                AppLog.printLog(
                                    "Response",
                                    Gson().toJson(mResponse).toString()
                                )
                                // On success the activity returns result code 102 to its caller
                                // and closes. On failure it shows the server's error text and
                                // stays open, so the user can correct the form and tap update
                                // again.
                                if (!mResponse!!.hasErrors) {
                                    showToast("Updated.")
                                    setResult(102)
                                    finish()
                                } else {
                                    showToast(mResponse.errors)
                                }
                            }
                        })
                }
            }
        })
    }

}
