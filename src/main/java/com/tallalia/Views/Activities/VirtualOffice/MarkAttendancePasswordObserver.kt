/*
 * Receives the token response and submits a mark-attendance request built from the activity's
 * location, check-in/out status, purpose, remarks, image URL and GPS address. It observes the
 * result with MarkAttendanceResponseObserver, which reads activity and type back through this
 * observer.
 */
package com.tallalia.Views.Activities.VirtualOffice

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Utils.Utils

import kotlin.jvm.internal.Ref

class MarkAttendancePasswordObserver(val activity: AttendanceHomeActivity, val purpose: String, val remarks: Ref.ObjectRef<String>, val showLoader: Boolean, val type: Int) : Observer<ApiResponseModels.ResponsePassword> {

    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {
        val empPartyACTBSr = responsePassword!!.user.empPartyACTBSr
        // Remarks arrive in a Ref, so the value sent is whatever the holder contains when the
        // token arrives, not when this observer was built.
        activity.mViewModel.getMarkAttendance(responsePassword!!.token, Utils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"), activity.mCheckInOutStatus.toInt().toString() + "", activity.mLat, activity.mLong, activity.mAccuracy, activity.mSqlite!!.getErpId(), activity.mPurposeSr, purpose, remarks.element, activity.virtualOfficeSr, activity.isCheckInOutImg, activity.mImageUrl, activity.gpsAddress, empPartyACTBSr, showLoader)?.observe(activity, MarkAttendanceResponseObserver(this))
    }
}
