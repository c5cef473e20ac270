/*
 * Lists CustomModel items by name and keeps one selected index, mSelectedPos, where -1 means none.
 * A row tap or selectedPos(itemId) sets the index and redraws, clearList resets it to -1 without
 * touching the items, and getSelectedPos lets the host read it.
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

class SelectPurposeCustomListAdapter(
    val mList: ArrayList<ApiResponseModels.CustomModel>,
var itemClick:((Int) -> Unit)) : RecyclerView.Adapter<SelectPurposeCustomListAdapter.MyHolder>() {

    var mSelectedPos:Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_select_purpose_custom_raw, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int)
    {


        holder.itemView.findViewById<TextView>(R.id.txtTitle).text = mList[position].mItemName


        // The listener captures the position at bind time. The selection is stored and a redraw
        // requested before the callback runs.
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

    /**
     * Compares s with each itemId ignoring case and stops at the first match. A null, empty or
     * unmatched s leaves the current selection as it was.
     */
    fun selectedPos(s: String?) {
        if(s.isNullOrEmpty())
            return
        mList.forEachIndexed { index, customModel ->
            if (s.equals(customModel.itemId, true)){
                mSelectedPos = index
                notifyDataSetChanged()
                return
            }
        }

    }


    fun getSelectedPos(): Int {
        return mSelectedPos
    }


    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
