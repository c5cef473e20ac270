/*
 * Searches sale pincode areas for mSearchTxt, using the token and party sr from the
 * ResponsePassword. It passes "1" and "30" as the two string arguments before the search text and
 * false as the last one. The result goes to BusinessGroupResultObserver.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

internal class BusinessGroupPasswordObserver(val activity : AddAccountForAreaPlanerComplaintActivity,val mSearchTxt : String) : Observer<ApiResponseModels.ResponsePassword> {
    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {
        activity.mViewModel.getPickSalePincodeArea(responsePassword!!.token,"1","30",mSearchTxt,
            responsePassword.user.empPartyACTBSr,false)?.observe(activity,
            BusinessGroupResultObserver(this)
        )
    }
}
