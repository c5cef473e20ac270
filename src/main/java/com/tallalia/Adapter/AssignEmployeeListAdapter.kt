/*
 * Shows a searchable list of employee rows, each with a serial number, name and designation, and
 * reports a tapped row through the itemClick callback. Two lists are kept: mList holds every row,
 * while countryFilterList holds the rows on screen and is what the item count, binding and clicks
 * all read. The filter builds a subset of mList and publishResults swaps it in as
 * countryFilterList before refreshing.
 */
package com.tallalia.Adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels.AssignEmployeeResponse
import com.tallalia.R
import com.tallalia.Utils.AppLog
import java.util.Locale

class AssignEmployeeListAdapter(
    val mList: ArrayList<AssignEmployeeResponse.Response.ObjLst> ,
    var itemClick: (assignEmpListModel: AssignEmployeeResponse.Response.ObjLst) -> Unit) :
    RecyclerView.Adapter<AssignEmployeeListAdapter.MyHolder>(),Filterable {

    /**
     * Starts as the very same list object as mList, not a copy, so rows put in by addList appear
     * on screen while the two still share it.
     */
    var countryFilterList = ArrayList<AssignEmployeeResponse.Response.ObjLst>()
    init {
        countryFilterList = mList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_business_group_raw, parent, false)
        return MyHolder(itemView)
    }

    override fun getItemCount(): Int {
        return countryFilterList.size
    }

    /**
     * Refills mList in place; clearing first keeps repeated calls from stacking duplicate rows.
     */
    fun addList(mUpdateList: java.util.ArrayList<AssignEmployeeResponse.Response.ObjLst>) {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(countryFilterList[position])
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charSearch = constraint.toString()
                val filteredList: ArrayList<AssignEmployeeResponse.Response.ObjLst>
                // An empty search hands back mList itself, so the displayed list shares the full
                // list again.
                if (charSearch.isEmpty()) {
                    filteredList = mList
                } else {
                    val resultList = ArrayList<AssignEmployeeResponse.Response.ObjLst>()
                    for (row in mList) {
                        // Case-insensitive substring test on the name only, and a row with a null
                        // name never matches. For "ra", "Rahul" and "Kiran" match but "Amit" does
                        // not.
                        if (row.empName?.lowercase(Locale.ROOT)
                                ?.contains(charSearch.lowercase(Locale.ROOT)) == true
                        ) {
                            resultList.add(row)
                        }
                    }
                    filteredList = resultList
                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                AppLog.printLog(filterResults)
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Swapping the reference, rather than editing mList, leaves the full list intact
                // for the next search.
                countryFilterList = results?.values as ArrayList<AssignEmployeeResponse.Response.ObjLst>
                notifyDataSetChanged()
            }

        }
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(mList: AssignEmployeeResponse.Response.ObjLst) {
            // Numbering follows the displayed list, so the third match of a search shows 3
            // whatever its place in mList.
            itemView.findViewById<TextView>(R.id.txtItemSrNo).text =
                (adapterPosition + 1).toString()

            if (mList.empName != null) {
                itemView.findViewById<TextView>(R.id.txtLeadSourceName).text =
                    (mList.empName)
            } else {
                itemView.findViewById<TextView>(R.id.txtLeadSourceName).text =
                    ("--")
            }



            if (mList.designation != null) {
                itemView.findViewById<TextView>(R.id.txtParentName).text = (mList.designation)
            } else {
                itemView.findViewById<TextView>(R.id.txtParentName).text = ("--")
            }

            // The row is looked up again at tap time through adapterPosition, so the callback gets
            // the filtered row now at that position.
            itemView.findViewById<LinearLayout>(R.id.lnbackground).setOnClickListener {
                itemClick(countryFilterList[adapterPosition])
            }
        }

    }
}
