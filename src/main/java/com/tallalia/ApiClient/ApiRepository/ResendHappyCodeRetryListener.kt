/*
 * Click handler for the resend-happy-code RetryDialog button; a click only dismisses that dialog.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View
import com.tallalia.Utils.RetryDialog

class ResendHappyCodeRetryListener(private val retryDialog: RetryDialog)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }
}
