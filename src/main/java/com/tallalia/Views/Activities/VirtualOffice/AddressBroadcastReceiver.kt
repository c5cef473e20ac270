/*
 * Listens for broadcasts whose action matches the ADD_LEAD value of GetAddressFromLatLong, then
 * stores the "address" extra on the attendance activity and shows it in the sheet's location text.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.tallalia.R
import com.tallalia.Services.GetAddressFromLatLong

class AddressBroadcastReceiver(private val activity: AttendanceHomeActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        if (intent!!.action.equals(GetAddressFromLatLong.CallFrom.ADD_LEAD.toString())) {
            val gpsAddress = intent.getStringExtra("address")!!
            // View updates are posted to the activity's UI thread, since a receiver's callback is
            // not guaranteed to run there.
            activity.runOnUiThread(java.lang.Runnable{
                try {
                    activity.gpsAddress = gpsAddress
                    activity.findViewById<TextView>(R.id.txtLocationAddress_sheet).text = activity.gpsAddress


                }catch (ex: Exception){}

            })
        }
    }
}
