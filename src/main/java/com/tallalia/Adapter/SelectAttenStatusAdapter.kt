/*
 * Shows attendance statuses in a RecyclerView, one row per ObjLst from the attendance-name
 * response, and reports taps back through itemClick with the tapped row's position. Rows are
 * inflated from item_business_group_raw and filled by MyHolder.bindData, and addList swaps in new
 * data and redraws every row.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

class SelectAttenStatusAdapter
constructor(
    val mList: ArrayList<ApiResponseModels.UpdateAttendanceNameResponse.Response.ObjLst>,
    var itemClick: ((Int) -> Unit)
) : RecyclerView.Adapter<SelectAttenStatusAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_business_group_raw, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    // Clears and refills the same mList object the adapter was built with, so the caller's
    // reference to that list also sees the new contents.
    fun addList(mUpdateList: ArrayList<ApiResponseModels.UpdateAttendanceNameResponse.Response.ObjLst>) {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: ApiResponseModels.UpdateAttendanceNameResponse.Response.ObjLst) {

                // The serial number is one-based, so adapter position 0 shows "1" and position 4
                // shows "5".
                itemView.findViewById<TextView>(R.id.txtItemSrNo).setText("${adapterPosition + 1}")

            if (mList.attandanceName != null) {
                itemView.findViewById<TextView>(R.id.txtLeadSourceName).setText(mList.attandanceName)
            } else {
                itemView.findViewById<TextView>(R.id.txtLeadSourceName).setText("--")
            }

            // The group name appears only for the two leave groups, matched ignoring case. Any
            // other group blanks the field so a recycled row does not keep an old label.
            if (mList.underAttandanceGroupName.equals("Paid Leave", true) || mList.underAttandanceGroupName.equals("Unpaid Leave", true)) {
                itemView.findViewById<TextView>(R.id.txtParentName).setText(mList.underAttandanceGroupName)
            } else {
                itemView.findViewById<TextView>(R.id.txtParentName).setText("")
            }
            // The balance shows only for Paid Leave with a real value. Null and the literal text
            // "null" in any case both hide it, while "3" shows "Balance 3".
            if (mList.leaveBalance != null && !mList.leaveBalance.equals("null",true) && mList.underAttandanceGroupName.equals("Paid Leave", true))
            {
                itemView.findViewById<TextView>(R.id.txtBalance).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.txtBalance).setText("Balance ${mList.leaveBalance}")
            }  else {
                itemView.findViewById<TextView>(R.id.txtBalance).visibility = View.GONE
            }

            // adapterPosition is read when the tap happens, so the callback gets the row's current
            // position.
            itemView.findViewById<LinearLayout>(R.id.lnbackground).setOnClickListener { itemClick.invoke(adapterPosition) }


        }
    }
}
