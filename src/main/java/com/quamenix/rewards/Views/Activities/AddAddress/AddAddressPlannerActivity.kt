/*
 * Collects a delivery address for the party passed in as partySr: a pin code, a contact, a
 * Home/Work/Others label and a list of location rows kept in the shared AreaPlannerData list. The
 * pin code search, the planner layout and the final submit each register an observer on
 * mUserDetailDB, and those observers receive this activity. Choosing a drop-down row opens
 * GetAllLocationAreaActivity with request 115; the result writes the chosen value into that row
 * and blanks the drop-down rows below it. goToNextStep checks the rows, turns them plus the
 * CountryPlannerData rows into ObjAreaPlannerForLocationNew objects, and submits them through
 * initAddDetailApi.
 */
package com.quamenix.rewards.Views.Activities.AddAddress

import android.app.ActivityOptions
import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.Adapter.GetPlannerLocationAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.SyncClass.AreaPlannerData
import com.tallalia.SyncClass.CountryPlannerData
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.ProductRequestViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.AddLead.GetAllLocationAreaActivity
import com.tallalia.Views.Activities.AddLead.PickSalePincode
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.SelectCountryActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton

import kotlinx.android.synthetic.main.activity_add_adress_country_planner.*

class AddAddressPlannerActivity : BaseActivity() {
    // Set up in onCreate and initialised with this activity right after it is created.
    lateinit var mViewModel: AddMerchantViewModel
    lateinit var mUDModel: UserDetailViewModel
    // Mode taken from the "type" extra; "Edit" prefills from the passed address, and addedRetailer
    // checks for "Add" to decide where to go after saving.
    var type = ""
    var partySr = ""

    lateinit var mViewModelProd: ProductRequestViewModel
    lateinit var mAdapter: GetPlannerLocationAdapter
    lateinit var mDataLocation: ArrayList<ApiResponseModels.GetPincodePlannerResponse.Response.Allocations>
    lateinit var mDataLocationSelected: ArrayList<ApiResponseModels.GetPincodePlannerResponse.Response.Allocations>
    lateinit var mDataPincodeValue: ArrayList<ApiResponseModels.PlannerDetailsReposne.Response.ObjParentList.ObjAllocations>
    lateinit var mPincodeModel: ApiResponseModels.PincodeDataResponse.Response
    lateinit var mAddressObjList: ApiResponseModels.MyAddressListResponse.Response.ObjLst
    // Starts true and is set to false the first time the user runs a pin code search from the end
    // icon.
    var itsFirstTime = true
    // Stays "0" unless the activity opens in Edit mode, which copies it from the "addressSr"
    // extra.
    var mAddressSr = "0"
    // In Edit mode this comes from the "addressType" extra. In add mode it is "1" when mHasAddress
    // is "no" and "0" otherwise.
    var mAddressType = ""
    var mHasAddress = ""
    // Updated by clickHome, clickWork and clickOthers. In Edit mode it is first copied from the
    // saved address as is, so a label other than the three known ones is kept unchanged.
    var mAddressLabel = "Home"

    // The "type" and "partySr" extras must be present, because the !! throws when either is
    // missing. Edit mode also needs "mPincode", "addressSr", "addressType" and a serializable
    // "mAddressModel".
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_adress_country_planner)
        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = "Add Address"

        mDataLocation = ArrayList()
        mDataLocationSelected = ArrayList()
        mDataPincodeValue = ArrayList()

        // Each view model is built directly from the factory, not taken from a ViewModelProvider
        // store, so every onCreate gets new instances.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AddMerchantViewModel::class.java)
        mViewModel.init(this)
        mViewModelProd = ViewModelProvider.AndroidViewModelFactory(application).create(ProductRequestViewModel::class.java)
        mViewModelProd.init(this)

        type = intent.getStringExtra("type")!!
        partySr = intent.getStringExtra("partySr")!!

        // Starts loading the planner with an empty pin code and sr before the mode branch runs, so
        // it is requested in both Add and Edit mode.
        initPinCodePlannerSearch("", "")


        if (type == "Edit") {
            val mPincode = intent.getStringExtra("mPincode")!!
            mAddressSr = intent.getStringExtra("addressSr")!!
            mAddressType = intent.getStringExtra("addressType")!!
            edtPinCode.setText(mPincode)
            // Looks up the saved pin code right away, so the edit screen starts with the same
            // search the end icon would run.
            initPinCodeSearch(mPincode)

            mAddressObjList = intent.getSerializableExtra("mAddressModel") as ApiResponseModels.MyAddressListResponse.Response.ObjLst
            mAddressLabel = mAddressObjList.addressLabel
            // The label is matched without regard to case, and the matching click handler sets the
            // check state, the tints and mAddressLabel together.
            if (mAddressObjList.addressLabel.equals("Work", ignoreCase = true)) {
                clickWork(btnWork)
            } else if (mAddressObjList.addressLabel.equals("Home", ignoreCase = true)) {
                clickHome(btnHome)
            } else if (mAddressObjList.addressLabel.equals("Others", ignoreCase = true)) {
                clickOthers(btnOthers)
            }
        } else {
            mHasAddress = intent.getStringExtra("mHasAddress")!!
            mAddressType = when {
                mHasAddress == "no" -> "1"
                else -> "0"
            }
            // Add mode only tints Home as the selected colour and the others gray. It does not
            // change isChecked, and mAddressLabel keeps its "Home" default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                btnHome.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimaryDark)))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                btnWork.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGray)))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                btnOthers.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGray)))
        }

        // A blank field shows a toast. Text of six or more characters starts a search. Shorter
        // non-blank input does nothing.
        edtpincodeinputlay.setEndIconOnClickListener {
            if (edtPinCode.text.toString().isBlank()) {
                showToast("Please Enter Pin code number")
            } else if (edtPinCode.text.toString().length > 5) {
                itsFirstTime = false
                // The list is refreshed only once initLocationView has set mAdapter.
                clearAdapterValues()
                initPinCodeSearch(edtPinCode.text.toString().trim())
            }
        }
    }

    // Each call registers a new PincodePlannerPasswordObserver on mUserDetailDB. The observer is
    // tied to this activity's lifecycle and gets the pin code and sr given here.
    private fun initPinCodePlannerSearch(pincode: String, sr: String) {
        mUDModel.mUserDetailDB!!.observe(this, PincodePlannerPasswordObserver(this, pincode, sr))
    }

    // Blanks textValue and textValueSr on every AreaPlannerData row and clears the country text,
    // so values picked for an earlier pin code are not sent with a new one.
    fun clearAdapterValues() {
        for (posValue in AreaPlannerData.getArrayList()!!) {
            posValue.textValue = ""
            posValue.textValueSr = ""
        }
        txtCountry.text = ""
        if (this::mAdapter.isInitialized) mAdapter.notifyDataSetChanged()
    }

    // Replaces the contents of AreaPlannerData with mList and builds a new adapter each time it
    // runs. The adapter is created without arguments, and the click handler reads and writes rows
    // through AreaPlannerData by position.
    fun initLocationView(mList: ArrayList<ApiResponseModels.GetPincodePlannerResponse.Response.Allocations>) {
        rvLocationArea.visibility = View.VISIBLE
        rvLocationArea.layoutManager = LinearLayoutManager(this)
        AreaPlannerData.clearArrayList()
        AreaPlannerData.addArrayList(mList)
        mAdapter = GetPlannerLocationAdapter()
        rvLocationArea.adapter = mAdapter
        // Only clicks with the type "DropDown" are handled. Any other type is logged and then
        // ignored.
        mAdapter.setOnClick1(object : GetPlannerLocationAdapter.OnClickItem {
            override fun onClick(position: Int, type: String) {
                AppLog.printLog("$type $position")
                when (type) {
                    "DropDown" -> {
                        // A pin code model has to be loaded first, because its pinCodeSr is the
                        // fallback parent id for the picker.
                        if (this@AddAddressPlannerActivity::mPincodeModel.isInitialized) {
                            // Row 0 never opens a picker, since every lookup is scoped by the row
                            // above it.
                            if (position >= 1) {
                                // If the row above is still empty and is itself a drop-down, the
                                // user is asked to fill that row first. Otherwise the picker opens
                                // at once.
                                if (AreaPlannerData.getArrayItem(position - 1).textValue == null || AreaPlannerData.getArrayItem(position - 1).textValue == "") {
                                    if (AreaPlannerData.getArrayItem(position - 1).isDropDown) {
                                        showToast("Please select " + AreaPlannerData.getArrayItem(position - 1).allocationName)
                                    } else {
                                        if (this@AddAddressPlannerActivity::mPincodeModel.isInitialized) {
                                            val mIntent = Intent(this@AddAddressPlannerActivity, GetAllLocationAreaActivity::class.java)
                                            // The parent id is the value chosen in the row above
                                            // when that row is a drop-down, and the pin code's sr
                                            // otherwise. For example, clicking row 2 under a
                                            // filled drop-down in row 1 sends row 1's textValueSr.
                                            if (AreaPlannerData.getArrayItem(position - 1).isDropDown)
                                                mIntent.putExtra("searchUnderAreaId", AreaPlannerData.getArrayItem(position - 1).textValueSr)
                                            else
                                                mIntent.putExtra("searchUnderAreaId", mPincodeModel.pinCodeSr)
                                            // The position goes out as a string, and
                                            // onActivityResult reads it back from "posValue" to
                                            // find which row to fill.
                                            mIntent.putExtra("posValue", position.toString())
                                            mIntent.putExtra("postTitle", AreaPlannerData.getArrayItem(position).allocationName)
                                            mIntent.putExtra("sale_route_template_id", AreaPlannerData.getArrayItem(position).sr)
                                            // The picker's answer comes back through the branch of
                                            // onActivityResult that matches result code 115.
                                            startActivityForResult(mIntent, 115, animBundleFIO())
                                        } else {
                                            showToast("Please Enter Pincode first")
                                        }
                                    }
                                } else {
                                    // This is the same picker launch as above, used when the row
                                    // above already has a value.
                                    if (this@AddAddressPlannerActivity::mPincodeModel.isInitialized) {
                                        val mIntent = Intent(this@AddAddressPlannerActivity, GetAllLocationAreaActivity::class.java)
                                        if (AreaPlannerData.getArrayItem(position - 1).isDropDown)
                                            mIntent.putExtra("searchUnderAreaId", AreaPlannerData.getArrayItem(position - 1).textValueSr)
                                        else
                                            mIntent.putExtra("searchUnderAreaId", mPincodeModel.pinCodeSr)
                                        mIntent.putExtra("posValue", position.toString())
                                        mIntent.putExtra("postTitle", AreaPlannerData.getArrayItem(position).allocationName)
                                        mIntent.putExtra("sale_route_template_id", AreaPlannerData.getArrayItem(position).sr)
                                        startActivityForResult(mIntent, 115, animBundleFIO())
                                    } else {
                                        showToast("Please Enter Pincode first")
                                    }
                                }
                            }
                        } else {
                            showToast("Please Enter Pincode first")
                        }
                    }
                }
            }
        })
    }

    // Registers a BusinessGroupPasswordObserver for the search text on the same LiveData as the
    // other lookups.
    private fun initBusinessGroupApi(mSearchTxt: String) {
        mUDModel.mUserDetailDB!!.observe(this, BusinessGroupPasswordObserver(this, mSearchTxt))
    }

    // Every call adds one more PincodeSearchObserver, tied to this activity's lifecycle, for the
    // given pin code.
    fun initPinCodeSearch(value: String) {
        mUDModel.mUserDetailDB!!.observe(this, PincodeSearchObserver(this, value))
    }

    // PickSalePincode is opened with request 109, and its answer is handled by the branch of
    // onActivityResult that checks for result code 109.
    fun goToViewPincode(view: View) {
        startActivityForResult(Intent(this, PickSalePincode::class.java), 109, animBundleFIO())
    }

    // The result code is checked first (111, 115, 109), and only after that request 100. A child
    // that returns one of those result codes is handled by that branch whatever request it
    // answers.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A child that finished the flow makes this screen pass 111 on to its own caller and
            // close.
            resultCode == 111 -> {
                setResult(111)
                finish()
            }
            resultCode == 115 -> {
                val mPublic = data!!.getStringExtra("SelectValue")
                val mPublicSr = data.getStringExtra("SelectValueSr")
                val mPosition = data.getStringExtra("posValue")!!
                // Writes the picked name and sr into the row at posValue. The sr is also copied
                // into erpId, so the value submitted later carries the same id.
                AreaPlannerData.getArrayItem(mPosition.toInt()).textValue = mPublic!!
                AreaPlannerData.getArrayItem(mPosition.toInt()).textValueSr = mPublicSr!!
                AreaPlannerData.getArrayItem(mPosition.toInt()).erpId = mPublicSr
                // Resets the drop-downs below the changed row, because their choices were scoped
                // under the old value.
                clearDownToSelectDropDown(mPosition.toInt())
            }
            resultCode == 109 -> {
                val mPincode = data!!.getStringExtra("Pincode")
                // Old row values are cleared before the new pin code is set and searched, so no
                // row keeps a choice from the previous pin code.
                clearAdapterValues()
                edtPinCode.setText("" + mPincode)
                initPinCodeSearch(edtPinCode.text.toString().trim())
            }
            requestCode == 100 -> {
                if (data != null) {
                    // Only a "done" status updates the country code and flag. Any other status, or
                    // no data at all, leaves them unchanged.
                    if (data.getStringExtra("Status").equals("done", ignoreCase = true)) {
                        val mCountryName = data.getStringExtra("mCountryName")!!
                        // The name and code arrive encrypted and are decrypted with Utils.decrypt
                        // before they are shown.
                        val mCountryNameD = "" + Utils.decrypt(mCountryName)

                        val mCountryCode = data.getStringExtra("mCountryCode")!!
                        val mCountryCodeD = "" + Utils.decrypt(mCountryCode)

                        txtCountryCode1.text = "+" + mCountryCodeD
                        // The flag is loaded from assets by the decrypted country name. For
                        // example, a name of India looks up India.png.
                        val imageUrl = "$mCountryNameD.png"
                        Utils.openImageInAssets(this, imageUrl, imgFlag1)
                    }
                }
            }
        }
    }

    // Blanks the value and sr of every drop-down row after position and leaves free-text rows as
    // they are. With 5 rows and position 1, rows 2 to 4 are checked.
    private fun clearDownToSelectDropDown(position: Int) {
        if (position < AreaPlannerData.getArrayList()!!.size) {
            var i = position + 1
            val size = AreaPlannerData.getArrayList()!!.size
            while (i < size) {
                // Rows that are not drop-downs keep their typed text.
                if (AreaPlannerData.getArrayItem(i).isDropDown) {
                    AreaPlannerData.getArrayItem(i).textValue = ""
                    AreaPlannerData.getArrayItem(i).textValueSr = ""
                }
                i++
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    // Pin code, contact name and mobile number are checked in that order, and only the first
    // missing one is reported. When AreaPlannerData is empty, nothing is submitted and no message
    // is shown.
    fun goToNextStep(view: View) {
        when {
            edtPinCode.text.toString().isBlank() -> {
                showToast("Please Enter Pincode")
            }
            editContactPerson.text.toString().isBlank() -> {
                showToast("Please Enter Contact Name")
            }
            edtMobileNumber.text.toString().isBlank() -> {
                showToast("Please Enter Contact Number")
            }
            else -> {
                val objAreaPlanner = ArrayList<ApiResponseModels.ObjAreaPlannerForLocationNew>()
                if (AreaPlannerData.getArrayList()!!.size > 0) {
                    var fillfield = true
                    for (i in AreaPlannerData.getArrayList()!!) {
                        // Rows with isDisable "2" are skipped in this check.
                        if (i.isDisable != "2") {
                            // A row with fieldType "1" is required only when isCompulsory is set.
                            // A row of any other fieldType must always have a value.
                            if (i.fieldType == "1" && i.isCompulsory) {
                                if (i.textValue == null || i.textValue == "") {
                                    fillfield = false
                                    break
                                }
                            } else if (i.fieldType != "1") {
                                if (i.textValue == null || i.textValue == "") {
                                    fillfield = false
                                    break
                                }
                            }
                        }
                    }

                    AppLog.printLog("ArrayInRequest", AreaPlannerData.getArrayList()!!)

                    if (!fillfield) {
                        showToast("Please Filled all fields")
                        return
                    }

                    var mLandmarkText = ""
                    var mAreaId = ""
                    // Each row becomes one request object. type is "0" for free-text rows, the
                    // chosen sr for drop-down rows (fieldType "0"), and empty for any other
                    // fieldType.
                    for (num in 0 until AreaPlannerData.getArrayList()!!.size) {
                        var type = ""
                        if (AreaPlannerData.getArrayItem(num).fieldType == "1") {
                            type = "0"
                        } else if (AreaPlannerData.getArrayItem(num).fieldType == "0") {
                            type = AreaPlannerData.getArrayItem(num).textValueSr
                        }
                        var islastItem = "0"
                        // isDisable is mapped to the flag sent to the server: "0" becomes "1", "2"
                        // stays "2", and "1" or any other value becomes "0".
                        when (AreaPlannerData.getArrayItem(num).isDisable) {
                            "0" -> {
                                islastItem = "1"
                            }
                            "2" -> {
                                islastItem = "2"
                            }
                            "1" -> {
                                islastItem = "0"
                            }
                        }
                        // Concatenating with "" turns a null field into the text "null" rather
                        // than throwing. The final "2" marks these as area rows.
                        val obj = ApiResponseModels.ObjAreaPlannerForLocationNew("" + AreaPlannerData.getArrayItem(num).allocationName, "" + AreaPlannerData.getArrayItem(num).allocationCode, "" + AreaPlannerData.getArrayItem(num).allocationLevel, "" + AreaPlannerData.getArrayItem(num).fieldType, "" + AreaPlannerData.getArrayItem(num).sr, "" + type
                            , "" + AreaPlannerData.getArrayItem(num).textValue, "" + AreaPlannerData.getArrayItem(num).erpId, "" + islastItem, "2")
                        // Free-text values are joined with ", " into mLandmarkText, for example
                        // "Near park" and "Gate 2" give "Near park, Gate 2". Drop-down values are
                        // joined the same way into mAreaId. If this block throws, that row is left
                        // out of objAreaPlanner and the loop goes on.
                        try {
                            if (AreaPlannerData.getArrayItem(num).fieldType.equals("1")) {
                                mLandmarkText = if (mLandmarkText.isEmpty())
                                    AreaPlannerData.getArrayItem(num).textValue
                                else
                                    "$mLandmarkText, " + AreaPlannerData.getArrayItem(num).textValue
                            } else if (AreaPlannerData.getArrayItem(num).fieldType == "0") {
                                mAreaId = if (mAreaId.isEmpty())
                                    AreaPlannerData.getArrayItem(num).textValue
                                else
                                    "$mAreaId, " + AreaPlannerData.getArrayItem(num).textValue
                            }
                            objAreaPlanner.add(obj)
                        } catch (e: Exception) {
                        }
                    }


                    // Country rows are added after the area rows and are built the same way. They
                    // are not checked for empty values first.
                    if (CountryPlannerData.getArrayList()!!.size > 0) {
                        for (num in 0 until CountryPlannerData.getArrayList()!!.size) {
                            var type = ""
                            if (CountryPlannerData.getArrayItem(num).fieldType == "1") {
                                type = "0"
                            } else if (CountryPlannerData.getArrayItem(num).fieldType == "0") {
                                type = CountryPlannerData.getArrayItem(num).textValueSr
                            }
                            var islastItem = "0"
                            when (CountryPlannerData.getArrayItem(num).isDisable) {
                                "0" -> {
                                    islastItem = "1"
                                }
                                "2" -> {
                                    islastItem = "2"
                                }
                                "1" -> {
                                    islastItem = "0"
                                }
                            }
                            // The final "1" marks these objects as country rows, in contrast to
                            // the "2" used for area rows.
                            val obj = ApiResponseModels.ObjAreaPlannerForLocationNew("" + CountryPlannerData.getArrayItem(num).allocationName,
                                "" + CountryPlannerData.getArrayItem(num).allocationCode, "" + CountryPlannerData.getArrayItem(num).allocationLevel, "" + CountryPlannerData.getArrayItem(num).fieldType, "" + CountryPlannerData.getArrayItem(num).sr, "" + type,
                                "" + CountryPlannerData.getArrayItem(num).textValue, "" + CountryPlannerData.getArrayItem(num).erpId, "" + islastItem, "1")
                            objAreaPlanner.add(obj)
                        }
                    }

                    // This reads mPincodeModel, so a pin code lookup must have set it before the
                    // user submits. Its allocationAreaTBSr is sent along with the joined landmark
                    // and area text.
                    initAddDetailApi(mPincodeModel, "", "", "", "", "", "", "", "", "", mLandmarkText, mAreaId, "", "1", "", "", "", "", "", "", "", "0",
                        mPincodeModel.allocationAreaTBSr, objAreaPlanner)
                }
            }
        }
    }

    // Registers an AddDetailPasswordObserver on mUserDetailDB with this activity, sr, the
    // coordinates, the accuracy and the row list.
    private fun initAddDetailApi(
        mPinModel: ApiResponseModels.PincodeDataResponse.Response, contactMobileCode: String, contactMobile: String, mLat: String, mLong: String, mAccuracy: String, groupName: String,
        groupTBSr: String, groupType: String, businessName: String, addressLin1: String, addressLin2: String, s: String, contactGender: String, partyLandmark: String,
        contactName: String, contactEmail: String, contactDesignation: String, contactDOB: String, contactDOA: String, deliveryRouteSr: String,
        sr: String, pincodeAllocationAreaTBSr: String, objAreaPlanner: ArrayList<ApiResponseModels.ObjAreaPlannerForLocationNew>
    ) {
        mUDModel.mUserDetailDB!!.observe(this, AddDetailPasswordObserver(
            this, sr, mLat, mLong, mAccuracy, objAreaPlanner))
    }

    // clickHome, clickWork and clickOthers act like one radio group. Each checks its own button,
    // unchecks the other two, tints its own button with the primary colour and the others gray,
    // and stores its label.
    fun clickHome(view: View) {
        mAddressLabel = "Home"
        btnHome.isChecked = true
        btnWork.isChecked = false
        btnOthers.isChecked = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnHome.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimaryDark)))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnWork.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGray)))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnOthers.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGray)))
    }

    fun clickWork(view: View) {
        mAddressLabel = "Work"
        btnHome.isChecked = false
        btnWork.isChecked = true
        btnOthers.isChecked = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnHome.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGray)))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnWork.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimaryDark)))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnOthers.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGray)))
    }

    fun clickOthers(view: View) {
        mAddressLabel = "Others"
        btnHome.isChecked = false
        btnWork.isChecked = false
        btnOthers.isChecked = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnHome.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGray)))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnWork.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGray)))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            btnOthers.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimaryDark)))
    }

    // SelectCountryActivity is opened with request 100 and a slide-up animation. Its answer is
    // read in the branch of onActivityResult that checks request 100.
    fun clickPickCountryCode(view: View) {
        val mBundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_up, R.anim.slide_bottom).toBundle()
        startActivityForResult(Intent(this, SelectCountryActivity::class.java), 100, mBundle)
    }

    // Shows a success dialog that cannot be cancelled, so the OK button is the only way to close
    // it.
    private fun addedRetailer() {
        val mDialog: Dialog = Utils.MyCustomDialog(this, R.layout.dialog_success_add_lead_view)
        mDialog.show()
        mDialog.setCancelable(false)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.findViewById<ImageView>(R.id.imgIcon).setImageResource(R.drawable.ic_retailer_popup)
        mDialog.findViewById<TextView>(R.id.txtTitle).text = "Added Successfully"
        mDialog.findViewById<TextView>(R.id.txtDialogMsg).text = "The Address has been successfully added."
        mDialog.findViewById<ElasticButton>(R.id.btnOkCancel).setOnClickListener {
            mDialog.dismiss()
            // In Add mode, MainActivity starts as a new task and clears the back stack. In any
            // other mode, 111 is returned to the caller, which is the same code this screen
            // handles from its own children.
            if (type == "Add") {
                val mIntent = Intent(this, MainActivity::class.java)
                mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(mIntent, animBundleBTU())
            } else {
                setResult(111)
                finish()
            }
        }
    }
}
