/*
 * Handles a party's address list: with no errors, the first address's serial is stored on the
 * activity and used to start product registration; otherwise errors are shown as a toast.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels.GetAdreessListResponse

class GetAddressListResultObserver(
    private val parent: GetAddressListObserver
) : Observer<GetAdreessListResponse> {
    override fun onChanged(response: GetAdreessListResponse) {
        if (!response.hasErrors) {
            // A null or empty list leaves addressSr unchanged and starts nothing.
            if (response.response.objLst != null && response.response.objLst.size > 0) {
                parent.activity.addressSr = "" + (response.response.objLst[0] as GetAdreessListResponse.Response.ObjLst).addressSr
                parent.activity.callAddProduct(parent.partySr, parent.activity.addressSr)
            }


        } else {
            parent.activity.showToast(response.errors)
        }
    }
}
