/*
 * Chains an upload onto a token response: a non-empty token is used to upload the given file
 * through AttendanceViewModel. The upload's LiveData is then observed by
 * UploadImagePunchInOutResultObserver, which receives this observer and its public activity.
 */
package com.tallalia.Views.Activities.Complaint

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ViewModel.AttendanceViewModel
import java.io.File

internal class UploadImagePunchInOutObserver(val activity: ComplaintDetailsActivity,
                                             private val viewModel: AttendanceViewModel,
                                             private val file: File) : Observer<ApiResponseModels.ResponsePassword> {


    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword) {
        // An empty token, compared ignoring case, skips the upload silently.
        if (!responsePassword.token.equals("", ignoreCase = true)) {
            val apiResponseInsert = viewModel.getUploadImagePunchInOut(responsePassword.token, file)
            // Each qualifying token change starts another upload and adds another observer tied to
            // the activity's lifecycle.
            apiResponseInsert!!.observe((activity as LifecycleOwner),
                UploadImagePunchInOutResultObserver(this)
            )
        }
    }

}
