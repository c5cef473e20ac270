/*
 * Checks the background work MainActivity starts on launch. One test punches in before launch and
 * expects JobLocationService started with the StartService action, today's stored status "In" and
 * a scheduled alarm aimed at RestartServiceReceiver. The other expects SaveFcmTokenService with
 * the user's party number, GetAllReminders, a filled offline team table and the removal of old
 * location logs. It also expects that a second launch after the token was accepted sends no new
 * token request. Service starts are drained into a shared list so that earlier starts can still be
 * found later.
 */
package com.tallalia

import android.app.AlarmManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.Receiver.RestartServiceReceiver
import com.tallalia.Services.GetAllReminders
import com.tallalia.Services.JobLocationService
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.Utils
import com.tallalia.Views.Activities.MainActivity
import com.weldetor.Services.SaveFcmTokenService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The work MainActivity starts: tracking when on duty, the FCM token, reminders, the team sync and the log clean-up. */
@RunWith(RobolectricTestRunner::class)
class MainStartUpTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val started = ArrayList<Intent>()

    /**
     * Moves every service start queued by Robolectric into started, then returns the latest start
     * of the given class, or null if there is none. Because the starts are kept in the list, a
     * start drained by an earlier call is still found.
     */
    private fun startedService(type: Class<*>): Intent? {
        while (true) started.add(shadowOf(app).nextStartedService ?: break)
        return started.lastOrNull { it.component?.className == type.name }
    }

    @Before
    fun setUp() = initWorkManager()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun onDutyTodayStartsTrackingAndItsRestartAlarm() {
        val next = loginWithGoogle(ASHA)
        val now = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(Date())
        // The test expects this type 0 punch at the current time to count as today's check-in, as
        // the "In" status asserted after launch shows.
        val punch = callStandIn("Distribution/addUpdateAttendanceComment", AsSqlLite(app).getAuthToken(), """{"type":"0","checkInOutDt":"$now"}""")
        assertEquals(false, punch["hasErrors"].asBoolean)

        launch<MainActivity>(next)
        waitUntil(what = "JobLocationService") { startedService(JobLocationService::class.java) != null }
        assertEquals("StartService", startedService(JobLocationService::class.java)!!.action)
        assertEquals("In", AsSqlLite(app).getCheckInOutStatus(Utils.getCurrentDate("dd-MMM-yyyy")))
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(RestartServiceReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun startUpSendsTheFcmTokenOnceStartsRemindersSyncsTheTeamAndDropsOldLogs() {
        // One log is dated past the clean-up's cut-off and one is dated today; only today's entry
        // should remain once MainActivity has started.
        val twoMonthsBack = Utils.getTwoMonthBackDateMinusOne()
        val today = Utils.getCurrentDate("dd-MMM-yyyy")
        val logs = AsSqlLite(app).writableDatabase
        for (day in listOf(twoMonthsBack, today)) logs.execSQL("insert into MyLocationLogs(date, userId) values (?, ?)", arrayOf(day, "101"))

        launch<MainActivity>(loginWithGoogle(ASHA))
        waitUntil(what = "SaveFcmTokenService") { startedService(SaveFcmTokenService::class.java) != null }
        val fcm = startedService(SaveFcmTokenService::class.java)!!
        assertEquals("5101", fcm.getStringExtra("partyAcTBSr"))
        // Robolectric only records the start, so the service is run by hand; the sent flag turns
        // true only after the server accepts the token.
        Robolectric.buildService(SaveFcmTokenService::class.java, fcm).create().startCommand(0, 1)
        waitUntil(what = "the token accepted") { AppPreference.getIsTokenSent(app) }

        val reminders = startedService(GetAllReminders::class.java)!!
        assertEquals("5101", reminders.getStringExtra("employeeID"))
        waitUntil(what = "the team table") {
            val team = HashSet<String>()
            AsSqlLite(app).teamMemberListOffline.use { while (it.moveToNext()) team.add(it.getString(0)) }
            team == setOf("5102", "5103", "5104")
        }
        val days = ArrayList<String>()
        AsSqlLite(app).allLogs.use { while (it.moveToNext()) days.add(it.getString(it.getColumnIndexOrThrow("date"))) }
        assertEquals(listOf(today), days)

        // With the list cleared, the checks below see only services started by the second launch.
        started.clear()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil(what = "the second start's reminders") { startedService(GetAllReminders::class.java) != null }
        // The token-sent flag is already set, so the second launch must not request the token
        // again.
        assertTrue(startedService(SaveFcmTokenService::class.java) == null)
    }
}
