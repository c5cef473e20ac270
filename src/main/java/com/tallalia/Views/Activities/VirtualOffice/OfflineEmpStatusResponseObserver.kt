package com.tallalia.Views.Activities.VirtualOffice

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

/**
 * Applies an employee-status page; unlike the room list, it never appends to the adapter or shows
 * the empty view.
 */
class OfflineEmpStatusResponseObserver(private val passwordObserver: OfflineEmpStatusPasswordObserver) : Observer<ApiResponseModels.RoomAttendanceMemberResponse> {

    override fun onChanged(objStatusCount: ApiResponseModels.RoomAttendanceMemberResponse?) {
        // Runs the attendance check only for employees, and only when the loader is shown.
        if (passwordObserver.activity.isEmployee == "1" && passwordObserver.showLoader) {
            passwordObserver.activity.getCheckAttendance()
        }
        // The progress bar is hidden even when the call failed.
        passwordObserver.activity.findViewById<ProgressBar>(R.id.progressShow).visibility = View.GONE
        if (!objStatusCount!!.hasErrors) {
            if (objStatusCount.response != null)
                passwordObserver.activity.mRoomData = objStatusCount.response
            // Null and the text "null" in any case both become an empty string.
            if (objStatusCount.response!!.shiftStarts != null && !objStatusCount.response!!.shiftStarts!!.equals("null", ignoreCase = true))
                passwordObserver.activity.shiftStarts = objStatusCount.response!!.shiftStarts
            else
                passwordObserver.activity.shiftStarts = ""

            if (objStatusCount.response!!.lateCheckIn != null && !objStatusCount.response!!.lateCheckIn!!.equals("null", ignoreCase = true))
                passwordObserver.activity.lateCheckIn = objStatusCount.response!!.lateCheckIn
            else
                passwordObserver.activity.lateCheckIn = ""

            if (objStatusCount.response!!.earlyCheckOut != null && !objStatusCount.response!!.earlyCheckOut!!.equals("null", ignoreCase = true))
                passwordObserver.activity.earlyCheckOut = objStatusCount.response!!.earlyCheckOut
            else
                passwordObserver.activity.earlyCheckOut = ""

            if (objStatusCount.response!!.shiftEnds != null && !objStatusCount.response!!.shiftEnds!!.equals("null", ignoreCase = true))
                passwordObserver.activity.shiftEnds = objStatusCount.response!!.shiftEnds
            else
                passwordObserver.activity.shiftEnds = ""

            if (objStatusCount.response!!.dayStart != null && !objStatusCount.response!!.dayStart!!.equals("null", ignoreCase = true))
                passwordObserver.activity.dayStart = objStatusCount.response!!.dayStart
            else
                passwordObserver.activity.dayStart = ""

            passwordObserver.activity.initToolbar()
            passwordObserver.activity.findViewById<TextView>(R.id.txtAttendanceDate).text = "Attendance " + objStatusCount.response!!.attendanceDate
            passwordObserver.activity.findViewById<TextView>(R.id.txtTotalComment).text = Utils.removeDotQty(objStatusCount.response!!.commentsCount) + " Comments"

            passwordObserver.activity.setLoading(true)
            // An empty status-count list keeps the previous counts.
            if (objStatusCount.response!!.objStatusCountLst != null && objStatusCount.response!!.objStatusCountLst!!.size > 0) {
                AppLog.printLog("StatsCount ", objStatusCount.response!!.objStatusCountLst!!.size)
                passwordObserver.activity.attenStatsList = objStatusCount.response!!.objStatusCountLst
            }
            if (objStatusCount.response!!.objLst != null && objStatusCount.response!!.objLst!!.size > 0) {
                passwordObserver.activity.mItemSizeIndex = objStatusCount.response!!.objLst!!.size
                // Rows go through bindEmpOfflineList, and teamMembersList is then taken from
                // mDataOffline, not directly from objLst; an empty page changes neither.
                passwordObserver.activity.bindEmpOfflineList(objStatusCount.response!!.objLst!!)
                passwordObserver.activity.teamMembersList = passwordObserver.activity.mDataOffline
            }
        } else {
            // Errors only show a toast; the stored shift fields and lists stay as they were.
            passwordObserver.activity.showToast(objStatusCount.errors)
        }
    }
}
