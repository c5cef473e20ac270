/*
 * Day summary retry listener whose click only dismisses its dialog; no request is repeated.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

class DaySummaryRetryClickListener(private val retryDialog: RetryDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }
}
