package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

internal class PinCodePlannerPasswordObserver: Observer<ApiResponseModels.ResponsePassword> {
    val activity:AddAccountForAreaPlanerComplaintActivity;
    val pincode:String;
    val sr:String;
    constructor(
        activity:AddAccountForAreaPlanerComplaintActivity,
        pincode:String,
        sr:String
    ){
        this.activity = activity;
        this.pincode = pincode;
        this.sr = sr;
    }

    /**
     * Runs on every responsePassword emission. Each run starts a new request and attaches another result
     * observer tied to the activity lifecycle.
     */
    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword) {
        val data = activity.mViewModelMer
            .getPincodePlannerArea(responsePassword.token,pincode,sr,responsePassword.user.empPartyACTBSr,
                "1",
                "100")
        // A null result means no request was started, so nothing is observed.
        if (data != null) {
            data.observe(activity,PinCodePlannerResultObserver(this))
        }
    }
}
