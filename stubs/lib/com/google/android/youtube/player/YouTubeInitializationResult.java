// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (never published to
// Maven). The only outcome here is SERVICE_MISSING (no YouTube app); its error dialog just says so.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube app is missing on this device, so the video cannot be played.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
