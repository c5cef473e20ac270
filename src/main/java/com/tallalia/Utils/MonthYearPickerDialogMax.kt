/*
 * Builds a month picker and a year picker in code and passes their values to the listener when OK
 * is pressed. setListener stores the listener, range and day in plain fields, so it must be called
 * before showing; otherwise OK does nothing and the range is the current year only.
 */
package com.tallalia.Utils

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.NumberPicker

import androidx.fragment.app.DialogFragment

import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * Picks a month and a year between minYear and maxYear. OK reports them through the listener's
 * onDateSet with the month counted 1 to 12 and the day given to setListener.
 */
class MonthYearPickerDialogMax : DialogFragment() {

    private var listener: DatePickerDialog.OnDateSetListener? = null
    private var maxYear = Calendar.getInstance().get(Calendar.YEAR)
    private var minYear = maxYear
    private var day = 1

    fun setListener(listener: DatePickerDialog.OnDateSetListener, maxYear: Int, minYear: Int, day: Int) {
        this.listener = listener
        this.maxYear = maxYear
        this.minYear = minYear
        this.day = day
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val cal = Calendar.getInstance()

        val monthPicker = NumberPicker(context)
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        // shortMonths has 13 entries, the last one empty, so only the first 12 are kept to match
        // the values 1 to 12.
        monthPicker.displayedValues = DateFormatSymbols().shortMonths.copyOfRange(0, 12)
        monthPicker.value = cal.get(Calendar.MONTH) + 1

        val yearPicker = NumberPicker(context)
        yearPicker.minValue = minYear
        // If maxYear is below minYear the range collapses to minYear, so the picker's bounds stay
        // valid.
        yearPicker.maxValue = maxOf(minYear, maxYear)
        // The current year is clamped into the range, so a range ending earlier preselects
        // maxYear.
        yearPicker.value = cal.get(Calendar.YEAR).coerceIn(yearPicker.minValue, yearPicker.maxValue)

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER
        layout.addView(monthPicker)
        layout.addView(yearPicker)

        return AlertDialog.Builder(context)
            .setTitle("Select Month and Year")
            .setView(layout)
            .setPositiveButton("OK") { _, _ ->
                listener?.onDateSet(DatePicker(context), yearPicker.value, monthPicker.value, day)
            }
            .setNegativeButton("Cancel") { _, _ -> dialog?.cancel() }
            .create()
    }
}
