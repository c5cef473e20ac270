// Stand-in for the Facebook SDK's AccessToken (the real SDK is not on the class path here).
// A token is the device's Facebook account that the stand-in login signed in (see LoginManager):
// its name (the e-mail) and the "name" user data AccountManager keeps for it. The stand-in keeps no
// signed-in state, so there is never a current token.
package com.facebook;

public final class AccessToken {

    final String email;
    final String name;

    public AccessToken(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
