package com.tallalia.Receiver

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

import java.util.Calendar

/**
 * Reminder alarms. Each open reminder of AllReminderTable gets one alarm, keyed by its rowNumber
 * (the table's sr). When it fires, the reminder is read back from the table and shown as a
 * notification; a reminder marked done or deleted in the meantime shows nothing. A note's reminder
 * (ReminderTable, AddReminderActivity) is flagged by EXTRA_NOTE and keyed by minus its id, so it
 * never shares a key with these; it shows the note's text.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val rowNumber = intent.getIntExtra(EXTRA_ROW_NUMBER, -1)
        if (rowNumber == -1) return
        val note = intent.getBooleanExtra(EXTRA_NOTE, false)
        try {
            // Only open reminders (status '0') are found; a missing row throws.
            val mReminder = if (note) AsSqlLite(context).getReminder(rowNumber)!!.let {
                ApiResponseModels.AllReminderResponse.Response.ObjLst(partyACName = context.getString(R.string.notes),
                    reminderDate = it.date, reminderTime = it.time, remarks = it.title)
            } else AsSqlLite(context).getReminderByRemID(rowNumber)
            showNotification(context, if (note) -rowNumber else rowNumber, mReminder)
        } catch (e: Exception) {
            AppLog.printLog("AlarmReceiver", "No open reminder for $rowNumber")
        }
    }

    /**
     * Sets (or replaces) the alarm of reminder requestCode (of ReminderTable when note) for the time in calendar.
     */
    fun setAlarm(context: Context, calendar: Calendar, requestCode: Int, note: Boolean = false) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = getPendingIntent(context, requestCode, note)
        // From Android 12 exact alarms need the user's consent; without it the alarm is inexact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
        } else if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
        }
    }

    /**
     * Removes the alarm of reminder rowNumber, if one is set.
     */
    fun cancelAlarm(context: Context, rowNumber: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = getPendingIntent(context, rowNumber)
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    private fun getPendingIntent(context: Context, rowNumber: Int, note: Boolean = false): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.putExtra(EXTRA_ROW_NUMBER, rowNumber)
        intent.putExtra(EXTRA_NOTE, note)
        return PendingIntent.getBroadcast(
            context, if (note) -rowNumber else rowNumber, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun showNotification(
        context: Context,
        rowNumber: Int,
        mReminder: ApiResponseModels.AllReminderResponse.Response.ObjLst
    ) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // e.g. "Meeting: Acme Traders" / "10:30 AM, 05 Mar 2024 - call about the quote"
        val title = if (mReminder.reminderTypeTxt.isNotBlank())
            "${mReminder.reminderTypeTxt}: ${mReminder.partyACName}" else mReminder.partyACName
        var text = Utils.convertDateFormat("HH:mm", "hh:mm aa", mReminder.reminderTime) + ", " +
                Utils.convertDateFormat("dd-MMM-yyyy", "dd MMM yyyy", mReminder.reminderDate)
        if (mReminder.remarks.isNotBlank()) text += " - " + mReminder.remarks

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setContentTitle(title)
        builder.setContentText(text)
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setAutoCancel(true)
        // Tapping the notification opens the app.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (launchIntent != null) {
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context, rowNumber, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        // One notification per reminder: firing again replaces it.
        notificationManager.notify(rowNumber, builder.build())
    }

    companion object {
        const val EXTRA_ROW_NUMBER = "rowNumber"
        const val EXTRA_NOTE = "note"
        const val CHANNEL_ID = "channel_reminder_tallaLia"
        const val CHANNEL_NAME = "Reminders"
    }
}
