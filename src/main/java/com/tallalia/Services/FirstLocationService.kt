/*
 * Gets one high-accuracy location fix in the background and broadcasts it locally under the action
 * "FetchedLocation". onHandleIntent goes on only when Utils reports GPS enabled and location
 * allowed. getRequestForLocation then registers a single-update fused request on the main looper
 * and blocks the worker thread on a latch for up to 60 seconds. The callback broadcasts the fix
 * and calls stopSelf, and onDestroy unregisters the callback and counts down the latch, ending the
 * wait. Both fields are volatile because the worker thread writes them and onDestroy reads them on
 * the main thread.
 */
package com.tallalia.Services

import android.Manifest
import android.app.IntentService
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class FirstLocationService : IntentService(FirstLocationService::class.java.name) {

    /**
     * Set just before the request is made so onDestroy can unregister updates when no fix has
     * arrived.
     */
    @Volatile private var activeCallback: LocationCallback? = null
    /**
     * Released only in onDestroy; the callback does not count it down itself but relies on
     * stopSelf leading to onDestroy.
     */
    @Volatile private var fixLatch: CountDownLatch? = null

    override fun onDestroy() {
        activeCallback?.let { LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it) }
        fixLatch?.countDown()
        super.onDestroy()
    }


    override fun onHandleIntent(intent: Intent?) {
        try {
            if (Utils.isGPSEnabled(this) && Utils.checkGpsLocationInService(this)) {
                getRequestForLocation()
            }
        }catch (e : Exception){}
    }

    private fun getRequestForLocation() {

        val locationRequest : LocationRequest = LocationRequest.create()

        // Intervals are in milliseconds: 60 000 ms is one minute and 5 000 ms is five seconds.
        locationRequest.interval = 60 * 1000.toLong()
        locationRequest.fastestInterval = 5 * 1000.toLong()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // After one delivery the fused provider drops the request; onDestroy removes it if no fix
        // arrived within a minute.
        locationRequest.numUpdates = 1

        val locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                if (locationResult == null) {
                    return
                }
                for (location in locationResult.locations) {
                    if (location != null) {
                       AppLog.printLog("FirstForceLocation", "" + location.latitude+", "+location.longitude)
                       sendMessageToActivity(location)
                       stopSelf()
                    }
                }
            }
        }

        // Without either location permission nothing is requested and the handler returns at once.
        if (ActivityCompat.checkSelfPermission(this@FirstLocationService, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this@FirstLocationService, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
             return
        }

        val latch = CountDownLatch(1)
        fixLatch = latch
        activeCallback = locationCallback
        // Callbacks are delivered on the main looper because this worker thread is about to block
        // in await and could not run them.
        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(locationRequest,locationCallback,Looper.getMainLooper())
        // Returns after 60 s even with no fix; the IntentService then stops, and onDestroy removes
        // the callback that is still registered.
        latch.await(60, TimeUnit.SECONDS)

    }

    private fun sendMessageToActivity(location: Location) {
        // Receivers must register for this action and read the Location from the "location" extra.
        val intent = Intent("FetchedLocation")
        intent.putExtra("location",location)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }
}
