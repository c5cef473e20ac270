/*
 * Reports the result of the product registration that CallAddProductObserver starts: a response
 * with no errors opens the activity's added-account dialog, and otherwise its errors are shown as
 * a toast.
 */
package com.tallalia.Views.Activities.Complaint.Add

import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel

class CallAddProductResultObserver(
    private val parent: CallAddProductObserver
): Observer<CommonResponseModel> {
    override fun onChanged(model: CommonResponseModel) {
         if (!model.hasErrors) {
            parent.activity.addedAccountDialog()
        } else {
            parent.activity.showToast(model.errors)
        }
    }

}
