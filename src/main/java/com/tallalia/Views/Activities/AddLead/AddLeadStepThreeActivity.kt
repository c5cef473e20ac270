/*
 * Third step of adding a lead: it collects business, branch, route and address details and
 * forwards them with the earlier steps' data to AddLeadStepFourActivity. onCreate reads the
 * previous step's extras and switches the layout between two modes depending on whether viewType
 * is "FromRoute". Picker screens are started for a result, and onActivityResult copies what they
 * return into the selection fields. A pincode lookup fills country, state, city and mPincodeModel,
 * which goToNextStep needs before it sends anything. When step four returns result code 111, this
 * screen passes 111 back and closes too.
 */
package com.tallalia.Views.Activities.AddLead

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView
import java.io.Serializable

class AddLeadStepThreeActivity : BaseActivity() {
    /**
     * Both view models are built in onCreate; the lookup in initPinCodeSearch uses both, the user
     * model for the token and this one for the request.
     */
    lateinit var mViewModel: AddMerchantViewModel
    lateinit var mUDModel: UserDetailViewModel
    var countryCode: String = ""
    var mobile: String = ""
    var mLat: String = ""
    var mLong: String = ""
    var mAccuracy: String = ""
    /**
     * Set only by a successful pincode lookup; goToNextStep casts it to Serializable and sends it
     * to step four.
     */
    lateinit var mPincodeModel: ApiResponseModels.PincodeDataResponse.Response
    var mBusinessGroupSr: String = ""
    var mDeliveryRouteTBSr: String = ""
    /**
     * "0" means no division; onCreate may replace it with the stored division serial.
     */
    var divisionSr: String = "0"
    var divisionName: String = ""
    var mGroupType: String = ""
    /**
     * "0" means no branch chosen yet; clickSelectDeliveryRoute refuses to open the route picker
     * while it holds "0".
     */
    var branchPartyAcTBSr: String = "0"
    var groupTBSr: String = ""
    var groupName: String = ""
    var groupType: String = ""
    var viewType: String = ""
    /**
     * Stays "0" until the user-detail observer or the employee picker (result 104) sets it.
     */
    var empERPID: String = "0"
    /**
     * Pincode of the most recent search; observers made by earlier searches compare against it and
     * stop when it no longer matches.
     */
    private var mLatestPinCode: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_lead_step_three)

        // AndroidViewModelFactory.create builds a new instance on each call instead of fetching
        // one kept by a ViewModelProvider, so these models are rebuilt whenever onCreate runs
        // again.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            UserDetailViewModel::class.java
        )
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AddMerchantViewModel::class.java
        )
        mViewModel.init(this)

        val imgBack = findViewById<ElasticImageView>(R.id.imgBack)
        imgBack.setOnClickListener { finish() }

        val tvTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        tvTitle.text = "Merchant Details"

        // Every extra read here is required; the !! throws if the previous step left any of them
        // out.
        viewType = intent.getStringExtra("viewType")!!
        groupType = intent.getStringExtra("groupType")!!
        groupTBSr = intent.getStringExtra("groupTBSr")!!
        groupName = intent.getStringExtra("groupName")!!
        divisionName = intent.getStringExtra("divisionName")!!
        divisionSr = intent.getStringExtra("divisionSr")!!
        countryCode = intent.getStringExtra("countryCode")!!
        mobile = intent.getStringExtra("mobile")!!
        mLat = intent.getStringExtra("mLat")!!
        mLong = intent.getStringExtra("mLong")!!
        mAccuracy = intent.getStringExtra("mAccuracy")!!

        // Fills the employee name and ERP id from the stored user. Each emission overwrites
        // empERPID, which also replaces an employee picked through clickSelectEmp if the user
        // record emits again.
        mUDModel.mUserDetailDB!!.observe(this) {
            val txtEmpName = findViewById<TextInputEditText>(R.id.txtEmpName)
            txtEmpName.setText(it.user!!.userName)
            empERPID = it.user!!.empPartyACTBSr
        }

        val edtBusinessNameNew = findViewById<TextInputEditText>(R.id.edtBusinessNameNew)
        edtBusinessNameNew.setText(groupName)

        // In "FromRoute" mode the incoming group is the branch and the incoming division is the
        // delivery route. For example, groupTBSr "57" and divisionSr "9" become branchPartyAcTBSr
        // "57" and mDeliveryRouteTBSr "9".
        if (viewType.equals("FromRoute", true)) {
            branchPartyAcTBSr = groupTBSr
            val txtBranchNameNew = findViewById<TextInputEditText>(R.id.edtBranchNameNew)
            txtBranchNameNew.setText(groupName)
            mDeliveryRouteTBSr = divisionSr

            val txtRouteNameNew = findViewById<TextInputEditText>(R.id.edtRouteNameNew)
            txtRouteNameNew.setText(divisionName)

            // The group and division are cleared because, in this mode, the group is picked again
            // through the business-group picker and the division comes from preferences.
            groupTBSr = ""
            groupName = ""
            divisionSr = "0"
            divisionName = ""

            // This mode shows the business-group picker and read-only branch and route fields, and
            // hides the branch and route pickers.
            val lytSelectBusinessName =
                findViewById<TextInputLayout>(R.id.lytSelectBusinessName)
            lytSelectBusinessName.visibility = View.VISIBLE

            val txtBranchNameTitle = findViewById<TextInputLayout>(R.id.txtBranchNameTitle)
            txtBranchNameTitle.visibility = View.VISIBLE

            val edtBranchNameNew = findViewById<TextInputEditText>(R.id.edtBranchNameNew)
            edtBranchNameNew.visibility = View.VISIBLE

            val txtRouteNameTitle = findViewById<TextInputLayout>(R.id.txtRouteNameTitle)
            txtRouteNameTitle.visibility = View.VISIBLE

            val edtRouteNameNew = findViewById<TextInputEditText>(R.id.edtRouteNameNew)
            edtRouteNameNew.visibility = View.VISIBLE

            val txtBusinessNameV = findViewById<TextInputLayout>(R.id.txtBusinessNameV)
            txtBusinessNameV.visibility = View.GONE

            val edtBusinessName = findViewById<TextInputEditText>(R.id.edtBusinessNameNew)
            edtBusinessName.visibility = View.GONE

            val lytBranch = findViewById<TextInputLayout>(R.id.lytBranch)
            lytBranch.visibility = View.GONE

            val lytRoute = findViewById<TextInputLayout>(R.id.lytRoute)
            lytRoute.visibility = View.GONE

        } else {

            // The other mode is the reverse: it shows the business-name field and the branch and
            // route pickers, and hides the business-group picker and the read-only branch and
            // route fields.
            val txtBusinessNameV = findViewById<TextInputLayout>(R.id.txtBusinessNameV)
            txtBusinessNameV.visibility = View.VISIBLE

            val edtBusinessName = findViewById<TextInputEditText>(R.id.edtBusinessNameNew)
            edtBusinessName.visibility = View.VISIBLE

            val lytBranch = findViewById<TextInputLayout>(R.id.lytBranch)
            lytBranch.visibility = View.VISIBLE

            val lytRoute = findViewById<TextInputLayout>(R.id.lytRoute)
            lytRoute.visibility = View.VISIBLE

            val lytSelectBusinessName = findViewById<TextInputLayout>(R.id.lytSelectBusinessName)
            lytSelectBusinessName.visibility = View.GONE

            val txtBranchNameTitle = findViewById<TextInputLayout>(R.id.txtBranchNameTitle)
            txtBranchNameTitle.visibility = View.GONE

            val edtBranchNameNew = findViewById<TextInputEditText>(R.id.edtBranchNameNew)
            edtBranchNameNew.visibility = View.GONE

            val txtRouteNameTitle = findViewById<TextInputLayout>(R.id.txtRouteNameTitle)
            txtRouteNameTitle.visibility = View.GONE

            val edtRouteNameNew = findViewById<TextInputEditText>(R.id.edtRouteNameNew)
            edtRouteNameNew.visibility = View.GONE
        }

        // A non-blank stored division overrides the value from the intent, or the "0" that
        // "FromRoute" mode set. A blank preference leaves that value in place.
        if (AppPreference.getDivisionName(this).isNotBlank()) {
            val edtDivisionName = findViewById<TextInputEditText>(R.id.edtDivisionName)
            edtDivisionName.setText(AppPreference.getDivisionName(this))
            divisionName = AppPreference.getDivisionName(this)
        }
        if (AppPreference.getDivisionSr(this).isNotBlank()) {
            divisionSr = AppPreference.getDivisionSr(this)
        }


    }

    fun clickSelectEmp(v: View) {
        val i = Intent(this, PickEmployeeActivity::class.java)
        // Request code 104. onActivityResult branches on the result code, so the employee picker
        // must return 104 as its result code for its choice to be applied.
        startActivityForResult(i, 104, animBundleFIO())
    }

    fun clickSelectBusinessGroup(v: View) {
        val i = Intent(this, PickBusinessGroupActivity::class.java)
        // The type "1" and the Leads view type are passed to the picker; the chosen group comes
        // back under result code 101.
        i.putExtra("type", "1")
        i.putExtra("viewType", BaseActivity.ViewType.Leads.toString())
        startActivityForResult(i, 101, animBundleFIO())
    }

    fun clickSelectDeliveryRoute(v: View) {
        // Opening the route picker needs a branch id. In "FromRoute" mode that id comes from the
        // intent; otherwise it comes from the branch picker (result 103).
        if (!branchPartyAcTBSr.equals("0", true)) {
            val i = Intent(this, PickDeliveryRouteActivity::class.java)
            i.putExtra("PartyAcTBSr", branchPartyAcTBSr)
            startActivityForResult(i, 102, animBundleFIO())
        } else {
            showToast("Please Select Branch First")
        }
    }

    fun goToNextStep(v: View) {
        // Each branch checks fields in order and stops at the first gap with a toast. Both
        // branches send the same extra keys. "FromRoute" takes the group from the business-group
        // picker and does not check branch or route, because those came from the intent. The other
        // mode takes the group from the intent and requires a branch and a route.
        if (viewType.equals("FromRoute", true)) {

            //DRO
            val txtBusinessName = findViewById<TextInputEditText>(R.id.edtBusinessName)
            if (txtBusinessName.text.toString().isBlank()) {
                showToast("Please Enter Business Name")
                return
            }

            val txtBusinessGroupName = findViewById<TextInputEditText>(R.id.txtBusinessGroupName)
            if (txtBusinessGroupName.text.toString().isBlank()) {
                showToast("Please Select Business Group")
                return
            }

            val edtPinCode = findViewById<TextInputEditText>(R.id.edtPinCode)
            if (edtPinCode.text.toString().isBlank()) {
                showToast("Please Enter Pincode")
                return

            } else {

                // Country and city are filled only by a successful lookup in initPinCodeSearch and
                // cleared by a failed one, so these checks keep the screen from moving on before
                // mPincodeModel has been set.
                val txtCountry = findViewById<TextInputEditText>(R.id.txtCountry)
                if (txtCountry.text.toString().isBlank()) {
                    showToast("Please Enter Correct Pincode Number")
                    return
                }
                val txtCity = findViewById<TextInputEditText>(R.id.txtCity)
                if (txtCity.text.toString().isBlank()) {
                    showToast("Please Enter Correct Pincode Number")
                    return
                }

                val edtAddressLineOne = findViewById<TextInputEditText>(R.id.edtAddressLineOne)
                if (edtAddressLineOne.text.toString().isBlank()) {
                    showToast("Please Enter House No./Flat No.")
                    return
                }

                // An empty planner list is sent, and the allocation-area serial is fixed at "0"
                // below.
                val objPlanner = arrayListOf<Any>()

                val it = Intent(this, AddLeadStepFourActivity::class.java)
                it.putExtra("contactMobileCode", countryCode)
                it.putExtra("contactMobile", mobile)
                it.putExtra("mLat", mLat)
                it.putExtra("mLong", mLong)
                it.putExtra("mAccuracy", mAccuracy)
                it.putExtra("empERPID", empERPID)
                val txtBusinessGroupName1 =
                    findViewById<TextInputEditText>(R.id.txtBusinessGroupName)
                // In this mode the group name comes from the picked business-group field, and the
                // serial and type come from the 101 result.
                it.putExtra("groupName", txtBusinessGroupName1.text.toString().trim())
                it.putExtra("groupTBSr", mBusinessGroupSr)
                it.putExtra("groupType", mGroupType)
                val txtBusinessName1 = findViewById<TextInputEditText>(R.id.edtBusinessName)
                it.putExtra("businessName", txtBusinessName1.text.toString().trim())
                it.putExtra("pincodeModel", mPincodeModel as Serializable)
                val edtAliasName = findViewById<TextInputEditText>(R.id.edtAliasName)
                it.putExtra("AliasName", "" + edtAliasName.text.toString().trim())
                val edtAddressLineOne1 = findViewById<TextInputEditText>(R.id.edtAddressLineOne)
                it.putExtra("addressLin1", "" + edtAddressLineOne1.text.toString().trim())
                val edtAddressLineTwo = findViewById<TextInputEditText>(R.id.edtAddressLineTwo)
                it.putExtra("addressLin2", "" + edtAddressLineTwo.text.toString().trim())
                val edtLandmark = findViewById<TextInputEditText>(R.id.edtLandmark)
                it.putExtra("partyLandmark", "" + edtLandmark.text.toString().trim())
                it.putExtra("deliveryRouteTBSr", mDeliveryRouteTBSr)
                it.putExtra("objAreaPlanner", objPlanner)
                it.putExtra("pincodeAllocationAreaTBSr", "0")
                it.putExtra("divisionSr", divisionSr)
                // Request code 111. If step four finishes with result code 111, onActivityResult
                // passes it on and closes this screen.
                startActivityForResult(it, 111, animBundleFIO())
            }

        } else {

            //HOBO
            val txtBusinessName = findViewById<TextInputEditText>(R.id.edtBusinessName)
            if (txtBusinessName.text.toString().isBlank()) {
                showToast("Please Enter Business Name")
                return
            }

            // Filled only when the branch picker returns result code 103.
            val txtHoBo = findViewById<TextInputEditText>(R.id.txtHoBo)
            if (txtHoBo.text.toString().isBlank()) {
                showToast("Please Select Branch")
                return
            }

            val txtDeliveryRoute = findViewById<TextInputEditText>(R.id.txtDeliveryRoute)
            if (txtDeliveryRoute.text.toString().isBlank()) {
                showToast("Please Select Delivery Route")
                return
            }

            val edtPinCode = findViewById<TextInputEditText>(R.id.edtPinCode)
            if (edtPinCode.text.toString().isBlank()) {
                showToast("Please Enter Pincode")
                return

            } else {

                val txtCountry = findViewById<TextInputEditText>(R.id.txtCountry)
                if (txtCountry.text.toString().isBlank()) {
                    showToast("Please Enter Correct Pincode Number")
                    return
                }
                val txtCity = findViewById<TextInputEditText>(R.id.txtCity)
                if (txtCity.text.toString().isBlank()) {
                    showToast("Please Enter Correct Pincode Number")
                    return
                }

                val edtAddressLineOne = findViewById<TextInputEditText>(R.id.edtAddressLineOne)
                if (edtAddressLineOne.text.toString().isBlank()) {
                    showToast("Please Enter House No./Flat No.")
                    return
                }

                val objPlanner = arrayListOf<Any>()

                val it = Intent(this, AddLeadStepFourActivity::class.java)
                it.putExtra("contactMobileCode", countryCode)
                it.putExtra("contactMobile", mobile)
                it.putExtra("mLat", mLat)
                it.putExtra("mLong", mLong)
                it.putExtra("empERPID", empERPID)
                it.putExtra("mAccuracy", mAccuracy)
                // In this mode the group values are the ones from the intent, unchanged since
                // onCreate.
                it.putExtra("groupName", groupName)
                it.putExtra("groupTBSr", groupTBSr)
                it.putExtra("groupType", groupType)
                val txtBusinessName1 = findViewById<TextInputEditText>(R.id.edtBusinessName)
                it.putExtra("businessName", txtBusinessName1.text.toString().trim())
                it.putExtra("pincodeModel", mPincodeModel as Serializable)
                val edtAliasName = findViewById<TextInputEditText>(R.id.edtAliasName)
                it.putExtra("AliasName", "" + edtAliasName.text.toString().trim())
                val edtAddressLineOne1 = findViewById<TextInputEditText>(R.id.edtAddressLineOne)
                it.putExtra("addressLin1", "" + edtAddressLineOne1.text.toString().trim())
                val edtAddressLineTwo = findViewById<TextInputEditText>(R.id.edtAddressLineTwo)
                it.putExtra("addressLin2", "" + edtAddressLineTwo.text.toString().trim())
                val edtLandmark = findViewById<TextInputEditText>(R.id.edtLandmark)
                it.putExtra("partyLandmark", "" + edtLandmark.text.toString().trim())
                it.putExtra("deliveryRouteTBSr", mDeliveryRouteTBSr)
                it.putExtra("objAreaPlanner", objPlanner)
                it.putExtra("pincodeAllocationAreaTBSr", "0")
                it.putExtra("divisionSr", divisionSr)
                startActivityForResult(it, 111, animBundleFIO())
            }
        }

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Dispatch uses resultCode, not requestCode, so each picker's result code decides which
        // branch runs; 111 is passed back so that earlier steps close as well.
        if (resultCode == 111) {
            setResult(111)
            finish()

        } else if (resultCode == 101) {
            // Each picker branch uses data with !! and applies it only when status is "Done",
            // compared without regard to case; any other status leaves the fields as they were.
            if ("Done".equals(data!!.getStringExtra("status"), true)) {
                mBusinessGroupSr = data.getStringExtra("mBusinessGroupSr")!!
                mGroupType = data.getStringExtra("mGroupType")!!
                val str = data.getStringExtra("mGroupName")
                val txtBusinessGroupName = findViewById<TextInputEditText>(R.id.txtBusinessGroupName)
                txtBusinessGroupName.setText(str)
            }
        } else if (resultCode == 102) {
            if ("Done".equals(data!!.getStringExtra("status"), true)) {
                mDeliveryRouteTBSr = data.getStringExtra("mDeliveryRouteTBSr")!!
                val str = data.getStringExtra("mDeliveryRouteName")
                val txtDeliveryRoute = findViewById<TextInputEditText>(R.id.txtDeliveryRoute)
                txtDeliveryRoute.setText(str)
            }

        } else if (resultCode == 103) {
            if ("Done".equals(data!!.getStringExtra("status"), true)) {
                // A new branch makes the earlier route choice invalid, so the route id and text
                // are cleared. In the non-route mode, goToNextStep then asks for a route again.
                branchPartyAcTBSr = data.getStringExtra("underBranchErpID")!!
                val str = data.getStringExtra("underBranchErpName")
                val txtHoBo = findViewById<TextInputEditText>(R.id.txtHoBo)
                txtHoBo.setText(str)
                mDeliveryRouteTBSr = ""
                val txtDeliveryRoute = findViewById<TextInputEditText>(R.id.txtDeliveryRoute)
                txtDeliveryRoute.setText("")
            }

        } else if (resultCode == 104) {
            if ("Done".equals(data!!.getStringExtra("status"), true)) {
                // Replaces the id that the user-detail observer set in onCreate.
                empERPID = data.getStringExtra("mEmpId")!!

                val str = data.getStringExtra("mEmpName")
                val txtEmpName = findViewById<TextInputEditText>(R.id.txtEmpName)
                txtEmpName.setText(str)
            }
        }
    }

    fun clickToSearch(view: View) {
        val edtPinCode = findViewById<TextInputEditText>(R.id.edtPinCode)
        // A blank pincode stops the search with a toast; otherwise the trimmed value is looked up.
        if (edtPinCode.text.toString().isBlank()) {
            showToast("Please Enter Pin code number")
            return
        }
        val edtPinCode1 = findViewById<TextInputEditText>(R.id.edtPinCode)
        initPinCodeSearch(edtPinCode1.text.toString().trim())
    }

    /**
     * The lookup is started inside the user-detail observer because the request needs the stored
     * user's token. Each call adds another observer, and later emissions repeat the search only
     * for the latest pincode; results for an older pincode are ignored.
     */
    private fun initPinCodeSearch(mPinCode: String) {
        // Assigned before any observer runs, so observers left from earlier searches see the new
        // value and return early.
        mLatestPinCode = mPinCode
        mUDModel.mUserDetailDB!!.observe(this) {
            if (mPinCode != mLatestPinCode) return@observe
            // The token comes from the user-detail emission, and "1" is always passed as the third
            // argument.
            val mResponse = mViewModel.getPlannerFromPincode(it.token, mPinCode, "1")

            // If the view model returns null, no observer is attached and the fields keep whatever
            // they showed before.
            mResponse?.observe(this) { mData ->
                if (mPinCode != mLatestPinCode) return@observe
                AppLog.printLog("Response", Gson().toJson(mData))
                // On success the response is stored and the address fields are filled. On error
                // the fields are cleared and the server's error text is shown, so goToNextStep
                // blocks until a later search succeeds.
                if (!mData.hasErrors) {
                    mPincodeModel = mData.response
                    val txtCountry = findViewById<TextInputEditText>(R.id.txtCountry)
                    txtCountry.setText(mData.response.country)
                    val txtState = findViewById<TextInputEditText>(R.id.txtState)
                    txtState.setText(mData.response.stateName)
                    val txtCity = findViewById<TextInputEditText>(R.id.txtCity)
                    txtCity.setText(mData.response.cityName)

                } else {
                    val txtCountry = findViewById<TextInputEditText>(R.id.txtCountry)
                    txtCountry.setText("")
                    val txtState = findViewById<TextInputEditText>(R.id.txtState)
                    txtState.setText("")
                    val txtCity = findViewById<TextInputEditText>(R.id.txtCity)
                    txtCity.setText("")
                    showToast(mData.errors)
                }
            }

        }
    }

    fun clickSelectHoBo(view: View) {
        val i = Intent(this, PickPlantActivity::class.java)
        // The branch picker gets billType "444", and its choice comes back under result code 103,
        // which also resets the delivery route.
        i.putExtra("billType", "444")
        startActivityForResult(i, 103, animBundleFIO())

    }
}
