/*
 * Tests reminders across the deal screens, the local database, the sync service, and the alarm and
 * boot receivers. One test creates a reminder for a deal, then edits it, marks it done and deletes
 * it. After each step it checks the server timeline, the local row, and whether that row's alarm
 * is still scheduled. Another writes and deletes reminders straight through crmCall and runs sync
 * to apply them. A third compares the day screen's counts with the locally stored rows.
 * alarmedRows and sync are shared by all three.
 */
package com.tallalia.crm

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.R
import com.tallalia.Receiver.AlarmReceiver
import com.tallalia.Receiver.BootReceiver
import com.tallalia.Services.GetAllReminders
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.CreateReminderActivity
import com.tallalia.Views.Activities.DealDetailsActivity
import com.tallalia.Views.Activities.EditReminderActivity
import com.tallalia.Views.Activities.ReminderByDayActivity
import com.tallalia.Views.Activities.RemindersActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RemindersTest {

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = resetDatabase()

    /** Row numbers of the reminders that have an AlarmReceiver alarm set. */
    private fun alarmedRows(): List<Int> =
        shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.mapNotNull { alarm ->
            val intent = shadowOf(alarm.operation).savedIntent
            // Alarms that target other components are dropped. A matching intent without the extra
            // yields -1.
            if (intent.component?.className == AlarmReceiver::class.java.name) intent.getIntExtra(AlarmReceiver.EXTRA_ROW_NUMBER, -1) else null
        }

    /** Runs the reminder sync as MainActivity starts it. */
    private fun sync() {
        val user = AsSqlLite(app)
        // The sync is started with the stored auth token and fixed account and employee values.
        val intent = Intent(app, GetAllReminders::class.java).putExtra("authToken", user.getAuthToken()).putExtra("userId", "101")
            .putExtra("accountID", "0").putExtra("employeeID", "5101")
        // The last-update stamp is read first; the wait ends only when the sync changes it.
        val before = user.getLastUpdate()
        // Builds and creates the service, then delivers the intent with flags 0 and start id 1.
        Robolectric.buildIntentService(GetAllReminders::class.java, intent).create().startCommand(0, 1)
        waitUntil(what = "the reminder sync") { AsSqlLite(app).getLastUpdate() != before }
    }

    @Test
    fun aReminderSavedForADealIsLoggedSyncedAndAlarmed() {
        val main = logInEmployee("9000000001", "Asha@2024")
        val sr = addDeal("Call Me Later")
        val details = openDeal(main, "Call Me Later")
        details.findViewById<View>(R.id.clickOpenReminder).performClick()
        val reminders = launch<RemindersActivity>(shadowOf(details).nextStartedActivityForResult.intent)
        reminders.findViewById<View>(R.id.clickCreateReminder).performClick()
        val open = shadowOf(reminders).nextStartedActivityForResult
        val create = launch<CreateReminderActivity>(open.intent)
        // The save is tapped twice: first while remarks and purpose are empty, then after both are
        // filled.
        create.findViewById<View>(R.id.btnSaveReminder).performClick() // no remarks, no purpose: refused
        create.findViewById<EditText>(R.id.edtRemarks).setText("Bring the brochure")
        create.findViewById<View>(R.id.txtMeeting).performClick()
        create.findViewById<View>(R.id.btnSaveReminder).performClick()
        waitUntil(what = "the reminder saved") { create.isFinishing }
        // The newest timeline entry begins with the remarks, then the purpose and the deal's name.
        assertTrue(timelineOnServer(sr).last().startsWith("Bring the brochure\nRemind me to Meeting with Call Me Later at "))

        // The create screen's result code is passed back with no data intent, and the list then
        // fills from the sync.
        shadowOf(reminders).receiveResult(open.intent, shadowOf(create).resultCode, null)
        val list = reminders.findViewById<RecyclerView>(R.id.rvListReminders)
        waitUntil(what = "the synced reminder listed") { (list.adapter?.itemCount ?: 0) == 1 }
        // The lookup takes the deal's sr, and exactly one reminder must exist for it.
        val local = AsSqlLite(app).getReminderByID(sr).single()
        assertEquals("Meeting", local.reminderTypeTxt)
        // No date was picked, so the stored date is today's, in English dd-MMM-yyyy form.
        assertEquals(SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(Date()), local.reminderDate)
        assertTrue(alarmedRows().contains(local.rowNumber))

        // edit it
        row(list, 0).findViewById<View>(R.id.imgEditMenu).performClick()
        // The row's menu opens a dialog, and its Edit entry starts the edit screen for a result.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtREdit).performClick()
        val editing = shadowOf(reminders).nextStartedActivityForResult
        val edit = launch<EditReminderActivity>(editing.intent)
        edit.findViewById<EditText>(R.id.edtRemarks).setText("Bring the brochure and samples")
        edit.findViewById<View>(R.id.txtCallBack).performClick()
        edit.findViewById<View>(R.id.btnSaveReminder).performClick()
        waitUntil(what = "the reminder edited") { edit.isFinishing }
        // An edited reminder's timeline entry starts with its own marker line before the new
        // remarks and purpose.
        assertTrue(timelineOnServer(sr).last().startsWith("Edit Reminder!!\nBring the brochure and samples\nRemind me to Call Back Call Me Later at "))
        shadowOf(reminders).receiveResult(editing.intent, shadowOf(edit).resultCode, null)
        // The edit reaches the local row only after the list screen has the result, so the remarks
        // are polled.
        waitUntil(what = "the edit synced") { AsSqlLite(app).getReminderByID(sr).single().remarks == "Bring the brochure and samples" }

        // mark it done: the server and the local row agree, and its alarm is gone
        row(list, 0).findViewById<View>(R.id.imgEditMenu).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtRMarkAsDone).performClick()
        // Status "1" marks the local row as done, and the alarm for its row number must then be
        // gone.
        waitUntil(what = "the reminder done") { AsSqlLite(app).getReminderByID(sr).single().status == "1" }
        assertFalse(alarmedRows().contains(local.rowNumber))
        assertTrue(timelineOnServer(sr).last().startsWith("Reminder Mark as Done!!"))

        // delete it
        row(list, 0).findViewById<View>(R.id.imgEditMenu).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtRDelete).performClick()
        // Deleting removes the local row altogether, rather than only changing its status.
        waitUntil(what = "the reminder deleted") { AsSqlLite(app).getReminderByID(sr).isEmpty() }
        assertTrue(timelineOnServer(sr).last().startsWith("Reminder Deleted Successfully!!"))
    }

    @Test
    fun theSyncAppliesChangesAndDeletesMadeElsewhere() {
        logInEmployee("9000000001", "Asha@2024")
        val sr = addDeal("Synced Elsewhere")
        val today = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(Date())
        for (time in listOf("23:58", "23:59")) {
            // An empty _id makes the server add a new reminder. Both are dated today, and only the
            // times differ.
            crmCall("CRM/addUpdateReminder", """{"dealID":"$sr","employeeID":"5101","reminderType":"1","reminderDate":"$today",
                |"reminderTime":"$time","remarks":"call at $time","partyACName":"Synced Elsewhere","_id":""}""".trimMargin())
        }
        sync()
        val both = AsSqlLite(app).getReminderByID(sr)
        // The remarks are sorted, so the order of the local rows does not matter.
        assertEquals(listOf("call at 23:58", "call at 23:59"), both.map { it.remarks }.sorted())

        // AlarmReceiver shows the reminder; BootReceiver re-arms the open ones
        AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java).putExtra(AlarmReceiver.EXTRA_ROW_NUMBER, both[0].rowNumber))
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // The title is the purpose text, a colon and the party name.
        assertTrue(shown.any { it.extras.getString("android.title") == "Call Back: Synced Elsewhere" })
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // containsAll is used, so other scheduled alarms do not fail the check.
        assertTrue(alarmedRows().containsAll(both.map { it.rowNumber }))

        // One reminder is deleted and the other is rewritten under its existing _id with a
        // different purpose. A single sync has to apply both.
        crmCall("CRM/deleteReminder", """{"srs":"${both[0]._id}"}""")
        crmCall("CRM/addUpdateReminder", """{"dealID":"$sr","employeeID":"5101","reminderType":"2","reminderDate":"$today",
            |"reminderTime":"23:59","remarks":"meet instead","partyACName":"Synced Elsewhere","_id":"${both[1]._id}"}""".trimMargin())
        sync()
        val left = AsSqlLite(app).getReminderByID(sr).single()
        // The row that remains keeps the rewritten reminder's _id.
        assertEquals(both[1]._id, left._id)
        assertEquals("meet instead", left.remarks)
        assertEquals("Meeting", left.reminderTypeTxt)
    }

    @Test
    fun todaysRemindersAreCountedByPurposeAndOpenTheirDeal() {
        val main = logInEmployee("9000000001", "Asha@2024")
        val sr = addDeal("Met Today")
        val today = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(Date())
        crmCall("CRM/addUpdateReminder", """{"dealID":"$sr","employeeID":"5101","reminderType":"2","reminderDate":"$today",
            |"reminderTime":"23:59","remarks":"site visit","partyACName":"Met Today","dealTBType":"1","stageRating":"1.0","dealValue":"50000.00","_id":""}""".trimMargin())
        sync()
        // The expected counts come from the local rows dated today, so the screen is checked
        // against the same data rather than against fixed numbers.
        val mine = AsSqlLite(app).getReminderByID("").filter { it.reminderDate == today }
        main.findViewById<View>(R.id.navigation_reports).performClick()
        // The reports view only exists after the tab is shown, so its presence is polled.
        waitUntil(what = "the reports tab") { main.findViewById<View>(R.id.clickTodayReminders) != null }
        main.findViewById<View>(R.id.clickTodayReminders).performClick()
        val day = launch<ReminderByDayActivity>(startedOf(main, ReminderByDayActivity::class.java))
        assertEquals("${mine.size}", day.findViewById<TextView>(R.id.txtTotalReminders).text.toString())
        assertEquals("${mine.count { it.reminderTypeTxt == "Meeting" }}", day.findViewById<TextView>(R.id.txtMeeting).text.toString())
        val list = day.findViewById<RecyclerView>(R.id.rvListReminders)
        // The deal's row is the first whose texts include one ending with # and its sr.
        val index = (0 until list.adapter!!.itemCount).first { texts(row(list, it)).any { t -> t.endsWith("#$sr") } }
        row(list, index).findViewById<View>(R.id.cardViewOpenDeal).performClick()
        // Tapping the row's card starts the deal details with the deal's sr in the "sr" extra.
        assertEquals(sr, startedOf(day, DealDetailsActivity::class.java).getStringExtra("sr"))

        // a search keeps the reminders whose party name holds the text
        day.findViewById<View>(R.id.imgOpenSearchView).performClick()
        day.findViewById<EditText>(R.id.edtSearchText).setText("nobody")
        // The total follows the search text at once, so no wait is used.
        assertEquals("0", day.findViewById<TextView>(R.id.txtTotalReminders).text.toString())
        day.findViewById<EditText>(R.id.edtSearchText).setText("met tod")
        // The match ignores case and accepts any part of the party name.
        assertEquals("${mine.count { it.partyACName.contains("met tod", true) }}", day.findViewById<TextView>(R.id.txtTotalReminders).text.toString())
    }
}
