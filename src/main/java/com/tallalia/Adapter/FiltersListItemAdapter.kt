/*
 * Shows a single-choice list of filter items as radio buttons, checking the row whose position
 * equals mSelectedPos. A click on a row stores its position, redraws all rows so the previous
 * choice unchecks, and then passes the position to itemClick. selectedPos(id) preselects the first
 * item whose itemId matches ignoring case, and clearList resets to no selection.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

class FiltersListItemAdapter(val mList:ArrayList<ApiResponseModels.CustomModel>, var itemClick: ( (position: Int) -> Unit) ):RecyclerView.Adapter<FiltersListItemAdapter.MyHolder>() {
    inner class MyHolder(itemView: View):RecyclerView.ViewHolder(itemView)
    var mSelectedPos = RecyclerView.NO_POSITION
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_item_raw,parent,false))
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    val selectedPos: Int get() {
        return mSelectedPos
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.itemView.findViewById<RadioButton>(R.id.checkBox).isChecked = mSelectedPos == position
        holder.itemView.findViewById<RadioButton>(R.id.checkBox).text = mList[position].mItemName
        holder.itemView.findViewById<LinearLayout>(R.id.lnbackground).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // position is the one captured when this row was bound; notifyDataSetChanged
                // rebinds the rows, so each listener is set again with its current position.
                mSelectedPos = position
                notifyDataSetChanged()
                itemClick.invoke(position)
            }

        })
    }
    fun clearList() {
        // -1 equals RecyclerView.NO_POSITION, so no row is checked after the redraw.
        this.mSelectedPos = -1
        notifyDataSetChanged()
    }

    fun selectedPos(id: String?) {
        if (id == null) return
        if (id.isNullOrEmpty() || id.equals("")) return
        for (i in 0 until mList.size) {
            if (id.equals(mList[i].itemId, true)) {
                mSelectedPos = i
                notifyDataSetChanged()
                return
            }
        }
    }
}
