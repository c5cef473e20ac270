/*
 * Builds the body of a Google Maps marker popup from the location-log record stored in the
 * marker's tag. Because getInfoWindow returns null, the map keeps its default window frame and
 * asks getInfoContents for the inner view. isVisit chooses the third line: the GPS address when it
 * is "0", otherwise the account name.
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

class CustomInfoWindowGoogleMap(val context: Context, val isVisit: String) :
    GoogleMap.InfoWindowAdapter {

    override fun getInfoContents(marker: Marker): View? {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        val mInflater = (context as Activity).layoutInflater
        val mCustomContentsView: View = mInflater!!.inflate(R.layout.mew_custom_map_marker, null)
        val lst = marker?.tag as ApiResponseModels.LocationLogsResponse.Response.ObjLst?
        val logTypeValue = mCustomContentsView!!.findViewById<View>(R.id.logTypeValue) as TextView
        // A record with logTypeValue "Check-in" and pos "3" shows "Check-in (3)".
        logTypeValue.text = lst?.logTypeValue + " (" + lst?.pos + ")"
        val logTime = mCustomContentsView!!.findViewById<View>(R.id.logTime) as TextView
        logTime.text = lst?.cDt
        // The comparison ignores case, and every value other than "0" falls through to the account
        // name.
        if (isVisit.equals("0", ignoreCase = true)) {
            val logAddress = mCustomContentsView!!.findViewById<View>(R.id.logAddress) as TextView
            logAddress.text = lst?.gpsAddress

        } else {
            val logAddress = mCustomContentsView!!.findViewById<View>(R.id.logAddress) as TextView
            logAddress.text = lst?.accountName

        }

        return mCustomContentsView
    }

    /**
     * Returning null makes the map use its standard frame and call getInfoContents.
     */
    override fun getInfoWindow(marker: Marker): View? {
        return null
    }
}
