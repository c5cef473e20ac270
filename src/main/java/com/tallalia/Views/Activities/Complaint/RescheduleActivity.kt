/*
 * Lets the user reschedule a service request by picking a reason, a visit date and a time slot,
 * then submitting them. onCreate reads the request from the intent, builds a fixed slot list and
 * starts loading reasons through the view model's stored user details. Taps on a reason or a slot
 * store the choice in fields and text boxes, which clickSubmit checks before
 * getRescheduleComplaint sends them. On success the screen returns result code 100 with a "Status"
 * extra and closes.
 */
package com.tallalia.Views.Activities.Complaint

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tallalia.Adapter.SelectPurposeCustomListAdapter
import com.tallalia.Adapter.SlotsListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiResponseModels.CustomModel
import com.tallalia.ApiClient.ApiResponseModels.TrackRequestServiceResponse
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.ComplaintViewModel
import com.tallalia.Views.Base.BaseActivity
import com.skydoves.elasticviews.ElasticImageView
import kotlinx.android.synthetic.main.activity_reschedule.*
import kotlinx.android.synthetic.main.dialog_visit_slot_view.*

class RescheduleActivity : BaseActivity() {

    // Fixed time windows shown in the slot dialog, built once in onCreate.
    lateinit var mSlotList: ArrayList<ApiResponseModels.CustomModel>
    // Reasons loaded from the server; cleared and refilled on each successful reasons response.
    lateinit var mRescheduleReasonList: ArrayList<ApiResponseModels.CustomModel>
    // The request being rescheduled; its obj.requestID is shown in the subtitle and sent as the
    // complaint ID.
    lateinit var mModel: ApiResponseModels.TrackRequestServiceResponse.Response.ObjLst
    lateinit var mViewModel: ComplaintViewModel
    // Set from the slot dialog when a row is tapped.
    var mSlotName = ""
    // Reason name and serial are set together when a reason is tapped; an empty name means none
    // was chosen, which clickSubmit rejects.
    var mRescheduleReason = ""
    var mRescheduleReasonSr = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reschedule)
        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = "Reschedule Complaint"
        txtSubPageTitle.visibility = View.VISIBLE
        mRescheduleReasonList = ArrayList()
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(ComplaintViewModel::class.java)
        mViewModel.init(this@RescheduleActivity)
        // The !! and the cast throw if the "mModel" extra is missing or of another type, so
        // callers must always pass the request under that key.
        mModel = intent.getSerializableExtra("mModel")!!
                as TrackRequestServiceResponse.Response.ObjLst

        //slot list
        mSlotList = ArrayList()
        // Only the names are used by the slot dialog; ids stay empty and no slot starts selected.
        mSlotList.add(CustomModel("7AM - 9AM", "", false))
        mSlotList.add(CustomModel("9AM - 11AM", "", false))
        mSlotList.add(CustomModel("11AM - 01PM", "", false))
        mSlotList.add(CustomModel("01PM - 03PM", "", false))
        mSlotList.add(CustomModel("03PM - 05PM", "", false))
        mSlotList.add(CustomModel("05PM - 07PM", "", false))

        txtSubPageTitle.text = "No.: " + mModel.obj.requestID

        // Runs asynchronously, so the reason list stays empty until the response arrives.
        getCancelRescheduleReason("2")

    }

    fun clickPickDate(view: View) {
        // Passes the two date patterns and the target field to Utils.getDateFromToday, which fills
        // editVisitDt.
        Utils.getDateFromToday(this, "dd-MM-yyyy", "dd-MMM-yyyy", editVisitDt)
    }

    fun clickPickSlot(view: View) {
        initSlotDialog(mSlotList)
    }

    fun clickSubmit(view: View) {
        // Checks run in order (reason, date, slot), so only the first missing input is reported
        // and the request is sent only when all three are set.
        when {
            mRescheduleReason == "" -> {
                showToast("Please Select Reschedule Reason")
            }
            editVisitDt.text.toString().isBlank() -> {
                showToast("Please Select Visit Date ")
            }
            editVisitSlot.text.toString().isBlank() -> {
                showToast("Please Select Visit Slot ")
            }
            else -> {
                getRescheduleComplaint()
            }
        }
    }

    // Waits for stored user details, then reads the current form values and observes the view
    // model's reschedule call.
    private fun getRescheduleComplaint() {
        val mUserDetailDB = mViewModel.getMUserDetailDB()
        mUserDetailDB!!.observe(this@RescheduleActivity, Observer {
            // If the stored token is empty, nothing is sent and nothing is shown to the user.
            if (!it.token.equals("", true)) {
                val token = it.token
                val empID = it.user.empPartyACTBSr
                val visitDate = editVisitDt.text.toString().trim()
                val complaintID = mModel.obj.requestID
                val visitSlot = editVisitSlot.text.toString().trim()
                // The remarks text is sent in the status position of the call.
                val status = edtRemarksClose.text.toString().trim()


                val mRescheduleComplaint = mViewModel.getRescheduleComplaint(
                    token,
                    empID,
                    visitDate,
                    complaintID,
                    visitSlot,
                    status,
                    mRescheduleReason,
                    mRescheduleReasonSr,
                    true
                )
                mRescheduleComplaint!!.observe(
                    this@RescheduleActivity,
                    Observer { mRescheduleResponse ->
                        if (!mRescheduleResponse.hasErrors) {
                            showToast(mRescheduleResponse.response.toString())
                            val mIntent = Intent()
                            mIntent.putExtra("Status", "done")
                            // Result code 100 with "Status" = "done" tells the caller the
                            // reschedule succeeded; on error the screen stays open and shows the
                            // error text.
                            setResult(100, mIntent)
                            finish()
                        } else {
                            showToast(mRescheduleResponse.errors)
                        }
                    })
            }
        })
    }

    private fun initSlotDialog(mList: ArrayList<CustomModel>) {
        // Tapping a slot copies its name into editVisitSlot and mSlotName and closes the dialog;
        // the cancel icon closes it with no change.
        val mDialog = Utils.MyCustomDialog(this, R.layout.dialog_visit_slot_view)
        val window = mDialog.window
        window!!.setGravity(Gravity.CENTER)
        mDialog.show()
        mDialog.findViewById<ElasticImageView>(R.id.dialogCancelSlot).setOnClickListener {
            mDialog.dismiss()
        }

        mDialog.rvSlotList.layoutManager = LinearLayoutManager(mDialog.context)
        val mAdapter = SlotsListAdapter(mList) {
            editVisitSlot.setText(mList[it].mItemName)
            mSlotName = mList[it].mItemName
            mDialog.dismiss()
        }
        mDialog.rvSlotList.adapter = mAdapter
    }

    // Passes mType, the fixed arguments shown and the user's ID to the view model, and rebuilds
    // the reason list only when the response has no errors and a non-empty objLst; otherwise the
    // previous list is kept.
    private fun getCancelRescheduleReason(
        mType: String
    ) {
        val mUserDetailDB = mViewModel.getMUserDetailDB()
        mUserDetailDB?.observe(this@RescheduleActivity, androidx.lifecycle.Observer {
            val cancelRescheduleReason = mViewModel.getCancelRescheduleReason(
                Utils.getToken(it.token),
                mType,
                "1",
                "100",
                "",
                it.user.userID,
                false
            )
            cancelRescheduleReason?.observe(
                this@RescheduleActivity,
                androidx.lifecycle.Observer { mCancelRescheduleResponse ->
                    if (!mCancelRescheduleResponse.hasErrors && mCancelRescheduleResponse.response.objLst != null && mCancelRescheduleResponse.response.objLst.size > 0) {
                        // Cleared first so a repeated response does not add duplicate reasons.
                        mRescheduleReasonList.clear()
                        for (lst in mCancelRescheduleResponse.response.objLst) {
                            mRescheduleReasonList.add(
                                CustomModel(
                                    lst.reasonName,
                                    lst.reasonSr,
                                    false
                                )
                            )
                        }
                        if (mRescheduleReasonList != null && mRescheduleReasonList.size > 0) {
                            AppLog.printLog(mRescheduleReasonList)
                            rvResReasonList.layoutManager = LinearLayoutManager(this)
                            // Tapping a reason hides the list and stores its serial and name,
                            // which clickSubmit and getRescheduleComplaint then use.
                            val mAdapter = SelectPurposeCustomListAdapter(mRescheduleReasonList) {
                                rvResReasonList.visibility = View.GONE
                                mRescheduleReasonSr = mRescheduleReasonList[it].itemId
                                mRescheduleReason = mRescheduleReasonList[it].mItemName
                                editReason.setText(mRescheduleReasonList[it].mItemName)
                            }
                            rvResReasonList.adapter = mAdapter
                        }
                    }
                })
        })
    }

    // Toggles the reason list between shown and hidden; a tap on a reason also hides it.
    fun clickPickReason(view: View) {
        if (rvResReasonList.visibility == View.VISIBLE) {
            rvResReasonList.visibility = View.GONE
        } else {
            rvResReasonList.visibility = View.VISIBLE
        }
    }
}
