/*
 * Shared single-instance dialog button listener that cancels the dialog whose button was clicked.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.content.DialogInterface

/**
 * Cancel Click Listener
 *
 */
internal object CancelDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        // Cancelling also runs any cancel listener set on the dialog.
        dialogInterface.cancel()
    }
}
