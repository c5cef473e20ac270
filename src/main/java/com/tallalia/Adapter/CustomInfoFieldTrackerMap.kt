/*
 * Builds the info window content for field-force tracker markers on a Google Map. Each marker's
 * tag has to hold that employee's tracker record. Its name, ERP ID, designation, last-seen time,
 * log type, address and travelled kilometres fill a newly inflated layout each time the window is
 * shown, and a positive distance adds an activation line. getInfoWindow returns null, so the map
 * keeps its default frame around this content.
 */
package com.tallalia.Adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import java.math.RoundingMode
import java.text.DecimalFormat

class CustomInfoFieldTrackerMap(val context: Context) : GoogleMap.InfoWindowAdapter {
    override fun getInfoContents(marker: Marker): View? {
        // The context is cast to Activity to reach its inflater, so this adapter must be created
        // with an Activity context.
        val view: View = (context as Activity).layoutInflater.inflate(R.layout.item_custom_map_field_force, null)

        val fieldForceModel: ApiResponseModels.GetFieldForceTrackerResponse.Response.ObjLst? = marker?.tag as ApiResponseModels.GetFieldForceTrackerResponse.Response.ObjLst?
        view.findViewById<TextView>(R.id.txtEmpName).text = "${fieldForceModel?.empName} (${fieldForceModel?.empErpID})"
        view.findViewById<TextView>(R.id.txtDesignation).text = "${fieldForceModel?.designation}"
        val mLogTime = view.findViewById<TextView>(R.id.logTime)
        mLogTime.text = fieldForceModel?.lastSeen
        val mLogType = view.findViewById<TextView>(R.id.logType)
        mLogType.text = fieldForceModel?.logType
        val mLogAddress = view.findViewById<TextView>(R.id.logAddress)
        mLogAddress.text = fieldForceModel?.gpsAddress
        val mLogtravelled = view.findViewById<TextView>(R.id.logtravelled)
        // kms must not be null here; the !! throws otherwise.
        mLogtravelled.text = "Travelled : ${Utils.decimalTwoDigit(fieldForceModel?.kms!!)}"
        if(fieldForceModel?.distance!=null&&!fieldForceModel.distance.equals("null")&&fieldForceModel.distance>0){
            var result = fieldForceModel.distance
            var distanceType = "M"
            // Distances of 1000 or more are divided by 1000 and labelled Km, while 850 stays in
            // metres.
            if (result >=1000){
                result /= 1000
                distanceType = "Km"
            }
            // Up to three decimals, rounded up, with no trailing zeros; 850 prints as "850",
            // giving "Activated -850 M".
            val df = DecimalFormat("#.###")
            df.roundingMode = RoundingMode.CEILING
            val finalresult = df.format(result)
            AppLog.printLog("Distance Cal $finalresult")
            val mLogdistance = view.findViewById<TextView>(R.id.logdistance)
            mLogdistance.text = "Activated -$finalresult $distanceType"
        }
        // Without a positive distance the logdistance view keeps whatever text the layout gives
        // it.
        return view
    }

    override fun getInfoWindow(marker: Marker): View? {
        return null
    }

}
