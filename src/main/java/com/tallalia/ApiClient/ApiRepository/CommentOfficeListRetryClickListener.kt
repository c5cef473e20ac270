/*
 * Comment office list retry listener; its only action is dismissing the dialog.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

class CommentOfficeListRetryClickListener(private val retryDialog: RetryDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }
}
