package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

/**
 * Click listener of the retry button of [retryDialog].
 * Dismisses the dialog.
 */
internal class ServiceListRetryListener(
    private val retryDialog: RetryDialog
) : View.OnClickListener {

    /**
     * The click only dismisses the dialog; the view passed in is unused.
     */
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }
}
