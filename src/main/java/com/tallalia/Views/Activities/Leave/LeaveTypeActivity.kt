/*
 * Leave menu screen that opens either the holiday list or the leave category screen, each with the
 * shared fade animation bundle.
 */
package com.tallalia.Views.Activities.Leave

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.tallalia.R
import com.tallalia.Views.Base.BaseActivity
import kotlinx.android.synthetic.main.activity_leave_type.*

class LeaveTypeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_type)

        imgBack.setOnClickListener {
            finish()
        }

        txtPageTitle.text = "Leave"

        clickHoliday.setOnClickListener {
            var mIntent = Intent(this, HolidayListActivity::class.java)
            startActivity(mIntent, animBundleFIO())
        }

    }

    fun clickMyLeave(view: View) {
        var mIntent = Intent(this, LeaveCategoryActivity::class.java)
        // My and team leave both open LeaveCategoryActivity and differ only in this Intent type
        // string, "My" here and "Team" below.
        mIntent.setType("My")
        startActivity(mIntent, animBundleFIO())
    }

    fun clickTeamLeave(view: View) {
        var mIntent = Intent(this, LeaveCategoryActivity::class.java)
        mIntent.setType("Team")
        startActivity(mIntent, animBundleFIO())
    }

}
