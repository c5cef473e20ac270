package com.tallalia.leave

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.tallalia.R
import com.tallalia.Services.InsertPageRights
import com.tallalia.Views.Activities.Leave.LeaveTypeActivity
import com.tallalia.Views.Fragments.Dashboard.HomeFragment
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

const val KARAN = "9000000004"
const val RAHUL = "9000000002"

/** Logs in (Karan: his own leave; Rahul: team lead of Priya and Karan) and taps Home's Leave tile. */
fun openLeaveMenu(mobile: String): LeaveTypeActivity {
    val main = logInEmployee(mobile, if (mobile == KARAN) "Karan@2024" else "Rahul@2024")
    // the host runs the service the login started: it stores the user's rights that the team screens read
    while (true) {
        val next = shadowOf(main.application).nextStartedService ?: break
        if (next.component?.className != InsertPageRights::class.java.name) continue
        val service = Robolectric.buildService(InsertPageRights::class.java, next).create().startCommand(0, 1).get()
        waitUntil(what = "the rights to be stored") { shadowOf(service).isStoppedBySelf }
    }
    val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
    while (shadowOf(main).nextStartedActivity != null) Unit
    home.findViewById<View>(R.id.clickLeave).performClick()
    val menu = launch<LeaveTypeActivity>(shadowOf(main).nextStartedActivity)
    InstrumentationRegistry.getInstrumentation().callActivityOnStop(main) // covered by the leave screens, as on a device
    return menu
}

/** Clicks [id] on [from] and opens the screen it starts. */
fun <T : Activity> open(from: Activity, id: Int): T {
    clearStarted(from)
    from.findViewById<View>(id).performClick()
    return launch(shadowOf(from).nextStartedActivity)
}

fun clearStarted(from: Activity) {
    while (shadowOf(from).nextStartedActivity != null) Unit
    while (shadowOf(from).nextStartedActivityForResult != null) Unit
}

/** Clicks [id] on [from], runs the screen it starts for a result through [act], and hands the result back. */
fun <T : Activity> forResult(from: Activity, id: Int, act: (T) -> Unit): T {
    clearStarted(from)
    from.findViewById<View>(id).performClick()
    val started = shadowOf(from).nextStartedActivityForResult
    shadowOf(from).clearNextStartedActivities()
    val child = launch<T>(started.intent)
    act(child)
    waitUntil(what = "${child.javaClass.simpleName} to finish") { child.isFinishing }
    shadowOf(from).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    return child
}

/** Row [index] of [list] once it is there, laid out so its views exist. */
fun row(list: RecyclerView, index: Int): View {
    waitUntil(what = "row $index") { (list.adapter?.itemCount ?: 0) > index }
    list.measure(0, 0)
    list.layout(0, 0, 1080, 4000)
    return list.findViewHolderForAdapterPosition(index)!!.itemView
}

/** Picks [day] in the date picker dialog the screen just opened. */
fun pickDate(day: Calendar) {
    val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
    dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Clicks [id] on [from] and opens the screen it starts for a result (its result is not handed back). */
fun <T : Activity> forResultStarted(from: Activity, id: Int): T {
    clearStarted(from)
    from.findViewById<View>(id).performClick()
    return launch(startedForResult(from))
}

/** The intent of the screen [from] started for a result (taken off the list of started screens). */
fun startedForResult(from: Activity): android.content.Intent {
    val started = shadowOf(from).nextStartedActivityForResult.intent
    shadowOf(from).clearNextStartedActivities()
    return started
}

/** The logged-in user's session token, as the app stored it. */
fun token(): String = com.tallalia.SqliteDB.AsSqlLite(org.robolectric.RuntimeEnvironment.getApplication()).getAuthToken()

/** Applies a leave through the stand-in with the session of the user logged in, as the apply screen sends it. */
fun applyLeave(emp: String, type: String, days: String, remarks: String) {
    val today = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().time)
    val reply = com.tallalia.callStandIn("Attandance/addUpdateLeaves", token(),
            """{"erpID":"0","empErpID":"$emp","leaveErpID":"$type","days":"$days","fromDt":"$today","remarks":"$remarks"}""")
    if (reply["hasErrors"].asBoolean) throw AssertionError(reply["errors"].asString)
}

/** Index of the row of [list] (a leave list) whose reason is [remarks]. */
fun rowOf(list: RecyclerView, remarks: String): Int {
    row(list, 0)
    return (list.adapter as com.tallalia.Adapter.LeaveListAdapter).adapterList.indexOfFirst { it.remarks == remarks }
}
