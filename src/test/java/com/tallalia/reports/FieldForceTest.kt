package com.tallalia.reports

import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.ApiClient.ApiResponseModels.RoomAttendanceMemberResponse
import com.tallalia.R
import com.tallalia.Views.Activities.FieldForceActivity
import com.tallalia.Views.Activities.VirtualOffice.TeamMemberDSRActivity
import com.tallalia.launch
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import com.tallalia.startedOf
import com.tallalia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.app.DatePickerDialog
import android.content.DialogInterface
import org.robolectric.shadows.ShadowDialog

/**
 * The field force tracker: the latest positions on a day of the employees the access right shows (a field engineer:
 * only herself, not her lead who also has a position that day; an admin the whole company; a team lead his team), on
 * the map and in the bottom sheet.
 */
@RunWith(RobolectricTestRunner::class)
class FieldForceTest {

    @After
    fun tearDown() = resetDatabase()

    /** [mobile]'s tracker, opened from the reports tab (with the device's position unless not [located]), once it shows the positions of 10 Nov 2026. */
    private fun trackerOnTenth(mobile: String, password: String, rights: Boolean, found: Int, located: Boolean = true): Pair<FieldForceActivity, com.google.android.gms.maps.GoogleMap> {
        val main = logInEmployee(mobile, password)
        if (rights) storeRights()
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 18.5204; longitude = 73.8567; accuracy = 10f; time = System.currentTimeMillis() }
        if (located) shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        main.findViewById<View>(R.id.navigation_reports).performClick()
        waitUntil(what = "the reports tab") { main.findViewById<View>(R.id.clickFieldForce) != null }
        val tracker = open(main, R.id.clickFieldForce, FieldForceActivity::class.java)
        val map = mapOf(tracker, R.id.map)
        if (located) waitUntil(what = "the device's position") { map.cameraPosition?.target?.latitude == 18.5204 }
        settle(2000) // today's positions

        tracker.findViewById<View>(R.id.clickChangeDate).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2026, 10, 10)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil(what = "10 Nov 2026") { text(tracker, R.id.txtLogCount) == "$found Employ Found" && map.markers.size == found }
        return Pair(tracker, map)
    }

    @Test
    fun anEngineerSeesOnlyHerOwnLatestPositionOnADayAndOpensHerDay() {
        val (tracker, map) = trackerOnTenth("9000000003", "Priya@2024", true, 1)
        assertEquals(listOf("Priya Nair (5103)"), map.markers.map { it.title })
        val list = tracker.findViewById<RecyclerView>(R.id.rvfieldforceList)
        assertEquals(listOf("Travel Log"), texts(list, R.id.txtlogtype))
        assertEquals("Travelled : 7.30", texts(list, R.id.txttravelled)[0])

        row(list, 0).findViewById<View>(R.id.rlMain).performClick()
        val dsr = startedOf(tracker, TeamMemberDSRActivity::class.java)
        assertEquals("10 Nov 2026", dsr.getStringExtra("mDate"))
        assertEquals("5103", (dsr.getSerializableExtra("mItemModel") as RoomAttendanceMemberResponse.Response.ObjLst).employeeErpID)
    }

    /** A day picked before the device has a position still shows that day's positions. */
    @Test
    fun aDayPickedBeforeAnyPositionFixStillShowsItsPositions() {
        assertEquals(listOf("Priya Nair (5103)"), trackerOnTenth("9000000003", "Priya@2024", true, 1, located = false).second.markers.map { it.title })
    }

    /** The admin flag kept at login gives the whole company, page rights or not. */
    @Test
    fun anAdminSeesTheWholeCompany() {
        assertEquals(listOf("Asha Verma (5101)", "Rahul Mehta (5102)", "Priya Nair (5103)"),
                trackerOnTenth("9000000001", "Asha@2024", false, 3).second.markers.map { it.title })
    }

    /** A team lead's page rights give his team: himself and those under him. */
    @Test
    fun aTeamLeadSeesHisTeam() {
        assertEquals(listOf("Rahul Mehta (5102)", "Priya Nair (5103)"), trackerOnTenth("9000000002", "Rahul@2024", true, 2).second.markers.map { it.title })
    }
}
