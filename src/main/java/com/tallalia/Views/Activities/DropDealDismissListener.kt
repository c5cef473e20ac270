/*
 * Closes the given dialog when the view it listens on is clicked.
 */
package com.tallalia.Views.Activities

import android.app.Dialog
import android.view.View

class DropDealDismissListener(
        private val mDialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        mDialog.dismiss()
    }
}
