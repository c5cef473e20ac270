/*
 * Click handler that closes the retry dialog passed in and takes no other action.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View
import com.tallalia.Utils.RetryDialog

internal class CrmFormSubmitNewRetryListener(private val retryDialog: RetryDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        retryDialog.dismiss()
    }
}
