package com.tallalia.profile

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.MyAccountActivity
import com.tallalia.launch
import com.tallalia.loginWithGoogle
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.robolectric.Shadows.shadowOf

// People of the profile area's seed company (stubs/server/seed/profile.json): Meera <- Dev <- Nisha, Arjun <- Sana.
const val MEERA = "meera.iyer@eastwood.example"
const val DEV = "dev.kapoor@eastwood.example"
const val NISHA = "nisha.das@eastwood.example"
const val ARJUN = "arjun.pillai@eastwood.example"

/** Logs [email] in with Google and opens My Account from the drawer, as a user does. */
fun openMyAccount(email: String): Pair<MainActivity, MyAccountActivity> {
    val main = launch<MainActivity>(loginWithGoogle(email))
    shadowOf(main).clearNextStartedActivities()
    main.findViewById<View>(R.id.navAccount).performClick()
    return Pair(main, launch(startedOf(main, MyAccountActivity::class.java)))
}

/** The bank list of My Account once it holds [count] rows (laid out so that the rows exist). */
fun bankRows(account: Activity, count: Int): RecyclerView {
    val banks = account.findViewById<RecyclerView>(R.id.rvBankList)
    waitUntil(what = "$count bank(s)") { banks.visibility == View.VISIBLE && banks.adapter?.itemCount == count }
    return laidOut(banks)
}

fun laidOut(list: RecyclerView): RecyclerView {
    list.measure(0, 0)
    list.layout(0, 0, 1080, 1920)
    return list
}
