/*
 * Retry button listener whose click just dismisses the RetryDialog handed to its constructor.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

internal class UpdateEmpAttendanceRetryListener(private val retryDialog: RetryDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        retryDialog.dismiss()
    }
}
