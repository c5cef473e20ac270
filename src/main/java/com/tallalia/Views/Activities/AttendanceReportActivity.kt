/*
 * Attendance menu screen that sets a fixed page title and a fixed right-hand header text. Three
 * rows each open a different attendance screen, and every launch passes the options bundle from
 * animBundleFIO().
 */
package com.tallalia.Views.Activities

import android.content.Intent
import android.os.Bundle
import com.weldetor.Views.Activities.VirtualOffice.TeamAttMonthlyActivity
import com.tallalia.R
import com.tallalia.Views.Activities.VirtualOffice.MyAttendanceListActivity
import com.tallalia.Views.Activities.VirtualOffice.TeamAttendanceActivity
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_attendance_report.*

class AttendanceReportActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_report)


        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text="Attendance"

        // This right-hand header text is a hard-coded literal, so it changes only when this line
        // is edited.
        txtRightView.text="v1.81"

        // animBundleFIO() is inherited from BaseActivity, and its result is passed as the start
        // options for all three launches.
        clickMyAttendance.setOnClickListener {
            startActivity(Intent(this,MyAttendanceListActivity::class.java),animBundleFIO())
        }
        clickTeamAttendance.setOnClickListener {
            startActivity(Intent(this,TeamAttendanceActivity::class.java),animBundleFIO())
        }
        // Unlike the other two targets, TeamAttMonthlyActivity is imported from the com.weldetor
        // package.
        clickTeamMonthyAttendence.setOnClickListener {
            startActivity(Intent(this,TeamAttMonthlyActivity::class.java),animBundleFIO())
        }
    }
}
