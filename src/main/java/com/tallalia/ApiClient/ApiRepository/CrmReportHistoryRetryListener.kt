/*
 * Retry-button click handler that only dismisses its RetryDialog and sends no new request.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

class CrmReportHistoryRetryListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        retryDialog.dismiss()
    }

}
