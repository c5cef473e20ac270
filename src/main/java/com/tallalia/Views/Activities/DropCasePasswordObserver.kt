/*
 * Posts msg as a deal remark through the same addRemarksInDeal call used for ordinary remarks. The
 * result goes to DropCaseResultObserver, which closes the screen instead of reloading the
 * timeline.
 */
package com.tallalia.Views.Activities

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Utils.Utils

class DropCasePasswordObserver(
    val activity: DealDetailsActivity,
    val msg: String
) :Observer<ResponsePassword>{
    override fun onChanged(t: ResponsePassword?) {
        t?.let { responsePassword ->
            activity.mViewModel.addRemarksInDeal(responsePassword.user.userID, Utils.getToken(responsePassword.token), msg, activity.sr)
                ?.observe(
                    activity,
                    DropCaseResultObserver(this)
                )
        }
    }
}
