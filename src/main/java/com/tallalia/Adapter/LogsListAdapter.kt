/*
 * Shows location log entries as rows in a RecyclerView. Each row shows a serial number that counts
 * down, the formatted time, the device name and the accuracy. It also shows a status icon, the log
 * type and the coordinates. addList refills the constructor's list in place and redraws every row.
 * Rows alternate background colours, and tapping a row passes its adapter position to itemClick.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.LocationLogsResponse.Response.ObjLst
import com.tallalia.R
import com.tallalia.Utils.Utils
import kotlinx.android.synthetic.main.item_logs_raw.view.*

class LogsListAdapter(
    val mList: ArrayList<ObjLst>,
    var itemClick: (Int) -> Unit
) : RecyclerView.Adapter<LogsListAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_logs_raw, parent, false)
        return MyHolder(view)
    }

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

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mItem: ObjLst) {

            // Serial numbers count down from the list size. With 5 items, position 0 shows "5" and
            // position 4 shows "1".
            itemView.txtLogSr.text = (mList.size - (adapterPosition)).toString()
            // Reads cDt in the "dd-MMM-yyyy HH:mm:ss" pattern and shows it in the 12-hour "hh:mm
            // aa" pattern.
            itemView.txtLogTime.text = Utils.convertDateFormat("dd-MMM-yyyy HH:mm:ss","hh:mm aa",mItem.cDt)

            // A null device name is written as blank text so a recycled row does not keep the
            // previous row's value.
            if (mItem.deviceName != null) {
                itemView.txtLogDeviceID.text = mItem.deviceName
            } else {
                itemView.txtLogDeviceID.text = ""
            }
            itemView.txtLogAccuracy.text = Utils.removeDot(mItem.accuracy)

            // Status "1" shows the plain arrow and "2" shows the red cross. Any other value,
            // including null, shows the yellow arrow.
            when (mItem.status) {
                "1" -> itemView.imgNext.setImageResource(R.drawable.ic_next_arrow)
                "2" -> itemView.imgNext.setImageResource(R.drawable.ic_cross_red)
                else -> itemView.imgNext.setImageResource(R.drawable.ic_next_arrow_yellow)
            }

            itemView.lytClickCity.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    itemClick.invoke(adapterPosition)
                }
            })

            // Alternating background color of log rows
            if (adapterPosition % 2 == 0) {
                // Both branches set a colour, because recycled rows would otherwise keep the
                // colour of their earlier position.
                itemView.lytClickCity.setBackgroundResource(R.color.colorWhite)
            } else {
                itemView.lytClickCity.setBackgroundResource(R.color.colorAccentLite111111)

            }

            if (mItem.logTypeValue != null) {
                itemView.txtLogType.text = mItem.logTypeValue
            } else {
                itemView.txtLogType.text = ""
            }

            // Coordinates appear only when both are present. They are shown as latitude, a comma
            // and a line break, then longitude.
            if (mItem.lati != null && mItem.longti != null) {
                itemView.txtLogLatLong.text =  mItem.lati + ",\n" + mItem.longti
            } else {
                itemView.txtLogLatLong.text = ""
            }


        }


    }
}
