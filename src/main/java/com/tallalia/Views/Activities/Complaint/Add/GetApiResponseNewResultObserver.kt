/*
 * Handles the merchant lookup by mobile number: on success with records, the first record's party
 * serial is used to fetch its address list; errors show a toast.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels.MerchantListResponse

class GetApiResponseNewResultObserver(
    private val parent: GetApiResponseNewObserver
) : Observer<MerchantListResponse> {
    override fun onChanged(response: MerchantListResponse) {
        if (!response.hasErrors) {
            // totalRecords is compared as text, so null, "0" and "" all stop the chain here.
            if (response.response.totalRecords != null && response.response.totalRecords != "0" && response.response.totalRecords != "") {
                parent.activity.getAddressList((response.response.objLst[0] as MerchantListResponse.Response.ObjLst).partySr)
            }

        } else {
            parent.activity.showToast(response.errors)
        }
    }
}
