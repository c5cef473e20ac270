/*
 * Once a ResponsePassword arrives, it requests the address list for partySr through the account
 * view model, using the response token. The result goes to AddressListResultObserver, which reads
 * the activity and partySr back through this owner.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

internal class AddressListPasswordObserver(val activity : AddAccountForAreaPlanerComplaintActivity,val partySr : String) : Observer<ApiResponseModels.ResponsePassword> {
    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {
        val addressList = activity.mViewModelAccount.getAddressList(responsePassword!!.token,partySr)!!
        addressList.observe(activity,
            AddressListResultObserver(
                this
            )
        )
    }
}
