/*
 * A successful upload reply becomes a timeline entry: its response, as a trimmed string, goes to
 * addRemarksInDeal with the text "File Uploaded", and errors show as a toast.
 */
package com.tallalia.Views.Activities.Complaint

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.CommonResponseModel

class UploadFileDocsResultObserver(private val parent: UploadFileDocsObserver):
        Observer<CommonResponseModel> {

    override fun onChanged(result: CommonResponseModel?) {
        if (!result!!.hasErrors) {
            parent.activity.addRemarksInDeal("File Uploaded", result.response.toString().trim())
        } else {
            parent.activity.showToast(result.errors)
        }
    }
}
