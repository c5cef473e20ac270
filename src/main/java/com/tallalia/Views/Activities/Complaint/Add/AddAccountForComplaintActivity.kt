/*
 * Collects a new account, and optionally one product, for the complaint flow, then submits both to
 * the server. onCreate reads the mobile number, group and country code from the launching intent.
 * It then asks for a planner template with an empty pincode and wires the form's click handlers. A
 * pincode lookup refills the shared AreaPlannerData and CountryPlannerData lists, which the
 * RecyclerView shows and the user fills through child screens. On submit, callSubmit validates the
 * form and flattens both planners; initAddDetailApi creates the account, then callAddProduct
 * attaches the product and shows a dialog that finishes with result 111. Each request copies
 * fields from the stored user-detail LiveData, is serialised with Gson and is sent encrypted
 * through Utils.encrypt in EncDecPojo.data.
 */
package com.tallalia.Views.Activities.Complaint.Add

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.tallalia.Adapter.GetPlannerLocationAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.BuildConfig
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.SyncClass.AreaPlannerData
import com.tallalia.SyncClass.CountryPlannerData
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.FileCompressor
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.MyAccountViewModel
import com.tallalia.ViewModel.ProductRequestViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.AddLead.GetAllLocationAreaActivity
import com.tallalia.Views.Activities.AddLead.PickDeliveryRouteActivity
import com.tallalia.Views.Activities.Complaint.SearchProductWithoutPartSrActivity
import com.tallalia.Views.Activities.SelectCountryActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import kotlinx.android.synthetic.main.activity_add_account_comp.*

import java.io.File

/**
 * Screen state lives in the mutable fields below; the planner rows themselves live in the
 * AreaPlannerData and CountryPlannerData holders, so several methods here read and overwrite the
 * same shared lists.
 */
class AddAccountForComplaintActivity : BaseActivity(){

    /**
     * Three of the view models get init(this) in onCreate before any request goes out; mUserDbVM
     * gets no init call and is only observed for its stored user record.
     */
    lateinit var mViewModelMer: AddMerchantViewModel
    lateinit var mViewModelAccount: MyAccountViewModel
    lateinit var mViewModel: ProductRequestViewModel
    var mImgUrl = ""
    var mCompressor: FileCompressor? = null
    lateinit var mUserDbVM: UserDetailViewModel
    var mPhotoFile: File? = null
    /**
     * Typed as YourProductListResponse.ObjLst; the product-search result in onActivityResult goes
     * into the string fields instead, and initPinCodePlannerSearch declares its own local mModel
     * that hides this field.
     */
    lateinit var mModel: ApiResponseModels.YourProductListResponse.Response.ObjLst
    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException;
     * callSubmit and the DropDown click handler test isInitialized first, and sendData and
     * callAddProduct run only after callSubmit has passed that test.
     */
    lateinit var mPincodeModel: ApiResponseModels.PincodeDataResponse.Response
    lateinit var mSqlLite: AsSqlLite
    var mProblemSr = ""
    var mSlotName = ""
    var mBusinessGroupSr = ""
    var mGroupType = ""
    var mGroupName = ""
    var mItemName = ""
    var mItemGroup = ""
    lateinit var mSlotList : ArrayList<ApiResponseModels.CustomModel>
    lateinit var mAdapter : GetPlannerLocationAdapter
    val mImageUrl = ArrayList<String>()

    /**
     * Starts as "91" but is replaced in onCreate by the required countryCode extra, and later by
     * the decrypted code that the country picker returns.
     */
    var countryCode = "91"
    /**
     * Sent unchanged as product.pincodeSr in callAddProduct.
     */
    var pincodeSr = "0"
    var mobile = ""
    var groupTBSr = ""
    /**
     * Set to "0.0" in onCreate.
     */
    var mDistance = "0"
    /**
     * Filled from the product-search result as "" + sr and sent as the item key of the add-product
     * request; it stays empty if no product was picked.
     */
    var mItemSr = ""
    /**
     * Sent as product.serialNo in callAddProduct.
     */
    var mSerialNo = ""
    var addressSr = ""
    var mDeliveryRouteTBSr = ""
    var empERPID = "0"
    /**
     * Sent as isSAPIDAWD in the add-account request.
     */
    var mEmpName = "0"
    /**
     * Sent in the add-account request; the delivery-route result replaces its default "0" with the
     * picked route's branchPartyAcTBSr.
     */
    var branchPartyAcTBSr = "0"
    /**
     * Holds "Home", "Work" or "Other" after one of the three address buttons is tapped, and stays
     * "" until then.
     */
    var addreesLable = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_account_comp)
        // Calling the factory's create directly builds a fresh instance each time onCreate runs,
        // rather than fetching one from the activity's ViewModelStore.
        mViewModelMer = ViewModelProvider.AndroidViewModelFactory(application).create(AddMerchantViewModel::class.java)
        mViewModelMer.init(this)
        mViewModelAccount =
            ViewModelProvider.AndroidViewModelFactory(application).create(MyAccountViewModel::class.java)
        mViewModelAccount.init(this)
        mUserDbVM = ViewModelProvider.AndroidViewModelFactory(application)
            .create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(ProductRequestViewModel::class.java)
        mViewModel.init(this)
        mCompressor = FileCompressor(this)
        mSqlLite = AsSqlLite(this@AddAccountForComplaintActivity)

        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text= "Add Account"

        // Runs before the intent extras are read; empty pincode and sr ask the server for a
        // default planner template, so the location list can appear before any pincode is entered.
        initPinCodePlannerSearch("","")

        // Each of these five extras is required: the !! throws NullPointerException if the caller
        // left one out, and the activity then fails during creation.
        mobile = intent.getStringExtra("mobile")!!
        mGroupType = intent.getStringExtra("GroupType")!!
        mGroupName = intent.getStringExtra("GroupName")!!
        mBusinessGroupSr = intent.getStringExtra("BusinessGroupSr")!!
        countryCode = intent.getStringExtra("countryCode")!!
        editAccountGroup.setText(mGroupName)
        mDistance = "0.0"
        // Shows the number with its dialling code, for example countryCode "91" and mobile
        // "9876543210" give "+91 9876543210".
        editMobile.setText("+$countryCode $mobile")

        btnHome.setOnClickListener {
            // The three buttons act as one choice group: each tap checks its own button, unchecks
            // the other two and records the label.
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

        // pin code
        edtpincodeinputlay.setEndIconOnClickListener {
            // Validation runs in order: blank text gives a toast, six or more characters (for
            // example "560001") starts the lookup, and one to five characters (for example
            // "56000") shows the minimum-length popup.
            hideKeyboard()
            if (editPincode.text.toString().isNullOrBlank()) {
                showToast("Please Enter Pin code number")
            } else if (editPincode.text.toString().length > 5) {
                initPinCodeSearch(editPincode.text.toString().trim())
            } else {
                showSuccessPopup("Minimum 6 digit required!")
            }
        }
        // item sr
        edtItemSrLay.setEndIconOnClickListener {
            // Blank text gives a toast and six or more characters start the serial lookup; input
            // of one to five characters does nothing and shows no message.
            if (editItemSr.text.toString().isNullOrBlank()) {
                showToast("Please Enter Item Sr")
            } else if (editItemSr.text.toString().length > 5) {
                hideKeyboard()
                getProductSerialKey(editItemSr.text.toString().trim())
            }
        }
        // business name, click does nothing
        edtBusinessNameNew.setOnClickListener { }
        //item name click
        editProductNameNew.setOnClickListener {
            // Started with request code 120, but onActivityResult picks this screen's branch by
            // resultCode 120, so the search screen has to finish with that result code.
            val intent = Intent(this, SearchProductWithoutPartSrActivity::class.java)
            startActivityForResult(intent, 120, animBundleFIO())
        }
        // call delivery route for purchase
        txtDeliveryRouteAdd.setOnClickListener {
            val intent = Intent(this, PickDeliveryRouteActivity::class.java)
            // As with the product search, the matching branch in onActivityResult tests resultCode
            // 102, not the request code.
            startActivityForResult(intent, 102, animBundleFIO())
        }

        //submit btn
        btnSubmit.setOnClickListener {
            callSubmit()
        }
    }

    /**
     * Looks up a product by its serial number and fills the item fields. The request copies
     * credentials and device fields from the stored user record, and serialKey goes in as
     * productSn. The reply's outputString is itself encrypted JSON, so it is decrypted and parsed
     * a second time into SerialKeyResponse.Response.
     */
    private fun getProductSerialKey(serialKey: String) {
        mUserDbVM.mUserDetailDB!!.observe(this, Observer {
            if (it != null) {
                var request = GetProductSrRequest()
                request.mobile = it.mobile
                request.password = it.password
                request.imeI1 = it.imeI1
                request.imeI2 = it.imeI2
                request.loginID = it.loginID
                request.imeI3 = it.imeI3
                request.dId = it.dId
                request.imeI4 = it.imeI4
                request.apiVersionCode = it.apiVersionCode
                request.appType = it.appType
                request.androidVersion = it.androidVersion
                request.address = it.address
                request.vendorID = "0"
                // The client id comes from the build configuration rather than from the user
                // record.
                request.clientDbID = BuildConfig.CLIENT_ID.toString()
                request.simNo = it.simNo1
                request.sr = "0"
                request.userID = "0"
                request.userName = ""
                request.productSn = serialKey
                request.retailerSr = ""
                request.productSku = ""

                val requestModel = EncDecPojo()
                requestModel.data = Utils.encrypt(Gson().toJson(request))

                mViewModel.getProductSerialKey(requestModel).observe(this, Observer {
                    // The outer reply must be non-null, have status 0 and hold at least one entry;
                    // only the first entry is read.
                    if (it != null && it.status == 0 && it.response!=null && it.response.size > 0) {
                        AppLog.printLog(Gson().toJson(it.response[0]))
                        if (it.response[0].outputString != "") {
                            // The still-encrypted outputString is shown in txtItemSelected1 before
                            // it is decrypted.
                            txtItemSelected1.text = it.response[0].outputString
                            val decodeModel = gson.fromJson(
                                com.tallalia.Utils.Utils.decrypt(it.response[0].outputString).toString(),
                                    com.tallalia.ApiClient.ApiResponseModels.SerialKeyResponse.Response::class.java)
                            // The decoded payload carries its own status and list; a decoded
                            // status of 0 with at least one row fills serial, group, name, device
                            // type and the two converted dates from the first row.
                            if (decodeModel != null && decodeModel.status == 0 && decodeModel.response != null && decodeModel.response.size > 0) {
                                editItemSr.setText(decodeModel.response[0].itemSn)
                                editItemGroup.setText(decodeModel.response[0].itemGroupName)
                                editItemNameWOIS.setText(decodeModel.response[0].itemName)
                                editPurchaseDateNew.setText(serialDateConvert(decodeModel.response[0].purchaseDate))
                                editWarrantyDateNew.setText(serialDateConvert(decodeModel.response[0].warrantyDate))
                                editDeviceType.setText(decodeModel.response[0].deviceType)
                            } else {
                                // When the decoded status is not 0 or its list is empty, the
                                // decoded message is shown in a popup.
                                showSuccessPopup(decodeModel.message)
                            }
                        } else {
                            if (!it.message.isNullOrEmpty())
                                showSuccessPopup(it.message)
                            else
                                showSuccessPopup(Utils.getErrorMessage(it.errorCode))
                        }
                    } else {
                        // A null reply shows nothing; a non-null failure shows the text that
                        // Utils.getErrorMessage returns for its errorCode.
                        if (it != null) {
                            showSuccessPopup(Utils.getErrorMessage(it.errorCode))
                        }
                    }
                })
            } else {
                showOkBtnDialog("Something went wrong..!")
            }
        })
    }

    /**
     * Public with a View parameter in the shape of a layout onClick handler; it hands both date
     * patterns and the purchase-date field to Utils.getDateTillToday. callAddProduct later
     * converts this field with Utils.makeClickDateAsApi.
     */
    fun clickSelectPurchaseDate(view: View) {
        Utils.getDateTillToday(this, "dd-MM-yyyy", "dd-MMM-yyyy", editPurchaseDateNew)
    }

    /**
     * Validates the form in a fixed order and stops at the first failure: pincode model, mobile,
     * contact name, business name, account group, then each planner row. After that it flattens
     * both planners into one request list and passes it to sendData.
     */
    private fun callSubmit(){
        if (!this::mPincodeModel.isInitialized) {
            showAlert("Please enter Pincode")
        }else if(editMobile.text.toString().isBlank()){
            showToast("Please Enter Mobile ")
        }else if(editContactName.text.toString().isBlank()){
            showToast("Please Enter Contact Name")
        }else if(editBussinessName.text.toString().isBlank()){
            showToast("Please Enter Business Name")
        }else if(editAccountGroup.text.toString().isBlank()){
            showToast("Please select Business Account")
        }else{
            val arrayList = ArrayList<ApiResponseModels.ObjAreaPlannerForLocationNew>()
            // If AreaPlannerData is empty, nothing past this point runs: no request is sent and no
            // message is shown.
            if (AreaPlannerData.getArrayList()!!.size > 0) {
                for (allocations in AreaPlannerData.getArrayList()!!) {
                    // Rows with isDisable "2" are skipped. A fieldType "1" row needs a value only
                    // when isCompulsory is true; a row of any other fieldType always needs one.
                    // For example, an empty optional city row passes, but an empty fieldType "0"
                    // row stops the submit with "Please select" and its name.
                    if (allocations.isDisable != "2") {
                        if (allocations.fieldType == "1") {
                            if (allocations.isCompulsory!!) {
                                if (allocations.textValue == null || allocations.textValue == "") {
                                    showToast("Please select ${allocations.allocationName}")
                                    return
                                }
                            }
                        } else {
                            if (allocations.textValue == null || allocations.textValue == "") {
                                showToast("Please select ${allocations.allocationName}")
                                return
                            }
                        }
                    }
                }

                AppLog.printLog("ArrayInRequest", AreaPlannerData.getArrayList()!!)

                //local json data
                var cityNameSr = ""
                // Builds one ObjAreaPlannerForLocationNew per area row, in list order, including
                // rows with isDisable "2" that the check above skipped.
                for (i in 0 until AreaPlannerData.getArrayList()!!.size) {
                    val isDefaultValue: String?
                    isDefaultValue = if (AreaPlannerData.getArrayItem(i).fieldType == "1") {
                        "0"
                    } else if (AreaPlannerData.getArrayItem(i).fieldType == "0") {
                        AreaPlannerData.getArrayItem(i).textValueSr
                    } else {
                        ""
                    }
                    var defaultEmployee = ""
                    // Maps isDisable to the employee flag: "0" gives "1", "1" gives "0", "2" stays
                    // "2", and any other value, null included, gives "0".
                    when (AreaPlannerData.getArrayItem(i).isDisable) {
                        "0" -> {
                            defaultEmployee = "1"
                        }
                        "1" -> {
                            defaultEmployee = "0"
                        }
                        "2" -> {
                            defaultEmployee = "2"
                        }
                        else -> {
                            defaultEmployee = "0"
                        }
                    }
                    // Prefixing with "" turns each argument into a String; in Kotlin a null
                    // property becomes the four-letter text "null". The last argument is "2" for
                    // area-planner rows and "1" for country-planner rows.
                    val pojo = ApiResponseModels.ObjAreaPlannerForLocationNew(
                        "" + AreaPlannerData.getArrayItem(i).allocationName,
                        "" + AreaPlannerData.getArrayItem(i).allocationCode,
                        "" + AreaPlannerData.getArrayItem(i).allocationLevel,
                        "" + AreaPlannerData.getArrayItem(i).fieldType,
                        "" + AreaPlannerData.getArrayItem(i).sr,
                        "" + isDefaultValue,
                        "" + AreaPlannerData.getArrayItem(i).textValue,
                        "" + AreaPlannerData.getArrayItem(i).erpId,
                        "" + defaultEmployee,
                        "2")

                    // Joins the values of fieldType "1" rows with ", " in row order; for example,
                    // two such rows valued "Pune" and "Maharashtra" give "Pune, Maharashtra".
                    if (AreaPlannerData.getArrayItem(i).fieldType == "1") {
                        if (cityNameSr.isEmpty()) {
                            cityNameSr = AreaPlannerData.getArrayItem(i).textValue!!
                        } else {
                            cityNameSr = cityNameSr + ", " + AreaPlannerData.getArrayItem(i).textValue!!
                        }
                    } else if (AreaPlannerData.getArrayItem(i).fieldType == "0") {
                    }

                    arrayList.add(pojo)
                }

                //       country planner data
                if (CountryPlannerData.getArrayList()!!.size > 0) {
                    for (i in 0 until CountryPlannerData.getArrayList()!!.size) {
                        val isDefaultValue: String?
                        isDefaultValue = if (CountryPlannerData.getArrayItem(i).fieldType == "1") {
                            "0"
                        } else if (CountryPlannerData.getArrayItem(i).fieldType == "0") {
                            CountryPlannerData.getArrayItem(i).textValueSr
                        } else {
                            ""
                        }
                        var defaultEmployee = ""
                        when (CountryPlannerData.getArrayItem(i).isDisable) {
                            "0" -> {
                                defaultEmployee = "1"
                            }
                            "1" -> {
                                defaultEmployee = "0"
                            }
                            "2" -> {
                                defaultEmployee = "2"
                            }
                            else -> {
                                defaultEmployee = "0"
                            }
                        }

                        val pojo = ApiResponseModels.ObjAreaPlannerForLocationNew(
                            "" + CountryPlannerData.getArrayItem(i).allocationName,
                            "" + CountryPlannerData.getArrayItem(i).allocationCode,
                            "" + CountryPlannerData.getArrayItem(i).allocationLevel,
                            "" + CountryPlannerData.getArrayItem(i).fieldType,
                            "" + CountryPlannerData.getArrayItem(i).sr,
                            "" + isDefaultValue,
                            "" + CountryPlannerData.getArrayItem(i).textValue,
                            "" + CountryPlannerData.getArrayItem(i).erpId,
                            "" + defaultEmployee,
                            "1"
                        )
                        arrayList.add(pojo)
                    }
                }

                // A purchase date is required only when a product name has been picked; without a
                // product the account is sent at once.
                if (arrayList.size > 0) {
                    if (editProductNameNew.text.toString()!="") {
                        if (editPurchaseDateNew.text.toString().isBlank()) {
                            showToast("Please select purchase date.")
                        }else{
                            sendData(arrayList)
                        }
                    }else{
                        sendData(arrayList)
                    }
                } else {
                    showToast("Something went wrong..! Please try again.")
                }
            }
        }
    }

    /**
     * Maps the form onto initAddDetailApi's positional parameters. The business name is passed
     * both as groupName, which becomes businessSector, and as businessName. Coordinates, accuracy,
     * address lines, landmark, designation, birth and anniversary dates and the delivery route are
     * sent empty; gender is "1" and sr is "0".
     */
    private fun sendData(objAreaPlanner: ArrayList<ApiResponseModels.ObjAreaPlannerForLocationNew>) {
        initAddDetailApi(
            mPincodeModel, countryCode, mobile, "",
            "", "", editBussinessName.text.toString().trim(),
            mBusinessGroupSr, mGroupType, editBussinessName.text.toString().trim(),
            "", "", editAliasName.text.toString().trim(), "1",
            "", editContactName.text.toString().trim(),
            editContactEmail.text.toString().trim(),
            "", "", "",  "", "0",
            mPincodeModel.allocationAreaTBSr,objAreaPlanner)
    }

    /**
     * Asks for the location planner template linked to a pincode and pincode key. The reply's
     * first jsonString is decrypted and parsed into GetPincodePlannerResponse.Response, and a
     * non-empty allocations list is handed to initLocationView.
     */
    private fun initPinCodePlannerSearch(pincode:String,sr:String) {
        mUserDbVM.mUserDetailDB!!.observe(this, Observer {
            if (it != null) {
                val request = GetPlannerRequest()
                // Unlike the other requests here, the device and login fields are wrapped by
                // AndroidDetails().getObject instead of being copied one by one.
                request.objAndroidDetails = AndroidDetails().getObject(it)
                request.sr = ""
                request.srNo = "0"
                request.isActive = "0"
                request.pinCode = pincode
                request.latPositon = ""
                request.longPosition = ""
                request.syncCompID = "0"
                request.allocationLevelTBSr = "0"
                request.areaTBSr = "0"
                request.pageIndex = "0"
                request.userListID = "0"
                request.pincodeSr = sr
                request.clientID = BuildConfig.CLIENT_ID.toString()
                val reqModel = EncDecPojo()
                reqModel.data = Utils.encrypt(gson.toJson(request))
                mViewModelMer.getPincodeAreaPlannerSearch(reqModel).observe(this, Observer { it1 ->
                    dismissDialog()
                    var mModel: ApiResponseModels.GetPincodePlannerResponse.Response? = null
                    // Only JsonSyntaxException from parsing is caught and printed; any other
                    // exception thrown while decrypting or parsing propagates out of the observer.
                    try {
                        if (it1 != null && it1.status == 0) {
                            if (it1.response != null && it1.response.size > 0) {
                                mModel = gson.fromJson<ApiResponseModels.GetPincodePlannerResponse.Response>(
                                    com.tallalia.Utils.Utils.decrypt(it1.response[0].jsonString).toString(),
                                        ApiResponseModels.GetPincodePlannerResponse.Response::class.java
                                )
                                // The template replaces AreaPlannerData only when it has at least
                                // one allocation; otherwise the screen keeps whatever it already
                                // shows.
                                if (mModel != null && mModel.allocations!!.size > 0) {
                                    initLocationView(mModel.allocations)
                                }
                            } else {
                                // An empty response list with status 0 shows the submit button and
                                // hides the location list.
                                btnSubmit.visibility = View.VISIBLE
                                rvLocationArea.visibility = View.GONE
                            }
                        } else if(it1!=null){
                            // A non-zero status shows the server's message; a null reply shows the
                            // generic error string.
                            showAlert(it1.message)
                        }else{
                            showAlert(getString(R.string.something_wrong))
                        }
                    } catch (e: JsonSyntaxException) {
                        e.printStackTrace()
                    }
                })
            } else {
                showToast("Something went wrong..!Please try again.")
            }
        })
    }

    /**
     * Replaces AreaPlannerData with mList and binds a new adapter to the list on each call. The
     * adapter's "DropDown" clicks open the area picker for row pos, scoped by the row above it.
     */
    private fun initLocationView(mList: ArrayList<ApiResponseModels.GetPincodePlannerResponse.Response.Allocations>) {
        rvLocationArea.visibility = View.VISIBLE
        rvLocationArea.layoutManager = LinearLayoutManager(this)
        // The list is cleared before the new rows are added, so rows from an earlier pincode never
        // mix with the new template.
        AreaPlannerData.clearArrayList()
        AreaPlannerData.addArrayList(mList)

        mAdapter = GetPlannerLocationAdapter()
        rvLocationArea.adapter = mAdapter
        mAdapter.setOnClick1(object : GetPlannerLocationAdapter.OnClickItem {
            override fun onClick(pos: Int, type: String) {
                AppLog.printLog("$type $pos")
                when (type) {
                    "DropDown" -> {
                        if (this@AddAccountForComplaintActivity::mPincodeModel.isInitialized) {
                            // Row 0 gets no action from this handler; every later row depends on
                            // the row above it, at pos - 1.
                            if(pos>=1){
                                if (AreaPlannerData.getArrayItem((pos-1)).textValue==null|| AreaPlannerData.getArrayItem((pos-1)).textValue=="") {
                                    // When the parent row is empty and is a dropdown, the user
                                    // must fill it first. When it is empty and not a dropdown, the
                                    // inner isDropDown test is false, so the picker is scoped by
                                    // mPincodeModel.pinCodeSr.
                                    if(AreaPlannerData.getArrayItem((pos-1)).isDropDown){
                                        showToast("Please select ${AreaPlannerData.getArrayItem((pos-1)).allocationName}")
                                    }else{
                                        if (this@AddAccountForComplaintActivity::mPincodeModel.isInitialized) {
                                            val intent = Intent(this@AddAccountForComplaintActivity, GetAllLocationAreaActivity::class.java)
                                            if(AreaPlannerData.getArrayItem((pos-1)).isDropDown){
                                                intent.putExtra("searchUnderAreaId", AreaPlannerData.getArrayItem((pos-1)).textValueSr)
                                            }else{
                                                intent.putExtra("searchUnderAreaId", mPincodeModel.pinCodeSr)
                                            }
                                            // The child screen receives the position as text
                                            // together with the clicked row's own name and sr,
                                            // which it gets as title and template id.
                                            intent.putExtra("posValue", pos.toString())
                                            intent.putExtra("postTitle", AreaPlannerData.getArrayItem(pos).allocationName)
                                            intent.putExtra("sale_route_template_id", AreaPlannerData.getArrayItem(pos).sr)
                                            startActivityForResult(intent, 115, animBundleFIO())
                                        } else {
                                            showToast("Please Enter Pincode first")
                                        }
                                    }
                                } else {
                                    if (this@AddAccountForComplaintActivity::mPincodeModel.isInitialized) {
                                        val intent = Intent(this@AddAccountForComplaintActivity, GetAllLocationAreaActivity::class.java)
                                        // With the parent filled, a dropdown parent scopes the
                                        // search to its selected key. For example, pos 2 under a
                                        // parent with textValueSr "44" sends searchUnderAreaId
                                        // "44" and posValue "2"; a non-dropdown parent sends the
                                        // pincode key instead.
                                        if(AreaPlannerData.getArrayItem((pos-1)).isDropDown){
                                            intent.putExtra("searchUnderAreaId", AreaPlannerData.getArrayItem((pos-1)).textValueSr)
                                        }else{
                                            intent.putExtra("searchUnderAreaId", mPincodeModel.pinCodeSr)
                                        }
                                        intent.putExtra("posValue", pos.toString())
                                        intent.putExtra("postTitle", AreaPlannerData.getArrayItem(pos).allocationName)
                                        intent.putExtra("sale_route_template_id", AreaPlannerData.getArrayItem(pos).sr)
                                        startActivityForResult(intent, 115, animBundleFIO())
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

    /**
     * Public with a View parameter in the shape of a layout onClick handler; request code 100 is
     * the only branch in onActivityResult that is chosen by request code.
     */
    fun pickCountry(view: View) {
        startActivityForResult(
            Intent(this, SelectCountryActivity::class.java),
            100,
            animBundleFIO()
        )
    }

    //initAddDetailApi
    private fun initAddDetailApi(mPinModel: ApiResponseModels.PincodeDataResponse.Response, contactMobileCode: String, contactMobile: String, mLat: String, mLong: String, mAccuracy: String, groupName: String, groupTBSr: String, groupType: String, businessName: String, addressLin1: String, addressLin2: String, businessAlias: String, contactGender: String, partyLandmark: String, contactName: String, contactEmail: String, contactDesignation: String, contactDOB: String, contactDOA: String, deliveryRouteSr: String,sr:String, pincodeAllocationAreaTBSr: String, objAreaPlanner: ArrayList<ApiResponseModels.ObjAreaPlannerForLocationNew>) {
        mUserDbVM.mUserDetailDB!!.observe(this, Observer {
            if (it != null) {
                val request = AddAccountBussNameRequest()
                // The contact's mobile fills both mobile and contactMobile; the logged-in user's
                // own number goes only into the location object below.
                request.mobile = contactMobile
                request.password = it.password
                request.imeI1 = it.imeI1
                request.imeI2 = it.imeI2
                request.loginID = SharePrefs.getInstance(this).getString(SharePrefs.RETAILER_ERPID)
                request.imeI3 = it.imeI3
                request.dId = it.dId
                request.imeI4 = it.imeI4
                request.apiVersionCode = it.apiVersionCode
                request.appType = it.appType
                request.androidVersion = it.androidVersion
                request.address = it.address
                request.vendorID = "0"
                request.clientDbID = it.clientDBID
                request.simNo = it.simNo1
                request.sr = sr
                request.userID = SharePrefs.getInstance(this).getString(SharePrefs.RETAILER_SR)
                request.userName =  SharePrefs.getInstance(this).getString(SharePrefs.USER_NAME)
                // latPosition and longPosition are fixed at "0"; the mLat, mLong and mAccuracy
                // parameters go only into partyLatitude, partyLongitude and partyAccuracy.
                request.latPosition = "0"
                request.longPosition = "0"
                request.country = ""
                request.state = ""
                request.locality = ""
                request.bAccuracy = "0"
                request.isTakenAutomatically = "0"
                request.buyerPartyName = businessName
                request.buyerPartyAlias = businessAlias
                request.buyerPartyRegName = ""
                request.contactPerson = contactName
                request.contactDesignation = contactDesignation
                request.mobileCountryCode = contactMobileCode
                request.contactMobile = contactMobile
                request.email = contactEmail
                request.gstIN = "0"
                request.businessSector = groupName
                request.tagPartyAcType = groupType
                request.allocationPartyTagTBSr = "0"
                request.isActive = "0"
                request.isMaintainAttendance = true
                request.buyerPartyOwnerName = contactName
                request.buyerPartyOwnerDOB = ""
                request.buyerPartyOwnerAnossary = ""
                request.buyerPartyOuterImageBase64 = ""
                request.documentIDNo = "0"
                request.partyAddType = "2"
                request.partyLocAdd1 = addressLin1
                request.partyLocAdd2 = addressLin2
                // Area, pincode and delivery-route keys come from the pincode model.
                // supplyRouteTBSr takes the deliveryRouteSr parameter, which sendData passes as
                // "".
                request.areaTBSr = mPinModel.areaTypeTBSr
                request.pincodeTBSr = mPinModel.pinCodeSr
                request.pinCode = mPinModel.pinCode
                request.supplyRouteTBSr = deliveryRouteSr
                request.deliveryRouteTBSr = mPinModel.deliveryRouteTBSr
                request.partyLatitude = mLat
                request.partyLongitude = mLong
                request.partyAccuracy = mAccuracy
                request.srNo = "0"
                request.pageIndex = "0"
                request.syncCompId = "0"
                request.isSAPIDAWD = mEmpName
                request.isUpdatedFeed = "0"
                request.todayDate = BuildConfig.FlavorCode
                request.partyLandMark = partyLandmark
                request.partyAreaTBSr = pincodeAllocationAreaTBSr
                request.tepartyActype = ""
                request.branchGroup = ""
                request.branchPartyAcTBSr = branchPartyAcTBSr
                request.clientID = BuildConfig.CLIENT_ID.toString()

                val arrayList = ArrayList<AddAccountBussNameRequest.ObjPartyTagging>()
                for (allocations in AreaPlannerData.getArrayList()!!) {
                    // Only area rows at allocation level "1" become party tagging entries, and
                    // each one carries the whole flattened planner list. For example, three level
                    // "1" rows give three entries that all point to the same objAreaPlanner list.
                    if (allocations.allocationLevel == "1") {
                        val pojo =
                            AddAccountBussNameRequest.ObjPartyTagging(
                                allocations.allocationTBSr, allocations.allocationName,
                                allocations.allocationCode, allocations.allocationLevel,
                                allocations.allocationDate, allocations.textValue, allocations.erpId
                            )
                        pojo.countryTaggingTemplate = objAreaPlanner
                        arrayList.add(pojo)
                    }
                }

                val pojoArray = ArrayList<AddAccountBussNameRequest.ObjPartyTagging>()
                for (allocations in CountryPlannerData.getArrayList()!!) {
                    // Only country rows at allocation level "2" are used, and they go into
                    // objRetailerPartyTagging rather than objPartyTagging.
                    if (allocations.allocationLevel == "2") {
                        val pojo =
                            AddAccountBussNameRequest.ObjPartyTagging(
                                allocations.allocationTBSr, allocations.allocationName,
                                allocations.allocationCode, allocations.allocationLevel,
                                allocations.allocationDate, allocations.textValue,
                                allocations.erpId
                            )
                        pojo.countryTaggingTemplate = objAreaPlanner
                        pojoArray.add(pojo)
                    }
                }

                // One document entry with three empty strings is always attached, so the document
                // list is never empty.
                val pojo = AddAccountBussNameRequest.ObjRetailerPartyDocument(
                    "",
                    "",
                    ""
                )

                //location object
                val pojoRetLoc =  AddAccountBussNameRequest.ObjRetailerPartyLocation(it.bAccuracy,it.imeI1,it.longPosition,it.latPosition,"","0","0","0",it.mobileCountryCode,it.mobile)

                request.objRetailerPartyDocumentList = arrayListOf(pojo)
                request.objRetailerPartyTagging = pojoArray
                request.objPartyTagging = arrayList
                request.objRetailerPartyLocation = pojoRetLoc

                val requestModel = EncDecPojo()
                requestModel.data = Utils.encrypt(Gson().toJson(request))

                mViewModel.addAccountBussNameApi(requestModel).observe(this, Observer {
                    if (it != null) {
                        // Success needs status 0, a non-empty response and statusAPI "0" on its
                        // first entry. With groupTBSr at its initial "", the comparison with "0"
                        // holds and the product call follows with the new party's key and ERP id.
                        if (it.status==0 && it.response!=null && it.response.size>0 && it.response[0].statusAPI == "0") {
                            if (groupTBSr != "0") {
                                callAddProduct(it.response[0].partyTBSr, it.response[0].partyErpId)
                            }else{
                                showSuccessPopup(it.response[0].message)
                            }
                        } else {
                            // Any other non-null reply shows its top-level message; a null reply
                            // shows the generic text.
                            showSuccessPopup(it.message)
                        }
                    } else {
                        showSuccessPopup("Something went wrong..!")
                    }
                })
            } else {
                showOkBtnDialog("Something went wrong..!")
            }
        })
    }
    /**
     * Dismisses any open dialog and then requests page "1" of the add-account result. The first
     * entry's encJsonString is decrypted into AddAccountGetApiResResponse.Response, and the raw
     * and decoded responses are only logged.
     */
    private fun getApiResponseNew() {
        dismissDialog()
        mUserDbVM.mUserDetailDB!!.observe(this, Observer {
            if (it != null) {
                val req = AddAccountGetApiResRequest()
                req.mobile = it.mobile
                req.password = it.password
                req.imeI1 = it.imeI1
                req.imeI2 = it.imeI2
                req.loginID = it.retailerErpid
                req.imeI3 = it.imeI3
                req.dId = it.dId
                req.imeI4 = it.imeI4
                req.apiVersionCode = it.apiVersionCode
                req.appType = it.appType
                req.androidVersion = it.androidVersion
                req.address = it.address
                req.vendorID = "0"
                req.clientDbID = BuildConfig.CLIENT_ID.toString()
                req.clientID = BuildConfig.CLIENT_ID.toString()
                req.simNo = it.simNo1
                req.sr = "0"
                req.userID = it.sr
                req.userName = it.userName
                req.pageIndex = "1"

                val reqModel = EncDecPojo()
                reqModel.data = Utils.encrypt(Gson().toJson(req))

                mViewModel.addAccountGetApiResponse(reqModel).observe(this, Observer {
                    if (it != null) {
                        AppLog.printLog(Gson().toJson(it.response))
                        // The !! on response throws NullPointerException if a non-null reply
                        // carries no list; the decoding runs before the status is checked.
                        val decodePojo = gson.fromJson(com.tallalia.Utils.Utils.decrypt(
                            it.response!!.get(0).encJsonString).toString(), ApiResponseModels.AddAccountGetApiResResponse.Response::class.java)
                        AppLog.printLog("Decoded Response Pojo is Here ===> ${gson.toJson(decodePojo)}")

                        // Both status branches only log the raw reply, so this method changes no
                        // screen state.
                        if (it.status == 0) {
                            AppLog.printLog(Gson().toJson(it))
                        } else {
                            AppLog.printLog(Gson().toJson(it))
                        }
                    } else {
                        AppLog.printLog("Response is Null")
                    }
                })
            } else {
                AppLog.printLog("User Detail is Null")
            }
        })
    }
    /**
     * Checks connectivity first and shows the not-connected string without making a request when
     * offline. Otherwise it asks for the party's address list and logs the type and first line of
     * each address.
     */
    private fun getAddressList(partySr: String) {
        if (Utils.isConnected(this)) {
            mUserDbVM.mUserDetailDB!!.observe(this, Observer {
                if (it != null) {
                    val reqModel = GetAddressListRequest()
                    reqModel.mobile = it.mobile
                    reqModel.password = it.password
                    reqModel.imeI1 = it.imeI1
                    reqModel.imeI2 = it.imeI2
                    reqModel.imeI3 = it.imeI3
                    reqModel.imeI4 = it.imeI4
                    reqModel.dId = it.dId
                    reqModel.androidVersion = it.androidVersion
                    // Here appType is fixed at "1" and the API version comes from
                    // BuildConfig.VERSION_CODE, not from the stored user record.
                    reqModel.appType = "1"
                    reqModel.apiVersionCode = BuildConfig.VERSION_CODE.toString()
                    reqModel.address = it.address
                    reqModel.simNo = it.simNo1
                    reqModel.loginID = it.retailerErpid
                    reqModel.clientDbID = BuildConfig.CLIENT_ID.toString()
                    reqModel.vendorID = "0"
                    reqModel.sr = "0"
                    reqModel.byrerTBSr = it.retailerSr
                    reqModel.byrerErpId = it.retailerErpid
                    reqModel.partyName = ""
                    reqModel.partyTBSr = partySr
                    reqModel.contactPerson = ""
                    reqModel.mobile2 = ""
                    reqModel.alterMobileCode = ""
                    reqModel.email = ""
                    reqModel.gstIn = ""
                    reqModel.originWarehouseTBSr = "0"
                    reqModel.areaTBSr = "0"
                    reqModel.areaErpID = "0"
                    reqModel.userID = "0"
                    reqModel.userName = ""
                    reqModel.userSessionID = "0"
                    reqModel.clientID = BuildConfig.CLIENT_ID.toString()
                    reqModel.pincode = ""

                    val requestModel = EncDecPojo()
                    requestModel.data = Utils.encrypt(Gson().toJson(reqModel))

                    mViewModelAccount.getAddressList(requestModel).observe(this, Observer {
                        if (it != null && it.status == 0 && it.response != null && it.response.size>0) {
                            for (element in it.response) {
                                    AppLog.printLog("Print Address Type is Here ${element.addressType}")
                                    AppLog.printLog("Print Address Line 1 is Here ${element.addressLine1}")
                            }
                        }
                    })
                } else {
                    showToast(getString(R.string.something_wrong))
                }

            })
        } else {
            showToast(getString(R.string.internet_not_connect))
        }
    }
    /**
     * Attaches the chosen product to the new party. It reads the item, serial, price, dates and
     * remarks from the form, and tags every planner row that has a value. On status 0 it shows the
     * success dialog and records the party ERP id.
     */
    private fun callAddProduct(partySr: String,erpid:String) {
        mUserDbVM.mUserDetailDB!!.observe(this, Observer {
            if (it != null) {
                val product = AddProductRequest()
                product.partyTBSr = partySr
                product.retOtherBrandTBSr = "0"
                product.complaintTBSr = "0"
                product.complaintSn = ""
                product.itemTBsr = mItemSr
                product.unitSr = "1"
                product.quantity = "1"
                // The manufacturer serial comes from editItemSr, which the serial lookup may have
                // rewritten with its own itemSn.
                product.ProductSerialNumber = editItemSr.text.toString().trim()
                product.referenceSlNo = editStartingSerNo.text.toString().trim()
                product.purchaseAmt = editPriceRetIOT.text.toString().trim()
                // The purchase date is converted from the field's display format by
                // Utils.makeClickDateAsApi, while warrantyDate is sent empty and only the typed
                // warranty period is passed.
                product.purchaseDate = Utils.makeClickDateAsApi(editPurchaseDateNew.text.toString())
                product.warrantyPeriod = editWarrantyPeriodNew.text.toString().trim()
                product.warrantyDate = ""
                product.isWarrantyDetailUpdated = "0"
                product.deliveryAgentTBSr = "0"
                product.billSlipAttachmentSr = ""
                product.documentName = editDocReceipt.text.toString().trim()
                product.billNo = ""
                product.imeI1 = it.imeI1
                product.password = it.password
                product.vendorPartyTBSr = "0"
                product.byrerTBSr = it.retailerSr
                product.originWarehouse = "0"
                product.lob = ""
                product.hob = ""
                product.iiu = ""
                product.segment = ""
                product.imeI3 = it.imeI3
                product.dId = it.dId
                product.imeI4 = it.imeI4
                product.apiVersionCode = it.apiVersionCode
                product.appType = it.appType
                product.androidVersion = it.androidVersion
                product.address = it.address
                product.remarks = editDesIOT.text.toString().trim()
                product.imageURL = ""
                product.entryBy = it.retailerErpid
                product.generatedBy = "2"
                product.xml = ""
                product.loginID = it.retailerErpid
                product.syncCompID = "0"
                product.simNo = it.simNo1
                product.referenceTBSr = "0"
                product.clientDbID = BuildConfig.CLIENT_ID.toString()
                product.imei = "0"
                product.lotSerialNumberTBSr = "0"

                val arrayList = ArrayList<AddProductRequest.ObjProductTagging>()
                if (AreaPlannerData.getArrayList()!!.size > 0) {
                    for (allocations in AreaPlannerData.getArrayList()!!) {
                        // Only rows with a non-empty textValue are tagged, as (sr, name, value)
                        // triples; area rows come first and country rows after them.
                        if (allocations.textValue != null && allocations.textValue != "") {
                            val pojo = AddProductRequest.ObjProductTagging(
                                allocations.sr, allocations.allocationName,
                                allocations.textValue
                            )
                            arrayList.add(pojo)
                        }
                    }
                }

                if (CountryPlannerData.getArrayList()!!.size > 0) {
                    for (allocations in CountryPlannerData.getArrayList()!!) {
                        if (allocations.textValue != null && allocations.textValue != "") {
                            val pojo = AddProductRequest.ObjProductTagging(
                                allocations.sr, allocations.allocationName,
                                allocations.textValue
                            )
                            arrayList.add(pojo)
                        }
                    }
                }

                product.objProductTagging = arrayList

                product.pincodeSr = pincodeSr
                // Both the pincode and the city name come from mPincodeModel, which callSubmit has
                // already checked.
                product.pinCode = mPincodeModel.pinCode
                product.pincodeActive = "Active"
                product.cityTemplateName = mPincodeModel.cityName
                product.productSrNo = "0"
                product.productStatus = "0"
                product.serialNo = mSerialNo
                val requestModel = EncDecPojo()
                requestModel.data = Utils.encrypt(Gson().toJson(product))

                mViewModel.addAccountBussNameProductApi(requestModel).observe(this, Observer {
                    // A non-null response with status 0 counts as a saved product here and opens
                    // the success dialog.
                    dismissDialog()
                    if (it != null && it.status == 0) {
                        addedAccountDialog()
                        // A new AutoManualData("Done", "0") is stored with its sr set to the party
                        // ERP id from the add-account reply.
                        autoManualData = AutoManualData("Done","0")
                        autoManualData.sr = erpid
                    } else {
                        showAlert(getString(R.string.something_wrong))
                    }
                })
            } else {
                showOkBtnDialog(getString(R.string.something_wrong))
            }
        })
    }
    /**
     * Shows a dialog that cannot be cancelled by back or by an outside touch, so only the OK
     * button leaves it. That button sets result code 111 and finishes the activity.
     */
    private fun addedAccountDialog() {
        val dialog1 = Utils.MyCustomDialog(this, R.layout.dialog_success_add_lead_view)
        dialog1.show()
        dialog1.setCancelable(false)
        dialog1.setCanceledOnTouchOutside(false)
        val imgIcon: ImageView = dialog1.findViewById(R.id.imgIcon)
        imgIcon.setImageResource(R.drawable.ic_retailer_popup)
        val txtTitle: TextView = dialog1.findViewById(R.id.txtTitle)
        txtTitle.text = "Added Successfully"
        val txtDialogMsg: TextView = dialog1.findViewById(R.id.txtDialogMsg)
        txtDialogMsg.text = "Account has been successfully added."
        val btnOkCancel: ElasticButton = dialog1.findViewById(R.id.btnOkCancel)
        btnOkCancel.setOnClickListener {
            dialog1.dismiss()
            setResult(111)
            finish()
        }
    }
    /**
     * Clears the value and key of every area row and redraws the list. mAdapter is lateinit, so
     * initLocationView must have run first or the notify call throws.
     */
    private fun clearAdapterValues() {
        for (allocations in AreaPlannerData.getArrayList()!!) {
            allocations.textValue = ""
            allocations.textValueSr = ""
        }
        mAdapter.notifyDataSetChanged()
    }
    /**
     * Looks up a pincode and its location data. The typed length goes along as len, for example
     * "560001" sends "6". The reply's templates refill the shared planner lists, its area and
     * area-type data are stored locally, and the location list is rebuilt.
     */
    private fun initPinCodeSearch(value: String) {
        mUserDbVM.mUserDetailDB!!.observe(this, Observer {
            if (it != null) {
                val request = PincodeDataReqeust()
                request.mobile = it.mobile
                request.password = it.password
                request.imeI1 = it.imeI1
                request.imeI2 = it.imeI2
                request.loginID = it.loginID
                request.imeI3 = it.imeI3
                request.dId = it.dId
                request.imeI4 = it.imeI4
                request.apiVersionCode = it.apiVersionCode
                request.appType = it.appType
                request.androidVersion = it.androidVersion
                request.address = it.address
                request.vendorID = "0"
                request.clientDbID = BuildConfig.CLIENT_ID.toString()
                request.simNo = it.simNo1
                request.sr = "0"
                request.pinCode = value
                request.pageIndex = "0"
                request.pincodeTBSr = "0"
                request.userName = ""
                request.userID = "0"
                request.cityTBSr = "0"
                request.len = value.length.toString()
                val model = EncDecPojo()
                model.data = Utils.encrypt(Gson().toJson(request))

                mViewModel.getPincodeData(model).observe(this, Observer { res ->
                    dismissDialog()
                    if (res != null && res.status==0) {
                        if (res.response != null && res.response.size>0) {
                            //get global data
                            if (res.response[0].objRetailerRes.locationTemplate.size > 0) {
                                AreaPlannerData.clearArrayList()
                                AreaPlannerData.assignArrayList(res.response[0].objRetailerRes.locationTemplate)
                            }
                            // The country template replaces CountryPlannerData only when it is
                            // non-null and non-empty; otherwise the country rows from an earlier
                            // lookup stay in place.
                            if (res.response[0].objRetailerRes.countryTemplate != null && res.response[0].objRetailerRes.countryTemplate.size > 0) {
                                CountryPlannerData.clearArrayList()
                                CountryPlannerData.assignArrayList(res.response[0].objRetailerRes.countryTemplate)
                            }
                            if (res.response[0].objRetailerRes.areaRealm != null && res.response[0].objRetailerRes.areaRealm.size > 0) {
                                Realm_Table_Manage.updateAreaRealmTable(sqLiteHelper,res.response[0].objRetailerRes.areaRealm)
                            }
                            if (res.response[0].objRetailerRes.areaTypeRealm != null && res.response[0].objRetailerRes.areaTypeRealm.size > 0) {
                                // The area-type list is stored in SharePrefs as JSON under
                                // AREA_TYPE_TBSR_LIST before
                                // Realm_Table_Manage.insertAreaTypeRealm is called.
                                val jData = Gson().toJson(res.response[0].objRetailerRes.areaTypeRealm)
                                SharePrefs.getInstance(this).putString(SharePrefs.AREA_TYPE_TBSR_LIST, jData)
                                Realm_Table_Manage.insertAreaTypeRealm(sqLiteHelper)
                            }
                            // Runs even when the location template is empty, and then leaves
                            // AreaPlannerData empty, so a later callSubmit sends nothing.
                            initLocationView(res.response[0].objRetailerRes.locationTemplate)
                        }
                    } else{
                        // A non-zero status shows the text that Utils.getErrorMessage returns for
                        // its errorCode.
                        showAlert(Utils.getErrorMessage(res!!.errorCode))
                    }
                })
                // Returning from the observer skips the generic alert below, so that alert appears
                // only when no user record is stored.
                return@Observer
            }
            showAlert(getString(R.string.something_wrong))
        })
    }
    /**
     * Branches are tried in order: request code 100 first, then result codes 101, 120 and 102. A
     * country-picker result is handled only by the first branch, whatever result code it carries.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            //for select country code
            requestCode == 100 -> {
                if (data != null) {
                    // The country code is applied only when Status equals "done", ignoring case;
                    // the returned code is encrypted, so it is decrypted before it is shown as
                    // "+code".
                    if (data.getStringExtra("Status")
                            .equals("done", ignoreCase = true)
                    ) {
                        val code = data.getStringExtra("mCountryCode")!!
                        countryCode = Utils.decrypt(code).toString()
                        txtCountryCode.text = "+$countryCode"
                    }
                }
            }
            //for business account
            resultCode == 101 -> {
                // A "Done" result replaces the business group key and type and shows the new group
                // name; these feed the add-account request built through sendData.
                if (data!!.getStringExtra("status").equals("Done", ignoreCase = true)) {
                    mBusinessGroupSr = data.getStringExtra("mBusinessGroupSr")!!
                    mGroupType = data.getStringExtra("mGroupType")!!
                    val gName = data.getStringExtra("mGroupName")
                    editAccountGroup.setText(gName)
                }
            }
            resultCode == 120 -> {
                // The picked product arrives as a Serializable ObjLst; its sr becomes mItemSr as
                // text, and its name and group fill the product fields.
                val lst = data!!.getSerializableExtra("mModel")!! as ApiResponseModels.SearchProductWithoutPartSr.Response.ObjLst
                mItemSr = ""+lst.sr
                mItemName = lst.itemName!!
                mItemGroup = lst.itemGroupName!!
                editProductNameNew.setText(lst.itemName)
                editProductCategoryNew.setText(lst.itemGroupName)
            }
            resultCode == 102 -> {  // delivery route

                // A "Done" result stores the route key and shows its branch group and employee
                // name. It also keeps empERPID and branchPartyAcTBSr, and the add-account request
                // sends branchPartyAcTBSr.
                if (data!!.getStringExtra("status").equals("Done", ignoreCase = true)) {
                    mDeliveryRouteTBSr = data.getStringExtra("mDeliveryRouteTBSr")!!
                    val mName = data.getStringExtra("mDeliveryRouteName")
                    val pos = data.getSerializableExtra("mItemModel") as ApiResponseModels.DeliveryRouteReposne.Response.ObjLst
                    txtHoBo.setText(pos.branchGroup)
                    txtEmpNameAdd.setText(pos.erpName)
                    empERPID = pos.empUserID
                    branchPartyAcTBSr = pos.branchPartyAcTBSr
                }
            }

        }
    }
}
