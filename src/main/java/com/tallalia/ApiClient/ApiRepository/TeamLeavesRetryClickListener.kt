/*
 * Retry-button handler whose only action is to dismiss the RetryDialog it holds.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View
import com.tallalia.Utils.RetryDialog

internal class TeamLeavesRetryClickListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }
}
