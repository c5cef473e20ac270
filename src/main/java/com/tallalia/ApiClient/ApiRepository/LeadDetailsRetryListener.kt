/*
 * Click handler that only dismisses its RetryDialog; it repeats no request.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

class LeadDetailsRetryListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        retryDialog.dismiss()
    }

}
