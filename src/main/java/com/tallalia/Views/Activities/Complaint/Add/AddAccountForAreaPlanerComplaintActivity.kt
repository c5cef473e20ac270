/*
 * Collects a new account's contact, business, pincode, location-planner and optional product
 * details, then submits them. The pincode, mobile, serial, business-group and submit requests all
 * work the same way: each registers an observer on mUserDbVM.mUserDetailDB and passes it this
 * activity plus the request's values. Location rows live in the shared AreaPlannerData and
 * CountryPlannerData lists. initLocationView loads the area rows and shows them. Picker results
 * fill the rows through onActivityResult, and callSubmit checks both lists and flattens them into
 * ObjAreaPlannerForLocationNew items for initAddDetailApi. Drop-downs and submit wait until
 * mPincodeModel is initialized, and submit also needs an assignee.
 */
package com.tallalia.Views.Activities.Complaint.Add

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.Adapter.GetPlannerLocationAdapter
import com.tallalia.ApiClient.ApiResponseModels.CustomModel
import com.tallalia.ApiClient.ApiResponseModels.GetPincodePlannerResponse
import com.tallalia.ApiClient.ApiResponseModels.ObjAreaPlannerForLocationNew
import com.tallalia.ApiClient.ApiResponseModels.PincodeDataResponse
import com.tallalia.ApiClient.ApiResponseModels.SearchProductWithoutPartSr
import com.tallalia.ApiClient.ApiResponseModels.YourProductListResponse
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.SyncClass.AreaPlannerData
import com.tallalia.SyncClass.CountryPlannerData
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.FileCompressor
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.JoinViewModel
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.ViewModel.ProductRequestViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.AddLead.GetAllLocationAreaActivity
import com.tallalia.Views.Activities.AddLead.PickSalePincode
import com.tallalia.Views.Activities.Complaint.SearchProductWithoutPartSrActivity
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_add_account_comp_area_planer.*
import kotlinx.android.synthetic.main.dialog_success_add_lead_view.*

import java.io.File
import java.util.ArrayList

class AddAccountForAreaPlanerComplaintActivity : BaseActivity() {

    /**
     * No line here assigns it. callSubmit and the drop-down handler check isInitialized before
     * reading it, because reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPincodeModel: PincodeDataResponse.Response
    lateinit var mViewModelMer: AddMerchantViewModel
    lateinit var mViewModelAccount: MyAccountViewModel
    lateinit var mViewModelJoin: JoinViewModel
    /**
     * Every request method observes its mUserDetailDB LiveData, and the !! on each of those reads
     * throws if it is null. Unlike the other view models, init is not called on it here.
     */
    lateinit var mUserDbVM: UserDetailViewModel
    var mCompressor: FileCompressor? = null
    var mPhotoFile: File? = null
    lateinit var mSqlLite: AsSqlLite
    lateinit var mViewModel: ProductRequestViewModel
    var mSerialNo = ""
    var addressSr = ""
    var refID = ""
    /**
     * Starts as "Home". The three address buttons rewrite it, so it always holds the label of the
     * last button pressed.
     */
    var addreesLable = "Home"
    /**
     * Filled from the assignee picker result (request code 100). The submit button refuses to go
     * on while this is still empty.
     */
    var mAssignToId = ""
    var mAssignToName = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_account_comp_area_planer)
        // Each view model is created directly by the application factory, then given this activity
        // through init before any observer is registered.
        mViewModelMer = ViewModelProvider.AndroidViewModelFactory(application).create(AddMerchantViewModel::class.java)
        mViewModelMer.init(this)
        mViewModelAccount = ViewModelProvider.AndroidViewModelFactory(application).create(MyAccountViewModel::class.java)
        mViewModelAccount.init(this)
        mViewModelJoin = ViewModelProvider.AndroidViewModelFactory(application).create(JoinViewModel::class.java)
        mViewModelJoin.init(this)
        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(ProductRequestViewModel::class.java)
        mViewModel.init(this)

        mCompressor = FileCompressor(this)
        mSqlLite = AsSqlLite(this)

        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = "Add Account"

        // Runs before the intent extras below are read, with both the pincode and the sr empty.
        initPinCodePlannerSearch("","")

        // Each extra is forced with !!, so the starting intent must carry mobile, GroupType,
        // GroupName, BusinessGroupSr and countryCode, or the activity throws here.
        mobile = intent.getStringExtra("mobile")!!
        mGroupType = intent.getStringExtra("GroupType")!!
        mGroupName = intent.getStringExtra("GroupName")!!
        mBusinessGroupSr = intent.getStringExtra("BusinessGroupSr")!!
        countryCode = intent.getStringExtra("countryCode")!!

        editAccountGroup.setText(mGroupName)

        mDistance = "0.0"

        // With the default countryCode "91", the box reads "+91 " followed by the mobile extra.
        // The raw code and number are also kept separately for sendData.
        editMobile.setText("+$countryCode $mobile")

        // The three label buttons act as one group. Each click sets addreesLable and unchecks the
        // other two, so only one stays checked.
        btnHome.setOnClickListener {
            addreesLable = "Home"
            btnHome.isChecked = true
            btnWork.isChecked = false
            btnOthers.isChecked = false
        }

        btnWork.setOnClickListener {
            addreesLable = "Work"
            btnHome.isChecked = false
            btnWork.isChecked = true
            btnOthers.isChecked = false
        }

        btnOthers.setOnClickListener {
            addreesLable = "Other"
            btnHome.isChecked = false
            btnWork.isChecked = false
            btnOthers.isChecked = true
        }


        // A pincode needs six or more characters. For example, "12345" (length 5) shows the
        // minimum-digit popup, while "123456" goes on to initPinCodeSearch.
        edtpincodeinputlay.setEndIconOnClickListener {
            hideKeyboard()
            if (editPincode.text.toString().isNullOrBlank()) {
                showToast("Please Enter Pin code number")
            } else {
                if (editPincode.text.toString().length > 5) {
                    initPinCodeSearch(editPincode.text.toString().trim())
                } else {
                    showSuccessPopup("Minimum 6 digit required!")
                }
            }
        }

        // Serial lookups also need six or more characters. Non-blank input of one to five
        // characters does nothing: no message appears and the keyboard stays open.
        edtItemSrLay.setEndIconOnClickListener {
            if (editItemSr.text.toString().isNullOrBlank()) {
                showToast("Please Enter Item Sr")
            } else {
                if (editItemSr.text.toString().length > 5) {
                    hideKeyboard()
                    getProductSerialKey(editItemSr.text.toString().trim())
                }

            }
        }

        edtBusinessNameNew.setOnClickListener { }

        // The picked product comes back in onActivityResult. There it is matched by result code
        // 120, not by this request code.
        editProductNameNew.setOnClickListener {
            val mBundle = Intent(this, SearchProductWithoutPartSrActivity::class.java)
            startActivityForResult(mBundle, 120, animBundleFIO())
        }

        // Accepts exactly ten characters. Blank input, nine characters and eleven characters all
        // get the same toast.
        edtmobileinputlay.setEndIconOnClickListener {

            if (editMobileNumberInv.text.toString().isNullOrBlank() || editMobileNumberInv.text.toString().length != 10) {
                showToast("Please Enter Mobile number")
            } else {
                hideKeyboard()
                initMobileSearch(editMobileNumberInv.text.toString().trim())
            }
        }


        // The assignee check happens here. All other field checks happen inside callSubmit.
        btnSubmit.setOnClickListener {
            if (mAssignToId != "") {
                callSubmit()
            } else {
                showToast("Please select Assignee name")
            }
        }

        // PickSalePincode's answer arrives as result code 109. That branch clears the planner rows
        // before writing the new pincode.
        btnViewNextA.setOnClickListener {
            val intent = Intent(this, PickSalePincode::class.java)
            startActivityForResult(intent, 109, animBundleFIO())
        }


    }

    /**
     * Takes a View, which is the signature a layout onClick handler needs. The chosen assignee
     * comes back under request code 100.
     */
    fun clickEmpList(view: View) {
        val mBundle = Intent(this, AssigntCompEmpListActivity::class.java)
        startActivityForResult(mBundle, 100)
    }

    /**
     * Created in initLocationView. clearAdapterValues and the result-115 branch call
     * notifyDataSetChanged on it, so they throw if initLocationView has not run yet.
     */
    lateinit var mAdapter: GetPlannerLocationAdapter


    fun initMobileSearch(mobile: String) {
        // Each call registers another observer on the user-detail LiveData, tied to this
        // activity's lifecycle, and hands it the number to search.
        mUserDbVM.mUserDetailDB!!.observe(this, MobileSearchPasswordObserver(this,mobile))
    }

    private fun getProductSerialKey(serialKey: String) {
        mUserDbVM.mUserDetailDB!!.observe(this, SerialKeyPasswordObserver(this,serialKey))
    }

    var mProblemSr = ""
    fun clickSelectPurchaseDate(view: View) {
        // Passes the two patterns and the target field to Utils.getDateTillToday. callSubmit later
        // requires this field whenever a product name is present.
        Utils.getDateTillToday(this, "dd-MM-yyyy", "dd-MMM-yyyy", editPurchaseDateNew)
    }

    lateinit var mSlotList: ArrayList<CustomModel>
    var mSlotName = ""
    var mImgUrl = ""
    lateinit var mModel: YourProductListResponse.Response.ObjLst

    var mBusinessGroupSr = ""
    var mGroupType = ""
    var mGroupName = ""
    var mItemName = ""
    var mItemGroup = ""

    val mImageUrl = ArrayList<String>()

    private fun callSubmit() {

        // Checks run in a fixed order and stop at the first failure: pincode model, mobile,
        // contact name, business name, account group, then the area planner rows. When
        // AreaPlannerData is empty, the method ends without sending and without a message.
        if (this::mPincodeModel.isInitialized) {
            if (editMobile.text.toString().isNullOrBlank()) {
                showToast("Please Enter Mobile ")
            } else {
                if (editContactName.text.toString().toString().isNullOrBlank()) {
                    showToast("Please Enter Contact Name")
                } else {
                    if (editBussinessName.text.toString().isNullOrBlank()) {
                        showToast("Please Enter Business Name")
                    } else {
                        if (!editAccountGroup.text.toString().isNullOrBlank()) {
                            var objAreaPlanner = arrayListOf<ObjAreaPlannerForLocationNew>()
                            if (AreaPlannerData.getArrayList()!!.size > 0) {
                                // an empty required row stops the request below
                                if (AreaPlannerData.getArrayList()!!.any {
                                    // A row blocks submit unless its isDisable is "2". A fieldType
                                    // "1" row blocks only when it is compulsory and empty; a row
                                    // of any other fieldType blocks whenever it is empty. Example:
                                    // fieldType "0", isCompulsory false, textValue "" and
                                    // isDisable "0" stops the request.
                                    !it.isDisable.equals("2") && ((it.fieldType.equals("1") && it.isCompulsory && (it.textValue == null || it.textValue.equals(
                                        ""
                                    ))) || (it.fieldType != "1" && (it.textValue == null || it.textValue.equals(
                                        ""
                                    ))))
                                }) {
                                    showToast("Please fill all required location fields")
                                    return
                                }

                                // The whole area list is logged under the tag ArrayInRequest
                                // before it is converted.
                                AppLog.printLog("ArrayInRequest", AreaPlannerData.getArrayList()!!)

                                var locationCSV = ""
                                for (i in 0 until AreaPlannerData.getArrayList()!!.size) {

                                    // fieldType "1" rows send "0". fieldType "0" rows send the
                                    // picked textValueSr. Any other fieldType sends an empty
                                    // string.
                                    var fieldTypeSr = ""

                                    if (AreaPlannerData.getArrayItem(i).fieldType.equals("1")) {
                                        fieldTypeSr = "0"
                                    } else {

                                        if (AreaPlannerData.getArrayItem(i).fieldType.equals("0")) {
                                            fieldTypeSr =
                                                AreaPlannerData.getArrayItem(i).textValueSr

                                        } else {
                                            fieldTypeSr = ""


                                        }
                                    }


                                    // Maps isDisable to the visibility flag: "0" becomes "1", "2"
                                    // stays "2", and any other value leaves "0".
                                    var isVisible = "0"
                                    when (AreaPlannerData.getArrayItem(i).isDisable) {
                                        "0" -> {
                                            isVisible = "1"
                                        }
                                        "2" -> {
                                            isVisible = "2"
                                        }
                                    }

                                    // Prefixing "" turns every value into a String, so a null
                                    // field would be sent as the text "null". The last argument
                                    // marks area rows with "2".
                                    val planner = ObjAreaPlannerForLocationNew(
                                        "" + AreaPlannerData.getArrayItem(i).allocationName,
                                        "" + AreaPlannerData.getArrayItem(i).allocationCode,
                                        "" + AreaPlannerData.getArrayItem(i).allocationLevel,
                                        "" + AreaPlannerData.getArrayItem(i).fieldType,
                                        "" + AreaPlannerData.getArrayItem(i).sr,
                                        "" + fieldTypeSr,
                                        "" + AreaPlannerData.getArrayItem(i).textValue,
                                        "" + AreaPlannerData.getArrayItem(i).erpId,
                                        "" + isVisible,
                                        "2"
                                    )

                                    if (AreaPlannerData.getArrayItem(i).fieldType.equals("1")) {
                                        if (locationCSV.length == 0) {
                                            locationCSV = AreaPlannerData.getArrayItem(i).textValue
                                        } else {
                                            locationCSV = locationCSV + ", " + AreaPlannerData.getArrayItem(i).textValue
                                        }
                                    } else if (AreaPlannerData.getArrayItem(i).fieldType.equals("0")) {
                                    }

                                    // Rows are added in list order, so the request keeps the order
                                    // of the planner levels.
                                    objAreaPlanner.add(planner)

                                }

                                // Runs only inside the non-empty area branch, so country rows
                                // always come after the area rows. They use the same fieldTypeSr
                                // and visibility mapping, and the last argument marks them with
                                // "1".
                                if (CountryPlannerData.getArrayList()!!.size > 0) {
                                    for (i in 0 until CountryPlannerData.getArrayList()!!.size) {

                                        var fieldTypeSr = ""

                                        if (CountryPlannerData.getArrayItem(i).fieldType.equals(
                                                "1"
                                            )
                                        ) {
                                            fieldTypeSr = "0"
                                        } else {

                                            if (CountryPlannerData.getArrayItem(i).fieldType.equals(
                                                    "0"
                                                )
                                            ) {
                                                fieldTypeSr =
                                                    CountryPlannerData.getArrayItem(i).textValueSr

                                            } else {
                                                fieldTypeSr = ""


                                            }
                                        }


                                        var isVisible = "0"
                                        when (CountryPlannerData.getArrayItem(i).isDisable) {
                                            "0" -> {
                                                isVisible = "1"
                                            }
                                            "2" -> {
                                                isVisible = "2"
                                            }
                                        }

                                        objAreaPlanner.add(
                                            ObjAreaPlannerForLocationNew(
                                                "" + CountryPlannerData.getArrayItem(i).allocationName,
                                                "" + CountryPlannerData.getArrayItem(i).allocationCode,
                                                "" + CountryPlannerData.getArrayItem(i).allocationLevel,
                                                "" + CountryPlannerData.getArrayItem(i).fieldType,
                                                "" + CountryPlannerData.getArrayItem(i).sr,
                                                "" + fieldTypeSr,
                                                "" + CountryPlannerData.getArrayItem(i).textValue,
                                                "" + CountryPlannerData.getArrayItem(i).erpId,
                                                "" + isVisible,
                                                "1"
                                            )
                                        )

                                    }
                                }

                                // Any area row makes this true. If a product name is filled, a
                                // purchase date becomes required; with no product, the data goes
                                // out without one.
                                if (objAreaPlanner.size > 0) {
                                    if (!editProductNameNew.text.toString().equals("")) {
                                        if (!editPurchaseDateNew.text.toString().isNullOrBlank()) {
                                            sendData(objAreaPlanner)
                                        } else {
                                          showToast("Please select purchase date.")
                                        }
                                    } else {
                                        sendData(objAreaPlanner)
                                    }




                                } else {
                                    showToast("Something went wrong..! Please try again.")
                                }


                            }
                        } else {


                            showToast("Please select Business Account")
                        }
                    }
                }

            }
        } else {
            showAlert("Please enter Pincode")
        }
    }

    /**
     * Maps the form onto initAddDetailApi's positional String parameters, so the order matters.
     * The business name fills both groupName and businessName, and mBusinessGroupSr becomes
     * groupTBSr. contactGender is "1", sr is "0", and lat, long, accuracy, the address lines,
     * landmark, designation, DOB, DOA and delivery route are empty. The pincode model's
     * allocationAreaTBSr becomes pincodeAllocationAreaTBSr.
     */
    private fun sendData(objAreaPlanner: ArrayList<ObjAreaPlannerForLocationNew>) {
        initAddDetailApi(
            mPincodeModel,
            countryCode,
            mobile,
            "","","",
            editBussinessName.text.toString().trim(),
            mBusinessGroupSr,
            mGroupType,
            editBussinessName.text.toString().trim(),
            "","",
            editAliasName.text.toString().trim(),
            "1","",
            editContactName.text.toString().trim(),
            editContactEmail.text.toString().trim(),
            "","","",
            "","0",
            mPincodeModel.allocationAreaTBSr,
            objAreaPlanner
        )

    }

    private fun initPinCodePlannerSearch(pincode: String, sr: String) {
        // Hands the observer the pincode and sr. onCreate calls this with both empty.
        mUserDbVM.mUserDetailDB!!.observe(this, PinCodePlannerPasswordObserver(this,pincode,sr))
    }

    /**
     * Replaces everything in the shared AreaPlannerData with mList, so earlier picks are dropped.
     * It then binds a new adapter and its click handler to the list view.
     */
    fun initLocationView(mList: ArrayList<GetPincodePlannerResponse.Response.Allocations>) {
        rvLocationArea.visibility = View.VISIBLE
        rvLocationArea.layoutManager = LinearLayoutManager(this)
        AreaPlannerData.clearArrayList()
        AreaPlannerData?.addArrayList(mList)
        mAdapter = GetPlannerLocationAdapter()
        rvLocationArea.adapter = mAdapter
        mAdapter.setOnClick1(object : GetPlannerLocationAdapter.OnClickItem {
            override fun onClick(pos: Int, type: String) {

                AppLog.printLog("$type $pos")
                // Only "DropDown" clicks are handled, and only once the pincode model is set. Row
                // 0 is ignored because pos must be at least 1. Every other row depends on the row
                // above it, pos - 1.
                if (type == "DropDown"){
                    if (this@AddAccountForAreaPlanerComplaintActivity::mPincodeModel.isInitialized){
                        if (pos >= 1) {
                            if (AreaPlannerData.getArrayItem(pos - 1).textValue.equals(
                                    null
                                ) || AreaPlannerData.getArrayItem(
                                    pos - 1
                                ).textValue.equals("")
                            ) {
                                // If the empty parent row is itself a drop-down, the user is told
                                // to fill it first. Otherwise the picker opens for this row.
                                if (AreaPlannerData.getArrayItem(pos - 1).isDropDown) {
                                    showToast("Please select " + AreaPlannerData.getArrayItem(pos - 1).allocationName)
                                } else {

                                    if (this@AddAccountForAreaPlanerComplaintActivity::mPincodeModel.isInitialized) {
                                        val intent = Intent(
                                            this@AddAccountForAreaPlanerComplaintActivity,
                                            GetAllLocationAreaActivity::class.java
                                        )

                                        // In this branch the parent is already known not to be a
                                        // drop-down, so searchUnderAreaId is always the pincode's
                                        // pinCodeSr here.
                                        if (AreaPlannerData.getArrayItem(pos - 1).isDropDown) {
                                            intent.putExtra(
                                                "searchUnderAreaId",
                                                AreaPlannerData.getArrayItem(pos - 1).textValueSr
                                            )
                                        } else {
                                            intent.putExtra(
                                                "searchUnderAreaId",
                                                mPincodeModel.pinCodeSr
                                            )
                                        }

                                        // posValue carries the row index back, and the result-115
                                        // branch parses it to know which row to fill. The title
                                        // and template sr come from the clicked row itself, not
                                        // from its parent.
                                        intent.putExtra("posValue", pos.toString())
                                        intent.putExtra(
                                            "postTitle",
                                            AreaPlannerData.getArrayItem(pos).allocationName
                                        )
                                        intent.putExtra(
                                            "sale_route_template_id",
                                            AreaPlannerData.getArrayItem(pos).sr
                                        )
                                        startActivityForResult(intent, 115, animBundleFIO())

                                    } else {
                                        showToast("Please Enter Pincode first")
                                    }
                                }
                            } else {
                                if (this@AddAccountForAreaPlanerComplaintActivity::mPincodeModel.isInitialized) {
                                    val intent = Intent(
                                        this@AddAccountForAreaPlanerComplaintActivity,
                                        GetAllLocationAreaActivity::class.java
                                    )

                                    // With a filled parent, a drop-down parent narrows the search
                                    // to its chosen textValueSr; otherwise the search stays under
                                    // the pincode. Example: clicking pos 2 after drop-down row 1
                                    // was given sr "7" searches under "7".
                                    if (AreaPlannerData.getArrayItem(pos - 1).isDropDown) {
                                        intent.putExtra(
                                            "searchUnderAreaId",
                                            AreaPlannerData.getArrayItem(pos - 1).textValueSr
                                        )
                                    } else {
                                        intent.putExtra(
                                            "searchUnderAreaId",
                                            mPincodeModel.pinCodeSr
                                        )
                                    }

                                    intent.putExtra("posValue", pos.toString())
                                    intent.putExtra(
                                        "postTitle",
                                        AreaPlannerData.getArrayItem(pos).allocationName
                                    )
                                    intent.putExtra(
                                        "sale_route_template_id",
                                        AreaPlannerData.getArrayItem(pos).sr
                                    )
                                    startActivityForResult(intent, 115, animBundleFIO())

                                } else {
                                    showToast("Please Enter Pincode first")
                                }
                            }
                        }
                    }else{
                        showToast("Please Enter Pincode first")
                    }
                }

            }

        })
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
        pincodeAllocationAreaTBSr: String,
        objAreaPlanner : ArrayList<ObjAreaPlannerForLocationNew>
    ) {

        // Passes this activity, the pincode model, the planner list and every other value
        // unchanged to a new AddDetailPasswordObserver, which is registered on the user-detail
        // LiveData.
        mUserDbVM.mUserDetailDB!!.observe(this, AddDetailPasswordObserver(this,mPinModel,objAreaPlanner,contactMobileCode, contactMobile, mLat, mLong, mAccuracy, groupName, groupTBSr, groupType, businessName, addressLin1, addressLin2, aliasName, contactGender, partyLandmark, contactName, contactEmail, contactDesignation, contactDOB, contactDOA, deliveryRouteSr, sr, pincodeAllocationAreaTBSr))
    }

    fun getApiResponseNew() {
        // Calls dismissDialog before registering the merchant-check observer.
        dismissDialog()
        mUserDbVM.mUserDetailDB!!.observe(this, MerchantCheckPasswordObserver(this))
    }

    fun getAddressList(partySr: String) {
        // Checks connectivity before observing. When offline, it only shows the
        // internet_not_connect string and registers nothing.
        if (Utils.isConnected(this)) {
            mUserDbVM.mUserDetailDB!!.observe(this, AddressListPasswordObserver(this,partySr))
        } else {
            showToast(getString(R.string.internet_not_connect))
        }
    }

    fun callAddProduct(partySr: String, addressSrPro: String) {
        // Registers the add-product observer with the party sr and address sr given by the caller.
        mUserDbVM.mUserDetailDB!!.observe(this, AddProductPasswordObserver(this,partySr,addressSrPro))
    }

    fun addedAccountDialog() {
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_success_add_lead_view)
        mDialog.show()
        // Back and outside taps cannot close the dialog, so OK is the only way out. OK returns
        // result code 111 to the starting activity and finishes this one.
        mDialog.setCancelable(false)
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.imgIcon.setImageResource(R.drawable.ic_retailer_popup)
        mDialog.txtTitle.text = "Added Successfully"
        mDialog.txtDialogMsg.text = "Account has been successfully added."

        mDialog.btnOkCancel.setOnClickListener {
            mDialog.dismiss()
            setResult(111)
            finish()
        }
    }

    /**
     * Blanks both the shown value and its sr on every area row, then redraws the list. Result 109
     * calls this before showing a new pincode, so picks made for the old one do not remain.
     */
    fun clearAdapterValues(){

        for (i in AreaPlannerData.getArrayList()!!){
            i.textValue = ""
            i.textValueSr = ""
        }
        mAdapter.notifyDataSetChanged()

    }

    private fun initBusinessGroupApi(mSearchTxt: String){

        // Registers the business-group search observer with the search text.
        mUserDbVM.mUserDetailDB!!.observe(this, BusinessGroupPasswordObserver(this,mSearchTxt))
    }

    fun initPinCodeSearch(value: String){
        // Registers the pincode lookup observer with the trimmed pincode from the end-icon
        // handler.
        mUserDbVM.mUserDetailDB!!.observe(this, PinCodeSearchPasswordObserver(this,value))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are ignored. Request code 100 is matched first; every other case is
        // chosen by the result code the child activity sets. For example, a child that returns 120
        // is treated as a product pick, whatever request started it.
        if (data != null) {
            if (requestCode == 100) {
                // Both extras are forced with !!, so the assignee picker must return them.
                mAssignToId = data.getStringExtra("assignToId")!!
                mAssignToName = data.getStringExtra("assignToName")!!

                editAssignEMp.setText("" + mAssignToName)
            } else if (resultCode == 101) {
                // The status is compared ignoring case, so "done" and "DONE" also pass.
                if (data.getStringExtra("status").equals("Done", true)) {

                    mBusinessGroupSr = data.getStringExtra("mBusinessGroupSr")!!
                    mGroupType = data.getStringExtra("mGroupType")!!
                    // This local val shadows the mGroupName field. Only the text box gets the new
                    // name; the field keeps the value from the starting intent, while
                    // mBusinessGroupSr and mGroupType are updated.
                    val mGroupName = data.getStringExtra("mGroupName")

                    editAccountGroup.setText(mGroupName)

                }

            } else if (resultCode == 120) {
                // This local mModel has a different type from the field of the same name, and the
                // field is left untouched.
                val mModel =
                    data.getSerializableExtra("mModel")!! as SearchProductWithoutPartSr.Response.ObjLst
                mItemSr = ""+mModel.sr
                mItemName = mModel.itemName
                mItemGroup = mModel.itemGroupName
                editProductNameNew.setText(mModel.itemName)
                editProductCategoryNew.setText(mModel.itemGroupName)
            }
            else if (resultCode == 115) {
                // The area picked for a planner row (GetAllLocationAreaActivity) fills that row.
                val mRow = AreaPlannerData.getArrayItem(data.getStringExtra("posValue")!!.toInt())
                // Fills the row at the index this activity sent as posValue, then redraws the
                // list. Both extras are forced with !!.
                mRow.textValue = data.getStringExtra("SelectValue")!!
                mRow.textValueSr = data.getStringExtra("SelectValueSr")!!
                mAdapter.notifyDataSetChanged()
            }
            else if (resultCode == 109) {

                val mPincode = data.getStringExtra("Pincode")
                // Old planner picks are cleared before the new pincode is written to the text box.
                clearAdapterValues()
                editPincode.setText("" + mPincode)

            }
        }
    }

    /**
     * Defaults. onCreate overwrites countryCode and mobile from the intent and sets mDistance to
     * "0.0".
     */
    var countryCode = "91"
    var pincodeSr = "0"
    var mobile = ""
    var groupTBSr = ""
    var mDistance = "0"
    var mItemSr = ""

}
