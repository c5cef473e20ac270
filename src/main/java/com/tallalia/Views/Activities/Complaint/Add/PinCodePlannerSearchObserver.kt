/*
 * Once a token reply arrives, requests planner areas for the stored pin code and sr and routes the
 * result to PinCodePlannerAreaObserver, which reaches the activity through this object.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword

internal class PinCodePlannerSearchObserver(
    val activity: AddAccountForComplaintActivity,
    private val pincode: String,
    private val sr: String
) : Observer<ResponsePassword> {
    override fun onChanged(password: ResponsePassword?) {
        var mPlannerAreaOutput =
            activity.mViewModelMer.getPincodePlannerArea(
                password!!.token,
                pincode,
                sr,
                password.user.empPartyACTBSr,
                "1",
                "100"
            )
        // Observing with the activity as owner ties the area observer to the activity's lifecycle.
        if (mPlannerAreaOutput != null) {
            mPlannerAreaOutput.observe(activity, PinCodePlannerAreaObserver(this));
        }
    }
}
