/*
 * Loads the deal timeline once credentials arrive and passes the response to
 * TimelineResultObserver.
 */
package com.tallalia.Views.Activities

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Utils.Utils

class TimelinePasswordObserver(
    val activity : DealDetailsActivity,
    val showLoader : Boolean
):Observer<ResponsePassword>{
    override fun onChanged(t: ResponsePassword?) {
        // mIndex and mItemLimit are read and turned into strings at this moment, so they must be
        // set before the credentials are delivered. showLoader is forwarded unchanged.
        t?.let { it ->
            activity.mViewModel.initTimeline(
                Utils.getToken(it.token),
                it.user.userID, activity.sr, "0,1,4,6,7",
                "${activity.mIndex}",
                "${activity.mItemLimit}",showLoader
            )?.observe(
                activity,
                TimelineResultObserver(
                    this
                )
            )
        }
    }
}
