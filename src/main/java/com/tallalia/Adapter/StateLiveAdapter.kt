/*
 * Lists states, each row showing the state name and code, with the flag image always hidden. A row
 * click only reports its position to the callback. No selection is kept, so the caller maps the
 * position back into mList.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.StateListResponse
import com.tallalia.R
import kotlinx.android.synthetic.main.country_item_raw.view.*

class StateLiveAdapter(val mList: ArrayList<StateListResponse.Response.LstState>, var itemClick: (position: Int) -> Unit) : RecyclerView.Adapter<StateLiveAdapter.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.country_item_raw, parent, false))
    }

    // Clears and refills the same list object passed in at construction, then redraws every row.
    fun addList(mUpdateList: ArrayList<StateListResponse.Response.LstState>) {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: StateLiveAdapter.MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mList: StateListResponse.Response.LstState) {

            itemView.txtcountryname.text = mList.stateName
            itemView.txtcode.text = mList.stateCode
            // The shared country row layout is reused here, so the flag image is hidden for
            // states.
            itemView.imgflage.visibility = View.GONE
            // Reports adapterPosition at click time, which is an index into the current mList.
            itemView.lnbackground.setOnClickListener { itemClick.invoke(adapterPosition) }
        }
    }
}
