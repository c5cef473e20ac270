/*
 * Lists the leave types available to one employee and hands the picked type back to the screen
 * that opened it. onCreate reads the employee id, "type" and "name" extras, then observes the
 * stored user details. Each user-detail value triggers a leave-type request on LeaveViewModel, and
 * the list it returns fills the RecyclerView. A tap may first pass a balance check, then
 * gotoToLeave puts the item's fields into the result intent and finishes the activity.
 */
package com.tallalia.Views.Activities.Leave

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Adapter.LeaveTypesListAdapter
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.LeaveViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_pick_employee.*

class PickLeaveTypesActivity : BaseActivity() {

    // The three fields are filled from intent extras in onCreate and stay empty strings until
    // then.
    var mEmpId = ""
    var type = ""
    var name = ""
    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: LeaveViewModel
    lateinit var mAdapter: LeaveTypesListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_employee)
        initToolbar()
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application).create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(LeaveViewModel::class.java)
        mViewModel.init(this)
        // The !! makes all three extras required: an absent extra throws here, before any request
        // is made.
        mEmpId = intent.getStringExtra("mEmpId")!!
        type = intent.getStringExtra("type")!!
        name = intent.getStringExtra("name")!!
        getAssignMerchantList(true)
        txtEmptyView.text = "No Leave(s) type found"
    }

    private fun initToolbar() {
        txtPageTitle.text = "Select Leave Type"
        imgBack.setOnClickListener {
            finish()
            initActivityTransaction(BaseActivity.fadeInOut)
        }
    }

    private fun getAssignMerchantList(showLoader: Boolean) {
        // The local spinner appears only when showLoader is false, so the call from onCreate,
        // which passes true, skips it.
        if (!showLoader) { progressShow.visibility = View.VISIBLE }
        mUDModel.mUserDetailDB!!.observe(this, Observer {
            // The request uses the token and empPartyACTBSr from the user-detail value just
            // observed, and it runs again each time that value changes.
            mViewModel.getLeaveTypes(it.token, it.user.empPartyACTBSr,""+mEmpId, "", "3", showLoader)?.observe(this, Observer {response ->
                val gson = Gson()
                val json = gson.toJson(response)
                AppLog.printLog("Response", json)
                progressShow.visibility = View.GONE
                if(!response.hasErrors) {
                    // A null or empty objLst leads to the empty-state text instead of the list.
                    if (response.response.objLst != null && response.response.objLst.size > 0) {
                        initBusinessGroupListView(response.response.objLst)
                    } else {
                        rvBusinessGroup.visibility = View.GONE
                        txtEmptyView.visibility = View.VISIBLE
                    }
                }else{
                    // On an error, the spinner is hidden and the list is left as it was.
                    showToast(response.errors)
                }
            })
        })
    }


    internal fun initBusinessGroupListView(mList: ArrayList<ApiResponseModels.LeaveTypesListReponse.Response.ObjLst>) {
        rvBusinessGroup.layoutManager = LinearLayoutManager(this)
        mAdapter = LeaveTypesListAdapter(mList) {
                val balance = mList[it].leaveBalance
                // Items whose group is "Unpaid Leave" are returned straight away, whatever their
                // balance.
                if(mList[it].underAttandanceGroupName == "Unpaid Leave"){
                    gotoToLeave(mList[it])
                }else {
                    if (type == "My") {
                        // The balance check applies only when type is "My" and compares the text
                        // exactly. For example, a balance of "0" shows the alert and returns
                        // nothing, while "0.0" or "2" returns the item.
                        if(balance == "0") {
                            showAlertDialog("Sorry!", "Your <b>"+mList[it].attandanceName + "</b> balance is <b>" +balance+"</b> days. Apply for unpaid leave if your paid leave balance is low. For any query or special requests contact HR.",1)
                        }else{
                            gotoToLeave(mList[it])
                        }
                    } else {
                        gotoToLeave(mList[it])
                    }
                }
            }
        rvBusinessGroup.adapter = mAdapter
    }

    private fun showAlertDialogYesNo(title:String, msg:String, mList: ApiResponseModels.LeaveTypesListReponse.Response.ObjLst) {
        val dialog = Utils.MyCustomDialog(this, R.layout.dialog_alert_apply_leave)
        dialog.show()
        dialog.findViewById<TextView>(R.id.txtTitleL).text = title
        dialog.findViewById<TextView>(R.id.txtMessageL).text = msg
        dialog.findViewById<TextView>(R.id.btnCancelL)!!.setOnClickListener { dialog.dismiss() }

        dialog.findViewById<TextView>(R.id.btnSubmitAlert).setOnClickListener {
            dialog.dismiss()
            gotoToLeave(mList)
        }
    }

    private fun gotoToLeave(mList: ApiResponseModels.LeaveTypesListReponse.Response.ObjLst) {
        val returnIntent = Intent()
        returnIntent.putExtra("status", "Done")
        // The "mEmpId" extra here carries the leave type's erpID, not the employee id that was
        // passed in.
        returnIntent.putExtra("mEmpId", mList.erpID)
        returnIntent.putExtra("mEmpName", mList.attandanceName)
        returnIntent.putExtra("mLeaveBalance", mList.leaveBalance)
        returnIntent.putExtra("underAttandanceGroupName", mList.underAttandanceGroupName)
        // Result code the calling screen checks for a picked leave type
        setResult(105, returnIntent)
        // finish() follows setResult so that the caller receives code 105 together with these
        // extras.
        finish()
    }
}
