/*
 * Closes the send-message dialog it was given on any click of its view.
 */
package com.tallalia.Views.Activities

import android.app.Dialog
import android.view.View

class DealDetailsActivitySendMsgCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
