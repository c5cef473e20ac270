/*
 * Checks the pincode search result against the typed text. It either continues the pincode search
 * or tells the user the pincode is outside their sale route.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

internal class BusinessGroupResultObserver(private val owner: BusinessGroupPasswordObserver) : Observer<ApiResponseModels.SalePincodeReposne> {
    override fun onChanged(response: ApiResponseModels.SalePincodeReposne?) {
        if (!response!!.hasErrors){
            if (response.response.objLst!=null&&response.response.objLst.size>0){
                // Only a single match is acted on. Adapter values are cleared, and
                // initPinCodeSearch runs only when that match's areaName equals the search text
                // exactly. Two or more matches change nothing.
                if (response.response.objLst.size==1){
                    owner.activity.clearAdapterValues()
                    if (owner.mSearchTxt==response.response.objLst[0].areaName){
                        owner.activity.initPinCodeSearch(response.response.objLst[0].areaName)
                    }
                }
            }else{
                owner.activity.showSuccessPopup("The pincode entered is out of your sale route, please contact your admin")
                owner.activity.clearAdapterValues()
            }
        }else{
            owner.activity.showToast(response.errors)
        }
    }
}
