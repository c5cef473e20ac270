/*
 * Click handler for the upload retry dialog's button; pressing it closes that dialog.
 */
package com.tallalia.ApiClient.ApiRepository

import android.view.View

import com.tallalia.Utils.RetryDialog

class UploadImageUrlRetryClickListener(private val retryDialog: RetryDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        retryDialog.dismiss()

    }

}
