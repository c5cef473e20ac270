package com.tallalia

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.android.gms.auth.api.StandInPickerActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tallalia.Views.Activities.login.EmployeeLoginOptionActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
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

const val ASHA = "asha.verma@northwind.example"

/**
 * Logs in as the employee with [email] through the Google button of the employee login screen (the device holds that
 * Google account; the stand-in picker answers with it), with GPS on and location allowed as AskForPermissions leaves
 * them. Returns the intent of the screen the login opens (MainActivity).
 */
fun loginWithGoogle(email: String): Intent {
    awaitStandIn()
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(AccountManager.get(app)).addAccount(Account(email, "com.google"))
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    val login = Robolectric.buildActivity(EmployeeLoginOptionActivity::class.java).setup().get()
    login.findViewById<View>(R.id.onCLickFromGoogle).performClick()
    val pick = shadowOf(login).nextStartedActivityForResult
    shadowOf(login).clearNextStartedActivities()
    val picker = Robolectric.buildActivity(StandInPickerActivity::class.java, pick.intent).setup().get()
    shadowOf(login).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    return waitForStartedActivity(login)
}

/** WorkManager for a test whose path enqueues work (Robolectric runs no initializer): a new one for this test's app. */
fun initWorkManager() {
    val ctx = ApplicationProvider.getApplicationContext<Context>()
    val impl = Class.forName("androidx.work.impl.WorkManagerImpl")
    for (name in listOf("sDelegatedInstance", "sDefaultInstance")) impl.getDeclaredField(name).apply { isAccessible = true; set(null, null) }
    WorkManager.initialize(ctx, Configuration.Builder().setDefaultProcessName(ctx.packageName).build())
}

/** POSTs [body] to the stand-in's API with the session [token], as the app does; returns the reply's envelope. */
fun callStandIn(path: String, token: String, body: String = "{}"): JsonObject {
    val http = URL("https://appsapi.vendor.example/api/$path").openConnection() as HttpURLConnection
    http.requestMethod = "POST"
    http.doOutput = true
    http.setRequestProperty("Content-Type", "application/json")
    http.setRequestProperty("Authorization-Token", token)
    http.outputStream.use { it.write(body.toByteArray()) }
    return JsonParser.parseString(http.inputStream.bufferedReader().readText()).asJsonObject
}
