package com.tallalia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.gson.JsonParser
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
    val body = URL("https://appsapi.vendor.example/standin/outbox?mobile=$mobile&purpose=$purpose").readText()
    val list = JsonParser.parseString(body).asJsonObject["response"].asJsonArray
    if (list.size() == 0) throw AssertionError("no code sent to $mobile for $purpose")
    return list[list.size() - 1].asJsonObject["code"].asString
}

/** Robolectric gives each test a new app, but the Room singleton outlives it: close it so the next test opens its own. */
fun resetDatabase() {
    val field = com.tallalia.Room.CanDatabase::class.java.getDeclaredField("INSTANCE")
    field.isAccessible = true
    (field.get(null) as com.tallalia.Room.CanDatabase?)?.close()
    field.set(null, null)
}
