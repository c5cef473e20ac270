/*
 * Shows each FYModel's fy text as a row. The itemClick passed to the constructor receives the
 * tapped row's position, an index into mList.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.R
import com.tallalia.Utils.FYModel
import kotlinx.android.synthetic.main.item_financial_year_raw.view.*

/**
 * Rows of the year picker dialogs (dialog_financial_year_list): each row shows the year label
 * and a tap reports the row's position to itemClick.
 */
class FYListAdapter(val mList: ArrayList<FYModel>, var itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<FYListAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_financial_year_raw, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mItem: FYModel) {
            itemView.txtFYName.text = mItem.fy
            itemView.lytFYItem.setOnClickListener {
                // The position is read when the tap happens, not at bind time, so it stays right
                // after rows shift. A tap on a row that is being removed passes
                // RecyclerView.NO_POSITION (-1).
                itemClick(adapterPosition)
            }
        }
    }
}
