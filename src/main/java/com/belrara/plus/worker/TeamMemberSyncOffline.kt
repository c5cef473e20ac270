package com.belrara.plus.worker

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog

/**
 * Refreshes the offline team-member table (AsSqlLite TeamMemberListTable) from
 * Common/getTeamDataOffline for the user in the input data ("authkey", "userid"), then broadcasts
 * the action named by "comeFrom" with Status "1" (whatever the outcome, like the other offline
 * syncs) so the screen that queued the work can read the team from the table.
 */
class TeamMemberSyncOffline(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val authToken = inputData.getString("authkey") ?: ""
        val userID = inputData.getString("userid") ?: ""
        val comeFrom = inputData.getString("comeFrom") ?: ""
        var result = Result.failure()
        try {
            val map = HashMap<String, String>()
            map["userID"] = userID
            AppLog.printLog("RequestMapService", Gson().toJson(map))
            val response = ApiClient.createService(ApiInterface::class.java)
                .getTeamMember(authToken, ApiUrls.getJSONRequestBody(map))
                .blockingFirst()
            AppLog.printLog("ResponseApi", Gson().toJson(response))
            if (!response.hasErrors) {
                val mSqlite = AsSqlLite(applicationContext)
                // The whole team is replaced: rows stored by the last sync go, the new list is
                // written in one batch.
                val oldIds = ArrayList<String>()
                val cursor = mSqlite.teamMemberListOffline
                if (cursor.moveToFirst()) {
                    do {
                        oldIds.add(cursor.getString(0))
                    } while (cursor.moveToNext())
                }
                cursor.close()
                for (id in oldIds) {
                    mSqlite.deleteTeamMember(id)
                }
                mSqlite.insertTeamMemberOfflineBulk(response.response.objLst)
                result = Result.success()
            }
        } catch (e: Exception) {
            AppLog.printLog("ThrowableError", "$e")
        }
        sendMessageToActivity(comeFrom)
        return result
    }

    private fun sendMessageToActivity(action: String) {
        val intent = Intent(action)
        intent.putExtra("Status", "1")
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }
}
