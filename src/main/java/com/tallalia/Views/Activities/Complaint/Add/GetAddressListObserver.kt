/*
 * On a token response, requests the address list for the given party from the activity's account
 * view model and observes it with GetAddressListResultObserver, which reads partySr back from this
 * observer.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword

class GetAddressListObserver(
    val activity: AddAccountForComplaintActivity,
    val partySr: String
) : Observer<ResponsePassword> {
    override fun onChanged(password: ResponsePassword) {
     activity.mViewModelAccount.getAddressList(password.token, partySr)!!
        .observe(activity,
            GetAddressListResultObserver(
                this
            )
        )
    }
}
