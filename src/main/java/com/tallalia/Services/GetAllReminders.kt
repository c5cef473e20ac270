/*
 * Syncs reminders from the server into the local SQLite store and arms a wake-up alarm for
 * BootReceiver. onHandleIntent opens AsSqlLite, reads four required string extras and calls
 * getReminder, then blocks on the syncDone latch until the request ends, whether it succeeds or
 * fails. getReminder sends the user, account and employee IDs with the stored last sync time. It
 * then deletes the reminders listed for removal, inserts the returned ones, stores the new sync
 * date and schedules the alarm one minute ahead through setBootAlarm.
 */
package com.tallalia.Services

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tallalia.ApiClient.ApiClient
import com.tallalia.ApiClient.ApiInterface
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.ApiClient.ApiUrls
import com.tallalia.Receiver.BootReceiver
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.CountDownLatch

class GetAllReminders :  IntentService(GetAllReminders::class.java.name) {

    /**
     * Assigned at the start of onHandleIntent, which must happen before getReminder reads it.
     */
    lateinit var mSqLite : AsSqlLite

    /**
     * Starts at count zero, so it is already open; each intent replaces it with a one-count latch
     * that doFinally releases.
     */
    private var syncDone = CountDownLatch(0)

    override fun onHandleIntent(intent: Intent?) {
         mSqLite = AsSqlLite(this)
        val extras = intent!!.extras
        if (extras != null) {
            try {

                val apiToken = extras!!.getString("authToken")!!
                val userID = extras!!.getString("userId")!!
                val accountID = extras!!.getString("accountID")!!
                val employeeID = extras!!.getString("employeeID")!!

                syncDone = CountDownLatch(1)
                getReminder(apiToken,userID,accountID,employeeID)
                // Holds the worker thread until the io-thread writes finish; otherwise the
                // IntentService could stop while they are still running.
                syncDone.await()

            } catch (e: Exception) {

            }
        }
    }

    fun getReminder(authToken: String,userId: String, accountID: String, employeeID: String): MutableLiveData<ApiResponseModels.AllReminderResponse> {

        val liveDataInstance = MutableLiveData<ApiResponseModels.AllReminderResponse>()

        val map: HashMap<String, String> = HashMap()
        map["userID"] = userId
        map["accountID"] = accountID
        map["employeeID"] = employeeID
        // Incremental sync: the server is asked only for changes after the last stored sync time.
        map["lastSyncDtTm"] = mSqLite.getLastUpdate()
        // Requests one page of up to 10000 rows; no further pages are fetched here.
        map["index"] = "1"
        map["pgSize"] = "10000"

        val _request = Gson().toJson(map)

        AppLog.printLog("RequestMap", _request)

        // The network call and the subscribe block, including SQLite writes, run on the io
        // scheduler, so onHandleIntent can wait for them whatever thread it runs on.
        ApiClient.createService(ApiInterface::class.java)!!.getReminder(authToken,ApiUrls.getJSONRequestBody(map))
            .subscribeOn(Schedulers.io())
            .doOnError({
                AppLog.printLog("ResponseError", it.message.toString())
            })
            .doFinally { syncDone.countDown() }
            .subscribe({ response ->

                try {

                    val _response = Gson().toJson(response)
                    AppLog.printLog("ApiResponse", _response)

                    liveDataInstance.postValue(response)
                    // hasErrors!! throws when the field is null; the catch below only prints the
                    // error, so nothing is written and no alarm is set.
                    if (!response.hasErrors!!) {

                        // Removals are applied before the new rows are inserted.
                        if(response.response.objRemoveLst != null && response.response.objRemoveLst.size>0){
                            for (lst in response.response.objRemoveLst) {
                                mSqLite.deleteReminderById(lst.reminderID)
                            }
                        }

                        if(response.response.objLst != null && response.response.objLst.size>0) {

                            for (lst in response.response.objLst) {

                                mSqLite.insertReminders(lst)


                                /* @setReminderAfter Bootup  */
                                Observable.just(Unit)
                                    .subscribe({ result ->
                                        println("Received: $result")
                                    },
                                        { error ->
                                            println("Error: $error")
                                        },
                                        {
                                            println("Completed!")
                                            // Observable.just emits and completes synchronously,
                                            // so this runs once per inserted reminder; every call
                                            // reuses the same PendingIntent, so the alarm is
                                            // replaced rather than stacked.
                                            setBootAlarm()
                                        })
                            }

                            // The sync date is stored only when the insert list is non-empty; a
                            // response with only removals leaves it unchanged.
                            if (response.response.lastSyncDate != null) {
                                mSqLite.insertLastUpdate(response.response.lastSyncDate!!)
                            }
                        }else{
                            // With no new reminders, the alarm is still armed once.
                            setBootAlarm()
                        }

                    } else {
                                // Errors reported by the server also arm the alarm.
                                setBootAlarm()
                                AppLog.printLog(response.errors)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    println(Unit)
                }
            }, { throwable ->
                AppLog.printLog("ThrowableError", throwable.toString())

            })
        return liveDataInstance
    }


    fun setBootAlarm() {

        try {
            // A fixed request code with the same Intent yields the same PendingIntent, so repeated
            // calls replace one pending alarm.
            val alarmUp = PendingIntent.getBroadcast(
                this, 234324243, Intent(this, BootReceiver::class.java),
                0
            )

            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // API 23 and later use setExactAndAllowWhileIdle so the alarm also fires in Doze; 19
            // to 22 use setExact because set is inexact from 19; older releases use set. Each
            // alarm fires 60 000 ms after now on the elapsed-time clock and wakes the device.
            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 60000,
                    alarmUp
                )
            }
            else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 60000,
                    alarmUp
                )
            }
            else {
                alarmManager.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 60000,
                    alarmUp
                )
            }

            AppLog.printLog("Reminder_Broadcast_Booting", "....From Service")
        }catch (e : Exception){}
    }

}
