/*
 * Shows a leave timeline as a scrolling list, one row per ObjLst entry. onBindViewHolder hands the
 * entry at each position to MyHolder.bindData, which fills a right-hand and a left-hand copy of
 * the row and shows only one of them. The side depends on whether the entry's empErpID matches the
 * id given to the constructor. addList appends later pages and announces only the new range. Taps
 * on either image view are reported through itemClick with the row's adapter position.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tallalia.ApiClient.ApiResponseModels.LeaveTimelineResponse
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

class LeaveTimelineListAdapter(
    id: String,
    mList: ArrayList<LeaveTimelineResponse.Response.ObjLst>,
    var itemClick: (Int) -> Unit
) :
    RecyclerView.Adapter<LeaveTimelineListAdapter.MyHolder>() {
    /**
     * Compared, case-insensitively, against each entry's cleaned empErpID to choose the row side.
     */
    var id = ""
    /**
     * The adapter's own data; getItemCount, binding and addList all read this same list.
     */
    var mList: ArrayList<LeaveTimelineResponse.Response.ObjLst>
    var mOldDate = ""

    /**
     * The constructor parameters have the same names as the properties, so `this.` is needed to
     * assign the fields.
     */
    init {
        this.id = id
        this.mList = mList
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.timeline_leave_item_new_raw, parent, false)
        return MyHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: MyHolder,
        position: Int
    ) {
        holder.bindData(mList.get(position))
    }

    /**
     * startSize is read before addAll so the notified range begins at the first new index, e.g. 10
     * existing plus 5 new gives notifyItemRangeInserted(10, 5), i.e. positions 10 to 14.
     */
    fun addList(mObj: ArrayList<LeaveTimelineResponse.Response.ObjLst>) {
        val startSize = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(startSize, mObj.size)

    }


    /**
     * Returns the backing list itself, and changes made through it are not announced to the
     * RecyclerView.
     */
    fun getAdapterList(): ArrayList<LeaveTimelineResponse.Response.ObjLst> {
        return mList
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Holders are reused, so every view this method touches is set to a definite state on each
         * bind, never left from a previous entry.
         */
        fun bindData(mListItem: LeaveTimelineResponse.Response.ObjLst) {
            AppLog.printLog(mListItem.cDtStr)
            // The header text is derived from cDtStr, and the row time below comes from the same
            // string.
            val mDate = Utils.convertDateFormat(
                "dd-MMM-yyyy",
                "dd MMM yyyy",
                mListItem.cDtStr
            ) + ""

            AppLog.printLog(mDate)
            // Hidden first so a recycled holder does not keep a header from an earlier entry.
            itemView.findViewById<TextView>(R.id.txtHeaderTitle).visibility = View.GONE


            // Only entries whose mDate field is non-empty get a header, but the shown text comes
            // from cDtStr. Today and Yesterday are matched by comparing strings in the same "dd
            // MMM yyyy" pattern.
            if (mListItem.mDate != null && !mListItem.mDate.equals("")) {
                itemView.findViewById<TextView>(R.id.txtHeaderTitle).visibility = View.VISIBLE
                if (mDate.equals(
                        Utils.getCurrentDate("dd MMM yyyy"),
                        ignoreCase = true
                    )
                ) {
                    itemView.findViewById<TextView>(R.id.txtHeaderTitle).text = "Today"
                } else if (mDate.equals(
                        Utils.getYesterdayDate("dd MMM yyyy"),
                        ignoreCase = true
                    )
                ) {
                    itemView.findViewById<TextView>(R.id.txtHeaderTitle).text = "Yesterday"

                } else {
                    itemView.findViewById<TextView>(R.id.txtHeaderTitle).text = "$mDate"
                }

            }


            // Entries by the current employee go on the right, all others on the left
            if (mListItem.empErpID != null && Utils.removeDotQty(mListItem.empErpID).equals(id,
                    ignoreCase = true)
            ) {
                // Exactly one of the two mirrored layouts is visible, and the views with an L
                // suffix belong to the left one.
                itemView.findViewById<LinearLayout>(R.id.lytRightView).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.lytLeftView).visibility = View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.lytRightView).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.lytLeftView).visibility = View.VISIBLE
            }

            if (mListItem.cByName != null && !mListItem.cByName.equals("")) {
                // Both sides are filled so the visible one is always correct whichever side was
                // chosen.
                itemView.findViewById<TextView>(R.id.txtByUser).text = "by " + mListItem.cByName
                itemView.findViewById<TextView>(R.id.txtByUserL).text = "by " + mListItem.cByName
            } else {
                itemView.findViewById<TextView>(R.id.txtByUser).text = "by Unknown"
                itemView.findViewById<TextView>(R.id.txtByUserL).text = "by Unknown"
            }


            // The amount views are always hidden in this row type.
            itemView.findViewById<TextView>(R.id.txtDealAmount).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.txtDealAmountL).visibility = View.GONE

            if (mListItem.remarks != null && !mListItem.remarks!!.equals("")) {

                itemView.findViewById<TextView>(R.id.txtRemarks).visibility = View.VISIBLE
                // Leading and trailing whitespace is trimmed before display.
                itemView.findViewById<TextView>(R.id.txtRemarks).text =
                    mListItem.remarks.trim()
                itemView.findViewById<TextView>(R.id.txtRemarksL).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.txtRemarksL).text =
                    mListItem.remarks.trim()


            } else {
                itemView.findViewById<TextView>(R.id.txtRemarks).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.txtRemarksL).visibility = View.GONE
            }



            // Gives a 12-hour clock time with an AM/PM marker.
            val mTime = Utils.convertDateFormat(
                "dd-MMM-yyyy HH:mm",
                "hh:mm aa",
                mListItem.cDtStr
            ) + ""
            itemView.findViewById<TextView>(R.id.txtDealTime).text = "$mTime"
            itemView.findViewById<TextView>(R.id.txtDealTimeL).text = "$mTime"


            if (mListItem.timeLineTitle != null && !mListItem.timeLineTitle.equals("")) {
                itemView.findViewById<TextView>(R.id.txtStatusR).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.txtStatusR).text =
                    mListItem.timeLineTitle.trim()
                itemView.findViewById<TextView>(R.id.txtStatusL).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.txtStatusL).text =
                    mListItem.timeLineTitle.trim()
            } else {
                itemView.findViewById<TextView>(R.id.txtStatusR).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.txtStatusL).visibility = View.GONE
            }

            // Images load only for URLs ending exactly in .png, .jpg or .jpeg. The check is
            // case-sensitive, so ".PNG" hides both image views.
            if (mListItem.imgUrl != null && !mListItem.imgUrl.equals("")) {
                if (mListItem.imgUrl.endsWith(".png") || mListItem.imgUrl.endsWith(".jpg") || mListItem.imgUrl.endsWith(
                        ".jpeg"
                    )
                ) {
                    itemView.findViewById<ImageView>(R.id.imgImageL).visibility = View.VISIBLE
                    // Both image views get the image, since only the visible side's container
                    // shows.
                    Glide.with(itemView.context)
                        .load(mListItem.imgUrl)
                        .into(itemView.findViewById(R.id.imgImageL))
                    itemView.findViewById<ImageView>(R.id.imgImage).visibility = View.VISIBLE
                    Glide.with(itemView.context)
                        .load(mListItem.imgUrl)
                        .into(itemView.findViewById(R.id.imgImage))

                } else {
                    itemView.findViewById<ImageView>(R.id.imgImageL).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.imgImage).visibility = View.GONE
                }
            } else {
                itemView.findViewById<ImageView>(R.id.imgImageL).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.imgImage).visibility = View.GONE
            }



            // Listeners are replaced on each bind. adapterPosition is read at tap time, so it
            // reflects the row's current place and can be RecyclerView.NO_POSITION if the row was
            // just removed.
            itemView.findViewById<ImageView>(R.id.imgImage).setOnClickListener {
                itemClick(adapterPosition)
            }
            itemView.findViewById<ImageView>(R.id.imgImageL).setOnClickListener {
                itemClick(adapterPosition)
            }

        }
    }
}
