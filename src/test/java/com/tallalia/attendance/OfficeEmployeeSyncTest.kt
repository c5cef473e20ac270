package com.tallalia.attendance

import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.logInEmployee
import com.tallalia.resetDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 7: opening an office's punch screen syncs its employees into SQLite, and the members come from there; in an
 * office that shows only oneself, a member who is no admin gets just their own row.
 */
@RunWith(RobolectricTestRunner::class)
class OfficeEmployeeSyncTest {
    private val services = Services()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun aMemberOfAPrivateOfficeSyncsAndSeesOnlyThemself() {
        val home = openPunchScreen(logInEmployee("9000000004", "Karan@2024"), services, "Mumbai Site Office")
        val rows = ArrayList<List<String>>()
        AsSqlLite(app).getEmpListOffline("302").use {
            while (it.moveToNext()) rows.add(listOf("employeeErpID", "employeeName", "designation", "mobile", "isAdmin").map { c -> it.getString(it.getColumnIndexOrThrow(c)) })
        }
        assertEquals(listOf(listOf("5104", "Karan Singh", "Field Engineer", "9000000004", "0")), rows)
        assertEquals(listOf("Karan Singh (5104)"), members(home).keys.toList())
    }
}
