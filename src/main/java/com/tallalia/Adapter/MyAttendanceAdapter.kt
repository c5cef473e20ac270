/*
 * Shows attendance records in a RecyclerView, with one item_my_attendance_row per entry of mList.
 * onCreateViewHolder inflates a row, and onBindViewHolder passes the matching record to
 * MyHolder.bindData. bindData fills in the date, check-in and check-out times, the status and the
 * day counts, and colours both the row and the status. Taps reach itemClick as the row's current
 * adapter position. addList appends more records to mList and announces only the inserted range,
 * so existing rows are not rebound.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

import kotlinx.android.synthetic.main.item_my_attendance_row.view.*

import java.text.DecimalFormat

/**
 * mList is read by position in onBindViewHolder and grown in place by addList. itemClick receives
 * the position of the tapped row, not the record itself.
 */
class MyAttendanceAdapter(
        var mList: ArrayList<ApiResponseModels.AttendanceListResponse.Response.ObjLst>,
        var itemClick: ((position: Int) -> Unit)
) :
        RecyclerView.Adapter<MyAttendanceAdapter.MyHolder>() {

    inner class MyHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mListItem: ApiResponseModels.AttendanceListResponse.Response.ObjLst) {

            if (mListItem.attendanceDt != null) {
                itemView.txtDate.setText(mListItem.attendanceDt)
            } else {
                itemView.txtDate.setText("")
            }

            // Alternate row background colours
            if (adapterPosition % 2 == 0)
                itemView.rytMain.setBackgroundResource(R.color.colorWhite)
            else
                itemView.rytMain.setBackgroundResource(R.color.colorAccentLite111111)

            // A missing check-in or check-out time shows "--", while a missing date shows an empty
            // string.
            if (mListItem.checkIn != null) {
                itemView.txtIn.setText(mListItem.checkIn)
            } else {
                itemView.txtIn.setText("--")
            }

            if (mListItem.checkOut != null) {
                itemView.txtOut.setText(mListItem.checkOut)
            } else {
                itemView.txtOut.setText("--")
            }

            itemView.txtStatus.setText(mListItem.strStatus)

            var format = DecimalFormat("##.##")


            // The status checks use equals with ignoreCase true, so "absent" and "ABSENT" both
            // turn red. A status outside these lists sets no colour, so the view keeps whatever
            // colour it had from its previous bind.
            if (mListItem.strStatus.equals("Absent", true)) {
                itemView.txtStatus.setTextColor(itemView.context.getResources().getColor(R.color.colorRed))
            } else if (mListItem.strStatus.equals("Present", true)
                    || mListItem.strStatus.equals("Half Day", true)) {
                itemView.txtStatus.setTextColor(itemView.context.getResources().getColor(R.color.colorGreen))
            } else if (mListItem.strStatus.equals("Leave", true)
                    || mListItem.strStatus.equals("Medical Leave", true)
                    || mListItem.strStatus.equals("Casual Leave", true)) {
                itemView.txtStatus.setTextColor(itemView.context.getResources().getColor(R.color.colorYellow))
             } else if (mListItem.strStatus.equals("Holiday", true) || mListItem.strStatus.equals("Weekly Off", true)) {
                itemView.txtStatus.setTextColor(itemView.context.getResources().getColor(R.color.colorBlue))
            } 
            
             // Leave rows show actual days plus paid days; others show salary days
             if (mListItem.strStatus.contains("Leave")) {
                itemView.txtSalaryDay2.setVisibility(View.VISIBLE)
                // Unlike the colour checks, contains("Leave") is case-sensitive.
                // DecimalFormat.parse returns a Number, so an actualDay of "1.00" becomes 1 and
                // shows as "1+", with paidDay in the second field. Text that does not start with a
                // number makes parse throw ParseException.
                itemView.txtSalaryDay.setText("${format.parse(mListItem.actualDay)}+")
                itemView.txtSalaryDay2.setText("" + format.parse(mListItem.paidDay))
            } else {
                itemView.txtSalaryDay2.setVisibility(View.GONE)
                itemView.txtSalaryDay.setText("" + format.parse(mListItem.salaryDay))

            }

            // The listener reads adapterPosition when the row is tapped, not when it is bound, so
            // it reports the row's position after any later inserts.
            itemView.cardViewClick.setOnClickListener {

                itemClick.invoke(adapterPosition)

            }


        }
    }

    fun addList(mObj: ArrayList<ApiResponseModels.AttendanceListResponse.Response.ObjLst>) {
        var previousPosition = mList.size
        mList.addAll(mObj)
        // For example, with 10 rows present and 5 new records, items 10 to 14 are announced as
        // inserted.
        notifyItemRangeInserted(previousPosition, mObj.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        var view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_my_attendance_row, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        var mList_ = mList.get(position)
        holder.bindData(mList_)
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}
