package com.tallalia.Utils

import android.content.DialogInterface

internal object BackgroundLocationCancelListener : DialogInterface.OnClickListener {
    /**
     * Only closes the dialog; no background location permission is requested here.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
