/*
 * After a ResponsePassword arrives, it checks the activity's countryCode and mobile through
 * checkMobNumberForAddLead, using the response token and party sr. The answer is observed by
 * MerchantCheckResultObserver, and a null return is skipped by ?.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

internal class MerchantCheckPasswordObserver(val activity : AddAccountForAreaPlanerComplaintActivity) : Observer<ApiResponseModels.ResponsePassword> {
    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {
        activity.mViewModelMer.checkMobNumberForAddLead(
            responsePassword!!.token,activity.countryCode,
            activity.mobile,responsePassword.user.empPartyACTBSr
        )?.observe(activity,
            MerchantCheckResultObserver(
                this
            )
        )
    }
}
