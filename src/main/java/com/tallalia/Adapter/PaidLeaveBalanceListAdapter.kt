/*
 * Shows leave balances in a RecyclerView, one row per item, with a name line and the remaining
 * balance. onCreateViewHolder inflates item_leave_balance, onBindViewHolder hands the item at that
 * position to MyHolder.bindData, and a tap on the row's card passes that row's item to itemClick.
 * addList appends items and notifies only the newly inserted range, so existing rows are not
 * rebound.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.LeaveBalanceResponse
import com.tallalia.R
import com.skydoves.elasticviews.ElasticCardView

class PaidLeaveBalanceListAdapter(
    var mList: ArrayList<LeaveBalanceResponse.Response.ObjLst>,
    var itemClick: (LeaveBalanceResponse.Response.ObjLst) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mStatus: String = ""

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mListItem: LeaveBalanceResponse.Response.ObjLst) {

            // Any exception while filling the row is caught and ignored, and the steps after the
            // failing one in this block are skipped.
            try {

                // The name line joins the status name and alias, e.g. "Sick Leave" and "SL" give
                // "Sick Leave (SL)".
                itemView.findViewById<TextView>(R.id.txtLeaveName).text =
                    mListItem.attandanceStatusName + " (" + mListItem.aliasName +")"

                itemView.findViewById<TextView>(R.id.txtLeaveCount).text =
                    mListItem.leaveBalance.toString()


                itemView.findViewById<ElasticCardView>(R.id.clickRoot).setOnClickListener {
                    // The item is fetched from mList by adapterPosition when the tap happens, not
                    // captured at bind time, so it follows the holder's current position.
                    val mModel = mList.get(adapterPosition)
                    this@PaidLeaveBalanceListAdapter.itemClick.invoke(mModel)
                }

            } catch (e: Exception) {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_leave_balance, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyHolder).bindData(mList.get(position))
    }

    fun addList(mObj: java.util.ArrayList<LeaveBalanceResponse.Response.ObjLst>) {
        // With 5 items already shown and 3 added, start is 5 and positions 5 to 7 are reported as
        // inserted.
        val start = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(start, mObj.size)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

}
