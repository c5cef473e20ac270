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

/** Picks [month] (1-12) of [year] in the month picker that the screen's "change month" (or [button]) opens. */
fun pickMonth(screen: Activity, year: Int, month: Int, button: Int = R.id.clickChangeMonth) {
    screen.findViewById<View>(button).performClick()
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

/** My day 9 Nov 2026 (My attendance -> November -> the 9th), once its summary and logs have come back. */
fun myNinthNovember(): com.tallalia.Views.Activities.VirtualOffice.DaySummaryActivity {
    val my = open(openAttendanceReports("9000000001", "Asha@2024"), R.id.clickMyAttendance, com.tallalia.Views.Activities.VirtualOffice.MyAttendanceListActivity::class.java)
    waitUntil(what = "this month") { my.findViewById<RecyclerView>(R.id.rvAttendanceList).adapter != null } // its answer must not land after the picked month's
    pickMonth(my, 2026, 11)
    val days = my.findViewById<RecyclerView>(R.id.rvAttendanceList)
    waitUntil(what = "November") { days.adapter?.itemCount == 30 && texts(days, R.id.txtIn)[8] == "09:30 AM" }
    row(days, 8).findViewById<View>(R.id.cardViewClick).performClick()
    val day = launch<com.tallalia.Views.Activities.VirtualOffice.DaySummaryActivity>(startedOf(my, com.tallalia.Views.Activities.VirtualOffice.DaySummaryActivity::class.java))
    waitUntil(what = "the day's logs") { day.findViewById<RecyclerView>(R.id.rvLogs).adapter?.itemCount == 7 && text(day, R.id.txtUploadedLogs) == "7 Logs" }
    return day
}

/** The map that the screen's map fragment [id] hands out (the stand-in's, which keeps markers and polylines). */
fun mapOf(screen: androidx.fragment.app.FragmentActivity, id: Int): com.google.android.gms.maps.GoogleMap {
    var map: com.google.android.gms.maps.GoogleMap? = null
    (screen.supportFragmentManager.findFragmentById(id) as com.google.android.gms.maps.SupportMapFragment).getMapAsync { map = it }
    waitUntil(what = "the map") { map != null }
    return map!!
}

/** Lets the app's background calls run for [millis]. */
fun settle(millis: Long) {
    val end = System.currentTimeMillis() + millis
    waitUntil(millis + 5000) { System.currentTimeMillis() >= end }
}

/** Runs the rights service that the login started (Robolectric runs no started service), so the rights are in SQLite. */
fun storeRights() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    while (true) {
        val next = org.robolectric.Shadows.shadowOf(app).nextStartedService ?: throw AssertionError("the login started no rights service")
        if (next.component?.className != com.tallalia.Services.InsertPageRights::class.java.name) continue
        org.robolectric.Robolectric.buildService(com.tallalia.Services.InsertPageRights::class.java, next).create().startCommand(0, 1)
        waitUntil(what = "the page rights") { com.tallalia.SqliteDB.AsSqlLite(app).getPageRight("213").count == 1 }
        return
    }
}
