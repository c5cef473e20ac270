/*
 * Applies a room attendance list page to the activity and its adapter. Shift fields, date, comment
 * count and status counts are handled as in the offline status observer, with null or "null"
 * stored as an empty string. Page one replaces teamMembersList. Later pages are appended to
 * mAdapter, after rows that continue the last loaded status group take on its parent check state.
 * An empty first page switches to the empty view.
 */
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

class RoomAttendanceListResponseObserver(private val passwordObserver: RoomAttendanceListPasswordObserver) : Observer<ApiResponseModels.RoomAttendanceMemberResponse> {

    override fun onChanged(response: ApiResponseModels.RoomAttendanceMemberResponse?) {
        // This runs before the error check, so an employee with the loader requested gets an
        // attendance check even when the response fails.
        if (passwordObserver.activity.isEmployee == "1" && passwordObserver.showLoader) {
            passwordObserver.activity.getCheckAttendance()
        }
        passwordObserver.activity.findViewById<ProgressBar>(R.id.progressShow).visibility = View.GONE
        if (!response!!.hasErrors) {
            if (response.response != null)
                passwordObserver.activity.mRoomData = response.response
            // For example, null or "Null" store an empty string, and any other text is stored as
            // sent; the four following fields repeat this.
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
            // An empty or missing count list leaves the previous attenStatsList in place.
            if (response.response!!.objStatusCountLst != null && response.response!!.objStatusCountLst!!.size > 0) {
                AppLog.printLog("StatsCount ", response.response!!.objStatusCountLst!!.size)
                passwordObserver.activity.attenStatsList = response.response!!.objStatusCountLst
            }
            if (response.response!!.objLst != null && response.response!!.objLst!!.size > 0) {
                // mItemSizeIndex records only this page's row count, not the running total.
                passwordObserver.activity.mItemSizeIndex = response.response!!.objLst!!.size
                // Page one replaces teamMembersList outright. Any other index appends, which
                // assumes the adapter already holds at least one row so its last row can be read.
                if (passwordObserver.activity.mIndex == 1) {
                    passwordObserver.activity.teamMembersList = response.response!!.objLst
                } else {
                    // Carry the parent check state over to new items that continue the last loaded status group
                    val lst = passwordObserver.activity.mAdapter.getAdapterList()[passwordObserver.activity.mAdapter.getAdapterList().size - 1]
                    val status = lst.status

                    // For example, if the last loaded row has status "Present" and parentChecked
                    // is true, new rows with "present" get checked and checkedBase set to true,
                    // while "Absent" rows keep their values.
                    for (temp in response.response!!.objLst!!) {
                        if (temp.status.equals(status, ignoreCase = true)) {
                            temp.checked = passwordObserver.activity.mAdapter.parentChecked
                            temp.checkedBase = passwordObserver.activity.mAdapter.parentChecked
                        }
                    }
                    AppLog.printLog("HJFAJADD", response.response!!.objLst)
                    passwordObserver.activity.mAdapter.addList(response.response!!.objLst)
                }
            } else {
                // On later pages an empty result changes nothing, since the earlier rows stay
                // visible.
                if (passwordObserver.activity.mIndex == 1) {
                    passwordObserver.activity.findViewById<TextView>(R.id.txtEmptyView).visibility = View.VISIBLE
                    passwordObserver.activity.findViewById<RecyclerView>(R.id.rvTeamMembers).visibility = View.GONE
                }
            }
        } else {
            // On errors, the only other effects are hiding the progress bar, the optional
            // attendance check and this toast.
            passwordObserver.activity.showToast(response.errors)
        }
    }
}
