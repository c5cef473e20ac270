package com.tallalia.Receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils

import java.util.Calendar

/**
 * Re-arms the reminder alarms from AllReminderTable: after the device boots, and a few seconds
 * after the reminders are synced (CreateReminderActivity, RemindersActivity and GetAllReminders
 * set a one-shot alarm to this receiver). Every open reminder (status "0") dated today or later
 * whose time has not yet passed gets its AlarmReceiver alarm, keyed by rowNumber.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val mAlarmReceiver = AlarmReceiver()
        val mList = try {
            AsSqlLite(context).getReminderByID("")
        } catch (e: Exception) {
            return
        }
        for (item in mList) {
            if (!item.status.equals("0", true)) continue
            // One bad row ("dd-MMM-yyyy" date, "HH:mm" time expected) skips only that reminder.
            try {
                val mDateArray = item.reminderDate.split("-")
                val mTimeArray = item.reminderTime.split(":")
                val mMonth = Utils.convertDateFormat("MMM", "MM", mDateArray[1]).toInt()

                val mCalendar = Calendar.getInstance()
                mCalendar[Calendar.YEAR] = mDateArray[2].toInt()
                mCalendar[Calendar.MONTH] = mMonth - 1
                mCalendar[Calendar.DATE] = mDateArray[0].toInt()
                mCalendar[Calendar.HOUR_OF_DAY] = mTimeArray[0].toInt()
                mCalendar[Calendar.MINUTE] = mTimeArray[1].toInt()
                mCalendar[Calendar.SECOND] = 0
                mCalendar[Calendar.MILLISECOND] = 0

                val mDay = Utils.isValidDate("dd-MMM-yyyy", item.reminderDate)
                if ((mDay.equals("Same", true) || mDay.equals("Future", true)) &&
                    mCalendar.timeInMillis > System.currentTimeMillis()) {
                    mAlarmReceiver.setAlarm(context, mCalendar, item.rowNumber)
                }
            } catch (e: Exception) {
                AppLog.printLog("BootReceiver", "Reminder ${item.rowNumber} not re-armed: ${e.message}")
            }
        }
    }
}
