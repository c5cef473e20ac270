/*
 * Shows one deal and runs the actions on it: calling, messaging or mailing the person, changing
 * the stage, dropping or deleting the deal, notes, reminders and the timeline. Actions that need
 * the signed-in user's token first observe mViewModel.mUserDetailDB and hand its value to a helper
 * observer or lambda, which calls back into internal methods here such as updateDealStage or
 * addRemarksInDropCase. callDetailApi stores the response in mDealData, binds it, reloads the
 * timeline and copies the fresh deal fields into the locally stored reminders. Many click handlers
 * read mDealData, so they depend on that load having finished. The stage dialog writes the shared
 * fields crmTemplateTBSr, crmTemplateStagesTBSr and dealProbability, which updateDealStage later
 * sends, and the message dialog leaves its text in mMsg for the request-1021 result.
 */
package com.tallalia.Views.Activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.anastr.speedviewlib.SpeedView
import com.tallalia.R
import com.tallalia.Adapter.ChatTimelineListAdapter
import com.tallalia.Adapter.NotesListAdapter
import com.tallalia.Adapter.SelectPurposeCustomListAdapter
import com.tallalia.Adapter.UpdateCrmStagesListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Models.AllModelClass
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.OpenDealDetailViewModel
import com.tallalia.ViewModel.ReminderViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView
import com.skydoves.elasticviews.ElasticLayout

import java.io.Serializable
import java.util.ArrayList

import kotlin.jvm.internal.Ref

class DealDetailsActivity : BaseActivity() {

    var isLoading: Boolean = false
    /**
     * Filled from the loaded deal by bindDataOnViews and used by the call, SMS and chat actions.
     */
    var mMobileNumber: String = ""
    /**
     * Set to the itemId of the reason picked in the drop dialog.
     */
    var mReasonSr: String = ""
    lateinit var mDealData: ApiResponseModels.OpenDealDetailResponse.Response
    /**
     * Starts empty in onCreate. The drop dialog builds its reason list only when this has entries.
     */
    lateinit var mReasonList: ArrayList<ApiResponseModels.CustomModel>
    /**
     * Left unassigned until stages are supplied, and clickChangeState returns early until then.
     */
    lateinit var mStageList: ArrayList<ApiResponseModels.CrmStageResponse.Response.ObjStageLst>
    var mItemSizeIndex: Int = 0
    lateinit var mSqliteDb: AsSqlLite
    var mItemLimit: Int = 1500
    /**
     * Reset to 1 by callDetailApi right before the timeline is reloaded.
     */
    var mIndex: Int = 1
    /**
     * Working probability for a stage change. It is copied from the deal in bindDataOnViews,
     * overwritten when a stage row is picked, and reset by clickChangeState.
     */
    var dealProbability: String = ""

    /**
     * Must be assigned before setupTimelineRecycleView runs, because that method attaches it and
     * lateinit access throws otherwise.
     */
    lateinit var mTimelineAdapter: ChatTimelineListAdapter
    lateinit var mViewModel: OpenDealDetailViewModel
    /**
     * Stage keys sent by updateDealStage. They hold the deal's values after binding, and the stage
     * dialog replaces them when a row is picked.
     */
    var crmTemplateStagesTBSr: String = ""
    var crmTemplateTBSr: String = ""
    /**
     * Read from the launching intent. "1", "2" and "3" choose the toolbar title, and "2" also
     * hides the options button.
     */
    var dealTBType: String = ""
    /**
     * Used as the sender name inside the call follow-up texts built by openSendMsgDialog.
     */
    var nameOfLoginUser: String = ""

    /**
     * Deal key from the "sr" extra. It is the notes lookup key, appears in the toolbar title and
     * is sent to the detail and stage-update calls.
     */
    var sr: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquery_details_new)

        // The !! throws if the launching intent lacks either extra, so every caller must pass both
        // dealTBType and sr.
        dealTBType = intent.getStringExtra("dealTBType")!!
        sr = intent.getStringExtra("sr")!!
        // The database must exist before initNoteList and getReminderCount read from it.
        mSqliteDb = AsSqlLite(this)
        // initToolbar reads dealTBType and sr, so both extras are read before it runs.
        initToolbar()

        // An empty list lets the drop dialog's size check run safely before any reasons exist.
        mReasonList = arrayListOf()
        // The provider returns the view model scoped to this activity. init(this) has to run
        // before mUserDetailDB is observed.
        mViewModel = ViewModelProviders.of(this).get(OpenDealDetailViewModel::class.java)
        mViewModel.init(this)
        mViewModel.mUserDetailDB?.observe(this, DealDetailsActivityOnCreateObserver(this))

        // Notes come from the local database, so they show before any server response arrives.
        initNoteList()

    }

    override fun onRestart() {
        super.onRestart()
        // getReminderCount swallows its own exceptions, including the one thrown when mDealData
        // has not loaded yet.
        getReminderCount()
        // A note written for this deal on the add-note screen shows on return.
        initNoteList()
    }

    /**
     * Wires the toolbar buttons and sets the title from dealTBType and sr. For example, type "3"
     * with sr "17" gives the won-deal label, a newline, then "#17".
     */
    private fun initToolbar() {
        findViewById<ElasticImageView>(R.id.imgBackBtn).setOnClickListener {
            finish()
            // The fade transition is applied after finish() so the closing screen uses it.
            initActivityTransaction(BaseActivity.fadeInOut)
        }
        // Matches ignore case. A dealTBType outside "1" to "3" leaves the layout's own title text.
        if (dealTBType.equals("1", true)) {
            findViewById<AppCompatTextView>(R.id.txtPageTitle).text =
                "${getString(R.string.open_deal)}\n#$sr"
        } else if (dealTBType.equals("2", true)) {
            findViewById<AppCompatTextView>(R.id.txtPageTitle).text =
                "${getString(R.string.drop_deal)}\n#$sr"
        } else if (dealTBType.equals("3", true)) {
            findViewById<AppCompatTextView>(R.id.txtPageTitle).text =
                "${getString(R.string.won_deal)}\n#$sr"
        }


        findViewById<ElasticImageView>(R.id.imgAddNote).setOnClickListener {
            // onRestart rebuilds the notes list, so a note saved on that screen appears on return.
            startActivity(Intent(this, AddNoteActivity::class.java).putExtra("dealSr", sr))
        }
        findViewById<ElasticImageView>(R.id.imgDrop).setOnClickListener {
            openDropDealDialog()
        }

        findViewById<ElasticImageView>(R.id.imgDelete).setOnClickListener {
            initDeleteAlert()
        }
        // For dropped deals ("2") the options button is INVISIBLE, not GONE, so it keeps its place
        // in the layout. It is also disabled so it cannot take clicks.
        if (dealTBType.equals("2", true)) {
            findViewById<ElasticImageView>(R.id.imgOptionMenuBtn).visibility = View.INVISIBLE
            findViewById<ElasticImageView>(R.id.imgOptionMenuBtn).isEnabled = false
            findViewById<ElasticImageView>(R.id.imgOptionMenuBtn).isClickable = false
        } else {
            findViewById<ElasticImageView>(R.id.imgOptionMenuBtn).isEnabled = true
            findViewById<ElasticImageView>(R.id.imgOptionMenuBtn).isClickable = true
            findViewById<ElasticImageView>(R.id.imgOptionMenuBtn).visibility = View.VISIBLE
        }
        findViewById<ElasticImageView>(R.id.imgOptionMenuBtn).setOnClickListener(
            ToolbarOptionsClickListener(this)
        )

    }

    override fun onBackPressed() {
        super.onBackPressed()
        initActivityTransaction(BaseActivity.fadeInOut)
    }

    /* bind data on views */
    internal fun bindDataOnViews(mData: ApiResponseModels.OpenDealDetailResponse.Response) {
        findViewById<TextView>(R.id.txtUserName).text = mData.personName
        findViewById<TextView>(R.id.txtPersonEmail).text = mData.emailID
        dealProbability = mData.dealProbability
        crmTemplateStagesTBSr = mData.crmTemplateStagesTBSr
        crmTemplateTBSr = mData.crmTemplateTBSr

        // The mail, chat and call actions read these three fields instead of mDealData.
        mEmail = mData.emailID
        mMobileNumber = mData.mobile
        mCountryCode = mData.mobileCountry
        findViewById<TextView>(R.id.txtPersonMobile).text =
            "+${mData.mobileCountry}-${mData.mobile}"
        // The contact buttons are only ever made visible here and are never hidden again, so they
        // keep the layout's default when the number is empty.
        if (!mData.mobile.equals("", true)) {
            findViewById<ElasticLayout>(R.id.lytMessage).visibility = View.VISIBLE
            findViewById<ElasticImageView>(R.id.lytCall).visibility = View.VISIBLE
            findViewById<ElasticImageView>(R.id.lytWhatsup).visibility = View.VISIBLE

        }
        if (!mData.emailID.equals("", true)) {
            findViewById<RelativeLayout>(R.id.lytEmail).visibility = View.VISIBLE
            findViewById<ElasticLayout>(R.id.lytMail).visibility = View.VISIBLE

        } else {
            findViewById<RelativeLayout>(R.id.lytEmail).visibility = View.GONE

        }
        if (!mData.designation.equals("", true)) {
            findViewById<RelativeLayout>(R.id.lytDesignation).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.lytDesignation).visibility = View.GONE
        }

        // The amount always gets a fixed "INR " prefix after Utils.removeDot formats the value.
        findViewById<TextView>(R.id.txtDealAmount).text =
            "INR " + Utils.removeDot(mData.dealValue.toString())


        findViewById<TextView>(R.id.txtLeadSource).text = mData.leadSource
        findViewById<TextView>(R.id.txtPersonDesignation).text = mData.designation
        if (mData.assignedToName != null)
            findViewById<TextView>(R.id.txtDealOwner).text = "${mData.assignedToName}"
        findViewById<TextView>(R.id.txtDealLikePercent).text =
            "${Utils.removeDotQty(mData.dealProbability)} %"


        // The server date pattern "dd-MMM-yyyy HH:mm" is turned into "dd MMM yyyy" for display.
        findViewById<TextView>(R.id.txtCreatedDate).text =
            Utils.convertDateFormat("dd-MMM-yyyy HH:mm", "dd MMM yyyy", mData.cDtStr)
        findViewById<TextView>(R.id.txtDealAge).text = "${mData.dealAge} days"

        findViewById<TextView>(R.id.txtUserNumber).text =
            "+${mData.mobileCountry}-${mData.mobile} (${mData.dealAge} days)"


        // A null closure date shows as "Resolve by : --".
        if (mData.expectedClosureStr != null) {
            findViewById<TextView>(R.id.txtExpectClosure).text =
                "Resolve by : ${Utils.convertDateFormat(
                    "dd-MMM-yyyy",
                    "dd MMM ",
                    mData.expectedClosureStr
                )}"
        } else {
            findViewById<TextView>(R.id.txtExpectClosure).text =
                "Resolve by : --"
        }
        findViewById<TextView>(R.id.txtStageName).text = mData.stageName

        // The Float rating is truncated by toInt. For example, 2.7 becomes 2 and turns the text
        // green, 1 gives orange, and -1 or 0 gives the light accent colour. Any other value keeps
        // the current colour.
        when (mData.stageRating.toInt()) {
            1 -> {
                findViewById<TextView>(R.id.txtStageName).setTextColor(resources.getColor(R.color.colorOrange))
            }
            2,3,4,5 -> {
                findViewById<TextView>(R.id.txtStageName).setTextColor(resources.getColor(R.color.colorGreen))

            }
            -1,0 -> {
                findViewById<TextView>(R.id.txtStageName).setTextColor(resources.getColor(R.color.colorAccentLite))

            }
        }
        findViewById<RatingBar>(R.id.ratingStage).rating = mData.stageRating
        // Joins the non-blank address parts with ", " in the order address, city, state, country,
        // pin code. For example, a blank address, city "A" and pin "B" give "A, B".
        var mAddress: String = ""
        if (!mData.objParty.partyAddress.isBlank()) {
            mAddress += mData.objParty.partyAddress
        }
        if (!mData.objParty.partyCity.isBlank()) {
            mAddress += if (!mAddress.isBlank()) {
                ", ${mData.objParty.partyCity}"
            } else {
                "${mData.objParty.partyCity}"
            }
        }
        if (!mData.objParty.partyState.isBlank()) {
            mAddress += if (!mAddress.isBlank()) {
                ", ${mData.objParty.partyState}"
            } else {
                "${mData.objParty.partyState}"
            }
        }
        if (!mData.objParty.partyCountry.isBlank()) {
            mAddress += if (!mAddress.isBlank()) {
                ", ${mData.objParty.partyCountry}"
            } else {
                "${mData.objParty.partyCountry}"
            }
        }
        if (!mData.objParty.partyPinCode.isBlank()) {
            mAddress += if (!mAddress.isBlank()) {
                ", ${mData.objParty.partyPinCode}"
            } else {
                "${mData.objParty.partyPinCode}"
            }
        }
        // An empty account name falls back to the "Deal Details" title.
        if (!mData.partyACName.equals("", true)) {
            findViewById<TextView>(R.id.txtAddressTitle).text = mData.partyACName
        }else{
            findViewById<TextView>(R.id.txtAddressTitle).text =
                "Deal Details"
        }
        findViewById<TextView>(R.id.txtFullAddress).text = mAddress

        // Visibility follows objParty.partyAcName, not whether mAddress has text. An empty name
        // also hides the distance label.
        if (!mData.objParty.partyAcName.equals("", true)) {
            findViewById<TextView>(R.id.txtFullAddress).visibility = View.VISIBLE

        } else {
            findViewById<TextView>(R.id.txtFullAddress).visibility = View.GONE
            findViewById<TextView>(R.id.txtDistance).visibility = View.GONE
        }

        // The listener reads mDealData when tapped, so it sends the most recently loaded deal. A
        // result with request 102 is handled in onActivityResult.
        findViewById<ElasticImageView>(R.id.imgAddAddress).setOnClickListener {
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
        // The gauge is always animated to 40 over 100 ms, whatever the deal data is.
        findViewById<SpeedView>(R.id.speedView).speedTo(40F, 100L)
    }


    var mMsg: String = ""
    var mEmail: String = ""
    var mCountryCode: String = ""
    private fun intentForWhatsapp(msg: String) {
        try {
            var intent = Intent(Intent.ACTION_MAIN)
            intent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"

            intent.putExtra(Intent.EXTRA_TEXT, msg)

            if (mCountryCode.isNotEmpty()) {
                intent.putExtra("jid", "${mCountryCode}${mMobileNumber}" + "@s.whatsapp.net")
            } else {
                intent.putExtra("jid", mMobileNumber + "@s.whatsapp.net")
            }
            intent.setPackage("com.whatsapp")
            startActivity(intent)
        } catch (e: Exception) {
        }

    }


    /**
     * Same intent as intentForWhatsapp, but it is started for result 1021. onActivityResult then
     * records mMsg as a remark, not the msg passed in here. A failure shows a toast.
     */
    private fun intentForWhatsappForResult(msg: String) {
        try {
            AppLog.printLog(msg)
            var intent = Intent(Intent.ACTION_MAIN)
            intent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"

            intent.putExtra(Intent.EXTRA_TEXT, msg)

            if (mCountryCode.isNotEmpty()) {
                intent.putExtra("jid", "${mCountryCode}${mMobileNumber}" + "@s.whatsapp.net")
            } else {
                intent.putExtra("jid", mMobileNumber + "@s.whatsapp.net")
            }

            intent.setPackage("com.whatsapp")
            startActivityForResult(intent, 1021)
        } catch (e: Exception) {
            Toast.makeText(applicationContext, "WhatsAap not installed", Toast.LENGTH_SHORT).show()
        }

    }

    private fun openWhatsApp() {
        try {
            val sendIntent = Intent(Intent.ACTION_MAIN).apply {
                component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, "This is my text to send.")
                putExtra(
                    "jid",
                    "7000000000" + "@s.whatsapp.net"
                )
                setPackage("com.whatsapp")
            }
            startActivity(sendIntent)
        } catch (e: java.lang.Exception) {
            Toast.makeText(this, "Error/n$e", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Removes spaces and "+", then PhoneNumberUtils.stripSeparators drops separators such as "-".
     * For example, "+44 123-45" becomes "4412345". There is no try block, so a failure from
     * startActivity reaches the caller.
     */
    fun openWhatsAppConversation(context: Context, number: String, message: String) {
        var mNumber = number
        mNumber = mNumber.replace(" ", "").replace("+", "")

        val sendIntent = Intent(Intent.ACTION_MAIN).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, message)
            component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
            putExtra("jid", PhoneNumberUtils.stripSeparators(mNumber) + "@s.whatsapp.net")
        }
        context.startActivity(sendIntent)
    }

    /**
     * Opens the public send link for the stored country code and number with mMsg as text, limited
     * to the chat app's package. Request 1021 makes onActivityResult record mMsg as a remark. A
     * missing app raises ActivityNotFoundException, which is shown as a toast.
     */
    private fun sendMessageOnWhatsApp() {
        val url =
            "https://api.whatsapp.com/send?phone=" + "+" + mCountryCode + " " + mMobileNumber + "&text=" + mMsg
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        )
        intent.setPackage("com.whatsapp")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            startActivityForResult(intent, 1021)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(applicationContext, "WhatsAap not installed", Toast.LENGTH_SHORT).show()
        }
    }

    fun clickToWhatsapp(view: View) {
        // Opens a chat with no prefilled text.
        intentForWhatsapp("")
    }


    /**
     * Opens a mail composer addressed to mEmail, with literal "Subject" and "Body" placeholders,
     * through a chooser.
     */
    private fun intentForMail() {
        val emailIntent = Intent(
            Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", mEmail, null
            )
        )
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Body")
        startActivity(Intent.createChooser(emailIntent, "Send email..."))
    }

    fun clickToEmail(view: View) {
        intentForMail()
    }

    /**
     * Builds a fresh adapter on every call, so each call reflects the notes stored at that moment.
     * Tapping a row opens that note by its noteSr.
     */
    private fun initNoteList() {
        findViewById<RecyclerView>(R.id.rvNotesList).layoutManager = LinearLayoutManager(this)
        // Tapping a note opens it on the add-note screen, as in NotesActivity.
        val mList = getList()
        val mNoteListAdapter = NotesListAdapter(mList) {
            startActivity(Intent(this, AddNoteActivity::class.java).putExtra("noteSr", mList[it].sr))
        }

        findViewById<RecyclerView>(R.id.rvNotesList).adapter = mNoteListAdapter
    }

    /**
     * Reads the stored notes whose deal key matches sr.
     */
    private fun getList(): ArrayList<AllModelClass.AddNotesItem> {
        return mSqliteDb.getNotes(sr)
    }

    /**
     * Opens a messaging app addressed to mMobileNumber with no body.
     */
    fun clickToMessage(view: View) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.fromParts("sms", mMobileNumber, null)
            )
        )
    }


    /**
     * ACTION_CALL dials straight away. It is only used when a SIM is present and the call
     * permission is held; otherwise permission is requested with code 1231. Request 199 makes
     * onActivityResult show the call follow-up dialog.
     */
    fun clickToCall(view: View) {
        if (Utils.isSimSupport(this)) {
            if (Utils.checkCallPhone(this)) {
                val intentCall = Intent(Intent.ACTION_CALL)
                intentCall.data = Uri.parse("tel:" + mMobileNumber)
                startActivityForResult(intentCall, 199)
            } else {
                Utils.requestForCall(this, 1231)
            }
        } else {
            showToast("You don't have SIM Card in your device.")
        }
    }

    /* call deal detail api from here */
    private fun callDetailApi(token: String, userId: String, pos: Int) {
        val mObserver = mViewModel.initDealDetail(
            token,
            userId, sr
        )

        // Each call adds another observer for this activity's lifecycle on the LiveData returned
        // by initDealDetail.
        mObserver?.observe(this, Observer { response ->
            AppLog.printLog(response)
            if (!response.hasErrors) {
                // mDealData is assigned before binding, because bindDataOnViews' listeners and
                // later actions read it.
                mDealData = response.response
                bindDataOnViews(response.response)
                mIndex = 1
                getDealTimeline(false)

                // Runs last so the reminder copy uses the values that were just bound.
                checkReminderIsExitsForThisDeal(response.response, pos)

            } else {
                showToast(response.errors)
            }
        })
    }

    /* update the saved reminders of this deal with the latest deal data */
    internal fun checkReminderIsExitsForThisDeal(
        mData: ApiResponseModels.OpenDealDetailResponse.Response,
        pos: Int
    ) {
        AppLog.printLog("rawIsExists ${mSqliteDb.rawIsExistsNew(mDealData.sr)}")
        // The stored type is derived from pos. With -1 it stays dealTBType, 50 gives "2", and 6
        // gives "3". Any other pos gives "1", but only when dealTBType is "1", "2" or "3". For
        // example, type "2" with pos 3 becomes "1".
        var mType = dealTBType
        if (pos != -1) {
            if (pos == 50) {
                mType = "2"
            } else {
                if (dealTBType.equals("2", true)) {
                    mType = if (pos == 6) {
                        "3"
                    } else {
                        "1"
                    }
                } else if (dealTBType.equals("1", true)) {
                    mType = if (pos == 6) {
                        "3"
                    } else {
                        "1"
                    }
                } else if (dealTBType.equals("3", true)) {
                    mType = if (pos == 6) {
                        "3"
                    } else {
                        "1"
                    }
                }
            }
        }
        // Reminders are looked up by mDealData.sr. If there are none, nothing is sent.
        if (mSqliteDb.rawIsExistsNew(mDealData.sr)) {
            val mResData = mSqliteDb.getReminderByID(mDealData.sr)
            AppLog.printLog("ArraySize... ${mResData.size}")
            for (mModel in mResData.indices) {
                mResData[mModel].dealProbability = mData.dealProbability
                mResData[mModel].dealValue = mData.dealValue
                mResData[mModel].leadSource = mData.leadSource
                mResData[mModel].assignedToName = mData.assignedToName
                // The fields are copied as written: address takes partyACName, and partyACName
                // takes personName.
                mResData[mModel].address = mData.partyACName
                mResData[mModel].partyACName = mData.personName
                mResData[mModel].mobile = mData.mobile

                mResData[mModel].mobileCountry = mData.mobileCountry
                mResData[mModel].stageRating = mData.stageRating.toString()
                mResData[mModel].stageName = mData.stageName
                mResData[mModel].dealTBType = mType
                // The index passed is 1-based next to the list size. For example, three reminders
                // send 1/3, 2/3 and 3/3.
                updateReminderApi(false, mResData[mModel], mModel + 1, mResData.size)
            }
        }


    }


    /* call update reminder api from here */
    private fun updateReminderApi(
        showLoder: Boolean,
        mModel: ApiResponseModels.AllReminderResponse.Response.ObjLst,
        index: Int,
        total: Int
    ) {

        // Gets the activity-scoped ReminderViewModel, re-runs init and adds one more user-record
        // observer for each reminder. The observer gets the reminder, its position and the total.
        val mViewModel = ViewModelProviders.of(this).get(ReminderViewModel::class.java)
        mViewModel.init(this)
        mViewModel.mUserDetailDB?.observe(
            this,
            DealDetailsActivityReminderPasswordObserver(this, mViewModel, mModel, showLoder, index, total)
        )


    }

    /* change stage dialog from here */
    private fun openChangeStageDialog(mList: ArrayList<ApiResponseModels.CrmStageResponse.Response.ObjStageLst>) {
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_change_stage_view)
        mDialog.show()
        mDialog.setCancelable(true)
        /*===set adapter here===*/
        mDialog.findViewById<RecyclerView>(R.id.rvCrmStageList).layoutManager =
            LinearLayoutManager(this)
        // Stays -1 until a row is picked. Both the date-picker and submit lambdas read it.
        var mPos: Int = -1
        val mStageAdapter = UpdateCrmStagesListAdapter(
            mList
        ) { pos ->
            if (pos != -1) {
                // Picking a row changes the shared stage fields at once, before submit. Closing
                // the dialog therefore leaves them changed until clickChangeState resets them.
                mPos = pos
                crmTemplateTBSr = mList[pos].crmTemplateTBSr
                crmTemplateStagesTBSr = mList[pos].sr
                dealProbability = mList[pos].probabilityPercentage
                // Only the whole part is shown. For example, "75.00" becomes "75".
                mDialog.findViewById<AppCompatEditText>(R.id.edtProbability).setText(
                    "${
                        mList[pos].probabilityPercentage.substringBefore(".")
                    }"
                )

                /* the last stage shows the won date, the others the expected close date */
                if (pos == mList.size - 1) {
                    mDialog.findViewById<TextView>(R.id.txtWonDate).text =
                        Utils.getCurrentDate("dd MMM yyyy")
                    mDialog.findViewById<TextView>(R.id.txtDateName)
                        .text = "Won Date"
                    mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).isEnabled =
                        true
                    mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).alpha = 1F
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
                    mDialog.findViewById<TextView>(R.id.txtDateName)
                        .text = "Expected Close"
                    mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).isEnabled =
                        true
                    mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).alpha = 1F
                }
            }
        }
        // The date row is enabled whichever stage is current.
        mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).isEnabled = true
        mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).alpha = 1F

        // Sets the initial date label from the deal's saved stage. When the adapter reports 6 it
        // shows today as the won date; otherwise it shows the expected close date, or today if
        // there is none.
        if (mStageAdapter.selectedItem(crmTemplateStagesTBSr) == 6) {
            mDialog.findViewById<TextView>(R.id.txtWonDate).text =
                Utils.getCurrentDate("dd MMM yyyy")
            mDialog.findViewById<TextView>(R.id.txtDateName)
                .text = "Won Date"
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
            mDialog.findViewById<TextView>(R.id.txtDateName)
                .text = "Expected Close"
        }

        mDialog.findViewById<RecyclerView>(R.id.rvCrmStageList)
            .adapter = mStageAdapter

        mDialog.findViewById<AppCompatEditText>(R.id.edtDealValue).setText(
            Utils.removeDotNonComma(
                mDealData.dealValue
            )
        )
        // dealProbability was just reset by clickChangeState, so this shows the saved probability.
        mDialog.findViewById<AppCompatEditText>(R.id.edtProbability).setText(
            Utils.removeDotNonComma(
                dealProbability
            )
        )

        /* Click to change won date */
        mDialog.findViewById<ElasticLayout>(R.id.clickToPickWonDate).setOnClickListener {
            AppLog.printLog("${mStageAdapter.selectedItem(crmTemplateStagesTBSr)}, $mPos")
            // A 6 from either the adapter or the picked row opens Utils.getPreviousDate. Every
            // other case opens Utils.getDatePicker. Both write into txtWonDate.
            if ((mStageAdapter.selectedItem(crmTemplateStagesTBSr) == 6 || mPos == 6)) {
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
        /*===dialog close click listener===*/
        mDialog.findViewById<ElasticImageView>(R.id.imgCloseView)
            .setOnClickListener(DealDetailsActivityChangeStageClickListener(mDialog))
        /*===submit stage step1 change stage click listener===*/
        mDialog.findViewById<ElasticButton>(R.id.btnSubmitStage).setOnClickListener {
            hideKeyboard()
            if (mDialog.findViewById<AppCompatEditText>(R.id.edtProbability).getText()
                    .toString().equals("", true)
            ) {
                showToast("Please enter probability.")
            } else if (mDialog.findViewById<AppCompatEditText>(R.id.edtProbability).getText()
                    .toString().toInt() > 100
            ) {
                showToast("Provide valid Probability Percentage Between 0 to 100")
            } else {
                try {
                    val claim: Long = mDialog.findViewById<AppCompatEditText>(R.id.edtDealValue)
                        .getText().toString().toLong()
                    val probb: Float =
                        mDialog.findViewById<AppCompatEditText>(R.id.edtProbability).getText()
                            .toString().toFloat()

                } catch (e: Exception) {
                }

                // Turns the shown date back into "dd-MMM-yyyy" for the server. The !! throws if
                // the conversion returns null.
                val wonDt =
                    Utils.convertDateFormat(
                        "dd MMM yyyy",
                        "dd-MMM-yyyy",
                        mDialog.findViewById<TextView>(R.id.txtWonDate).text.toString()
                    )!!
                val value = mDialog.findViewById<AppCompatEditText>(R.id.edtDealValue).text.toString()
                val probability = mDialog.findViewById<AppCompatEditText>(R.id.edtProbability).text.toString()
                // The probability amount is value × probability / 100. For example, "50000" and
                // "40" give "20000.0", and a non-numeric value counts as 0.0. mPos later decides
                // the reminder type.
                changeStatusApi(probability, "", value, ((value.toDoubleOrNull() ?: 0.0) * probability.toDouble() / 100).toString(), wonDt, mPos)
                // The dialog closes once the request is queued, before any response arrives.
                mDialog.dismiss()
            }
        }
    }

    /* change stage click from here */
    fun clickChangeState(view: View) {
        // The working fields are reset from the loaded deal so the dialog always opens on the
        // saved stage. Unsaved picks from an earlier dialog are dropped. Until mStageList is
        // assigned, nothing opens.
        if (!::mStageList.isInitialized) return
        crmTemplateTBSr = mDealData.crmTemplateTBSr
        dealProbability = mDealData.dealProbability
        crmTemplateStagesTBSr = mDealData.crmTemplateStagesTBSr
        openChangeStageDialog(mStageList)
    }

    /* change status deal api */
    private fun changeStatusApi(
        probability: String,
        remark: String,
        dealValue: String,
        probabilityAmt: String,
        wonDate: String,
        pos: Int
    ) {
        mViewModel.mUserDetailDB?.observe(
            this,
            ChangeStatusPasswordObserver(
                this,
                dealValue,
                probability,
                remark,
                probabilityAmt,
                wonDate, pos
            )
        )
    }

    /* update deal stage */
    internal fun updateDealStage(
        userDb: ApiResponseModels.ResponsePassword,
        probability: String,
        remark: String,
        dealValue: String,
        probabilityAmt: String,
        wonDate: String,
        pos: Int
    ) {
        // The user id and the token prepared by Utils.getToken authorize the update.
        val mUserID = userDb.user.userID
        val token: String = Utils.getToken(userDb.token)

        // Sends the shared stage fields and the screen's original dealTBType, not the type that
        // checkReminderIsExitsForThisDeal derives.
        val mStatusUpdate = mViewModel.initUpdateCrmStages(
            mUserID, token, probability, remark.trim(),
            sr, crmTemplateTBSr, crmTemplateStagesTBSr, dealValue, probabilityAmt,
            dealTBType, wonDate
        )
        mStatusUpdate?.observe(this,
            Observer { mResponse ->
                if (!mResponse.hasErrors) {
                    val mIntent = Intent()
                    mIntent.putExtra("Status", "done")
                    // Result 100 with Status "done" tells the caller the deal changed, even if the
                    // user leaves without another action.
                    setResult(100, mIntent)
                    // Reloads the deal and passes pos on, so stored reminders take the new stage
                    // and type.
                    callDetailApi(Utils.getToken(userDb.token), userDb.user.userID, pos)
                } else {
                    showToast(mResponse.errors)
                }
            })
    }


    /* drop deal dialog */
    internal fun openDropDealDialog() {

        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_close_complaint_view)
        mDialog.show()
        mDialog.setCancelable(true)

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
        mDialog.findViewById<RelativeLayout>(R.id.lytSelectReason).setOnClickListener(
            DealDetailsActivityDropDealToggleListener(mDialog)
        )
        /*===set purpose list===*/
        val mReason = Ref.ObjectRef<String>()
        mReason.element = ""
        if (mReasonList.size > 0) {
            mDialog.findViewById<RecyclerView>(R.id.rvPurposeList).layoutManager =
                LinearLayoutManager(this)

            val mPurposeAdapter =
                SelectPurposeCustomListAdapter(
                    mReasonList
                ) { pos ->
                    mDialog.findViewById<RecyclerView>(R.id.rvPurposeList)
                        .visibility = View.GONE
                    mReasonSr = mReasonList[pos].itemId

                    mReason.element = mReasonList[pos].mItemName
                    mDialog.findViewById<TextView>(R.id.txtReason)
                        .text = mReasonList[pos].mItemName
                }

            mDialog.findViewById<RecyclerView>(R.id.rvPurposeList)
                .adapter = mPurposeAdapter
        }

        mDialog.findViewById<ElasticButton>(R.id.btnCloseDeal).setOnClickListener(
            DealDetailsActivityDropDealConfirmListener(this, mDialog, mReason)
        )
        mDialog.findViewById<ElasticImageView>(R.id.imgCloseView).setOnClickListener(
            DealDetailsActivityDropDealCancelListener(mDialog)
        )

    }

    /**
     * Waits for the user record and hands msg to DropCasePasswordObserver.
     */
    internal fun addRemarksInDropCase(msg: String) {
        mViewModel.mUserDetailDB?.observe(
            this,
            DropCasePasswordObserver(this, msg)
        )
    }

    /* open delete dialog */
    internal fun initDeleteAlert() {
        // The dialog cannot be cancelled by tapping outside. Only OK starts the delete.
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure to delete the deal? Note: It will get deleted permanently.?")
            .setCancelable(false)
            .setPositiveButton("OK", DialogInterface.OnClickListener { dialog, id ->
                dialog.dismiss()
                initDeleteAPi()

            })
            .setNegativeButton("Cancel", DeleteAlertCancelListener)
        val alert = builder.create()
        alert.show()
    }

    /* delete deal api */
    private fun initDeleteAPi() {
        // The delete is deferred until the user record is delivered to DeletePasswordObserver.
        mViewModel.mUserDetailDB?.observe(
            this,
            DeletePasswordObserver(this)
        )
    }

    /**
     * Reads mDealData without an isInitialized check, so a tap before the deal loads throws.
     * Result 102 is handled in onActivityResult.
     */
    fun clickEditProfile(view: View) {
        val intent = Intent(this, EditPersonDetailActivity::class.java)
        intent.putExtra("personName", mDealData.personName)
        intent.putExtra("personEmail", mDealData.emailID)
        intent.putExtra("personCode", mCountryCode)
        intent.putExtra("personNumber", mMobileNumber)
        intent.putExtra("personDesignation", mDealData.designation)
        intent.putExtra("dealTBType", mDealData.dealTBType)
        intent.putExtra("contactPersonTBSr", mDealData.contactPersonTBSr)
        intent.putExtra("personSr", sr)
        startActivityForResult(intent, 102)
    }

    /**
     * Routes returning screens. The request-code branches are checked first, and the last branch
     * tests the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 102) {
            // getStringExtra can return null. Kotlin's ignore-case equals on a null String gives
            // false, so a missing Status does nothing.
            if (data != null && data.getStringExtra("Status").equals("done", true)) {
                mViewModel.mUserDetailDB?.observe(this, Observer { responsePassword ->
                    val mIntent = Intent()
                    mIntent.putExtra("Status", "done")
                    // Result 101 tells this screen's caller that the deal changed, and the reload
                    // uses pos -1 so reminder types keep dealTBType.
                    setResult(101, mIntent)
                    callDetailApi(Utils.getToken(responsePassword.token), responsePassword.user.userID, -1)
                })
            } else if (data != null && data.getStringExtra("Status").equals("close", true)) {
                val mIntent = Intent()
                mIntent.putExtra("Status", "done")
                setResult(101, mIntent)
                finish()
            }
        } else if (requestCode == 100) {
            // Any result for request 100 ends this screen and reports 101 to the caller.
            val mIntent = Intent()
            mIntent.putExtra("Status", "done")
            setResult(101, mIntent)
            finish()
        } else if (requestCode == 199) {
            // Runs 3 seconds after the call screen returns, whatever its result, and asks whether
            // the person was reached.
            Handler().postDelayed({
                openCallDialog()
            }, 3000)
        } else if (requestCode == 1021) {
            // Records mMsg as a remark whatever the result code is. mMsg holds the last text read
            // from the message dialog.
            addRemarksInDeal(mMsg)
        } else if (resultCode == 105) {
            // Writes Status into this activity's own launching intent and returns that intent as
            // the result.
            intent.putExtra("Status", "done")
            setResult(101, intent)
            getDealTimeline(false)

        }
    }

    /* call connected dialog */
    private fun openCallDialog() {
        // The answer picks which follow-up text openSendMsgDialog offers.
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_call_connected_view)
        mDialog.show()
        mDialog.findViewById<TextView>(R.id.txtTitle).text =
            "You talked to ${mDealData.personName}?"
        mDialog.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            mDialog.dismiss()
            openSendMsgDialog("No")
        }
        mDialog.findViewById<TextView>(R.id.btnYes).setOnClickListener {
            mDialog.dismiss()
            openSendMsgDialog("Yes")
        }
    }

    /* open dialog for send sms to user */
    private fun openSendMsgDialog(type: String) {
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_send_message_view)
        mDialog.show()
        val mCal: String
        // Only the cancel action records this. It uses the fixed wording, not the edited text.
        var cancelMsg: String = ""
        if (type.equals("No", true)) {
            cancelMsg = "$nameOfLoginUser called him but didn't able to talk with ${mDealData.personName}"
            mCal =
                "Hi, Thanks for your requirements. We tried calling you but couldn't connect. Kindly call for more details.\n\nThanks\n$nameOfLoginUser"
        } else {
            cancelMsg = "$nameOfLoginUser talked to ${mDealData.personName}"
            mCal =
                "Hi, Thanks for your requirements. It was nice talking to you. Will share further details soon.\n\nThanks\n$nameOfLoginUser"
        }

        mDialog.findViewById<EditText>(R.id.txtMsgView).setText(mCal)
        mDialog.findViewById<EditText>(R.id.txtMsgView)
            .addTextChangedListener(object : TextWatcher {
                // Keeps mMsg equal to the trimmed editor text after every edit.
                override fun afterTextChanged(s: Editable?) {
                    mMsg = mDialog.findViewById<EditText>(R.id.txtMsgView).getText()
                        .toString().trim()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

        mDialog.findViewById<ElasticImageView>(R.id.imgCloseViewMsg).setOnClickListener(
            DealDetailsActivitySendMsgCancelListener(mDialog)
        )
        mDialog.findViewById<LinearLayout>(R.id.lytCancelSms).setOnClickListener {
            mDialog.dismiss()
            addRemarksInDeal(cancelMsg)
        }
        mDialog.findViewById<LinearLayout>(R.id.lytSendWhatsapp).setOnClickListener {
            mDialog.dismiss()
            // Reading the editor after dismiss works because the dialog's views still exist.
            mMsg = mDialog.findViewById<EditText>(R.id.txtMsgView).getText().toString().trim()
            sendMessageOnWhatsApp()
        }

        mDialog.findViewById<LinearLayout>(R.id.lytSendSms).setOnClickListener {
            try {
                mMsg = mDialog.findViewById<EditText>(R.id.txtMsgView).getText().toString().trim()
                val sendIntent = Intent(Intent.ACTION_VIEW)
                sendIntent.data = Uri.parse("smsto:")
                sendIntent.type = "vnd.android-dir/mms-sms"
                sendIntent.putExtra(
                    "address",
                    mDealData.mobile
                )
                sendIntent.putExtra("sms_body", mMsg)
                // Request 1021 makes onActivityResult record mMsg as a remark.
                startActivityForResult(Intent.createChooser(sendIntent, "Send sms via:"), 1021)

            } catch (e: Exception) {
                Toast.makeText(this, "SMS Failed to Send, Please try again", Toast.LENGTH_SHORT)
                    .show()
            }
            // The dialog closes whether or not the SMS intent started.
            mDialog.dismiss()
        }
    }

    fun clickEditDeal(view: View) {
        val intent = Intent(this, EditDealDetailActivity::class.java)
        intent.putExtra("dealProbability", mDealData.dealProbability)
        intent.putExtra("dealValue", mDealData.dealValue)
        intent.putExtra("LeadSourceTBSr", mDealData.leadSourceTBSr)
        intent.putExtra("LeadSourceName", mDealData.leadSource)
        // A null closure date is sent as an empty string.
        if (mDealData.expectedClosureStr != null) {
            intent.putExtra("expectedClosure", mDealData.expectedClosureStr)
        } else {
            intent.putExtra("expectedClosure", "")
        }
        intent.putExtra("personSr", sr)
        startActivityForResult(intent, 102)
    }

    /* click to open deal timeline screen */
    fun clickOpenTimeline(view: View) {
        val intent = Intent(this, DealTimelineActivity::class.java)
        intent.putExtra("dealSr", sr)
        intent.putExtra("dealPersonName", mDealData.personName)
        intent.putExtra("dealRating", mDealData.stageRating.toString())
        intent.putExtra("dealStage", mDealData.stageName)
        // The cast requires objParty to be Serializable to travel in the extra.
        intent.putExtra("dealAddress", mDealData.objParty as Serializable)
        startActivity(intent)
    }

    /* open reminders screen from here */
    fun clickOpenReminder(view: View) {
        val mIntent = Intent(this, RemindersActivity::class.java)
        mIntent.putExtra("type", "Deal")
        mIntent.putExtra("dealTBType", dealTBType)
        mIntent.putExtra("mItemModel", mDealData as Serializable)
        mIntent.putExtra("mItemModel", mDealData as Serializable)
        // The reminders screen's return is handled by the result-code-105 branch, which refreshes
        // the timeline.
        startActivityForResult(mIntent, 105)
    }

    /* get reminder count now */
    internal fun getReminderCount() {
        try {
            val dealCount = mSqliteDb.getRemindersCount(mDealData.sr).toString()
            AppLog.printLog("ReminderSize", "${mDealData.sr} $dealCount")

            findViewById<TextView>(R.id.txtReminderCount).text = dealCount
        } catch (e: Exception) {

        }
    }

    /* add single note from here */
    fun clickToNotes(view: View) {
        startActivity(Intent(this, AddNoteActivity::class.java).putExtra("dealSr", sr))
    }

    /* send message and save back timeline */
    fun clickToSendMessage(view: View) {
        // Blank input is ignored. For non-blank input the send button is disabled and dimmed to
        // 0.6 before the trimmed text is recorded.
        if (!findViewById<EditText>(R.id.edtMessage).text.toString().isBlank()) {
            findViewById<ImageView>(R.id.imgSend).isEnabled = false
            findViewById<ImageView>(R.id.imgSend).isClickable = false
            findViewById<ImageView>(R.id.imgSend).alpha = 0.6F

            val msg = findViewById<EditText>(R.id.edtMessage).text.toString()
            addRemarksInDeal(msg.trim())
        }

    }

    /**
     * Waits for the user record and hands it to TimelinePasswordObserver. showLoder says whether
     * that observer shows a loader.
     */
    fun getDealTimeline(showLoder: Boolean) {
        mViewModel.mUserDetailDB?.observe(
            this,
            TimelinePasswordObserver(this, showLoder)
        )
    }

    /* setup timeline ui from here */
    private fun setupTimelineRecycleView(
        dt: String,
        mList: ArrayList<ApiResponseModels.TimelineApiResponse.Response.ObjLst>
    ) {
        // Scrolls to the top first, then attaches mTimelineAdapter.
        findViewById<RecyclerView>(
            R.id.rvTimelineList
        ).scrollToPosition(0)
        findViewById<RecyclerView>(
            R.id.rvTimelineList
        ).adapter = mTimelineAdapter
    }

    fun clickToOpenProfile(view: View) {
        // Does nothing until the deal has loaded. It passes the deal, its type and the drop
        // reasons, and the profile's result uses request 102.
        if (this::mDealData.isInitialized) {
            val mIntent = Intent(this, DealUserProfileActivity::class.java)
            mIntent.putExtra("sr", sr)
            mIntent.putExtra("mDealData", mDealData as Serializable)
            mIntent.putExtra("mDealData", mDealData as Serializable)
            mIntent.putExtra("dealTBType", dealTBType)
            mIntent.putExtra("mReasonList", mReasonList as Serializable)
            startActivityForResult(mIntent, 102)
        }
    }

    fun clickOpenProfile(view: View) {
        // Same as clickToOpenProfile but without the drop reason list.
        if (this::mDealData.isInitialized) {
            val mIntent = Intent(this, DealUserProfileActivity::class.java)
            mIntent.putExtra("sr", sr)
            mIntent.putExtra("mDealData", mDealData as Serializable)
            mIntent.putExtra("dealTBType", dealTBType)
            startActivityForResult(mIntent, 102)
        }
    }

    private fun addRemarksInDeal(msg: String) {
        // Waits for the user record, then hands msg to AddRemarksInDealPasswordObserver to save as
        // a deal remark.
        mViewModel.mUserDetailDB?.observe(this, AddRemarksInDealPasswordObserver(this, msg))
    }

    fun clickToPhoto(view: View) {

    }

}
