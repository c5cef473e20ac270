/*
 * When its button is clicked, it closes the RetryDialog passed in and starts no new request.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View
import com.tallalia.Utils.RetryDialog

class AddCommentInOfficeRetryClickListener(private val retryDialog: RetryDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }
}
