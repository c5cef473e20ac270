/*
 * Lists team members' attendance entries in a RecyclerView, each row showing a name, check-in and
 * check-out times, a status and a salary-day value. A missing time is replaced by a placeholder,
 * and the status text picks a text color through case-insensitive matching. addList appends pages
 * to the mList the adapter reads from and notifies only the new range. A tap on a row's card
 * reports the row's current position through itemClick.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import java.text.DecimalFormat
import java.util.ArrayList

class TeamAttendanceAdapter(
    var mList: ArrayList<ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst>,
    var itemClick: (Int) -> Unit
) :
    RecyclerView.Adapter<TeamAttendanceAdapter.MyHolder>() {

    var mOldDate = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_team_attendance_row, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    /**
     * Only the appended range is announced. Starting from 8 rows and adding 4, positions 8 to 11
     * are inserted and rows 0 to 7 stay as they are.
     */
    fun addList(mObj: ArrayList<ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst>) {
        val oldSize: Int = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(oldSize, mObj.size)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mListItem: ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjLst) {

            itemView.findViewById<TextView>(R.id.txtDate).text = mListItem.employeeName
            // A null or empty check-in time is shown as "--" so the cell is never blank. The else
            // branch also overwrites any text left over from a recycled row.
            if (mListItem.checkinTime != null && !mListItem.checkinTime.equals(""))
                itemView.findViewById<TextView>(R.id.txtIn).text = mListItem.checkinTime
            else itemView.findViewById<TextView>(R.id.txtIn).text = "--"

            // Both branches set a background, so reused holders always get the right shade for
            // their position. Even rows are white.
            if (adapterPosition % 2 == 0) {
                itemView.findViewById<RelativeLayout>(R.id.rytMain)
                    .setBackgroundResource(R.color.colorWhite)
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rytMain)
                    .setBackgroundResource(R.color.colorAccentLite111111)
            }
            // Check-out follows the same rule as check-in: null or "" becomes "--".
            if (mListItem.checkoutTime != null && !mListItem.checkoutTime.equals(""))
                itemView.findViewById<TextView>(R.id.txtOut).text = mListItem.checkoutTime
            else itemView.findViewById<TextView>(R.id.txtOut).text = "--"

            val decimalFormat = DecimalFormat("##.##")
            itemView.findViewById<TextView>(R.id.txtStatus).text = mListItem.status

            // The salaryDay text is parsed to a Number and shown through its toString, so "26.0"
            // becomes 26 and "1.25" stays 1.25. Text that is not numeric makes parse throw
            // ParseException.
            itemView.findViewById<TextView>(R.id.txtSalaryDay).text = "${decimalFormat.parse(mListItem.salaryDay)}"


            // Absent is red, Present and Half Day are green, the three leave kinds are yellow, and
            // Holiday and Weekly Off are blue. Case is ignored, so "present" is also green. Any
            // other status keeps whatever color the TextView already has.
            if (mListItem.status.equals("Absent", ignoreCase = true)) {
                itemView.findViewById<TextView>(R.id.txtStatus)
                    .setTextColor(itemView.context.resources.getColor(R.color.colorRed))
            } else if (mListItem.status.equals("Present", ignoreCase = true)
                || mListItem.status.equals("Half Day", ignoreCase = true)
            ) {
                itemView.findViewById<TextView>(R.id.txtStatus)
                    .setTextColor(itemView.context.resources.getColor(R.color.colorGreen))
            } else if (mListItem.status.equals("Leave", ignoreCase = true)
                || mListItem.status.equals("Medical Leave", ignoreCase = true)
                || mListItem.status.equals("Casual Leave", ignoreCase = true)
            ) {
                itemView.findViewById<TextView>(R.id.txtStatus)
                    .setTextColor(itemView.context.resources.getColor(R.color.colorYellow))
            } else if (mListItem.status.equals("Holiday", ignoreCase = true)
                || mListItem.status.equals("Weekly Off", ignoreCase = true)
            ) {
                itemView.findViewById<TextView>(R.id.txtStatus)
                    .setTextColor(itemView.context.resources.getColor(R.color.colorBlue))


            }
            itemView.findViewById<CardView>(R.id.cardViewClick).setOnClickListener {

                // The position is looked up at tap time, so it matches the row's index in mList
                // when the click happens.
                itemClick(adapterPosition)
            }

        }
    }

}
