/*
 * Lists a chain of organogram users in a RecyclerView. Each row shows the user's name with the ERP
 * ID in brackets, and the designation below it. bindData compares the holder's position with the
 * list size to decide whether the row gets an up arrow.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import kotlinx.android.synthetic.main.item_upline_chain_raw.view.*

class UpLineChainListAdapter (var mList:ArrayList<ApiResponseModels.OrganogramResponse.Response.ObjLst>,
                              var itemClick: (Int) -> Unit) : RecyclerView.Adapter<UpLineChainListAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpLineChainListAdapter.MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_upline_chain_raw, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    override fun getItemCount(): Int {
        return mList.size
    }


    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mListItem: ApiResponseModels.OrganogramResponse.Response.ObjLst) {
            // The last item in the chain has no arrow above it
            if (adapterPosition == mList.size-1){
                    itemView.imgUpArrow.visibility = View.GONE

            }else{
                itemView.imgUpArrow.visibility = View.VISIBLE
            }
            // For example, a user named Asha with ERP ID 42 is shown as "Asha (42)".
            itemView.txtEmpName.text = mListItem.userName + " (" + mListItem.erpID + ")"
            itemView.txtDesignation.text = mListItem.designation
        }
    }

}
