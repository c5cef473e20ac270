/*
 * Lists countries as rows showing a name and a code, with the flag image hidden. addList clears
 * the constructor's list in place, refills it and redraws every row. Tapping a row passes its
 * current adapter position to itemClick, and the caller looks the item up by that position.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.CountryListResponse.Response.LstCountry
import com.tallalia.R
import kotlinx.android.synthetic.main.country_item_raw.view.*

class LiveCountriesAdapter(
    val mList: ArrayList<LstCountry>,
    var itemClick: (Int) -> Unit
) : RecyclerView.Adapter<LiveCountriesAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.country_item_raw, parent, false)

        return MyHolder(view)
    }

    fun addList(mUpdateList: ArrayList<LstCountry>) {
        mList.clear()
        mList.addAll(mUpdateList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])

    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: LstCountry) {

            itemView.txtcountryname.text = mList.countryName
            itemView.txtcode.text = mList.countryCode

            // Every bind hides the flag image, so no row shows one.
            itemView.imgflage.visibility = View.GONE

            itemView.lnbackground.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The position is read when the row is tapped, not when it is bound.
                    itemClick.invoke(adapterPosition)
                }
            })

        }

    }
}
