/*
 * Lets the user give one approval status to a batch of leave entries passed in through the intent,
 * confirm it in a dialog, and send the change to the server. onCreate copies the entries into
 * mListSelected and shows a two-option status list. The adapter's click callback stores the chosen
 * id and name in fields. clickSubmit joins the entries' _id values into one comma-separated string
 * and opens a confirmation dialog. The dialog's submit button waits for the stored user token,
 * then calls LeaveViewModel's update and closes the screen with result 102 on success.
 */
package com.tallalia.Views.Activities.Leave

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.Adapter.FiltersListItemAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.LeaveViewModel
import com.tallalia.ViewModel.UserDetailViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_change_leave.*

class ChangeLeaveActivity : BaseActivity() {

    lateinit var mUDModel: UserDetailViewModel
    lateinit var mViewModel: LeaveViewModel

    lateinit var mStatusAdapter: FiltersListItemAdapter

    // Set only by the status list's click callback; while empty, clickSubmit treats the status as
    // unchosen.
    var mStatusId: String = ""
    var mStatusName: String = ""

    lateinit var mListSelected: java.util.ArrayList<ApiResponseModels.LeaveListResponse.Response.ObjLst>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_leave)
        imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        txtPageTitle.text = "Change Status"
        mUDModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(UserDetailViewModel::class.java)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(LeaveViewModel::class.java)
        mViewModel.init(this)
        mListSelected = java.util.ArrayList()

        // The caller must put the selected entries under the "mListSelected" extra as a
        // serializable ArrayList of ObjLst.
        val mList =
            intent.getSerializableExtra("mListSelected") as java.util.ArrayList<ApiResponseModels.LeaveListResponse.Response.ObjLst>

        mListSelected.addAll(mList)
        // The count is passed again as the text to highlight in red. For example, 3 entries give
        // "Change status for 3 selected employees leave" with "3" coloured.
        txtTitle.text = Utils.getStringHighlighter(
            "Change status for ${mList.size} selected employees leave",
            mList.size.toString(),
            "#F44336"
        )

        initStatusListView()
    }

    private fun initStatusListView() {
        rvStatusName.layoutManager = LinearLayoutManager(this)
        // The callback builds a fresh list on each click and indexes it by position. This works
        // because initStatusList always returns the same two entries in the same order, so
        // position 0 maps to "2" and position 1 maps to "3".
        mStatusAdapter = FiltersListItemAdapter(initStatusList()) { pos ->
            mStatusId = initStatusList()[pos].itemId
            mStatusName = initStatusList()[pos].mItemName
        }
        rvStatusName.adapter = mStatusAdapter
    }

    // Status ids sent to the server: "2" approves, "3" unapproves
    private fun initStatusList(): java.util.ArrayList<ApiResponseModels.CustomModel> {
        val mList = java.util.ArrayList<ApiResponseModels.CustomModel>()

        mList.add(ApiResponseModels.CustomModel("Approve", "2", false))
        mList.add(ApiResponseModels.CustomModel("Unapprove", "3", false))
        return mList

    }


    fun clickSubmit(view: View) {
        // A selectedPos of -1 means the adapter has nothing selected. The id check below also
        // covers a selection made without the callback running.
        if (mStatusAdapter.selectedPos != -1) {
            if (!mStatusId.equals("", ignoreCase = true)) {
                var mLeaveList = ""

                // For ids "a" and "b" this builds "a,b,", which is then passed to
                // Utils.removeLastComma.
                mListSelected.forEach {
                    mLeaveList += "${it._id},"
                }

                val ids = Utils.removeLastComma(mLeaveList)
                AppLog.printLog(ids)
                alertView("Change Status to $mStatusName", ids)
            } else {
                showToast("Please select option")
            }
        } else {
            showToast("Please Select Status")
        }

    }

    private fun alertView(title: String, ids: String) {
        val mDialog: Dialog = Utils.MyCustomDialog(this, R.layout.dialog_alert_status_change_view)
        mDialog.show()
        mDialog.findViewById<TextView>(R.id.txtTitle).text = title
        mDialog.findViewById<TextView>(R.id.txtMessage).text = Utils.getStringHighlighter(
            "Selected ${mListSelected.size} employees leave application will be notified and can be notified.",
            mListSelected.size.toString(),
            "#F44336"
        )
        mDialog.findViewById<TextView>(R.id.btnCancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mDialog.dismiss()
            }
        })
        mDialog.findViewById<TextView>(R.id.btnSubmitAlert).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is dismissed before the update starts, and the update uses the ids
                // captured when clickSubmit ran.
                mDialog.dismiss()
                getUpdateLeaveStatus(ids)

            }

        })


    }

    private fun getUpdateLeaveStatus(ids: String) {
        // The update only starts once the stored user-detail LiveData emits, and its token
        // authenticates the call. The observer stays registered for the activity's lifecycle, so
        // every later emission sends another update request.
        mUDModel.mUserDetailDB!!.observe(this, object : Observer<ApiResponseModels.ResponsePassword> {
            override fun onChanged(t: ApiResponseModels.ResponsePassword?) {

                mViewModel.getUpdateLeaveStatus(
                    t!!.token,
                    mStatusId,
                    ids,
                    edtRemarks.text.toString().trim().toString(),
                    true
                )?.observe(this@ChangeLeaveActivity,
                    object : Observer<ApiResponseModels.CommonResponseModel> {
                        override fun onChanged(data: ApiResponseModels.CommonResponseModel) {
                            if (!data.hasErrors) {
                                showToast("Leave Status Updated successfully!!")
                                // Result code 102 tells the calling screen that the statuses
                                // changed.
                                setResult(102)
                                finish()

                            } else {
                                // On failure the activity stays open, so the user can change the
                                // status or remarks and submit again.
                                showToast(data.errors)
                            }
                        }
                    })
            }

        })
    }


}
