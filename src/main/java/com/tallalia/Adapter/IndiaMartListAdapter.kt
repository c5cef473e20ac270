package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

import kotlinx.android.synthetic.main.item_india_mart_raw.view.*

import java.util.ArrayList

/**
 * Shows a list of entries with a name, a last-update date and a sync button in each row. Rows are
 * inflated in onCreateViewHolder and filled by MyHolder.bindData from mList. Tapping the sync
 * button plays its animation and passes the row position to itemClick. addList swaps the whole
 * list for a new one and redraws every row.
 */
class IndiaMartListAdapter(
    val mList: ArrayList<ApiResponseModels.IndiaMartListResposne.Response.ObjLst>,
    var itemClick: (Int) -> (Unit)
) :
    RecyclerView.Adapter<IndiaMartListAdapter.MyHolder>() {

    inner class MyHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindData(mList: ApiResponseModels.IndiaMartListResposne.Response.ObjLst) {

            itemView.txtName.text = mList.ticketTemplate
            itemView.txtLastDate.text = mList.strLastUpdateDate

            // A new listener is set on every bind, so a recycled row always reports its current
            // item and not an earlier one.
            itemView.imgStartSync.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    itemView.imgStartSync.playAnimation()
                    // adapterPosition is read at click time, so it gives the row's position as it
                    // is when tapped.
                    itemClick(adapterPosition)
                }
            })
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.item_india_mart_raw,
            parent, false
        )
        return MyHolder(v)
    }

    /**
     * Replaces the list contents in place, then redraws every row, since any row may have changed.
     */
    fun addList(mUpdateList: ArrayList<ApiResponseModels.IndiaMartListResposne.Response.ObjLst>) {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mList = mList[position]
        holder.bindData(mList)
    }

}
