/*
 * Retry button handler for the RetryDialog shown by RegisterProductErrorHandler; clicking only
 * dismisses the dialog.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View
import com.tallalia.Utils.RetryDialog

internal class RegisterProductRetryClickListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {

    /***
     * retry for the Register Product API
     */
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }

}
