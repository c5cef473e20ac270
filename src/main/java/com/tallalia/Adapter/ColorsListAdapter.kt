/*
 * Shows colour swatches from Utils.getColorList() and reports the tapped index through itemClick.
 * getItemCount and onBindViewHolder each fetch the list anew, so positions only match while that
 * call keeps the same order and size.
 */
package com.tallalia.Adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.Models.AllModelClass
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.skydoves.elasticviews.ElasticCardView

class ColorsListAdapter(
    var itemClick: (pos: Int) -> Unit
) :
    RecyclerView.Adapter<ColorsListAdapter.MyHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.color_item_raw, parent, false)
        return MyHolder(v)
    }

    override fun getItemCount(): Int {
        return Utils.getColorList().size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(Utils.getColorList()[position])
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: AllModelClass.ColorModel) {
             // The code is upper-cased before Color.parseColor. For example, "#ff5733" becomes
             // "#FF5733". Text that parseColor cannot read throws IllegalArgumentException during
             // binding.
             itemView.findViewById<ElasticCardView>(R.id.cardviewColor).setCardBackgroundColor(
                 Color.parseColor(mList.colorCode.toUpperCase())
             )

            // The callback gets the index into Utils.getColorList(), so the caller finds the
            // colour there.
            itemView.findViewById<ElasticCardView>(R.id.cardviewColor).setOnClickListener {
                itemClick(adapterPosition)
            }


        }

    }
}
