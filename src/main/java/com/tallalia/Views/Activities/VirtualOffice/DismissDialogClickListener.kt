/*
 * View click listener that closes the dialog given at construction.
 */
package com.tallalia.Views.Activities.VirtualOffice

import android.app.Dialog

/**
 * Dismiss dialog click listener
 *
 */
internal class DismissDialogClickListener(private val mDialog: Dialog) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View) {
        // Dismissing does not run the dialog's cancel listener.
        mDialog.dismiss()
    }
}
