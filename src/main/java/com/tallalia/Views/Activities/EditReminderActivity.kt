/*
 * Edits or reschedules one reminder passed in through the intent extras "type" and "mModel",
 * filling the form from that model and writing the user's choices back into it. saveReminder
 * validates by mode and sends the whole model through ReminderViewModel. On success a text summary
 * is posted to the deal through OpenDealDetailViewModel, and either answer to that post leads to
 * the reminder being stored locally. rebootAlarm then re-arms alarms from the local store, returns
 * result 111 and finishes. The time menu and the save button swap visibility with animations, so
 * only one of them shows at a time.
 */
package com.tallalia.Views.Activities

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.tallalia.Adapter.ColorsListAdapter
import com.tallalia.ApiClient.ApiResponseModels.AllReminderResponse
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Receiver.AlarmReceiver
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.OpenDealDetailViewModel
import com.tallalia.ViewModel.ReminderViewModel
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_edit_reminder.*
import kotlinx.android.synthetic.main.dialog_colors_view.*
import java.util.Calendar

class EditReminderActivity : BaseActivity() {
    /**
     * Purpose label checked by saveReminder in Edit mode; starts as the model's reminderTypeTxt
     * and becomes "Meeting" or "Call Back" after a click.
     */
    var mPurpose = ""

    /**
     * The reminder being changed; it is mutated in place, sent whole to the API, stored whole in
     * SQLite, and its rowNumber is the key used to cancel its alarm.
     */
    lateinit var mModel: AllReminderResponse.Response.ObjLst
    /**
     * "Edit" (any case) selects edit mode; every other value means reschedule, and the value also
     * starts the remark text posted to the deal.
     */
    var type: String = ""
    private var mAlarmReceiver: AlarmReceiver? = null
    lateinit var mSqliteDb: AsSqlLite
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_reminder)
        imgBack.setOnClickListener {
            finish()
        }
        imgTheme.setOnClickListener {
            openColorThemeDialog()
        }
        // The !! throws when the "type" extra is absent, so every caller must supply it.
        type = intent.getStringExtra("type")!!
        // A missing or differently typed extra makes this cast throw before the form is filled.
        mModel = intent.getSerializableExtra("mModel") as AllReminderResponse.Response.ObjLst
        bindUi()

        // Returning true consumes every background touch, so it only closes the menu; the scroll
        // view returns false below so scrolling still works.
        lytMainBg.setOnTouchListener { _, _ ->
            closeTimeMenu()
            true
        }
        scrollView.setOnTouchListener { view, motionEvent ->
            closeTimeMenu()
            false
        }
        edtRemarks.setOnClickListener {
            closeTimeMenu()
        }

        // Edit mode shows viewForEdit; reschedule shows the two date/time views instead.
        if (type.equals("Edit", true)) {
            txtPageTitle.text =  getString(R.string.edit_reminder)
            viewForEdit.visibility = View.VISIBLE
            viewForRe1.visibility = View.GONE
            viewForRe2.visibility = View.GONE
        } else {
            txtPageTitle.text =  getString(R.string.reschedule_reminder)
            viewForEdit.visibility = View.GONE
            viewForRe1.visibility = View.VISIBLE
            viewForRe2.visibility = View.VISIBLE
        }

        // Both helpers are only used later by the save chain, so creating them after bindUi is
        // enough.
        mAlarmReceiver = AlarmReceiver()
        mSqliteDb = AsSqlLite(this)
    }



    private fun bindUi() {
        mPurpose = mModel.reminderTypeTxt
        edtRemarks.setText(mModel.remarks)
        // Storage keeps "dd-MMM-yyyy" while the screen shows "EEE, dd-MMM-yyyy"; saveReminder
        // parses this display form back.
        txtDate.setText(Utils.convertDateFormat("dd-MMM-yyyy","EEE, dd-MMM-yyyy", mModel.reminderDate))

        // Short values are stored as 24-hour "HH:mm" and shown in 12-hour form
        if (mModel.reminderTime.length <= 6) {
            // For example "14:30" is shown as "02:30 PM", the form saveReminder parses with "hh:mm
            // aa".
            txtTime.text = Utils.convertDateFormat("HH:mm", "hh:mm aa", mModel.reminderTime)
        } else {
            txtTime.text = mModel.reminderTime
        }

        // Any purpose other than "Meeting", blank included, highlights Call Back.
        if (mPurpose.equals("Meeting", true)) {
            txtMeeting.setBackground(resources.getDrawable(R.drawable.rounded_corner_green))
            txtMeeting.setTextColor(resources.getColor(R.color.colorWhite))
            txtCallBack.setTextColor(resources.getColor(R.color.colorBlack))
            txtCallBack.setBackground(resources.getDrawable(R.drawable.rounded_corner_gray))
        } else {
            txtMeeting.setTextColor(resources.getColor(R.color.colorBlack))
            txtCallBack.setTextColor(resources.getColor(R.color.colorWhite))
            txtMeeting.setBackground(resources.getDrawable(R.drawable.rounded_corner_gray))
            txtCallBack.setBackground(resources.getDrawable(R.drawable.rounded_corner_green))
        }
    }

    fun onClickSelectDate(view: View) {
        closeTimeMenu()
        // The picker writes into txtDate in the same display pattern used by bindUi.
        Utils.getDatePicker(this, "dd-MM-yyyy", "EEE, dd-MMM-yyyy", txtDate)
    }

    fun onClickSelectTime(view: View) {
        // Acts as a toggle: opens the menu and hides the save button, or closes the menu if it is
        // already open.
        if (lytTimeMenu.visibility == View.GONE) {
            lytTimeMenu.visibility = View.VISIBLE
            btnSaveReminder.visibility = View.GONE
            animateView(btnSaveReminder, fadeOut)
            animateView(lytTimeMenu, slideUp)
        } else closeTimeMenu()
    }

    fun onClickSelectRepeat(view: View) {
        closeTimeMenu()
    }

    /**
     * Public overload for layout click handlers; it delegates to the private version.
     */
    fun closeTimeMenu(view: View) {
        closeTimeMenu()
    }

    fun clickMorningTime(view: View) {
        // Preset times are written in the display form so the reschedule save can convert them
        // back to "HH:mm".
        txtTime.text = "10:00 AM"
        closeTimeMenu()
    }

    fun clickAfternoonTime(view: View) {
        txtTime.text = "11:00 AM"
        closeTimeMenu()
    }

    fun clickEveningTime(view: View) {
        txtTime.text = "4:00 PM"
        closeTimeMenu()
    }

    fun clickNightTime(view: View) {
        txtTime.text = "5:00 PM"
        closeTimeMenu()
    }

    fun clickCustomizeTime(view: View) {
        closeTimeMenu()
        Utils.getTimePicker(this, txtTime)
    }


    private fun closeTimeMenu() {
        // Does nothing unless the menu is open, so the many touch listeners can call it freely.
        if (lytTimeMenu.visibility == View.VISIBLE) {
            lytTimeMenu.visibility = View.GONE
            animateView(lytTimeMenu, slideBottom)
            // The save button returns 300 ms later, after the menu's slide-down has had time to
            // run.
            val handler = Handler()
            handler.postDelayed({
                btnSaveReminder.visibility = View.VISIBLE
                animateView(btnSaveReminder, fadeIn)
            }, 300L)
        }
    }

    fun clickMeeting(view: View) {
        mPurpose = "Meeting"
        // Type codes are "2" for Meeting and "1" for Call Back; updateReminderApi uses "1" to pick
        // the message wording.
        mModel.reminderType = "2"
        txtMeeting.setBackground(resources.getDrawable(R.drawable.rounded_corner_green))
        txtMeeting.setTextColor(resources.getColor(R.color.colorWhite))
        txtCallBack.setTextColor(resources.getColor(R.color.colorBlack))
        txtCallBack.setBackground(resources.getDrawable(R.drawable.rounded_corner_gray))

    }

    fun clickCallBack(view: View) {
        mPurpose = "Call Back"
        mModel.reminderType = "1"
        txtMeeting.setTextColor(resources.getColor(R.color.colorBlack))
        txtCallBack.setTextColor(resources.getColor(R.color.colorWhite))
        txtMeeting.setBackground(resources.getDrawable(R.drawable.rounded_corner_gray))
        txtCallBack.setBackground(resources.getDrawable(R.drawable.rounded_corner_green))


    }

    private fun openColorThemeDialog() {
        val dialog = Utils.MyCustomDialog(this, R.layout.dialog_colors_view)
        dialog.show()
        dialog.setCancelable(true)
        // Colours are laid out in an eight-column grid.
        dialog.rvColorsList.layoutManager = GridLayoutManager(this, 8)
        val colorsListAdapter = ColorsListAdapter { id: Int ->
            dialog.dismiss()
           // The id indexes Utils.colorList; the code is upper-cased both for storage and for
           // parsing into the background.
           AppPreference.setColorCode(this,Utils.colorList[id].colorCode.toUpperCase())
            lytMainBg.setBackgroundColor(Color.parseColor(Utils.colorList[id].colorCode.toUpperCase()))
        }
        dialog.rvColorsList.adapter = colorsListAdapter
    }


    fun saveReminder(view: View) {
        // Edit mode saves only remarks and purpose and never reads txtDate or txtTime.
        if (type.equals("Edit", true)) {
            if (edtRemarks.text.toString().isBlank()) {
                showToast("Please Enter Remarks")
            } else if (mPurpose.isBlank()) {
                showToast("Please Select Reminder purpose")
            } else {
                mModel.remarks = edtRemarks.text.toString().trim()
                mModel.reminderTypeTxt = mPurpose

                updateReminderApi(true)

            }


        } else {
            // Reschedule mode converts the displayed values back to storage form, for example
            // "02:30 PM" to "14:30", and checks no remarks; a null conversion makes the !! throw.
            var date = Utils.convertDateFormat("EEE, dd-MMM-yyyy", "dd-MMM-yyyy", txtDate.text.toString())
            mModel.reminderDate = date!!
            var time = Utils.convertDateFormat("hh:mm aa", "HH:mm", txtTime.text.toString())
            mModel.reminderTime = time!!

            // rebootAlarm skips statuses "1" and "2", so "0" keeps this reminder eligible for
            // re-arming.
            mModel.status="0"
            updateReminderApi(true)


            AppLog.printLog(mModel)
        }
    }

    private fun updateReminderApi(isLoaderNeed: Boolean) {
        // ViewModelProviders.of(this) gives the same instance for this activity on each call.
        val mReminderViewModel = ViewModelProviders.of(this).get(ReminderViewModel::class.java)
        mReminderViewModel.init(this)
        // The request is sent from inside the user-details observer, so it runs whenever that
        // LiveData delivers user data and takes the token and user ids from it.
        mReminderViewModel.mUserDetailDB?.observe(this, Observer {
            mReminderViewModel.addUpdateReminder(
                Utils.getToken(it.token),
                it.user.userID,
                mModel.dealID,
                it.user.empPartyACTBSr,
                mModel.reminderType,
                mModel.reminderDate,
                mModel.reminderTime,
                mModel.remarks,
                mModel.dealTBType,
                mModel.partyACName,
                mModel.dealValue,
                mModel.leadSource,
                mModel.stageRating,
                mModel.dealProbability,
                mModel.mobile,
                mModel.mobileCountry,
                mModel.assignedToName,
                mModel._id,
                mModel.address,
                mModel.stageName,
                isLoaderNeed
            )?.observe(this, {
                // With type "Edit" and a call back this builds "Edit Reminder!!\n<remarks>\nRemind
                // me to Call Back <party> at <time>, <date>"; meetings add "with" before the party
                // name.
                if (!it.hasErrors) {
                    var data = ""
                    if (mModel.reminderType.equals("1", true)) {
                        // Time and date come from the on-screen text, not the storage-format model
                        // fields.
                        data = type + ' ' + "Reminder!!\n" + mModel.remarks + "\nRemind me to " + mModel.reminderTypeTxt + ' ' + mModel.partyACName + " at ${txtTime.text}, ${txtDate.text}"
                    } else {
                        data = type + ' ' + "Reminder!!\n" + mModel.remarks + "\nRemind me to " + mModel.reminderTypeTxt + " with " + mModel.partyACName + " at ${txtTime.text}, ${txtDate.text}"
                    }

                    addRemarksInDeal(data)

                } else {
                    // On error the screen stays open with the error shown, and nothing is stored
                    // locally.
                    showToast(it.errors)
                }
            })
        })

    }




    /**
     * Posts the reminder summary to the deal, then stores the reminder and re-arms alarms.
     */
    fun addRemarksInDeal(msg: String) {
        val mOpenDealDetailViewModel = ViewModelProviders.of(this).get(OpenDealDetailViewModel::class.java)
        mOpenDealDetailViewModel.init(this)
        mOpenDealDetailViewModel.mUserDetailDB?.observe(this, Observer {
            mOpenDealDetailViewModel.addRemarksInDeal(
                it.user.userID,
                Utils.getToken(it.token),
                msg,
                mModel.dealID
            )?.observe(this,{
                AppLog.printLog(it)
                if (!it.hasErrors){
                    // Success cancels the reminder's alarm by rowNumber before storing and
                    // re-arming; the error branch stores and re-arms without that cancel.
                    mAlarmReceiver!!.cancelAlarm(this, mModel.rowNumber)
                    mSqliteDb.insertReminders(mModel)
                    rebootAlarm()


                }else{
                    mSqliteDb.insertReminders(mModel)
                    rebootAlarm()
                }
            })
        })
    }

    /**
     * Walks the reminders returned by getReminderByID and sets an alarm for each one with a
     * parseable date that is today or later, then closes the screen.
     */
    fun rebootAlarm() {
        val calendar = Calendar.getInstance()
        try {
            for (item in mSqliteDb.getReminderByID("")) {
                // Statuses "1" and "2" get no alarm; all others are re-armed.
                if (item.status.equals("1", true) || item.status.equals("2", true)) continue
                try {
                val position = item.rowNumber
                val date = item.reminderDate
                val time = item.reminderTime

                // The date splits into day, month name and year, and the time splits into hour and
                // minute, for example "14:30" gives 14 and 30.
                val D = date.split("-".toRegex()).toTypedArray()
                val T = time.split(":".toRegex()).toTypedArray()

                val day = D[0].toInt()
                val month = (Utils.convertDateFormat("MMM", "MM", D[1])!!)
                val year = D[2].toInt()
                val hour = T[0].toInt()
                val minute = T[1].toInt()

                // The month name becomes a two-digit number, and one is subtracted because
                // Calendar.MONTH counts from zero.
                calendar[Calendar.MONTH] = (month.toInt() - 1)
                calendar[Calendar.YEAR] = year
                calendar[Calendar.DAY_OF_MONTH] = day
                calendar[Calendar.HOUR_OF_DAY] = hour
                calendar[Calendar.MINUTE] = minute
                // One Calendar is reused: every field from year to second is reset for each item,
                // and milliseconds keep the value from getInstance.
                calendar[Calendar.SECOND] = 0

                AppLog.printLog("DateSplit", D)
                // Only the date is tested, so a reminder earlier today still counts as "Same" and
                // gets an alarm.
                if (Utils.isValidDate("dd-MMM-yyyy", date).equals("Same", true) || Utils.isValidDate("dd-MMM-yyyy", date).equals("Future", true)) {
                    mAlarmReceiver!!.setAlarm(this, calendar, position)
                }
                } catch (e: Exception) {
                    AppLog.printLog(e)
                }
            }
            // A parse error skips only that reminder's alarm, so this toast, the result 111 and
            // finish() still follow.
            showToast("Reminder Updated")
            // Result code 111 tells the calling screen the reminder was saved.
            setResult(111)
            finish()
        } catch (e: Exception) {
            AppLog.printLog(e)
            showToast(e.localizedMessage ?: e.toString())
        }
    }

}
