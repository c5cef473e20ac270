/*
 * Runs a foreground location-tracking service: a Timer fires every five minutes, posts to a
 * Handler, and asks the fused location provider for a single high-accuracy fix. Each fix is
 * checked against an accuracy threshold of 250 and the day's check-in status from AsSqlLite. A
 * poor fix schedules a retry ten seconds later, and after three retries the next fix is accepted
 * anyway. An accepted fix is spaced against the last stored row, written as a Travel Log with its
 * distance from the previous point, counted into the graph table, and handed to UploadTravelLogs
 * when online. The latitude, accuracy and mLast* fields carry state between these steps, so
 * lastIndexData must run before they are read.
 */
package com.tallalia.Services

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.MainActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class JobLocationService : Service() {
    private var accuracy: String = ""
    private var context: Context? = null
    private var longitude: String = "0.0"
    private var latitude: String = "0.0"
    private val mHandler = Handler()
    private var mTimer: Timer? = null
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    internal val TAG = "LocationUpdateService"
    private var mLastSr = ""
    private var mLastTime: String = ""
    private var mLastLat: String = "0.0"
    private var mLastLong: String = "0.0"
    private var mErpId: String = ""
    private var mSqlite: AsSqlLite? = null
    /**
     * Counts poor-accuracy retries; once it reaches mReAttemptLimit (3), the next fix is accepted
     * whatever its accuracy, and the count resets to zero.
     */
    private var mReAttemptCount = 0
    private var mReAttemptLimit = 3
    private val mDisposables = CompositeDisposable()
    var mAuthToken = ""
    /**
     * Timer period in milliseconds: 5 × 60 × 1000 = 300000, so a fix is requested every five
     * minutes.
     */
    val notifyInMinutes: Long = 5L * 60L * 1000
    /**
     * The minimum value Utils.getTimeDifference must report since the last stored row before
     * another row is written or a retry is scheduled; the unit is whatever that helper returns.
     */
    val timeDistance = 9

    override fun onCreate() {
        super.onCreate()
        context = this
        mSqlite = AsSqlLite(this)
        if (mTimer != null) {
            mTimer!!.cancel()
        } else {
            // recreate new
            mTimer = Timer()
        }
        // The first run has zero delay, so a fix is requested as soon as the service is created,
        // and then again every notifyInMinutes.
        mTimer!!.scheduleAtFixedRate(TimeDisplay(), 0, notifyInMinutes)
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context!!)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // equals is called on the constant with ignoreCase, so a null action does not throw; it
        // falls through to the unknown-action branch.
        if (START_SERVICE_ACTION.equals(intent.action, ignoreCase = true)) {
            if (Utils.isGPSEnabled(context!!)) {
                // Foreground mode starts only when both GPS checks pass; if GPS is on but this
                // check fails, nothing else happens in this branch.
                if (Utils.checkGpsLocationInService(context!!)) {
                    Log.e(TAG, "onStartCommand")
                    startForeground()
                }
            } else {
                Log.e(TAG, "Gps Is not enable")
                stopForeground(true)
                stopSelf()
            }
        } else if (STOP_TRACKING_ACTION.equals(intent.action, ignoreCase = true)) {
            Log.e(TAG, "Stopped Service")
            stopForeground(true)
            stopSelf()
        } else {
            Log.e(TAG, "Unknown action for location service")
        }
        // START_REDELIVER_INTENT makes the system restart the service after it is killed and pass
        // the last intent again, so the action is evaluated anew.
        return Service.START_REDELIVER_INTENT
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        Log.e(TAG, "Service Stopped")
        stopSelf()
        mTimer!!.cancel()
        mDisposables.clear()
        super.onDestroy()
    }

    /**
     * The TimerTask runs on the Timer's background thread; posting to mHandler moves
     * getRequestForLocation onto the thread the service was constructed on, where the Handler was
     * created.
     */
    inner class TimeDisplay : TimerTask() {
        override fun run() {
            // hand the work over to the service's handler thread
            mHandler.post(Runnable {
                getRequestForLocation()
                Log.d(TAG, "Runningg ${Utils.getCurrentDate("hh:mm:ss")}")
            })
        }
    }

    @SuppressLint("MissingPermission")
    internal fun getRequestForLocation() {
        val request = LocationRequest.create()
        request.interval = 60_000
        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates more frequently than this value
        request.fastestInterval = 5000
        request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // setNumUpdates(1) ends the request after one delivered result, so each timer tick or
        // retry yields at most one callback batch.
        request.setNumUpdates(1)

        val mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                if (locationResult == null) {
                    return
                }
                for (location in locationResult.locations) {
                    if (location != null) {
                        AppLog.printLog("LocationInBackground->\nTime-> ${Utils.getCurrentDate("hh:mm:ss")}" +
                                "\nLat-Long-> ${location.latitude} -- ${location.longitude}\nAccuracy-> ${location.accuracy}")
                        // The token and ERP id are reread from the database on every fix, so later
                        // writes use whatever the stored login data currently holds.
                        mAuthToken = mSqlite!!.getAuthToken()
                        mErpId = mSqlite!!.getErpId()
                        latitude = location.latitude.toString()
                        longitude = location.longitude.toString()
                        accuracy = location.accuracy.toString()
                        // Each non-null location in the batch runs the full accept-or-retry logic;
                        // the shared fields are overwritten first so that filterLocation sees this
                        // fix.
                        getLocation(location.accuracy.toDouble())
                    }
                }
            }
        }

        // The request is skipped silently when neither fine nor coarse permission is granted; the
        // next timer tick tries again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // A null looper makes callbacks arrive on the calling thread, which here is the Handler's
        // thread or the main thread from the retry subscriber.
        LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(request, mLocationCallback, null)
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    private fun startForeground() {
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Tapping the notification opens MainActivity; FLAG_ONE_SHOT lets this PendingIntent be
        // used only once.
        val pendingIntent = PendingIntent.getActivity(
                this, 0,
                notificationIntent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE)
        val notificationManager: NotificationManager = this
                .applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val builder: NotificationCompat.Builder
        val CHANNEL_ONE_ID = "channel_location_tallaLia"
        val CHANNEL_ONE_NAME = CHANNEL_ONE_ID
        // Notification channels exist only from Android O; on older versions the channel id given
        // to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(notificationChannel)
            builder = NotificationCompat.Builder(applicationContext, CHANNEL_ONE_ID);
            builder.setChannelId(CHANNEL_ONE_ID)
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
        } else {
            builder = NotificationCompat.Builder(applicationContext, CHANNEL_ONE_ID)
        }

        builder.setContentTitle(getString(R.string.app_name))
        builder.setContentText("You are on Duty")
        builder.setSound(RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION));
        builder.setAutoCancel(true)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setContentIntent(pendingIntent)

        val notification: Notification = builder.build()
        // Id 101 identifies the ongoing notification; calling startForeground again with the same
        // id replaces it.
        startForeground(101, notification)

        // briefly wake up the screen
        var pm = this.getSystemService(Context.POWER_SERVICE) as PowerManager
        var wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK.or(PowerManager.ACQUIRE_CAUSES_WAKEUP), "AppName:tag")
        // The wake lock is acquired with a 15000 ms timeout, so it releases itself after 15
        // seconds without an explicit release.
        wl.acquire(15000)
    }

    private fun getLocation(mAccuracy: Double) {
        try {
            // Refreshes mLastTime and the last stored coordinates from the newest row before they
            // are compared.
            lastIndexData()
            // Accuracy 120 passes at once; accuracy 400 with mReAttemptCount at 3 also passes,
            // because the fix is taken as it is after three retries.
            if (mAccuracy < 250 || mReAttemptCount >= mReAttemptLimit) {
                mReAttemptCount = 0
                val mCheckInOutStatus = mSqlite!!.getCheckInOutStatus(Utils.getCurrentDate("dd-MMM-yyyy"))
                // Rows are written only while today's status is "In"; any other status, including
                // none, stops the service.
                if (mCheckInOutStatus == "In") {
                    // A blank mLastTime means no stored row yet, so the row is written at once;
                    // otherwise a difference of 12 against timeDistance 9 writes, and 5 does not.
                    if (mLastTime.isBlank() || Utils.getTimeDifference(mLastTime) >= timeDistance) {
                        AppLog.printLog("TimeDifference", Utils.getTimeDifference(mLastTime))
                        // sending data to funnel for further processing
                        filterLocation()
                    }
                } else {
                    stopSelf()
                }
            } else {
                // retry when the accuracy is too poor
                if (Utils.getTimeDifference(mLastTime) >= timeDistance) {
                    // Retries after ten seconds; the disposable is kept in mDisposables so that
                    // onDestroy can cancel a retry that is still pending.
                    mDisposables.add(Observable.timer(10, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<Long?> {
                                @Throws(Exception::class)
                                override fun accept(value: Long?) {
                                    getRequestForLocation()
                                    // The counter is raised after the new request is issued, so
                                    // the third retry's fix is the one that reaches the limit
                                    // check with a count of 3.
                                    mReAttemptCount++
                                    Log.d("ComingHere", "Inside_Timer" + " " + mReAttemptCount)
                                }
                            }))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun filterLocation() {
        try {
            lastIndexData()
            var mDistance: Double = 0.0
            // Distance stays 0.0 when either stored coordinate is still the string "0.0", as it is
            // before any row has been stored.
            if (mLastLat != "0.0" && mLastLong != "0.0") {
                mDistance = Utils.checkDistance(mLastLat.toDouble(),
                        mLastLong.toDouble(), latitude.toDouble(),
                        longitude.toDouble(), 'K')
            }
            // A NaN distance is stored as 0.0, so the distance column always holds a number.
            val mTmpDistanace =
                    if (mDistance.toString().startsWith("N") || mDistance.toString().equals("NaN", ignoreCase = true)) {
                        0.0
                    } else {
                        mDistance
                    }

            // Fixes worse than 250, which can only get here after the retries are used up, are
            // flagged "2" and the others "0"; only "0" rows update the graph count.
            val mCheckAccuracy = if (accuracy.toDouble() > 250) "2" else "0"
            // The row key is the ERP id followed by the current time in ddMMyyyyHHmmssSSS form, so
            // rows from the same id differ by their millisecond timestamp.
            mSqlite!!.insertLocationLog(Utils.getCurrentDate("dd-MMM-yyyy"), Utils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"), latitude, longitude, accuracy, mTmpDistanace.toString(),
                    mCheckAccuracy, "$mErpId${Utils.getCurrentDate("ddMMyyyyHHmmssSSS")}", Utils.getDeviceId(context!!),
                    Utils.getDeviceName(), Utils.getBatteryPercentage(context!!), "Travel Log",
                    "", mErpId, "", "",
                    "", "", "", "", "", "", "", "", "", "", Utils.getCurrentDate("yyyy-MM-dd"))

            if (mCheckAccuracy == "0") {
                insertTravelGraphNumber(Utils.getCurrentDate("dd-MMM-yyyy"))
            }

            // Upload starts only when connected; rows written while offline are not sent from
            // here.
            if (Utils.isConnected(this)) {
                sendIntentData()
            }
        } catch (e: Exception) {
            Log.d("Exception", e.message.toString())
        }
    }

    private fun sendIntentData() {
        val intent = Intent(this, UploadTravelLogs::class.java)
        intent.putExtra("type", "1")
        startService(intent)
    }

    private fun lastIndexData() {
        try {
            // Every cursor row overwrites the mLast fields, so the values left are those of the
            // final row; an empty cursor leaves the earlier values in place.
            val lastIndexData = mSqlite!!.lastIndexData
            if (lastIndexData != null) {
                if (lastIndexData.moveToFirst()) {
                    do {
                        val srNo = lastIndexData.getString(0)
                        val time = lastIndexData.getString(1)
                        val lat = lastIndexData.getString(2)
                        val longitude = lastIndexData.getString(3)
                        AppLog.printLog("lastLatLong", "$srNo, $time, $lat $longitude")
                        mLastSr = srNo
                        mLastTime = time
                        mLastLat = lat
                        mLastLong = longitude
                    } while (lastIndexData.moveToNext())
                }
                lastIndexData.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // stores the day's travel log count in the log graph table
    private fun insertTravelGraphNumber(mDate: String) {
        // Recounts today's Travel Log rows for this ERP id and writes that total into the graph
        // table.
        val mTravelLogCount = mSqlite!!.getLogsCountByDate(mDate, "Travel Log", mErpId)
        AppLog.printLog("CountOfTravelLog", "$mDate $mTravelLogCount")
        mSqlite!!.insertLocationLogGraph("1", "1", "Travel Log", mTravelLogCount, mDate, mErpId)
    }

    companion object {
        /**
         * The intent action that moves the service into foreground tracking when the GPS checks
         * pass.
         */
        const val START_SERVICE_ACTION = "StartService"

        /**
         * The Intent Action that stops the location tracking.
         */
        const val STOP_TRACKING_ACTION = "StopService"
    }
}
