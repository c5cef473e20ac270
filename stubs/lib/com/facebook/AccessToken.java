// Stand-in for the Facebook SDK's AccessToken (the real SDK is not on the class path here).
// Nobody can sign in to Facebook on this host, so there is never a current token.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
