/*
 * Closes the given RetryDialog when its retry button is clicked, for the OTP verification error
 * path.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View
import com.tallalia.Utils.RetryDialog

class OtpRetryListener(retryDialog: RetryDialog) : View.OnClickListener {
    private val retryDialog: RetryDialog


    override fun onClick(v: View) {
        retryDialog.dismiss()
    }

    init {
        this.retryDialog = retryDialog
    }
}
