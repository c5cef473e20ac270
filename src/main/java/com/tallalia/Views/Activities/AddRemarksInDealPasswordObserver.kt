/*
 * Starts the remark-posting request once a ResponsePassword is delivered. The user ID, the token
 * passed through Utils.getToken, the stored msg and the activity's sr go to addRemarksInDeal, and
 * AddRemarksInDealResultObserver observes the returned LiveData.
 */
package com.tallalia.Views.Activities

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Utils.Utils

class AddRemarksInDealPasswordObserver(
    val activity: DealDetailsActivity,
    val msg: String
) : Observer<ResponsePassword> {
    override fun onChanged(t: ResponsePassword?) {
        t?.let { responsePassword ->
            activity.mViewModel.addRemarksInDeal(
                responsePassword.user.userID,
                Utils.getToken(responsePassword.token),
                msg,
                activity.sr
            )?.observe(
                activity,
                AddRemarksInDealResultObserver(this)
            )
        }
    }
}
