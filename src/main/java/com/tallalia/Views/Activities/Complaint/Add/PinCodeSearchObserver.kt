/*
 * On a token reply, asks the activity's view model for planner details of the entered pin code,
 * using the token and the user's empPartyACTBSr, and hands the result to
 * PinCodeSearchResponseObserver.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword

internal class PinCodeSearchObserver(
    val activity: AddAccountForComplaintActivity,
    private val value: String
) : Observer<ResponsePassword> {
    override fun onChanged(password: ResponsePassword?) {
        var mPlannerListOutput =
            activity.mViewModelMer.getPlannerDetailsFromPincodeAddCom(
                password!!.token,
                value,
                password.user.empPartyACTBSr,
                "2"
            )
        // The observer is bound to the activity's lifecycle through LiveData.
        if (mPlannerListOutput != null) {
            mPlannerListOutput.observe(activity, PinCodeSearchResponseObserver(this));
        }
    }
}
