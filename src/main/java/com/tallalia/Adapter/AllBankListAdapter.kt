/*
 * Lists bank entries for single selection with a search filter, and marks the chosen row with a
 * tick. Rows come from mFilterList, which starts as the very list passed in as mList and is
 * replaced each time the filter publishes results. mSelectedPos is an index into that current
 * list, with -1 meaning no tick. Clicking a row moves the tick and passes the row's type to
 * itemClick. After each filter pass, getFindName looks up mBankName among the shown rows so the
 * preset bank keeps its tick at its new index.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog

import kotlinx.android.synthetic.main.item_all_banks_raw.view.*

import java.util.Locale

class AllBankListAdapter(val mList:ArrayList<ApiResponseModels.ImageDoc>, var mBankName:String, var txtEmptyView: TextView, var itemClick:(String) -> Unit): RecyclerView.Adapter<AllBankListAdapter.MyHolder>(), Filterable {
    var mFilterList = ArrayList<ApiResponseModels.ImageDoc>()
    /**
     * This is the index into mFilterList, not mList, so it has to be recomputed whenever
     * mFilterList is replaced.
     */
    var mSelectedPos:Int = -1

    init {
        // Until the first filter pass, the shown rows and mList are the same object.
        mFilterList = mList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_all_banks_raw,parent,false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int = mFilterList.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mFilterList.get(position))
    }

    /**
     * This selects the first row whose type matches mBankName, ignoring case. If mBankName is
     * empty or no row matches, mSelectedPos is left as it was.
     */
    fun getFindName(mList:ArrayList<ApiResponseModels.ImageDoc>){

        if (mBankName!=""){
            for (i in 0 until mList.size){
                if (mList.get(i).type.toLowerCase() == mBankName.toLowerCase()){
                    mSelectedPos = i
                    return
                }
                notifyDataSetChanged()
            }
        }
    }

    inner class MyHolder(itemView: View):RecyclerView.ViewHolder(itemView){

        fun bindData(mItem:ApiResponseModels.ImageDoc){
            // Only one row can match, because the tick follows the single index held in
            // mSelectedPos.
            if (mSelectedPos == adapterPosition){
                itemView.imgTick.visibility = View.VISIBLE
            }else{
                itemView.imgTick.visibility = View.GONE
            }

            // imgUrl is shown as the title text, and the title view is hidden when imgUrl is
            // empty.
            if (mItem.imgUrl != ""){
                itemView.txtBankTitle.visibility = View.VISIBLE
                itemView.txtBankTitle.text = mItem.imgUrl
            }else{
                itemView.txtBankTitle.text = ""
                itemView.txtBankTitle.visibility = View.GONE
            }
            itemView.txtBankName.text = mItem.type

            itemView.rytClick.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // A click does not change mBankName, so the next filter pass puts the tick
                    // back on the mBankName row rather than on this one.
                    mSelectedPos = adapterPosition
                    itemClick(mItem.type)
                    // A full refresh is used because the old ticked row must also be rebound to
                    // hide its tick.
                    notifyDataSetChanged()
                }

            })
        }
    }

    override fun getFilter(): Filter {
        return object : Filter(){
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes the text "null" here, so it is matched as a query
                // rather than restoring the full list.
                val sCharSeq = constraint.toString()
                // An empty query restores the full list. Any other query clears the selection in
                // publishResults, because old indexes no longer match the filtered rows.
                val mNewList: ArrayList<ApiResponseModels.ImageDoc>
                if (sCharSeq.isEmpty()){
                    mNewList = mList
                }else{
                    val mResultList = java.util.ArrayList<ApiResponseModels.ImageDoc>()
                    for (item in mList){
                        // Both sides are lowercased with Locale.ROOT, so the query "al" matches a
                        // type "Alpha" anywhere in the name.
                        if (item.type.toLowerCase(Locale.ROOT).contains(sCharSeq.toLowerCase(Locale.ROOT))){
                            mResultList.add(item)
                        }
                    }
                    mNewList = mResultList
                }
                val mFilterResult = FilterResults()
                mFilterResult.values = mNewList
                return mFilterResult.also { AppLog.printLog(it) }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (constraint.toString().isNotEmpty()) mSelectedPos = -1
                mFilterList = results?.values as java.util.ArrayList<ApiResponseModels.ImageDoc>

                AppLog.printLog("Secondd",mFilterList.size)

                if (mFilterList.size>0){
                    txtEmptyView.visibility = View.GONE
                }else{
                    txtEmptyView.visibility = View.VISIBLE
                }

                // Runs after the selection reset above, so a preset mBankName row that is still
                // visible gets its tick back at its index in the filtered rows.
                getFindName(mFilterList)
                notifyDataSetChanged()
            }
        }
    }

}
