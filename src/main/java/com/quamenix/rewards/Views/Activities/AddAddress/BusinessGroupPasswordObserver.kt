/*
 * Searches sale pincodes for searchTxt once the password response supplies a token, passing the
 * user's empPartyACTBSr with the fixed values "1", "30" and false. The resulting LiveData goes to
 * BusinessGroupResponseObserver, which reads activity and searchTxt through this parent.
 */
package com.quamenix.rewards.Views.Activities.AddAddress

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

class BusinessGroupPasswordObserver(val activity: AddAddressPlannerActivity, val searchTxt: String) : Observer<ApiResponseModels.ResponsePassword> {

    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword) {

        val responseModel = activity.mViewModel.getPickSalePincode(responsePassword.token, "1", "30", searchTxt, responsePassword.user.empPartyACTBSr, false)

        if (responseModel != null) {
            responseModel.observe(activity, BusinessGroupResponseObserver(this))
        }
    }

}
