// Stand-in for play-services-auth's CredentialsApi (the real AAR is not on the class path: its host,
// the Play services app, is missing here). Only the phone-number hint picker is offered; Auth holds
// the instance, whose picker is the stand-in StandInPickerActivity.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface CredentialsApi {

    /**
     * An intent for startIntentSenderForResult. The result is RESULT_OK with a Credential under
     * Credential.EXTRA_KEY, or RESULT_CANCELED.
     */
    PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request);
}
