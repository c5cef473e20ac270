/*
 * Stores the party and parent IDs from the token response on the activity. It then requests one
 * page of room employee attendance status, starting at mIndex with mItemLimit rows, and hands the
 * result to OfflineEmpStatusResponseObserver.
 */
package com.tallalia.Views.Activities.VirtualOffice

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels

class OfflineEmpStatusPasswordObserver(val activity: AttendanceHomeActivity, val showLoader: Boolean) : Observer<ApiResponseModels.ResponsePassword> {

    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {
        activity.partySr = responsePassword!!.user.empPartyACTBSr
        activity.mParentID = responsePassword.user.parentID
        // The page index and size go out as strings, and the fixed "0" arguments are sent
        // unchanged on every call.
        activity.mViewModel.getRoomEmpAttendanceStatusList(responsePassword.token!!, activity.mIndex.toString() + "", activity.mItemLimit.toString() + "", "0", activity.mFromDate, "0", "0", "0", "0", "0", "0", activity.mSearchTxt, activity.virtualOfficeSr, activity.isAdmin, responsePassword.user.empPartyACTBSr, activity.showAllMember, activity.mDataErpId, showLoader)?.observe(activity, OfflineEmpStatusResponseObserver(this))
    }
}
