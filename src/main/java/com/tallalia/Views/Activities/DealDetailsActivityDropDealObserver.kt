/*
 * Sends the drop-deal request once the user record arrives, reading the remarks and the drop date
 * from the dialog. On success it posts a closing remark that names the chosen reason.
 */
package com.tallalia.Views.Activities

import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.R
import com.tallalia.Utils.Utils

class DealDetailsActivityDropDealObserver(private val confirm: DealDetailsActivityDropDealConfirmListener) :
    Observer<ResponsePassword> {
    override fun onChanged(it: ResponsePassword?) {
        // Expects a non-null user record. Remarks are trimmed, and the shown date is converted
        // from the format with spaces between day, month and year to the one with hyphens before
        // it is sent with the deal and reason numbers.
        confirm.activity.mViewModel.initDropDeal(
            it!!.user.userID, Utils.getToken(it.token), "true",
            confirm.dialog.findViewById<AppCompatEditText>(R.id.edtRemarksDrop).text.toString()
                .trim(),
            confirm.activity.sr,
            Utils.convertDateFormat(
                "dd MMM yyyy",
                "dd-MMM-yyyy",
                confirm.dialog.findViewById<TextView>(R.id.txtDropDate).text.toString()
            )!!, confirm.activity.mReasonSr
        )
            ?.observe(confirm.activity,
                object : Observer<CommonResponseModel> {
                    override fun onChanged(t: CommonResponseModel?) {
                        // Only a response without errors adds the remark, which joins the reason
                        // held in the shared reference with the logged-in user's name.
                        if (!t!!.hasErrors) {
                            confirm.activity.addRemarksInDropCase(
                                "Dropping this deal because of " + confirm.reason.element as String + " \n\nThanks\n" + confirm.activity.nameOfLoginUser
                            )
                        } else confirm.activity.showToast(t.errors)
                    }

                })

    }

}
