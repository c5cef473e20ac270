/*
 * Collects a reminder for a deal (purpose, date, time and remarks) and saves it in two chained
 * server calls. The deal record and dealTBType come from the launching intent. saveReminder
 * validates the input, and addReminderApi waits for the stored user details before posting through
 * ReminderViewModel. On success, addRemarksInDeal waits for user details again from
 * OpenDealDetailViewModel, posts a summary remark on the deal, then returns result 111 and
 * finishes. A slide-up time menu hides the save button while open, and most taps close it first.
 */
package com.tallalia.Views.Activities

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.tallalia.Adapter.ColorsListAdapter
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.Receiver.BootReceiver
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.OpenDealDetailViewModel
import com.tallalia.ViewModel.ReminderViewModel
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_create_reminder.*
import kotlinx.android.synthetic.main.dialog_colors_view.*

import java.util.Calendar

class CreateReminderActivity : BaseActivity() {

    lateinit var mViewModel: ReminderViewModel
    lateinit var mViewModelDeal: OpenDealDetailViewModel
    lateinit var mDealData: ApiResponseModels.OpenDealDetailResponse.Response
    lateinit var mSqliteDb: AsSqlLite
    /**
     * Stays empty until clickMeeting or clickCallBack sets it, and saveReminder refuses to save
     * while it is blank.
     */
    var mPurpose = ""
    /**
     * "1" means call back and "2" means meeting; the value is sent to the server and also picks
     * the wording of the summary remark.
     */
    var mReminderType = ""
    private var mCalendar: Calendar? = null
    /**
     * Stays 0 when the launching intent carries no reminder id or carries one that is not an
     * integer.
     */
    private var mReceivedID = 0
    var dealTBType = ""

    companion object {
        const val EXTRA_REMINDER_ID = "Reminder_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_reminder)

        mCalendar = Calendar.getInstance()
        imgBack.setOnClickListener {
            finish()
        }
        txtPageTitle.text = getString(R.string.add_reminder)
        imgTheme.setOnClickListener {
            openColorThemeDialog()
        }

        /*get Deal Data*/
        dealTBType = intent.getStringExtra("dealTBType")!!
        // The extra must hold this exact serializable response type, otherwise the cast throws and
        // onCreate fails.
        mDealData = intent.getSerializableExtra("mItemModel") as ApiResponseModels.OpenDealDetailResponse.Response

        // Both view models are initialised with this activity, and each exposes the mUserDetailDB
        // LiveData that the save chain waits on.
        mViewModel = ViewModelProviders.of(this).get(ReminderViewModel::class.java)
        mViewModel.init(this)

        mViewModelDeal = ViewModelProviders.of(this).get(OpenDealDetailViewModel::class.java)
        mViewModelDeal.init(this)
        mSqliteDb = AsSqlLite(this)

        // The stored colour is applied only when non-empty, because Color.parseColor throws on an
        // empty string.
        if (!AppPreference.getColorCode(this).equals("", true))
            lytMainBg.setBackgroundColor(Color.parseColor(AppPreference.getColorCode(this)))

        // These display patterns must match the source patterns that saveReminder passes to
        // convertDateFormat, so pickers and presets have to write text in the same formats.
        txtDate.text = Utils.getCurrentDate("EEE, dd-MMM-yyyy")
        txtTime.text = Utils.getFutureTime("hh:mm aa")
        // Any touch on the background or the scroll view closes the time menu. The background
        // consumes the event; the scroll view passes it on so it can still scroll.
        lytMainBg.setOnTouchListener { v, event ->
            closeTimeMenu()
            true
        }
        scrollView.setOnTouchListener { v, event ->
            closeTimeMenu()
            false
        }
        edtRemarks.setOnClickListener {
            closeTimeMenu()
        }
        try {
            // A missing extra fails on !! and a non-numeric one fails in toInt; both throw and are
            // caught below.
            mReceivedID = intent.getStringExtra(EXTRA_REMINDER_ID)!!.toInt()
            AppLog.printLog("ReminderId", mReceivedID)
        } catch (e: Exception) {
            // reminder id is optional
        }
    }

    /*Change Application Background Theme Color*/
    private fun openColorThemeDialog() {
        val dialog = Utils.MyCustomDialog(this@CreateReminderActivity, R.layout.dialog_colors_view)
        dialog.show()
        dialog.setCancelable(true)
        // Shows the colour swatches eight per row.
        dialog.rvColorsList.layoutManager = GridLayoutManager(this@CreateReminderActivity, 8)
        // The callback receives the tapped position in Utils.getColorList(). The upper-cased code
        // is saved so the next onCreate applies the same colour through the preference check
        // above.
        val mAdapter = ColorsListAdapter {
            dialog.dismiss()
            AppPreference.setColorCode(
                this@CreateReminderActivity,
                Utils.getColorList().get(it).colorCode.toUpperCase()
            )
            lytMainBg.setBackgroundColor(Color.parseColor(Utils.getColorList().get(it).colorCode.toUpperCase()))
        }
        dialog.rvColorsList.adapter = mAdapter
    }

    fun clickMeeting(view: View) {
        mReminderType = "2"
        mPurpose = "Meeting"
        closeTimeMenu()
        txtMeeting.background = resources.getDrawable(R.drawable.rounded_corner_green)
        txtMeeting.setTextColor(resources.getColor(R.color.colorWhite))
        txtCallBack.setTextColor(resources.getColor(R.color.colorBlack))
        txtCallBack.background = resources.getDrawable(R.drawable.rounded_corner_gray)
    }

    fun clickCallBack(view: View) {
        mReminderType = "1"
        mPurpose = "Call Back"
        closeTimeMenu()
        txtMeeting.setTextColor(resources.getColor(R.color.colorBlack))
        txtCallBack.setTextColor(resources.getColor(R.color.colorWhite))
        txtMeeting.background = resources.getDrawable(R.drawable.rounded_corner_gray)
        txtCallBack.background = resources.getDrawable(R.drawable.rounded_corner_green)
    }

    /**
     * call APi to add Reminder
     * @param view
     */
    fun saveReminder(view: View) {
        // Remarks are checked before purpose, so only the first missing field produces a toast.
        if (edtRemarks.text.toString().isBlank()) {
            showToast("Please Enter Remarks")
        } else if (mPurpose.isBlank()) {
            showToast("Please Select Reminder purpose")
        } else {
            // Date and time are converted from display text to server formats, e.g. "03:00 PM"
            // becomes "15:00". The !! makes a null conversion throw instead of sending an empty
            // value.
            addReminderApi(
                mReminderType,
                Utils.convertDateFormat("EEE, dd-MMM-yyyy", "dd-MMM-yyyy", txtDate.text.toString())!!,
                Utils.convertDateFormat("hh:mm aa", "HH:mm", txtTime.text.toString())!!, edtRemarks.text.toString().trim(),
                "", true
            )
        }
    }

    /**
     *call Api To save Reminder in given User Details
     */
    private fun addReminderApi(
        reminderType: String, reminderDate: String, reminderTime: String, searchTxt: String,
        address: String, showLoader: Boolean
    ) {
        // The reminder call runs only when the user-detail LiveData emits, because the token, user
        // id and employee party id come from that record.
        mViewModel.mUserDetailDB?.observe(this, Observer<ApiResponseModels.ResponsePassword> { data ->
            mViewModel.addUpdateReminder(
                Utils.getToken(data.token),
                data.user.userID,
                mDealData.sr,
                data.user.empPartyACTBSr,
                reminderType,
                reminderDate,
                reminderTime,
                searchTxt,
                mDealData.dealTBType,
                mDealData.personName,
                mDealData.dealValue,
                mDealData.leadSource, mDealData.stageRating.toString(), mDealData.dealProbability,
                mDealData.mobile, mDealData.mobileCountry, mDealData.assignedToName, "",
                mDealData.partyACName, mDealData.stageName, showLoader
            )?.observe(this, Observer<ApiResponseModels.CommonResponseModel> {
                // For a call back the summary reads "remarks\nRemind me to Call Back P at 10:00
                // AM, <date>"; a meeting inserts "with" before the person name.
                if (!it.hasErrors) {
                    val msg: String
                    if (mReminderType == "1")
                        msg =
                            searchTxt + "\nRemind me to " + mPurpose + " " + mDealData.personName + " at " + txtTime.text + ", " + txtDate.text
                    else
                        msg =
                            searchTxt + "\nRemind me to " + mPurpose + " with " + mDealData.personName + " at " + txtTime.text + ", " + txtDate.text
                    // The reminder counts as done only after the summary remark is also stored on
                    // the deal.
                    addRemarksInDeal(msg)
                }
                else showToast(it.errors)
            })
        })
    }

    fun onClickSelectDate(view: View) {
        closeTimeMenu()
        // The picker is given an input pattern and the display pattern, and it writes its result
        // straight into txtDate.
        Utils.getDatePicker(this@CreateReminderActivity, "dd-MM-yyyy", "EEE, dd-MMM-yyyy", txtDate)
    }

    fun onClickSelectTime(view: View) {
        // The menu works as a toggle: opening it hides the save button, and a second tap closes it
        // through closeTimeMenu.
        if (lytTimeMenu.visibility == View.GONE) {
            lytTimeMenu.visibility = View.VISIBLE
            btnSaveReminder.visibility = View.GONE
            animateView(btnSaveReminder, BaseActivity.fadeOut)
            animateView(lytTimeMenu, BaseActivity.slideUp)
        } else {
            closeTimeMenu()
        }
    }

    fun onClickSelectRepeat(view: View) {
        closeTimeMenu()
    }

    fun closeTimeMenu(view: View) {
        closeTimeMenu()
    }

    fun clickMorningTime(view: View) {
        // The preset labels (10:00 AM, 11:00 AM, 3:00 PM, 5:00 PM) are later parsed with "hh:mm
        // aa" in saveReminder.
        txtTime.text = "10:00 AM"
        closeTimeMenu()
    }

    fun clickAfternoonTime(view: View) {
        txtTime.text = "11:00 AM"
        closeTimeMenu()
    }

    fun clickEveningTime(view: View) {
        txtTime.text = "3:00 PM"
        closeTimeMenu()
    }

    fun clickNightTime(view: View) {
        txtTime.text = "5:00 PM"
        closeTimeMenu()
    }

    fun clickCustomizeTime(view: View) {
        closeTimeMenu()
        Utils.getTimePicker(this@CreateReminderActivity, txtTime)
    }

    /**
     * It acts only when the menu is visible, so the many callers can invoke it freely. The save
     * button returns after 300 ms, once the slide-down animation is under way.
     */
    private fun closeTimeMenu() {
        if (lytTimeMenu.visibility == View.VISIBLE) {
            lytTimeMenu.visibility = View.GONE
            animateView(lytTimeMenu, BaseActivity.slideBottom)
            Handler().postDelayed({
                btnSaveReminder.visibility = View.VISIBLE
                animateView(btnSaveReminder, BaseActivity.fadeIn)
            }, 300)
        }
    }

    private fun setBootAlarm() {
        try {
            // The request code is fixed, so each call builds a PendingIntent that matches the
            // previous one instead of adding a new alarm target.
            val alarmIntent = Intent(this, BootReceiver::class.java).let { intent ->
                PendingIntent.getBroadcast(this, 234324243, intent, 0)
            }

            val alarmMgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Fires the BootReceiver broadcast about six seconds from now. API 23+ uses an exact
            // alarm allowed while idle, API 19–22 an exact alarm, and older versions a plain set.
            if (Build.VERSION.SDK_INT >= 23) {
                // Wakes up the device in Doze Mode
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 6000, alarmIntent)
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 6000, alarmIntent)
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 6000, alarmIntent)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * add last Reminder in Remark
     * @param msg to be sent
     */
    fun addRemarksInDeal(msg: String) {
        // Same chain as the reminder save, with the token and user id taken from
        // OpenDealDetailViewModel's user details this time.
        mViewModelDeal.mUserDetailDB?.observe(
            this@CreateReminderActivity,
            Observer<ApiResponseModels.ResponsePassword> { data ->
                mViewModelDeal.addRemarksInDeal(
                    data.user.userID,
                    Utils.getToken(data.token),
                    msg,
                    mDealData.sr
                )
                    ?.observe(this@CreateReminderActivity, Observer<ApiResponseModels.CommonResponseModel> { data ->
                        AppLog.printLog(data)
                        // Only success sets result 111 and closes the screen; on error the
                        // activity stays open and only logs the response.
                        if (!data.hasErrors) {
                            setResult(111)
                            finish()
                        }
                    })
            })
    }
}
