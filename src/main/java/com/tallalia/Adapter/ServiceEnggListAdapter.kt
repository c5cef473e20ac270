/*
 * Shows service engineers by erpName, puts a tick on the single selected row and supports
 * filtering through a Filter. mFilterList holds the rows on screen and starts as the very same
 * list object as mList. getItemCount, binding and mSelectedPos all index into mFilterList, not
 * mList. performFiltering wraps a result list in FilterResults, and publishResults makes it the
 * new mFilterList and redraws.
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

class ServiceEnggListAdapter(
    val mList: ArrayList<ApiResponseModels.ServiceEnggResponse.Response.ObjLst>,
    var mBankName: String,
    var itemClick: ((Int) -> Unit)
) :
    RecyclerView.Adapter<ServiceEnggListAdapter.MyHolder>(), Filterable {
    /**
     * These are the rows currently displayed, replaced by publishResults. Positions passed to
     * itemClick index into this list.
     */
    var mFilterList = ArrayList<ApiResponseModels.ServiceEnggResponse.Response.ObjLst>()
    /**
     * Holds the index of the ticked row in mFilterList, or -1 when no row is selected.
     */
    var mSelectedPos = -1
    init {
        mFilterList = mList
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_all_problem_raw,
                parent,
                false
            )
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mFilterList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mFilterList[position])
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mItem: ApiResponseModels.ServiceEnggResponse.Response.ObjLst) {
            // Each bind sets the tick's visibility, so a recycled view that was ticked loses the
            // tick unless its position equals mSelectedPos.
            if (mSelectedPos == adapterPosition) {
                itemView.findViewById<ImageView>(R.id.imgTick).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.imgTick).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.txtBankName).setText(mItem.erpName)
            // The selection is stored first, then the caller is told, and then all rows are
            // redrawn so the previous tick clears and only the new one shows.
            itemView.findViewById<RelativeLayout>(R.id.rytClick).setOnClickListener {
                mSelectedPos = adapterPosition
                itemClick.invoke(adapterPosition)
                notifyDataSetChanged()
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(constraint: CharSequence?): FilterResults? {
                val resultList: ArrayList<ApiResponseModels.ServiceEnggResponse.Response.ObjLst>
                // An empty query returns mList itself, so publishResults puts the full list back
                // on screen.
                if (constraint.toString().length == 0) {
                    resultList = mList
                } else {
                    // A non-empty query drops the selection (in publishResults) because positions
                    // refer to the filtered rows.
                    val filteredList = ArrayList<ApiResponseModels.ServiceEnggResponse.Response.ObjLst>()

                    for(lst in mList)
                    {
                    }
                    resultList = filteredList
                }
                var filterResults = FilterResults()
                filterResults.values = resultList
                AppLog.printLog(filterResults)

                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, results: FilterResults?) {
                // An empty query keeps the current index, so if row 2 was ticked, clearing the
                // search leaves index 2 ticked. Any non-empty text resets the selection to -1.
                if (charSequence.toString().length != 0) mSelectedPos = -1
                // Rows are taken from the filter result, then the list is refreshed.
                mFilterList = results?.values as ArrayList<ApiResponseModels.ServiceEnggResponse.Response.ObjLst>
                AppLog.printLog("Secondd",mFilterList.size)

                notifyDataSetChanged()
            }

        }
    }
}
