/*
 * Reverse-geocodes a latitude and longitude into a postal address and broadcasts it locally.
 * onHandleIntent reads the string extras "comeFrom", "lat" and "long", stores comeFrom in a field
 * and calls getCompleteAddressString. That method asks Geocoder for one result, saves the locality
 * as the current city in AppPreference, joins the address lines and passes the address and postal
 * code to sendMessageToActivity. The broadcast action is the comeFrom value, so the caller picks
 * which receiver hears the result, and comeFrom must be set before the lookup runs.
 */
package com.tallalia.Services

import android.app.IntentService
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.Utils.AppLog
import java.util.Locale

class GetAddressFromLatLong : IntentService(GetAddressFromLatLong::class.java.name) {

    /**
     * Set for each intent and read by sendMessageToActivity as the broadcast action; empty until
     * the first intent is handled.
     */
    var comeFrom = ""

    override fun onHandleIntent(intentData: Intent?) {

        val extras = intentData!!.extras
        if (extras != null) {
            try {
                AppLog.printLog("GetAddressFromLatLong_is_running")

                comeFrom = extras!!.getString("comeFrom")!!

                val lat = extras!!.getString("lat")!!
                val lon = extras!!.getString("long")!!

                getCompleteAddressString(lat.toDouble(), lon.toDouble())

            } catch (e: Exception) {

            }
        }
    }

    fun getCompleteAddressString(LATITUDE: Double, LONGITUDE: Double) {
        // Stays "NA" when geocoding fails, so a broadcast still goes out with "NA" and an empty
        // pincode.
        var strAdd = "NA"
        var geocoder: Geocoder = Geocoder(this, Locale.getDefault())
        var pincode = ""
        try {
            // Asks for at most one match. An empty list makes get(0) throw, and the catch below
            // leaves strAdd as "NA".
            var addresses: List<Address>? = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1)!!
            if (addresses != null) {
                var returnedAddress: Address = addresses.get(0)
                var strReturnedAddress = StringBuilder("")


                if (returnedAddress.postalCode != null) {
                    pincode = returnedAddress.postalCode
                    Log.w("MyCurrentAddress_", returnedAddress.getPostalCode())
                }

                if (returnedAddress.locality != null) {
                    var city = returnedAddress.locality
                    AppPreference.setCurrentCityName(this,city)
                } else {
                    AppPreference.setCurrentCityName(this,"Unknown Address")
                }

                // maxAddressLineIndex is inclusive and is -1 when there are no lines, which makes
                // the range empty; two lines "A" and "B" give "A\nB\n".
                for (i in 0..returnedAddress.maxAddressLineIndex) {

                    if (returnedAddress.getAddressLine(i) != null) {
                        strReturnedAddress.append(returnedAddress.getAddressLine(i))
                        strReturnedAddress.append("\n")
                    }
                }

                strAdd = strReturnedAddress.toString()
                Log.w("MyCurrentAddress", strReturnedAddress.toString())
                if (returnedAddress.postalCode != null) {
                    Log.w("MyCurrentAddress_", returnedAddress.getPostalCode())
                }
            } else {
                Log.w("MyCurrentAddress", "No Address returned!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.w("MyCurrentAddress", "Canont get Address!")
        }

        // An address with no lines builds an empty string, which is also reported as "NA".
        sendMessageToActivity(if(strAdd!="") strAdd else "NA",pincode)

    }

    private fun sendMessageToActivity(address: String, pincode: String) {
        val intent = Intent(comeFrom)
        intent.putExtra("address",address)
        intent.putExtra("pincode",pincode)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    enum class CallFrom {
        ADD_LEAD, ADD_GATE_MEETING
    }
}
