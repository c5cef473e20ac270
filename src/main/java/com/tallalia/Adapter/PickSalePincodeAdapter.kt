/*
 * Shows sale pincode areas in a RecyclerView, each row showing an area name and, when present, the
 * area it is under. onBindViewHolder passes the item at each position to MyHolder.bindData, and a
 * tap on the row background reports that row's position through itemClick. addList replaces the
 * whole content of the backing list and redraws every row.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.SalePincodeReposne
import com.tallalia.R

class PickSalePincodeAdapter(
    val mList: ArrayList<SalePincodeReposne.Response.ObjLst>,
    var itemClick: (Int) -> Unit
) : RecyclerView.Adapter<PickSalePincodeAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_business_group_raw,
            parent, false
        )
        return MyHolder(v)
    }

    override fun getItemCount() = mList.size

    fun addList(mUpdateList: ArrayList<SalePincodeReposne.Response.ObjLst>) {
        // mList is a val, so the list is emptied and refilled in place rather than reassigned.
        mList.clear()
        mList.addAll(mUpdateList)
        // A full refresh is used because the new list can differ from the old in size and order.
        this@PickSalePincodeAdapter.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList.get(position))
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Here mList is the single row item, not the adapter's list of the same name.
         */
        fun bindData(mList: SalePincodeReposne.Response.ObjLst) {

            itemView.findViewById<TextView>(R.id.txtLeadSourceName).text = mList.areaName

            // The parent area text shows underArea when present and is cleared otherwise.
            if (mList.underArea!=null) {
                itemView.findViewById<TextView>(R.id.txtParentName).text = mList.underArea
            } else {
                itemView.findViewById<TextView>(R.id.txtParentName).text = ""
            }

            itemView.findViewById<LinearLayout>(R.id.lnbackground).setOnClickListener {
                // The position is read at tap time, so the callback receives the row's current
                // index in mList.
                this@PickSalePincodeAdapter.itemClick.invoke(adapterPosition)
            }

        }
    }
}
