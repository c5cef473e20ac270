/*
 * Uploads the given file through the attendance view model once credentials with a non-empty token
 * arrive, and UploadFileDocsResultObserver then records the upload in the activity's timeline.
 */
package com.tallalia.Views.Activities.Complaint

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels.ResponsePassword
import com.tallalia.ViewModel.AttendanceViewModel

import java.io.File

class UploadFileDocsObserver(val activity: ComplaintDetailsActivity, private val attendanceViewModel: AttendanceViewModel,
                             private val file: File):
        Observer<ResponsePassword> {

    override fun onChanged(model: ResponsePassword) {
        if (!model.token.equals("", true)) {
            attendanceViewModel.getUploadFileDocs(model.token, file)!!
                .observe(activity, UploadFileDocsResultObserver(this))
        }
    }
}
