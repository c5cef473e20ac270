/*
 * Closes the given RetryDialog when its retry button is clicked, without sending the attendance
 * request again.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

internal class AttendanceStatusErrorRetryClickListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        retryDialog.dismiss()
    }
}
