/*
 * Applies a room employee status response to the activity. It may trigger an attendance check,
 * hides the progress bar, copies shift times, date, comment count and status counts, and binds the
 * member rows into the offline list. The five shift fields share one rule, so a missing value and
 * the text "null" both end up as an empty string.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

class OfflineEmpStatusResponseObserver(private val passwordObserver: OfflineEmpStatusPasswordObserver) : Observer<ApiResponseModels.RoomAttendanceMemberResponse> {

    override fun onChanged(response: ApiResponseModels.RoomAttendanceMemberResponse?) {
        // This check runs before the error test, so it fires for failed responses too whenever the
        // user is an employee and the loader was requested.
        if (passwordObserver.activity.isEmployee == "1" && passwordObserver.showLoader) {
            passwordObserver.activity.getCheckAttendance()
        }
        passwordObserver.activity.findViewById<ProgressBar>(R.id.progressShow).visibility = View.GONE
        if (!response!!.hasErrors) {
            if (response.response != null)
                passwordObserver.activity.mRoomData = response.response
            // For example, "09:00" is kept, while null, "null" or "NULL" become an empty string;
            // the four fields below follow the same pattern.
            if (response.response!!.shiftStarts != null && !response.response!!.shiftStarts!!.equals("null", ignoreCase = true))
                passwordObserver.activity.shiftStarts = response.response!!.shiftStarts
            else
                passwordObserver.activity.shiftStarts = ""

            if (response.response!!.lateCheckIn != null && !response.response!!.lateCheckIn!!.equals("null", ignoreCase = true))
                passwordObserver.activity.lateCheckIn = response.response!!.lateCheckIn
            else
                passwordObserver.activity.lateCheckIn = ""

            if (response.response!!.earlyCheckOut != null && !response.response!!.earlyCheckOut!!.equals("null", ignoreCase = true))
                passwordObserver.activity.earlyCheckOut = response.response!!.earlyCheckOut
            else
                passwordObserver.activity.earlyCheckOut = ""

            if (response.response!!.shiftEnds != null && !response.response!!.shiftEnds!!.equals("null", ignoreCase = true))
                passwordObserver.activity.shiftEnds = response.response!!.shiftEnds
            else
                passwordObserver.activity.shiftEnds = ""

            if (response.response!!.dayStart != null && !response.response!!.dayStart!!.equals("null", ignoreCase = true))
                passwordObserver.activity.dayStart = response.response!!.dayStart
            else
                passwordObserver.activity.dayStart = ""

            passwordObserver.activity.initToolbar()
            passwordObserver.activity.findViewById<TextView>(R.id.txtAttendanceDate).text = "Attendance " + response.response!!.attendanceDate
            passwordObserver.activity.findViewById<TextView>(R.id.txtTotalComment).text = Utils.removeDotQty(response.response!!.commentsCount) + " Comments"

            passwordObserver.activity.setLoading(true)
            // Status counts are replaced only by a non-empty list, so an empty list keeps the
            // previous attenStatsList.
            if (response.response!!.objStatusCountLst != null && response.response!!.objStatusCountLst!!.size > 0) {
                AppLog.printLog("StatsCount ", response.response!!.objStatusCountLst!!.size)
                passwordObserver.activity.attenStatsList = response.response!!.objStatusCountLst
            }
            // An empty objLst leaves the list untouched and, unlike the room list observer, shows
            // no empty view.
            if (response.response!!.objLst != null && response.response!!.objLst!!.size > 0) {
                passwordObserver.activity.mItemSizeIndex = response.response!!.objLst!!.size
                passwordObserver.activity.bindEmpOfflineList(response.response!!.objLst!!)
                // teamMembersList then refers to the activity's mDataOffline collection as it
                // stands after binding.
                passwordObserver.activity.teamMembersList = passwordObserver.activity.mDataOffline
            }
        } else {
            // On errors, the only other effects are hiding the progress bar and, when requested,
            // the attendance check.
            passwordObserver.activity.showToast(response.errors)
        }
    }
}
