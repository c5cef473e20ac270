// Stand-in for the Facebook SDK's FacebookException (the real SDK is not on the class path here).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
