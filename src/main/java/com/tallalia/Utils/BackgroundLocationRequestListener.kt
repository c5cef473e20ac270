/*
 * Dialog button listener that requests background location permission for the given activity.
 */
package com.tallalia.Utils

import android.Manifest
import android.app.Activity
import android.content.DialogInterface

import androidx.core.app.ActivityCompat

internal class BackgroundLocationRequestListener(
    private val activity: Activity,
    private val backgroundLocationRequestCode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The result comes back to the activity's permission callback under this request code,
        // which must match the code checked there.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            backgroundLocationRequestCode
        )
    }
}
