/*
 * Click listener for the retry dialog's button; a click only dismisses that dialog.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View
import com.tallalia.Utils.RetryDialog

class AddComplaintInTimeLineRetryClick(private val retryDialog: RetryDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        retryDialog.dismiss()
    }
}
