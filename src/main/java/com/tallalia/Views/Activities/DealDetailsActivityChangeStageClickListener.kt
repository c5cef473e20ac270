/*
 * Closes the given dialog on any click, whichever view was tapped.
 */
package com.tallalia.Views.Activities

import android.app.Dialog
import android.view.View

class DealDetailsActivityChangeStageClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
