package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

/**
 * Click listener of the retry button of [retryDialog].
 * Dismisses the dialog.
 */
internal class TrackServiceDetailsRetryListener(
    private val retryDialog: RetryDialog
) : View.OnClickListener {

    /**
     * Dismissing the dialog is the only effect; the clicked view is ignored.
     */
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }
}
