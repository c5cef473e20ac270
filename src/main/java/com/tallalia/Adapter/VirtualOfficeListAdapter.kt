/*
 * Shows a list of virtual office entries in a RecyclerView, one row per item of the shared mList,
 * with each row showing the office name, member count and a date string. The inner holder binds
 * each row from the item at its position, and taps go back to the caller through itemClick as the
 * row's adapter position. addList appends new pages of items by changing mList in place and
 * notifying only the inserted range.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.skydoves.elasticviews.ElasticCardView

class VirtualOfficeListAdapter(
    var mList: ArrayList<ApiResponseModels.AttendanceVirtualListOfflineResponse.Response.ObjLst>,
    var itemClick: (Int) -> Unit
) :
    RecyclerView.Adapter<VirtualOfficeListAdapter.MyHolder>() {

    var mOldDate: String = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_virtual_office_raw, parent, false)
        return MyHolder(v)
    }

    override fun getItemCount(): Int = mList.size


    override fun onBindViewHolder(holder: MyHolder, position: Int) {
       holder.bindData(mList[position])
    }


    fun addList(mObj: ArrayList<ApiResponseModels.AttendanceVirtualListOfflineResponse.Response.ObjLst>) {
        // Captured before addAll so the notification starts at the first new row: with 10 rows and
        // 5 new items this notifies positions 10 to 14.
        val positionStart = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(positionStart, mObj.size)
    }


    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Here will bind data to UI which comes as a fields.
        fun bindData(mListItem: ApiResponseModels.AttendanceVirtualListOfflineResponse.Response.ObjLst) {

            itemView.apply {
              itemView.findViewById<TextView>(R.id.txtOfficeName).text=mListItem.virtualOfficeName
              // An employeeCount of 3 is shown as "3 Team Member"; the suffix stays the same
              // whatever the count.
              itemView.findViewById<TextView>(R.id.txtOfficeMember).text=""+mListItem.employeeCount+" Team Member"
              itemView.findViewById<TextView>(R.id.txtDate).text=mListItem.strCdt
              itemView.findViewById<ElasticCardView>(R.id.lnbackground).setOnClickListener(View.OnClickListener {
                  // adapterPosition is read when the click happens, not when the row is bound, so
                  // it reflects later moves; it is RecyclerView.NO_POSITION (-1) if the row has
                  // left the adapter.
                  itemClick(adapterPosition)
              })
            }

        }
    }
}
