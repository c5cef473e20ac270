/*
 * Runs one note through its whole path in a single test. Both note lists start empty; then a
 * two-row note is built from a deal's details. A colour is chosen in a dialog and read back from
 * AppPreference, and the share, collaborators and label menu items are checked by the intents they
 * start. A reminder is saved for the note, and its alarm is fired by hand. The saved note is then
 * reopened from the deal and from the drawer, copied, and deleted. The colour read early is
 * compared with the copy that remains at the end.
 */
package com.tallalia.crm

import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Receiver.AlarmReceiver
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.AddNoteActivity
import com.tallalia.Views.Activities.AddReminderActivity
import com.tallalia.Views.Activities.CollaboratorsActivity
import com.tallalia.Views.Activities.DealDetailsActivity
import com.tallalia.Views.Activities.LabelActivity
import com.tallalia.Views.Activities.NotesActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Notes are kept on the device (AsSqlLite): checklist rows and a colour, saved from a deal and listed there and in the drawer's Notes, shared with their text, copied, deleted; a note's reminder and its alarm. */
@RunWith(RobolectricTestRunner::class)
class NotesTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aNoteGetsChecklistRowsAColourAndIsShared() {
        val main = logInEmployee("9000000001", "Asha@2024")
        main.findViewById<View>(R.id.clickOpenAddNote).performClick()
        val notes = launch<NotesActivity>(startedOf(main, NotesActivity::class.java))
        // The drawer's list must start empty, so the single note counted later is the one made
        // here.
        assertEquals(0, notes.findViewById<RecyclerView>(R.id.rvNotesList).adapter!!.itemCount)

        val dealSr = addDeal("Noted Buyer")
        val details = openDeal(main, "Noted Buyer")
        assertEquals(0, details.findViewById<RecyclerView>(R.id.rvNotesList).adapter!!.itemCount)
        details.findViewById<View>(R.id.clickToNotes).performClick()
        val note = launch<AddNoteActivity>(startedOf(details, AddNoteActivity::class.java))
        val rows = note.findViewById<RecyclerView>(R.id.rvListTitle)
        assertEquals(1, rows.adapter!!.itemCount)
        note.findViewById<View>(R.id.addListItem).performClick() // the first row is still blank: no second one
        assertEquals(1, rows.adapter!!.itemCount)
        // Rows are found through their holders' views, so text set here is what the send and save
        // actions read.
        row(rows, 0).findViewById<EditText>(R.id.edtAddNote).setText("Call back on Monday")
        note.findViewById<View>(R.id.addListItem).performClick()
        row(rows, 1).findViewById<EditText>(R.id.edtAddNote).setText("Send the quote")

        note.findViewById<View>(R.id.imgTheme).performClick()
        // Picks the third colour in the dialog. The chosen code is then read from AppPreference,
        // not from the view.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rvColorsList), 2).findViewById<View>(R.id.cardviewColor).performClick()
        val colour = AppPreference.getColorCode(note)
        assertTrue(colour.startsWith("#"))

        note.findViewById<View>(R.id.menuClickSend).performClick()
        val send = shadowOf(note).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is the checklist rows joined with newlines, in row order.
        assertEquals("Call back on Monday\nSend the quote", send.getStringExtra(Intent.EXTRA_TEXT))
        note.findViewById<View>(R.id.menuClickCollaborators).performClick()
        assertEquals(CollaboratorsActivity::class.java.name, shadowOf(note).nextStartedActivity.component!!.className)
        note.findViewById<View>(R.id.menuClickLabel).performClick()
        // The label screen is only launched, to show that the recorded intent starts it.
        launch<LabelActivity>(shadowOf(note).nextStartedActivity)

        // the reminder: next year's day before today (the picker shows no year; a day before today is next year's) at
        // the evening preset, kept with the deal; its alarm shows the note
        note.findViewById<View>(R.id.imgReminder).performClick()
        val reminder = launch<AddReminderActivity>(shadowOf(note).nextStartedActivity)
        // The target is one year on and one day back, at 17:00 with seconds and milliseconds
        // zeroed. This zeroing lets the alarm be matched by its trigger time further down.
        val evening = Calendar.getInstance().apply { add(Calendar.YEAR, 1); add(Calendar.DAY_OF_YEAR, -1); set(Calendar.HOUR_OF_DAY, 17); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        reminder.findViewById<View>(R.id.txtDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar's 0-based month is passed straight through, since DatePickerDialog also counts
        // months from 0.
        picker.updateDate(evening[Calendar.YEAR], evening[Calendar.MONTH], evening[Calendar.DAY_OF_MONTH])
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the picker's button before the time preset is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        reminder.findViewById<View>(R.id.clickEveningTime).performClick()
        reminder.findViewById<View>(R.id.btnSaveReminder).performClick()
        assertTrue(reminder.isFinishing)
        // Exactly one reminder is not marked done, so single fails on none or on several.
        val kept = AsSqlLite(reminder).allRemindersUnMarkAsDone.single()
        // The reminder is kept under the deal's sr. Its date uses dd-MMM-yyyy in the default
        // locale, and its time is the evening preset.
        assertEquals(listOf(dealSr, SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(evening.time), "17:00"), listOf(kept.dealId, kept.date, kept.time))
        val alarms = shadowOf(reminder.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // Both times are cut to whole seconds before comparing, and exactly one alarm must match.
        val alarm = alarms.single { it.triggerAtMs / 1000 == evening.timeInMillis / 1000 }
        // The receiver is called by hand with the intent saved in the alarm's PendingIntent, since
        // the scheduled alarm is only recorded.
        AlarmReceiver().onReceive(reminder, shadowOf(alarm.operation).savedIntent)
        // The notification's id is the negated reminder ID.
        val shown = shadowOf(reminder.getSystemService(NotificationManager::class.java)).getNotification(-kept.ID)
        // The notification text is the formatted reminder time, a dash, and the note's rows joined
        // with newlines.
        assertEquals(SimpleDateFormat("hh:mm aa, dd MMM yyyy", Locale.getDefault()).format(evening.time) + " - Call back on Monday\nSend the quote",
            shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        note.findViewById<View>(R.id.imgSaveNote).performClick()
        assertTrue(note.isFinishing)
        // Relaunches the deal details from their original intent, so the notes list is built
        // afresh with the saved note.
        val dealAgain = launch<DealDetailsActivity>(details.intent)
        val dealNotes = dealAgain.findViewById<RecyclerView>(R.id.rvNotesList)
        assertEquals(1, dealNotes.adapter!!.itemCount)
        assertEquals(listOf("Call back on Monday\nSend the quote"), texts(row(dealNotes, 0)))
        row(dealNotes, 0).performClick()
        val fromDeal = launch<AddNoteActivity>(startedOf(dealAgain, AddNoteActivity::class.java)).findViewById<RecyclerView>(R.id.rvListTitle)
        // Opening the note from the deal splits its text back into the two checklist rows.
        assertEquals(listOf("Call back on Monday", "Send the quote"), (0..1).map { row(fromDeal, it).findViewById<EditText>(R.id.edtAddNote).text.toString() })

        // the drawer's Notes lists it; opened there it is copied, then deleted (the copy stays)
        main.findViewById<View>(R.id.clickOpenAddNote).performClick()
        val list = launch<NotesActivity>(startedOf(main, NotesActivity::class.java)).findViewById<RecyclerView>(R.id.rvNotesList)
        assertEquals(1, list.adapter!!.itemCount)
        row(list, 0).performClick()
        // The row's context is the Notes screen that started the editor, so that screen's started
        // intent is used.
        val opened = launch<AddNoteActivity>(startedOf(list.context as NotesActivity, AddNoteActivity::class.java))
        assertEquals(2, opened.findViewById<RecyclerView>(R.id.rvListTitle).adapter!!.itemCount)
        assertEquals("Send the quote", row(opened.findViewById(R.id.rvListTitle), 1).findViewById<EditText>(R.id.edtAddNote).text.toString())
        opened.findViewById<View>(R.id.menuClickCopy).performClick()
        // The copy is made before the delete, so one note is still left after the opened note is
        // gone.
        opened.findViewById<View>(R.id.menuClickDelete).performClick()
        assertTrue(opened.isFinishing)
        // The remaining note is still filed under the deal's sr and keeps the text and the colour
        // chosen earlier.
        val left = AsSqlLite(opened).getNotes(dealSr).single()
        assertEquals(listOf("Call back on Monday\nSend the quote", colour), listOf(left.title, left.colorCode))
    }
}
