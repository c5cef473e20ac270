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

/**
 * Shows one employee's details, loaded from the merchant detail request, and offers call, WhatsApp
 * and profile-picture actions.
 */
class EmployDetailsActivity : BaseActivity() {
    lateinit var mUserDbVM: UserDetailViewModel
    lateinit var mViewModelA: AddMerchantViewModel
    var EmpName = ""
    var EmpId = ""
    var imgUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employ_details)

        // Both extras are required: if "EmpName" or "EmpId" is missing, the !! throws and the
        // activity fails in onCreate.
        EmpName = intent.getStringExtra("EmpName")!!
        EmpId = intent.getStringExtra("EmpId")!!

        val imgBack = findViewById<ElasticImageView>(R.id.imgBack)
        imgBack.setOnClickListener(View.OnClickListener { finish() })
        val txtPageTitle = findViewById<AppCompatTextView>(R.id.txtPageTitle)
        txtPageTitle.text = "Details"

        val user_factoryA =
            ViewModelProvider.AndroidViewModelFactory(this.application)
        // Created straight from the factory, so each onCreate builds a new instance that is not
        // kept in the activity's ViewModelStore.
        mUserDbVM = user_factoryA.create(UserDetailViewModel::class.java)
        mUserDbVM.init(this)

        // Unlike mUserDbVM, this one comes from ViewModelProvider and is retained across
        // configuration changes.
        mViewModelA = ViewModelProvider(this).get(AddMerchantViewModel::class.java)
        mViewModelA.init(this)

        val txtUserName = findViewById<TextView>(R.id.txtUserName)
        // For example, name "Ravi" and id "42" show as "Ravi (42)".
        txtUserName.text = EmpName+" ("+EmpId+")"

        initPartyLocationDetail(EmpId)
    }

    /**
     * Does nothing until the detail response has stored an image URL longer than 3 characters.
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

    private fun initPartyLocationDetail(partySr: String) {
        // Each emission of the stored user data sends a new detail request and attaches a new
        // observer to its result.
        mUserDbVM.mUserDetailDB!!.observe(this, object : Observer<ApiResponseModels.ResponsePassword> {
            override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {

                // The token comes from the stored user record; a null emission throws at the !!.
                val responseData = mViewModelA.getMerchantListDetail(
                    true,
                    responsePassword!!.token,
                    "0",
                    partySr
                )
                // A null result means no request is observed and the screen keeps its layout
                // defaults.
                responseData?.observe(
                    this@EmployDetailsActivity,
                    object : Observer<ApiResponseModels.LeadLocationReponse> {
                        override fun onChanged(reponse: ApiResponseModels.LeadLocationReponse) {
                            if (!reponse.hasErrors) {
                                var pincodeAdd = ""
                                if (reponse.response.objPincodeAddress != null
                                    && reponse.response.objPincodeAddress.size > 0
                                ) {
                                    // Walks the list from last to first and keeps only type "2"
                                    // entries. For example, [A(2), B(1), C(2)] gives "C, A".
                                    for (j in reponse.response.objPincodeAddress.size - 1 downTo 0) {
                                        if (reponse.response.objPincodeAddress[j].addressType.equals("2")
                                        ) {
                                            if (pincodeAdd.length == 0) {
                                                // Both a real null and the literal text "null" are
                                                // skipped, so neither appears in the address.
                                                if (reponse.response.objPincodeAddress[j].areaName != null && reponse.response.objPincodeAddress[j].areaName !="null") {
                                                    pincodeAdd =
                                                        reponse.response.objPincodeAddress[j].areaName
                                                }
                                            } else {
                                                // Later names are appended after ", "; the first
                                                // accepted name has no leading separator.
                                                if (reponse.response.objPincodeAddress[j].areaName!= null && reponse.response.objPincodeAddress[j].areaName !="null") {
                                                    pincodeAdd =
                                                        pincodeAdd + ", " + reponse.response.objPincodeAddress[j].areaName
                                                }
                                            }
                                        }
                                    }
                                }

                                // Null fields are replaced in place on the response object, with
                                // "0" for the Sr/ID-style fields and "" for text. Of these, this
                                // screen reads only designation, aliasName and imgUrl.
                                if (reponse.response.accuracy == null) {
                                    reponse.response.accuracy = "0"
                                }
                                if (reponse.response.lati == null) {
                                    reponse.response.lati = ""
                                }
                                if (reponse.response.longti == null) {
                                    reponse.response.longti = ""
                                }
                                if (reponse.response.sr == null) {
                                    reponse.response.sr = "0"
                                }
                                if (reponse.response.primaryContactPersonTBSr == null) {
                                    reponse.response.primaryContactPersonTBSr = "0"
                                }

                                // Only the first contact is used. If the list is null or empty,
                                // mobileNo and mobileCountry stay "", and the call and WhatsApp
                                // actions then return without acting.
                                if (reponse.response.objContactLst != null && reponse.response.objContactLst.size > 0) {
                                    if (reponse.response.objContactLst[0].emailID == null) {
                                        reponse.response.objContactLst[0].emailID = ""
                                    }
                                    if (reponse.response.objContactLst[0].personName == null) {
                                        reponse.response.objContactLst[0].personName = ""
                                    }
                                    if (reponse.response.objContactLst[0].mobileCountry == null) {
                                        reponse.response.objContactLst[0].mobileCountry = ""
                                    }
                                    if (reponse.response.objContactLst[0].contactGender == null) {
                                        reponse.response.objContactLst[0].contactGender = "0"
                                    }
                                    if (reponse.response.objContactLst[0].mobile == null) {
                                        reponse.response.objContactLst[0].mobile = ""
                                    }

                                    mobileNo = reponse.response.objContactLst[0].mobile

                                    val txtUserNumber = findViewById<TextView>(R.id.txtUserNumber)
                                    // For example, country "44" and mobile "12345" show as "+44
                                    // 12345".
                                    txtUserNumber.text = "+"+reponse.response.objContactLst[0].mobileCountry+" "+reponse.response.objContactLst[0].mobile
                                    mobileCountry = reponse.response.objContactLst[0].mobileCountry
                                }

                                if (reponse.response.partyAcName == null) {
                                    reponse.response.partyAcName = ""
                                }
                                if (reponse.response.partyAddress == null) {
                                    reponse.response.partyAddress = ""
                                }
                                if (reponse.response.partyLocation == null) {
                                    reponse.response.partyLocation = ""
                                }
                                if (reponse.response.partyLocationSr == null) {
                                    reponse.response.partyLocationSr = ""
                                }
                                if (reponse.response.partyCity == null) {
                                    reponse.response.partyCity = ""
                                }
                                if (reponse.response.districtSr == null) {
                                    reponse.response.districtSr = "0"
                                }
                                if (reponse.response.societySr == null) {
                                    reponse.response.societySr = "0"
                                }
                                if (reponse.response.blockSr == null) {
                                    reponse.response.blockSr = "0"
                                }
                                if (reponse.response.block == null) {
                                    reponse.response.block = ""
                                }
                                if (reponse.response.buildingno == null) {
                                    reponse.response.buildingno = ""
                                }
                                if (reponse.response.society == null) {
                                    reponse.response.society = ""
                                }
                                if (reponse.response.partyState == null) {
                                    reponse.response.partyState = ""
                                }
                                if (reponse.response.partyCountry == null) {
                                    reponse.response.partyCountry = ""
                                }
                                if (reponse.response.partyPinCode == null) {
                                    reponse.response.partyPinCode = ""
                                }
                                if (reponse.response.parentID == null) {
                                    reponse.response.parentID = "0"
                                }
                                if (reponse.response.loginKey == null) {
                                    reponse.response.loginKey = ""
                                }
                                if (reponse.response.partyLocalitySr == null) {
                                    reponse.response.partyLocalitySr = "0"
                                }
                                if (reponse.response.partyLandmark == null) {
                                    reponse.response.partyLandmark = ""
                                }
                                if (reponse.response.imgUrl == null) {
                                    reponse.response.imgUrl = ""
                                }
                                if (reponse.response.erpName == null) {
                                    reponse.response.erpName = ""
                                }
                                if (reponse.response.aliasName == null) {
                                    reponse.response.aliasName = ""
                                }
                                if (reponse.response.dob == null) {
                                    reponse.response.dob = ""
                                }
                                if (reponse.response.doa == null) {
                                    reponse.response.doa = ""
                                }
                                if (reponse.response.designation == null) {
                                    reponse.response.designation = ""
                                }
                                if (reponse.response.divisionName == null) {
                                    reponse.response.divisionName = ""
                                }
                                if (reponse.response.divisionSr == null) {
                                    reponse.response.divisionSr = "0"
                                }
                                if (reponse.response.userID == null) {
                                    reponse.response.userID = "0"
                                }

                                val txtUserPosition = findViewById<TextView>(R.id.txtUserPosition)
                                txtUserPosition.text = reponse.response.designation

                                val txtAddress = findViewById<TextView>(R.id.txtAddress)
                                txtAddress.text = pincodeAdd.toString()

                                val txtAliasName = findViewById<TextView>(R.id.txtAliasName)
                                txtAliasName.text = reponse.response.aliasName.toString()

                                try {
                                    // The URL is stored, and so enables the preview, only when it
                                    // is long enough to load. Any exception from Glide or the view
                                    // lookup is printed and swallowed.
                                    if (reponse.response.imgUrl.length > 3) {
                                        imgUrl = reponse.response.imgUrl
                                        Glide.with(this@EmployDetailsActivity)
                                            .load(reponse.response.imgUrl)
                                            .placeholder(R.drawable.ic_profile)
                                            .circleCrop()
                                            .into(findViewById<ImageView>(R.id.imgProfilePic))
                                    }
                                }catch (ex:Exception){
                                    ex.printStackTrace()
                                }

                            } else {
                                // On errors, no view or field is updated.
                                showToast(reponse.errors)
                            }
                        }
                    })
            }
        })

    }

    /**
     * Filled from the first contact of the detail response and read by the call and WhatsApp
     * actions.
     */
    private var mobileNo = ""
    private var mobileCountry = ""

    fun clickToCall(view: View) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        if (mobileNo.length > 3) {
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:" + mobileNo)
            startActivity(callIntent)
        }
    }

    fun clickToWhatsapp(view: View) {

        // Below 2 characters there is no usable number, so no intent is sent.
        if (mobileNo.length < 2) {

            return

        }

        // Tries the standard WhatsApp app first. Any exception, such as the app not being
        // installed, falls through to the Business app.
        try {
            val whatsappIntent = Intent(Intent.ACTION_MAIN)
            whatsappIntent.component =
                ComponentName("com.whatsapp", "com.whatsapp.Conversation")
            // This replaces the ACTION_MAIN passed to the constructor, while the component still
            // pins the Conversation screen.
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
                // Reached only when neither WhatsApp package could start the intent.
                showSuccessPopup("Whatsapp App is not installed in your device.")
            }
        }
    }
}
