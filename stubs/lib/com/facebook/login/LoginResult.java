// Stand-in for the Facebook SDK's LoginResult (the real SDK is not on the class path here):
// what a successful stand-in login hands to the app's callback (see LoginManager).
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
