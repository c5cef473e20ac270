/*
 * Fetches the virtual office list from the server in a background service and mirrors it into the
 * local SQLite store, then sends a local broadcast. onHandleIntent reads the token and erpID from
 * the intent extras and the saved sync date, then getInsertAccountsCheck posts one request
 * filtered by that date. The response either wipes all stored offices or deletes the listed ones,
 * and then inserts the returned offices. The new sync date is saved only while insertFailed stays
 * false, and the response paths end in sendMessageToActivity.
 */
package com.Services

import android.app.IntentService
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels.AttendanceVirtualListOfflineResponse
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * As an IntentService, onHandleIntent runs on a worker thread. The fields keep their values from
 * one intent to the next.
 */
class InsertVirtualListOffline : IntentService(InsertVirtualListOffline::class.java!!.getName()) {
    lateinit var mSqlite: AsSqlLite
    var authToken = ""
    var lastSyncDate = ""
    var lastSyncDateValue = ""
    var erpID = ""
    var mAPICallCounter = 0
    /**
     * Reset and set only by insertVirtualOffice, and read by the response callback before it saves
     * the sync date.
     */
    private var insertFailed = false

    override fun onHandleIntent(intent: Intent?) {
        mSqlite = AsSqlLite(this)
        // With no extras the service returns without a request or a broadcast.
        val mBundle = intent!!.extras ?: return
        try {
            // A missing key makes !! throw. The empty catch then swallows it, so no request is
            // made and no broadcast is sent.
            authToken = mBundle.getString("authToken")!!
            erpID = mBundle.getString("erpID")!!
            lastSyncDateValue = AppPreference.getVirtualOfficeSyncDate(this)
            getInsertAccountsCheck()
        } catch (e: Exception) {
        }

    }

    /**
     * Returns the LiveData at once and fills it later on the main thread. onHandleIntent ignores
     * the returned value.
     */
    fun getInsertAccountsCheck(): MutableLiveData<AttendanceVirtualListOfflineResponse> {
        val virtualListData = MutableLiveData<AttendanceVirtualListOfflineResponse>()
        val mApiClient = ApiClient.createService(ApiInterface::class.java!!)
        // Page 1 of size 1000 is fixed, so a single call fetches at most the first 1000 rows
        // changed since lastSyncDate.
        val pagination_index = 1
        val pagination_Size = 1000
        val searchText = ""
        val map = HashMap<String, String>()
        map["index"] = pagination_index.toString()
        map["pgSize"] = pagination_Size.toString()
        map["searchTxt"] = searchText
        map["erpID"] = erpID
        map["lastSyncDate"] = lastSyncDateValue
        AppLog.printLog("RequestMapService", Gson().toJson(map))

        // The request runs on the io scheduler and the callbacks run on the main thread, possibly
        // after onHandleIntent has returned.
        mApiClient!!.getVirtualOfficeOffline(authToken, ApiUrls.getJSONRequestBody(map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError { e -> AppLog.printLog("ResponseError", e.message.toString()) }
                .subscribe({ response ->


                    try {
                        AppLog.printLog("ResponseApi", Gson().toJson(response))

                        if (!response.hasErrors) {
                            if (response.response.isAllDelete) {
                                deleteVirtualOffice()
                                // With no scheduler, just(Unit) completes synchronously. The
                                // onComplete lambda therefore inserts before the sync date check
                                // below reads insertFailed.
                                Observable.just(Unit)
                                        .subscribe(
                                                { println("Received: $it") },
                                                { println("Error: $it") }
                                        ) {
                                            AppLog.printLog("Intent_Deleted_group")
                                            insertVirtualOffice(response.response.objLst)
                                        }

                            } else {
                                // A partial sync removes each listed erpID from both the office
                                // and the employee tables before the new rows are inserted.
                                deleteVirtualOffice(response.response.objDltLst)

                                Observable.just(Unit)
                                        .subscribe(
                                                { println("Received: $it") },
                                                { println("Error: $it") }
                                        ) {
                                            AppLog.printLog("Intent_Deleted_group")
                                            insertVirtualOffice(response.response.objLst)
                                        }
                            }

                            // If an insert threw, the old date stays stored, so the next run asks
                            // for the same changes again.
                            if (response.response.lastSyncDate != null && !insertFailed)
                                AppPreference.setVirtualOfficeSyncDate(this, response.response.lastSyncDate)

                        } else {
                            sendMessageToActivity()
                        }
                        // setValue is allowed here because observeOn put this callback on the main
                        // thread.
                        virtualListData.setValue(response)
                    } catch (e: Exception) {
                        sendMessageToActivity()
                        e.printStackTrace()
                        println(Unit)
                    }

                }, { t ->

                    AppLog.printLog("ThrowableError", t.toString())
                    sendMessageToActivity()

                })
        return virtualListData
    }

    /**
     * Clears every stored office. A failure is only printed and does not stop the insert that
     * follows.
     */
    fun deleteVirtualOffice() {
        try {
            mSqlite.deleteVirtualOfficeData()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * An empty list deletes nothing. Each entry costs two deletes, one per table.
     */
    fun deleteVirtualOffice(mData: ArrayList<AttendanceVirtualListOfflineResponse.Response.ObjDltLst>) {
        try {

            if (mData!!.size > 0) {
                for (mModel in mData!!) {
                    mSqlite.deleteVirtualOffice(mModel.erpID)
                    mSqlite.deleteVirtualOfficeEmp(mModel.erpID)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun insertVirtualOffice(mData: ArrayList<AttendanceVirtualListOfflineResponse.Response.ObjLst>) {
        insertFailed = false
        try {

            if (mData!!.size > 0) {
                // Builds a comma-joined list of the inserted erpIDs, e.g. A, B, C gives "A,B,C".
                var counter = 0
                var mVirtualOffice = ""

                for (mModel in mData!!) {
                    if (counter == 0) {
                        mVirtualOffice = mModel.erpID
                    } else {
                        mVirtualOffice = mVirtualOffice + "," + mModel.erpID
                    }

                    counter = counter + 1
                    // The purpose list is stored as a JSON string in a single column.
                    var mListPurpose: String = Gson().toJson(mModel.objPurposeLst)
                    mSqlite.insertVirtualOffice(mModel.rowNumber, mModel.erpID, mModel.virtualOfficeName, mModel.employeeCount, mModel.adminCount
                            , mModel.accountCount, mModel.purposeCount, mModel.strCdt, mModel.isEmployee, mModel.isAdmin, mModel.isCheckInOutImg, mModel.showAllMember
                            , mListPurpose)

                    // True only on the last row. The joined ID list is saved and the broadcast is
                    // sent once per non-empty response.
                    if (counter == mData.size) {

                        AppPreference.setcallVirtualEmpAPI(this, mVirtualOffice)
                        sendMessageToActivity()
                    }
                }
            } else
                sendMessageToActivity()

        } catch (e: Exception) {
            e.printStackTrace()
            // Rows inserted before the failure stay in the table. The flag only blocks saving the
            // sync date.
            insertFailed = true
            sendMessageToActivity()
        }

    }

    internal fun sendMessageToActivity() {
        // Status is always "1", so receivers cannot tell success from failure by this extra.
        val intent = Intent("ActionOffLineVirtualOffice")
        intent.putExtra("Status", "1")
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)

    }
}
