package com.tallalia.Views.Fragments.Dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tallalia.R
import com.tallalia.Views.Activities.AttendanceReportActivity
import com.tallalia.Views.Activities.FieldForceActivity
import com.tallalia.Views.Activities.ReminderByDayActivity
import com.tallalia.Views.Activities.ReportActivity
import com.tallalia.Views.Activities.UplineChainActivity
import com.tallalia.Views.Activities.notification.NotificationListActivity
import com.tallalia.Views.Activities.organogram.OrganogramHrReportActivity
import com.tallalia.Views.Base.BaseFragment
import kotlinx.android.synthetic.main.fragment_reports.view.*

/**
 * Reports tab of MainActivity's bottom navigation: one row per report screen. The screens read
 * the user's access rights themselves (BaseActivity.getAccessRights / the page-rights tables) and
 * narrow their data to self, team or all, so every row opens its screen.
 */
class ReportsFragment : BaseFragment() {

    lateinit var mView: View

    override fun setUp(view: View) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_reports, container, false)

        // My, team and team-monthly attendance
        mView.clickAttendanceReport.setOnClickListener {
            startActivity(Intent(requireActivity(), AttendanceReportActivity::class.java), animBundleFIO())
        }

        // Won deals, dropped deals and my attendance
        mView.clickReports.setOnClickListener {
            startActivity(Intent(requireActivity(), ReportActivity::class.java), animBundleFIO())
        }

        mView.clickFieldForce.setOnClickListener {
            startActivity(Intent(requireActivity(), FieldForceActivity::class.java), animBundleFIO())
        }

        // Upline and downline HR chains
        mView.clickOrganogram.setOnClickListener {
            startActivity(Intent(requireActivity(), OrganogramHrReportActivity::class.java), animBundleFIO())
        }

        mView.clickUplineTeam.setOnClickListener {
            startActivity(Intent(requireActivity(), UplineChainActivity::class.java), animBundleFIO())
        }

        mView.clickNotifications.setOnClickListener {
            startActivity(Intent(requireActivity(), NotificationListActivity::class.java), animBundleFIO())
        }

        // ReminderByDayActivity requires the "type" extra: "Past", "Today" or "Upcoming".
        mView.clickPastReminders.setOnClickListener {
            openRemindersByDay("Past")
        }
        mView.clickTodayReminders.setOnClickListener {
            openRemindersByDay("Today")
        }
        mView.clickUpcomingReminders.setOnClickListener {
            openRemindersByDay("Upcoming")
        }

        return mView
    }

    private fun openRemindersByDay(type: String) {
        val intent = Intent(requireActivity(), ReminderByDayActivity::class.java)
        intent.putExtra("type", type)
        startActivity(intent, animBundleFIO())
    }
}
