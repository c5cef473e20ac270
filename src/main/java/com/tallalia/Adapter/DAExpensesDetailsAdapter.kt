/*
 * RecyclerView adapter that shows one row per expense, with its name and amount. addList swaps the
 * whole backing list in place and redraws every row, so callers refresh data through it rather
 * than building a new adapter.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

class DAExpensesDetailsAdapter(
        var mList: ArrayList<ApiResponseModels.MyExpensesResponse.Response.ObjLst.ObjExpenseLst>, var itemClick: (Int) -> Unit
) : RecyclerView.Adapter<DAExpensesDetailsAdapter.MyHolder>() {

    override fun onCreateViewHolder(mparent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(mparent.context).inflate(R.layout.item_da_expenses_raw, mparent, false)
        return MyHolder(view)
    }


    /**
     * Keeps the base behaviour, so rows have no stable ids.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    /**
     * All rows share one view type and one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }


    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * The list is cleared before copying. If mUpdateList is the same object as mList, clear
     * empties it first and the adapter ends with no rows.
     */
    fun addList(mUpdateList: ArrayList<ApiResponseModels.MyExpensesResponse.Response.ObjLst.ObjExpenseLst>) {
        mList.clear()
        mList.addAll(mUpdateList)
        // This redraws all rows at once with no per-item change animation.
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mItem = mList[position]
        holder.bindData(mItem, position)
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindData(
                mItem: ApiResponseModels.MyExpensesResponse.Response.ObjLst.ObjExpenseLst, pos: Int
        ) {
            itemView.findViewById<TextView>(R.id.txtexpanseName).text = mItem.expenseName
            // The amount is shown exactly as the server sent it, with no formatting.
            itemView.findViewById<TextView>(R.id.txtexpenseAmount).text = mItem.expenseAmt
        }

    }


}
