/*
 * Renders reminder entries from an API response list as deal cards in a RecyclerView, adding a day
 * header above the first reminder of each distinct date. For every bind, onBindViewHolder first
 * writes the previous item's formatted date into the shared mOldDate field, and MyHolder.bindData
 * then compares the current row's date against it, so these two steps must run in that order.
 * bindData fills each text, rating and status view from mostly nullable fields, blanking many of
 * them when a field is null, and reports card clicks back through itemClick. addList appends
 * further results and notifies only the inserted range.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels.AllReminderResponse
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

class ReminderNewListAdapter(
     var mList: ArrayList<AllReminderResponse.Response.ObjLst>, var itemClick: (Int) -> Unit):
    RecyclerView.Adapter<ReminderNewListAdapter.MyHolder>() {
    // Formatted date of the list item before the one being bound; a date header is shown when it differs.
    var mOldDate:String = "";
    /**
     * Each holder is marked non-recyclable, so RecyclerView does not return it to its shared pool
     * for reuse with another row's data.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderNewListAdapter.MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reminder_new_raw, parent, false)).apply {
            setIsRecyclable(false)
        }
     }

    /**
     * mOldDate is recomputed on every bind from the item directly above in mList, not from the
     * last row bound, so binding out of order or scrolling upward still compares list neighbours.
     * At position 0, or when the previous date is null or fails to convert, it is reset, so the
     * current row is compared against no earlier date.
     */
    override fun onBindViewHolder(holder: ReminderNewListAdapter.MyHolder, position: Int) {
        val o = mList.get(position)
        mOldDate = if (position > 0 && mList.get(position - 1).reminderDate != null) try {
            Utils.convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", mList.get(position - 1).reminderDate).toString()
        } catch (e: Exception) { "" } else ""
        holder.bindData(o)
     }


    /**
     * Appends in place to mList and notifies only the new range: with 10 rows and 5 new items,
     * positions 10 to 14 are inserted. The first appended row is still compared against the last
     * old row, so a date that continues into the new items does not repeat its header.
     */
    fun addList(mObj: ArrayList<AllReminderResponse.Response.ObjLst>){
        var previousSize: Int = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(previousSize, mObj.size)
    }

    override fun getItemCount(): Int {
        return mList!!.size
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        /**
         * Relies on mOldDate having just been set by onBindViewHolder for this position; called on
         * its own, it would compare against whatever the last bind left. Because of the outer try,
         * any exception stops binding at that point and is only logged, so later views keep the
         * values they already had.
         */
        fun bindData(mListItem: AllReminderResponse.Response.ObjLst) {
            try {



                // The header starts hidden and is shown only by the date comparison below, so a
                // row with a null reminderDate never shows one.
                itemView.findViewById<TextView>(R.id.txtHeaderTitle).visibility=GONE


                if (mListItem.reminderDate != null) {
                    AppLog.printLog("DateIs"," "+adapterPosition+" "+mListItem.reminderDate!!)

                    var mShowDate =
                        Utils.convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", mListItem.reminderDate).toString()
                    AppLog.printLog(mShowDate!!)
                    itemView.findViewById<TextView>(R.id.txtHeaderTitle).text = mShowDate
                    itemView.findViewById<TextView>(R.id.txtHeaderTitle).visibility=GONE
                    // The header shows only when this row's formatted date differs from the previous
                    // list item's, so the list must be grouped by date to get one header per day.
                    if(mOldDate!=mShowDate) {
                        mOldDate=mShowDate!!;
                        itemView.findViewById<TextView>(R.id.txtHeaderTitle).visibility=VISIBLE
                    }
                } else
                    itemView.findViewById<TextView>(R.id.txtHeaderTitle).visibility=GONE


                // equals("", true) works here as an emptiness test, so an address of only spaces
                // counts as present. An empty address hides the address block and shows the
                // alternate percent and thumb views instead, which decides which of the two
                // percent views is visible.
                if( mListItem.address.equals("",true)){
                    itemView.findViewById<RelativeLayout>(R.id.lytAddress).visibility=View.GONE
                    itemView.findViewById<TextView>(R.id.txtLikePercentAlt).visibility=View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.imgThumbAlt).visibility=View.VISIBLE
                    itemView.findViewById<TextView>(R.id.txtAddress).setText("")
                }else{
                    itemView.findViewById<TextView>(R.id.txtAddress).setText(mListItem.address)
                    itemView.findViewById<RelativeLayout>(R.id.lytAddress).visibility=View.VISIBLE
                    itemView.findViewById<TextView>(R.id.txtLikePercentAlt).visibility=View.GONE
                    itemView.findViewById<ImageView>(R.id.imgThumbAlt).visibility=View.GONE
                }

                // For example, a reminderTime of "14:30" becomes "02:30 PM", followed by ", " and
                // the reformatted date. The time is converted even though only the date is checked
                // for null.
                if (mListItem.reminderDate != null) {
                    itemView.findViewById<TextView>(R.id.txtReminderDateTm).text = Utils.convertDateFormat(
                        "HH:mm", "hh:mm aa", mListItem.reminderTime) +", " +  Utils.convertDateFormat(
                        "dd-MMM-yyyy", "dd MMM yyyy", mListItem.reminderDate)
                } else
                    itemView.findViewById<TextView>(R.id.txtReminderDateTm).text = ""
                // This inner try stops a null partyACName, thrown by !!, from aborting the outer
                // binding. The name view then keeps its previous text, and the rest of the card is
                // still filled.
                try {
                    itemView.findViewById<TextView>(R.id.txtUserName).text =
                        Utils.getFirstCaps(mListItem.partyACName!!.trim()) + "  #" + mListItem.dealID
                } catch (e: Exception) {
                }


                if (mListItem.assignedToName != null) {
                    itemView.findViewById<TextView>(R.id.txtDealOwner).text =
                        mListItem.assignedToName
                } else
                    itemView.findViewById<TextView>(R.id.txtDealOwner).text = ""



                if (mListItem.dealProbability != null) {
                    itemView.findViewById<TextView>(R.id.txtLikePercent).text =
                        Utils.removeDot(mListItem.dealProbability) + "%"
                } else
                    itemView.findViewById<TextView>(R.id.txtLikePercent).text = ""


                // Gets the same text as txtLikePercent, because the address branch above decides
                // which of the two is shown.
                if (mListItem.dealProbability != null) {
                    itemView.findViewById<TextView>(R.id.txtLikePercentAlt).text =
                        Utils.removeDot(mListItem.dealProbability) + "%"
                } else
                    itemView.findViewById<TextView>(R.id.txtLikePercentAlt).text = ""


                if (mListItem.leadSource != null) {
                   itemView.findViewById<TextView>(R.id.txtSourceName).text =
                        mListItem.leadSource
                } else
                    itemView.findViewById<TextView>(R.id.txtSourceName).text =""



                if (mListItem.reminderTypeTxt != null) {
                   itemView.findViewById<TextView>(R.id.txtReminderType).text =
                        "("+mListItem.reminderTypeTxt+")"
                } else
                    itemView.findViewById<TextView>(R.id.txtReminderType).text =""





                if (mListItem.stageName != null) {
                    itemView.findViewById<TextView>(R.id.txtStatusDetail).text =
                        mListItem.stageName
                } else
                    itemView.findViewById<TextView>(R.id.txtStatusDetail).text = ""


                if (mListItem.dealValue != null) {
                    itemView.findViewById<TextView>(R.id.txtAmount).text = "INR "+
                    Utils.removeDot(mListItem.dealValue)
                } else
                    itemView.findViewById<TextView>(R.id.txtAmount).text = ""

                // A null rating shows zero stars, but the status dot below still dereferences
                // stageRating with !!. That row therefore ends in the outer catch, with its dot
                // left as inflated.
                if (mListItem.stageRating != null) {
                    itemView.findViewById<RatingBar>(R.id.productRatingBar).rating=mListItem.stageRating.toFloat()
                } else
                    itemView.findViewById<RatingBar>(R.id.productRatingBar).rating=0f

                // Unlike txtReminderDateTm, this is set even when reminderDate is null.
                itemView.findViewById<TextView>(R.id.txtDealTime).text=Utils.convertDateFormat("HH:mm","hh:mm aa",mListItem.reminderTime).toString()

                // adapterPosition is read when the card is clicked, so itemClick gets the holder's
                // current position, which can be RecyclerView.NO_POSITION if the holder is no
                // longer tied to an item.
                itemView.findViewById<CardView>(R.id.cardViewOpenDeal).setOnClickListener{
                    itemClick(adapterPosition)
                }


                // After toInt(), ratings 2 to 5 map to green, 1 to yellow, and 0 or -1 to red. Any
                // other value leaves the background unchanged.
                when(mListItem.stageRating!!.toInt()){

                    5,4,3,2 ->{
                        itemView.findViewById<View>(R.id.viewStatus).background=ContextCompat.getDrawable(itemView.context!!,
                            R.drawable.dot_shape_green)
                    }

                    1 ->{
                        itemView.findViewById<View>(R.id.viewStatus).background=ContextCompat.getDrawable(itemView.context!!,
                            R.drawable.dot_shape_yellow)

                    }
                    0,-1 ->{

                        itemView.findViewById<View>(R.id.viewStatus).background=ContextCompat.getDrawable(itemView.context!!,
                            R.drawable.dot_shape_red)
                    }

                }

            }catch (e:Exception){
                AppLog.printLog("DealException",e.message.toString())
            }



        }
    }
}
