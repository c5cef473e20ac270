/*
 * Shows the reminders stored in a local SQLite table for one deal and keeps them in step with the
 * server. On start it renders the local rows; after edits or deletes it pulls changes since the
 * saved last-sync date, applies removals and inserts, then renders again. Each render groups
 * reminders into today, upcoming and past, and re-arms alarms for pending ones. Mark-as-done and
 * delete first call the server, then post a remark to the deal, and only then change the local row
 * and its alarm. Changes are reported to the caller through result code 105.
 */
package com.tallalia.Views.Activities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.Adapter.ReminderListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Receiver.AlarmReceiver
import com.tallalia.Receiver.BootReceiver
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.OpenDealDetailViewModel
import com.tallalia.ViewModel.ReminderViewModel
import com.tallalia.Views.Base.BaseActivity

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_reminders.*
import kotlinx.android.synthetic.main.dialog_edit_reminder_view.*

import java.io.Serializable
import java.util.Calendar

class RemindersActivity : BaseActivity() {

    lateinit var mViewModel: ReminderViewModel
    lateinit var mSqliteDb: AsSqlLite
    lateinit var mDealData: ApiResponseModels.OpenDealDetailResponse.Response
    /**
     * Used only to call setAlarm and cancelAlarm, keyed by a reminder's rowNumber; it is never
     * registered as a receiver here.
     */
    private var mAlarmReceiver: AlarmReceiver? = null
    /**
     * Read from the required "type" extra; only "Deal" (any case) loads the deal and shows the add
     * button.
     */
    var type = ""
    /**
     * Passed on unchanged to CreateReminderActivity; it stays empty unless type is "Deal".
     */
    var dealTBType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminders)
        initToolbar()
        mAlarmReceiver = AlarmReceiver()
        mSqliteDb = AsSqlLite(this)
        mViewModel = ViewModelProviders.of(this)[ReminderViewModel::class.java]
        mViewModel.init(this)
        // getStringExtra returns null when the extra is absent, so the !! makes the "type" extra a
        // precondition of starting this screen.
        type = intent.getStringExtra("type")!!

        if (type.equals("Deal", true)) {
            dealTBType = intent.getStringExtra("dealTBType")!!
            mDealData =
                intent.getSerializableExtra("mItemModel") as ApiResponseModels.OpenDealDetailResponse.Response
            AppLog.printLog("Mdaladadada", mDealData)
            imgAddReminder.visibility = View.VISIBLE
        } else {
            imgAddReminder.visibility = View.GONE
        }

        // Renders local data only; the server is not queried until an edit, delete or child result
        // triggers getAllReminders.
        getList()
    }

    /**
     * Incremental sync: sends the stored last-update value so the server returns only changes,
     * then mirrors them into SQLite. Paging is fixed at page "1" with size "10000".
     */
    private fun getAllReminders(showLoader: Boolean) {
        mViewModel.mUserDetailDB?.observe(this, {
            val mData = mViewModel.getReminder(
                Utils.getToken(it.token),
                it.user.userID,
                "0",
                it.user.empPartyACTBSr,
                mSqliteDb.getLastUpdate(),
                "1",
                "10000", showLoader
            )

            mData?.observe(this, { mResponse ->
                if (!mResponse.hasErrors) {
                    // The new sync date is saved before the lists are applied, so the next call
                    // asks only for later changes.
                    if (mResponse.response.lastSyncDate != null) {
                        mSqliteDb.insertLastUpdate(mResponse.response.lastSyncDate)
                    }

                    // Removals are applied before insertions, so an id present in both lists ends
                    // up stored.
                    if (mResponse.response.objRemoveLst != null && mResponse.response.objRemoveLst.size > 0) {
                        mResponse.response.objRemoveLst.forEach { item ->
                            mSqliteDb.deleteReminderById(item.reminderID)
                        }
                    }

                    if (mResponse.response.objLst != null && mResponse.response.objLst.size > 0) {
                        mResponse.response.objLst.forEach { item ->
                            mSqliteDb.insertReminders(item)

                            // Observable.just completes synchronously, so getList runs once per
                            // inserted item; with 3 items the list and alarms are rebuilt 3 times.
                            Observable.just(Unit)
                                .subscribe(
                                    { data -> println("Received: $data") },
                                    { error -> println("Error: $error") },
                                    {
                                        println("Completed!")
                                        getList()
                                    }
                                )
                        }
                    } else {
                        // With nothing to insert the list is still redrawn, so removals show up on
                        // screen.
                        getList()
                    }
                } else {
                    showToast(mResponse.errors)
                }
            })
        })
    }

    /**
     * Splits reminders by Utils.isValidDate's "Same", "Past" or "Future" answer for the date. An
     * item with any other answer appears in no group. An exception stops the loop, so only the
     * items grouped before it are shown.
     */
    private fun setListInViewNew(mList: ArrayList<ApiResponseModels.AllReminderResponse.Response.ObjLst>) {

        val mNewList = ArrayList<ApiResponseModels.AllReminderResponse.Response.ObjLst>()

        val mListPast = ArrayList<ApiResponseModels.AllReminderResponse.Response.ObjLst>()
        val mListToday = ArrayList<ApiResponseModels.AllReminderResponse.Response.ObjLst>()
        val mListFuture = ArrayList<ApiResponseModels.AllReminderResponse.Response.ObjLst>()

        AppLog.printLog("ReminderList", mList)
        try {
            mList.forEach { model ->
                if (Utils.isValidDate("dd-MMM-yyyy", model.reminderDate)
                        .equals("Same", true)
                ) {
                    mListToday.add(model)
                } else if (Utils.isValidDate("dd-MMM-yyyy", model.reminderDate)
                        .equals("Past", true)
                ) {
                    mListPast.add(model)
                } else if (Utils.isValidDate("dd-MMM-yyyy", model.reminderDate)
                        .equals("Future", true)
                ) {
                    mListFuture.add(model)
                }
            }
        } catch (e: Exception) {
            AppLog.printLog(e.message.toString())
        }

        // The first item of each group carries the group's header title
        if (mListPast.size > 0) {
            // cBy is overwritten to carry a header title, so the adapter can show a header above
            // the first item of each group.
            mListPast[0].cBy = "Past Reminders"
        }
        if (mListToday.size > 0) {
            mListToday[0].cBy = "Today Reminders"
        }
        if (mListFuture.size > 0) {
            mListFuture[0].cBy = "Upcoming Reminders"
        }

        // The order is today, then upcoming, then past. With 1 today, 3 future and 2 past items,
        // the headers land at positions 0, 1 and 4.
        mNewList.addAll(mListToday)
        mNewList.addAll(mListFuture)
        mNewList.addAll(mListPast)

        if (mNewList.isEmpty()) {
            rvListReminders.visibility = View.GONE
            lytEmptyView.visibility = View.VISIBLE
        } else {
            rvListReminders.visibility = View.VISIBLE
            lytEmptyView.visibility = View.GONE
        }

        rvListReminders.layoutManager = LinearLayoutManager(this)
        // A new adapter is built on every call, so click positions always index this call's
        // mNewList.
        val mAdapter = ReminderListAdapter(mNewList) {}
        rvListReminders.adapter = mAdapter

        mAdapter.setOnClickListener(object : ReminderListAdapter.onClickView {
            // Only "Edit" has an action; "View" and "Deal" clicks do nothing.
            override fun onClickView(mPos: Int, type: String) {
                when (type) {
                    "View" -> {
                    }
                    "Edit" -> {
                        openEditView(mNewList[mPos])
                    }
                    "Deal" -> {
                    }
                }
            }
        })
    }


    private fun initToolbar() {

        imgBackFinish.setOnClickListener {
            finish()
            // The fade transition is applied after finish so that this screen's exit is animated.
            initActivityTransaction(fadeInOut)
        }

        txtPageTitle.text = getString(R.string.nav_reminder)

        imgSyncData.visibility = View.GONE

        // The search bar and the main layout replace each other; only one is visible at a time.
        imgOpenSearchView.setOnClickListener {
            lytSearchView.visibility = View.VISIBLE
            animateView(lytSearchView, BaseActivity.fadeIn)
            edtSearchText.requestFocus()
            showKeyboard()
            lytMainView.visibility = View.GONE
        }

        imgCloseSearchView.setOnClickListener {
            lytSearchView.visibility = View.GONE
            lytMainView.visibility = View.VISIBLE
            hideKeyboard()
            animateView(lytMainView, BaseActivity.fadeIn)
        }
    }

    /**
     * Opened from the add button, which is visible only for type "Deal". That is the only case in
     * which mDealData is set, so the cast has a value to use.
     */
    fun clickCreateReminder(view: View) {
        val intent = Intent(this, CreateReminderActivity::class.java)
        intent.putExtra("dealTBType", dealTBType)
        intent.putExtra("mItemModel", mDealData as Serializable)
        // The result comes back through onActivityResult, which acts on result code 111 and
        // ignores this request code.
        startActivityForResult(intent, 111)
    }

    /**
     * Reloads the deal's reminders from SQLite, redraws the list and re-arms the alarms. Every
     * sync, completion and delete ends here.
     */
    internal fun getList() {
        val mList: ArrayList<ApiResponseModels.AllReminderResponse.Response.ObjLst> =
            mSqliteDb.getReminderByID(mDealData.sr)
        AppLog.printLog("ItemList", mList.size)
        setListInViewNew(mList)
        rebootAlarm()
    }

    /**
     * Edit and Reschedule both open EditReminderActivity and differ only in the "type" extra. Mark
     * as Done and Delete go through the server first.
     */
    private fun openEditView(mItem: ApiResponseModels.AllReminderResponse.Response.ObjLst) {
        val mDialog =
            Utils.MyCustomDialog(this@RemindersActivity, R.layout.dialog_edit_reminder_view)
        mDialog.show()
        mDialog.setCancelable(true)
        mDialog.txtRMarkAsDone.setText("Mark as Done")
        mDialog.setCanceledOnTouchOutside(true)

        mDialog.txtREdit.setOnClickListener {
            val intent = Intent(this@RemindersActivity, EditReminderActivity::class.java)
            intent.putExtra("mModel", mItem as Serializable)
            intent.putExtra("type", "Edit")
            startActivityForResult(intent, 111)
            mDialog.dismiss()
        }

        mDialog.txtRRSchedule.setOnClickListener {
            val intent = Intent(this@RemindersActivity, EditReminderActivity::class.java)
            intent.putExtra("mModel", mItem as Serializable)
            intent.putExtra("type", "Reschedule")
            startActivityForResult(intent, 111)
            mDialog.dismiss()
        }

        mDialog.txtRMarkAsDone.setOnClickListener {
            // Status "1" means done, so a done reminder only gets a toast and no server call.
            if (!mItem.status.equals("1", true)) {
                setMarkDoneReminder(mItem)
            } else {
                showToast("Already Done")
            }
            mDialog.dismiss()
        }

        mDialog.txtRDelete.setOnClickListener {
            deleteRemiderFromApi(mItem, true)
            mDialog.dismiss()
        }
    }

    private fun setMarkDoneReminder(mItem: ApiResponseModels.AllReminderResponse.Response.ObjLst) {
        // A reminder that is already done opens for rescheduling; otherwise it is marked done
        if (mItem.status.equals("1", true)) {
            val intent = Intent(this@RemindersActivity, EditReminderActivity::class.java)
            intent.putExtra("mModel", mItem as Serializable)
            intent.putExtra("type", "Reschedule")
            startActivityForResult(intent, 111)
        } else {
            getMarkDoneReminder(mItem, true)
        }
    }

    /**
     * Completes the reminder on the server and, on success, posts a remark to the deal. The remark
     * time is converted from "HH:mm" to "hh:mm aa", so "14:30" becomes "02:30 PM".
     */
    private fun getMarkDoneReminder(mItem: ApiResponseModels.AllReminderResponse.Response.ObjLst, showLoader: Boolean) {
        mViewModel.mUserDetailDB?.observe(this, {
            val mData = mViewModel.getMarkDoneReminder(
                Utils.getToken(it.token),
                it.user.userID,
                mItem._id, showLoader
            )

            mData?.observe(this, { mResponse ->
                if (!mResponse.hasErrors) {
                    addRemarksInDeal("Reminder Mark as Done!!\n" + mItem.remarks + "\nRemind me to " + mItem.reminderTypeTxt + " " + mDealData.personName + " at\nTime : " + Utils.convertDateFormat(
                        "HH:mm",
                        "hh:mm aa",
                        mItem.reminderTime
                    ) + "\nDate : " + mItem.reminderDate + "\n\nby " + it.user.userName, mItem, "Mark")
                } else {
                    showToast(mResponse.errors)
                }
            })
        })
    }

    /**
     * Deletes the reminder on the server first. The local row and alarm are removed only after the
     * follow-up remark call answers.
     */
    private fun deleteRemiderFromApi(mItem: ApiResponseModels.AllReminderResponse.Response.ObjLst, showLoader: Boolean) {
        mViewModel.mUserDetailDB?.observe(this, {
            val mData = mViewModel.deleteReminder(
                Utils.getToken(it.token),
                it.user.userID,
                mItem._id, showLoader
            )

            mData?.observe(this, { mResponse ->
                if (!mResponse.hasErrors) {
                    addRemarksInDeal("Reminder Deleted Successfully!!\n" + mItem.remarks + "\nRemind me to " + mItem.reminderTypeTxt + " " + mDealData.personName + " at\nTime : " + Utils.convertDateFormat(
                        "HH:mm",
                        "hh:mm aa",
                        mItem.reminderTime
                    ) + "\nDate : " + mItem.reminderDate + "\n\ndeleted by " + it.user.userName, mItem, "Delete")
                } else {
                    showToast(mResponse.errors)
                }
            })
        })
    }

    /**
     * Posts msg as a remark on the deal through OpenDealDetailViewModel. "Delete" removes the
     * reminder locally; any other type cancels its alarm, stores it with status "1" and redraws.
     */
    internal fun addRemarksInDeal(msg: String, mItem: ApiResponseModels.AllReminderResponse.Response.ObjLst, type: String) {
        val mViewModel =
            ViewModelProviders.of(this)[OpenDealDetailViewModel::class.java]
        mViewModel.init(this)
        mViewModel.mUserDetailDB?.observe(this, {
            val mResponseResult = mViewModel.addRemarksInDeal(
                it.user.userID,
                Utils.getToken(it.token),
                msg,
                mDealData.sr
            )

            mResponseResult?.observe(this, {
                AppLog.printLog(it)
                // Both branches do the same local update, so it happens whether or not the remark
                // was accepted.
                if (!it.hasErrors) {
                    if (type.equals("Delete", true)) {
                        deleteReminder(mItem)
                    } else {
                        // The alarm is keyed by rowNumber, the same key rebootAlarm and setAlarm
                        // use.
                        mAlarmReceiver!!.cancelAlarm(this, mItem.rowNumber)
                        mItem.status = "1"
                        mSqliteDb.insertReminders(mItem)
                        showToast("Reminder Complete")
                        getList()
                        // 105 tells the launching screen that reminders changed.
                        setResult(105)
                    }
                } else {
                    if (type.equals("Delete", true)) {
                        deleteReminder(mItem)
                    } else {
                        mAlarmReceiver!!.cancelAlarm(this, mItem.rowNumber)
                        mItem.status = "1"
                        mSqliteDb.insertReminders(mItem)
                        showToast("Reminder Complete")
                        getList()
                        setResult(105)
                    }
                }
            })
        })
    }

    /**
     * Cancels the alarm, removes the SQLite row by _id, then runs a full sync instead of only
     * redrawing. The sync picks up server-side changes as well.
     */
    internal fun deleteReminder(mItem: ApiResponseModels.AllReminderResponse.Response.ObjLst) {
        mAlarmReceiver!!.cancelAlarm(this, mItem.rowNumber)
        mSqliteDb.deleteReminderById(mItem._id)
        showToast("Reminder Deleted")
        getAllReminders(true)
        setResult(105)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, so any child that returns 111 triggers a sync whatever the
        // request code.
        if (resultCode == 111) {
            setResult(105)
            getAllReminders(true)
        }
    }

    // Re-arms alarms of pending reminders due today or later
    private fun rebootAlarm() {
        // One Calendar is reused for all items; every field read by the checks below is
        // overwritten on each pass.
        val mCurrentTime = Calendar.getInstance()
        try {
            // The rows come from getReminderByID with an empty argument, independent of the deal
            // shown. Only status "0" (pending) rows are used.
            val mList = mSqliteDb.getReminderByID("")
            for (item in mList) {
                if (item.status.equals("0", true)) {
                    AppLog.printLog("RebootAlarm", item.rowNumber)

                    val rowNumber = item.rowNumber
                    val reminderDate = item.reminderDate
                    val reminderTime = item.reminderTime

                    // reminderDate is in "dd-MMM-yyyy" form, so the split gives day, month
                    // abbreviation and year. reminderTime "14:30" splits into hour 14 and minute
                    // 30.
                    val mDateArray = reminderDate.split("-".toRegex()).toTypedArray()
                    val mTimeArray = reminderTime.split(":".toRegex()).toTypedArray()

                    val mHour = Integer.parseInt(mTimeArray[0]).toInt()
                    val mMinute = Integer.parseInt(mTimeArray[1]).toInt()

                    val mDate = Integer.parseInt(mDateArray[0]).toInt()
                    // The month abbreviation is converted to its two-digit number. The !! requires
                    // that conversion to give a value.
                    val mMonth = Integer.parseInt(
                        Utils.convertDateFormat(
                            "MMM",
                            "MM",
                            mDateArray[1]
                        )!!
                    ).toInt()
                    val mYear = Integer.parseInt(mDateArray[2]).toInt()

                    // Calendar months start at 0, so month number 3 is stored as 2.
                    mCurrentTime[Calendar.MONTH] = mMonth - 1
                    mCurrentTime[Calendar.YEAR] = mYear
                    mCurrentTime[Calendar.DATE] = mDate
                    mCurrentTime[Calendar.HOUR_OF_DAY] = mHour
                    mCurrentTime[Calendar.MINUTE] = mMinute
                    mCurrentTime[Calendar.SECOND] = 0

                    AppLog.printLog("DateSplit", mDateArray)
                    // Only pending reminders dated today or later whose time has not passed are
                    // re-armed. Past ones keep no alarm.
                    if (Utils.isValidDate("dd-MMM-yyyy", reminderDate).equals("Same", true) && mCurrentTime.timeInMillis > System.currentTimeMillis()) {
                        mAlarmReceiver!!.setAlarm(this, mCurrentTime, rowNumber)
                    } else if (Utils.isValidDate("dd-MMM-yyyy", reminderDate)
                            .equals("Future", true)
                    ) {
                        // Future-dated reminders are armed without a time check, since their
                        // moment is always after now.
                        mAlarmReceiver!!.setAlarm(this, mCurrentTime, rowNumber)
                    }
                }
            }
            // It runs only if every row parsed. Any parse failure jumps to the empty catch, which
            // leaves the remaining rows unarmed and skips this call.
            setBootAlarm()
        } catch (e: Exception) {

        }
    }

    /**
     * Schedules one broadcast to BootReceiver six seconds from now. The request code and intent
     * stay the same on every call, so each call replaces the same pending alarm.
     */
    private fun setBootAlarm() {
        try {
            val am = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val i = Intent(this, BootReceiver::class.java)
            val pi = PendingIntent.getBroadcast(this, 234324243, i, 0)
            // API 23 and up uses setExactAndAllowWhileIdle so it fires even in Doze. API 19 to 22
            // uses setExact because set is inexact there. Older versions use set, which is exact
            // on them.
            if (Build.VERSION.SDK_INT >= 23) {
                am.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 6000,
                    pi
                )
            } else if (Build.VERSION.SDK_INT >= 19) {
                am.setExact(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 6000,
                    pi
                )
            } else {
                am.set(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 6000,
                    pi
                )
            }
        } catch (e: Exception) {

        }
    }
}
