/*
 * Uploads the punch image once a token arrives and attaches UploadImageResponseObserver to the
 * upload result.
 */
package com.tallalia.Views.Activities.VirtualOffice

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels

import java.io.File

class UploadImagePasswordObserver(val activity: AttendanceHomeActivity, val file: File) : Observer<ApiResponseModels.ResponsePassword> {

    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {
        // An empty token starts no upload and attaches no observer.
        if (!responsePassword!!.token.equals("", ignoreCase = true)) {
            activity.mViewModel.getUploadImagePunchInOut(responsePassword.token!!, file)!!.observe(activity, UploadImageResponseObserver(this))
        }
    }
}
