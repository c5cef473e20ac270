/*
 * Shows a list of holidays in a RecyclerView, one row per item with its date, name and day text,
 * and backgrounds that alternate by row. onCreateViewHolder inflates each row and
 * MyHolder.bindData fills it from the list item at the bound position. addList appends new items
 * to the shared mList, and getItemCount reads the same list.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

import kotlinx.android.synthetic.main.item_holiday_list.view.*

import java.util.ArrayList

class HolidayListAdapter(
    var mList: ArrayList<ApiResponseModels.HolidayListResponse.Response.ObjLst>, var itemClick: (Int) -> (Unit)
) :
    RecyclerView.Adapter<HolidayListAdapter.MyHolder>() {
    var mOldDate = ""

    inner class MyHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Fills one row; the background is chosen from the holder's position, so position 0 is
         * white, 1 light green, 2 white again.
         */
        fun bindData(mListItem: ApiResponseModels.HolidayListResponse.Response.ObjLst) {

            // Alternate row backgrounds
            if (position % 2 == 0) {
                itemView.rytHoliday.setBackgroundResource(R.color.colorWhite)
            } else {
                itemView.rytHoliday.setBackgroundResource(R.color.colorLightGreen)
            }
            // Prepending an empty string turns each field into text before it is assigned to the
            // TextView.
            itemView.txtDate.text = "" + mListItem.holidayDate
            itemView.txtHolidayName.text = "" + mListItem.holidayName
            itemView.txtHolidayDay.text = "" + mListItem.salaryDay
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_holiday_list, parent, false)
        return MyHolder(v)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mList = mList[position]
        holder.bindData(mList)
    }

    /**
     * Appends rather than replaces, and announces only the new range: with 10 rows and 5 new items
     * it notifies an insert at 10 for 5 items.
     */
    fun addList(mObj: java.util.ArrayList<ApiResponseModels.HolidayListResponse.Response.ObjLst>) {
        val previousSize = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(previousSize, mObj.size)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

}
