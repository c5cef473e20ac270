/*
 * Click handler for the transfer-complaint RetryDialog button; a click only dismisses that dialog.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View
import com.tallalia.Utils.RetryDialog

class TransferComplaintRetryListener(private val retryDialog: RetryDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        retryDialog.dismiss()
    }
}
