/*
 * Collects the details of a new sale-route account on one screen and hands them to
 * AddLeadStepFourActivity. onCreate reads the caller's extras and, for the "InDirect" group type,
 * loads the area planner template into the shared AreaPlannerData list that the recycler shows. A
 * pincode typed in goes through initBusinessGroupApi and, on an exact single match,
 * initPinCodeSearch, which fills country, state and city, sets mPincodeModel and copies matching
 * planner levels into the rows; a pincode picked in PickSalePincode goes straight to
 * initPinCodeSearch. Drop-down rows open a picker seeded by the row above, and each answer clears
 * the drop-downs below it. goToNextStep needs a successful lookup before it builds the planner
 * list and address lines and starts step four, whose result 111 closes this screen as well.
 */
package com.tallalia.Views.Activities.AddChannelLead

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.tallalia.Adapter.GetPlannerLocationAdapter
import com.tallalia.ApiClient.ApiResponseModels.GetPincodePlannerResponse.Response.Allocations
import com.tallalia.ApiClient.ApiResponseModels.ObjAreaPlannerForLocation
import com.tallalia.ApiClient.ApiResponseModels.PincodeDataResponse
import com.tallalia.ApiClient.ApiResponseModels.PlannerDetailsReposne
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.SyncClass.AreaPlannerData
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.AddLead.AddLeadStepFourActivity
import com.tallalia.Views.Activities.AddLead.GetAllLocationAreaActivity
import com.tallalia.Views.Activities.AddLead.PickBusinessGroupActivity
import com.tallalia.Views.Activities.AddLead.PickDeliveryRouteActivity
import com.tallalia.Views.Activities.AddLead.PickEmployeeActivity
import com.tallalia.Views.Activities.AddLead.PickPlantActivity
import com.tallalia.Views.Activities.AddLead.PickSalePincode
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_add_channel_detail.*

import java.io.Serializable

class AddChannelDetailActivity : BaseActivity() {
    /**
     * Created only by initLocationView, which runs only in the InDirect flow, so code reached from
     * the Direct layout checks isInitialized before notifying it.
     */
    lateinit var mAdapter: GetPlannerLocationAdapter
    lateinit var mViewModel: AddMerchantViewModel
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mSqlLite: AsSqlLite
    lateinit var mDataLocation: ArrayList<Allocations>
    /**
     * Gathers the planner rows a pincode lookup matched; it is cleared only when a pincode comes
     * back from the picker (result 109).
     */
    lateinit var mDataLocationSelected: ArrayList<Allocations>
    /**
     * The planner levels returned for the last pincode looked up, matched to rows by sr in
     * initPinCodeSearch.
     */
    lateinit var mDataPincodeValue: ArrayList<PlannerDetailsReposne.Response.ObjLst>
    /**
     * Set only by a successful initPinCodeSearch; drop-down clicks refuse to open until it is
     * initialized, and goToNextStep serializes it into the step four intent.
     */
    lateinit var mPincodeModel: PincodeDataResponse.Response

    var countryCode: String = ""
    var mobile: String = ""
    var mLat: String = ""
    var mLong: String = ""
    var mAccuracy: String = ""
    /**
     * Starts as the groupTBSr extra and is replaced when result 101 returns a chosen group.
     */
    var mBusinessGroupSr: String = ""
    /**
     * Set by result 102 and reset to empty by result 103, because routes are listed per branch.
     */
    var mDeliveryRouteTBSr: String = ""
    var divisionSr: String = "0"
    var divisionName: String = ""
    /**
     * Sent to the delivery route picker; it stays "0" until result 103 returns a branch.
     */
    var branchPartyAcTBSr: String = "0"
    var mGroupType: String = ""
    /**
     * Replaced by result 104; step four gets "0" if no employee was picked.
     */
    var empERPID: String = "0"
    var groupTBSr: String = ""
    var groupName: String = ""
    var groupNameType: String = ""
    var viewType: String = ""
    var assignEmployeeErpID: String = ""

    var pincode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_channel_detail)
        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = "Add Account (Sale Route)"
        mDataLocation = arrayListOf()
        mDataLocationSelected = arrayListOf()
        mDataPincodeValue = arrayListOf()
        mSqlLite = AsSqlLite(this@AddChannelDetailActivity)
        // Each of the twelve extras read here is unwrapped with !!, so a caller that leaves any of
        // them out, including the capitalised "GroupNameType", makes onCreate throw a
        // NullPointerException.
        viewType = intent.getStringExtra("viewType")!!
        groupTBSr = intent.getStringExtra("groupTBSr")!!
        groupName = intent.getStringExtra("groupName")!!
        mGroupType = intent.getStringExtra("groupType")!!
        groupNameType = intent.getStringExtra("GroupNameType")!!

        mBusinessGroupSr = groupTBSr
        divisionName = intent.getStringExtra("divisionName")!!
        divisionSr = intent.getStringExtra("divisionSr")!!
        countryCode = intent.getStringExtra("countryCode")!!
        mobile = intent.getStringExtra("mobile")!!
        mLat = intent.getStringExtra("mLat")!!
        mLong = intent.getStringExtra("mLong")!!
        mAccuracy = intent.getStringExtra("mAccuracy")!!


        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            UserDetailViewModel::class.java
        )
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AddMerchantViewModel::class.java
        )
        mViewModel.init(this@AddChannelDetailActivity)

        if (viewType == "FromSaleRoute") {
            // The divisionSr extra doubles as the pincode and is copied before the stored division
            // sr below can replace it; with an extra of "400001" and a stored sr of "5", the field
            // shows 400001 and divisionSr becomes "5".
            pincode = divisionSr
            edtPinCode.setText("$pincode")
            // A non-blank stored division name wins over the divisionName extra; the later setText
            // on edtDivisionName shows whichever value divisionName ends up with.
            if (!AppPreference.getDivisionName(this@AddChannelDetailActivity).isNullOrBlank()) {
                edtDivisionName.setText(AppPreference.getDivisionName(this@AddChannelDetailActivity))
                divisionName = AppPreference.getDivisionName(this@AddChannelDetailActivity)
            }
            if (!AppPreference.getDivisionSr(this@AddChannelDetailActivity).isNullOrBlank()) {
                divisionSr = AppPreference.getDivisionSr(this@AddChannelDetailActivity)
            }
            groupNameBusinessLayout.endIconDrawable = resources.getDrawable(R.drawable.ic_down_arrow_24)
        }

        if (groupNameType == "InDirect") {
            edtBusinessNameNew.setText(groupName)
            lnrDirect.visibility = View.GONE
            lnrInDirect.visibility = View.VISIBLE
            // Loads the template with an empty pincode and sr; this is the only call that leads to
            // initLocationView, so the rows, adapter and drop-down handler exist only for InDirect
            // groups.
            initPinCodePlannerSearch("", "")
        }


        edtDivisionName.setText(divisionName)
        // A search needs more than five characters, counted before trimming; "40001" is ignored
        // without a message while "400011" is searched.
        edtpincodeinputlay.setEndIconOnClickListener {
            if (edtPinCode.text.toString().isBlank()) {
               showToast("Please Enter Pin code number")
            } else if (edtPinCode.text.toString().length > 5) {
                initBusinessGroupApi(edtPinCode.text.toString().trim())
            }
        }
        // Only the FromSaleRoute view type opens the group picker from this field, with type "2";
        // clickSelectBusinessGroup uses type "1", and both answer through result 101.
        edtBusinessNameNew.setOnClickListener {
            if (viewType.equals("FromSaleRoute", ignoreCase = true)) {
                val i = Intent(this@AddChannelDetailActivity, PickBusinessGroupActivity::class.java)
                i.putExtra("type", "2")
                i.putExtra("viewType", ViewType.Leads.toString())
                startActivityForResult(i, 101, animBundleFIO())
            }
        }
    }

    /**
     * The picker lists routes for branchPartyAcTBSr, so a plant should be chosen first through
     * clickSelectHoBo.
     */
    fun clickSelectDeliveryRoute(view: View) {
        val i = Intent(this@AddChannelDetailActivity, PickDeliveryRouteActivity::class.java)
        i.putExtra("PartyAcTBSr", branchPartyAcTBSr)
        startActivityForResult(i, 102, animBundleFIO())
    }

    /**
     * The chosen employee returns as result 104, which sets empERPID and the button's text.
     */
    fun clickSelectEmp(view: View) {
        val i = Intent(this@AddChannelDetailActivity, PickEmployeeActivity::class.java)
        startActivityForResult(i, 104, animBundleFIO())
    }

    /**
     * Checks run in order and stop at the first failure with a toast. Country, state and city are
     * filled only by a successful initPinCodeSearch and blanked by clearAdapterValues, so a blank
     * one means no valid lookup is in place. Past the checks, a group type other than "InDirect"
     * does nothing further.
     */
    fun goToNextStep(view: View) {
        if (edtBusinessName.text.toString().isBlank()) {
            showToast("Please Enter Business Name")
        } else if (edtBusinessNameNew.text.toString().equals("Select Business Group", ignoreCase = true)) {
            showToast("Please Select Business Group")
        } else if (edtPinCode.text.toString().isBlank()) {
            showToast("Please Enter Pincode")
        } else if (txtCountry.text.toString().isBlank() || txtState.text.toString().isBlank() || txtCity.text.toString().isBlank()
        ) {
            showToast("Please Enter Correct Pincode Number")
        } else {
            val objAreaPlanner = ArrayList<ObjAreaPlannerForLocation>()

            // Only the indirect flow collects the area planner fields and moves on
            if (groupNameType == "InDirect") {
                if (AreaPlannerData.getArrayList()!!.size > 0) {
                    var isValid = true
                    for (mPos in AreaPlannerData.getArrayList()!!) {
                        // Every row, text or drop-down, needs a non-empty textValue; the first
                        // empty one stops the step with a toast.
                        if (mPos.textValue == null || mPos.textValue == "") {
                            isValid = false
                            break
                        }
                    }
                    if (!isValid) {
                       showToast("Please Filled all fields")
                        return
                    }
                    var addressLin1 = ""
                    var addressLin2 = ""

                    for (i in 0 until AreaPlannerData.getArrayList()!!.size) {
                        // Rows of fieldType "1" send "0" as their code and join address line two;
                        // rows of "0" send their textValueSr and join line one; any other type
                        // sends "" and joins neither. For rows A (type 0), B (type 1), C (type 0),
                        // line one is "A, C" and line two is "B".
                        val txt: String = if (AreaPlannerData.getArrayItem(i).fieldType == "1") {
                            "0"
                        } else if (AreaPlannerData.getArrayItem(i).fieldType == "0") {
                            AreaPlannerData.getArrayItem(i).textValueSr
                        } else {
                            ""
                        }
                        // Arguments are the row's allocationName, sr, the code worked out above
                        // and the typed or picked text; the "" prefix turns each into a String.
                        val mItem = ObjAreaPlannerForLocation(
                            "" + AreaPlannerData.getArrayItem(i).allocationName,
                            "" + AreaPlannerData.getArrayItem(i).sr,
                            "" + txt,
                            "" + AreaPlannerData.getArrayItem(i).textValue
                        )

                        if (AreaPlannerData.getArrayItem(i).fieldType == "1") {
                            addressLin2 = if (addressLin2.isEmpty()) {
                                AreaPlannerData.getArrayItem(i).textValue
                            } else {
                                addressLin2 + ", " + AreaPlannerData.getArrayItem(i).textValue
                            }
                        } else if (AreaPlannerData.getArrayItem(i).fieldType == "0") {
                            addressLin1 = if (addressLin1.isEmpty()) {
                                AreaPlannerData.getArrayItem(i).textValue
                            } else {
                                addressLin1 + ", " + AreaPlannerData.getArrayItem(i).textValue
                            }
                        }
                        objAreaPlanner.add(mItem)
                    }
                    // The joined lines overwrite whatever was typed in the address fields, and the
                    // extras below read these fields back trimmed.
                    edtAddressLineOne.setText(addressLin1)
                    edtAddressLineTwo.setText(addressLin2)


                    val i = Intent(this@AddChannelDetailActivity, AddLeadStepFourActivity::class.java)
                    i.putExtra("contactMobileCode", countryCode)
                    i.putExtra("contactMobile", mobile)

                    i.putExtra("mLat", mLat)
                    i.putExtra("empERPID", empERPID)
                    i.putExtra("assignEmployeeErpID", assignEmployeeErpID)
                    i.putExtra("mLong", mLong)
                    i.putExtra("mAccuracy", mAccuracy)
                    i.putExtra("groupName", edtBusinessNameNew.text.toString().trim())
                    i.putExtra("groupTBSr", mBusinessGroupSr)
                    i.putExtra("groupType", mGroupType)
                    i.putExtra("businessName", edtBusinessName.text.toString().trim())
                    // Safe to cast here because the same lookup that fills country, state and
                    // city, required by the checks above, also sets mPincodeModel.
                    i.putExtra("pincodeModel", mPincodeModel as Serializable)
                    i.putExtra("AliasName", "" + edtAliasName.text.toString().trim())
                    i.putExtra("addressLin1", "" + edtAddressLineOne.text.toString().trim())
                    i.putExtra("addressLin2", "" + edtAddressLineTwo.text.toString().trim())
                    i.putExtra("partyLandmark", "" + edtLandmark.text.toString().trim())
                    i.putExtra("deliveryRouteTBSr", mDeliveryRouteTBSr)
                    i.putExtra("objAreaPlanner", objAreaPlanner as Serializable)
                    i.putExtra("pincodeAllocationAreaTBSr", mPincodeModel.allocationAreaTBSr)
                    i.putExtra("divisionSr", divisionSr)


                    // Step four answers with 111 when the flow completes, which onActivityResult
                    // passes back to this screen's caller.
                    startActivityForResult(i, 111, animBundleFIO())
                } else {
                    // With no planner rows the step ends without any message.
                    return
                }


            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branching is on resultCode, not requestCode, so each picker screen must return its own
        // code (101, 102, 103, 104, 109, 111, 115) as the result code. Result 111 is passed on with
        // setResult(111) and this screen closes too, so the whole add flow unwinds.
        if (resultCode == 111) {
            setResult(111)
            finish()
        } else if (resultCode == 101) {
            // A result without an intent makes data!! throw; a missing status counts as not "Done"
            // and changes nothing.
            if (data!!.getStringExtra("status")
                    .equals("Done", ignoreCase = true)
            ) {
                // The group sr and type replace the values from the intent and are what step four
                // receives.
                mBusinessGroupSr = data.getStringExtra("mBusinessGroupSr")!!
                mGroupType = data.getStringExtra("mGroupType")!!
                val grpName = data.getStringExtra("mGroupName")
                edtBusinessNameNew.setText(grpName)
            }
        } else if (resultCode == 102) {
            if (data!!.getStringExtra("status")
                    .equals("Done", ignoreCase = true)
            ) {
                // Only the route sr is kept; step four gets it as deliveryRouteTBSr.
                mDeliveryRouteTBSr = data.getStringExtra("mDeliveryRouteTBSr")!!
                val mDeliveryRouteName = data.getStringExtra("mDeliveryRouteName")
            }
        } else if (resultCode == 115) {
            // Answer from GetAllLocationAreaActivity: posValue is the row index sent as a string
            // when the picker was opened, and no status is checked. The pick is stored on that row
            // and every later drop-down is then cleared.
            val SelectValue = data!!.getStringExtra("SelectValue")
            val SelectValueSr = data.getStringExtra("SelectValueSr")
            val posValue = data.getStringExtra("posValue")
            AreaPlannerData.getArrayItem(posValue!!.toInt()).textValue = SelectValue!!
            AreaPlannerData.getArrayItem(posValue.toInt()).textValueSr = SelectValueSr!!
            clearDownToSelectDropDown(posValue.toInt())

        } else if (resultCode == 103) {
            if (data!!.getStringExtra("status")
                    .equals("Done", ignoreCase = true)
            ) {
                // A new branch makes the chosen delivery route stale, because routes are listed
                // per branch, so the route sr is emptied.
                branchPartyAcTBSr = data.getStringExtra("underBranchErpID")!!
                val underBranchErpName = data.getStringExtra("underBranchErpName")
                mDeliveryRouteTBSr = ""
            }

        } else if (resultCode == 104) {
            if (data!!.getStringExtra("status")
                    .equals("Done", ignoreCase = true)
            ) {
                empERPID = data.getStringExtra("mEmpId")!!
                clickSelectEmp.text = data.getStringExtra("mEmpName")
            }
        } else if (resultCode == 109) {
            // A picked pincode resets earlier selections and row values, then runs the full lookup
            // directly, skipping the single-match check that a typed pincode goes through.
            mDataLocationSelected.clear()
            val pincode = data!!.getStringExtra("Pincode")
            clearAdapterValues()
            run {
                edtPinCode.setText("$pincode")
                initPinCodeSearch(edtPinCode.text.toString().trim())
            }
        }
    }

    /**
     * Later drop-downs depend on earlier picks, since each picker is seeded with the sr of the row
     * above; every drop-down after pos loses its value and sr, while text rows keep theirs. With
     * four rows and pos 1, rows 2 and 3 are cleared if they are drop-downs.
     */
    private fun clearDownToSelectDropDown(pos: Int) {
        if (pos < AreaPlannerData.getArrayList()!!.size) {
            for (i in pos + 1 until AreaPlannerData.getArrayList()!!.size) {
                if (AreaPlannerData.getArrayItem(i).isDropDown) {
                    AreaPlannerData.getArrayItem(i).textValue = ""
                    AreaPlannerData.getArrayItem(i).textValueSr = ""
                }
            }
        }
        // Not guarded by isInitialized: this runs only for result 115, which only the adapter's
        // drop-down click can start.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Same rule as the pin code field's end icon: blank text gets a toast and more than five
     * characters triggers the search.
     */
    fun clickToSearch(view: View) {
        if (edtPinCode.text.toString().isBlank()) {
            showToast("Please Enter Pin code number")
        } else if (edtPinCode.text.toString().length > 5) {
            initBusinessGroupApi(edtPinCode.text.toString().trim())
        }
    }

    /**
     * Every emission of the stored user details sends a new request and rebuilds the rows from its
     * template.
     */
    private fun initPinCodePlannerSearch(pincode: String, sr: String) {
        // The area planner's levels become the rows the pincode and the pickers fill.
        mUDModel.mUserDetailDB!!.observe(this@AddChannelDetailActivity) { userDetails ->
            mViewModel.getPincodePlannerArea(
                userDetails.token, pincode, sr, userDetails.user!!.empPartyACTBSr, "1", "100"
            )?.observe(this@AddChannelDetailActivity) { response ->
                // On errors nothing is shown and no rows are built.
                if (!response.hasErrors) {
                    initLocationView(response.response.objAreaPlannerTemplate)
                }
            }
        }
    }

    /**
     * The chosen pincode comes back as result 109.
     */
    fun goToViewPincode(view: View) {
        val i = Intent(this@AddChannelDetailActivity, PickSalePincode::class.java)
        startActivityForResult(i, 109, animBundleFIO())
    }

    /**
     * Opens the group picker with type "1", answering through result 101 like the field click in
     * onCreate.
     */
    fun clickSelectBusinessGroup(view: View) {
        val i = Intent(this@AddChannelDetailActivity, PickBusinessGroupActivity::class.java)
        i.putExtra("type", "1")
        i.putExtra("viewType", ViewType.Leads.toString())
        startActivityForResult(i, 101, animBundleFIO())
    }

    /**
     * Lists sale pincodes matching the text and moves on to initPinCodeSearch only when exactly
     * one comes back and its areaName equals the text exactly; several matches, or one that
     * differs, do nothing and show no message.
     */
    private fun initBusinessGroupApi(mSearchTxt: String) {
        mUDModel.mUserDetailDB!!.observe(this@AddChannelDetailActivity, { userDetails ->
            mViewModel.getPickSalePincode(
                userDetails.token,
                "1",
                "30",
                mSearchTxt, userDetails.user!!.empPartyACTBSr, false
            )?.observe(this@AddChannelDetailActivity,
                { response ->

                    if (!response.hasErrors) {
                        // A null or empty list means the pincode is outside the user's route; the
                        // rows and address labels are then cleared.
                        if (response.response.objLst != null && response.response.objLst.size > 0) {
                            if (response.response.objLst.size == 1) {
                                if (mSearchTxt == response.response.objLst[0].areaName) {
                                    initPinCodeSearch(response.response.objLst[0].areaName)
                                }
                            }
                        } else {
                            showToast("The pincode entered is out of your sale route, please contact your admin")
                            clearAdapterValues()
                        }
                    } else {
                        // Server errors are shown as they are and leave the current rows
                        // untouched.
                        showToast(response.errors)
                    }
                })
        })
    }

    /**
     * Called from the typed-pincode check and from result 109. Success stores the pincode data,
     * shows country, state and city and fills the matching rows; failure clears them.
     */
    fun initPinCodeSearch(value: String) {
        mUDModel.mUserDetailDB!!.observe(
            this@AddChannelDetailActivity
        ) { userDetails ->
            mViewModel.getPlannerDetailsFromPincode(
                userDetails.token,
                value, userDetails.user!!.empPartyACTBSr
            )?.observe(this@AddChannelDetailActivity,
                { response ->

                    val gson = Gson()
                    // The whole response is logged as JSON before it is examined.
                    val json: String = gson.toJson(response)
                    AppLog.printLog("Response", json)
                    if (!response.hasErrors) {
                        // Copies the pincode and its area fields into the model step four receives
                        // and the drop-down handler reads.
                        val mItemV = PincodeDataResponse.Response(
                            response.response.pinCode,
                            response.response.pinCodeSr,
                            response.response.allocationTBSr,
                            response.response.country,
                            response.response.countrySr,
                            response.response.cityName,
                            response.response.citySr,
                            response.response.stateName,
                            response.response.stateSr,
                            response.response.allocationAreaTBSr
                        )
                        mPincodeModel = mItemV
                        mDataPincodeValue = response.response.objLst
                        txtCountry.text = response.response.country
                        txtState.text = response.response.stateName
                        txtCity.text = response.response.cityName

                        if (mDataPincodeValue.size > 0) {
                            // For each returned level, the first row whose sr equals the level's
                            // allocationTBSr takes its area sr and value, and the search stops
                            // there; rows with no matching level keep what they had.
                            for (i in mDataPincodeValue.indices) {
                                var count = 0
                                while (count < AreaPlannerData.getCount()) {
                                    if (AreaPlannerData.getArrayItem(count).sr == mDataPincodeValue[i].allocationTBSr) {
                                        AreaPlannerData.getArrayItem(count).textValueSr =
                                            mDataPincodeValue[i].allocationAreaTBSr
                                        AreaPlannerData.getArrayItem(count).textValue =
                                            mDataPincodeValue[i].areaValue
                                        // Marks the filled row as no longer open.
                                        AreaPlannerData.getArrayItem(count).isOpen = false

                                        // The row holding the pincode's own area also gets isON
                                        // set to false.
                                        if (mDataPincodeValue[i].allocationAreaTBSr == response.response.allocationAreaTBSr) {
                                            AreaPlannerData.getArrayItem(count).isON = false
                                        }
                                        mDataLocationSelected.add(AreaPlannerData.getArrayItem(count))
                                        break
                                    }
                                    count++
                                }
                            }
                            // Only the InDirect flow builds the adapter, so the refresh is skipped
                            // when it does not exist.
                            if (this@AddChannelDetailActivity::mAdapter.isInitialized) {
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    } else {
                        // A failed lookup blanks the rows and the address labels, so goToNextStep
                        // stays blocked, and shows the errors in a popup.
                        clearAdapterValues()
                        showSuccessPopup(response.errors)
                    }
                })

        }
    }

    /**
     * The chosen plant returns as result 103 and sets the branch used by the delivery route
     * picker.
     */
    fun clickSelectHoBo(view: View) {
        val i = Intent(this@AddChannelDetailActivity, PickPlantActivity::class.java)
        i.putExtra("billType", "444")
        startActivityForResult(i, 103, animBundleFIO())
    }

    /**
     * The shared AreaPlannerData list is emptied and refilled with the template, and a new
     * adapter, given no list here, replaces any earlier one.
     */
    private fun initLocationView(mList: ArrayList<Allocations>) {
        rvLocationArea.visibility = View.VISIBLE
        rvLocationArea.layoutManager = LinearLayoutManager(this)
        AreaPlannerData.clearArrayList()
        AreaPlannerData.addArrayList(mList)
        mAdapter = GetPlannerLocationAdapter()
        rvLocationArea.adapter = mAdapter
        // Only "DropDown" clicks are handled, and only after a pincode lookup has set
        // mPincodeModel; a drop-down at position 0 never opens and shows no message.
        mAdapter.setOnClick1(object : GetPlannerLocationAdapter.OnClickItem {
            override fun onClick(pos: Int, type: String) {
                AppLog.printLog("$type $pos")
                if (type == "DropDown") {
                    if (this@AddChannelDetailActivity::mPincodeModel.isInitialized) {
                        if (pos >= 1) {
                            // The previous field has to be filled before this drop down opens
                            val lastItem = AreaPlannerData.getArrayItem(pos - 1)
                            if (lastItem.textValue == null || lastItem.textValue == "") {

                                if (lastItem.isDropDown) {
                                    showToast("Please select ${lastItem.allocationName}")
                                } else {
                                    showToast("Please enter ${lastItem.allocationName}")
                                }

                                return
                            }
                            if (this@AddChannelDetailActivity::mPincodeModel.isInitialized) {
                                val i = Intent(this@AddChannelDetailActivity, GetAllLocationAreaActivity::class.java)
                                // A drop-down above seeds the picker with its own area sr; a text
                                // row above falls back to the pincode's area sr. For pos 2 with
                                // row 1 a drop-down holding sr "9", the picker gets "9".
                                if (lastItem.isDropDown) {
                                    i.putExtra(
                                        "allocationAreaTB",
                                        lastItem.textValueSr
                                    )
                                } else {
                                    i.putExtra(
                                        "allocationAreaTB",
                                        mPincodeModel.allocationAreaTBSr
                                    )
                                }
                                // Sent as a string and turned back into an Int when result 115
                                // arrives.
                                i.putExtra("posValue", pos.toString())
                                i.putExtra("postTitle", AreaPlannerData.getArrayItem(pos).allocationName)
                                i.putExtra("allocationTBSr", AreaPlannerData.getArrayItem(pos).sr)
                                startActivityForResult(i, 115, animBundleFIO())
                            } else {
                                showToast("Please Enter Pincode first")
                            }
                        }
                    } else {
                        showToast("Please Enter Pincode first")
                    }
                }

            }
        })
    }

    /**
     * Blanks every row's value and sr and the country, state and city labels, which keeps
     * goToNextStep blocked until a new lookup succeeds; mPincodeModel is left as it was.
     */
    fun clearAdapterValues() {
        AreaPlannerData.getArrayList()!!.forEach {
            it.textValue = ""
            it.textValueSr = ""
        }
        txtCity.text = ""
        txtCountry.text = ""
        txtState.text = ""
        // The Direct flow never creates the adapter, so the refresh is guarded.
        if (this::mAdapter.isInitialized) {
            mAdapter.notifyDataSetChanged()
        }
    }
}
