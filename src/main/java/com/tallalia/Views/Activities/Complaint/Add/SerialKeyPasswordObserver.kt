package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

/**
 * Resolves serialKey to a product. The key is kept so the result observer can store it on the
 * activity.
 */
internal class SerialKeyPasswordObserver(val activity : AddAccountForAreaPlanerComplaintActivity,val serialKey : String) : Observer<ApiResponseModels.ResponsePassword> {
    override fun onChanged(password: ApiResponseModels.ResponsePassword?) {
        // An empty token requests nothing.
        if (!password!!.token.equals("",true)){
            val productSerialKey = activity.mViewModel.getProductSerialKey(
                password.token,password.user.empPartyACTBSr,
                serialKey,true)!!
            productSerialKey.observe(activity,
                SerialKeyResultObserver(
                    this
                )
            )
        }
    }
}
