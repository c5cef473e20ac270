package com.tallalia

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.android.gms.auth.api.StandInPickerActivity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.Views.Activities.ChooseAccountActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.PasswordActivity
import com.tallalia.Views.Activities.login.EmployeeLoginOptionActivity
import com.tallalia.Views.Activities.login.OTPActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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

/**
 * Robolectric gives each test a new app, but the Room singleton outlives it: close it so the next test opens its own.
 * So do EventBus's default bus, whose subscribers (the test's activities) would get the next test's events, and
 * FileProvider's cache of the test's directories.
 */
fun resetDatabase() {
    val field = com.tallalia.Room.CanDatabase::class.java.getDeclaredField("INSTANCE")
    field.isAccessible = true
    (field.get(null) as com.tallalia.Room.CanDatabase?)?.close()
    field.set(null, null)
    org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    // FileProvider keeps its roots in a static cache, and each Robolectric test has other directories
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}

/** POSTs a JSON body to the stand-in's main API, as the app's calls do, and returns the reply's "response". */
fun standInPost(path: String, body: String): JsonElement {
    awaitStandIn()
    val http = URL("https://appsapi.vendor.example/api/$path").openConnection() as HttpURLConnection
    http.requestMethod = "POST"
    http.doOutput = true
    http.setRequestProperty("Content-Type", "application/json")
    http.outputStream.use { it.write(body.toByteArray()) }
    val reply = JsonParser.parseString(http.inputStream.bufferedReader().readText()).asJsonObject
    if (reply["hasErrors"].asBoolean) throw AssertionError("$path: ${reply["errors"]}")
    return reply["response"]
}

/**
 * WorkManager for this test's app: Robolectric runs no manifest initialisers, and the singleton outlives the app of
 * the test before, so it is cleared first.
 */
fun initWorkManager() {
    for (name in arrayOf("sDelegatedInstance", "sDefaultInstance")) {
        WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
    val app = RuntimeEnvironment.getApplication()
    WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())
}

/**
 * Logs an employee in as the app does after the OTP step: the OTP goes through the stand-in (its outbox), then the
 * app's PasswordActivity sends the password and stores the user; returns the MainActivity it opens.
 */
fun logInEmployee(mobile: String, password: String): MainActivity {
    initWorkManager()
    standInPost("MobileLogin/mobileSendOtp", """{"countryCode":"91","mobile":"$mobile"}""")
    val otp = lastCodeSentTo(mobile, "login")
    val accounts = standInPost("MobileLogin/mobileLoginVerifyOTP", """{"countryCode":"91","mobile":"$mobile","otp":"$otp"}""")
    val user = Gson().fromJson(accounts.asJsonObject["userLst"].asJsonArray[0], ApiResponseModels.Response.UserList::class.java)
    val app = RuntimeEnvironment.getApplication()
    // a device with GPS on where the location permissions were allowed (else the app opens AskForPermissionsActivity)
    shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    val bundle = Bundle().apply { putSerializable("userData", user) }
    val screen = launch<PasswordActivity>(Intent(app, PasswordActivity::class.java).putExtra("BUNDLE", bundle))
    screen.findViewById<EditText>(R.id.edtPassword).setText(password)
    screen.goToMainActivity(screen.findViewById(R.id.btnLogIn)) // the log-in button's handler
    val next = waitForStartedActivity(screen, 30000)
    awaitStoredUser()
    return launch(next)
}

/** The login stores the user in Room while it records the login: on a busy machine the screen may come first. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun awaitStoredUser() {
    val users = com.tallalia.Room.CanDatabase.getDatabase(RuntimeEnvironment.getApplication(), kotlinx.coroutines.GlobalScope)
        .openHelper.readableDatabase
    waitUntil(what = "the stored user") { users.query("select count(*) from ResponsePassword").use { it.moveToFirst() && it.getInt(0) > 0 } }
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
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    val login = Robolectric.buildActivity(EmployeeLoginOptionActivity::class.java).setup().get()
    answerGoogleSignIn(login, R.id.onCLickFromGoogle, email)
    val next = waitForStartedActivity(login)
    awaitStoredUser()
    return next
}

/** Taps [button] on [screen], which starts the Google sign-in; the stand-in picker answers with the device's only Google account, [email]. */
fun answerGoogleSignIn(screen: Activity, button: Int, email: String) {
    shadowOf(AccountManager.get(screen)).removeAllAccounts()
    shadowOf(AccountManager.get(screen)).addAccount(Account(email, "com.google"))
    screen.findViewById<View>(button).performClick()
    val request = shadowOf(screen).nextStartedActivityForResult
    shadowOf(screen).clearNextStartedActivities()
    val picker = Robolectric.buildActivity(StandInPickerActivity::class.java, request.intent).setup().get()
    shadowOf(screen).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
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
