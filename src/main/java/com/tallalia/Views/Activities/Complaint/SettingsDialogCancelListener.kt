/*
 * Cancels the dialog on any button click; one shared object serves every dialog.
 */
package com.tallalia.Views.Activities.Complaint

import android.content.DialogInterface

internal object SettingsDialogCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
