package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

internal class PinCodeSearchPasswordObserver: Observer<ApiResponseModels.ResponsePassword> {
    val activity:AddAccountForAreaPlanerComplaintActivity;
   val  value:String;
    constructor(activity:AddAccountForAreaPlanerComplaintActivity,value:String) {
        this.activity = activity;
        this.value = value;
    }
    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword) {
        // Each responsePassword emission starts a lookup for value and attaches a new result observer. A
        // null LiveData skips observing.
        val data = activity.mViewModelMer
            .getPlannerDetailsFromPincodeAddCom(
                responsePassword.token,
                value,
                responsePassword.user.empPartyACTBSr,
                "2")
        if (data != null) {
            data.observe(activity,PinCodeSearchResultObserver(this))
        }
    }
}
