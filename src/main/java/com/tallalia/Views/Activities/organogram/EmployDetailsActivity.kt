/*
 * Shows one employee's details screen. The name and ID arrive as intent extras, and the rest
 * (designation, alias, address, phone, photo) is fetched once the stored user record supplies an
 * auth token. onCreate wires the views and view models, then initPartyLocationDetail chains two
 * LiveData observers: the first yields the token, the second the detail response, which is
 * null-filled and written to the views. The handler also stores the photo URL, mobile number and
 * country code in fields that clickOpenProfilePic, clickToCall and clickToWhatsapp read later, so
 * those handlers do nothing until a successful response has arrived.
 */
package com.tallalia.Views.Activities.organogram

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.ViewModel.AddMerchantViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Activities.ImagePreviewActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView

class EmployDetailsActivity : BaseActivity() {
    lateinit var mUserDbVM: UserDetailViewModel
    lateinit var mViewModelA: AddMerchantViewModel
    var EmpName = ""
    var EmpId = ""
    /**
     * Set only by the detail response when its image URL is longer than three characters, and
     * empty otherwise, which keeps clickOpenProfilePic from opening the preview.
     */
    var imgUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employ_details)

        // Both extras are required: `!!` throws a NullPointerException, and the screen fails at
        // launch if either one is missing.
        EmpName = intent.getStringExtra("EmpName")!!
        EmpId = intent.getStringExtra("EmpId")!!

        val imgBack = findViewById<ElasticImageView>(R.id.imgBack)
        imgBack.setOnClickListener(View.OnClickListener { finish() })
        val txtPageTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        txtPageTitle.text = "Details"

        // UserDetailViewModel is created straight from the factory rather than through a
        // ViewModelProvider, so each onCreate makes a new instance that is not retained across
        // configuration changes. Its init must run before initPartyLocationDetail reads
        // mUserDetailDB.
        val user_factoryA =
            ViewModelProvider.AndroidViewModelFactory(this.application)
        mUserDbVM = user_factoryA.create(UserDetailViewModel::class.java)
        mUserDbVM.init(this)

        // AddMerchantViewModel goes through ViewModelProvider and so is scoped to this activity.
        // It also needs init before its request method is called.
        mViewModelA = ViewModelProvider(this).get(AddMerchantViewModel::class.java)
        mViewModelA.init(this)

        val txtUserName = findViewById<TextView>(R.id.txtUserName)
        // Example: EmpName "A" and EmpId "17" render as "A (17)".
        txtUserName.text = EmpName+" ("+EmpId+")"

        // The employee ID doubles as the party serial sent with the detail request.
        initPartyLocationDetail(EmpId)
    }

    /**
     * Opens the full-screen preview with a one-element list under "imageArray". The empty check
     * means nothing happens before a profile image has loaded.
     */
    fun clickOpenProfilePic(view: View) {
        if (imgUrl != null && !imgUrl.equals("", ignoreCase = true)) {
            val stringArrayList = arrayListOf<String>()
            stringArrayList.add(imgUrl)
            val intent = Intent(this, ImagePreviewActivity::class.java)
            intent.putStringArrayListExtra("imageArray", stringArrayList)
            startActivity(intent, animBundleFIO())
        }
    }

    /**
     * Observes the stored user record and, on each emission, asserts it is non-null, takes its
     * token and starts a new detail request for partySr, observing that result too. Both observers
     * are bound to this activity's lifecycle, so they stop when it is destroyed. A later
     * user-record emission starts another request with its own observer.
     */
    private fun initPartyLocationDetail(partySr: String) {
        mUserDbVM.mUserDetailDB!!.observe(this, object : Observer<ApiResponseModels.ResponsePassword> {
            override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {

                val responseData = mViewModelA.getMerchantListDetail(
                    true,
                    responsePassword!!.token,
                    "0",
                    partySr
                )
                // The safe call means a null LiveData from the view model skips the whole update
                // without any message.
                responseData?.observe(
                    this@EmployDetailsActivity,
                    object : Observer<ApiResponseModels.LeadLocationReponse> {
                        override fun onChanged(response: ApiResponseModels.LeadLocationReponse) {
                            // On a response with errors, only the toast in the else branch runs,
                            // and no field or view changes.
                            if (!response.hasErrors) {
                                var pincodeAdd = ""
                                if (response.response.objPincodeAddress != null
                                    && response.response.objPincodeAddress.size > 0
                                ) {
                                    // Walks the address list from last to first, keeping only
                                    // entries whose addressType is "2" and whose areaName is
                                    // neither null nor the literal string "null", and joins them
                                    // with ", ". Example: entries [X type 2, Y type 1, Z type 2]
                                    // give "Z, X". If no entry qualifies, the address view shows
                                    // an empty string.
                                    for (j in response.response.objPincodeAddress.size - 1 downTo 0) {
                                        if (response.response.objPincodeAddress[j].addressType.equals("2")
                                        ) {
                                            if (pincodeAdd.length == 0) {
                                                if (response.response.objPincodeAddress[j].areaName != null && response.response.objPincodeAddress[j].areaName !="null") {
                                                    pincodeAdd =
                                                        response.response.objPincodeAddress[j].areaName
                                                }
                                            } else {
                                                if (response.response.objPincodeAddress[j].areaName!= null && response.response.objPincodeAddress[j].areaName !="null") {
                                                    pincodeAdd =
                                                        pincodeAdd + ", " + response.response.objPincodeAddress[j].areaName
                                                }
                                            }
                                        }
                                    }
                                }

                                // The checks from here replace null response fields in place with
                                // "" or "0". They mutate the response object itself, so any other
                                // holder of it sees the defaults. Of these fields, only
                                // designation, aliasName and imgUrl are read below.
                                if (response.response.accuracy == null) {
                                    response.response.accuracy = "0"
                                }
                                if (response.response.lati == null) {
                                    response.response.lati = ""
                                }
                                if (response.response.longti == null) {
                                    response.response.longti = ""
                                }
                                if (response.response.sr == null) {
                                    response.response.sr = "0"
                                }
                                if (response.response.primaryContactPersonTBSr == null) {
                                    response.response.primaryContactPersonTBSr = "0"
                                }

                                // Only the first contact is used. If the list is null or empty,
                                // mobileNo and mobileCountry keep their previous values (empty at
                                // first) and the number view is left untouched.
                                if (response.response.objContactLst != null && response.response.objContactLst.size > 0) {
                                    if (response.response.objContactLst[0].emailID == null) {
                                        response.response.objContactLst[0].emailID = ""
                                    }
                                    if (response.response.objContactLst[0].personName == null) {
                                        response.response.objContactLst[0].personName = ""
                                    }
                                    if (response.response.objContactLst[0].mobileCountry == null) {
                                        response.response.objContactLst[0].mobileCountry = ""
                                    }
                                    if (response.response.objContactLst[0].contactGender == null) {
                                        response.response.objContactLst[0].contactGender = "0"
                                    }
                                    if (response.response.objContactLst[0].mobile == null) {
                                        response.response.objContactLst[0].mobile = ""
                                    }

                                    // Stored for clickToCall and clickToWhatsapp, which check its
                                    // length before acting.
                                    mobileNo = response.response.objContactLst[0].mobile

                                    val txtUserNumber = findViewById<TextView>(R.id.txtUserNumber)
                                    // Example: country "44" and mobile "12345" display as "+44
                                    // 12345"; an empty country code still leaves the plus sign and
                                    // the space.
                                    txtUserNumber.text = "+"+response.response.objContactLst[0].mobileCountry+" "+response.response.objContactLst[0].mobile
                                    mobileCountry = response.response.objContactLst[0].mobileCountry
                                }

                                if (response.response.partyAcName == null) {
                                    response.response.partyAcName = ""
                                }
                                if (response.response.partyAddress == null) {
                                    response.response.partyAddress = ""
                                }
                                if (response.response.partyLocation == null) {
                                    response.response.partyLocation = ""
                                }
                                if (response.response.partyLocationSr == null) {
                                    response.response.partyLocationSr = ""
                                }
                                if (response.response.partyCity == null) {
                                    response.response.partyCity = ""
                                }
                                if (response.response.districtSr == null) {
                                    response.response.districtSr = "0"
                                }
                                if (response.response.societySr == null) {
                                    response.response.societySr = "0"
                                }
                                if (response.response.blockSr == null) {
                                    response.response.blockSr = "0"
                                }
                                if (response.response.block == null) {
                                    response.response.block = ""
                                }
                                if (response.response.buildingno == null) {
                                    response.response.buildingno = ""
                                }
                                if (response.response.society == null) {
                                    response.response.society = ""
                                }
                                if (response.response.partyState == null) {
                                    response.response.partyState = ""
                                }
                                if (response.response.partyCountry == null) {
                                    response.response.partyCountry = ""
                                }
                                if (response.response.partyPinCode == null) {
                                    response.response.partyPinCode = ""
                                }
                                if (response.response.parentID == null) {
                                    response.response.parentID = "0"
                                }
                                if (response.response.loginKey == null) {
                                    response.response.loginKey = ""
                                }
                                if (response.response.partyLocalitySr == null) {
                                    response.response.partyLocalitySr = "0"
                                }
                                if (response.response.partyLandmark == null) {
                                    response.response.partyLandmark = ""
                                }
                                if (response.response.imgUrl == null) {
                                    response.response.imgUrl = ""
                                }
                                if (response.response.erpName == null) {
                                    response.response.erpName = ""
                                }
                                if (response.response.aliasName == null) {
                                    response.response.aliasName = ""
                                }
                                if (response.response.dob == null) {
                                    response.response.dob = ""
                                }
                                if (response.response.doa == null) {
                                    response.response.doa = ""
                                }
                                if (response.response.designation == null) {
                                    response.response.designation = ""
                                }
                                if (response.response.divisionName == null) {
                                    response.response.divisionName = ""
                                }
                                if (response.response.divisionSr == null) {
                                    response.response.divisionSr = "0"
                                }
                                if (response.response.userID == null) {
                                    response.response.userID = "0"
                                }

                                val txtUserPosition = findViewById<TextView>(R.id.txtUserPosition)
                                txtUserPosition.text = response.response.designation

                                val txtAddress = findViewById<TextView>(R.id.txtAddress)
                                txtAddress.text = pincodeAdd.toString()

                                val txtAliasName = findViewById<TextView>(R.id.txtAliasName)
                                txtAliasName.text = response.response.aliasName.toString()

                                try {
                                    // The length check skips empty or very short URLs, leaving
                                    // both the layout's image and imgUrl unchanged. Glide shows
                                    // the placeholder while loading and crops the result to a
                                    // circle. Any exception here is printed and swallowed, so the
                                    // text already set above stays visible.
                                    if (response.response.imgUrl.length > 3) {
                                        imgUrl = response.response.imgUrl
                                        Glide.with(this@EmployDetailsActivity)
                                            .load(response.response.imgUrl)
                                            .placeholder(R.drawable.ic_profile)
                                            .circleCrop()
                                            .into(findViewById<ImageView>(R.id.imgProfilePic))
                                    }
                                }catch (ex:Exception){
                                    ex.printStackTrace()
                                }

                            } else {
                                showToast(response.errors)
                            }
                        }
                    })
            }
        })

    }

    /**
     * Both default to empty, so the call and messaging handlers do nothing until a response with a
     * contact arrives.
     */
    private var mobileNo = ""
    private var mobileCountry = ""

    fun clickToCall(view: View) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed. Numbers of three characters or fewer are ignored.
        if (mobileNo.length > 3) {
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:" + mobileNo)
            startActivity(callIntent)
        }
    }

    fun clickToWhatsapp(view: View) {

        // Numbers shorter than two characters end the handler without any feedback.
        if (mobileNo.length < 2) {

            return

        }

        try {
            val whatsappIntent = Intent(Intent.ACTION_MAIN)
            whatsappIntent.component =
                ComponentName("com.whatsapp", "com.whatsapp.Conversation")
            whatsappIntent.action = Intent.ACTION_SEND
            whatsappIntent.type = "text/plain"
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, "")
            if (mobileCountry.length > 0) {
                whatsappIntent.putExtra(
                    "jid",
                    mobileCountry + mobileNo + "@s.whatsapp.net"
                )
            } else {
                whatsappIntent.putExtra("jid", mobileNo + "@s.whatsapp.net")
            }
            whatsappIntent.setPackage("com.whatsapp")
            startActivity(whatsappIntent)

        } catch (erve: Exception) {
            // Fall back to WhatsApp Business
            try {
                val whatsappIntent = Intent(Intent.ACTION_MAIN)
                whatsappIntent.component =
                    ComponentName("com.whatsapp.w4b", "com.whatsapp.Conversation")
                whatsappIntent.action = Intent.ACTION_SEND
                whatsappIntent.type = "text/plain"
                whatsappIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    ""
                )
                if (mobileCountry.length > 0) {
                    whatsappIntent.putExtra(
                        "jid",
                        mobileCountry + mobileNo + "@s.whatsapp.net"
                    )
                } else {
                    whatsappIntent.putExtra("jid", mobileNo + "@s.whatsapp.net")
                }
                whatsappIntent.setPackage("com.whatsapp.w4b")
                startActivity(whatsappIntent)
            } catch (erv: Exception) {
                // Reached only when both launches throw; the message goes through the success
                // popup.
                showSuccessPopup("Whatsapp App is not installed in your device.")
            }
        }
    }
}
