/*
 * Requests the planner areas for pincode and sr once the password response supplies a token. It
 * sends the user's empPartyACTBSr with the fixed values "1" and "100". The returned LiveData is
 * observed by PincodePlannerResponseObserver; when the view model returns null, nothing further
 * happens.
 */
package com.quamenix.rewards.Views.Activities.AddAddress

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

class PincodePlannerPasswordObserver(val activity: AddAddressPlannerActivity, private val pincode: String, private val sr: String) : Observer<ApiResponseModels.ResponsePassword> {

    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword) {

        val response = activity.mViewModel.getPincodePlannerArea(responsePassword.token, pincode, sr, responsePassword.user.empPartyACTBSr, "1", "100")

        if (response != null) {
            response.observe(activity, PincodePlannerResponseObserver(this))
        }

    }

}
