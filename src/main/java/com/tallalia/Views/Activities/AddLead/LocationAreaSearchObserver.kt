/*
 * Turns stored user details into a location area request, using the token and party plus the
 * activity's area and template extras, then hands the result to LocationAreaResponseObserver.
 */
package com.tallalia.Views.Activities.AddLead

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

class LocationAreaSearchObserver(val activity: GetAllLocationAreaActivity) : Observer<ApiResponseModels.ResponsePassword> {

    /**
     * Each new user detail value starts another request and adds another response observer.
     */
    override fun onChanged(t: ApiResponseModels.ResponsePassword?) {
        // Requests the first 100 location areas for the user's party
        var mData = activity.mViewModel.getDynamicGroupName(t!!.token, t.user!!.empPartyACTBSr, "1", "100", "", activity.allocationAreaTB, activity.allocationTBSr)
        mData?.observe(activity, LocationAreaResponseObserver(this))

    }

}
