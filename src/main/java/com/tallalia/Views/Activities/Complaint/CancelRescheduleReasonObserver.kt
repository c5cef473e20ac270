/*
 * Fetches cancel or reschedule reasons, as chosen by type, with the stored token and user ID plus
 * fixed arguments; CancelRescheduleReasonResultObserver fills the matching activity list.
 */
package com.tallalia.Views.Activities.Complaint

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Utils.Utils

class CancelRescheduleReasonObserver(val activity: ComplaintDetailsActivity, val type: String):
        Observer<ResponsePassword> {

    override fun onChanged(user: ResponsePassword?) {
        activity.mViewModel.getCancelRescheduleReason(Utils.getToken(user!!.token),
            type, "1", "100",
            "", user.user.userID,false)?.observe(activity, CancelRescheduleReasonResultObserver(this))
    }
}
