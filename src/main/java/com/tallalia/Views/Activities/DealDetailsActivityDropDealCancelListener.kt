/*
 * Dismisses the drop-deal dialog it was built with whenever its view is clicked.
 */
package com.tallalia.Views.Activities

import android.app.Dialog
import android.view.View

class DealDetailsActivityDropDealCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
