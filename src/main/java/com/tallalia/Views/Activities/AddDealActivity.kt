/*
 * Collects the details of a new deal, checks them in a fixed order and submits them through
 * AddDealViewModel. When the user-detail LiveData emits, the lead sources are requested. The CRM
 * stages are requested only inside that result's observer. Tapping a row in either list copies its
 * identifiers into the string fields below, and inputValidation later reads them. On a successful
 * submit the screen opens OpenDealsActivity and finishes itself.
 */
package com.tallalia.Views.Activities

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.Adapter.CrmStagesListAdapter
import com.tallalia.Adapter.LeadSourceListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AddDealViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_add_deal.*

class AddDealActivity : BaseActivity() {

    lateinit var mViewModel: AddDealViewModel
    // Holds the country code without the plus sign, shown as "+91" until the country picker
    // returns a different one.
    var mCode = "91"
    private var mName = ""
    // These identifiers stay empty until a lead source or stage row is tapped, and they are sent
    // as they stand when the deal is submitted.
    var mLeadSourceSr = ""
    var crmTemplateTBSr = ""
    var crmTemplateStagesTBSr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState  )
        setContentView(R.layout.activity_add_deal)

        txtCountryCode.text = "+$mCode"

        mViewModel = ViewModelProviders.of(this).get(AddDealViewModel::class.java)
        // mUserDetailDB is read only after init(this) has been called.
        mViewModel.init(this)

        // The safe call means nothing loads if mUserDetailDB is null, and each emission starts a
        // fresh lead-source request with new observers.
        mViewModel.mUserDetailDB?.observe(this, Observer<ApiResponseModels.ResponsePassword> { userDb ->

            val mLeadSourceResponse = mViewModel.initLeadSourceList("1","100", userDb.user.userID,"",Utils.getToken(userDb.token))
            if (mLeadSourceResponse != null) {
                mLeadSourceResponse.observe(this, Observer {
                    if (!it.hasErrors) {
                        // An empty or null list leaves the recycler without an adapter, so nothing
                        // can be picked.
                        if ((it.response.objLst != null) && (it.response.objLst.size > 0)) {
                            initLeadSourceListView(it.response.objLst)
                        }
                    } else {
                        showToast(it.errors)
                    }

                    // This request sits inside the lead-source observer, so it runs after that
                    // result arrives, whether or not it had errors.
                    val mCrmStage = mViewModel.initCrmStages(userDb.user.userID, Utils.getToken(userDb.token),true)
                    if (mCrmStage != null) {
                        mCrmStage.observe(this, Observer {
                            if (!it.hasErrors) {
                                if ((it.response.objStageLst != null) && (it.response.objStageLst.size > 0)) {
                                    initCrmStageListView(it.response.objStageLst)
                                }
                            } else {
                                showToast(it.errors)
                            }
                        })

                    }
                })
            }
        })

        txtPageTitle.text = getString(R.string.add_deal)

        imgLeftSide.setOnClickListener {
            finish()
        }

        imgRightSide.setOnClickListener {
            inputValidation()
        }

        // The watcher only warns and never clamps the value. Empty or non-numeric text makes toInt
        // throw, and that is silently ignored, so "150" shows the toast but stays in the field
        // until validation rejects it.
        edtProbability.addTextChangedListener(object  : android.text.TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                try {
                    if (s.toString().toInt() > 100) {
                        showToastWithoutHideKB("Provide valid Probability Percentage Between 0 to 100")
                    }
                }catch (ex:Exception){}

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    fun goCreateDeal(view: View) {
        inputValidation()
    }

    fun clickPickCountryCode(view: View) {
        // Request code 100 must match the check in onActivityResult.
        val bundle = ActivityOptions.makeCustomAnimation(this, R.anim.slide_up, R.anim.slide_bottom).toBundle()
        startActivityForResult(
            Intent(this, SelectCountryActivity::class.java),
            100,
            bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if ((requestCode == 100) && (data != null)) {
            // The ignore-case equals returns false for a missing "Status" extra, so a cancelled
            // picker changes nothing.
            if (data.getStringExtra("Status").equals("done", true)) {
                // The !! throws if the picker reports "done" without both extras; the values
                // arrive encrypted and are decoded by Utils.decrypt.
                mName = Utils.decrypt(data.getStringExtra("mCountryName")!!).toString()
                mCode = Utils.decrypt(data.getStringExtra("mCountryCode")!!).toString()
                txtCountryCode.text = "+$mCode"
            }
        }
    }

    fun initLeadSourceListView(mList: ArrayList<ApiResponseModels.LeadSourceResponse.Response.ObjLst>) {
        rvLeadSourceList.layoutManager = LinearLayoutManager(this)
        // Picking a row stores its sr and replaces the "Select Lead Source" label, which is what
        // lets the lead-source check in inputValidation pass.
        val adapter = LeadSourceListAdapter(mList, { mPosition: Int ->
            mLeadSourceSr = mList[mPosition].sr
            txtLeadSourceName.text = mList[mPosition].leadSource
            disableRecycleView()
        })
        rvLeadSourceList.adapter = adapter
    }

    fun initCrmStageListView(mList: ArrayList<ApiResponseModels.CrmStageResponse.Response.ObjStageLst>) {

        // Drop the first stage marked with a rating of -1
        var count: Int = -1
        val size = mList.size

        // Only the first stage rated -1 is removed from the caller's list, so ratings [-1, 10, -1]
        // become [10, -1].
        for (i in 0 until size) {
            if (mList[i].stageRating == -1f) {
                count = i
                break
            }
        }

        if (count != -1) {
            mList.removeAt(count)
        }

        rvCrnStageList.layoutManager = LinearLayoutManager(this)
        val adapter = CrmStagesListAdapter(mList, { mPosition: Int ->
            if (mPosition != -1) {
                crmTemplateTBSr = mList[mPosition].crmTemplateTBSr
                crmTemplateStagesTBSr = mList[mPosition].sr

                // The percentage is cut at the first dot, so "45.50" becomes "45" and "60" stays
                // "60", giving text that toInt accepts during validation.
                val dotIndex = mList[mPosition].probabilityPercentage.indexOf(".")
                var mString = if (dotIndex == -1) mList[mPosition].probabilityPercentage else mList[mPosition].probabilityPercentage.substring(0,dotIndex)
                // setText triggers the probability watcher, so a stage value above 100 also shows
                // the warning toast.
                edtProbability.setText(mString)
            }
        })
        rvCrnStageList.adapter = adapter
    }

    fun clickSelectLeadSource(view: View) {
        // The same tap opens the list if it is hidden and closes it otherwise.
        if (rvLeadSourceList.visibility == View.GONE) {
            rvLeadSourceList.visibility = View.VISIBLE
            animateView(rvLeadSourceList, slideUp)
        } else {
            disableRecycleView()
        }
    }

    private fun disableRecycleView() {
        // The 400 ms delay lets a row tap register visibly before the list hides.
        Handler().postDelayed({
            rvLeadSourceList.visibility = View.GONE
            animateView(rvLeadSourceList, slideBottom)
        }, 400L)
    }

    // Pick the expected closure date
    fun clickSelectClosureDate(view: View) {
        // The picker writes the date into txtClosureDate as "dd MMM yyyy", which inputValidation
        // converts to "dd-MMM-yyyy" before sending.
        Utils.getDatePicker(this, "dd-MM-yyyy", "dd MMM yyyy", txtClosureDate)
    }

    private fun inputValidation() {
        hideKeyboard()
        // Checks run top to bottom and only the first failing one shows a snackbar, so the user
        // fixes one field at a time.
        when {
            // mCode starts as "91", so this only fires if the picker returned an empty code.
            mCode.equals("",true) -> {
                showSnackBar(window.decorView, "Please select country code")
            }
            editMobileNumber.text.toString().equals("",true) -> {
                showSnackBar(window.decorView, "Please enter mobile number")
            }
            edtPersonName.text.toString().equals("",true) -> {
                showSnackBar(window.decorView, "Please enter name.")
            }
            txtClosureDate.text.toString().equals("",true) -> {
                showSnackBar(window.decorView, "Please select expected closure date.")
            }
            // This depends on the label still holding its initial text, which changes only when a
            // lead source is tapped.
            txtLeadSourceName.text.toString().equals("Select Lead Source",true) -> {
                showSnackBar(window.decorView, "Please select lead source.")
            }
            // Only crmTemplateTBSr is tested, because the stage callback sets it together with
            // crmTemplateStagesTBSr.
            crmTemplateTBSr.equals("",true) -> {
                showSnackBar(window.decorView, "Please select any one stages.")
            }
            edtProbability.text.toString().equals("",true) -> {
                showSnackBar(window.decorView, "Please enter probability.")
            }
            // Exactly 100 passes this check.
            edtProbability.text.toString().toInt() > 100 -> {
                showSnackBar(window.decorView, "Provide valid Probability Percentage Between 0 to 100")
            }
            else -> {
                // An empty deal value is sent as "0".
                val mDealvalue = if (!edtDealValue.text.toString().equals("",true)) {
                    edtDealValue.text.toString()
                } else {
                    "0"
                }

                // The token and user ID come from the same user-detail LiveData used in onCreate,
                // and the request is sent when it emits.
                mViewModel.mUserDetailDB?.observe(this, Observer<ApiResponseModels.ResponsePassword> {
                    // assignTo is always sent as "0".
                    val mResponseObject = mViewModel.initAddDeal(
                        authToken = Utils.getToken(it.token),
                        userId = it.user.userID,
                        CRMTemplateTBSr = crmTemplateTBSr,
                        CRMTemplateStagesTBSr = crmTemplateStagesTBSr,
                        LeadSourceTBSr = mLeadSourceSr,
                        personName = edtPersonName.text.toString(),
                        mobileCountry = mCode,
                        mobile = editMobileNumber.text.toString(),
                        emailID = edtPersonEmail.text.toString(),
                        dealValue = mDealvalue,
                        expectedClosure = Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", txtClosureDate.text.toString()).toString(),
                        remarks = edtRemarks.text.toString(),
                        dealProbability = edtProbability.text.toString(),
                        assignTo = "0"
                    )

                    if (mResponseObject != null)
                    {
                        mResponseObject.observe(this, Observer {

                            if (!it.hasErrors) {
                                showToast(it.response.txtResult)
                                // The 500 ms delay lets the result toast appear before
                                // OpenDealsActivity opens with dealTBType "1", and finish()
                                // removes this screen from the back stack.
                                Handler().postDelayed({
                                    startActivity(Intent(this, OpenDealsActivity::class.java)
                                        .putExtra("dealTBType","1"))
                                    finish()
                                }, 500)
                            } else {
                                showToast(it.errors)
                            }
                        })
                    }
                })
            }
        }
    }
}
