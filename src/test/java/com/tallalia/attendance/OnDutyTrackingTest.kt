/*
 * Checks background location tracking for an employee on duty. onDuty logs in through Google,
 * makes sure the server holds today's check-in and launches the main screen; the tracking service
 * is then built with the intent Services captured. Each test reads MyLocationLogs straight from
 * SQLite for accuracy, upload flag and latitude. One test swaps RxJava's computation scheduler for
 * a TestScheduler so retry delays are stepped by hand, which is why tearDown resets the plugins
 * and destroys any service built.
 */
package com.tallalia.attendance

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tallalia.Receiver.RestartServiceReceiver
import com.tallalia.Services.FirstLocationService
import com.tallalia.Services.JobLocationService
import com.tallalia.Services.UploadTravelLogs
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.callStandIn
import com.tallalia.initWorkManager
import com.tallalia.launch
import com.tallalia.loginWithGoogle
import com.tallalia.resetDatabase
import com.tallalia.waitUntil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Job 3: while the user is on duty JobLocationService takes fixes and keeps them as GPS logs, which UploadTravelLogs
 * posts; the restart alarm brings the service back; FirstLocationService hands on the first fix.
 */
@RunWith(RobolectricTestRunner::class)
class OnDutyTrackingTest {
    private val services = Services()
    /**
     * Kept so tearDown can destroy the service startTracking built; stays null in tests that never
     * call it.
     */
    private var tracking: ServiceController<JobLocationService>? = null

    @Before
    fun setUp() = initWorkManager()

    @After
    fun tearDown() {
        tracking?.destroy()
        RxJavaPlugins.reset()
        resetDatabase()
    }

    /** Karan on duty today (punched in at the server), the app started: MainActivity starts the tracking. */
    private fun onDuty(): MainActivity {
        val next = loginWithGoogle("karan.singh@northwind.example")
        val token = AsSqlLite(app).getAuthToken()
        val now = Utils.getCurrentDate("dd-MMM-yyyy HH:mm:ss")
        val state = callStandIn("Distribution/checkAttendanceRevised", token, """{"checkInOutDt":"$now"}""")
        // Posts the check-in only when the server answers result "0", as it does before a punch in
        // PunchTest, so an existing punch is not repeated.
        if (state["response"].asJsonObject["result"].asString == "0") callStandIn("Distribution/addUpdateAttendanceComment", token, """{"type":"0","checkInOutDt":"$now"}""")
        return launch(next)
    }

    /**
     * A rise in this listener count is how the tests see that a service has asked for a fix.
     */
    private fun requests() = shadowOf(app.getSystemService(LocationManager::class.java)).locationUpdateListeners.size

    /** Runs the tracking service MainActivity started, until it asks for a fix. */
    private fun startTracking() {
        val before = requests()
        // Uses the intent MainActivity sent to JobLocationService, so the service runs with the
        // same extras.
        tracking = Robolectric.buildService(JobLocationService::class.java, services.take(JobLocationService::class.java)).create().startCommand(0, 1)
        waitUntil(what = "a fix request") { requests() > before }
    }

    private fun logs(): List<List<String>> {
        val out = ArrayList<List<String>>()
        // Ordered by sr, so index 0 is the oldest log.
        AsSqlLite(app).readableDatabase.rawQuery("select accuracy, uploaded, lat from MyLocationLogs order by sr", null).use {
            while (it.moveToNext()) out.add(listOf(it.getString(0), it.getString(1), it.getString(2)))
        }
        return out
    }

    @Test
    fun aFixOnDutyIsLoggedAndPosted() {
        onDuty()
        startTracking()
        giveFix(18.5300, 73.8500, 20f)
        waitUntil(what = "the log") { logs().size == 1 }
        services.run(UploadTravelLogs::class.java)
        waitUntil(what = "the log posted") { logs()[0][1] == "1" }
        assertEquals("18.53", logs()[0][2])
    }

    @Test
    fun aPoorFixIsRetriedThreeTimesThenKeptUnposted() {
        val timer = TestScheduler()
        // Must come before onDuty and startTracking so every computation-scheduled delay runs on
        // this virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        onDuty()
        // the last log is ten minutes old
        val tenMinutesAgo = java.text.SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", java.util.Locale.getDefault()).format(Date(System.currentTimeMillis() - 600_000))
        // The seeded log is marked uploaded and stamped ten minutes back; the loop then expects
        // fixes with 300 accuracy to add no row until three retries have passed.
        AsSqlLite(app).writableDatabase.execSQL("insert into MyLocationLogs(datetime, lat, long, accuracy, uploaded, userId) values (?, '18.5', '73.8', '15.0', '1', '5104')", arrayOf(tenMinutesAgo))
        startTracking()
        for (retry in 1..3) {
            giveFix(18.5300, 73.8500, 300f)
            assertEquals(1, logs().size)
            // ten seconds later the service asks again
            val before = requests()
            // Each pass moves the virtual clock ten seconds and checks again, so the wait ends as
            // soon as a new listener appears.
            waitUntil(what = "retry $retry") { timer.advanceTimeBy(10, TimeUnit.SECONDS); requests() > before }
        }
        giveFix(18.5300, 73.8500, 300f)
        waitUntil(what = "the forced log") { logs().size == 2 }
        assertEquals(listOf("300.0", "2"), logs()[1].subList(0, 2)) // kept, never posted
    }

    @Test
    fun aLogTheServerRefusesIsMarkedFailed() {
        onDuty()
        AsSqlLite(app).insertLocationLog(Utils.getCurrentDate("dd-MMM-yyyy"), Utils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"), "18.53", "73.85", "20.0", "0.0",
            "0", "51041", "device", "phone", "80", "Travel Log", "", "5104", "", "", "", "", "", "", "", "", "", "", "", "", Utils.getCurrentDate("yyyy-MM-dd"))
        // With the stored token replaced, the upload's request is refused, and the test expects
        // the log's upload flag to become "3".
        AsSqlLite(app).writableDatabase.execSQL("update UserDetailsTb set authToken = 'expired'")
        Robolectric.buildService(UploadTravelLogs::class.java, Intent(app, UploadTravelLogs::class.java).putExtra("type", "1")).create().startCommand(0, 1)
        waitUntil(what = "the log marked failed") { logs()[0][1] == "3" }
    }

    @Test
    fun theRestartAlarmBringsTrackingBackAndTheFirstFixIsHandedOn() {
        onDuty()
        // Takes away the start intent MainActivity sent, so the next take returns only the one the
        // alarm produces.
        services.take(JobLocationService::class.java)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        alarm.operation!!.send()
        // Idling the main looper delivers what the alarm's PendingIntent sent before the assertion
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(JobLocationService.START_SERVICE_ACTION, services.take(JobLocationService::class.java).action)

        var first: Location? = null
        // Registered before FirstLocationService runs, so the "FetchedLocation" broadcast with the
        // first fix is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                first = intent.getParcelableExtra("location")
            }
        }, IntentFilter("FetchedLocation"))
        val before = requests()
        services.run(FirstLocationService::class.java)
        waitUntil(what = "the first fix request") { requests() > before }
        giveFix(18.5310, 73.8510, 30f)
        waitUntil(what = "the first fix") { first != null }
        assertEquals(18.531, first!!.latitude, 1e-9)
    }
}
