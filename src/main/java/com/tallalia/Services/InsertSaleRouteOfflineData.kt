/*
 * Runs on a worker thread and, for each intent, creates the database helper and copies four string
 * extras into its fields. sendMessageToActivity sends a local broadcast whose action is the stored
 * comeFrom value, with Status set to "1".
 */
package com.tallalia.Services

import android.app.IntentService
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tallalia.SqliteDB.AsSqlLite

class InsertSaleRouteOfflineData : IntentService(InsertSaleRouteOfflineData::class.java.name) {
    lateinit var mSqlite: AsSqlLite
    var authToken: String = ""
    var userID: String = ""
    var erpId: String = ""
    var comeFrom: String = ""

    override fun onHandleIntent(intent: Intent?) {
        mSqlite = AsSqlLite(this)

        val extra = intent!!.extras
        if (extra != null) {
            try {
                // A missing key gives null, and the !! throws. The exception is swallowed, so
                // fields set before that point keep their new values and the rest keep their
                // earlier values or "".
                comeFrom = extra?.getString("comeFrom")!!
                authToken = extra?.getString("authToken")!!
                userID = extra?.getString("userID")!!
                erpId = extra?.getString("erpId")!!
            } catch (e: Exception) {
            }
        }
    }

    private fun sendMessageToActivity() {
        // The action is comeFrom, so only receivers registered for that exact string get the
        // broadcast.
        val intent = Intent(comeFrom)

        intent.putExtra("Status", "1")

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    enum class ComeFrom {
        AddLead,CustomerTab,Navigation,AddAreaRefresh
    }
}
