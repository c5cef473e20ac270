/*
 * Lists field-force tracker entries, each with employee name and ERP id, address, log type,
 * designation, distance travelled and an activation distance. The adapter owns mList and grows it
 * through addList, which appends a page and notifies only the inserted range. Binding reads every
 * field of an ObjLst into the row's views inside try/catch blocks that log failures under
 * "AdapterException". As a result, a bad value stops filling that row instead of crashing the
 * list.
 */
package com.tallalia.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallalia.ApiClient.ApiResponseModels.GetFieldForceTrackerResponse.Response.ObjLst
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

import java.math.RoundingMode
import java.text.DecimalFormat

class FieldForceAdapter(var mList: ArrayList<ObjLst>,
                        var itemClick: (Int) -> Unit) : RecyclerView.Adapter<FieldForceAdapter.MyHolder>() {
    var mOldDate: String = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_field_force_tacker, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        holder.bindData(mList[position])
    }

    /**
     * The new rows start at the old size, so 20 existing items plus 10 new ones give
     * notifyItemRangeInserted(20, 10).
     */
    fun addList(mObj: ArrayList<ObjLst>) {
        val startPosition: Int = mList.size
        mList.addAll(mObj)
        val stopPosition: Int = mList.size
        AppLog.printLog("LeadSizeIs", stopPosition.toString());
        notifyItemRangeInserted(startPosition, mObj.size);
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(mListItem: ObjLst) {
            try {
                // adapterPosition is read when the click happens, not at bind time, so the
                // reported index stays right after items are inserted.
                itemView.findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener {
                    itemClick(adapterPosition)
                }
                itemView.findViewById<TextView>(R.id.txtPartyName).setText(mListItem.empName + " (" + mListItem.empErpID + ")")
                itemView.findViewById<TextView>(R.id.txtAddress).setText(mListItem.gpsAddress)
                itemView.findViewById<TextView>(R.id.txtlogtype).setText(mListItem.logType)
                itemView.findViewById<TextView>(R.id.txtdesignation).setText(mListItem.designation)
                // A null kms throws here, and the outer catch skips the remaining fields of this
                // row.
                itemView.findViewById<TextView>(R.id.txttravelled).setText("Travelled : " + Utils.decimalTwoDigit(mListItem.kms!!))
                // Only a positive distance updates txtPartyDistance.
                if (!mListItem.distance.equals("null") && mListItem.distance > 0) {
                    var mDistance: Double = 0.0
                    var mKmMt: String = ""
                    try {
                        // Below one kilometre the distance is shown in metres
                        if (mListItem.distance < 1000) {
                            mDistance = mListItem.distance
                            mKmMt = "M"
                        } else {
                            // Distances are given in metres, so 2500 becomes 2.5 Km.
                            mDistance = mListItem.distance / 1000.0
                            mKmMt = "Km"
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        AppLog.printLog("AdapterException", e.message.toString())
                    }
                    try {
                        // Up to three decimals, always rounded up, so 1234.5601 m shows as "1.235
                        // Km" and 2.5 as "2.5".
                        val df = DecimalFormat("#.###")
                        df.roundingMode = RoundingMode.CEILING
                        AppLog.printLog("Distance Cal " + df.format(mDistance))
                        itemView.findViewById<TextView>(R.id.txtPartyDistance).setText("Activated - " + df.format(mDistance) + " " + mKmMt)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        AppLog.printLog("AdapterException", e.message.toString())
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                AppLog.printLog("AdapterException", e.message.toString())
            }
        }


    }
}
