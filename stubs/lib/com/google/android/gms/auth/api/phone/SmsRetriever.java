// Stand-in for play-services-auth-api-phone's SmsRetriever (the real AAR is not on the class path:
// its host, the Play services app, is missing here). startSmsRetriever succeeds at once; the
// SMS_RETRIEVED_ACTION broadcast (EXTRA_STATUS: a com.google.android.gms.common.api.Status,
// EXTRA_SMS_MESSAGE: the text) is then up to whoever plays the Play services app (a test or a
// tester with `adb shell am broadcast`), as nothing on this host reads incoming SMS for the app.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
