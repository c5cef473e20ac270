/*
 * Lists ObjLst products from the SearchProductWithoutPartSr response in the same row layout as the
 * product search list, with name and group per row and taps reported by position through
 * itemClick. addList clears and refills the constructor's list in place and then redraws
 * everything.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels.SearchProductWithoutPartSr.Response.ObjLst
import com.tallalia.R
import kotlinx.android.synthetic.main.item_search_product_raw.view.*

class SearchProductListForAddComplaintAdapter (val mList: ArrayList<ObjLst>, var itemClick: (Pos:Int) -> Unit): RecyclerView.Adapter<SearchProductListForAddComplaintAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_product_raw, parent, false)
        return MyHolder(view)
    }
    fun addList(mUpdateList: ArrayList<ObjLst>)
    {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: ObjLst) {
            // A new listener is set on each bind and replaces the one left from the row's previous
            // item; it passes the position current at tap time, which may be
            // RecyclerView.NO_POSITION during removal.
            itemView.lytClickCity.setOnClickListener {
                itemClick.invoke(adapterPosition)
            }
            itemView.txtProductName.text = mList.itemName
            itemView.txtProductGroup.text = mList.itemGroupName
        }
    }
}
