/*
 * Lets the user choose one new attendance status for a batch of employees handed over by the
 * previous screen, confirm it in a dialog and send the change. onCreate reads the date, office key
 * and selected employees from the intent, sets up both view models and loads the status options.
 * The options reach the list through the user-detail LiveData: its token feeds the status request,
 * whose result fills the adapter. Tapping a row stores its name in mAttenName. clickSubmit then
 * joins the employee ids and opens the dialog, and confirming it sends the update and closes the
 * screen with result 102.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.R
import com.tallalia.Adapter.FiltersListItemAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.AttendanceViewModel
import com.tallalia.ViewModel.SplashViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView
import kotlinx.android.synthetic.main.activity_change_atten_status.*
import kotlinx.android.synthetic.main.dialog_alert_status_change_view.*

class ChangeAttenStatusActivity : BaseActivity() {

    lateinit var mViewModel: AttendanceViewModel
    lateinit var mUDModel: SplashViewModel
    // The employees chosen on the previous screen. Their count fills both headline messages, and
    // their employeeErpID values form the id list sent on submit.
    lateinit var mList: java.util.ArrayList<ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst>
    var virtualOfficeTBSr: String = ""
    // Stays empty until a status row is tapped; clickSubmit treats the empty string as no
    // selection.
    var mAttenName = ""
    var mDate = ""
    lateinit var mDRAdapter: FiltersListItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_atten_status)

        // Back Press
        this.findViewById<ElasticImageView>(R.id.imgBack)
            .setOnClickListener { finish() }

        val title = "Change Status"
        this.findViewById<AppCompatTextView>(R.id.txtPageTitle).text = title

        mUDModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(SplashViewModel::class.java)
        mUDModel.initSplash(this)

        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            AttendanceViewModel::class.java,
        )
        mViewModel.init(this)

        // Both extras are forced non-null with !!, so launching this screen without mDate or
        // virtualOfficeTBSr throws here.
        mDate = intent.getStringExtra("mDate")!!
        virtualOfficeTBSr = intent.getStringExtra("virtualOfficeTBSr")!!

        mList = arrayListOf()
        // The extra is cast straight to the list type, so a missing mListSelected fails the cast
        // instead of giving an empty list.
        mList.addAll(
            intent.getSerializableExtra("mListSelected") as java.util.ArrayList<ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst>
        )

        AppLog.printLog("SelectedItemSize", mList.size)
        // The count is passed both inside the sentence and as the text to highlight in red, so
        // with 3 employees the "3" is highlighted.
        txtTitle.text = Utils.getStringHighlighter(
            "Change status for " + mList.size + " selected employees",
            mList.size.toString(), "#F44336",
        )

        getUpdateAttendanceNameList(true)
    }

    private fun getUpdateAttendanceNameList(mIsProgress: Boolean) {
        // The status request is issued inside the user-detail observer, so each emission of stored
        // user details starts a new request with its token.
        mUDModel.mUserDetailDB!!.observe(this) { mData ->
            val mLiveData = mViewModel.getUpdateAttendanceNameList(
                Utils.getToken(mData.token), mIsProgress,
            )
            mLiveData?.observe(this) { response ->
                if (!response.hasErrors) {
                    // A null or empty option list sets no adapter, which leaves clickSubmit doing
                    // nothing.
                    if (response.response.objLst != null && !response.response.objLst.isEmpty()) {
                        val list = java.util.ArrayList<ApiResponseModels.CustomModel>()
                        // Each option becomes an unselected CustomModel carrying its attendance
                        // name and alias.
                        for (lst in response.response.objLst) {
                            list.add(
                                ApiResponseModels.CustomModel(
                                    lst.attandanceName,
                                    lst.aliasName,
                                    false,
                                )
                            )
                        }
                        setList(list)
                    }
                } else {
                    showToast(response.errors)
                }
            }
        }
    }

    private fun setList(mList: java.util.ArrayList<ApiResponseModels.CustomModel>) {
        rvStatusName.layoutManager = LinearLayoutManager(this)
        // Here mList is the status-option parameter, not the employee field; tapping position 1
        // stores the second option's mItemName.
        mDRAdapter = FiltersListItemAdapter(mList) { mPos ->
            mAttenName = mList[mPos].mItemName
        }

        rvStatusName.adapter = mDRAdapter
    }

    fun clickSubmit(view: View) {
        // The adapter exists only once the status list has loaded, so submitting earlier is
        // ignored.
        if (this::mDRAdapter.isInitialized) {
            if (mDRAdapter != null) {
                if (!mAttenName.equals("", ignoreCase = true)) {
                    var mEmpId = ""
                    // With employees E1 and E2 this gives "E1,E2," and the trailing comma is
                    // handed to Utils.removeLastComma.
                    for (obj in mList) {
                        mEmpId = mEmpId + obj.employeeErpID + ","
                    }

                    val mEmpIds = Utils.removeLastComma(mEmpId)
                    AppLog.printLog(mEmpIds)
                    alertView("Change Status to $mAttenName", mEmpIds)
                } else {
                    showToast("Please select option")
                }
            }
        }
    }

    private fun alertView(title: String, ids: String) {
        val dialog: Dialog = Utils.MyCustomDialog(this, R.layout.dialog_alert_status_change_view)

        dialog.show()

        dialog.txtTitle.text = title
        dialog.txtMessage.text = Utils.getStringHighlighter(
            "Selected " + mList.size + " employee will be notified and can be notified and can check comments that you have left",
            mList.size.toString(), "#F44336"
        )

        dialog.btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        // The dialog closes before the request starts, using the ids prepared in clickSubmit.
        dialog.btnSubmitAlert.setOnClickListener {
            dialog.dismiss()
            getUpdateEmpAttendance(true, ids)
        }
    }

    private fun getUpdateEmpAttendance(mIsProgress: Boolean, ids: String) {
        // Remarks are read when the dialog is confirmed, trimmed, and sent as an empty string when
        // blank.
        val mRemarks = if (!edtRemarks.text.toString().trim().isBlank()) {
            edtRemarks.text.toString().trim()
        } else
            ""

        mUDModel.mUserDetailDB!!.observe(this) { mData ->
            val mLiveData = mViewModel.getUpdateEmpAttendance(
                mData.token,
                mDate,
                ids,
                mAttenName,
                mRemarks,
                virtualOfficeTBSr,
                "",
                "",
                "", mIsProgress,
            )
            mLiveData?.observe(this) { model ->
                if (!model.hasErrors) {
                    showToast("Attendance Updated successfully!!")
                    // Result code 102 tells the launching activity that the update succeeded
                    // before this screen closes.
                    setResult(102)
                    finish()
                } else {
                    showToast(model.errors)
                }
            }
        }
    }
}
