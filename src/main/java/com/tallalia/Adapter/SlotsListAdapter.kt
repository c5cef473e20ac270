/*
 * Lists CustomModel names as centred rows and marks one row with a tick as the single selection. A
 * row click stores its position in mSelectedPos, passes that position to the callback, and rebinds
 * every row. Each bind compares the stored position with the row's own.
 */
package com.tallalia.Adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.CustomModel
import com.tallalia.R
import kotlinx.android.synthetic.main.item_all_problem_raw.view.*

class SlotsListAdapter(val mList: ArrayList<CustomModel>, var itemClick: (position: Int) -> Unit) : RecyclerView.Adapter<SlotsListAdapter.MyHolder>() {
    // Starts at -1, meaning no row is selected, and is changed only by row clicks.
    var mSelectedPos: Int = -1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_all_problem_raw, parent, false))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mItem: CustomModel) {
            // Visibility is set on both branches so a recycled view never keeps a stale tick.
            if (mSelectedPos == adapterPosition) {
                itemView.imgTick.visibility = View.VISIBLE
            } else {
                itemView.imgTick.visibility = View.GONE
            }
            itemView.txtBankName.gravity = Gravity.CENTER
            itemView.txtBankName.text = mItem.mItemName
            // The selection is stored before the callback and the full refresh, so the callback
            // sees the new selection.
            itemView.rytClick.setOnClickListener {
                mSelectedPos = adapterPosition
                itemClick.invoke(adapterPosition)
                notifyDataSetChanged()
            }
        }
    }
}
