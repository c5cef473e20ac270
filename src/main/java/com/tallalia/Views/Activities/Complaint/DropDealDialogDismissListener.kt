/*
 * Dismisses the dialog it was built with on any click, whatever view fired.
 */
package com.tallalia.Views.Activities.Complaint

import android.app.Dialog
import android.view.View

internal class DropDealDialogDismissListener(private val mDialog: Dialog) : View.OnClickListener {


    override fun onClick(v: View?) {
        mDialog.dismiss()
    }

}
