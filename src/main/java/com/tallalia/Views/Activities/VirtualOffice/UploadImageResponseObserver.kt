/*
 * On a successful upload it keeps the returned response text as mImageUrl, swaps the camera icon
 * for the picture view and loads that URL into it circle-cropped with Glide. On failure it shows
 * the server errors.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

class UploadImageResponseObserver(private val passwordObserver: UploadImagePasswordObserver) : Observer<ApiResponseModels.CommonResponseModel> {

    override fun onChanged(commonResponseModel: ApiResponseModels.CommonResponseModel?) {
        if (!commonResponseModel!!.hasErrors) {
            passwordObserver.activity.showToast("Uploaded Successfully")
            // MarkAttendancePasswordObserver passes mImageUrl to getMarkAttendance, and
            // MarkAttendanceResponseObserver clears it and swaps the icons back after a successful
            // mark.
            passwordObserver.activity.mImageUrl = commonResponseModel.response.toString()
            passwordObserver.activity.findViewById<ImageView>(R.id.imgOpenCamera).visibility = View.GONE
            passwordObserver.activity.findViewById<ImageView>(R.id.imgCameraPicture).visibility = View.VISIBLE
            Glide.with(passwordObserver.activity).load(passwordObserver.activity.mImageUrl).circleCrop().into(passwordObserver.activity.findViewById<ImageView>(R.id.imgCameraPicture))

        } else {
            passwordObserver.activity.showToast(commonResponseModel.errors)
        }
    }
}
