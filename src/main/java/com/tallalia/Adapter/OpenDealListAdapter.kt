/*
 * Shows a list of open deals in a RecyclerView and reports row taps back to the caller by
 * position. onCreateViewHolder inflates the row layout, and onBindViewHolder passes the deal at
 * that position to MyHolder.bindData. bindData fills in the texts, visibilities, rating bar and
 * coloured status dot, then asks the local SQLite store whether a reminder exists for the deal's
 * sr. addList appends another batch of deals to the shared mList and notifies only the inserted
 * range.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.OpenDealListResponse
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

import kotlinx.android.synthetic.main.open_deal_item_raw.view.*

import java.util.ArrayList

class OpenDealListAdapter(var mList: ArrayList<OpenDealListResponse.Response.ObjLst>, var itemClick :((Int)->Unit)) :
     RecyclerView.Adapter<OpenDealListAdapter.MyHolder>() {

    var mOldDate: String=""

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mListItem: OpenDealListResponse.Response.ObjLst) {

            // Any exception skips the rest of this binding and is only logged.
            try {
                // Reformats the creation timestamp cDtStr from "dd-MMM-yyyy HH:mm" to a date-only
                // "dd MMM yyyy" string for the header.
                val dateFormatedd=Utils.convertDateFormat("dd-MMM-yyyy HH:mm", "dd MMM yyyy", mListItem.cDtStr).toString()

                // The header is hidden first so that a recycled row which showed a header does not
                // keep it when this deal has no mDate.
                itemView.txtHeaderTitle.visibility=View.GONE

                if(mListItem.mDate!=null && !mListItem.mDate.equals("",ignoreCase = true)){
                    itemView.txtHeaderTitle.visibility=View.VISIBLE

                    itemView.txtHeaderTitle.text=dateFormatedd
                }

                // Both branches set the address block and the alternate percentage and thumb
                // views, so a reused row never keeps the previous deal's layout. Only one of the
                // two groups is visible at a time.
                if(mListItem.partyACName!=null && !mListItem.partyACName.equals("",ignoreCase = true)){
                    itemView.lytAddress.visibility=View.VISIBLE
                    itemView.txtLikePercentAlt.visibility=View.GONE
                    itemView.imgThumbAlt.visibility=View.GONE

                    itemView.txtAddress.text=mListItem.partyACName
                }else{
                    itemView.txtAddress.text=""
                    itemView.lytAddress.visibility=View.GONE
                    itemView.txtLikePercentAlt.visibility=View.VISIBLE
                    itemView.imgThumbAlt.visibility=View.VISIBLE
                }

                // Builds the name, two spaces, then "#" and the deal's sr. A null personName
                // becomes an empty name.
                itemView.txtUserName.text= "${mListItem.personName.orEmpty().trim()}  #${mListItem.sr}"

                if(mListItem.assignedToName!=null){
                    itemView.txtDealOwner.text= mListItem.assignedToName.toString()
                }else{
                    itemView.txtDealOwner.text = ""
                }

                // The probability goes into both percentage views because the address branch above
                // decides which one is visible.
                itemView.txtLikePercent.text=Utils.removeDot(mListItem.dealProbability)+"%"
                itemView.txtLikePercentAlt.text=Utils.removeDot(mListItem.dealProbability)+"%"
                itemView.txtSourceName.text=mListItem.leadSource
                itemView.txtAmount.text="INR "+Utils.removeDot(mListItem.dealValue)
                itemView.txtStatusDetail.text=mListItem.stageName
                itemView.productRatingBar.setRating(mListItem.stageRating.toFloat())
                itemView.txtDealTime.text = Utils.convertDateFormat("dd-MMM-yyyy HH:mm", "hh:mm aa", mListItem.cDtStr).toString()

                // A rating of -1 or 0 gives a red dot, 1 gives yellow and 2 to 5 gives green. Any
                // other value leaves whatever background the reused view already had.
                when(mListItem.stageRating.toInt()){
                    -1,0-> {
                        itemView.viewStatus.background= ContextCompat.getDrawable(itemView.context, R.drawable.dot_shape_red)
                    }
                    1->{
                        itemView.viewStatus.background= ContextCompat.getDrawable(itemView.context, R.drawable.dot_shape_yellow)
                    }
                    in 2..5->{
                        itemView.viewStatus.background= ContextCompat.getDrawable(itemView.context, R.drawable.dot_shape_green)
                    }

                }
                AppLog.printLog("ReminderExits", AsSqlLite(itemView.context).rawIsExists(mListItem.sr))
                // Reminders are looked up by the deal's sr. When one exists, the row shows its
                // time and date as "hh:mm aa, dd MMM yyyy".
                if (AsSqlLite(itemView.context).rawIsExists(mListItem.sr)){
                    itemView.rytReminder.visibility= View.VISIBLE
                    AppLog.printLog("Itemmmm ${adapterPosition}",mListItem.personName+" "+ AsSqlLite(itemView.context).getReminderByDealID(mListItem.sr))
                    val arrData=AsSqlLite(itemView.context).getReminderByDealID(mListItem.sr)
                    itemView.txtReminderDateTm.text=
                        Utils.convertDateFormat("HH:mm","hh:mm aa",arrData.reminderTime) +", "+Utils.convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", arrData.reminderDate)
                }else{
                    itemView.rytReminder.visibility= View.GONE
                }
                // The listener reads adapterPosition when the row is clicked, not when it is
                // bound, so the index stays current after addList inserts rows.
                itemView.cardViewOpenDeal.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        itemClick.invoke(adapterPosition)
                    }

                })

            }catch (e:Exception){
                // An error here leaves the row partly bound, with whatever values it had before
                // the failing step.
                e.printStackTrace()
                AppLog.printLog("DealException",Unit.toString())
                AppLog.printLog("DealException", mListItem.personName)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpenDealListAdapter.MyHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.open_deal_item_raw, parent, false)
        return MyHolder(itemView)
    }
    override fun onBindViewHolder(holder: OpenDealListAdapter.MyHolder, position: Int) {
        return holder.bindData(mList[position])
    }

    /**
     * lastList is read before addAll, so the notified range starts at the old size. For example,
     * 10 existing deals plus 5 new ones notify 5 items starting at index 10.
     */
    fun addList(mObj: ArrayList<OpenDealListResponse.Response.ObjLst>) {
        val lastList = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(lastList, mObj.size)
    }
    override fun getItemCount(): Int {
        return mList.size
    }
}
