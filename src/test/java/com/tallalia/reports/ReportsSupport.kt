package com.tallalia.reports

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import android.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.AttendanceReportActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.robolectric.shadows.ShadowDialog

/** Logs in through the stand-in and opens Reports tab -> Attendance, as a user does. */
fun openAttendanceReports(mobile: String, password: String): AttendanceReportActivity {
    val main = logInEmployee(mobile, password)
    main.findViewById<View>(R.id.navigation_reports).performClick()
    waitUntil(what = "the reports tab") { main.findViewById<View>(R.id.clickAttendanceReport) != null }
    main.findViewById<View>(R.id.clickAttendanceReport).performClick()
    return launch(startedOf(main, AttendanceReportActivity::class.java))
}

/** The screen that tapping [button] on [screen] opens. */
fun <T : Activity> open(screen: Activity, button: Int, type: Class<T>): T {
    screen.findViewById<View>(button).performClick()
    return launch(startedOf(screen, type))
}

/** Picks [month] (1-12) of [year] in the month picker that the screen's "change month" opens. */
fun pickMonth(screen: Activity, year: Int, month: Int) {
    screen.findViewById<View>(R.id.clickChangeMonth).performClick()
    waitUntil(what = "the month picker") { ShadowDialog.getLatestDialog()?.isShowing == true }
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    val pickers = ArrayList<NumberPicker>()
    fun find(v: View) {
        if (v is NumberPicker) pickers.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
    }
    find(dialog.window!!.decorView)
    pickers[0].value = month
    pickers[1].value = year
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

/** Picks a day (month 1-12) in the date picker that the screen's "change date" opens. */
fun pickDay(screen: Activity, year: Int, month: Int, day: Int) {
    screen.findViewById<View>(R.id.clickChangeMonth).performClick()
    val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
    dialog.updateDate(year, month - 1, day)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

/** Row [index] of a list, laid out so its views exist. */
fun row(list: RecyclerView, index: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    return list.findViewHolderForAdapterPosition(index)!!.itemView
}

/** The texts of [id] in each row of [list]. */
fun texts(list: RecyclerView, id: Int): List<String> =
    (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(id).text.toString() }

fun text(screen: Activity, id: Int): String = screen.findViewById<TextView>(id).text.toString()

/** Team daily attendance (as [mobile]) on 10 Nov 2026, the seed's team day, once its list has come back. */
fun teamOnTenthNovember(mobile: String, password: String): com.tallalia.Views.Activities.VirtualOffice.TeamAttendanceActivity {
    val team = open(openAttendanceReports(mobile, password), R.id.clickTeamAttendance, com.tallalia.Views.Activities.VirtualOffice.TeamAttendanceActivity::class.java)
    val list = team.findViewById<RecyclerView>(R.id.rvAttendanceList)
    waitUntil(30000, "today's team list (after the team sync)") { list.adapter != null }
    pickDay(team, 2026, 11, 10)
    waitUntil(what = "the team on 10 Nov 2026") { texts(list, R.id.txtStatus) == listOf("Missing", "Present", "Missing", "Absent") }
    return team
}
