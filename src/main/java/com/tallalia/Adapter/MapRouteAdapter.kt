/*
 * Shows location log entries in a list, each row with its log type and position, its time and its
 * address. A tap on a row passes that row's position to itemClick. addList refills the list given
 * to the constructor instead of swapping it, then redraws every row.
 */
package com.tallalia.Adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels.LocationLogsResponse.Response.ObjLst
import com.tallalia.R
import kotlinx.android.synthetic.main.item_map_route_list.view.*

class MapRouteAdapter(
    val mList: ArrayList<ObjLst>,
    var itemClick: (pos: Int) -> Unit
) :
    RecyclerView.Adapter<MapRouteAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_map_route_list, parent, false
        )
        return MyHolder(view)
    }

    // The list is emptied and then refilled from the argument. If the argument is mList itself,
    // clear empties it first and no rows remain.
    fun addList(mUpdateList: ArrayList<ObjLst>) {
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

    inner class MyHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        @SuppressLint("LogNotTimber", "SetTextI18n")
        fun bindData(mItem: ObjLst) {
            // The two values are joined by one space, so a type "A" with pos 3 shows "A 3".
            view.logTypeValue.text = mItem.logTypeValue + " " + mItem.pos
            view.logTime.text = mItem.cDt

            // Setting the text to empty when there is no address stops a reused row from keeping
            // the last item's address.
            if (mItem.gpsAddress != null) {
                view.logAddress.text = mItem.gpsAddress
            } else {
                view.logAddress.text = ""
            }

            view.lnrmain.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // adapterPosition is read when the tap happens, so the callback gets the row's
                    // current position.
                    itemClick(adapterPosition)
                }
            })
        }
    }
}
