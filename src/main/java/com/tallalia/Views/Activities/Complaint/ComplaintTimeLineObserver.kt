/*
 * Requests a timeline page for the current request, sending the activity's mIndex and mItemLimit
 * as strings, and passes itself and the credentials on to ComplaintTimeLineResultObserver.
 */
package com.tallalia.Views.Activities.Complaint

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword

class ComplaintTimeLineObserver(val activity: ComplaintDetailsActivity,
                                private val showLoader: Boolean):
        Observer<ResponsePassword> {

    override fun onChanged(user: ResponsePassword) {
        // No request is made when the token is empty.
        if (!user.token.equals("", true)){
            activity.mViewModel.getComplaintTimeLine(user.token, user.user.empPartyACTBSr,
                activity.mModel.obj.requestID, activity.mIndex.toString(),
                activity.mItemLimit.toString(), showLoader)!!.observe(activity, ComplaintTimeLineResultObserver(this, user))
        }
    }
}
