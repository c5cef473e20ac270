/*
 * Closes the dialog when its button is clicked, with no other effect.
 */
package com.tallalia.Utils

import android.content.DialogInterface

internal object DialogAlertDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
