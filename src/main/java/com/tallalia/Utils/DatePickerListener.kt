/*
 * Puts a date chosen in a picker dialog into a Calendar shared with the caller and refreshes a
 * text view with it.
 */
package com.tallalia.Utils

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView

import java.util.Calendar

internal class DatePickerListener(
    private val c: Calendar,
    private val textView: TextView,
    private val oldFormat: String,
    private val newFormat: String
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // c is the caller's own Calendar, changed in place, so the picked date can still be read
        // after the dialog closes.
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, month)
        c.set(Calendar.DATE, dayOfMonth)
        textView.text = Utils.convertDateFormat(oldFormat, newFormat, Utils.date_in_yyyy_MM_dd(c.time))
    }
}
