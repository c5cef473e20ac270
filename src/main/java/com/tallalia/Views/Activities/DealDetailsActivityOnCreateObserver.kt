/*
 * Starts loading the deal details. When the user record arrives it stores the user name, requests
 * details for the activity's deal number and hands the record to the inner observer.
 */
package com.tallalia.Views.Activities

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.Utils.Utils

class DealDetailsActivityOnCreateObserver(val activity: DealDetailsActivity) :
    Observer<ResponsePassword> {
    override fun onChanged(it: ResponsePassword?) {

        activity.nameOfLoginUser = it!!.user.userName

        activity.mViewModel.initDealDetail(
            Utils.getToken(it.token),
            it.user.userID, activity.sr
        )?.observe(activity,
            DealDetailsActivityOnCreateInnerObserver(
                this,
                it
            )
        )
    }

}
