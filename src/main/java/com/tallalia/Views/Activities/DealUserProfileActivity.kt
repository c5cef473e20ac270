/*
 * Shows one deal's contact, value, stage and address, and lets the user change the deal's stage,
 * edit details or contacts, edit the address, transfer the deal or drop it. onCreate reads the
 * deal record and identifiers from the launching Intent and binds them to the views. It then waits
 * on the view model's user LiveData before loading the stage list. The stage dialog writes the
 * chosen template, stage and probability into activity fields, which updateDealStage later sends
 * with the deal serial. A successful update or a child activity returning "done" refetches the
 * deal, rebinds the views and copies the fresh values into every locally stored reminder for that
 * deal.
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.Adapter.SelectPurposeCustomListAdapter
import com.tallalia.Adapter.UpdateCrmStagesListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.OpenDealDetailViewModel
import com.tallalia.ViewModel.ReminderViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView
import com.skydoves.elasticviews.ElasticLayout

import kotlin.jvm.internal.Ref

class DealUserProfileActivity : BaseActivity() {
    lateinit var mSqliteDb: AsSqlLite
    /**
     * Starts as the Intent's serialized record and is replaced by each successful detail fetch, so
     * click handlers that read it use the latest server copy.
     */
    lateinit var mDealData: ApiResponseModels.OpenDealDetailResponse.Response
    lateinit var mViewModel: OpenDealDetailViewModel
    lateinit var mUserDb: ApiResponseModels.ResponsePassword
    /**
     * Stays empty when the Intent has no usable "mReasonList"; the drop dialog then has no reason
     * list.
     */
    lateinit var mReasonList: ArrayList<ApiResponseModels.CustomModel>
    /**
     * Deal serial from the Intent; it identifies the deal in both the stage-update and the detail
     * requests.
     */
    var sr = ""
    var mEmail = ""
    var mMobileNumber = ""
    var mCountryCode = ""
    /**
     * These three fields hold the stage selection that updateDealStage sends. The dialog
     * overwrites them, and clickChangeState resets them to the deal's saved values.
     */
    var dealProbability = ""
    var crmTemplateStagesTBSr = ""
    var crmTemplateTBSr = ""
    /**
     * Set only when a drop reason is tapped in the drop dialog.
     */
    var mReasonSr = ""
    var nameOfLoginUser = ""
    /**
     * Taken from the Intent; "2" hides the drop-deal icon, and checkReminderIsExitsForThisDeal
     * uses it to derive the reminder deal type.
     */
    var dealTBType = ""
    lateinit var mStageList: ArrayList<ApiResponseModels.CrmStageResponse.Response.ObjStageLst>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Colouring the status bar needs API 21 or later, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorDarkGray1)
        }
        setContentView(R.layout.activity_deal_user_profile)
        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener { finish() }
        mSqliteDb = AsSqlLite(this)
        mViewModel = ViewModelProviders.of(this).get(OpenDealDetailViewModel::class.java)
        mViewModel.init(this)

        // The launching Intent must carry "dealTBType", "sr" and a serialized "mDealData"; if any
        // is missing, the `!!` or the cast throws and the screen never opens.
        dealTBType = intent.getStringExtra("dealTBType")!!
        sr = intent.getStringExtra("sr")!!
        mDealData = intent.getSerializableExtra("mDealData") as ApiResponseModels.OpenDealDetailResponse.Response
        mReasonList = ArrayList()
        // The reason list is optional: a missing or mistyped extra throws inside the try and is
        // ignored, leaving mReasonList empty.
        try {
            val mConfig =
                intent.getSerializableExtra("mReasonList") as ArrayList<ApiResponseModels.CustomModel>
            mReasonList.addAll(mConfig)
        } catch (e: Exception) {

        }


        // Views are bound from the Intent copy first, so the screen has content before any network
        // call.
        bindDataOnViews(mDealData)
        AppLog.printLog(mDealData)

        // Each emission of the user LiveData requests the stage list again. The `!!` throws if the
        // view model left mUserDetailDB null after init.
        mViewModel.mUserDetailDB!!.observe(this, Observer {
            this.mUserDb = it
            nameOfLoginUser = mUserDb.user.userName
            getDealStages()
        })
        // Only type "2" hides the drop icon; any other value, including an unknown one, shows it.
        if (dealTBType.equals("2", true)) {
            findViewById<ElasticImageView>(R.id.imgDropDeal).visibility = View.GONE
        } else {
            findViewById<ElasticImageView>(R.id.imgDropDeal).visibility = View.VISIBLE
        }
    }

    /**
     * Fills the views and also copies probability, stage serials, email, mobile and country code
     * into activity fields. It runs at creation and again after each successful detail refresh.
     */
    private fun bindDataOnViews(mData: ApiResponseModels.OpenDealDetailResponse.Response) {
        findViewById<TextView>(R.id.txtUserName).text = mData.personName
        findViewById<TextView>(R.id.txtPersonEmail).text = mData.emailID
        dealProbability = mData.dealProbability
        crmTemplateStagesTBSr = mData.crmTemplateStagesTBSr
        crmTemplateTBSr = mData.crmTemplateTBSr
        mEmail = mData.emailID
        mMobileNumber = mData.mobile
        mCountryCode = mData.mobileCountry
        // Joins country code and number with a dash: a country "1" and mobile "5550100" show as
        // "+1-5550100".
        findViewById<TextView>(R.id.txtPersonMobile).text = "+" + mData.mobileCountry + "-" + mData.mobile
        // An empty email or designation hides its whole row rather than showing a blank line.
        if (!mData.emailID.equals("", true)) {
            findViewById<RelativeLayout>(R.id.lytEmail).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.lytEmail).visibility = View.GONE
        }
        if (!mData.designation.equals("", true)) {
            findViewById<RelativeLayout>(R.id.lytDesignation).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.lytDesignation).visibility = View.GONE
        }
        findViewById<TextView>(R.id.txtDealAmount).text =
            "INR " + Utils.removeDot(mData.dealValue.toString())
        findViewById<TextView>(R.id.txtLeadSource).text = mData.leadSource
        findViewById<TextView>(R.id.txtPersonDesignation).text = mData.designation
        // When the owner or the expected closure is null, the TextView keeps whatever text it
        // already had.
        if (mData.assignedToName != null) {
            findViewById<TextView>(R.id.txtDealOwner).text = mData.assignedToName
        }
        findViewById<TextView>(R.id.txtDealLikePercent).text =
            Utils.removeDot(mData.dealProbability) + "%"
        // The server date such as "05-Mar-2024 14:30" is shown as "05 Mar 2024".
        findViewById<TextView>(R.id.txtCreatedDate).text = Utils.convertDateFormat(
            "dd-MMM-yyyy HH:mm",
            "dd MMM yyyy",
            mData.cDtStr
        )
        findViewById<TextView>(R.id.txtDealAge).text = mData.dealAge.toString() + " days"
        if (mData.expectedClosureStr != null) {
            findViewById<TextView>(R.id.txtExpectClosure).text =
                "Resolve by : " + Utils.convertDateFormat(
                    "dd-MMM-yyyy",
                    "dd MMM ",
                    mData.expectedClosureStr
                )
        }
        findViewById<TextView>(R.id.txtStageName).text = mData.stageName
        // Only these five stage names set a colour. Any other name keeps the colour left on the
        // view by the layout or an earlier bind.
        when (mData.stageName) {
            "Meeting" -> {
                findViewById<TextView>(R.id.txtStageName).setTextColor(resources.getColor(R.color.colorGreen))
            }
            "Proposal" -> {
                findViewById<TextView>(R.id.txtStageName).setTextColor(resources.getColor(R.color.colorGreen))
            }
            "Expected Win" -> {
                findViewById<TextView>(R.id.txtStageName).setTextColor(resources.getColor(R.color.colorGreen))
            }
            "Contact Made" -> {
                findViewById<TextView>(R.id.txtStageName).setTextColor(resources.getColor(R.color.colorOrange))
            }
            "Not Contacted" -> {
                findViewById<TextView>(R.id.txtStageName).setTextColor(resources.getColor(R.color.colorAccentLite))
            }
        }
        // Builds the address from the non-blank parts in the order address, city, state, country,
        // pin, with ", " only between parts. For example, "12 Park Rd", a blank city, "Goa",
        // "India" and a blank pin give "12 Park Rd, Goa, India". Whitespace-only parts count as
        // blank.
        var mAddress = ""
        findViewById<RatingBar>(R.id.ratingStage).rating = mData.stageRating
        if (!mData.objParty.partyAddress.isBlank()) {
            mAddress += mData.objParty.partyAddress
        }
        if (!mData.objParty.partyCity.isBlank()) {
            mAddress += if (!mAddress.isBlank()) {
                ", " + mData.objParty.partyCity
            } else {
                mData.objParty.partyCity
            }
        }
        if (!mData.objParty.partyState.isBlank()) {
            mAddress += if (!mAddress.isBlank()) {
                ", " + mData.objParty.partyState
            } else {
                mData.objParty.partyState
            }
        }
        if (!mData.objParty.partyCountry.isBlank()) {
            mAddress += if (!mAddress.isBlank()) {
                ", " + mData.objParty.partyCountry
            } else {
                mData.objParty.partyCountry
            }
        }
        if (!mData.objParty.partyPinCode.isBlank()) {
            mAddress += if (!mAddress.isBlank()) {
                ", " + mData.objParty.partyPinCode
            } else {
                mData.objParty.partyPinCode
            }
        }
        // The deal's partyACName chooses the title and the "Edit" or "Add" label. Visibility of
        // the full address below is decided by objParty.partyAcName instead.
        if (!mData.partyACName.equals("", true)) {
            findViewById<TextView>(R.id.txtAddressTitle).text = mData.partyACName
            findViewById<TextView>(R.id.txtEditDealAddress).text = "Edit"
        } else {
            findViewById<TextView>(R.id.txtEditDealAddress).text = "Add"
            findViewById<TextView>(R.id.txtAddressTitle).text = "Add Address"
        }
        findViewById<TextView>(R.id.txtFullAddress).text = mAddress
        if (!mData.objParty.partyAcName.equals("", true)) {
            findViewById<TextView>(R.id.txtFullAddress).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.txtFullAddress).visibility = View.GONE
        }



        // The listener is set again on every bind. It reads the mDealData field at click time, so
        // it sends the latest record's party values. Its result comes back as request code 102.
        findViewById<TextView>(R.id.txtEditDealAddress).setOnClickListener {
            val intent = Intent(this, AddEditAddressActivity::class.java)
            intent.putExtra("enquiryID", mDealData.enquiryID)
            intent.putExtra("businessName", mDealData.objParty.partyAcName)
            intent.putExtra("countryName", mDealData.objParty.partyCountry)
            intent.putExtra("partySr", mDealData.objParty.partySr)
            intent.putExtra("partyLocation", mDealData.objParty.partyLocation)
            intent.putExtra("partyAddress", mDealData.objParty.partyAddress)
            intent.putExtra("partyCity", mDealData.objParty.partyCity)
            intent.putExtra("partyCitySr", mDealData.objParty.partyCitySr)
            intent.putExtra("partyState", mDealData.objParty.partyState)
            intent.putExtra("partyCountrySr", mDealData.objParty.partyCountrySr)
            intent.putExtra("partyStateSr", mDealData.objParty.partyStateSr)
            intent.putExtra("partyPinCode", mDealData.objParty.partyPinCode)
            intent.putExtra("partyLandmark", mDealData.objParty.partyLandmark)
            intent.putExtra("dealTBType", mDealData.dealTBType)
            startActivityForResult(intent, 102)
        }
    }

    /**
     * mStageList is assigned only when the response has at least one stage. Until that happens,
     * clickChangeState does nothing.
     */
    private fun getDealStages() {
        val liveCrmStages =
            mViewModel.initCrmStages(
                mUserDb.user.userID,
                Utils.getToken(mUserDb.token),
                true,
            )
        // initCrmStages may return null, and then no stages load and the change-stage button stays
        // inert.
        if (liveCrmStages != null) {
            liveCrmStages.observe(this, Observer {
                // An error response only shows a toast; a successful but empty list leaves
                // mStageList unassigned.
                if (!it.hasErrors) {
                    if (it.response.objStageLst != null && it.response.objStageLst.size > 0) {
                        mStageList = ArrayList()
                        mStageList.addAll(it.response.objStageLst)
                    }
                } else {
                    showToast(it.errors)
                }
            })
        }
    }

    fun clickChangeState(view: View) {
        if (!::mStageList.isInitialized) return
        // Restores the saved stage values so a choice made in an earlier dialog and never
        // submitted does not leak into this one.
        crmTemplateTBSr = mDealData.crmTemplateTBSr
        dealProbability = mDealData.dealProbability
        crmTemplateStagesTBSr = mDealData.crmTemplateStagesTBSr
        openChangeStageDialog(mStageList)
    }

    private fun openChangeStageDialog(mList: ArrayList<ApiResponseModels.CrmStageResponse.Response.ObjStageLst>) {
        val mDialog =
            Utils.MyCustomDialog(this, R.layout.dialog_change_stage_view)
        mDialog.show()
        mDialog.setCancelable(true)
        mDialog.findViewById<RecyclerView>(R.id.rvCrmStageList).layoutManager =
            LinearLayoutManager(this)
        // Stays -1 until the user taps a stage. Both the selection callback and the submit
        // listener capture it, and it is passed on to choose the reminder deal type.
        var mPos = -1
        // The callback receives the tapped adapter position; -1 is ignored. Any other position
        // copies that stage's template serial, stage serial and probability into the shared
        // fields.
        val mStageAdapter = UpdateCrmStagesListAdapter(mList) {
            if (it != -1) {
                mPos = it
                crmTemplateTBSr = mList[it].crmTemplateTBSr
                crmTemplateStagesTBSr = mList[it].sr
                dealProbability = mList[it].probabilityPercentage
                // Shows only the part before the first ".": "75.00" becomes "75". A value with no
                // dot is shown whole.
                mDialog.findViewById<AppCompatEditText>(R.id.edtProbability)
                    .setText(
                        mList[it].probabilityPercentage.substringBefore(".")
                    )
                // Only the last stage in the list switches the date row to "Won Date" with today's
                // date. Every other stage shows the saved expected closure, or today when there is
                // none.
                if (it == mList.size - 1) {
                    mDialog.findViewById<TextView>(R.id.txtWonDate).text =
                        Utils.getCurrentDate("dd MMM yyyy")
                    mDialog.findViewById<TextView>(R.id.txtDateName).text =
                        "Won Date"
                    mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).isEnabled = true
                    mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).alpha = 1.0f
                } else {
                    if (mDealData.expectedClosureStr != null) {
                        mDialog.findViewById<TextView>(R.id.txtWonDate).text =
                            Utils.convertDateFormat(
                                "dd-MMM-yyyy",
                                "dd MMM yyyy",
                                mDealData.expectedClosureStr
                            )
                    } else {
                        mDialog.findViewById<TextView>(R.id.txtWonDate).text =
                            Utils.getCurrentDate("dd MMM yyyy")
                    }
                    mDialog.findViewById<TextView>(R.id.txtDateName).text =
                        "Expected Close"
                    mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).isEnabled = true
                    mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).alpha = 1.0f
                }
            }
        }
        // The date row is enabled before a stage is picked, so the date can be changed for the
        // saved stage too.
        mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).isEnabled = true
        mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).alpha = 1.0f
        // When the deal's saved stage sits at adapter position 6, the dialog opens labelled "Won
        // Date".
        if (mStageAdapter.selectedItem(crmTemplateStagesTBSr) == 6) {
            mDialog.findViewById<TextView>(R.id.txtWonDate).text =
                Utils.getCurrentDate("dd MMM yyyy")
            mDialog.findViewById<TextView>(R.id.txtDateName).text =
                "Won Date"
        } else {
            if (mDealData.expectedClosureStr != null) {
                mDialog.findViewById<TextView>(R.id.txtWonDate).text = Utils.convertDateFormat(
                    "dd-MMM-yyyy",
                    "dd MMM yyyy",
                    mDealData.expectedClosureStr
                )
            } else {
                mDialog.findViewById<TextView>(R.id.txtWonDate).text =
                    Utils.getCurrentDate("dd MMM yyyy")
            }
            mDialog.findViewById<TextView>(R.id.txtDateName).text = "Expected Close"
        }
        mStageAdapter.selectedItem(crmTemplateStagesTBSr)
        mDialog.findViewById<RecyclerView>(R.id.rvCrmStageList).adapter = mStageAdapter
        // The deal value and probability fields start from the deal's saved value and from
        // dealProbability, which clickChangeState just reset to the saved figure.
        mDialog.findViewById<AppCompatEditText>(R.id.edtDealValue)
            .setText(Utils.removeDotNonComma(mDealData.dealValue))
        mDialog.findViewById<AppCompatEditText>(R.id.edtProbability)
            .setText(Utils.removeDotNonComma(dealProbability))
        // This runs after the branches above and shows today's date only when the deal has no
        // saved expected closure.
        if (mDealData.expectedClosureStr == null) {
            mDialog.findViewById<TextView>(R.id.txtWonDate).text =
                Utils.getCurrentDate("dd MMM yyyy")
        }
        // selectedItem receives crmTemplateStagesTBSr, which the selection callback updates, so it
        // reflects the current pick. Position 6, from that lookup or from mPos, opens
        // Utils.getPreviousDate; every other position opens Utils.getDatePicker. Both write into
        // txtWonDate.
        mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).setOnClickListener {
            AppLog.printLog(mStageAdapter.selectedItem(crmTemplateStagesTBSr).toString() + ", " + mPos)
            if (mStageAdapter.selectedItem(crmTemplateStagesTBSr) == 6 || mPos == 6) {
                Utils.getPreviousDate(
                    this,
                    "dd-MM-yyyy",
                    "dd MMM yyyy",
                    mDialog.findViewById<TextView>(R.id.txtWonDate)
                )
            } else {
                Utils.getDatePicker(
                    this,
                    "dd-MM-yyyy",
                    "dd MMM yyyy",
                    mDialog.findViewById<TextView>(R.id.txtWonDate)
                )
            }
        }

        mDialog.findViewById<ElasticImageView>(R.id.imgCloseView)
            .setOnClickListener(ChangeStageDismissListener(mDialog))
        mDialog.findViewById<ElasticButton>(R.id.btnSubmitStage).setOnClickListener {
            hideKeyboard()
            // An empty probability is rejected before any number parsing.
            if (mDialog.findViewById<AppCompatEditText>(R.id.edtProbability).text.toString()
                    .equals("", true)
            ) {
                showToast("Please enter probability.")
            } else {
                // The probability must parse as an integer, and values above 100 are refused:
                // "120" shows the toast and keeps the dialog open.
                if (mDialog.findViewById<AppCompatEditText>(R.id.edtProbability).text.toString()
                        .toInt() > 100
                ) {
                    showToast("Provide valid Probability Percentage Between 0 to 100")
                } else {
                    var dealValue = ""
                    var probability = ""
                    try {
                        dealValue = mDialog.findViewById<AppCompatEditText>(R.id.edtDealValue).text.toString()
                        probability =
                            mDialog.findViewById<AppCompatEditText>(R.id.edtProbability).text.toString()
                        val dealAmount: Long = dealValue.toLong()
                        val probabilityAmt: Float = probability.toFloat()
                    } catch (e: Exception) {

                    }
                    // The displayed date, e.g. "05 Mar 2024", is converted back to "05-Mar-2024"
                    // for the request. The `!!` throws if the conversion returns null.
                    val wonDate = Utils.convertDateFormat(
                        "dd MMM yyyy",
                        "dd-MMM-yyyy",
                        mDialog.findViewById<TextView>(R.id.txtWonDate).text.toString()
                    )!!
                    // The weighted amount is value × probability / 100. For example, "50000" and
                    // "40" give "20000.0". A deal value that is not numeric counts as 0.0. The
                    // remark is always empty from this dialog.
                    changeStatusApi(probability, "", dealValue, ((dealValue.toDoubleOrNull() ?: 0.0) * probability.toDouble() / 100).toString(), wonDate, mPos)
                    // The dialog closes as soon as the request is queued, before the server
                    // replies.
                    mDialog.dismiss()
                }
            }
        }
    }

    private fun changeStatusApi(
        probability: String,
        remark: String,
        dealValue: String,
        probabilityAmt: String,
        wonDate: String,
        pos: Int,
    ) {
        // Each submit attaches a new observer, built from the chosen values, to the user LiveData
        // with this activity as lifecycle owner.
        mViewModel.mUserDetailDB?.observe(
            this,
            ChangeStatusApiObserver(
                this,
                dealValue,
                probability,
                remark,
                probabilityAmt,
                wonDate,
                pos
            )
        )
    }

    /**
     * Besides its arguments, this method sends the activity fields sr, crmTemplateTBSr,
     * crmTemplateStagesTBSr and dealTBType. The dialog must have set those fields before it runs.
     */
    fun updateDealStage(
        userDb: ApiResponseModels.ResponsePassword,
        probability: String,
        remark: String,
        dealValue: String,
        probabilityAmt: String,
        wonDate: String,
        pos: Int
    ) {
        val liveChangeStage =
            mViewModel.initUpdateCrmStages(
                userDb.user.userID,
                Utils.getToken(userDb.token),
                probability,
                remark.trim().toString(),
                sr,
                crmTemplateTBSr,
                crmTemplateStagesTBSr,
                dealValue,
                probabilityAmt,
                dealTBType,
                wonDate
            )
        // A null LiveData from initUpdateCrmStages means nothing is sent and nothing is reported
        // to the user.
        if (liveChangeStage != null) {
            liveChangeStage.observe(this, Observer {
                if (!it.hasErrors) {
                    val intent = Intent()
                    intent.putExtra("Status", "done")
                    // Sets result code 100 with Status "done" for whichever screen launched this
                    // one, then refetches the deal. The refetch carries pos so the reminder type
                    // can follow the new stage.
                    setResult(100, intent)
                    callDetailApi(Utils.getToken(userDb.token), userDb.user.userID, pos)
                } else {
                    showToast(it.errors)
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 102 comes from the address, detail and contact editors. Only a returned Status
        // of "done" triggers the refresh, and the refresh waits for user data to get the token and
        // user id.
        if (requestCode == 102) {
            if (data != null && data.getStringExtra("Status").equals("done", true)) {
                mViewModel.mUserDetailDB?.observe(this, Observer {
                    val intent = Intent()
                    intent.putExtra("Status", "done")
                    setResult(102, intent)
                    // The refresh passes -1, so reminders keep the current dealTBType.
                    callDetailApi(Utils.getToken(it.token), it.user.userID, -1)
                })
            }
        } else if (requestCode == 100) {
            val intent = Intent()
            intent.putExtra("Status", "close")
            setResult(102, intent)
            finish()
        }
    }

    fun checkReminderIsExitsForThisDeal(
        mData: ApiResponseModels.OpenDealDetailResponse.Response,
        pos: Int
    ) {
        AppLog.printLog("rawIsExists ${mSqliteDb.rawIsExistsNew(mDealData.sr)}")
        // Deal type stored with this deal's reminders, derived from the chosen stage position
        var stageTBType = dealTBType
        // Mapping from stage position to the reminder type. -1 keeps dealTBType, and 50 gives "2".
        // When dealTBType is "1", "2" or "3", position 6 gives "3" and any other position gives
        // "1". Any other dealTBType is kept. For example, dealTBType "2" with pos 4 gives "1".
        if (pos != -1) {
            if (pos == 50) {
                stageTBType = "2"
            } else if(dealTBType.equals("2", true)){
                stageTBType = if(pos == 6){
                    "3"
                }else{
                    "1"
                }
            } else {
                if (dealTBType.equals("1", true)) {
                    stageTBType = if(pos == 6){
                        "3"
                    }else{
                        "1"
                    }
                } else if (dealTBType.equals("3", true)) {
                    stageTBType = if(pos == 6){
                        "3"
                    }else{
                        "1"
                    }
                }
            }
        }

        // Reminders are updated only when the local database already holds rows for this deal
        // serial; otherwise nothing is sent.
        if (mSqliteDb.rawIsExistsNew(mDealData.sr)) {
            val mRemList =
                mSqliteDb.getReminderByID(mDealData.sr)
            AppLog.printLog("ArraySize... " + mRemList.size)
            for (i in 0 until mRemList.size) {
                mRemList[i].dealProbability = mData.dealProbability
                mRemList[i].dealValue = mData.dealValue
                mRemList[i].leadSource = mData.leadSource
                mRemList[i].assignedToName = mData.assignedToName
                // Field mapping as written: address takes the deal's partyACName and partyACName
                // takes the person name.
                mRemList[i].address = mData.partyACName
                mRemList[i].partyACName = mData.personName
                mRemList[i].mobile = mData.mobile
                mRemList[i].mobileCountry = mData.mobileCountry
                mRemList[i].stageRating = mData.stageRating.toString()
                mRemList[i].stageName = mData.stageName
                mRemList[i].dealTBType = stageTBType
                // Each reminder is sent separately, with a 1-based index and the total count. A
                // deal with 3 reminders sends (1,3), (2,3) and (3,3).
                updateReminderApi(false, mRemList[i], i + 1, mRemList.size)
            }
        }
    }

    private fun updateReminderApi(
        showLoader: Boolean, mModel: ApiResponseModels.AllReminderResponse.Response.ObjLst,
        index: Int, total: Int
    ) {
        // ViewModelProviders returns the same ReminderViewModel instance for this activity on each
        // call, and init runs on it again before every reminder update.
        val mRemVM = ViewModelProviders.of(this).get(ReminderViewModel::class.java)
        mRemVM.init(this)
        mRemVM.mUserDetailDB?.observe(
            this,
            ReminderUpdateObserver(this, mRemVM, mModel, showLoader, index, total)
        )
    }

    /**
     * Fetches the deal by sr. Success replaces mDealData, rebinds every view and then syncs local
     * reminders; an error only shows a toast.
     */
    private fun callDetailApi(token: String, userId: String, pos: Int) {
        val liveDetail =
            mViewModel.initDealDetail(token, userId, sr)
        if (liveDetail != null) {
            liveDetail.observe(this, Observer {
                AppLog.printLog(it)
                if (!it.hasErrors) {
                    mDealData = it.response
                    bindDataOnViews(it.response)
                    // The reminder sync uses the refreshed record, so the stored reminders match
                    // the server after the rebind.
                    checkReminderIsExitsForThisDeal(it.response, pos)
                } else {
                    showToast(it.errors)
                }
            })
        }
    }

    fun clickEditDetails(view: View) {
        val intent = Intent(this, EditDealDetailActivity::class.java)
        intent.putExtra("dealProbability", mDealData.dealProbability)
        intent.putExtra("dealValue", mDealData.dealValue)
        intent.putExtra("LeadSourceTBSr", mDealData.leadSourceTBSr)
        intent.putExtra("LeadSourceName", mDealData.leadSource)
        // A deal with no expected closure sends an empty string, so the editor always receives
        // this extra.
        if (mDealData.expectedClosureStr != null) {
            intent.putExtra("expectedClosure", mDealData.expectedClosureStr)
        } else {
            intent.putExtra("expectedClosure", "")
        }
        intent.putExtra("personSr", sr)
        // Shares request code 102 with the address and contact editors, so all three refresh
        // through the same branch of onActivityResult.
        startActivityForResult(intent, 102)
    }

    fun clickTransferDeal(view: View) {
        val intent = Intent(this, TransferToActivity::class.java)
        intent.putExtra("dealSr", sr)
        // Uses request code 100, so any return from the transfer screen closes this screen.
        startActivityForResult(intent, 100)
    }

    fun clickEditContacts(view: View) {
        val intent = Intent(this, EditPersonDetailActivity::class.java)
        intent.putExtra("personName", mDealData.personName)
        intent.putExtra("personEmail", mDealData.emailID)
        // Country code and number come from the fields copied in bindDataOnViews, not read
        // directly from mDealData.
        intent.putExtra("personCode", mCountryCode)
        intent.putExtra("personNumber", mMobileNumber)
        intent.putExtra("personDesignation", mDealData.designation)
        intent.putExtra("dealTBType", mDealData.dealTBType)
        intent.putExtra("contactPersonTBSr", mDealData.contactPersonTBSr)
        intent.putExtra("personSr", sr)
        startActivityForResult(intent, 102)
    }

    private fun openDropDealDialog() {
        val mDialog = Utils.MyCustomDialog(
            this,
            R.layout.dialog_close_complaint_view
        )
        mDialog.show()
        mDialog.setCancelable(true)
        // The drop date starts as today; picking a date replaces it through Utils.getPreviousDate.
        mDialog.findViewById<TextView>(R.id.txtDropDate).text =
            Utils.getCurrentDate("dd MMM yyyy")

        mDialog.findViewById<ElasticLayout>(R.id.clickToPickDate).setOnClickListener {
            Utils.getPreviousDate(
                this,
                "dd-MM-yyyy",
                "dd MMM yyyy",
                mDialog.findViewById<TextView>(R.id.txtDropDate)
            )
        }

        mDialog.findViewById<RelativeLayout>(R.id.lytSelectReason)
            .setOnClickListener(DropDealToggleListener(mDialog))

        // Shared with the submit listener so it sees the reason picked later
        val reason = Ref.ObjectRef<String>()
        reason.element = ""
        // With no reasons, the list gets no adapter and reason.element stays empty, so the submit
        // listener receives an empty reason.
        if (mReasonList.size > 0) {
            mDialog.findViewById<RecyclerView>(R.id.rvPurposeList).layoutManager =
                LinearLayoutManager(this)

            mDialog.findViewById<RecyclerView>(R.id.rvPurposeList).adapter =
                SelectPurposeCustomListAdapter(mReasonList) {
                    // Picking a reason hides the list, stores its id in mReasonSr and shows its
                    // name on the selector row.
                    mDialog.findViewById<RecyclerView>(R.id.rvPurposeList).visibility =
                        View.GONE
                    mReasonSr = mReasonList[it].itemId
                    reason.element = mReasonList[it].mItemName
                    mDialog.findViewById<TextView>(R.id.txtReason).text =
                        mReasonList[it].mItemName
                }
        }

        mDialog.findViewById<ElasticButton>(R.id.btnCloseDeal)
            .setOnClickListener(DropDealReasonClickListener(this, mDialog, reason))
        mDialog.findViewById<ElasticImageView>(R.id.imgCloseView)
            .setOnClickListener(DropDealDismissListener(mDialog))
    }

    fun addRemarksInDropCase(msg: String) {
        // Attaches a new observer with the message to the user LiveData on each call, using this
        // activity as lifecycle owner.
        mViewModel.mUserDetailDB?.observe(this, DropCaseRemarksObserver(this, msg))
    }

    fun clickDropDeal(view: View) {
        openDropDealDialog()
    }
}
