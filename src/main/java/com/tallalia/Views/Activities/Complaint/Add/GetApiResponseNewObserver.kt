/*
 * On a token response, checks the activity's country code and mobile number through the merchant
 * view model and observes the result with GetApiResponseNewResultObserver.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword

class GetApiResponseNewObserver(
    val activity: AddAccountForComplaintActivity
) : Observer<ResponsePassword> {
    override fun onChanged(password: ResponsePassword) {
     // Because of the safe call, nothing is observed if the view model returns null.
     activity.mViewModelMer.checkMobNumberForAddLead(password.token, activity.countryCode, activity.mobile, password.user.empPartyACTBSr)
        ?.observe(activity,
            GetApiResponseNewResultObserver(
                this
            )
        )
    }
}
