package com.tallalia.Views.Activities

import android.app.Dialog
import android.view.View

/**
 * Closes the send-message dialog. No message is sent.
 */
class DealDetailsActivitySendMsgCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(p0: View?) {
        dialog.dismiss()
    }

}
