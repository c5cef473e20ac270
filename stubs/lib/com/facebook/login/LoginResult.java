// Stand-in for the Facebook SDK's LoginResult (the real SDK is not on the class path here).
// The stand-in login never succeeds, so none is ever made; it is the type the app's callback takes.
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
