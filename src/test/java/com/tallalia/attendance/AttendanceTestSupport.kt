package com.tallalia.attendance

import android.app.Application
import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.Services.InsertEmployeeListOffline
import com.Services.InsertVirtualListOffline
import com.tallalia.R
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.VirtualOffice.AttendanceHomeActivity
import com.tallalia.Views.Activities.VirtualOffice.VirtualOfficeListActivity
import com.tallalia.launch
import com.tallalia.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

val app: Application get() = ApplicationProvider.getApplicationContext()

/** The services the app starts; Robolectric runs none by itself, so a test runs the ones a job needs, as Android would. */
class Services {
    private val seen = ArrayList<Intent>()

    /** Waits until the app starts [type], and takes that start. */
    fun take(type: Class<out Service>): Intent {
        var found: Intent? = null
        waitUntil(what = "${type.simpleName} to start") {
            while (true) seen.add(shadowOf(app).nextStartedService ?: break)
            found = seen.firstOrNull { it.component?.className == type.name }
            found != null
        }
        seen.remove(found!!)
        return found!!
    }

    /** Whether the app started [type] (and takes that start). */
    fun started(type: Class<out Service>): Intent? {
        while (true) seen.add(shadowOf(app).nextStartedService ?: break)
        return seen.firstOrNull { it.component?.className == type.name }?.also { seen.remove(it) }
    }

    /** Waits until the app starts [type], then runs it with that intent. */
    fun <T : Service> run(type: Class<T>): T = Robolectric.buildService(type, take(type)).create().startCommand(0, 1).get()
}

private var fixTime = System.currentTimeMillis()

/** The device's GPS gets a fix (Robolectric's LocationManager shadow), which the location stand-in hands on. */
fun giveFix(latitude: Double, longitude: Double, accuracy: Float) {
    fixTime += 60_000
    val fix = Location(LocationManager.GPS_PROVIDER)
    fix.latitude = latitude
    fix.longitude = longitude
    fix.accuracy = accuracy
    fix.time = fixTime
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Row [index] of [list], laid out so that its views exist. */
fun row(list: RecyclerView, index: Int): View {
    list.measure(0, 0)
    list.layout(0, 0, 1080, 5000)
    return list.findViewHolderForAdapterPosition(index)!!.itemView
}

/** Mark Attendance on the home screen opens the office list, which syncs the offices (its service is run here). */
fun openOfficeList(main: MainActivity, services: Services): VirtualOfficeListActivity {
    while (shadowOf(main).nextStartedActivity != null) Unit
    main.findViewById<View>(R.id.clickMarkAttendance).performClick()
    val list = launch<VirtualOfficeListActivity>(shadowOf(main).nextStartedActivity)
    services.run(InsertVirtualListOffline::class.java)
    waitUntil(what = "the office list") { list.findViewById<RecyclerView>(R.id.rvVirtualOffice).adapter != null }
    return list
}

/** The office list's rows, by office name. */
fun officeNames(list: VirtualOfficeListActivity): List<String> {
    val rv = list.findViewById<RecyclerView>(R.id.rvVirtualOffice)
    return (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<android.widget.TextView>(R.id.txtOfficeName).text.toString() }
}

/** Taps office [name] in the list; what the tap starts, if anything. */
fun tapOffice(list: VirtualOfficeListActivity, name: String): Intent? {
    val rv = list.findViewById<RecyclerView>(R.id.rvVirtualOffice)
    row(rv, officeNames(list).indexOf(name)).findViewById<View>(R.id.lnbackground).performClick()
    return shadowOf(list).nextStartedActivity
}

/**
 * The punch screen of office [name], opened from the home screen through the office list; its employee sync is run and
 * the day's attendance and members are loaded.
 */
fun openPunchScreen(main: MainActivity, services: Services, name: String): AttendanceHomeActivity {
    val home = launch<AttendanceHomeActivity>(tapOffice(openOfficeList(main, services), name)!!)
    services.run(InsertEmployeeListOffline::class.java)
    waitUntil(what = "the day's attendance and members") {
        home.mCheckInOutStatus.isNotEmpty() && home.findViewById<RecyclerView>(R.id.rvTeamMembers).adapter != null
    }
    return home
}

/** The members listed on the punch screen: name (erp) to status. */
fun members(home: AttendanceHomeActivity): Map<String, String> {
    val rv = home.findViewById<RecyclerView>(R.id.rvTeamMembers)
    return (0 until rv.adapter!!.itemCount).associate {
        val v = row(rv, it)
        v.findViewById<android.widget.TextView>(R.id.txtName).text.toString() to v.findViewById<android.widget.TextView>(R.id.txtAttendanceStatus).text.toString()
    }
}

/** The day's status counts shown on the punch screen: group to count. */
fun counts(home: AttendanceHomeActivity): Map<String, String> {
    val rv = home.findViewById<RecyclerView>(R.id.rvAttendanceStats)
    return (0 until rv.adapter!!.itemCount).associate {
        val v = row(rv, it)
        v.findViewById<android.widget.TextView>(R.id.txtAttenName).text.toString() to v.findViewById<android.widget.TextView>(R.id.txtCount).text.toString()
    }
}
