package com.tallalia.Views.Activities.VirtualOffice

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels

internal class PasswordObserver(private val activity: AttendanceHomeActivity) : Observer<ApiResponseModels.ResponsePassword?> {
    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {

        // Each emitted responsePassword issues a new attendance check and registers another
        // CheckAttendanceObserver on the result. A null emission throws.
        activity.mViewModel.getCheckAttendanceRevised(
            responsePassword!!.token,
            activity.mFromDate,
            activity.dayStart,
            responsePassword!!.user.empPartyACTBSr,
            true
        )
            ?.observe(activity, CheckAttendanceObserver(activity))
    }



}
