/*
 * Shows notification entries as rows of item_my_notification_row, filling in the problem, the
 * remarks and the formatted assign date, and reports taps on a row's card by position through
 * itemClick. onCreateViewHolder inflates each row, and onBindViewHolder passes the entry at that
 * position in mList to MyHolder.bindData. getItemCount reads mList directly, so changes to the
 * list appear only after the adapter is notified.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils

class MyNotificationAdapter(
    var mList: ArrayList<ApiResponseModels.NotificationListResponse.Response.ObjLst>,
    var itemClick: ((Int) -> Unit)

)  : RecyclerView.Adapter<MyNotificationAdapter.MyHolder>() {

    inner class MyHolder(view: View):RecyclerView.ViewHolder(view){
        fun bindData(mListItem: ApiResponseModels.NotificationListResponse.Response.ObjLst){
            // Each field is written in both branches, so a recycled row never keeps the previous
            // entry's text when this entry's value is null.
            if(mListItem.propblem!=null){
                itemView.findViewById<TextView>(R.id.txtPropblem).text=mListItem.propblem
            }else{
                itemView.findViewById<TextView>(R.id.txtPropblem).text=""
            }
            if(mListItem.remarks!=null){
                itemView.findViewById<TextView>(R.id.txtRemark).text=mListItem.remarks
            }else{
                itemView.findViewById<TextView>(R.id.txtRemark).text=""
            }
            if(mListItem.assignDate!=null){
                // The raw assignDate is shown only after conversion by Utils.getMongoDate.
                itemView.findViewById<TextView>(R.id.txtDate).text=Utils.getMongoDate((mListItem.assignDate))
            }else{
                itemView.findViewById<TextView>(R.id.txtDate).text=""
            }
            itemView.findViewById<CardView>(R.id.cardViewClick).setOnClickListener {
                // The position is read when the click happens, not when the row is bound, so the
                // callback receives the row's current index; it can be RecyclerView.NO_POSITION
                // (-1) if the row is being removed.
                itemClick.invoke(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.item_my_notification_row,parent,false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    override fun getItemCount(): Int {
    return mList.size
    }
}
