/*
 * Lists country dialling codes from CountrycodeTB entries, whose name and code are decrypted with
 * Utils.decrypt before display. Each row shows the name, the code with a "+" prefix and a flag
 * image taken from assets, and a tap reports the row position to itemClick. addList swaps in a
 * whole new set of entries and redraws every row.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Room.CountrycodeTB
import com.tallalia.Utils.Utils

/**
 * addList clears and refills mList in place, so the list the caller passed in changes with it.
 */
class CountriesAdapter(
    val mList: ArrayList<CountrycodeTB>,
    var itemClick: (Int) -> Unit
) :
    RecyclerView.Adapter<CountriesAdapter.MyHolder>() {

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mList: CountrycodeTB) {
            itemView.findViewById<TextView>(R.id.txtcountryname).text = Utils.decrypt(mList.countryName)
            // The code is decrypted and then prefixed, so a decrypted "91" displays as "+91".
            itemView.findViewById<TextView>(R.id.txtcode).text = "+${Utils.decrypt(mList.code)}"
            // Flag image is stored in assets as "<country name>.png"
            Utils.openImageInAssets(itemView.context,"${Utils.decrypt(mList.countryName)}.png",itemView.findViewById<ImageView>(R.id.imgflage))

            // The position is read at click time, so the caller should look it up in this
            // adapter's current mList.
            itemView.findViewById<LinearLayout>(R.id.lnbackground).setOnClickListener {
                itemClick.invoke(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.country_item_raw, parent, false)
        )
    }

    fun addList(mUpdateList: ArrayList<CountrycodeTB>) {
        mList.clear()
        mList.addAll(mUpdateList)
        // The full refresh is used because the entire content is replaced, not just a range.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }
}
