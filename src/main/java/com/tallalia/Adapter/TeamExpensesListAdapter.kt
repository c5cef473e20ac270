/*
 * Shows a team's expense claims in a RecyclerView, one row per item in the caller-supplied list.
 * The adapter fills that list in place through addList and returns the same list from
 * getAdapterList, so the caller and the adapter share it. Each bind writes the item's fields into
 * the row, using "--" for any null field, and colours the status text from the item's status code.
 * Tapping a row passes its position to itemClick. Tapping the checkbox flips the item's isChecked
 * flag and redraws every row.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils

/**
 * mList is the caller's own list, and addList changes it in place. The checkbox column is shown
 * only when status is "1".
 */
class TeamExpensesListAdapter (
    val mList: ArrayList<ApiResponseModels.MyExpensesResponse.Response.ObjLst>,
    val status:String,
    var itemClick: ((position: Int) -> Unit)
) : RecyclerView.Adapter<TeamExpensesListAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_team_expenses_raw, parent, false)
        return MyHolder(view)
    }

    /**
     * The old rows are cleared before the new ones are added. If mUpdateList is the same object as
     * mList, the clear also empties the source, so the list ends up empty.
     */
    fun addList(mUpdateList: ArrayList<ApiResponseModels.MyExpensesResponse.Response.ObjLst>) {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Every row is set to checked or unchecked with one value, which backs a select-all and
     * deselect-all control.
     */
    fun selectUnAll(isAll: Boolean) {
        for (lst in mList) {
            lst.isChecked = isAll
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val item = mList[position]
        holder.bindData(item)
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mItem: ApiResponseModels.MyExpensesResponse.Response.ObjLst) {
            // This runs on every bind because recycled views may have been left in either state.
            if(status.equals("1", ignoreCase = true)){
                itemView.findViewById<ImageView>(R.id.checkBox).visibility=View.VISIBLE
            }else{
                itemView.findViewById<ImageView>(R.id.checkBox).visibility=View.GONE
            }
            // Alternate row background colours
            if (adapterPosition % 2 == 0) {
               // For example, positions 0 and 2 get white and position 1 gets the light accent.
               itemView.findViewById<RelativeLayout>(R.id.lytClickBG).setBackgroundResource(R.color.colorWhite)
            } else {
                itemView.findViewById<RelativeLayout>(R.id.lytClickBG).setBackgroundResource(R.color.colorAccentLite111111)
            }

            // adapterPosition is read when the click happens, not when the row is bound, so the
            // callback gets the row's current position.
            itemView.findViewById<LinearLayout>(R.id.lytClickCity).setOnClickListener { itemClick(adapterPosition) }

           // The whole list is redrawn so that the icon chosen below matches the new flag.
           itemView.findViewById<ImageView>(R.id.checkBox).setOnClickListener {
                mItem.isChecked = !mItem.isChecked;
                notifyDataSetChanged()
            }

            if (mItem.isChecked) {
                itemView.findViewById<ImageView>(R.id.checkBox).setImageResource(R.drawable.ic_check_box)
            }
            else {
                itemView.findViewById<ImageView>(R.id.checkBox).setImageResource(R.drawable.ic_uncheck_box)
            }

            mItem.empName?.let {
                // empErpID is not null-checked, and Kotlin string concatenation of a null value
                // writes the text "null".
                itemView.findViewById<TextView>(R.id.txtEmpName).text = it + " (" + mItem.empErpID + ")"
            }   ?: kotlin.run {
                itemView.findViewById<TextView>(R.id.txtEmpName).text = "--"
            }

            mItem.claimDate?.let {
                itemView.findViewById<TextView>(R.id.txtClaimDate).text = it
            }   ?: kotlin.run {
                itemView.findViewById<TextView>(R.id.txtClaimDate).text = "--"
            }

            mItem.claimType?.let {
                itemView.findViewById<TextView>(R.id.txtClaimType).text = it
            }   ?: kotlin.run {
                itemView.findViewById<TextView>(R.id.txtClaimType).text = "--"
            }

            mItem.claimAmount?.let {
                // The amount goes through Utils.removeDotQty before the "INR " prefix is added.
                itemView.findViewById<TextView>(R.id.txtClaimAmt).text = "INR " + Utils.removeDotQty(it)
            }   ?: kotlin.run {
                itemView.findViewById<TextView>(R.id.txtClaimAmt).text = "--"
            }

            mItem.statusTxt?.let {
                itemView.findViewById<TextView>(R.id.txtClaimStatus).text = it
            }   ?: kotlin.run {
                itemView.findViewById<TextView>(R.id.txtClaimStatus).text = "--"
            }
            mItem.claimNo?.let {
                itemView.findViewById<TextView>(R.id.txtClaimNo).text = Utils.removeDotQty(it)
            }   ?: kotlin.run {
                itemView.findViewById<TextView>(R.id.txtClaimNo).text = "--"
            }
            // The codes map to colours as "0" blue, "1" green and "2" red. Any other code sets no
            // colour, so the TextView keeps whatever colour it last had.
            val dt = Utils.removeDotQty(mItem.status)
            if(dt.equals("0",ignoreCase = true)){
                itemView.findViewById<TextView>(R.id.txtClaimStatus).setTextColor(itemView.context.resources.getColor(R.color.colorBlue))
            }else if(dt.equals("1",ignoreCase = true)){
                itemView.findViewById<TextView>(R.id.txtClaimStatus).setTextColor(itemView.context.resources.getColor(R.color.colorGreen))
            }else if(dt.equals("2",ignoreCase = true)){
                itemView.findViewById<TextView>(R.id.txtClaimStatus).setTextColor(itemView.context.resources.getColor(R.color.colorRed))
            }

        }
    }
    /**
     * The live list is returned, not a copy, so the caller can read the isChecked flags set by
     * checkbox taps or selectUnAll.
     */
    fun getAdapterList(): kotlin.collections.ArrayList<ApiResponseModels.MyExpensesResponse.Response.ObjLst> {
        return mList;
    }
}
