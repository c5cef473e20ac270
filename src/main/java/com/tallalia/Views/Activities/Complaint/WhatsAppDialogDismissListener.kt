/*
 * Dismisses the bottom sheet it was built with on any click, whatever view fired.
 */
package com.tallalia.Views.Activities.Complaint

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class WhatsAppDialogDismissListener(private val dialog: BottomSheetDialog) : View.OnClickListener {


    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
