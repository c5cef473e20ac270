// Stand-in for the Places SDK's Places entry point (com.google.android.libraries.places; the
// served 6.x cannot be used here). createClient hands out a client; the app never calls
// Places.initialize, so no "initialize first" check is made here.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private Places() {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient() {
        };
    }
}
