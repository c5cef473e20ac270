/*
 * Shows expense claims in a RecyclerView, with one item_myexpenses_list row per entry of mList.
 * onBindViewHolder passes each claim to MyHolder.bindData. bindData alternates the row background,
 * fills in the date, type, amount, status and number, and shows "--" for any that are null. It
 * also colours the status text by the claim's status code. Taps report the row's adapter position
 * through itemClick, and addList swaps in a whole new list and redraws every row.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils

import kotlinx.android.synthetic.main.item_myexpenses_list.view.*

class MyExpensesListAdapter(
        val mList: ArrayList<ApiResponseModels.MyExpensesResponse.Response.ObjLst>,
        var itemClick: ((position: Int) -> Unit)
) : RecyclerView.Adapter<MyExpensesListAdapter.MyHolder>() {

    inner class MyHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mItem: ApiResponseModels.MyExpensesResponse.Response.ObjLst) {

            // Alternate row background colours
            if (adapterPosition % 2 == 0) {
                itemView.lytClickCity.setBackgroundResource(R.color.colorWhite)
            } else {
                itemView.lytClickCity.setBackgroundResource(R.color.colorAccentLite111111)
            }
            // The listener reads adapterPosition at tap time, so it stays correct if rows shift
            // after binding.
            itemView.lytClickCity.setOnClickListener {
                itemClick.invoke(adapterPosition)
            }

            if (mItem.claimDate != null) {
                // claimDate must contain at least one "-", because list[1] is read. Only the first
                // two parts are shown, so "12-Jan-2020" displays as "12 Jan".
                var list = mItem.claimDate.split("-")
                itemView.txtClaimDate.setText(list[0] + " " + list[1])
            } else {
                itemView.txtClaimDate.setText("--")
            }

            if (mItem.claimType != null) {
                itemView.txtClaimType.setText(mItem.claimType)
            } else {
                itemView.txtClaimType.setText("--")
            }

            if (mItem.claimAmount != null) {
                itemView.txtClaimAmt.setText((mItem.claimAmount))
            } else {
                itemView.txtClaimAmt.setText("--")
            }

            if (mItem.statusTxt != null) {
                itemView.txtClaimStatus.setText(mItem.statusTxt)
            } else {
                itemView.txtClaimStatus.setText("--")
            }

            if (mItem.claimNo != null) {
                itemView.txtClaimNo.setText(Utils.removeDotQty(mItem.claimNo))
            } else {
                itemView.txtClaimNo.setText("--")
            }


            // Status colour: 0 blue, 1 green, 2 red
            var status_sttaus = Utils.removeDotQty(mItem.status)
            // The code is compared after passing through Utils.removeDotQty. Any value other than
            // 0, 1 or 2 sets no colour, so the text keeps the colour from the view's previous
            // bind.
            if (status_sttaus.equals("0",true)) {
                itemView.txtClaimStatus.setTextColor(itemView.context.getResources().getColor(R.color.colorBlue))
            } else if (status_sttaus.equals("1",true)) {
                itemView.txtClaimStatus.setTextColor(itemView.context.getResources().getColor(R.color.colorGreen))
            } else if (status_sttaus.equals("2",true)) {
                itemView.txtClaimStatus.setTextColor(itemView.context.getResources().getColor(R.color.colorRed))
            }



        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        var view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_myexpenses_list, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        var mItem = mList.get(position)
        holder.bindData(mItem)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    // Unlike MyAttendanceAdapter.addList, this clears mList before adding, so it replaces the list
    // rather than appending to it. notifyDataSetChanged then rebinds every visible row.
    fun addList(mUpdateList: ArrayList<ApiResponseModels.MyExpensesResponse.Response.ObjLst>) {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

}
