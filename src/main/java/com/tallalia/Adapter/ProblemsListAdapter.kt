/*
 * Lists complaint types in a RecyclerView with a search filter and a single ticked row. The rows
 * come from mFilterList, which starts as the constructor's list itself and is replaced by each
 * filter result. mSelectedPos indexes into that shown list, so a non-empty search resets it, and
 * it is then looked up again through mBankName. A tap ticks the row and passes its index to
 * itemClick, and txtEmptyView appears when a filter leaves no rows.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog

import java.util.Locale

class ProblemsListAdapter(
    val mList: ArrayList<ApiResponseModels.ProblemsListResponse.Response.Objlist>,

    var mBankName: String,
    var txtEmptyView: TextView,
    var itemClick: ((Int) -> Unit)
) :
    RecyclerView.Adapter<ProblemsListAdapter.MyHolder>(), Filterable {
    var mFilterList: ArrayList<ApiResponseModels.ProblemsListResponse.Response.Objlist> =
        ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_all_problem_raw, parent, false)
        )
    }

    /**
     * mFilterList refers to the same list as mList, not a copy, so until a filter runs, changes to
     * mList show up directly.
     */
    init {
        mFilterList = mList
    }

    override fun getItemCount(): Int = mFilterList.size


    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mItem = mFilterList.get(position)
        holder.bindData(mItem)
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(mItem: ApiResponseModels.ProblemsListResponse.Response.Objlist) {
            // Only the row at mSelectedPos shows the tick and every other row hides it, which
            // clears any tick a recycled view still carries.
            if (mSelectedPos == adapterPosition) {
                itemView.findViewById<ImageView>(R.id.imgTick).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.imgTick).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.txtBankName).text = mItem.complaintTypeName
            itemView.findViewById<RelativeLayout>(R.id.rytClick).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The full redraw that follows removes the tick from the previously picked
                    // row, since only one position is stored.
                    mSelectedPos = adapterPosition
                    itemClick.invoke(adapterPosition)
                    notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * -1 means no row is ticked, because it never equals an adapter position.
     */
    var mSelectedPos: Int = -1

    // Marks the row whose complaint type matches mBankName as selected
    fun getFindName(
        mList: ArrayList<ApiResponseModels.ProblemsListResponse.Response.Objlist>
    ) {
        // With an empty mBankName or no match, mSelectedPos keeps its value. For example,
        // mBankName "Leak" against the list ["Noise", "leak"] matches once both names are
        // lowercased, which sets mSelectedPos to 1.
        if (mBankName != "") {
            for (index in 0 until mList.size) {
                if (mList[index].complaintTypeName.lowercase(Locale.getDefault()) == mBankName.lowercase(Locale.getDefault())) {
                    mSelectedPos = index
                    break
                }
                notifyDataSetChanged()
            }
        }

    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint.toString()
                var resultList = mList
                // An empty query returns mList itself, so clearing the search brings back every
                // row.
                if (charString.isEmpty()) {
                    resultList = mList
                } else {
                    // Filtering shifts indices, so the old selection is cleared in publishResults,
                    // which then finds it again by name.
                    val filteredList = ArrayList<ApiResponseModels.ProblemsListResponse.Response.Objlist>()
                    for (row in mList) {
                        // Matching is a case-insensitive substring test, so the query "ea" keeps
                        // "Leak" and "Heat" but drops "Noise".
                        if (row.complaintTypeName!!.lowercase().contains(charString.lowercase())) {
                            filteredList.add(row)
                        }
                    }
                    resultList = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                AppLog.printLog(filterResults)
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // With an empty query the old index is kept and is only overwritten if a row
                // matches mBankName.
                if (constraint.toString().isNotEmpty()) {
                    mSelectedPos = -1
                }
                mFilterList =
                    results?.values as ArrayList<ApiResponseModels.ProblemsListResponse.Response.Objlist>
                AppLog.printLog("Secondd", mFilterList.size)
                if (mFilterList.size > 0) {
                    txtEmptyView.visibility = View.GONE
                } else {
                    txtEmptyView.visibility = View.VISIBLE
                }
                getFindName(mFilterList)
                notifyDataSetChanged()
            }
        }
    }
}
