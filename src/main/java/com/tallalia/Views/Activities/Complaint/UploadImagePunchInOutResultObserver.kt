/*
 * For an image upload, a successful reply's trimmed response string goes to the activity's
 * addRemarksInDeal with the text "Image Uploaded", while a reply with errors shows the server's
 * error text as a toast.
 */
package com.tallalia.Views.Activities.Complaint

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel

internal class UploadImagePunchInOutResultObserver(private val parent: UploadImagePunchInOutObserver):
        Observer<CommonResponseModel> {

    override fun onChanged(result: CommonResponseModel?) {
        if (!result!!.hasErrors) {
            parent.activity.addRemarksInDeal("Image Uploaded", result.response.toString().trim())
        } else {
            parent.activity.showToast(result.errors)
        }
    }
}
