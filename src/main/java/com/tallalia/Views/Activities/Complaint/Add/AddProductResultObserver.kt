/*
 * Ends product registration: with no errors it shows the account-added dialog, otherwise it shows
 * the returned errors as a toast.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels

internal class AddProductResultObserver(private val owner: AddProductPasswordObserver): Observer<ApiResponseModels.CommonResponseModel> {
    override fun onChanged(model: ApiResponseModels.CommonResponseModel?) {
        if (!model!!.hasErrors){
            owner.activity.addedAccountDialog()
        }else{
            owner.activity.showToast(model.errors)
        }
    }
}
