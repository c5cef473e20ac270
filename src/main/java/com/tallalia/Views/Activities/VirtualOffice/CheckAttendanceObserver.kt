/*
 * Turns each attendance-check response into the attendance screen's duty state. A result of "0"
 * sets up the slider to start duty, and "1" sets it up to end duty. In both cases the check-in and
 * check-out times are shown in green as "HH : mm : ss" when present; when absent they are cleared
 * and a placeholder line is shown instead. When the viewed date is today (isValidDate returns
 * "Same"), punches that were recorded are also written to mSqlite, and startAndStopTracking runs.
 * A response with errors only produces a toast.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.AppLog
import com.tallalia.Utils.SlideToActView
import com.tallalia.Utils.Utils

internal class CheckAttendanceObserver(private val activity: AttendanceHomeActivity) : Observer<ApiResponseModels.CheckAttendanceResponse?> {
    /**
     * The response is force-unwrapped, so a null emission throws instead of being ignored.
     */
    override fun onChanged(response: ApiResponseModels.CheckAttendanceResponse?) {
        if (!response!!.hasErrors) {
            if (activity.mFromDate == Utils.getCurrentDate("dd-MMM-yyyy")) {
            }
                // The status is stored before branching because the else-if below reads
                // mCheckInOutStatus, not the response, to pick the "1" case.
                activity.mCheckInOutStatus=  response.response.result
                // Result "0" is the off-duty state: the slider is swiped right to report on duty,
                // and changeUiIfPunchedIn(false) is applied.
                if(response.response.result.equals("0",ignoreCase = true)){
                    activity.findViewById<SlideToActView>(R.id.sliderView).setText("Swipe right to report on duty")
                    activity.findViewById<SlideToActView>(R.id.sliderView).setReversed(false)
                    activity.changeUiIfPunchedIn(false)
                    // A null check-in and an empty check-in string are both treated as no
                    // check-in.
                    if (response.response.checkIn == null || response.response.checkIn == "") {
                        activity.findViewById<TextView>(R.id.txtCheckInTime).text=""
                        activity.findViewById<TextView>(R.id.txtCheckInLine)!!.visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.txtCheckInTime)!!.setTextColor(activity.resources.getColor(R.color.black))

                    } else {
                        // A local "In" record is written only when viewing today and checkOut is
                        // null.
                        if( Utils.isValidDate(activity.mFromDate)=="Same" && response.response.checkOut==null){
                            AppLog.printLog("0 checkOut==null ")
                            activity.mSqlite.insertCheckInOut(activity.mFromDate,"In")
                        }
                        activity.findViewById<TextView>(R.id.txtCheckInLine)!!.visibility = View.GONE
                        activity.findViewById<TextView>(R.id.txtCheckInTime)!!.setTextColor(activity.resources.getColor(R.color.colorGreen))
                       // The time is reformatted from "dd-MMM-yyyy HH:mm:ss", so a check-in whose
                       // time part is 09:15:30 is displayed as "09 : 15 : 30".
                       activity.findViewById<TextView>(R.id.txtCheckInTime).text= Utils.convertDateFormat("dd-MMM-yyyy HH:mm:ss", "HH : mm : ss", response.response.checkIn)
                    }
                    if (response.response.checkOut == null || response.response.checkOut == "") {
                        activity.findViewById<TextView>(R.id.txtCheckOutTime).text=""
                        activity.findViewById<TextView>(R.id.txtCheckOutLine)!!.visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.txtCheckOutTime)!!.setTextColor(activity.resources.getColor(R.color.black))

                    } else {
                        // When a check-out exists for today, an "Out" record is written, even
                        // though an "In" record may also have been written above for the same
                        // date.
                        if(Utils.isValidDate(activity.mFromDate)=="Same"){
                            AppLog.printLog("0 Both Done Stop ")
                            activity.mSqlite.insertCheckInOut(activity.mFromDate,"Out")
                        }
                        activity.findViewById<TextView>(R.id.txtCheckOutLine).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.txtCheckOutTime)!!.setTextColor(activity.resources.getColor(R.color.colorGreen))
                        activity.findViewById<TextView>(R.id.txtCheckOutTime).text=Utils.convertDateFormat("dd-MMM-yyyy HH:mm:ss", "HH : mm : ss", response.response.checkOut) }
                }else if(activity.mCheckInOutStatus.equals("1",ignoreCase = true)) {
                    activity.findViewById<SlideToActView>(R.id.sliderView).setText("Swipe left to report end duty")
                    activity.findViewById<SlideToActView>(R.id.sliderView).setReversed(true)
                    activity.changeUiIfPunchedIn(true)
                    if (response.response.checkIn == null || response.response.checkIn == "") {
                        activity.findViewById<TextView>(R.id.txtCheckInTime).text=""
                        activity.findViewById<TextView>(R.id.txtCheckInLine)!!.visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.txtCheckInTime)!!.setTextColor(activity.resources.getColor(R.color.black))

                    } else {
                        AppLog.printLog("Re-punch")
                        // The raw checkIn string is passed to the activity before it is
                        // reformatted for display.
                        activity.setFirstCheckIN(response.response.checkIn)
                        if(Utils.isValidDate(activity.mFromDate)=="Same"){
                            activity.mSqlite.insertCheckInOut(activity.mFromDate,"In")
                        }
                       // The status label is looked up inside the bottom sheet layout instead of
                       // from the activity root.
                       var layout=activity.findViewById<LinearLayout>(R.id.bottom_sheet_attendance)
                        layout.findViewById<TextView>(R.id.txtAttendanceStatus).text="Turned In"
                        activity.findViewById<TextView>(R.id.txtCheckInLine).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.txtCheckInTime).setTextColor(activity.resources.getColor(R.color.colorGreen))
                        activity.findViewById<TextView>(R.id.txtCheckInTime).text=Utils.convertDateFormat("dd-MMM-yyyy HH:mm:ss", "HH : mm : ss", response.response.checkIn) }
                    if (response.response.checkOut == null || response.response.checkOut == "") {
                       activity.findViewById<TextView>(R.id.txtCheckOutTime).text=""
                        activity.findViewById<TextView>(R.id.txtCheckOutLine)!!.visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.txtCheckOutTime)!!.setTextColor(activity.resources.getColor(R.color.black))
                    } else {
                        if(Utils.isValidDate(activity.mFromDate)=="Same"){
                            AppLog.printLog("Duty Finish")
                            activity.mSqlite.insertCheckInOut(activity.mFromDate,"Out")}
                        activity.findViewById<TextView>(R.id.txtCheckOutLine).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.txtCheckOutTime).setTextColor(activity.resources.getColor(R.color.colorGreen))
                        activity.findViewById<TextView>(R.id.txtCheckOutTime).text=Utils.convertDateFormat("dd-MMM-yyyy HH:mm:ss", "HH : mm : ss", response.response.checkOut)
                    }
                }


            // This runs after either branch has updated the UI and local records, and also for
            // result values other than "0" and "1", but only when the viewed date is today.
            if(Utils.isValidDate(activity.mFromDate)=="Same"){
                AppLog.printLog("ServicesCalled")
                activity.startAndStopTracking() }

        } else {
          // With errors, nothing on the screen is changed; only the error text is shown.
          activity.showToast(response.errors)
        }
    }
}
