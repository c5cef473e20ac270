/*
 * Fetches complaint counts through ComplaintViewModel.getComplaintCounts, using the token and
 * empPartyACTBSr of the stored user, which arrives asynchronously from mUserDetailDB. Until that
 * record arrives, userDb is uninitialised and every count request returns at once. The latest
 * successful response is kept in mCounts, so each tile passes the count that was last loaded.
 */
package com.tallalia.Views.Activities.Complaint

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.tallalia.ApiClient.ApiResponseModels
import com.tallalia.R
import com.tallalia.Utils.Utils
import com.tallalia.ViewModel.ComplaintViewModel
import com.tallalia.Views.Activities.Complaint.Add.StepOneAddComplaintActivity
import com.tallalia.Views.Base.BaseActivity

import kotlinx.android.synthetic.main.activity_complaints_main.*

/**
 * Complaints home: the user's service-request counts (today, upcoming, past, resolved, cancelled,
 * closed with feedback). A tile opens ComplaintsListActivity for that type with its count; the add
 * button starts the new-complaint wizard. Counts reload when the user comes back here.
 */
class ComplaintsMainActivity : BaseActivity() {

    lateinit var mViewModel: ComplaintViewModel
    lateinit var userDb: ApiResponseModels.ResponsePassword
    // Starts as an empty Response so a tile tapped before the first load still has an object to
    // read its count from.
    var mCounts = ApiResponseModels.ComplaintStatsCountResponse.Response()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaints_main)
        mViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            ComplaintViewModel::class.java)
        mViewModel.init(this)

        txtPageTitle.text = "Complaints"
        imgBackFinish.setOnClickListener {
            finish()
            initActivityTransaction(fadeInOut)
        }

        lytTodayComplaints.setOnClickListener { openList("Today", mCounts.todayCount) }
        lytUpcomingComplaints.setOnClickListener { openList("Upcoming", mCounts.upcomingCount) }
        lytPastComplaints.setOnClickListener { openList("Past", mCounts.pastCount) }
        lytClosedComplaints.setOnClickListener { openList("Closed", mCounts.closedCount) }
        lytCancelledComplaints.setOnClickListener { openList("Cancelled", mCounts.cancelledCount) }
        lytClosedWithFeedbackComplaints.setOnClickListener { openList("ClosedWithFeedback", mCounts.closedWithFeedbackCount) }

        btnAddComplaint.setOnClickListener {
            // The counts refresh through onRestart once the wizard closes and this screen comes
            // back.
            startActivityForResult(Intent(this, StepOneAddComplaintActivity::class.java), 121, animBundleFIO())
        }

        // The first delivery loads the counts with the loader shown. The observer stays
        // registered, so a later change to the stored user record reloads them too.
        mViewModel.mUserDetailDB!!.observe(this, Observer {
            userDb = it
            getComplaintCounts(true)
        })
    }

    override fun onRestart() {
        super.onRestart()
        // Lists and the wizard can change the counts, so they are read again on return.
        getComplaintCounts(false)
    }

    private fun getComplaintCounts(showLoader: Boolean) {
        // Returns quietly when the user record has not arrived yet or its token is empty, so an
        // early onRestart sends nothing.
        if (!::userDb.isInitialized || userDb.token.equals("", true)) return
        // empPartyACTBSr is passed for both party arguments.
        mViewModel.getComplaintCounts(userDb.token, userDb.user.empPartyACTBSr, userDb.user.empPartyACTBSr, showLoader)
            ?.observe(this, Observer { response ->
                if (!response.hasErrors) {
                    mCounts = response.response
                    // Each count goes through Utils.removeDotQty before display, the same
                    // formatting openList applies to the count extra.
                    txtTodayCount.text = Utils.removeDotQty(mCounts.todayCount)
                    txtUpcomingCount.text = Utils.removeDotQty(mCounts.upcomingCount)
                    txtPastCount.text = Utils.removeDotQty(mCounts.pastCount)
                    txtClosedCount.text = Utils.removeDotQty(mCounts.closedCount)
                    txtCancelledCount.text = Utils.removeDotQty(mCounts.cancelledCount)
                    txtClosedWithFeedbackCount.text = Utils.removeDotQty(mCounts.closedWithFeedbackCount)
                } else {
                    // On errors mCounts and the shown numbers keep their previous values.
                    showToast(response.errors)
                }
            })
    }

    private fun openList(type: String, count: String) {
        val intent = Intent(this, ComplaintsListActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("count", Utils.removeDotQty(count))
        startActivity(intent, animBundleFIO())
    }
}
