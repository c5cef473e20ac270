/*
 * Lists business groups with a serial number, the group name and the parent group name, and passes
 * the tapped row's position to itemClick. addList replaces the whole list and redraws every row,
 * which keeps the serial numbers in step with the new contents.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import kotlinx.android.synthetic.main.item_business_group_raw.view.*

class BusinessGroupListAdapter(val mList: ArrayList<ApiResponseModels.BusinessGroupApiResponse.Response.ObjLst>,var itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<BusinessGroupListAdapter.MyHolder>(
    )
{

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_business_group_raw, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    // mList is a val, so the same ArrayList is cleared and refilled; notifyDataSetChanged is used
    // because any row may have changed.
    fun addList(mUpdateList: ArrayList<ApiResponseModels.BusinessGroupApiResponse.Response.ObjLst>){
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
   }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mList = mList[position]
        holder.bindData(mList)
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: ApiResponseModels.BusinessGroupApiResponse.Response.ObjLst)
        {
            // Serial numbers start at one: the row at adapter position 0 shows "1".
            itemView.txtItemSrNo.text = (adapterPosition + 1).toString()
            itemView.txtLeadSourceName.text = mList.groupName
            itemView.txtParentName.text = mList.parentGroupName

            // The position is read when the tap happens, not when the row was bound.
            itemView.lnbackground.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    itemClick(adapterPosition)
                }
            })
        }
    }
}
