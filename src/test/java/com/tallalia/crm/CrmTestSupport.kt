package com.tallalia.crm

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.tallalia.Adapter.OpenDealListAdapter
import com.tallalia.R
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.DealDetailsActivity
import com.tallalia.Views.Activities.MainActivity
import com.tallalia.Views.Activities.OpenDealsActivity
import com.tallalia.callStandIn
import com.tallalia.launch
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Row [index] of [list], laid out so that its views exist. */
fun row(list: RecyclerView, index: Int): View {
    list.scrollToPosition(index)
    list.measure(0, 0)
    list.layout(0, 0, 1080, 8000)
    return list.findViewHolderForAdapterPosition(index)!!.itemView
}

/** Calls the stand-in's CRM API as the logged-in user; fails on a refused call and returns the reply's "response". */
fun crmCall(path: String, body: String): com.google.gson.JsonElement {
    val reply = callStandIn(path, AsSqlLite(RuntimeEnvironment.getApplication()).getAuthToken(), body)
    if (reply["hasErrors"].asBoolean) throw AssertionError("$path: ${reply["errors"]}")
    return reply["response"]
}

/** A deal made on the stand-in for the logged-in user (for the jobs that start at an existing deal); its sr. */
fun addDeal(name: String, stageSr: String = "13", leadSourceSr: String = "21", value: String = "50000"): String {
    val closure = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(Date(System.currentTimeMillis() + 30L * 86_400_000))
    val reply = crmCall("crm/addDealDetials", """{"CRMTemplateStagesTBSr":"$stageSr","LeadSourceTBSr":"$leadSourceSr","personName":"$name",
        |"mobileCountry":"91","mobile":"9812345678","emailID":"buyer@example.com","dealValue":"$value","dealProbability":"20",
        |"expectedClosure":"$closure","remarks":"","assignTo":"0"}""".trimMargin())
    return reply.asJsonObject["txtResult"].asString.substringAfter('#').substringBefore(' ')
}

fun dealOnServer(sr: String): JsonObject = crmCall("crm/getDealDetails", """{"sr":"$sr"}""").asJsonObject

/** The remarks of the deal's timeline on the stand-in, oldest first. */
fun timelineOnServer(sr: String): List<String> =
    crmCall("crm/getDealTimeLine", """{"sr":"$sr","index":"1","pgSize":"100"}""").asJsonObject["objLst"].asJsonArray
        .map { it.asJsonObject["remarks"].asString }.reversed()

/** Position of [name] in the deal list, -1 while it isn't there. */
fun positionOf(deals: OpenDealsActivity, name: String): Int {
    val adapter = deals.findViewById<RecyclerView>(R.id.rvOpenDealList).adapter as OpenDealListAdapter? ?: return -1
    return adapter.mList.indexOfFirst { it.personName == name }
}

/** The open-deal list as the drawer opens it, once it shows [name]. */
fun openDealList(main: MainActivity, name: String): OpenDealsActivity {
    main.findViewById<View>(R.id.clickOpenDeal).performClick()
    val deals = launch<OpenDealsActivity>(startedOf(main, OpenDealsActivity::class.java))
    waitUntil(what = "$name in the deal list") { positionOf(deals, name) >= 0 }
    return deals
}

/** The deal [name] opened from the open-deal list, once its details and stages have loaded. */
fun openDeal(main: MainActivity, name: String): DealDetailsActivity {
    val deals = openDealList(main, name)
    row(deals.findViewById(R.id.rvOpenDealList), positionOf(deals, name)).findViewById<View>(R.id.cardViewOpenDeal).performClick()
    val details = launch<DealDetailsActivity>(startedOf(deals, DealDetailsActivity::class.java))
    waitUntil(what = "the deal's stages") { try { details.mStageList.isNotEmpty() } catch (e: UninitializedPropertyAccessException) { false } }
    return details
}

/** The texts of the TextViews in [view] and under it. */
fun texts(view: View): List<String> = when (view) {
    is android.widget.TextView -> listOf(view.text.toString())
    is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
