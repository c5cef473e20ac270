/*
 * Dismisses the RetryDialog it was built with when that dialog's retry button is clicked.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

internal class RoomAttendanceListRetryClickListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        retryDialog.dismiss()
    }

}
