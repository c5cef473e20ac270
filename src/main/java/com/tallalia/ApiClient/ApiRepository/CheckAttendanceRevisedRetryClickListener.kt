/*
 * Retry listener for the revised check-attendance dialog; only dismisses it, sending no new
 * request.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

class CheckAttendanceRevisedRetryClickListener(private val retryDialog: RetryDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }
}
