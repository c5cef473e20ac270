/*
 * Acts on the sale pincode search in three ways. Errors are shown as a toast. A null or empty list
 * shows the out-of-route popup and clears the adapter. A single match clears the adapter and
 * starts the pincode search only if its areaName equals the typed text.
 */
package com.quamenix.rewards.Views.Activities.AddAddress

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

class BusinessGroupResponseObserver(private val parent: BusinessGroupPasswordObserver) : Observer<ApiResponseModels.SalePincodeReposne> {

    override fun onChanged(response: ApiResponseModels.SalePincodeReposne) {
        if (!response.hasErrors) {
            if (response.response.objLst != null && response.response.objLst.size > 0) {
                // Two or more matches leave the adapter and the screen untouched.
                if (response.response.objLst.size == 1) {
                    parent.activity.clearAdapterValues()
                    // The comparison is exact and case-sensitive, so typing "abc" against an
                    // areaName of "ABC" clears the list without starting a search.
                    if (parent.searchTxt == response.response.objLst[0].areaName) {
                        parent.activity.initPinCodeSearch(response.response.objLst[0].areaName)
                    }
                }
            } else {
                parent.activity.showSuccessPopup("The pincode entered is out of your sale route, please contact your admin")
                parent.activity.clearAdapterValues()
            }
        } else {
            parent.activity.showToast(response.errors)
        }
    }

}
