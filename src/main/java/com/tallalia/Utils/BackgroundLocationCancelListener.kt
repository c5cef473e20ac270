/*
 * Dismisses the dialog whose button was clicked, and does nothing else.
 */
package com.tallalia.Utils

import android.content.DialogInterface

internal object BackgroundLocationCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
