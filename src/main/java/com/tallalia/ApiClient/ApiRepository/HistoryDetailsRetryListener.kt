/*
 * Handles the retry button by dismissing its RetryDialog only; no request is repeated.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

class HistoryDetailsRetryListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        retryDialog.dismiss()
    }

}
