/*
 * Opens the system location-source settings screen when a dialog button is clicked, starting it
 * from the stored context.
 */
package com.tallalia.Utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

internal class GpsSettingsListener(
    private val mContext: Context
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        mContext.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
