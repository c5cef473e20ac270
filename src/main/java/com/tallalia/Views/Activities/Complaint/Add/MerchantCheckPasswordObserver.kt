package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

internal class MerchantCheckPasswordObserver(val activity : AddAccountForAreaPlanerComplaintActivity) : Observer<ApiResponseModels.ResponsePassword> {
    override fun onChanged(password: ApiResponseModels.ResponsePassword?) {
        // Looks up accounts by country code and mobile. If the view model returns null, nothing is
        // observed and the chain stops silently.
        activity.mViewModelMer.checkMobNumberForAddLead(
            password!!.token,activity.countryCode,
            activity.mobile,password.user.empPartyACTBSr
        )?.observe(activity,
            MerchantCheckResultObserver(
                this
            )
        )
    }
}
