/*
 * Once the stored credentials arrive with a non-empty token, sends an accept-type request for the
 * activity's current requestID, then hands this object to AcceptRequestResultObserver, which reads
 * type, mDialog and activity back from it.
 */
package com.tallalia.Views.Activities.Complaint

import android.app.Dialog

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword

class AcceptRequestObserver(val activity: ComplaintDetailsActivity, val type: String, val remarks: String,
                            val happyCode: String, val reason: String, val mDialog: Dialog):
    Observer<ResponsePassword> {

    override fun onChanged(user: ResponsePassword) {
        // An empty token sends nothing and attaches no result observer.
        if (!user.token.equals("", true)) {
            activity.mViewModel.getAcceptRequestService(user.token, user.user.empPartyACTBSr,
                type, activity.mModel.obj.requestID, remarks, happyCode, reason , true)!!
                .observe(activity, AcceptRequestResultObserver(this))
        }
    }
}
