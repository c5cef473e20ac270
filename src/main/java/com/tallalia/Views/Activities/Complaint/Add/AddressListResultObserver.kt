/*
 * Takes the first address from the returned list and stores its addressSr on the activity as a
 * string. It then starts product registration for that party and address through callAddProduct.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

internal class AddressListResultObserver(private val owner: AddressListPasswordObserver) : Observer<ApiResponseModels.GetAdreessListResponse> {
    override fun onChanged(response: ApiResponseModels.GetAdreessListResponse?) {
        if (!response!!.hasErrors){
            // A null or empty list does nothing: no address is stored and product registration is
            // not started.
            if (response.response.objLst!=null&&response.response.objLst.size>0){
                owner.activity.addressSr = ""+response.response.objLst[0].addressSr
                owner.activity.callAddProduct(owner.partySr,owner.activity.addressSr)
            }
        }else{
            owner.activity.showToast(response.errors)
        }
    }
}
