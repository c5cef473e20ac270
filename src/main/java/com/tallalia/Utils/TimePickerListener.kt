/*
 * Puts a picked time into a shared Calendar, saves its AM/PM suffix in a shared reference, and
 * displays the time.
 */
package com.tallalia.Utils

import android.app.TimePickerDialog
import android.widget.TextView
import android.widget.TimePicker

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.jvm.internal.Ref

internal class TimePickerListener(
    private val cal: Calendar,
    private val amPm: Ref.ObjectRef<String>,
    private val textView: TextView
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(picker: TimePicker?, hourOfDay: Int, minute: Int) {
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
        cal.set(Calendar.MINUTE, minute)
        // AM_PM is derived from the hour just set, so hour 14 gives PM.
        when {
            cal.get(Calendar.AM_PM) == Calendar.AM -> amPm.element = " AM"
            cal.get(Calendar.AM_PM) == Calendar.PM -> amPm.element = " PM"
        }
        // hh is twelve-hour, so 14:05 shows as 02:05 PM.
        textView.text = SimpleDateFormat("hh:mm").format(cal.time) + amPm.element
    }
}
