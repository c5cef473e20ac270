/*
 * Lets the user pick a day and time for a reminder of the note's deal, using the "dealSr" and
 * "title" extras its opener passes in. The day goes into txtDate as text through a date picker.
 * The time goes into txtTime from one of four presets or a time picker. Both sit in lytTimeMenu,
 * which slides in over the save button, and the button comes back after the menu closes.
 * saveReminder later parses the two texts together, so every writer of them must keep the patterns
 * it reads.
 */
package com.tallalia.Views.Activities

import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Receiver.AlarmReceiver
import com.tallalia.SqliteDB.AsSqlLite
import com.tallalia.Utils.Utils
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_add_reminder.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddReminderActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_reminder)

        initToolbar()
    }

    private fun initToolbar(){
        txtPageTitle.text = getString(R.string.pick_date_time)
        imgLeftSide.setImageResource(R.drawable.ic_back_arrow)
        imgRightSide.setImageResource(R.drawable.ic_check)

        imgLeftSide.setOnClickListener { finish() }
        // The check icon only shows a toast; saving happens in saveReminder.
        imgRightSide.setOnClickListener { showToast("Ok") }

        // Today is shown in the same "EEE, dd MMMM" form that saveReminder parses.
        txtDate.text = Utils.getCurrentDate("EEE, dd MMMM")

        lytMain.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                closeTimeMenu()
                return true
            }

        })

    }

    fun onClickSelectDate(view : View){
        closeTimeMenu()
        Utils.getDatePicker(this@AddReminderActivity,"dd-MM-yyyy","EEE, dd MMMM",txtDate)
    }

    fun onClickSelectTime(view : View){
        // Opening the menu hides the save button so the menu takes its place. closeTimeMenu brings
        // it back.
        if(lytTimeMenu.visibility == GONE){
            lytTimeMenu.visibility = VISIBLE
            btnSaveReminder.visibility = GONE
            animateView(btnSaveReminder,fadeOut)
            animateView(lytTimeMenu,slideUp)
        }else{
            closeTimeMenu()
        }
    }

    fun onClickSelectRepeat(view : View){
        closeTimeMenu()
    }

    /**
     * This public overload lets the layout bind the click; it delegates to the private version.
     */
    fun closeTimeMenu(view: View){
        closeTimeMenu()
    }

    fun clickMorningTime(view:View){
        // The presets are written in the "h:mm a" form that saveReminder parses.
        txtTime.text = "8:00 AM"
        closeTimeMenu()
    }

    fun clickAfternoonTime(view:View){
        txtTime.text = "12:00 PM"
        closeTimeMenu()
    }

    fun clickEveningTime(view:View){
        txtTime.text = "5:00 PM"
        closeTimeMenu()
    }

    fun clickNightTime(view:View){
        txtTime.text = "8:00 PM"
        closeTimeMenu()
    }

    fun clickCustomizeTime(view:View){
        closeTimeMenu()
        Utils.getTimePicker(this@AddReminderActivity,txtTime)
    }

    /**
     * It acts only while the menu is open, so the save button is not faded in twice. The 300 ms
     * wait lets the slide finish first.
     */
    private fun closeTimeMenu(){
        if(lytTimeMenu.visibility == VISIBLE){
            lytTimeMenu.visibility = GONE
            animateView(lytTimeMenu,slideBottom)
            Handler().postDelayed({
                btnSaveReminder.visibility = VISIBLE
                animateView(btnSaveReminder, fadeIn)
            },300)
        }
    }

    // The picked day (shown without its year: this year's, or next year's when before today) and time
    // are stored as a reminder of the note's deal, "dd-MMM-yyyy" and "HH:mm" as the other reminders,
    // and its alarm is set.
    fun saveReminder(view : View){
        try {
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            // The shown date has no year, so the current year is put between it and the time
            // before parsing.
            calendar.time = SimpleDateFormat("EEE, dd MMMM yyyy h:mm a", Locale.getDefault()).parse("${txtDate.text} $year ${txtTime.text}")!!
            calendar[Calendar.SECOND] = 0
            // If today is day 200 of the year and the picked day is day 10, the reminder moves to
            // day 10 of next year. A picked day equal to today stays this year.
            if (calendar[Calendar.DAY_OF_YEAR] < Calendar.getInstance()[Calendar.DAY_OF_YEAR]) calendar.add(Calendar.YEAR, 1)
            // addReminder returns the id that the alarm is registered under.
            val id = AsSqlLite(this).addReminder(ApiResponseModels.ReminderModel(
                dealId = intent.getStringExtra("dealSr") ?: "", title = intent.getStringExtra("title") ?: "",
                date = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(calendar.time),
                time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time)))
            AlarmReceiver().setAlarm(this, calendar, id, true)
            showToast("Reminder saved")
            finish()
        } catch (e: ParseException) {
            // Any text that fails the combined pattern, such as an empty time, only shows this
            // toast, and the screen stays open.
            showToast("Please select date and time")
        }
    }

}
