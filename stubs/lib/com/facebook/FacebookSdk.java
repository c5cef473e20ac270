// Stand-in for the Facebook SDK's FacebookSdk (the real SDK is not on the class path here).
// There is no Facebook app or server on this host, so there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
