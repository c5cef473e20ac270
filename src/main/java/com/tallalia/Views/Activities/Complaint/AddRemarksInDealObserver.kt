/*
 * Posts a timeline entry with the given message and image URL for the activity's current request,
 * reusing its current status, then lets AddRemarksInDealResultObserver re-enable sending and
 * refresh the list.
 */
package com.tallalia.Views.Activities.Complaint

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Utils.Utils

class AddRemarksInDealObserver(val activity: ComplaintDetailsActivity,
                               private val msg: String, private val imgUrl:String):
    Observer<ResponsePassword> {

    override fun onChanged(user: ResponsePassword) {
        activity.mViewModel.addComplaintInTimeLine(Utils.getToken(user.token),
            user.user.empPartyACTBSr, activity.mModel.obj.requestID, msg, activity.mModel.obj.status, imgUrl,
            false)?.observe(activity, AddRemarksInDealResultObserver(this))
    }
}
