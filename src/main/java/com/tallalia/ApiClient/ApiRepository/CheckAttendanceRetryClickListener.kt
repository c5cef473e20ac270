/*
 * Retry-button handler that only dismisses its dialog; no request is re-sent.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

class CheckAttendanceRetryClickListener(private val retryDialog: RetryDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }
}
