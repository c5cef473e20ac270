/*
 * Shows CustomModel items as a single-choice list, with a radio button and the item name in each
 * item_employee_raw row. All rows share one selected index, mSelectedPos, and only the row at that
 * index is bound as checked. Tapping a row's background moves the selection, redraws the list and
 * reports the position through itemClick. selectedPos preselects a row by id, and clearList drops
 * the selection but keeps the items.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog

class EmployeeListAdapter(
    val mList: ArrayList<ApiResponseModels.CustomModel>,
     var itemClick: (position: Int) -> Unit,
) : RecyclerView.Adapter<EmployeeListAdapter.MyHolder>() {

    /**
     * A value of -1 means no row is selected, so no radio button is checked; getSelectedPos
     * returns this same value.
     */
    var mSelectedPos: Int = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_employee_raw, parent, false)
        )
    }

    /**
     * Replaces the contents of the same list object in place and redraws every row, leaving
     * mSelectedPos unchanged.
     */
    fun addList(mUpdateList: ArrayList<ApiResponseModels.CustomModel>) {
        AppLog.printLog(mUpdateList.size)
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun getSelectedPos(): Int {
        return mSelectedPos
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.itemView.findViewById<RadioButton>(R.id.checkBox).isChecked =
            mSelectedPos == position
        holder.itemView.findViewById<TextView>(R.id.txtLeadSourceName).text =
            mList[position].mItemName
        // The listener captures the bound position, and notifyDataSetChanged rebinds every row so
        // the previously checked radio button is cleared.
        holder.itemView.findViewById<LinearLayout>(R.id.lnbackground).setOnClickListener {
            mSelectedPos = position
            notifyDataSetChanged()
            itemClick.invoke(position)
        }
    }

    fun clearList() {
        mSelectedPos = -1
        notifyDataSetChanged()
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Selects the first item whose itemId matches s, ignoring case. A null or empty s, or no
     * match, leaves the selection as it was. Example: s "ab" with ids ["x", "AB"] selects index 1.
     */
    fun selectedPos(s: String?) {
        if (s == null) {
            return
        }
        if (s.equals("", true)) {
            return
        }
        for (mColor in 0 until mList.size) {
            if (s.equals(
                    mList[mColor].itemId,
                    true
                )
            ) {
                mSelectedPos = mColor
                notifyDataSetChanged()
                break
            }
        }
    }

}
