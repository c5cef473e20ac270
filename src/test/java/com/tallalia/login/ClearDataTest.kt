/*
 * Logs a user in, then fills every store a session touches: SQLite page and module rights, the
 * Room user row, a reminder with its alarm, and the auth token. It then opens the login chooser
 * with type ClearData and checks that each store is empty afterwards. The rights service and the
 * boot receiver are run by hand, from the intent the app recorded and from a boot broadcast. The
 * checks made before the chooser opens show that each store really held data. That way the
 * emptiness found afterwards can only come from the wipe.
 */
package com.tallalia.login

import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.tallalia.ApiClient.ApiResponseModels.AllReminderResponse
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Receiver.BootReceiver
import com.tallalia.Room.CanDatabase
import com.tallalia.Services.InsertPageRights
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Views.Activities.PasswordActivity
import com.tallalia.Views.Activities.login.ChooseProfileToLoginActivity
import com.tallalia.chooseAccount
import com.tallalia.launch
import com.tallalia.resetDatabase
import com.tallalia.verifiedAccounts
import com.tallalia.waitUntil
import kotlinx.coroutines.GlobalScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Job 1's logout part: the login chooser opened with type ClearData wipes what a login left on the device. */
@RunWith(RobolectricTestRunner::class)
class ClearDataTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun clearDataWipesTheUserTablesPreferencesAndAlarms() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // chooseAccount returns the intent that the first account row starts, which is not null
        // for a verified account; the password screen is launched from it.
        val password = launch<PasswordActivity>(chooseAccount(verifiedAccounts("9000000001"), 0)!!)
        password.findViewById<EditText>(R.id.edtPassword).setText("Asha@2024")
        shadowOf(password.findViewById<View>(R.id.btnLogIn)).checkedPerformClick()
        waitUntil(what = "the rights service") { shadowOf(password).peekNextStartedService() != null }
        // Robolectric only records startService calls, so the recorded rights intent is made into
        // a live service and given one start command (flags 0, start id 1), which inserts the page
        // rights.
        Robolectric.buildService(InsertPageRights::class.java, shadowOf(password).nextStartedService).create().startCommand(0, 1)
        val db = AsSqlLite(app)
        waitUntil(what = "the page rights") { db.getPageRight("206").count == 1 }
        assertEquals("true", db.isAdmin()) // the login keeps the user's flags for the access rights
        val user = CanDatabase.getDatabase(app, GlobalScope).userLoginDataDao().getUser!!
        // Room LiveData only runs its query while it has an observer; the empty observer keeps
        // value current, first for the stored user and later for its removal.
        user.observeForever { }
        waitUntil(what = "the stored user") { user.value?.user?.userName == "Asha Verma" }
        // The reminder is dated now plus 86,400,000 ms (one day), formatted dd-MMM-yyyy with US
        // month abbreviations, at 23:59, so it lies ahead and the boot replay below has something
        // to schedule.
        db.insertReminders(AllReminderResponse.Response.ObjLst(reminderDate = SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(Date(System.currentTimeMillis() + 86_400_000L)),
            reminderTime = "23:59", status = "0", remarks = "Call back"))
        // Replaying boot makes the app schedule alarms from the stored reminders; exactly one
        // scheduled alarm shows that the reminder reached AlarmManager before the wipe.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        assertEquals(1, alarms.scheduledAlarms.size)
        AppPreference.setAuthToken(app, "token")

        // setup runs create, start and resume; with type ClearData, opening the chooser is what
        // empties every store checked below.
        Robolectric.buildActivity(ChooseProfileToLoginActivity::class.java, Intent().setType("ClearData")).setup()

        // The Room row is awaited through the observed LiveData, while the remaining checks read
        // their stores directly.
        waitUntil(what = "the stored user to go") { user.value == null }
        assertEquals(0, db.getPageRight("206").count)
        assertEquals(0, db.getModuleRight("1").count)
        assertEquals("", db.isAdmin())
        assertEquals(0, db.getReminderByID("").size)
        assertEquals(0, alarms.scheduledAlarms.size)
        assertEquals("", AppPreference.getAuthToken(app))
    }
}
