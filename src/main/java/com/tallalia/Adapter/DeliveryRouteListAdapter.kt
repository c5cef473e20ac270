/*
 * Lists delivery routes, showing a 1-based serial number, the route name and the party account
 * name on each row. Tapping a row's background reports that row's adapter position through
 * itemClick. addList replaces the contents in place and redraws all rows.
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

class DeliveryRouteListAdapter(
        val mList: ArrayList<ApiResponseModels.DeliveryRouteReposne.Response.ObjLst>,
        var itemClick: (Int) -> Unit
) : RecyclerView.Adapter<DeliveryRouteListAdapter.MyHolder>() {

    override fun onCreateViewHolder(mParent: ViewGroup, viewType: Int): MyHolder {
        val itemView =
                LayoutInflater.from(mParent.context).inflate(R.layout.item_my_routes_raw, mParent, false)
        return MyHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * If mUpdateList is the same object as mList, clear empties it before addAll and the list ends
     * empty.
     */
    fun addList(mUpdateList: ArrayList<ApiResponseModels.DeliveryRouteReposne.Response.ObjLst>) {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()

    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mItem = mList[position]
        holder.bindData(mItem)
    }


    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindData(mItem: ApiResponseModels.DeliveryRouteReposne.Response.ObjLst) {
            // The serial number is taken from the row position, so position 0 shows "1". It is not
            // a field of the route record.
            itemView.findViewById<TextView>(R.id.txtItemSrNo).text = (adapterPosition + 1).toString()
            itemView.findViewById<TextView>(R.id.txtLeadSourceName).text = mItem.deliveryRouteName
            itemView.findViewById<TextView>(R.id.txtParentName).text = mItem.partyAcName
            // adapterPosition is read when the row is tapped, not when it is bound, so the
            // reported index follows later insertions and removals. During a pending removal it
            // can be RecyclerView.NO_POSITION (-1).
            itemView.findViewById<RelativeLayout>(R.id.lnbackground).setOnClickListener { itemClick(adapterPosition) }
        }


    }
}
