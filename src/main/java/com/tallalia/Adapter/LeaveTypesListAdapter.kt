/*
 * Shows leave types as rows in a RecyclerView. Each row is inflated from a shared row layout and
 * filled by the inner holder. The adapter keeps the list it was given, and addList refills that
 * same list in place and then redraws every row. A row shows a serial number starting at one, the
 * name with its alias, and the parent group. A balance line appears only for "Paid Leave" items.
 * Tapping a row passes its adapter position to itemClick.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import kotlinx.android.synthetic.main.item_business_group_raw.view.*

class LeaveTypesListAdapter(
    val mList: ArrayList<ApiResponseModels.LeaveTypesListReponse.Response.ObjLst>,
    var itemClick: (Int) -> Unit
) : RecyclerView.Adapter<LeaveTypesListAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_business_group_raw, parent, false)

        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    // Clears and refills the list object passed to the constructor, so any caller holding that
    // object sees the new contents.
    fun addList(mUpdateList: ArrayList<ApiResponseModels.LeaveTypesListReponse.Response.ObjLst>) {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: ApiResponseModels.LeaveTypesListReponse.Response.ObjLst) {

            // Serial numbers start at one, so position 0 shows "1".
            itemView.txtItemSrNo.text = (adapterPosition + 1).toString()

            if (mList.attandanceName != null) {
                // For example, name "Casual" with alias "CL" is shown as "Casual(CL)".
                itemView.txtLeadSourceName.text = mList.attandanceName + "(" + mList.aliasName + ")"
            }else{
                itemView.txtLeadSourceName.text = "--"
            }


            if (mList.underAttandanceGroupName != null) {
                itemView.txtParentName.text = mList.underAttandanceGroupName

            }else{
                itemView.txtParentName.text = "--"
            }

            // The balance shows only when the group name is exactly "Paid Leave". The else branch
            // hides it again on recycled rows.
            if(mList.leaveBalance != null && mList.underAttandanceGroupName == "Paid Leave"){
                itemView.txtBalance.visibility = View.VISIBLE
               itemView.txtBalance.text = "Balance " + mList.leaveBalance
            }else{
                itemView.txtBalance.visibility = View.GONE
            }

            itemView.lnbackground.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The position is read at click time, so it reflects where the row sits when
                    // tapped.
                    itemClick.invoke(adapterPosition)
                }
            })

        }
    }
}
