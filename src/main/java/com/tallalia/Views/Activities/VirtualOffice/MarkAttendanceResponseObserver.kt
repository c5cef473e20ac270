/*
 * Handles the mark-attendance result. On success it clears the captured image state, deletes the
 * local photo, resets the slider, sets the slider's direction from the password observer's type
 * and restarts the member list from page one. On failure it only resets the slider and shows the
 * server errors.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Utils.SlideToActView
import com.tallalia.Utils.Utils

class MarkAttendanceResponseObserver(private val passwordObserver: MarkAttendancePasswordObserver) : Observer<ApiResponseModels.CommonResponseModel> {

    override fun onChanged(commonResponseModel: ApiResponseModels.CommonResponseModel?) {
        if (!commonResponseModel!!.hasErrors) {
            passwordObserver.activity.mImageUrl = ""
            passwordObserver.activity.findViewById<ImageView>(R.id.imgOpenCamera).visibility = View.VISIBLE
            passwordObserver.activity.findViewById<ImageView>(R.id.imgCameraPicture).visibility = View.GONE
            if (passwordObserver.activity.mPhotoFile != null) {
                passwordObserver.activity.mPhotoFile!!.delete()
            }
            passwordObserver.activity.findViewById<SlideToActView>(R.id.sliderView).resetSlider()
            // Type 0 leaves the slider reversed, and any other type restores it.
            if (passwordObserver.type == 0) {
                // Runs when firstCheckIN is null or empty, storing the device name followed by
                // today's dd-MMM-yyyy date as the punch-in device.
                if (passwordObserver.activity.firstCheckIN == null || passwordObserver.activity.firstCheckIN == "" && passwordObserver.activity.firstCheckIN!!.length == 0)
                    AppPreference.setPunchinDevice(passwordObserver.activity, Utils.getDeviceName() + Utils.getCurrentDate("dd-MMM-yyyy"))
                passwordObserver.activity.findViewById<SlideToActView>(R.id.sliderView).isReversed = true
            } else {
                passwordObserver.activity.findViewById<SlideToActView>(R.id.sliderView).isReversed = false
            }
            // Resetting mIndex to 1 makes the reload a first page, so
            // RoomAttendanceListResponseObserver replaces teamMembersList instead of appending to
            // it.
            passwordObserver.activity.mIndex = 1
            // For example, an employeeCount of 150 calls getRoomAttendanceList(true), while 100 or
            // fewer rebuilds the offline list.
            if (passwordObserver.activity.employeeCount.toInt() > 100)
                passwordObserver.activity.getRoomAttendanceList(true)
            else
                passwordObserver.activity.getEmpListOffline()
        } else {
            passwordObserver.activity.findViewById<SlideToActView>(R.id.sliderView).resetSlider()
            passwordObserver.activity.showToast(commonResponseModel.errors)
        }
    }

}
