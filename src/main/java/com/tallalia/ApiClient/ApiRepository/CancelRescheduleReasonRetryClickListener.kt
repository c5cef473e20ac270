/*
 * Retry-button handler for a RetryDialog that closes the dialog it was built with.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View
import com.tallalia.Utils.RetryDialog

class CancelRescheduleReasonRetryClickListener(private val retryDialog: RetryDialog): View.OnClickListener
{
    override fun onClick(v: View?)
    {
        retryDialog.dismiss()
    }
}
