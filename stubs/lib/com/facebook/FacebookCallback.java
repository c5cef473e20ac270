// Stand-in for the Facebook SDK's FacebookCallback (the real SDK is not on the class path here):
// how a Facebook operation (here: login) reports back.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
