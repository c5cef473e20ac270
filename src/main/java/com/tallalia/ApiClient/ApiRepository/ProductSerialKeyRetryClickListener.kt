package com.tallalia.ApiClient.ApiRepository

import android.view.View
import com.tallalia.Utils.RetryDialog

internal class ProductSerialKeyRetryClickListener(private val retryDialog: RetryDialog) :
    View.OnClickListener {

    /***
     * retry for the Product Serial Key API
     */
    override fun onClick(v: View?) {
        // This only dismisses the dialog; no request is sent again from here.
        retryDialog.dismiss()
    }

}
