/*
 * Shows one tracked complaint, passed in as the serialized extra "mModel", and lets the user
 * accept, close, cancel, drop or transfer it, or contact its alternate contact. onCreate fills the
 * profile views, chooses which action rows to show from obj.status, and starts loading cancel
 * reasons into mCancelReasonList. The close and cancel dialogs check their input and then call
 * getAcceptRequestService. That method waits for the stored user details, then for the view
 * model's response LiveData, and reports the outcome with result code 120. The shared fields hold
 * state across these steps: mModel, the reason lists, the chosen reason and the alternate number
 * with its code.
 */
package com.tallalia.Views.Activities.Complaint

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.tallalia.Adapter.FiltersListItemAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.CustomModel
import com.tallalia.ApiClient.ApiResponseModels.TrackRequestServiceResponse
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.ComplaintViewModel
import com.tallalia.Views.Activities.TransferToActivity
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView

class ComplaintProfileActivity : BaseActivity() {
    /**
     * Built in onCreate and initialised with this activity before any method reads mUserDetailDB
     * or sends a request through it.
     */
    lateinit var mViewModel: ComplaintViewModel
    /**
     * Read from the intent in onCreate; a successful accept changes its obj.status in place, so
     * later reads see "1".
     */
    lateinit var mModel: TrackRequestServiceResponse.Response.ObjLst

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_profile)
        findViewById<ElasticImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        // Calling the factory's create directly builds a new instance that is not stored in the
        // activity's ViewModelStore.
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            ComplaintViewModel::class.java)
        mViewModel.init(this)
        // Both lists must exist before getCancelRescheduleReason fills them and before
        // clickCancelComplaint reads their size. Touching a lateinit field before it is set
        // throws.
        this.mCancelReasonList = ArrayList()
        this.mRescheduleReasonList = ArrayList()
        // The cast throws if the extra is absent, so the caller must always supply "mModel".
        mModel = intent.getSerializableExtra("mModel") as TrackRequestServiceResponse.Response.ObjLst
        // If contactMobile is null, mAltMobileNo stays "". That empty value hides the alternate
        // number and its call, WhatsApp and message buttons below.
        if (mModel.objAddress.contactMobile != null) {
            mAltMobileNo = mModel.objAddress.contactMobile
        }
        if (mModel.objAddress.contactCountryCode != null) {
            mAltMobileCode = mModel.objAddress.contactCountryCode
        }
        if (mModel.objAddress.contactName != null) {
            findViewById<TextView>(R.id.txtAltName)?.text = mModel.objAddress.contactName
        } else {
            findViewById<TextView>(R.id.txtAltName)?.text = ""
        }
        // With code "44" and number "1234" the label reads "+44-1234".
        if (mAltMobileNo != "") {
            findViewById<TextView>(R.id.txtAltNumber).text = "+$mAltMobileCode-$mAltMobileNo"
            findViewById<TextView>(R.id.txtAltNumber).visibility = View.VISIBLE
            findViewById<ElasticImageView>(R.id.lytWhatsupAlt).visibility = View.VISIBLE
            findViewById<ElasticImageView>(R.id.lytCallAlt).visibility = View.VISIBLE
            findViewById<ElasticImageView>(R.id.lytMessageAlt).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.txtAltNumber).visibility = View.GONE
            findViewById<ElasticImageView>(R.id.lytWhatsupAlt).visibility = View.GONE
            findViewById<ElasticImageView>(R.id.lytCallAlt).visibility = View.GONE
            findViewById<ElasticImageView>(R.id.lytMessageAlt).visibility = View.GONE
        }
        // When assignToName is "", txtDealOwner keeps whatever text the layout gives it.
        if (mModel.obj.assignToName != "") {
            findViewById<TextView>(R.id.txtDealOwner)?.text = ("" + mModel.obj.assignToName)
        }
        // Status "0" shows the accept/drop row, "1" shows the close row, and "2" or "3" hide every
        // action. Any other value leaves the layout defaults. These are the same codes
        // getAcceptRequestService sends as its type.
        if (mModel.obj.status == "0") {
            findViewById<ElasticImageView>(R.id.imgDropDeal).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lytAcceptDropView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lytCloseComp).visibility = View.GONE
        } else if (mModel.obj.status == "1") {
            findViewById<LinearLayout>(R.id.lytAcceptDropView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lytCloseComp).visibility = View.VISIBLE
            findViewById<ElasticImageView>(R.id.imgDropDeal).visibility = View.VISIBLE
        } else if (mModel.obj.status == "2" || mModel.obj.status == "3") {
            findViewById<LinearLayout>(R.id.lytAcceptDropView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lytCloseComp).visibility = View.GONE
            findViewById<ElasticImageView>(R.id.imgDropDeal).visibility = View.GONE
        }

        // cDt is shown as received. The age is computed only when cDt is non-null, and cDt must
        // match the pattern "dd-MMM-yyyy HH:mm:ss" to be parsed.
        findViewById<TextView>(R.id.txtCreatedDate)?.text =(mModel.cDt)
        findViewById<TextView>(R.id.txtComplaintID)?.text =(mModel.obj.requestID)
        if (mModel.cDt!= null) {
            findViewById<TextView>(R.id.txtComplaintAge)?.text = ("(Age : ${Utils.getTimeAgo(Utils.getDateToMilliseconds("dd-MMM-yyyy HH:mm:ss",mModel.cDt),true)})")
        }
        if (mModel.obj.partyName != null) {
            findViewById<TextView>(R.id.txtUserName)?.text = mModel.obj.partyName
        }else {
            findViewById<TextView>(R.id.txtUserName)?.text = ""
        }
        // The address title is shown only when the label is neither null nor "".
        if (mModel.objAddress.addressLabel != null) {
            if (mModel.objAddress.addressLabel != "") {
                findViewById<TextView>(R.id.txtAddressTitle)?.text = (mModel.objAddress.addressLabel)
                findViewById<TextView>(R.id.txtAddressTitle)?.visibility =(View.VISIBLE)
            } else {
                findViewById<TextView>(R.id.txtAddressTitle)?.visibility =(View.GONE)
            }
        } else {
            findViewById<TextView>(R.id.txtAddressTitle)?.visibility =(View.GONE)
        }
        if (mModel.obj.partyMobile != null) {
            findViewById<TextView>(R.id.txtPersonMobile)?.text =('+'+"${mModel.obj.partyCountryCode}"+'-'+"${mModel.obj.partyMobile}")
        }else{
            findViewById<TextView>(R.id.txtPersonMobile)?.text =("--")
        }
        if (mModel.objAddress.addressStr != null) {
            findViewById<TextView>(R.id.txtFullAddress)?.text = (mModel.objAddress.addressStr)
        }else{
            findViewById<TextView>(R.id.txtFullAddress)?.text = "--"
        }
        // Type "1" loads cancel reasons. The request is asynchronous, so a cancel dialog opened
        // before the response arrives shows no reason list.
        getCancelRescheduleReason("1")

    }
    /**
     * Opens the happy-code dialog for closing the complaint.
     */
    fun clickCloseComplaint(view: View) {
        openDropDealDialog()
    }
    /**
     * Builds a fresh dialog on each call, so every field starts empty.
     */
    private fun openDropDealDialog() {
        val mDialog = Utils.MyCustomDialog(this,R.layout.dialog_close_complaint_view)
        mDialog.show()
        mDialog.setCancelable(true)
        mDialog.findViewById<ElasticImageView>(R.id.imgCloseViewClose).setOnClickListener {
            mDialog.dismiss()
        }
        // Asks the server to send a new happy code for this complaint's requestID.
        mDialog.findViewById<ElasticButton>(R.id.btnResendHappyCode).setOnClickListener {
            getResendHappyCode()
        }
        mDialog.findViewById<ElasticButton>(R.id.btnCloseDeal).setOnClickListener {
            // The first check uses the untrimmed length and the second uses the trimmed one. A
            // happy code of "  " passes the first (length 2), but trims to "" and fails the
            // second, as does "12". A code like "1234" passes both checks.
            if (mDialog.findViewById<TextInputEditText>(R.id.edtHappyCode).text!!.length
                == 0) {
                showToast("Please Enter Happy code")
                return@setOnClickListener
            } else if (mDialog.findViewById<TextInputEditText>(R.id.edtHappyCode).text!!.length
                > 0) {
                if (mDialog.findViewById<TextInputEditText>(R.id.edtHappyCode).text.toString()
                        .trim().length < 4) {
                    showToast("Please Enter Valid Happy code")
                    return@setOnClickListener
                }
            }
            // Type "2" sends the remarks and happy code with an empty reason. The dialog is passed
            // along so the success branch can dismiss it.
            getAcceptRequestService("2",
                mDialog.findViewById<TextInputEditText>(R.id.edtRemarksClose).text.toString().trim(),
                mDialog.findViewById<TextInputEditText>(R.id.edtHappyCode).text.toString().trim(),
                "", mDialog)
        }
    }
    /**
     * Does nothing while the stored token is "". Each emission of mUserDetailDB while the activity
     * is active sends another resend request and adds another response observer.
     */
    private fun getResendHappyCode() {
        val mUserDetailDB = mViewModel.mUserDetailDB
        mUserDetailDB!!.observe(this, Observer { userDetails: ApiResponseModels.ResponsePassword ->
            if (!userDetails.token.equals("", ignoreCase = true)) {
                val responseLiveData = mViewModel.getResendHappyCode(
                    userDetails.token, userDetails.user.empPartyACTBSr,
                    mModel.obj.requestID, true
                )
                responseLiveData!!.observe(this, Observer { response: ApiResponseModels.CommonResponseModel ->
                    if (!response.hasErrors) {
                        showToast("Happy Code Sent Successfully !!")
                    } else {
                        showToast(response.errors)
                    }
                })
            }
        })
    }
    /**
     * Shows the cancel dialog and also serves the drop action.
     */
    fun clickCancelComplaint(view: View) {
        val mDialog = Utils.MyCustomDialog(this,R.layout.dialog_cancel_complaint_view)
        mDialog.show()
        mDialog.setCancelable(true)
        mDialog.findViewById<ElasticImageView>(R.id.imgCloseViewCancel).setOnClickListener {
            mDialog.dismiss()
        }
        // The list and its adapter are attached only when reasons have already loaded; otherwise
        // the RecyclerView stays empty.
        if (this.mCancelReasonList.size>0){
            mDialog.findViewById<RecyclerView>(R.id.rvCancelReasonList).layoutManager = LinearLayoutManager(this)
            // A tap stores the chosen reason's itemId and name in the activity fields, not in the
            // dialog, so they persist after the dialog closes.
            val adapter = FiltersListItemAdapter(this.mCancelReasonList) { position: Int ->
                mCancelReasonSr = mCancelReasonList[position].itemId
                mCancelReason = mCancelReasonList[position].mItemName
            }
            mDialog.findViewById<RecyclerView>(R.id.rvCancelReasonList).adapter = (adapter)
        }

        mDialog.findViewById<ElasticButton>(R.id.btnCancelDeal).setOnClickListener {
            // mCancelReason is a field, so a reason picked in an earlier cancel dialog still
            // satisfies this check.
            if (mCancelReason == "") {
                showToast("Please Select Reason")
                return@setOnClickListener
            }
            // Type "3" sends the reason's name, not its id, with a happy code of "0".
            getAcceptRequestService("3",mDialog.findViewById<TextInputEditText>(R.id.edtRemarksCancel).text
                .toString().trim(), "0",mCancelReason,mDialog)

        }
    }
    /**
     * Type "1" accepts, "2" closes and "3" cancels mModel's request. Nothing is sent while the
     * stored token is "". On success the outcome goes back to the caller; on failure
     * response.errors is shown as a toast.
     */
    private fun getAcceptRequestService(type:String,remarks: String, happyCode:String
                                        ,reason:String,mDialog:Dialog) {
        val mUserDetailDB = mViewModel.mUserDetailDB
        mUserDetailDB!!.observe(this, Observer { userDetails: ApiResponseModels.ResponsePassword ->
            if (!userDetails.token.equals("", ignoreCase = true)) {
                val responseLiveData = mViewModel.getAcceptRequestService(
                    userDetails.token, userDetails.user.empPartyACTBSr,
                    type,mModel.obj.requestID,remarks,happyCode,reason,true
                )
                responseLiveData!!.observe(this, Observer { response: ApiResponseModels.CommonResponseModel ->
                    if (!response.hasErrors) {
                        // The intent's type field carries the outcome string, "Accepted", "Closed"
                        // or "Cancelled", and is returned with result code 120.
                        var intent : Intent= Intent()
                        when (type){
                            "1"->{
                                // Accepting keeps the screen open. It updates the in-memory status
                                // and swaps the accept row for the close row, so the user can
                                // close the complaint next.
                                this.mModel.obj.status = "1"
                                showToast("Accepted Successfully!!")
                                findViewById<LinearLayout>(R.id.lytAcceptDropView).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.lytCloseComp).visibility = View.VISIBLE
                                intent.type = "Accepted"
                                setResult(120,intent)
                            }
                            "2"->{
                                // The dialog is dismissed before finish so it is not left attached
                                // to a finishing activity.
                                mDialog.dismiss()
                                showToast("Complaint Resolved Successfully!!")
                                intent.type = "Closed"
                                setResult(120,intent)
                                finish()

                            }
                            "3"->{
                                intent.type = "Cancelled"
                                mDialog.dismiss()
                                showToast("Complaint Canceled Successfully!!")
                                setResult(120,intent)
                                finish()
                            }
                        }

                    } else {
                        showToast(response.errors)
                    }
                })
            }
        })
    }
    /**
     * Dropping reuses the cancel dialog, which sends type "3".
     */
    fun clickDropDeal(view: View) {
        clickCancelComplaint(view)
    }
    fun clickEditContacts(view: View) {

    }
    /**
     * Accepting needs no input. A new Dialog that is never shown only fills the parameter, and the
     * type "1" branch never touches it.
     */
    fun clickAcceptDeal(view: View) {
        getAcceptRequestService("1","","0","",Dialog(this))
    }
    /**
     * The transfer screen receives this complaint's requestID and is started with request code
     * 100.
     */
    fun clickTransferDeal(view: View) {
        val intent = Intent(this, TransferToActivity::class.java)
        intent.putExtra("requestID", mModel.obj.requestID)
        startActivityForResult(intent, 100)
    }
    /**
     * Calling needs a SIM and the call permission. Without the permission it asks with request
     * code 1231, and the user must tap again once it is granted. Only mAltMobileNo is dialled,
     * without the country code.
     */
    fun clickToCallAlt(view: View) {
        if (Utils.isSimSupport(this)){
            if(Utils.checkCallPhone(this)){
                val intent = Intent(Intent.ACTION_CALL)
                intent.data = Uri.parse("tel:$mAltMobileNo")
                startActivityForResult(intent, 199)
            }else {
                Utils.requestForCall(this,1231)
            }
        }else{
            showToast("You don't have SIM Card in your device.")
        }
    }

    fun clickToWhatsappAlt(view: View) {
        this.intentForWhatsapp("")

    }
    private fun intentForWhatsapp(msg: String) {
        try {
            val sendIntent = Intent("android.intent.action.MAIN")
            sendIntent.component =
                ComponentName("com.whatsapp", "com.whatsapp.Conversation")
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg)
            if (mAltMobileCode.isNotEmpty()) {
                sendIntent.putExtra(
                    "jid",
                    "$mAltMobileCode$mAltMobileNo" + "@s.whatsapp.net"
                )
            } else {
                sendIntent.putExtra("jid", "$mAltMobileNo" + "@s.whatsapp.net")

            }
            sendIntent.setPackage("com.whatsapp")
            startActivity(sendIntent)
        } catch (ex: Exception) {
            // Failures such as a missing WhatsApp install are ignored.
        }
    }
    /**
     * Opens an SMS view for mAltMobileNo alone, without the country code; the button is hidden
     * when the number is "".
     */
    fun clickToMessageAlt(view: View) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.fromParts(
                    "sms", mAltMobileNo, null
                )
            )
        )
    }
/**
 * Filled by getCancelRescheduleReason for type "1". Each item pairs reasonName with reasonSr,
 * which the cancel dialog reads back as mItemName and itemId.
 */
lateinit var mCancelReasonList:ArrayList<CustomModel>
/**
 * Filled only when getCancelRescheduleReason runs with a type other than "1".
 */
lateinit var mRescheduleReasonList:ArrayList<CustomModel>
    /**
     * "" means no reason has been chosen yet; clickCancelComplaint refuses to send while it is
     * empty.
     */
    var mCancelReason = ""
    /**
     * Set alongside mCancelReason when a reason is tapped.
     */
    var mCancelReasonSr = ""
    /**
     * Set in onCreate from objAddress.contactMobile. "" means there is no alternate number, which
     * drives the visibility of the contact buttons.
     */
    var mAltMobileNo = ""
    var mAltMobileCode = ""
    /**
     * Sends the request with fixed arguments, the token passed through Utils.getToken and the
     * user's userID. Unlike the other requests, it does not skip an empty token.
     */
    private fun getCancelRescheduleReason(type: String,) {
        val mUserDetailDB = mViewModel.mUserDetailDB
        if (mUserDetailDB != null) {
            mUserDetailDB.observe(this, { userDetails: ApiResponseModels.ResponsePassword ->
                val responseLiveData: MutableLiveData<ApiResponseModels.CancelRescheduleReason>? =
                    mViewModel.getCancelRescheduleReason(Utils.getToken(userDetails.token), type,
                        "1", "100", "", userDetails.user.userID,false)
                if (responseLiveData != null) {
                    responseLiveData.observe(this, Observer { response: ApiResponseModels.CancelRescheduleReason ->
                        if (!response.hasErrors && response.response.objLst != null) {
                            if (response.response.objLst!=null && response.response.objLst.size>0) {
                                // Clearing before adding keeps a repeated emission from
                                // duplicating reasons.
                                if (type == "1") {
                                    mCancelReasonList.clear()
                                    for (i in response.response.objLst) {
                                        mCancelReasonList.add(
                                            CustomModel(
                                                i.reasonName, i.reasonSr,
                                                false
                                            )
                                        )
                                    }
                                } else {
                                    mRescheduleReasonList.clear()
                                    for (i in response.response.objLst) {
                                        mRescheduleReasonList.add(
                                            CustomModel(
                                                i.reasonName, i.reasonSr,
                                                false
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    })
                }
            })
        }
    }



}
