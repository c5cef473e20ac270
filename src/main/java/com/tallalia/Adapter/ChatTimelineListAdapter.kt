/*
 * A RecyclerView adapter that shows complaint timeline entries as chat-style rows. Each row's
 * layout holds a left and a right copy of every field. bindData fills both copies, then shows only
 * the side that matches whether the entry's creator equals the id passed in. addList appends a
 * further page to the shared mList and notifies only the new range. Taps on either attachment
 * image report the holder's adapter position through itemClick, so the caller finds the entry in
 * mList itself.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import kotlinx.android.synthetic.main.timeline_item_new_raw.view.*

class ChatTimelineListAdapter(
    var id: String,
    var mList: ArrayList<ApiResponseModels.ComplaintTimelineResponse.Response.ObjLst>,
    var itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<ChatTimelineListAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params, while RecyclerView does the attaching.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.timeline_item_new_raw, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    fun addList(mObj: ArrayList<ApiResponseModels.ComplaintTimelineResponse.Response.ObjLst>) {
        // The start position must be read before addAll. With 10 rows and 5 new ones, this
        // notifies positions 10 to 14; reading it afterwards would give 15 and point past the new
        // rows.
        val startPos = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(startPos, mObj.size)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mListItem: ApiResponseModels.ComplaintTimelineResponse.Response.ObjLst) {
            AppLog.printLog(mListItem.cDt)
            // Reduces cDt from "dd-MMM-yyyy HH:mm" to the day-only "dd MMM yyyy" pattern, so it
            // compares directly with the current and yesterday strings built in that same pattern.
            val callDate = Utils.convertDateFormat(
                "dd-MMM-yyyy HH:mm",
                "dd MMM yyyy", mListItem.cDt
            ).toString()
            AppLog.printLog(callDate)
            // Holders are recycled, so the header is hidden first. It reappears only when mDate is
            // non-empty, but its text is always derived from cDt, not from mDate.
            itemView.txtHeaderTitle.visibility = View.GONE
            if (!mListItem.mDate.isNullOrEmpty()) {
                itemView.txtHeaderTitle.visibility = View.VISIBLE
                // The comparison ignores case. A day matching neither today nor yesterday shows
                // the formatted date itself.
                if (callDate.equals(Utils.getCurrentDate("dd MMM yyyy"), true)) {
                    itemView.txtHeaderTitle.text = "Today"
                } else if (callDate.equals(Utils.getYesterdayDate("dd MMM yyyy"), true)) {
                    itemView.txtHeaderTitle.text = "Yesterday"
                } else {
                    itemView.txtHeaderTitle.text = callDate
                }
            }
            // Entries created by the current user go on the right, others on the left
            if (Utils.removeDotQty(mListItem.obj.cBy).equals(id, true)) {
                itemView.lytRightView.visibility = View.VISIBLE
                itemView.lytLeftView.visibility = View.GONE
            } else {
                itemView.lytRightView.visibility = View.GONE
                itemView.lytLeftView.visibility = View.VISIBLE
            }
            // Both sides receive the same values because only one of them is visible at a time.
            itemView.txtByUser.text = "by ${mListItem.cByName}"
            itemView.txtByUserL.text = "by ${mListItem.cByName}"
            // "hh:mm aa" gives 12-hour time with an AM/PM marker, taken from the same cDt as the
            // header.
            itemView.txtDealTime.text = Utils.convertDateFormat(
                "dd-MMM-yyyy HH:mm",
                "hh:mm aa", mListItem.cDt
            ).toString()
            itemView.txtDealTimeL.text = Utils.convertDateFormat("dd-MMM-yyyy HH:mm",
                "hh:mm aa", mListItem.cDt).toString()
            try {
                // Remarks show on both sides only when non-null and non-empty after the check.
                // Otherwise both copies are hidden so a recycled row drops old remarks.
                if (mListItem.obj.remarks != null) {
                    if (mListItem.obj.remarks != null && !mListItem.obj.remarks.equals("", true)) {
                        itemView.txtRemarks.visibility = View.VISIBLE
                        itemView.txtRemarks.text = mListItem.obj.remarks?.trim()
                        itemView.txtRemarksL.visibility = View.VISIBLE
                        itemView.txtRemarksL.text = mListItem.obj.remarks?.trim()
                    } else {
                        itemView.txtRemarks.visibility = View.GONE
                        itemView.txtRemarksL.visibility = View.GONE
                    }
                } else {
                    itemView.txtRemarks.visibility = View.GONE
                    itemView.txtRemarksL.visibility = View.GONE
                }
            } catch (e: Exception) {
            }

            try {
                // Reason follows the same rule as remarks: shown, trimmed, on both sides when
                // present and non-empty, else hidden on both.
                if (mListItem.obj.reason != null && !mListItem.obj.reason.equals("", true)) {
                    itemView.txtReasonL.visibility = View.VISIBLE
                    itemView.txtReasonL.text = mListItem.obj.reason?.trim()
                    itemView.txtReason.visibility = View.VISIBLE
                    itemView.txtReason.text = mListItem.obj.reason?.trim()
                } else {
                    itemView.txtReasonL.visibility = View.GONE
                    itemView.txtReason.visibility = View.GONE
                }
            } catch (e: Exception) {
            }
            try {
                // The timeline message is shown or hidden on both sides by the same non-null,
                // non-empty test.
                if (mListItem.timeLineMsg != null) {
                    if (mListItem.timeLineMsg != null && !mListItem.timeLineMsg.equals("", true)) {
                        itemView.txtTimeLineL.visibility = View.VISIBLE
                        itemView.txtTimeLineL.text = mListItem.timeLineMsg?.trim()
                        itemView.txtTimeLine.visibility = View.VISIBLE
                        itemView.txtTimeLine.text = mListItem.timeLineMsg?.trim()
                    } else {
                        itemView.txtTimeLineL.visibility = View.GONE
                        itemView.txtTimeLine.visibility = View.GONE
                    }
                } else {
                    itemView.txtTimeLineL.visibility = View.GONE
                    itemView.txtTimeLine.visibility = View.GONE
                }
            } catch (e: Exception) {
            }
            // The attachment type is chosen by a case-sensitive suffix. ".png", ".jpg" and ".jpeg"
            // are loaded with Glide, ".pdf" shows a fixed icon, and any other suffix hides both
            // images.
            if (mListItem.obj.fileUrl != null && !mListItem.obj.fileUrl.equals("", true)) {
                if (mListItem.obj.fileUrl!!.endsWith(".png") || mListItem.obj.fileUrl!!.endsWith(".jpg") || mListItem.obj.fileUrl!!.endsWith(".jpeg")) {
                    itemView.imgImageL.visibility = View.VISIBLE
                    Glide.with(itemView.context).load(mListItem.obj.fileUrl!!).into(itemView.imgImageL)
                    itemView.imgImage.visibility = View.VISIBLE
                    Glide.with(itemView.context).load(mListItem.obj.fileUrl!!).into(itemView.imgImage)
                } else if (mListItem.obj.fileUrl!!.endsWith(".pdf")) {
                    itemView.imgImageL.visibility = View.VISIBLE
                    itemView.imgImage.visibility = View.VISIBLE
                    itemView.imgImageL.setImageResource(R.drawable.ic_pdf_view)
                    itemView.imgImage.setImageResource(R.drawable.ic_pdf_view)
                } else {
                    itemView.imgImageL.visibility = View.GONE
                    itemView.imgImage.visibility = View.GONE
                }
            } else {
                itemView.imgImageL.visibility = View.GONE
                itemView.imgImage.visibility = View.GONE
            }
            // adapterPosition is read when the click happens, not at bind time, so it reflects the
            // row's position after later insertions.
            itemView.imgImage.setOnClickListener {
                itemClick.invoke(adapterPosition)
            }
            itemView.imgImageL.setOnClickListener {
                itemClick.invoke(adapterPosition)
            }
        }
    }
}
