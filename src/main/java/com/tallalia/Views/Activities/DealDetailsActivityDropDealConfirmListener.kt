/*
 * Checks the drop-deal dialog, and once a reason is chosen, closes it and passes the drop request
 * to an observer of the user details.
 */
package com.tallalia.Views.Activities

import android.app.Dialog
import android.view.View
import android.widget.TextView

import com.tallalia.R

import kotlin.jvm.internal.Ref

class DealDetailsActivityDropDealConfirmListener(
    val activity: DealDetailsActivity,
    val dialog: Dialog,
    val reason: Ref.ObjectRef<*>
) : View.OnClickListener {
    override fun onClick(v: View?) {


        // If the reason label still shows its placeholder, in any letter case, no reason was
        // picked, so the dialog stays open.
        if (dialog.findViewById<TextView>(R.id.txtReason).text.toString()
                .equals("Select Reason *", true)
        ) {
            activity.showToast("Please Select Reason")
            return
        }
        dialog.dismiss()

        // drop the deal once the logged-in user details are available
        activity.mViewModel.mUserDetailDB?.observe(
            activity,
            DealDetailsActivityDropDealObserver(this)
        )

    }

}
