/*
 * Looks up a product by serial key once a non-empty token arrives and hands the result to
 * GetProductSerialKeyResultObserver, which reads serialKey back from this observer.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword

class GetProductSerialKeyObserver(
    val activity: AddAccountForComplaintActivity,
    val serialKey: String
) : Observer<ResponsePassword> {
    override fun onChanged(password: ResponsePassword) {
        if (!password.token.equals("", true)) {
            // The !! makes a null LiveData from the view model throw NullPointerException rather
            // than skip the lookup.
            activity.mViewModel.getProductSerialKey(
                password.token, password.user.empPartyACTBSr,
                serialKey, true
            )!!
                .observe(activity,
                    GetProductSerialKeyResultObserver(
                        this
                    )
                )

        }

    }
}
