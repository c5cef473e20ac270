package com.tallalia.complaints

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.Complaint.ComplaintDetailsActivity
import com.tallalia.Views.Activities.Complaint.ComplaintsListActivity
import com.tallalia.Views.Activities.Complaint.ComplaintsMainActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Fragments.Dashboard.HomeFragment
import com.tallalia.callStandIn
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** A day [offset] days from today, as the app's date pickers write it. */
fun day(offset: Int = 0): String {
    val c = Calendar.getInstance()
    c.add(Calendar.DAY_OF_MONTH, offset)
    return SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(c.time)
}

/** The stored session token of the logged-in user. */
fun token(activity: Activity): String = AsSqlLite(activity).getAuthToken()

/** Calls the stand-in with the user's token; the reply's "response" (fails on an error reply). */
fun ask(activity: Activity, path: String, body: String): JsonObject {
    val reply = callStandIn(path, token(activity), body)
    if (reply["hasErrors"].asBoolean) throw AssertionError("$path: ${reply["errors"]}")
    return reply
}

/**
 * Logs [mobile] in, punches in through the stand-in (type "0"; an earlier test may have done so today) and opens
 * MainActivity again, whose attendance check records today's punch in the app's database.
 */
fun logInOnDuty(mobile: String, password: String): MainActivity {
    val first = logInEmployee(mobile, password)
    val now = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().time)
    callStandIn("Distribution/addUpdateAttendanceComment", token(first), """{"type":"0","checkInOutDt":"$now"}""")
    val main = launch<MainActivity>(Intent(first, MainActivity::class.java))
    waitUntil(what = "today's punch in the app") { AsSqlLite(main).isCheckInToday() }
    return main
}

/** A request made through the stand-in as the wizard's last step posts it (the seeded product 1 at address 901). */
fun newComplaint(activity: Activity, assignTo: String, visitDate: String = day(), problem: String = "Not working",
                 product: String = "\"sr\":\"1\""): String {
    val reply = ask(activity, "TallaLia/addUpdateServiceRequest", """{$product,"addressSr":"901","visitDate":"$visitDate",
        "discription":"Filter choked","visitSlot":"9AM - 11AM","problem":"$problem","problemSr":"1","objImgLst":[],
        "mobile":"9100000001","assignTo":"$assignTo","assignToName":""}""")
    return Regex("No\\. (\\d+)").find(reply["response"].asString)!!.groupValues[1]
}

/** The next screen [activity] started for a result that [what] accepts (the app's earlier ones are passed over). */
fun startedForResult(activity: Activity, what: (Intent) -> Boolean): ShadowActivity.IntentForResult {
    var next: ShadowActivity.IntentForResult? = null
    waitUntil(what = "${activity.javaClass.simpleName} to start a screen for a result") {
        do next = shadowOf(activity).nextStartedActivityForResult while (next != null && !what(next!!.intent))
        next != null
    }
    return next!!
}

/** As [startedForResult], for a screen of [type]. */
fun startedForResult(activity: Activity, type: Class<out Activity>) = startedForResult(activity) { it.component?.className == type.name }

/** The stand-in's record of a request, as the app reads it. */
fun complaint(activity: Activity, requestID: String): JsonObject =
    ask(activity, "TallaLia/getserviceRequestDetails", """{"requestID":"$requestID"}""")["response"].asJsonObject

/** The complaints hub, opened from the home tile. */
fun openHub(main: MainActivity): ComplaintsMainActivity {
    val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
    while (shadowOf(main).nextStartedActivity != null) Unit
    home.findViewById<View>(R.id.clickComplaints).performClick()
    return launch(startedOf(main, ComplaintsMainActivity::class.java))
}

/** The list a hub tile opens. */
fun openList(hub: ComplaintsMainActivity, tile: Int): ComplaintsListActivity {
    hub.findViewById<View>(tile).performClick()
    return launch(startedOf(hub, ComplaintsListActivity::class.java))
}

/** The list's rows, laid out, once [done] holds for their request numbers. */
fun rows(list: Activity, what: String = "the rows", done: (List<String>) -> Boolean): List<View> {
    val rv = list.findViewById<RecyclerView>(R.id.rvComplaints)
    var views = listOf<View>()
    waitUntil(what = what) {
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 60000)
        views = (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
        done(views.map { it.findViewById<TextView>(R.id.txtTicketNo).text.toString() })
    }
    return views
}

/** The intent of the details screen the list opens for [requestID]. */
fun detailsIntent(list: ComplaintsListActivity, requestID: String): Intent {
    val row = rows(list, "complaint $requestID in the list") { it.contains(requestID) }
        .first { it.findViewById<TextView>(R.id.txtTicketNo).text.toString() == requestID }
    row.findViewById<View>(R.id.cardViewOpenDeal).performClick()
    return startedOf(list, ComplaintDetailsActivity::class.java)
}

/** Logs [mobile] in on duty and opens complaint [requestID] from the hub's list behind [tile]. */
fun openComplaint(mobile: String, password: String, tile: Int, requestID: (MainActivity) -> String): ComplaintDetailsActivity {
    val main = logInOnDuty(mobile, password)
    val id = requestID(main)
    return launch(detailsIntent(openList(openHub(main), tile), id))
}
