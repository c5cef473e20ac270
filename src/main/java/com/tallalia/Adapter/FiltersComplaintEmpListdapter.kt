/*
 * Shows a searchable single-choice list of items as radio buttons and reports the chosen item's id
 * and name to an ItemClick callback. Two lists are kept: mList holds every item, and
 * countryFilterList holds the rows currently shown. countryFilterList starts as the same list
 * object and is replaced by the Filter's results. The selection is held by the item object in
 * mSelectedItem, so a chosen row stays checked when filtering moves it to another position, while
 * mSelectedPos only records an index. setViewCallback must be called before any row is clicked,
 * because callback is lateinit.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog

import java.util.ArrayList
import java.util.Locale

class FiltersComplaintEmpListdapter(val mList:ArrayList<ApiResponseModels.CustomModel>, var itemClick: ( (position: Int) -> Unit) ) : RecyclerView.Adapter<FiltersComplaintEmpListdapter.MyHolder>() ,Filterable{
    lateinit var callback:ItemClick
    var mSelectedPos = RecyclerView.NO_POSITION
    private var mSelectedItem: ApiResponseModels.CustomModel? = null
    /**
     * These are the rows actually displayed and counted by getItemCount; every bind and click
     * indexes into this list, not mList.
     */
    var countryFilterList = ArrayList<ApiResponseModels.CustomModel>()
    init {
        // This assigns the reference, not a copy, so until the first filter result both names
        // point to the same list.
        countryFilterList = mList
    }

    inner class MyHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_item_raw,parent,false))

    }
    interface ItemClick {
        fun onItemClick(id: String,name: String)
    }
    fun setViewCallback(callback: ItemClick) {
        this.callback = callback

    }
    override fun getItemCount(): Int {
        return countryFilterList.size
    }

    val selectedPos: Int get() {
        return mSelectedPos
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
       holder.itemView.findViewById<RadioButton>(R.id.checkBox).text = countryFilterList[position].mItemName
       // The identity comparison (===) checks the row only when it is the very object selected,
       // not an equal copy.
       holder.itemView.findViewById<RadioButton>(R.id.checkBox).isChecked = countryFilterList[position] === mSelectedItem
       holder.itemView.findViewById<LinearLayout>(R.id.lnbackground).setOnClickListener(object : View.OnClickListener{
           override fun onClick(v: View?) {
               // isChecked toggles on every click and is kept on the model. The radio button's
               // state comes only from mSelectedItem.
               if(!countryFilterList[position].isChecked)
               {
                   countryFilterList[position].isChecked = true
               }
               else
               {
                   countryFilterList[position].isChecked = false
               }
               // position is the index captured when this row was bound, so it points into the
               // filtered list as it stood at that time.
               mSelectedPos = position
               mSelectedItem = countryFilterList[position]
               notifyDataSetChanged()
               // This runs after the redraw is requested; without a prior setViewCallback call,
               // reading the lateinit callback throws.
               callback.onItemClick(countryFilterList[position].itemId,countryFilterList[position].mItemName)
           }

       })
    }
    fun clearList() {
        this.mSelectedPos = -1
        // Clearing the item as well as the index is what unchecks the rows, since bind compares
        // against mSelectedItem.
        mSelectedItem = null
        notifyDataSetChanged()
    }
    fun selectedPos(id: String?) {
        if (id == null) return
        if (id.isNullOrEmpty() || id.equals("")) return
        // This searches mList, the full list, so the index found is a position among the
        // unfiltered rows; the row is checked by its item.
        for (i in 0 until mList.size) {
            if (id.equals(mList[i].itemId, true)) {
                mSelectedPos = i
                mSelectedItem = mList[i]
                notifyDataSetChanged()
                return
            }
        }
    }

    override fun getFilter(): Filter {
       return object:Filter()
       {
           // Case-insensitive substring match on the item name; an empty query restores the full list
           override fun performFiltering(cons: CharSequence?): FilterResults {
               var charSearch = cons.toString()
               // An empty query leaves filteredList as the mList object itself, so publishResults
               // puts the full list back into countryFilterList.
               var filteredList = mList
               if(charSearch.isEmpty())
               {
                   filteredList = mList
               }
               else
               {
                   val resultList = ArrayList<ApiResponseModels.CustomModel>()
                    for (row in mList)
                    {
                        // Both sides are lower-cased with Locale.ROOT, so the query "ab" keeps
                        // "Cabin" because "cabin" contains "ab", and drops "Bay".
                        if(row.mItemName.lowercase(Locale.ROOT).contains(charSearch.lowercase(Locale.ROOT)))
                        {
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

           override fun publishResults(cons: CharSequence?, results: FilterResults?) {
               // Filter delivers this on the UI thread; the result list becomes the shown rows,
               // and positions from then on refer to the filtered order.
               countryFilterList = results?.values as ArrayList<ApiResponseModels.CustomModel>
               notifyDataSetChanged()
           }

       }
    }
}
