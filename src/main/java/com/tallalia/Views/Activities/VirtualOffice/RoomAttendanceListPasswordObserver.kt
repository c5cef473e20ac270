/*
 * Stores the party and parent IDs from the token response on the activity. It then requests one
 * page of the room attendance list, starting at mIndex with mItemLimit rows, and passes the result
 * to RoomAttendanceListResponseObserver.
 */
package com.tallalia.Views.Activities.VirtualOffice

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels

class RoomAttendanceListPasswordObserver(val activity: AttendanceHomeActivity, val showLoader: Boolean) : Observer<ApiResponseModels.ResponsePassword> {

    override fun onChanged(responsePassword: ApiResponseModels.ResponsePassword?) {
        activity.partySr = responsePassword!!.user.empPartyACTBSr
        activity.mParentID = responsePassword.user.parentID
        // Unlike the offline status request, no mDataErpId is sent.
        activity.mViewModel.getRoomAttendanceList(responsePassword.token!!, activity.mIndex.toString() + "", activity.mItemLimit.toString() + "", "0", activity.mFromDate, "0", "0", "0", "0", "0", "0", activity.mSearchTxt, activity.virtualOfficeSr, activity.isAdmin, responsePassword.user.empPartyACTBSr, activity.showAllMember, showLoader)?.observe(activity, RoomAttendanceListResponseObserver(this))
    }
}
