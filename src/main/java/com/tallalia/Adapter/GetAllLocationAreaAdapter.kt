/*
 * Shows location areas in a RecyclerView, one row per entry with its area name, and reports a
 * tapped row's position through itemClick. MyHolder.bindData fills each row, and addList swaps the
 * contents of the same list that was passed to the constructor, so the caller's list changes too.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

class GetAllLocationAreaAdapter (val mList: ArrayList<ApiResponseModels.GetAllLocationAreaResponse.Response.LocationList>,var itemClick: (Int) -> Unit): RecyclerView.Adapter<GetAllLocationAreaAdapter.MyHolder>() {

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: ApiResponseModels.GetAllLocationAreaResponse.Response.LocationList) {
            val txtgroupname = itemView.findViewById(R.id.txtgroupname) as TextView

            txtgroupname.setText(mList.areaName)
            (itemView.findViewById(R.id.elCustomerCardView) as RelativeLayout).setOnClickListener {
                // The position is read when the row is tapped, not when it is bound, so it matches
                // the row's current place in the list.
                itemClick(adapterPosition)
            }

        }

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {

        // The parent supplies layout params, and attachToRoot is false because RecyclerView
        // attaches the row itself.
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_getlocation_area, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mList.size

    }

    fun addList(mUpdateList: ArrayList<ApiResponseModels.GetAllLocationAreaResponse.Response.LocationList>) {
        mList?.clear()
        mList?.addAll(mUpdateList)
       // Every row is redrawn, because the adapter does not track which items changed.
       notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mList = mList[position]
        holder.bindData(mList)

    }
}
