package com.tallalia.Utils

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView

import java.util.Calendar

internal class DatePickerWithoutMaxListener(
    private val c: Calendar,
    private val textView: TextView,
    private val oldFormat: String,
    private val newFormat: String
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(picker: DatePicker?, i: Int, i1: Int, i2: Int) {
        c.set(Calendar.YEAR, i)
        // Month arrives zero-based (0 is January), as Calendar.MONTH expects; c changes in place
        // for everyone holding it.
        c.set(Calendar.MONTH, i1)
        c.set(Calendar.DATE, i2)
        textView.text = Utils.convertDateFormat(oldFormat, newFormat, Utils.date_in_yyyy_MM_dd(c.time))
    }
}
