/*
 * Retry-button listener that just dismisses its RetryDialog without resending anything.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

class NotificationListRetryListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        retryDialog.dismiss()
    }

}
