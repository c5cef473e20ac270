/*
 * Shows one leave application passed in through the Intent, and lets the user change, edit,
 * delete, approve or unapprove it, or contact the employee who applied. The Intent's type and
 * action decide which controls appear. The ObjLst extra is read once in onCreate and backs every
 * field and every request. Server calls first wait for the stored user detail to supply a token,
 * then go through LeaveViewModel. Each successful change, and each result coming back from the
 * Change screen, ends with result code 102 and closes the screen so the caller can reload.
 */
package com.tallalia.Views.Activities.Leave

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tallalia.ApiClient.ApiResponseModels.LeaveListResponse.Response.ObjLst
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.LeaveViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView
import kotlinx.android.synthetic.main.activity_leave_details.*

import java.io.Serializable
import java.util.ArrayList

class LeaveDetailsActivity : BaseActivity() {

    lateinit var mViewModel: LeaveViewModel
    lateinit var mUDModel: UserDetailViewModel

    lateinit var mLeaveModel: ObjLst
    /**
     * Both are filled from the launching Intent. "Team" and "Applied" are the only values this
     * class checks for.
     */
    var mType : String =""
    var mAction : String =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_details)

        // Calling toString on a null type or action gives the text "null", which matches neither
        // "Team" nor "Applied". Such a leave is treated as not applied and not from a team.
        mType = intent.type.toString()
        mAction = intent.action.toString()

        // The caller must put an ObjLst under "mLeaveModel"; if it is missing, this cast throws
        // before anything is shown.
        mLeaveModel = intent.getSerializableExtra("mLeaveModel") as ObjLst

        txtRightView.text = "Change"
        txtRightViewOne.text = "Delete"

        imgBack.setOnClickListener { finish() }
        txtPageTitle.text = "Leave Details"

        // Applied and Team shows Change, Edit, Approve and Unapprove, and hides Delete. Applied
        // otherwise shows Edit and Delete, and hides Change. Any other action hides Change, Edit
        // and Delete.
        if (mAction == "Applied"){
            txtEdit.visibility = View.VISIBLE
            txtRightViewOne.visibility = View.GONE

            if (mType =="Team"){
                txtRightView.visibility = View.VISIBLE
                clickApprove.visibility = View.VISIBLE
                clickUnApprove.visibility = View.VISIBLE
            }else{
                txtRightView.visibility = View.GONE
                txtRightViewOne.visibility = View.VISIBLE
            }
        }else{
            txtRightView.visibility = View.GONE
            txtEdit.visibility = View.GONE
            txtRightViewOne.visibility = View.GONE
        }

        // The call, message and WhatsApp row needs a non-empty mobile number, and only a team
        // leave shows it.
        if (mType =="Team"){
            if (mLeaveModel.employeeMobile != null && mLeaveModel.employeeMobile != "") {
                lytSocialView.visibility = View.VISIBLE
            } else {
                lytSocialView.visibility = View.GONE
            }
        }else{
            lytSocialView.visibility = View.GONE
        }

        txtRightViewOne.setOnClickListener {
            showDeleteAlert(this)
        }

        txtRightView.setOnClickListener {
            // ChangeLeaveActivity reads a list under "mListSelected", so the single leave is sent
            // as a one-element list.
            var mList = ArrayList<ObjLst>()
            mList.add(mLeaveModel)

            val intent =Intent(this,ChangeLeaveActivity::class.java)
            intent.putExtra("mListSelected",mList)
            startActivityForResult(intent,102,animBundleBTU())
        }

        // Both view models must exist before any click handler runs, because approve, unapprove
        // and delete use them.
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(LeaveViewModel::class.java)
        mViewModel.init(this)
        bindUI()
    }

    fun bindUI(){

        txtLeaveType.text = mLeaveModel.leaveName
        txtDay.text = mLeaveModel.leaveAlias
        // A day value such as "0.5" or ".5" is shown as it is. A value such as "1.0" goes through
        // Utils.removeDotQty first.
        if (mLeaveModel.day.startsWith("0") || mLeaveModel.day.startsWith(".")){
            txtNoOfLeaves.text = mLeaveModel.day
        }else{
            txtNoOfLeaves.text = Utils.removeDotQty(mLeaveModel.day)
        }

        txtDate.text = mLeaveModel.leaveDate
        txtRemarks.text = mLeaveModel.remarks
        txtUserPosition.text = mLeaveModel.designation
        // When the number is null, the text view keeps whatever text the layout gave it.
        if (mLeaveModel.employeeMobile != null) {
            txtUserNum.text = mLeaveModel.employeeMobile
        }
        txtUserName.text = mLeaveModel.employeeName+" ("+mLeaveModel.empErpID +")"
        txtLeaveID.text = "Application No. #"+mLeaveModel.erpID
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result of 111 from any launched screen closes this one with 102. So does any result
        // from request 102, the Change screen. For example, backing out of the editor with a
        // result other than 111 leaves this screen open.
        if (resultCode == 111) {
            setResult(102)
            finish()
        } else if (requestCode == 102) {
            setResult(102)
            finish()
        }
    }

    fun clickViewTimeline(view: View) {
        val intent =Intent(this,LeaveTimelineActivity::class.java)
        // The timeline screen gets both the record id and the ERP id of this leave.
        intent.putExtra("_id",mLeaveModel._id)
        intent.putExtra("mErpId",mLeaveModel.erpID)
        startActivity(intent,animBundleFIO())
    }

    fun clickApprove(view: View) {
        getUpdateLeaveStatus("2")
    }

    fun clickEdit(view: View) {
        val intent = Intent(this, ApplyLeaveActivity::class.java)
        // The editor receives the same type, the action "Edit" and this leave. Returning 111 from
        // it closes this screen through onActivityResult.
        intent.type = mType
        intent.action = "Edit"
        intent.putExtra("mLeaveModel", mLeaveModel as Serializable)
        startActivityForResult(intent, 111, animBundleFIO())
    }

    fun clickUnApprove(view: View) {
        getUpdateLeaveStatus("3")
    }

    // Sets this leave's status ("2" approved, "3" unapproved) as the Change screen does, and
    // reports 102 so the list and counts reload.
    private fun getUpdateLeaveStatus(status: String) {
        // Once the stored user detail emits, its token is sent with the new status and this
        // leave's id. The response then shows either a success toast with result 102, or the
        // server's errors with the screen left open.
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            mViewModel.getUpdateLeaveStatus(it.token, status, mLeaveModel._id, "", true)?.observe(this, Observer { model ->
                if (!model.hasErrors){
                    showToast("Leave Status Updated successfully!!")
                    setResult(102)
                    finish()
                }else{
                    showToast(model.errors)
                }
            })
        })
    }

    fun clickCall(view: View) {
        val mContext: Context = this@LeaveDetailsActivity
        // A SIM comes first, then the call permission. Without the permission, the permission
        // request is made with code 1231 and no call is started.
        if (Utils.isSimSupport(mContext)) {
            if (Utils.checkCallPhone(mContext)) {
                val intent =
                    Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mLeaveModel.employeeMobile))
                startActivityForResult(intent, 199)
            } else {
                Utils.requestForCall(mContext, 1231)
            }
        } else {
            showToast("You don't have SIM Card in your device.")
        }
    }

    fun clickMail(view: View) {}

    fun clickMessage(view: View) {
        // An sms URI carrying only the number opens a messaging app with that number and no text.
        val uri = Uri.fromParts("sms", mLeaveModel.employeeMobile, null)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    private fun openBottomSheetForWhatsAppDialog(msg: String) {
        val mBottomSheetDialog = BottomSheetDialog(this)
        val sheetView: View = layoutInflater.inflate(R.layout.fragment_bottomsheet_wp_option, null)
        val txtWhatsApp = sheetView.findViewById<TextView>(R.id.txtWhatsApp)
        val txtWhatsAppBusiness = sheetView.findViewById<TextView>(R.id.txtWhatsAppBusiness)

        val imgClose = sheetView.findViewById<ElasticImageView>(R.id.imgClose)
        imgClose.setOnClickListener { mBottomSheetDialog.dismiss() }
        txtWhatsApp.setOnClickListener {
            mBottomSheetDialog.dismiss()
            // Both options prefix the stored number with "+91" and differ only in the package name
            // given to Utils.openWhatsApp.
            val num = "+91" + mLeaveModel.employeeMobile
            Utils.openWhatsApp(this, msg, num, "com.whatsapp")
        }

        txtWhatsAppBusiness.setOnClickListener {
            mBottomSheetDialog.dismiss()
            val num = "+91" + mLeaveModel.employeeMobile
            Utils.openWhatsApp(this, msg, num, "com.whatsapp.w4b")
        }
        // Because the sheet is not cancelable, only the close icon or one of the two options
        // dismisses it.
        mBottomSheetDialog.setCancelable(false)
        mBottomSheetDialog.setContentView(sheetView)
        mBottomSheetDialog.show()
    }

    fun clickWhatsapp(view: View) {
        openBottomSheetForWhatsAppDialog("")
    }


    fun showDeleteAlert(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("")
        builder.setMessage("Are you sure want to delete this leave?")
        // Only YES sends the removal request; NO just closes the dialog.
        builder.setPositiveButton("YES") { dialog, which ->
            dialog.dismiss()
            getRemoveLeave()
        }
        builder.setNegativeButton("NO") { dialog, which ->
            dialog.dismiss()
        }
        builder.show()
    }

    private fun getRemoveLeave() {
        // This uses the same token-then-request flow as a status update, but also sends the user's
        // id, which must be non-null. On success the screen closes with 102.
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            ( mViewModel.getRemoveLeave(it.token, it.user!!.userID, mLeaveModel._id,true))?.observe(this, Observer { model ->
                if (!model.hasErrors){
                    showToast("Leave Removed Successfully!!")
                    setResult(102)
                    finish()
                }else{
                    showToast(model.errors)
                }
            })
        })
    }
}
