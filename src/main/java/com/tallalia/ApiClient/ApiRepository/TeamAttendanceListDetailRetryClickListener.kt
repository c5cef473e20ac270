/*
 * Retry button handler for the detail error dialog; a click just dismisses the RetryDialog passed
 * in.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

class TeamAttendanceListDetailRetryClickListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }
}
