/*
 * Lists areas in a RecyclerView, each row showing a 1-based serial number, the area name, the
 * parent area name and the party it is assigned to when there is one. onBindViewHolder passes the
 * item at each position to MyHolder.bindData, and a tap on the row card reports that row's
 * position through itemClick. addList appends items and notifies only the inserted range.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.AreaAssignedResponse.Response.ObjAssgnLst
import com.tallalia.R

class PartySocietiesListAdapter(
    var mList: ArrayList<ObjAssgnLst>,
    var itemClick: (Int) -> Unit
) : RecyclerView.Adapter<PartySocietiesListAdapter.MyHolder>() {

    var mOldDate = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_party_societies_raw,
            parent, false
        )
        return MyHolder(v)
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mListItem: ObjAssgnLst) {

            // The serial number is adapterPosition + 1, so the third row shows "3".
            itemView.findViewById<TextView>(R.id.txtItemSrNo).text = "" + (adapterPosition + 1)
            itemView.findViewById<TextView>(R.id.txtAreaName).text = mListItem.areaName
            itemView.findViewById<TextView>(R.id.txtParentName).text = mListItem.parentAreaName

            if (mListItem.assignToPartyName != null) {
                itemView.findViewById<TextView>(R.id.txtAssignedPartyName).text =
                    mListItem.assignToPartyName
            }else{
                // A null party name hides the text view with GONE, so it takes no space in the
                // row.
                itemView.findViewById<TextView>(R.id.txtAssignedPartyName).visibility = View.GONE
            }

            itemView.findViewById<CardView>(R.id.cardViewOpenDeal).setOnClickListener {
                // The position is read when the tap happens, so the callback gets the row's
                // current index in mList rather than the one at bind time.
                this@PartySocietiesListAdapter.itemClick.invoke(adapterPosition)
            }

        }
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList.get(position))
    }

    fun addList(mObj: java.util.ArrayList<ObjAssgnLst>) {
        // With 4 rows shown and 2 added, start is 4 and positions 4 and 5 are reported as
        // inserted.
        val start = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(start, mObj.size)
    }

    override fun getItemCount() = mList.size
}
