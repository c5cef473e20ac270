/*
 * Checks that every paged list adapter, given three rows and then a further page of two through
 * addList, reports the page as an insertion at positions 3 and 4 and nothing else. This lets
 * RecyclerView keep the existing rows instead of rebinding all of them. Rows are built by Gson
 * from an empty JSON object, because only their count matters. Each adapter's other constructor
 * arguments are empty strings, no-op lambdas or a plain CheckBox.
 */
package com.tallalia

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tallalia.Adapter.BankListAdapter
import com.tallalia.Adapter.BannerListAdapter
import com.tallalia.Adapter.ChatTimelineListAdapter
import com.tallalia.Adapter.ChatTimelineListAdapterExpenses
import com.tallalia.Adapter.ComplaintsListAdapter
import com.tallalia.Adapter.DotsViewsAdapter
import com.tallalia.Adapter.FieldForceAdapter
import com.tallalia.Adapter.LeaveListAdapter
import com.tallalia.Adapter.LeaveTimelineListAdapter
import com.tallalia.Adapter.MyAttendanceAdapter
import com.tallalia.Adapter.OpenDealListAdapter
import com.tallalia.Adapter.PaidLeaveBalanceListAdapter
import com.tallalia.Adapter.PartySocietiesListAdapter
import com.tallalia.Adapter.RoomAttendanceListAdapter
import com.tallalia.Adapter.TeamAttMonthlyAdapter
import com.tallalia.Adapter.TeamAttendanceAdapter
import com.tallalia.Adapter.TimelineListAdapter
import com.tallalia.Adapter.VirtualOfficeListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The paged lists: a further page, appended with addList, is announced to the list view as rows inserted after the old ones. */
@RunWith(RobolectricTestRunner::class)
class PagedListsTest {

    /**
     * Builds count rows of type T from "{}", so no field is set from JSON. The reified T lets this
     * one helper supply every adapter's row type.
     */
    private inline fun <reified T> rows(count: Int) = ArrayList((1..count).map { Gson().fromJson("{}", T::class.java) })

    /** What [adapter] tells its list view when [append] adds 2 rows to its 3. */
    private fun announced(adapter: RecyclerView.Adapter<*>, append: () -> Unit): List<String> {
        val events = ArrayList<String>()
        // Records full, range-changed and range-inserted notifications, so a notifyDataSetChanged
        // or an extra change after the append shows up in the returned list.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { events.add("all changed") }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { events.add("changed $positionStart+$itemCount") }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { events.add("inserted $positionStart+$itemCount") }
        })
        append()
        // The 3 original rows plus the 2 appended must give 5; an addList that replaced the list
        // or dropped the page fails here.
        assertEquals(5, adapter.itemCount)
        return events
    }

    @Test
    fun eachPagedListAnnouncesAPageAsInsertedRows() {
        val adapters = listOf<Pair<RecyclerView.Adapter<*>, () -> Unit>>(
            ComplaintsListAdapter(rows(3), "") {}.let { a -> a to { a.addList(rows(2)) } },
            DotsViewsAdapter(rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            LeaveTimelineListAdapter("", rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            OpenDealListAdapter(rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            PartySocietiesListAdapter(rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            TeamAttMonthlyAdapter(rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            TimelineListAdapter(rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            VirtualOfficeListAdapter(rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            ChatTimelineListAdapterExpenses("", rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            FieldForceAdapter(rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            RoomAttendanceListAdapter(rows(3), "") {}.let { a -> a to { a.addList(rows(2)) } },
            BankListAdapter(rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            BannerListAdapter(rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            ChatTimelineListAdapter("", rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            MyAttendanceAdapter(rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            PaidLeaveBalanceListAdapter(rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            TeamAttendanceAdapter(rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
            LeaveListAdapter(CheckBox(RuntimeEnvironment.getApplication()), "", "", rows(3)) {}.let { a -> a to { a.addList(rows(2)) } },
        )
        for ((adapter, append) in adapters) {
            // The adapter's class name is the failure message, which names the adapter that broke.
            // Exactly one event, "inserted 3+2", is allowed, so any additional change notification
            // also fails.
            assertEquals(adapter.javaClass.simpleName, listOf("inserted 3+2"), announced(adapter, append))
        }
    }
}
