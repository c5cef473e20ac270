/*
 * Looks up a product by serialKey once a ResponsePassword arrives and passes the result to
 * SerialKeyResultObserver. That observer reads serialKey back through this owner.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

internal class SerialKeyPasswordObserver(val activity : AddAccountForAreaPlanerComplaintActivity,val serialKey : String) : Observer<ApiResponseModels.ResponsePassword> {
    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {
        // An empty token skips the lookup, so the activity's product fields and serial data stay
        // as they were.
        if (!responsePassword!!.token.equals("",true)){
            val productSerialKey = activity.mViewModel.getProductSerialKey(
                responsePassword.token,responsePassword.user.empPartyACTBSr,
                serialKey,true)!!
            productSerialKey.observe(activity,
                SerialKeyResultObserver(
                    this
                )
            )
        }
    }
}
