package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

/**
 * Click listener of the retry button of [retryDialog].
 * Dismisses the dialog.
 */
internal class RegisterProductRetryListener(
    private val retryDialog: RetryDialog
) : View.OnClickListener {

    /**
     * Closing the dialog is the only action; the clicked view is unused.
     */
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }
}
