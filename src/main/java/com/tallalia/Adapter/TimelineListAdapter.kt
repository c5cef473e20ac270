/*
 * Shows timeline entries in a RecyclerView with a date header above the first entry of each day.
 * Each row shows deal amount, probability, stage, author, remarks, rating and time.
 * onBindViewHolder puts the previous entry's date into mOldDate before calling MyHolder.bindData,
 * which compares it with the current entry's date to show or hide the header. addList appends
 * later pages to the same list, and card taps report the holder's position through itemClick.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import kotlinx.android.synthetic.main.timeline_item_raw.view.*

class TimelineListAdapter (var mList:ArrayList<ApiResponseModels.TimelineApiResponse.Response.ObjLst>,
                           var itemClick: (Int) -> Unit) : RecyclerView.Adapter<TimelineListAdapter.MyHolder>() {

    // Date text of the list item before the one being bound; a date header is shown when it differs.
    var mOldDate = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineListAdapter.MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.timeline_item_raw, parent, false)
        return MyHolder(view)
    }
    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // Taking the date from the previous list entry, not from the last bound row, keeps headers
        // correct when rows are bound out of order, for example while scrolling up. Position 0
        // gets "", so its header shows unless its own date text is empty.
        mOldDate = if (position > 0) Utils.convertDateFormat("dd-MMM-yyyy HH:mm", "dd MMM yyyy", mList[position - 1].cDtStr).toString() else ""
        holder.bindData(mList[position])
    }

    fun addList(mObj:ArrayList<ApiResponseModels.TimelineApiResponse.Response.ObjLst>){
        val oldPos = mList.size
        mList.addAll(mObj)
        // With 10 items held and 5 appended, this notifies 5 rows inserted at position 10.
        notifyItemRangeInserted(oldPos, mObj.size)
    }

    override fun getItemCount(): Int {
        return mList.size
    }
    
    
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mListItem: ApiResponseModels.TimelineApiResponse.Response.ObjLst) {
            AppLog.printLog(mListItem.cDtStr)
            // The header text and the date in onBindViewHolder go through the same conversion, so
            // entries at 09:15 and 18:40 on one day give equal strings and share one header.
            val mTxtDate = Utils.convertDateFormat("dd-MMM-yyyy HH:mm", "dd MMM yyyy", mListItem.cDtStr).toString()
            AppLog.printLog(mTxtDate)
            itemView.txtDealAmount.text = "INR " + Utils.removeDot(mListItem.dealValue)
            itemView.txtLikePercent.text = Utils.removeDot(mListItem.dealProbability) + "%"
            itemView.txtStageName.text = mListItem.stageName
            itemView.txtByUser.text = "by " + mListItem.cByName
            // Only an exactly empty remarks string hides the view; any other value is trimmed and
            // shown.
            if (!mListItem.remarks.equals("", ignoreCase = true)) {
                itemView.txtRemarks.visibility = View.VISIBLE
                itemView.txtRemarks.text = mListItem.remarks.trim()
            } else {
                itemView.txtRemarks.visibility = View.GONE
            }
            val mStageRating = mListItem.stageRating
            itemView.ratingStage.rating = mStageRating
            // The same timestamp is shown as 12-hour time with a marker, so "14:05" becomes "02:05
            // PM".
            itemView.txtDealTime.text = Utils.convertDateFormat("dd-MMM-yyyy HH:mm", "hh:mm aa", mListItem.cDtStr).toString()

            // The date header is shown only when the date changes from the previous list item
            itemView.txtHeaderTitle.text = mTxtDate
            // Resetting to GONE first matters because holders are reused; otherwise a recycled row
            // that once showed a header would keep it.
            itemView.txtHeaderTitle.visibility = View.GONE
            if (mOldDate != mTxtDate) {
                // This value lasts only until the next bind, because onBindViewHolder overwrites
                // it from the list.
                mOldDate = mTxtDate
                itemView.txtHeaderTitle.visibility = View.VISIBLE
            }

            itemView.cardViewOpenDeal.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // adapterPosition is read when the tap happens, so it gives the row's current
                    // position rather than its position at bind time.
                    itemClick.invoke(adapterPosition)
                }
            })
         }
    }
}
