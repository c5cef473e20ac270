/*
 * Shows lead sources in a RecyclerView, one inflated row per list entry with its leadSource text.
 * A tap on the row's background layout passes the holder's position to itemClick. The adapter
 * reads the caller's list directly, so the caller must notify it after changing that list.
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

import java.util.ArrayList

class LeadSourceListAdapter(val mList : ArrayList<ApiResponseModels.LeadSourceResponse.Response.ObjLst>,var itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<LeadSourceListAdapter.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lead_source_item_raw, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val r = mList.get(position)
        holder.bindData(r)

    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mList: ApiResponseModels.LeadSourceResponse.Response.ObjLst) {

            itemView.findViewById<TextView>(R.id.txtLeadSourceName).setText(mList.leadSource)
            itemView.findViewById<LinearLayout>(R.id.lnbackground).setOnClickListener {
                // adapterPosition is read when the tap happens, not when the row is bound, so it
                // follows later moves; it is RecyclerView.NO_POSITION (-1) while the holder is
                // being removed.
                itemClick.invoke(adapterPosition)
            }
        }

    }


}
