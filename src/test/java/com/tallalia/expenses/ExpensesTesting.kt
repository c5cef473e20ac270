package com.tallalia.expenses

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tallalia.R
import com.tallalia.Views.Activities.Expenses.ExpensesTabActivity
import com.tallalia.Views.Activities.Expenses.MyExpensesListActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.callStandIn
import com.tallalia.launch
import com.tallalia.standInPost
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.greenrobot.eventbus.EventBus
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

private val DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)

/** A past day as the app sends it (dd-MMM-yyyy). */
fun day(daysAgo: Long): String = DAY.format(LocalDate.now().minusDays(daysAgo))

/** A session of the employee with [email] on the stand-in (its Google sign-in), as another device would hold it. */
fun sessionOf(email: String): String =
    standInPost("mobileLogin/signInGoogleUser", """{"emailID":"$email"}""").asJsonObject["token"].asString

/** Punches in ("0") or out ("1") at [time] on [day] through the app's attendance endpoint. */
fun punch(token: String, type: String, day: String, time: String) {
    val reply = callStandIn("Distribution/addUpdateAttendanceComment", token,
        """{"type":"$type","checkInOutDt":"$day $time","imgUrl":"https://appsapi.vendor.example/files/seed/$type.png"}""")
    if (reply["hasErrors"].asBoolean) throw AssertionError(reply["errors"].asString)
}

/** The claims the stand-in lists for the holder of [token] from [from] to [to]. */
fun claimsOf(token: String, from: String, to: String): JsonArray =
    callStandIn("Attandance/getClaimedAmountLst", token, """{"status":"0","fromDate":"$from","toDate":"$to"}""")["response"]
        .asJsonObject["objLst"].asJsonArray

/** Posts a DA claim for [day] with the given amounts per expense head, as AddDAActivity does. */
fun claimDA(token: String, day: String, vararg amounts: Pair<String, String>): JsonObject {
    val lines = amounts.joinToString(",") { """{"expenseName":"${it.first}","expenseAmt":"${it.second}","expenseSr":""}""" }
    return callStandIn("Attandance/addUpdateDA", token, """{"claimDate":"$day","_id":"","remarks":"",
        "objExpenseLst":[$lines],"objImgLst":[{"imgUrl":"https://appsapi.vendor.example/files/seed/bill.png"}]}""")
}

/**
 * From the home screen: the Expenses tile, then My Expenses. Home goes behind them, stopped as on a device, where its
 * onStop leaves the event bus (else it would take an uploaded invoice for the daily photo).
 */
fun openMyExpenses(main: MainActivity): MyExpensesListActivity {
    EventBus.getDefault().unregister(main)
    main.findViewById<View>(R.id.clickExpenses).performClick()
    val tab = launch<ExpensesTabActivity>(startedOf(main, ExpensesTabActivity::class.java))
    tab.findViewById<View>(R.id.clickMyExpenses).performClick()
    return launch(startedOf(tab, MyExpensesListActivity::class.java))
}

/** Sets the open date picker to [date] (dd-MMM-yyyy) and presses OK. */
fun pickDate(date: String) {
    val d = LocalDate.parse(date, DAY)
    fun open() = ShadowDialog.getShownDialogs().lastOrNull { it is DatePickerDialog && it.isShowing } as DatePickerDialog?
    waitUntil(what = "the date picker") { open() != null }
    val picker = open()!!
    picker.updateDate(d.year, d.monthValue - 1, d.dayOfMonth)
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

/** The rows a list shows now (laid out so that its views exist). */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    val count = list.adapter?.itemCount ?: 0
    return (0 until count).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
}

fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

/** The message of the alert the screen shows last (BaseActivity.showAlertDialog). */
fun alertMessage(): String? = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.txtDialogMsg)?.text?.toString()
