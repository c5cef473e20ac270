/*
 * Dismisses its RetryDialog when the retry button is clicked; no request is sent again.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

class PartnerDetailsRetryListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        retryDialog.dismiss()
    }

}
