/*
 * A dialog button listener that only cancels the dialog, whichever button was pressed.
 */
package com.tallalia.Views.Activities

import android.content.DialogInterface

object DeleteAlertCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
