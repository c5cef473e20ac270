/*
 * Waits for a token reply, then asks the activity's view model for planner details for value and
 * passes the result to PincodeDetailsObserver.
 */
package com.quamenix.rewards.Views.Activities.AddAddress

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels

internal class PincodeSearchObserver(
    val activity: AddAddressPlannerActivity,
    private val value: kotlin.String
) : Observer<ApiResponseModels.ResponsePassword> {

    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword) {
        val plannerModelData =
            activity.mViewModel.getPlannerDetailsFromPincodeAddCom(
                responsePassword.token,
                value.toString(),
                responsePassword.user.empPartyACTBSr,
                "2"
            )
        // A null result from the view model means nothing is observed; the activity is the
        // lifecycle owner.
        plannerModelData?.observe(activity, PincodeDetailsObserver(this))
    }
}
