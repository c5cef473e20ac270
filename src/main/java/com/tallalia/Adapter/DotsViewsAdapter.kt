/*
 * Shows a list of DotsView items as rows with a title and a count, using the item_dots_raw layout
 * for each holder. onBindViewHolder passes the item at the given position to the holder's
 * bindData, which fills both text views. The caller's list is kept by reference, and addList grows
 * it in place, so rows appended later leave the earlier positions unchanged.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R

class DotsViewsAdapter(
    var mList: ArrayList<ApiResponseModels.DotsView>,
    var itemClick: (position: Int) -> Unit,
) : RecyclerView.Adapter<DotsViewsAdapter.MyHolder>() {

    var mOldDate: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {

        return MyHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dots_raw, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val mListItem = mList[position]
        holder.bindData(mListItem)
    }

    /**
     * Appends rather than replaces, so existing rows keep their positions and the insert starts
     * at the old size. Example: 5 rows plus 3 new gives a start of 5.
     */
    fun addList(mObj: ArrayList<ApiResponseModels.DotsView>) {
        val mSize = mList.size
        mList.addAll(mObj)
        notifyItemRangeInserted(mSize, mObj.size)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looks up both TextViews on every bind instead of caching them in the holder, so a
         * recycled view is simply overwritten with the new item's title and count.
         */
        fun bindData(mListItem: ApiResponseModels.DotsView) {

            itemView.findViewById<TextView>(R.id.txtTitle).text = mListItem.title
            itemView.findViewById<TextView>(R.id.txtCount).text = mListItem.count

        }

    }

}
