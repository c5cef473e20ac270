package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

internal class MobileSearchPasswordObserver : Observer<ApiResponseModels.ResponsePassword?> {
    val activity:AddAccountForAreaPlanerComplaintActivity;
    val mobile:String;
    constructor(activity:AddAccountForAreaPlanerComplaintActivity,mobile:String){
        this.activity = activity;
        this.mobile =mobile;
    }
    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {
        // A null responsePassword throws here, and an empty token skips the search without any message.
        if (!responsePassword!!.token.equals("", ignoreCase = true)) {
            val data:MutableLiveData<ApiResponseModels.SearchDealerMobileNumberResponse> = activity.mViewModelJoin.searchMobileNumber(responsePassword.token,
                responsePassword.user.empPartyACTBSr,mobile, "1", true)!!;
            // Each responsePassword emission starts a new search and adds another result observer bound to
            // the activity's lifecycle.
            data.observe(activity,MobileSearchResultObserver(this));

        }
    }
}
