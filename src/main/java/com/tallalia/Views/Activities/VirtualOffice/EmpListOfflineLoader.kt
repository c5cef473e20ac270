/*
 * Copies cached employee rows from a cursor into the attendance activity's offline lists. Rows are
 * read on the IO dispatcher, and each row adds its id to mDataErpId and an ObjLst built from its
 * columns to mListOffline. The code then switches to Main and calls getStatusOfOfflineEmp(true) if
 * mListOffline holds anything. load is a suspend function, so it must be called from a coroutine.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.database.Cursor

import com.tallalia.ApiClient.ApiResponseModels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EmpListOfflineLoader(
        private val cursor: Cursor,
        private val activity: AttendanceHomeActivity
) {
    suspend fun load(){
        withContext(Dispatchers.IO) {
            // With an empty cursor no rows are added, but the Main block still runs and checks
            // entries that may remain from earlier loads.
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position 1 through 9; column 0 is never read.
                    val empDesignation = cursor.getString(1)
                    val mEmpId = cursor.getString(2)
                    val mEmpName = cursor.getString(3)
                    val mEmpEmail = cursor.getString(4)
                    val mEmpPPIC = cursor.getString(5)
                    val mEmpContact = cursor.getString(6)
                    val mEmpCompanyId = cursor.getString(7)
                    val mEmpPartyId = cursor.getString(8)
                    val mEmpCompany = cursor.getString(9)
                    // A non-numeric id makes toInt throw, which ends the load partway through.
                    activity!!.mDataErpId.add(mEmpId.toInt())
                    // Prefixing with "" turns a null column into the text "null" rather than an
                    // empty field.
                    val obj = ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst(
                        "",
                        "",
                        "",
                        "",
                        "",
                        "", "", "" + mEmpCompany, "", "", "", "",
                        "", "","", "" + mEmpPartyId,
                        "" + mEmpCompanyId, "" + mEmpId,
                        "" + mEmpName, false, "",
                        "" + empDesignation,"","","",
                        "", "", "" + mEmpPPIC, "",
                        "" + mEmpContact, false,
                        "", "", "", "" + mEmpEmail, 0.0, null
                    )
                    activity!!.mListOffline.add(obj)
                } while (cursor.moveToNext())
            }
            // The lists are filled on the IO thread, and only the follow-up call to the activity
            // is moved to the main thread.
            withContext(Dispatchers.Main){
                if (activity.mListOffline!!.size > 0) {
                    activity.getStatusOfOfflineEmp(true)
                }
            }
        }
    }
}
