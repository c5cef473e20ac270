/*
 * Closes the given RetryDialog when its retry button is clicked and does not repeat the mobile
 * check.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

internal class CheckMobErrorRetryClickListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        retryDialog.dismiss()
    }
}
