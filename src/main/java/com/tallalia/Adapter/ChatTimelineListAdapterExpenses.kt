/*
 * Shows a list of claim/expense timeline entries in a RecyclerView. Each row is inflated from one
 * layout that holds both a right-side and a left-side copy of the entry. onBindViewHolder passes
 * the item at each position to MyHolder.bindData. bindData fills both copies and shows only one of
 * them, chosen by whether the entry's creator matches the id given to the constructor. addList
 * appends further entries to the same backing list and notifies only the inserted range, and
 * getAdapterList returns that same list instance.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

/**
 * mList is the caller's list instance, and addList and getAdapterList work on it directly, so
 * changes made to it elsewhere reach RecyclerView only if the caller notifies the adapter itself.
 */
class ChatTimelineListAdapterExpenses(
    var id: String, var mList: ArrayList<ApiResponseModels.ClaimedTimelimeResponse.Response.ObjLst>,
    var itemClick: (pos: Int) -> Unit
) :
    RecyclerView.Adapter<ChatTimelineListAdapterExpenses.MyHolder>() {
    var mOldDate: String = ""


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.timeline_leave_item_new_raw, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    /**
     * The insert start is the old size, read before addAll. For example, with 10 items, adding 5
     * notifies positions 10 to 14. An empty argument notifies a range of zero.
     */
    fun addList(mObj: ArrayList<ApiResponseModels.ClaimedTimelimeResponse.Response.ObjLst>) {
        val itmCnt = mList.count()
        mList.addAll(mObj)
        notifyItemRangeInserted(itmCnt, mObj.count())

    }

    fun getAdapterList(): ArrayList<ApiResponseModels.ClaimedTimelimeResponse.Response.ObjLst> {
        return mList
    }

    override fun getItemCount(): Int {
        return mList.count()
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every visibility is set in both branches of each check because holders are recycled and
         * would otherwise keep state from a previously bound entry.
         */
        fun bindData(mListItem: ApiResponseModels.ClaimedTimelimeResponse.Response.ObjLst) {
            AppLog.printLog(mListItem.createDate)
            // createDate is parsed as "dd-MMM-yyyy HH:mm" and reduced to the day alone, so it can
            // be compared with the day-only strings from Utils.getCurrentDate and
            // Utils.getYesterdayDate.
            val mDateLog: String =
                "${
                    Utils.convertDateFormat(
                        "dd-MMM-yyyy HH:mm",
                        "dd MMM yyyy",
                        mListItem.createDate
                    )
                }"
            AppLog.printLog(mDateLog)
            // The header starts hidden and is shown only when mDate is non-null and non-empty. Its
            // label is "Today" or "Yesterday" when the day matches, ignoring case, and otherwise
            // the formatted day itself.
            itemView.findViewById<TextView>(R.id.txtHeaderTitle).visibility = View.GONE
            if (mListItem.mDate != null && !mListItem.mDate.equals("", true)
            ) {
                itemView.findViewById<TextView>(R.id.txtHeaderTitle).visibility =
                    View.VISIBLE
                if (mDateLog.equals(Utils.getCurrentDate("dd MMM yyyy"), true)) {
                    itemView.findViewById<TextView>(R.id.txtHeaderTitle).text =
                        "Today"
                } else if (mDateLog.equals(Utils.getYesterdayDate("dd MMM yyyy"), true)) {
                    itemView.findViewById<TextView>(R.id.txtHeaderTitle).text =
                        "Yesterday"
                } else {
                    itemView.findViewById<TextView>(R.id.txtHeaderTitle).text =
                        mDateLog
                }
            }

            // Entries created by the current user are shown on the right side
            if (mListItem.cByErpID != null && Utils.removeDotQty(mListItem.cByErpID)
                    .equals(id, true)
            ) {
                itemView.findViewById<LinearLayout>(R.id.lytRightView).visibility =
                    View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.lytLeftView).visibility =
                    View.GONE

            } else {
                // A null cByErpID, or an id that differs after Utils.removeDotQty even ignoring
                // case, puts the entry on the left side.
                itemView.findViewById<LinearLayout>(R.id.lytRightView).visibility =
                    View.GONE
                itemView.findViewById<LinearLayout>(R.id.lytLeftView).visibility =
                    View.VISIBLE
            }

            if (mListItem.cByName != null && !mListItem.cByName.equals("", true)) {
                // Both side copies get the same text, so whichever one is visible is correct.
                itemView.findViewById<TextView>(R.id.txtByUser).text =
                    "by " + mListItem.cByName
                itemView.findViewById<TextView>(R.id.txtByUserL).text =
                    "by " + mListItem.cByName
            } else {
                itemView.findViewById<TextView>(R.id.txtByUser).text =
                    "by Unknown"
                itemView.findViewById<TextView>(R.id.txtByUserL).text =
                    "by Unknown"
            }

            // A null or empty claimAmount shows "INR 0". Otherwise the amount goes through
            // Utils.removeDot before the prefix is added.
            if (mListItem.claimAmount != null && !mListItem.claimAmount
                    .equals("", true)
            ) {
                itemView.findViewById<TextView>(R.id.txtDealAmount).text =
                    "INR " + Utils.removeDot(mListItem.claimAmount)
                itemView.findViewById<TextView>(R.id.txtDealAmountL).text =
                    "INR " + Utils.removeDot(mListItem.claimAmount)
            } else {
                itemView.findViewById<TextView>(R.id.txtDealAmount).text =
                "INR 0"
                itemView.findViewById<TextView>(R.id.txtDealAmountL).text =
                "INR 0"
            }
            if (mListItem.remarks != null && !mListItem.remarks.equals("", true)
            ) {
                itemView.findViewById<TextView>(R.id.txtRemarks).visibility =
                    View.VISIBLE
                // The !! is reached only after the null check above. A remark made only of spaces
                // passes the emptiness check and shows as a visible but blank line after trim.
                itemView.findViewById<TextView>(R.id.txtRemarks).text =
                    mListItem.remarks!!.trim()

                itemView.findViewById<TextView>(R.id.txtRemarksL).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.txtRemarksL).text =
                    mListItem.remarks!!.trim()
            } else {
                itemView.findViewById<TextView>(R.id.txtRemarks).visibility =
                    View.GONE
                itemView.findViewById<TextView>(R.id.txtRemarksL).visibility =
                    View.GONE
            }

            // The same createDate is turned into a 12-hour time with an AM/PM marker, so an input
            // time of 14:30 shows as "02:30 PM".
            itemView.findViewById<TextView>(R.id.txtDealTime).text =
                "${
                    Utils.convertDateFormat(
                        "dd-MMM-yyyy HH:mm",
                        "hh:mm aa",
                        mListItem.createDate
                    )
                }"
            itemView.findViewById<TextView>(R.id.txtDealTimeL).text =
                "${
                    Utils.convertDateFormat(
                        "dd-MMM-yyyy HH:mm",
                        "hh:mm aa",
                        mListItem.createDate
                    )
                }"

            // title is used as the status label on both sides and is hidden on both when it is
            // null or empty.
            if (mListItem.title != null && !mListItem.title.equals("", true)) {
                itemView.findViewById<TextView>(R.id.txtStatusR).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.txtStatusR).text =
                    mListItem.title!!.trim()
                itemView.findViewById<TextView>(R.id.txtStatusL).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.txtStatusL).text =
                    mListItem.title!!.trim()
            } else {
                itemView.findViewById<TextView>(R.id.txtStatusR).visibility =
                    View.GONE
                itemView.findViewById<TextView>(R.id.txtStatusL).visibility =
                    View.GONE
            }
        }
    }

}
