/*
 * Requests deletion of the deal identified by the activity's sr once credentials arrive, and
 * observes the result with DeleteResultObserver. If initDeleteDeal returns null, nothing further
 * happens.
 */
package com.tallalia.Views.Activities

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Utils.Utils

class DeletePasswordObserver(
    val activity : DealDetailsActivity
): Observer<ResponsePassword>{
    override fun onChanged(t: ResponsePassword?) {
        t?.let { responsePassword ->
            activity.mViewModel.initDeleteDeal(responsePassword.user.userID, Utils.getToken(responsePassword.token), activity.sr)?.observe(
                activity,
                DeleteResultObserver(this)
            )
        }
    }
}
