/*
 * When the mobile check finds a match, it continues the flow by loading addresses for the first
 * matching party.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

internal class MerchantCheckResultObserver(private val owner: MerchantCheckPasswordObserver) : Observer<ApiResponseModels.MerchantListResponse> {
    override fun onChanged(response: ApiResponseModels.MerchantListResponse?) {
        if (!response!!.hasErrors){
            // totalRecords is a string, so null, "0" and "" all end the flow without any message.
            // Any other value leads to reading objLst[0].
            if (response.response.totalRecords!=null&&response.response.totalRecords!="0"&&response.response.totalRecords!="") {
                owner.activity.getAddressList(response.response.objLst[0].partySr)
            }
        }else{
            owner.activity.showToast(response.errors)
        }
    }
}
