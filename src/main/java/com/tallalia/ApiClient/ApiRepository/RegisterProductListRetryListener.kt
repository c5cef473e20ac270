package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

/**
 * Click listener of the retry button of [retryDialog].
 * Dismisses the dialog.
 */
internal class RegisterProductListRetryListener(
    private val retryDialog: RetryDialog
) : View.OnClickListener {

    /**
     * The click only closes the dialog; the view argument is ignored.
     */
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }
}
