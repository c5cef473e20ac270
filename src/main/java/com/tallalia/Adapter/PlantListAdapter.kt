/*
 * Shows plant entries in a RecyclerView, with each row giving the ERP name and party address, and
 * reports a tap to the caller as a row index. The adapter shows the list passed to its constructor
 * directly, and addList empties and refills that same list before redrawing every row.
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

class PlantListAdapter(
    val mList: ArrayList<ApiResponseModels.PlantListResponse.Response.ObjLst>,
    var itemClick: ((Int) -> Unit)

) :
    RecyclerView.Adapter<PlantListAdapter.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_business_group_raw, parent, false)
        )
    }

    override fun getItemCount(): Int = mList.size
    /**
     * The caller's list object is changed in place, so any other code holding that reference sees
     * the new contents.
     */
    fun addList(mUpdateList: ArrayList<ApiResponseModels.PlantListResponse.Response.ObjLst>) {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mItem = mList.get(position)
        holder.bindData(mItem)
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mList: ApiResponseModels.PlantListResponse.Response.ObjLst) {
            itemView.findViewById<TextView>(R.id.txtLeadSourceName).text = mList.erpName
            itemView.findViewById<TextView>(R.id.txtParentName).text = mList.partyAddress
            itemView.findViewById<LinearLayout>(R.id.lnbackground).setOnClickListener {
                // adapterPosition is read when the tap happens, not when the row is bound, so the
                // index given to itemClick matches the row's current place in mList.
                itemClick.invoke(adapterPosition)
            }

        }
    }
}
