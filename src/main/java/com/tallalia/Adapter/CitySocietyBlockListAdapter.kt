/*
 * Shows location entries in a RecyclerView, with the area name and the area it sits under, and
 * reports which row was tapped through the itemClick position callback. The adapter keeps the
 * caller's mList object rather than a copy. addList refills that same object and then redraws
 * every row.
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

class CitySocietyBlockListAdapter(
    val mList: ArrayList<ApiResponseModels.CitySocietyBlockResponse.Response.ObjLocationLst>,
    var itemClick: (pos: Int) -> Unit
) :
    RecyclerView.Adapter<CitySocietyBlockListAdapter.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.city_list_item_raw, parent, false)
        return MyHolder(v)
    }

    /**
     * Clears first and then copies, so passing mList itself leaves the adapter empty.
     * notifyDataSetChanged rebinds every row, since no finer change is reported.
     */
    fun addList(mUpdateList: ArrayList<ApiResponseModels.CitySocietyBlockResponse.Response.ObjLocationLst>) {
        this.mList.clear()
        this.mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: ApiResponseModels.CitySocietyBlockResponse.Response.ObjLocationLst) {
            // The listener is set again on each bind and replaces the one from the row's earlier
            // item. It reads adapterPosition when tapped, not the position it was bound at.
            itemView.findViewById<LinearLayout>(R.id.lytClickCity).setOnClickListener {
                itemClick(adapterPosition)
            }

            itemView.findViewById<TextView>(R.id.txtCityName).text=mList.areaName
            itemView.findViewById<TextView>(R.id.txtStateCountry).text=mList.underArea

        }

    }
}
