/*
 * When the stored credentials carry a non-empty token, asks the view model to resend the happy
 * code for the activity's current requestID and lets ResendHappyCodeResultObserver report the
 * outcome.
 */
package com.tallalia.Views.Activities.Complaint

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword

class ResendHappyCodeObserver(val activity: ComplaintDetailsActivity):
        Observer<ResponsePassword> {

    override fun onChanged(user: ResponsePassword) {
        if (!user.token.equals("", true)){
            activity.mViewModel.getResendHappyCode(user.token, user.user.empPartyACTBSr,
                activity.mModel.obj.requestID, true)!!
                .observe(activity, ResendHappyCodeResultObserver(this))
        }
    }
}
