/*
 * Binds a list of attendance status groups, each row showing the group name and a number. The type
 * decides whether that number is the count or the salary days, and whether a divider may appear.
 * The count text is then colored by group name, and a row with any other name is reset to the
 * color its layout had when the holder was made.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse.Response.ObjStatusCountLst
import com.tallalia.R

class AttendanceStatsListAdapter(val mList: ArrayList<ObjStatusCountLst>,
    var type: String,
    var itemClick: (mList: Int) -> Unit) : RecyclerView.Adapter<AttendanceStatsListAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_attendance_stats_count_raw, parent, false)
        return MyHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {

        // Any exception while filling these views is caught and dropped, so binding still goes on
        // to the listener and the count color below.
        try {
            holder.itemView.findViewById<TextView>(R.id.txtAttenName).text =
                mList[position].attandanceGroupName
            // Only "1" shows count; every other type value, "2" included, shows salaryDays.
            if (type == "1") {
                holder.itemView.findViewById<TextView>(R.id.txtCount).text =
                    "" + mList[position].count

            } else {
                holder.itemView.findViewById<TextView>(R.id.txtCount).text =
                    "" + mList[position].salaryDays
            }

            // With five rows only position 3 gets the divider, and with one row no position
            // matches, so none shows.
            if (type == "2") {
                // Divider is shown only on the second-to-last row
                if (mList.size == position+2) {
                    holder.itemView.findViewById<View>(R.id.view).visibility =View.VISIBLE
                } else {
                    holder.itemView.findViewById<View>(R.id.view).visibility =View.GONE
                }
            } else {
                holder.itemView.findViewById<View>(R.id.view).visibility =View.GONE
            }
        }catch (e:Exception){}
        holder.itemView.findViewById<LinearLayout>(R.id.lnbackground).setOnClickListener {
        }

        // Exact, case-sensitive match on the group name. Only these four names set the count
        // color, and any other name gets the layout's default count color.
        when(mList[position].attandanceGroupName){
            "Holiday"->{
                val textView = holder.itemView!!.findViewById<TextView>(R.id.txtCount)
                textView.setTextColor(holder.itemView.context.resources.getColor(R.color.colorBlue))
            }
            "Leave"->{
                val textView = holder.itemView!!.findViewById<TextView>(R.id.txtCount)
                textView.setTextColor(holder.itemView.context.resources.getColor(R.color.colorYellow))
            }
            "Present"->{
                val textView = holder.itemView!!.findViewById<TextView>(R.id.txtCount)
                textView.setTextColor(holder.itemView.context.resources.getColor(R.color.colorGreen))
            }
            "Absent"->{
                val textView = holder.itemView!!.findViewById<TextView>(R.id.txtCount)
                textView.setTextColor(holder.itemView.context.resources.getColor(R.color.colorRed))
            }
            else->{
                // Resetting is needed because holders are reused: without it, a holder that last
                // showed "Absent" would keep the red count for a later group with another name.
                holder.itemView.findViewById<TextView>(R.id.txtCount).setTextColor(holder.defaultCountColors)
            }
        }
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Read once when the holder is created, before onBindViewHolder sets any color, so it
         * keeps the layout's own count colors for the else branch to restore.
         */
        val defaultCountColors = itemView.findViewById<TextView>(R.id.txtCount).textColors
    }

}
