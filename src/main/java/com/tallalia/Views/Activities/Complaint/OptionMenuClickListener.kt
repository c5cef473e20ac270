/*
 * Shows a popup menu of actions for the complaint held by ComplaintDetailsActivity, reading and
 * writing that activity's model, cancel-reason list and chosen reason. A check-in gate runs first.
 * The model's status then decides which menu items are shown. Edit and transfer open another
 * activity for result. Cancel builds a dialog whose button hands the chosen reason and remarks to
 * the activity's service call.
 */
package com.tallalia.Views.Activities.Complaint

import android.content.Intent
import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.tallalia.Adapter.FiltersListItemAdapter
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.TransferToActivity
import com.skydoves.elasticviews.ElasticButton
import com.skydoves.elasticviews.ElasticImageView
import java.io.Serializable

internal class OptionMenuClickListener(private val activity: ComplaintDetailsActivity) : View.OnClickListener {


    override fun onClick(v: View?) {

        // Unless mSqlLite reports a check-in for today, only the alert is shown and the popup is
        // never built.
        if (!activity.mSqlLite!!.isCheckInToday()){
            activity.showAlertDialog("Alert","Punch in today in virtual office",7)
            return
        }
        val view = activity.findViewById<ElasticImageView>(R.id.imgOptionMenuBtn)
        val menu = PopupMenu(activity, view)
        val menuInflater = menu.menuInflater
        menuInflater.inflate(R.menu.un_open_deal, menu.menu)
        // Visibility goes by position, so it depends on item order in un_open_deal: status "0"
        // shows only the first item, "1" shows all three, and any other value, null included,
        // hides all three.
        if (activity.mModel!!.obj.status == "0") {

            menu.menu.getItem(0).isVisible = true
            menu.menu.getItem(1).isVisible = false
            menu.menu.getItem(2).isVisible = false

        } else if (activity.mModel!!.obj.status == "1") {
            menu.menu.getItem(0).isVisible = true
            menu.menu.getItem(1).isVisible = true
            menu.menu.getItem(2).isVisible = true
        } else {

            menu.menu.getItem(0).isVisible = false
            menu.menu.getItem(1).isVisible = false
            menu.menu.getItem(2).isVisible = false
        }
        // Returns true for every item, unmatched ids too, so each click counts as handled.
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {

                R.id.edit_bill -> {

                    // A null or "0" itemTBSr gets the alert instead of opening
                    // EditProductActivity.
                    if (activity.mModel!!.obj.itemTBSr != null && activity.mModel!!.obj.itemTBSr != "0") {
                        val intent = Intent(activity, EditProductActivity::class.java)
                        intent.putExtra("mModel", activity.mModel as Serializable?)
                        activity.startActivityForResult(intent, 100)
                    } else {
                        activity.showAlert("You cannot edit the registration of multiple items, Please contact customer care")
                    }


                }

                R.id.cancel -> {
                    // A new dialog is built on every Cancel pick; setCancelable(true) lets the
                    // back key close it too.
                    val mDialog = Utils.MyCustomDialog(activity, R.layout.dialog_cancel_complaint_view)
                    mDialog.show()
                    mDialog.setCancelable(true)

                    val imgCloseViewCancel = mDialog.findViewById<ElasticImageView>(R.id.imgCloseViewCancel)

                    imgCloseViewCancel.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {

                            mDialog.dismiss()
                        }
                    })

                    // With a null or empty reason list the RecyclerView gets no adapter, so no
                    // reason can be picked in this dialog.
                    if (activity.mCancelReasonList != null && activity.mCancelReasonList!!.size > 0) {
                        mDialog.findViewById<RecyclerView>(R.id.rvCancelReasonList).layoutManager = LinearLayoutManager(activity)
                        // Copies the tapped entry's itemId and mItemName onto the activity, so the
                        // last tap wins and the choice outlives this dialog.
                        val adapter = FiltersListItemAdapter(activity.mCancelReasonList!!) { position ->
                            activity.mCancelReasonSr = activity.mCancelReasonList!![position].itemId
                            activity.mCancelReason = activity.mCancelReasonList!![position].mItemName
                        }
                        mDialog.findViewById<RecyclerView>(R.id.rvCancelReasonList).adapter = adapter
                    }
                    mDialog.findViewById<ElasticButton>(R.id.btnCancelDeal).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Only an empty reason blocks the request; remarks may be empty and
                            // are trimmed, e.g. "  late " becomes "late".
                            if (activity.mCancelReason == "") {
                                activity.showToast("Please Select Reason")
                                return
                            }
                            val edtRemarksCancel = mDialog.findViewById<TextInputEditText>(R.id.edtRemarksCancel)
                            val remarks = edtRemarksCancel.text.toString()
                            // The dialog is not closed here but handed to getAcceptRequestService
                            // with the reason and remarks.
                            activity.getAcceptRequestService("3", remarks.trim(), "0", activity.mCancelReason, mDialog)
                        }
                    })


                }
                // Uses the same request code 100 as edit, so results from the two screens share
                // one code.
                R.id.transfer -> {
                    val intent = Intent(activity, TransferToActivity::class.java)
                    intent.putExtra("requestID", activity.mModel!!.obj.requestID)
                    activity.startActivityForResult(intent, 100)
                }
            }
            true
        }
        menu.show()
    }
}
