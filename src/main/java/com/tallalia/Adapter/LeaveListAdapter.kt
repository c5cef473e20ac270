/*
 * Adapter for a RecyclerView of leave records that supports a case-insensitive name search and
 * check-mark selection of rows. mList holds every loaded record, and empFilterList holds the
 * records currently shown. Both start as the same list instance, and the filter later swaps in a
 * new list. addList appends to mList, while selectUnAll and the per-row check box change the
 * isChecked flags on those shared objects. In the team "Applied" view, binding a row also sets the
 * outside select-all box imgView, and tapping a row's city area passes the shown record to
 * itemClick.
 */
package com.tallalia.Adapter

import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.LeaveListResponse.Response.ObjLst
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

import java.util.Locale

/**
 * imgView is a select-all box owned by the caller; this adapter only writes its checked state, and
 * only while binding rows in the team "Applied" view. itemClick receives the tapped record.
 */
class LeaveListAdapter(var imgView: CheckBox, val mType: String, val mAction: String, val mList: ArrayList<ObjLst>, var itemClick: (ObjLst) -> Unit) :
    RecyclerView.Adapter<LeaveListAdapter.MyHolder>(), Filterable {

    var empFilterList = ArrayList<ObjLst>()

    init {
        // The shared instance lets addList's identity check tell whether a filter is active: the
        // two fields point to the same list only while no filtered copy has been published.
        empFilterList = mList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_leave_raw, parent, false))
    }

    fun addList(mUpdateList: ArrayList<ObjLst>) {
        val oldSize = mList.size
        mList.addAll(mUpdateList)
        // Without a filter the new items are announced as rows inserted after the old ones. If a filter
        // is active, empFilterList is a separate list and the new items stay hidden until the
        // filter runs again.
        if (empFilterList === mList) notifyItemRangeInserted(oldSize, mUpdateList.size)
    }

    override fun getItemCount(): Int {
        return empFilterList.size
    }

    /**
     * Every loaded record is flagged, including records hidden by an active filter. The full
     * rebind then recomputes imgView from all records.
     */
    fun selectUnAll(isAll:Boolean){
        for(b in mList){
            b.isChecked = isAll
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(empFilterList[position])
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mItem: ObjLst) {
            // The number comes from the position in the shown list, so row 0 shows "1" even when
            // filtering has removed earlier records.
            itemView.findViewById<TextView>(R.id.txtSr).text = "${adapterPosition.plus(1)}"

            // Only this exact pair of values shows the check box in place of the serial number and
            // enables the row background.
            if (mAction == "Applied" && mType == "Team"){
                itemView.findViewById<ImageView>(R.id.checkBox).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.txtSr).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.lytClickBG).isClickable = true
                itemView.findViewById<RelativeLayout>(R.id.lytClickBG).isEnabled = true
                // The select-all box is checked only when every item is checked
                imgView.isChecked = mList.all { it.isChecked }
            }else{
                itemView.findViewById<ImageView>(R.id.checkBox).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.txtSr).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.lytClickBG).isClickable = false
                itemView.findViewById<RelativeLayout>(R.id.lytClickBG).isEnabled = false
            }


            // Rows alternate backgrounds by shown position, e.g. positions 0 and 2 are white and 1
            // and 3 are tinted.
            if (adapterPosition.rem(2) == 0) {
                itemView.findViewById<RelativeLayout>(R.id.lytClickBG).setBackgroundResource(R.color.colorWhite)
            } else {
                itemView.findViewById<RelativeLayout>(R.id.lytClickBG).setBackgroundResource(R.color.colorAccentLite111111)
            }

            itemView.findViewById<LinearLayout>(R.id.lytClickCity).setOnClickListener {
                // The record is read again at click time by the holder's current position rather
                // than taken from the captured mItem.
                itemClick(empFilterList[adapterPosition])
            }

            itemView.findViewById<ImageView>(R.id.checkBox).setOnClickListener {
                // The flag is flipped on the shared record, and every row is rebound so the
                // select-all box is recomputed from the whole list.
                mItem.isChecked = !mItem.isChecked
                notifyDataSetChanged()
            }

            if (mItem.isChecked) {
                itemView.findViewById<ImageView>(R.id.checkBox).setImageResource(R.drawable.ic_check_box)
                // imageTintList exists only from API 21, so older devices show the icon without a
                // tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.findViewById<ImageView>(R.id.checkBox).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.colorPrimaryDark))
                }
            } else {
                itemView.findViewById<ImageView>(R.id.checkBox).setImageResource(R.drawable.ic_uncheck_box)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.findViewById<ImageView>(R.id.checkBox).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.colorWhiteGray6))
                }
            }

            if (mItem.employeeName!= null){
                // The ERP id follows the name in parentheses, e.g. "name (123)". When the name is
                // null the row shows "--" even if an id exists.
                itemView.findViewById<TextView>(R.id.txtEmpName).text = "${mItem.employeeName} (${mItem.empErpID})"
            }else{
                itemView.findViewById<TextView>(R.id.txtEmpName).text = "--"
            }

            if (mItem.designation!= null){
                itemView.findViewById<TextView>(R.id.txtEmpDesignation).text = mItem.designation
            }else{
                itemView.findViewById<TextView>(R.id.txtEmpDesignation).text = "--"
            }

            if (mItem.leaveShortDate!= null){
                itemView.findViewById<TextView>(R.id.txtDate).text = mItem.leaveShortDate
            }else{
                itemView.findViewById<TextView>(R.id.txtDate).text = "--"
            }

            if (mItem.leaveAlias!= null){
                itemView.findViewById<TextView>(R.id.txtLeaveType).text = mItem.leaveAlias
            }else{
                itemView.findViewById<TextView>(R.id.txtLeaveType).text = "--"
            }

            if (mItem.day!= null){
               // Values starting with "0" or "." are shown as received, e.g. "0.5" or ".5". All
               // other values go through Utils.removeDotQty first.
               if (mItem.day!!.startsWith("0") || mItem.day!!.startsWith("."))
                   itemView.findViewById<TextView>(R.id.txtLeaveDays).text = "${mItem.day}"
                else
                   itemView.findViewById<TextView>(R.id.txtLeaveDays).text = "${Utils.removeDotQty("${mItem.day}")}"
            }else{
                itemView.findViewById<TextView>(R.id.txtLeaveDays).text = "--"
            }


        }
    }

    /**
     * Returns the shown, possibly filtered list rather than every loaded record.
     */
    val adapterList: ArrayList<ObjLst>
        get() {
            return empFilterList
        }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val searchString = charSequence.toString()
                // An empty query restores the shared mList instance; any other query builds a new
                // list. The shown list is only replaced in publishResults, on the main thread.
                val filtered = if (searchString.isEmpty()) {
                    mList
                } else {
                    val filteredList = java.util.ArrayList<ObjLst>()
                    for (row in mList) {
                        // Matching is a case-insensitive substring test with Locale.ROOT, e.g.
                        // "bc" matches "ABCD". Records with a null employeeName never match a
                        // non-empty query.
                        if (row.employeeName?.lowercase(Locale.ROOT)?.contains(searchString.lowercase(Locale.ROOT)) == true) {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                AppLog.printLog(filterResults)
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // publishResults runs on the main thread and assigns the list before refreshing
                // the rows.
                empFilterList = filterResults!!.values as java.util.ArrayList<ObjLst>
                // A full refresh is needed because the shown list may have changed in size and
                // order in any way.
                notifyDataSetChanged()
            }
        }
    }
}
