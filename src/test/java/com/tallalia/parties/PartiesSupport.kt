package com.tallalia.parties

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.callStandIn
import com.tallalia.launch
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The views under [root] (itself included) that are of [type]. */
fun <T : View> viewsOf(root: View, type: Class<T>): List<T> {
    val out = ArrayList<T>()
    if (type.isInstance(root)) out.add(type.cast(root)!!)
    if (root is ViewGroup) for (i in 0 until root.childCount) out.addAll(viewsOf(root.getChildAt(i), type))
    return out
}

/** Waits until a list of [screen] shows a row holding [text], and taps that row where its adapter listens. */
fun tapRow(screen: Activity, text: String) = tapRow(screen.window.decorView, text)

/** The same within [root] (a dialog's window). */
fun tapRow(root: View, text: String) = viewsOf(awaitRow(root, text), View::class.java).first { it.hasOnClickListeners() }.performClick()

/** Waits until a list within [root] shows a row holding [text], and gives that row. */
fun awaitRow(root: View, text: String): View {
    var row: View? = null
    waitUntil(what = "a row \"$text\"") {
        for (list in viewsOf(root, RecyclerView::class.java)) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            for (i in 0 until (list.adapter?.itemCount ?: 0)) {
                val item = list.findViewHolderForAdapterPosition(i)?.itemView ?: continue
                if (viewsOf(item, TextView::class.java).any { it.text.toString() == text }) row = item
            }
        }
        row != null
    }
    return row!!
}

/** Opens the picker of [type] that [caller] started for a result, taps the row holding [text], and hands the picker's answer back. */
fun pick(caller: Activity, type: Class<out Activity>, text: String): Activity {
    val request = startedOf(caller, type)
    val picker = launch<Activity>(request)
    tapRow(picker, text)
    shadowOf(caller).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    return picker
}

fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

fun tap(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

fun awaitToast(text: String) = waitUntil(what = "toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

/** The dialog the app shows last, once it is showing. */
fun awaitDialog(what: String, test: (Dialog) -> Boolean = { true }): Dialog {
    waitUntil(what = what) { ShadowDialog.getLatestDialog()?.let { it.isShowing && test(it) } == true }
    return ShadowDialog.getLatestDialog()
}

/** Picks the day [days] from today in the date dialog the app shows last, and lets its answer through. */
fun pickDate(days: Int): DatePickerDialog {
    val date = ShadowDialog.getLatestDialog() as DatePickerDialog
    val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
    date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
    date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle() // the dialog hands the button on through a message
    return date
}

/** FileProvider keeps each authority's roots for the JVM; each test's app has other directories, so they are dropped. */
fun forgetFileProviderRoots() {
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** The parties the stand-in holds under [mobile], asked with the session of the logged-in app. */
fun partiesWithMobile(screen: Activity, mobile: String): List<JsonObject> {
    val reply = callStandIn("Distribution/checkPartyACMobile", AsSqlLite(screen).getAuthToken(), """{"countryCode":"91","mobile":"$mobile"}""")
    return reply["response"].asJsonObject["objLst"].asJsonArray.map { it.asJsonObject }
}
