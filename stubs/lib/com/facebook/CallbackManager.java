// Stand-in for the Facebook SDK's CallbackManager (the real SDK is not on the class path here).
// The stand-in login never opens a Facebook screen, so no activity result is ever Facebook's:
// onActivityResult handles nothing and returns false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
