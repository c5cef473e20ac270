/*
 * Click handler for the complaint timeline RetryDialog that only dismisses the dialog it was built
 * with.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View
import com.tallalia.Utils.RetryDialog

internal class ComplaintTimeLineRetryClickListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {

    override fun onClick(view: View) {
        retryDialog.dismiss()

    }
}
