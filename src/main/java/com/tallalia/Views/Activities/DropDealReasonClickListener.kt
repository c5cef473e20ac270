/*
 * Handles the confirm button of the drop-deal dialog. It refuses to continue until a reason has
 * been picked, then submits the drop request and, on success, asks the activity to post a closing
 * remark. The steps are nested: the stored user record first, then the drop request, then
 * addRemarksInDropCase. mReason is a shared mutable holder, so the reason text is read when the
 * drop succeeds, not when this listener is built.
 */
package com.tallalia.Views.Activities

import android.app.Dialog
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer

import com.tallalia.R
import com.tallalia.Utils.Utils

import kotlin.jvm.internal.Ref

class DropDealReasonClickListener(
        private val activity: DealUserProfileActivity,
        private val mDialog: Dialog,
        private val mReason: Ref.ObjectRef<String>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // If the reason label still shows its placeholder text (compared ignoring case), no reason
        // was chosen. In that case only a toast appears and the dialog stays open.
        if (mDialog.findViewById<TextView>(R.id.txtReason).text.toString().equals("Select Reason *", true)) {
            activity.showToast("Please Select Reason")
        } else {
            mDialog.dismiss()
            val user = activity.mViewModel.mUserDetailDB
            user?.observe(activity, Observer {
                // The drop flag is sent as the string "true" and the remarks are trimmed. The
                // picked date is converted from the displayed dd MMM yyyy form to dd-MMM-yyyy, and
                // !! throws if the conversion yields null.
                val mObserver = activity.mViewModel.initDropDeal(
                        it.user.userID,
                        Utils.getToken(it.token),
                        "true",
                        mDialog.findViewById<AppCompatEditText>(R.id.edtRemarksDrop).text.toString().trim(),
                        activity.sr,
                        Utils.convertDateFormat("dd MMM yyyy", "dd-MMM-yyyy", mDialog.findViewById<TextView>(R.id.txtDropDate).text.toString())!!,
                        activity.mReasonSr
                )
                mObserver?.observe(activity, Observer {
                    if (!it.hasErrors) {
                        // The remark names the chosen reason and ends with the logged-in user's
                        // name after a Thanks line.
                        activity.addRemarksInDropCase(
                                "Dropping this deal because of ${mReason.element} \n\nThanks\n${activity.nameOfLoginUser}"
                        )
                    } else {
                        activity.showToast(it.errors)
                    }
                })
            })
        }
    }
}
