/*
 * Observes a token response and, when the token is not empty, registers a product for the given
 * party and address through the activity's view model, then observes the returned LiveData with
 * CallAddProductResultObserver, passing this observer as its parent.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.R

class CallAddProductObserver(
    val activity: AddAccountForComplaintActivity,
    val partySr: String,
    val addSr: String
) : Observer<ResponsePassword> {
    override fun onChanged(password: ResponsePassword) {
        // The case-insensitive compare against an empty string skips registration when no token
        // came back; the purchase date is read from its field only after this check passes.
        if (!password.token.equals("", true)) {
            activity.mViewModel.getRegisterProduct(
                password.token, password.user.empPartyACTBSr,
                partySr, addSr, activity.mItemSr, activity.mSerialNo, activity.findViewById<TextInputEditText>(
                    R.id.editPurchaseDateNew
                ).text.toString().trim(), activity.mImgUrl
            )!!
                .observe(activity,
                    CallAddProductResultObserver(
                        this
                    )
                )


        }
    }
}
