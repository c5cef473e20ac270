/*
 * Shows a team's monthly attendance rows in a RecyclerView, each with a row number, employee name,
 * designation and salary-day value on alternating backgrounds. The caller passes in the starting
 * list and an itemClick callback. addList appends further items to that same mList, so paging and
 * binding share one list. Tapping a row's card sends the row's current adapter position to
 * itemClick, and the caller can use it to index mList.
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

class TeamAttMonthlyAdapter(
    var mList: ArrayList<ApiResponseModels.TeamAttendanceMonthlyResponse.Response.ObjMonthlyLst>,
    var itemClick: (Int) -> Unit
) :
    RecyclerView.Adapter<TeamAttMonthlyAdapter.MyHolder>() {

    var mOldDate = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_team_att_monthly, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    /**
     * Appends to the end and notifies only the inserted range, so existing rows are not rebound.
     * For example, with 10 rows and 5 new items, positions 10 to 14 are announced as inserted.
     */
    fun addList(mObj: ArrayList<ApiResponseModels.TeamAttendanceMonthlyResponse.Response.ObjMonthlyLst>) {
        val oldSize: Int = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(oldSize, mObj.size)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mListItem: ApiResponseModels.TeamAttendanceMonthlyResponse.Response.ObjMonthlyLst) {

            itemView.findViewById<TextView>(R.id.txtDate).text = mListItem.rowNumber
            itemView.findViewById<TextView>(R.id.txtempName).text = mListItem.empName
            itemView.findViewById<TextView>(R.id.txtdesignation).text = mListItem.empDesignation


            val decimalFormat = DecimalFormat("##.##")

            // parse turns the salaryDay text into a Number, and the Number's toString is what
            // appears. So "30" shows as 30 and "12.50" shows as 12.5. Text that is not numeric
            // makes parse throw ParseException.
            itemView.findViewById<TextView>(R.id.txtSalaryDay).text = "${decimalFormat.parse(mListItem.salaryDay)}"


            // Both branches set a background, so a recycled holder never keeps the previous row's
            // shade. Even positions are white.
            if (adapterPosition % 2 == 0) {
                itemView.findViewById<RelativeLayout>(R.id.rytMain)
                    .setBackgroundResource(R.color.colorWhite)
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rytMain)
                    .setBackgroundResource(R.color.colorAccentLite111111)
            }

            itemView.findViewById<CardView>(R.id.cardViewClick).setOnClickListener {

                // adapterPosition is read when the tap happens, not captured at bind time, so it
                // reflects the row's position at that moment.
                itemClick(adapterPosition)
            }

        }
    }

}
