/*
 * Handles the retry button of the mobile login 503 dialog: a click only dismisses that dialog and
 * sends no new request.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

class LoginWithMobileRetryListener(retryDialog: RetryDialog) : View.OnClickListener{

    private var  retryDialog: RetryDialog? = null

    init {
        this.retryDialog = retryDialog
    }

    override fun onClick(v: View?) {
        retryDialog!!.dismiss()
    }
}
