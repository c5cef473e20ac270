/*
 * Shows a list of CustomModel items as check-box rows and filters them by name. The rows are bound
 * from countryFilterList, which starts as the same list object as mList and is replaced by a
 * subset when a filter result is published. Check state is kept on the shared item objects, so a
 * row ticked in a filtered view is also ticked in mList. Tapping a row flips its flag and reports
 * the visible position through itemClick. selectedIds reads the checks back as a comma-joined id
 * string, and setSelectedItem checks rows from such a string.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import kotlinx.android.synthetic.main.filter_check_box_item_raw.view.*
import java.util.Locale

class CheckBoxFiltersAdapter(val mList: ArrayList<ApiResponseModels.CustomModel>, var itemClick : (Int)-> Unit) : RecyclerView.Adapter<CheckBoxFiltersAdapter.MyHolder>(),Filterable {

    /**
     * Index into mList of the item matched by selectedPos; -1 means none, and clearList puts it
     * back to -1.
     */
    var mSelectedPos = -1

    var countryFilterList = ArrayList<ApiResponseModels.CustomModel>()

    init {
        // This shares the reference rather than copying it, so both names point to one list until
        // a filter result replaces countryFilterList.
        countryFilterList = mList

    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return  MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_check_box_item_raw,parent,false))
    }

    override fun getItemCount(): Int {
        if (countryFilterList.size>0) {
            return  countryFilterList.size
        } else {
            return 0
        }
    }

    fun getSelectedPos() :Int{
        return mSelectedPos
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {

        // Binding reads countryFilterList, so position counts rows in the current filtered view,
        // not in mList.
        holder.itemView.checkBox.isChecked =  countryFilterList[position].isChecked

         holder.itemView.checkBox.text = countryFilterList[position].mItemName

         // Toggles the checked state of the tapped item
         holder.itemView.lnbackground.setOnClickListener {
            if (!countryFilterList[position].isChecked) {
                countryFilterList[position].isChecked = true
            } else {
                countryFilterList[position].isChecked = false
            }
            // Rebinding every row makes the check box show the flipped flag before the caller gets
            // the position in the visible list.
            notifyDataSetChanged()
            itemClick.invoke(position)


        }

      }

    fun clearList() {
        mSelectedPos = -1
        for (data in countryFilterList) {
            if (data.isChecked) {
                data.isChecked = false
            }
        }
         notifyDataSetChanged()
    }


    /**
     * Walks the full mList, so items that were checked and then hidden by a filter are still
     * counted. With ids 3 and 7 checked it builds "3,7," before Utils.removeLastComma is applied.
     */
    val selectedIds : String get() {
       var selectedIds = ""
        var mSelectedNames = ""
        for (i in mList) {
            if (i.isChecked) {
                selectedIds= "$selectedIds${i.itemId},"

                mSelectedNames = "$mSelectedNames${i.mItemName},"
            }
        }
        AppLog.printLog("EmpSelected",mSelectedNames)

        selectedIds = Utils.removeLastComma(selectedIds)
        AppLog.printLog("EmpSelected",selectedIds)
       return selectedIds

    }

    fun getSearch(value : String) {
        if (value.equals("", true)) return
        ArrayList<ApiResponseModels.CustomModel>().addAll(mList)
        val mList1 = ArrayList<ApiResponseModels.CustomModel>()
        if (mList!=null) {
            if (mList.size >0) {
                for (h in mList){
                    val mName = h.mItemName
                    if (mName.contentEquals(value)) {
                        mList1.add(h)
                    }

                }
            }
        }

    }

    fun getList() : ArrayList<ApiResponseModels.CustomModel> {
       return mList
    }

    fun setSelectedItem(id : String) {
        // Trimming lets "3, 7" match ids "3" and "7" case-insensitively. Only rows in
        // countryFilterList are checked, and existing checks are never cleared.
        val mList = id.split(",").map { it.trim() }
        for (str in mList) {
            println(str)
            for (i in countryFilterList.indices) {
                if (str.equals(countryFilterList[i].itemId,true)) {
                    countryFilterList[i].isChecked =true
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Null or empty input is ignored. Otherwise it stores the index in mList of the first item
     * whose id matches case-insensitively; with no match, mSelectedPos keeps its old value.
     */
    fun selectedPos(mInput : String?) {
        if (mInput == null) return
        if (mInput.equals("", true))return

        for (i in 0 until mList.size){
            if (mInput.equals(mList[i].itemId,true)){
                mSelectedPos = i
                notifyDataSetChanged()
                return
            }
        }
    }

    override fun getFilter(): Filter {

        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint.toString()
                val resultList: ArrayList<ApiResponseModels.CustomModel>
                // An empty constraint restores the whole of mList.
                if (charString.isEmpty()) {
                    resultList = mList
                } else {
                    // With constraint "IN", names such as "India" and "Spain" both match after
                    // lowercasing with Locale.ROOT.
                    val filteredList = java.util.ArrayList<ApiResponseModels.CustomModel>()
                    for (row in mList) {
                        // case-insensitive name match
                        if (row.mItemName.toLowerCase(Locale.ROOT).contains(charString.toLowerCase(Locale.ROOT)) ) {
                            filteredList.add(row)
                        }
                    }
                    resultList = filteredList
                }
                val filterResults = Filter.FilterResults()
                filterResults.values = resultList
                AppLog.printLog(filterResults)


                return filterResults
            }

            override fun publishResults(
                constraint: CharSequence?,
                results: FilterResults?
            ) {
                // Swapping countryFilterList and notifying makes the rows show only the published
                // result.
                countryFilterList = results?.values as java.util.ArrayList<ApiResponseModels.CustomModel>
                notifyDataSetChanged()
            }
        }
    }


}
