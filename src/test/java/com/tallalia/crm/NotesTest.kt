package com.tallalia.crm

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Views.Activities.AddNoteActivity
import com.tallalia.Views.Activities.AddReminderActivity
import com.tallalia.Views.Activities.CollaboratorsActivity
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

/** Notes are a local editor (the first commit saves nothing): checklist rows, colours, share and the side screens. */
@RunWith(RobolectricTestRunner::class)
class NotesTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aNoteGetsChecklistRowsAColourAndIsShared() {
        val main = logInEmployee("9000000001", "Asha@2024")
        main.findViewById<View>(R.id.clickOpenAddNote).performClick()
        val notes = launch<NotesActivity>(startedOf(main, NotesActivity::class.java))
        assertEquals(0, notes.findViewById<RecyclerView>(R.id.rvNotesList).adapter!!.itemCount)

        addDeal("Noted Buyer")
        val details = openDeal(main, "Noted Buyer")
        details.findViewById<View>(R.id.clickToNotes).performClick()
        val note = launch<AddNoteActivity>(startedOf(details, AddNoteActivity::class.java))
        val rows = note.findViewById<RecyclerView>(R.id.rvListTitle)
        assertEquals(1, rows.adapter!!.itemCount)
        note.findViewById<View>(R.id.addListItem).performClick() // the first row is still blank: no second one
        assertEquals(1, rows.adapter!!.itemCount)

        note.findViewById<View>(R.id.imgTheme).performClick()
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rvColorsList), 2).findViewById<View>(R.id.cardviewColor).performClick()
        assertTrue(AppPreference.getColorCode(note).startsWith("#"))

        note.findViewById<View>(R.id.menuClickSend).performClick()
        assertEquals(Intent.ACTION_SEND, shadowOf(note).nextStartedActivity.action)
        note.findViewById<View>(R.id.menuClickCollaborators).performClick()
        assertEquals(CollaboratorsActivity::class.java.name, shadowOf(note).nextStartedActivity.component!!.className)
        note.findViewById<View>(R.id.menuClickLabel).performClick()
        launch<LabelActivity>(shadowOf(note).nextStartedActivity)
        note.findViewById<View>(R.id.imgReminder).performClick()
        launch<AddReminderActivity>(shadowOf(note).nextStartedActivity)
    }
}
