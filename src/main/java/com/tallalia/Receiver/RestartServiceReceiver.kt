package com.tallalia.Receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.tallalia.Services.JobLocationService
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

/**
 * Target of the one-shot alarm MainActivity.setAlarm sets while today's attendance status is
 * "In". Restarts the on-duty tracking (JobLocationService) if it has stopped, and sets the next
 * check a minute later, for as long as the status stays "In". After punch-out nothing is re-armed.
 */
class RestartServiceReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val mSqlite = AsSqlLite(context)
        if (!mSqlite.getCheckInOutStatus(Utils.getCurrentDate("dd-MMM-yyyy")).equals("In", true)) {
            return
        }
        try {
            // The service needs GPS on and location permission, as in its own onStartCommand.
            if (!Utils.isMyServiceRunning(JobLocationService::class.java, context)
                && Utils.isGPSEnabled(context) && Utils.checkGpsLocationInService(context)
            ) {
                val mServiceIntent = Intent(context, JobLocationService::class.java)
                mServiceIntent.action = JobLocationService.START_SERVICE_ACTION
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(mServiceIntent)
                } else {
                    context.startService(mServiceIntent)
                }
            }
        } catch (e: Exception) {
            AppLog.printLog(e.message.toString())
        }
        setAlarm(context)
    }

    /**
     * Same alarm as MainActivity.setAlarm (same request code and target, so it replaces any
     * pending one): RTC_WAKEUP, 60 s from now.
     */
    private fun setAlarm(context: Context) {
        try {
            val broadcastReceiverIntent = Intent(context, RestartServiceReceiver::class.java)
            val restartServicePI = PendingIntent.getBroadcast(
                context.applicationContext, 234324243,
                broadcastReceiverIntent, PendingIntent.FLAG_IMMUTABLE
            )
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60, restartServicePI)
        } catch (e: Exception) {
            AppLog.printLog(e.message.toString())
        }
    }
}
