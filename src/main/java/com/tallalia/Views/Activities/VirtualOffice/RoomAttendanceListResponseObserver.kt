package com.tallalia.Views.Activities.VirtualOffice

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

/**
 * Applies one page of room attendance: page 1 replaces the member list, and later pages are
 * appended to the adapter.
 */
class RoomAttendanceListResponseObserver(private val passwordObserver: RoomAttendanceListPasswordObserver) : Observer<ApiResponseModels.RoomAttendanceMemberResponse> {

    override fun onChanged(objStatusCount: ApiResponseModels.RoomAttendanceMemberResponse?) {
        // The attendance check only runs for employees, and only on loads that show the loader.
        if (passwordObserver.activity.isEmployee == "1" && passwordObserver.showLoader) {
            passwordObserver.activity.getCheckAttendance()
        }
        // The progress bar is hidden whether or not the call failed.
        passwordObserver.activity.findViewById<ProgressBar>(R.id.progressShow).visibility = View.GONE
        if (!objStatusCount!!.hasErrors) {
            if (objStatusCount.response != null)
                passwordObserver.activity.mRoomData = objStatusCount.response
            // Each shift field treats null and the text "null" (any case) alike and stores an
            // empty string.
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
            // Status counts are replaced only when the server sends a non-empty list, so an empty
            // list keeps the previous counts.
            if (objStatusCount.response!!.objStatusCountLst != null && objStatusCount.response!!.objStatusCountLst!!.size > 0) {
                AppLog.printLog("StatsCount ", objStatusCount.response!!.objStatusCountLst!!.size)
                passwordObserver.activity.attenStatsList = objStatusCount.response!!.objStatusCountLst
            }
            if (objStatusCount.response!!.objLst != null && objStatusCount.response!!.objLst!!.size > 0) {
                // mItemSizeIndex holds the size of this page only, not the running total.
                passwordObserver.activity.mItemSizeIndex = objStatusCount.response!!.objLst!!.size
                if (passwordObserver.activity.mIndex == 1) {
                    passwordObserver.activity.teamMembersList = objStatusCount.response!!.objLst
                } else {
                    // Carry the parent check state over to new items that continue the last loaded status group
                    val lst = passwordObserver.activity.mAdapter.getAdapterList()[passwordObserver.activity.mAdapter.getAdapterList().size - 1]
                    val status = lst.status

                    for (temp in objStatusCount.response!!.objLst!!) {
                        // The status match ignores case; items with other statuses keep the
                        // checked values sent by the server.
                        if (temp.status.equals(status, ignoreCase = true)) {
                            temp.checked = passwordObserver.activity.mAdapter.parentChecked
                            temp.checkedBase = passwordObserver.activity.mAdapter.parentChecked
                        }
                    }
                    AppLog.printLog("HJFAJADD", objStatusCount.response!!.objLst)
                    passwordObserver.activity.mAdapter.addList(objStatusCount.response!!.objLst)
                }
            } else {
                // An empty page after the first leaves the list as it is; only an empty first page
                // shows the empty view.
                if (passwordObserver.activity.mIndex == 1) {
                    passwordObserver.activity.findViewById<TextView>(R.id.txtEmptyView).visibility = View.VISIBLE
                    passwordObserver.activity.findViewById<RecyclerView>(R.id.rvTeamMembers).visibility = View.GONE
                }
            }
        } else {
            passwordObserver.activity.showToast(objStatusCount.errors)
        }
    }
}
