package com.tallalia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.tallalia.Views.Activities.ChooseAccountActivity
import com.tallalia.Views.Activities.login.OTPActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.Socket
import java.net.URL
import java.time.Duration

/** Runs the main looper, and real time for the app's background work (Room, Rx io threads), until [done] holds. */
fun waitUntil(millis: Long = 15000, what: String = "condition", done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Waits until [activity] starts another activity, and returns that intent. */
fun waitForStartedActivity(activity: Activity, millis: Long = 15000): Intent {
    var next: Intent? = null
    waitUntil(millis, "${activity.javaClass.simpleName} to start an activity") {
        next = shadowOf(activity).nextStartedActivity
        next != null
    }
    return next!!
}

/** Launches the activity that [intent] names, as the app's startActivity would. */
fun <T : Activity> launch(intent: Intent): T {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The stand-in backend (started by the build on port 443) answers. */
fun awaitStandIn() {
    val deadline = System.currentTimeMillis() + 60000
    while (true) {
        try {
            Socket("127.0.0.1", 443).close(); return
        } catch (e: Exception) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("stand-in backend not running", e)
            Thread.sleep(200)
        }
    }
}

/** The newest code the stand-in backend "sent" by SMS to [mobile] for [purpose] (its outbox). */
fun lastCodeSentTo(mobile: String, purpose: String): String {
    awaitStandIn()
    val list = outbox(mobile, purpose)
    if (list.size() == 0) throw AssertionError("no code sent to $mobile for $purpose")
    return list[list.size() - 1].asJsonObject["code"].asString
}

private fun outbox(mobile: String, purpose: String): JsonArray {
    val body = URL("https://appsapi.vendor.example/standin/outbox?mobile=$mobile&purpose=$purpose").readText()
    return JsonParser.parseString(body).asJsonObject["response"].asJsonArray
}

/** Runs [action] and waits for the code the stand-in then sends to [mobile] for [purpose]. */
fun newCodeSentTo(mobile: String, purpose: String, action: () -> Unit): String {
    awaitStandIn()
    val before = outbox(mobile, purpose).size()
    action()
    waitUntil(what = "a code sent to $mobile") { outbox(mobile, purpose).size() > before }
    return lastCodeSentTo(mobile, purpose)
}

/** Waits until [activity] starts an activity of [type], passing over others it starts meanwhile (the phone-number hint picker). */
fun startedOf(activity: Activity, type: Class<out Activity>): Intent {
    var next: Intent? = null
    waitUntil(what = "${activity.javaClass.simpleName} to start ${type.simpleName}") {
        do next = shadowOf(activity).nextStartedActivity while (next != null && next!!.component?.className != type.name)
        next != null
    }
    return next!!
}

/** OTPActivity opened as LoginActivity opens it for [mobile] (+91 India), and the code the stand-in sent for it. */
fun openOtp(mobile: String): Pair<OTPActivity, String> {
    lateinit var otp: OTPActivity
    val intent = Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), OTPActivity::class.java)
        .putExtra("number", mobile).putExtra("countryCode", "91").putExtra("countryName", "India")
    val code = newCodeSentTo(mobile, "login") { otp = launch(intent) }
    return Pair(otp, code)
}

/** The accounts screen the OTP screen opens once the right code for [mobile] is typed. */
fun verifiedAccounts(mobile: String): ChooseAccountActivity {
    val (otp, code) = openOtp(mobile)
    otp.findViewById<EditText>(R.id.otp_view).setText(code)
    return launch(startedOf(otp, ChooseAccountActivity::class.java))
}

/** Row [index] of the accounts list (laid out so its views exist). */
fun accountRow(accounts: ChooseAccountActivity, index: Int): View {
    val list = accounts.findViewById<RecyclerView>(R.id.rvAccountList)
    list.measure(0, 0)
    list.layout(0, 0, 1080, 1920)
    return list.findViewHolderForAdapterPosition(index)!!.itemView
}

/** Taps account [index] and Next; the screen that starts, if any. */
fun chooseAccount(accounts: ChooseAccountActivity, index: Int): Intent? {
    accountRow(accounts, index).findViewById<View>(R.id.cardViewAccount).performClick()
    shadowOf(accounts.findViewById<View>(R.id.btnNext)).checkedPerformClick()
    return shadowOf(accounts).nextStartedActivity
}

/** Robolectric gives each test a new app, but the Room singleton outlives it: close it so the next test opens its own. */
fun resetDatabase() {
    val field = com.tallalia.Room.CanDatabase::class.java.getDeclaredField("INSTANCE")
    field.isAccessible = true
    (field.get(null) as com.tallalia.Room.CanDatabase?)?.close()
    field.set(null, null)
}
