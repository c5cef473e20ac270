/*
 * Closes the given RetryDialog when its retry button is clicked; the department/designation
 * request is not resent.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

internal class DepartmentDesignationErrorRetryClickListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        retryDialog.dismiss()
    }
}
