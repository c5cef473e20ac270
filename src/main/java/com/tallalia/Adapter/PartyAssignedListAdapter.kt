/*
 * Lists assigned areas in a RecyclerView, each row showing a 1-based serial number, an amount, the
 * area name and its parent area name. onBindViewHolder passes the item at each position to
 * MyHolder.bindData. addList replaces the whole content of the backing list and redraws every row,
 * unlike the appending adapters.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.PartyAssignedAreaResponse
import com.tallalia.R
import com.tallalia.Utils.Utils

class PartyAssignedListAdapter(
    val mList: ArrayList<PartyAssignedAreaResponse.Response.ObjAssgnLst>,
    var itemClick:(Int) -> Unit
) : RecyclerView.Adapter<PartyAssignedListAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_party_assigned_area_raw,
            parent, false
        )
        return MyHolder(v)
    }

    fun addList(
        mUpdateList: ArrayList<PartyAssignedAreaResponse.Response.ObjAssgnLst>
    ) {
        // mList is a val, so the list is emptied and refilled in place; it stays the same
        // ArrayList object that was passed to the constructor.
        mList.clear()
        mList.addAll(mUpdateList)
        // A full refresh is used because the new content can differ from the old in size and
        // order.
        this@PartyAssignedListAdapter.notifyDataSetChanged()
    }

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList.get(position))
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Here mList is the single row item, not the adapter's list of the same name.
         */
        fun bindData(mList: PartyAssignedAreaResponse.Response.ObjAssgnLst) {

            // The serial number is adapterPosition + 1, so the first row shows "1" and the tenth
            // shows "10".
            itemView.findViewById<TextView>(R.id.txtItemSrNo).text = (adapterPosition + 1).toString()
            // The amount is written when billAmount is present, with "INR " put in front of
            // the value from Utils.removeDot; otherwise it is cleared.
            if (mList.billAmount!=null) {
                itemView.findViewById<TextView>(R.id.txtAmount).text = "INR "+Utils.removeDot(mList.billAmount)
            } else {
                itemView.findViewById<TextView>(R.id.txtAmount).text = ""
            }
            // Both name fields are written on every bind, so a recycled row never keeps the
            // previous item's names.
            itemView.findViewById<TextView>(R.id.txtAreaName).text = mList.areaName
            itemView.findViewById<TextView>(R.id.txtParentName).text = mList.parentAreaName


        }
    }
}
