// Stand-in for play-services-location's LocationServices entry point (the real AAR is not on the
// class path: its host, the Play services app, is missing here, so no fix would ever come).
// Location comes from the device's own LocationManager (in tests, Robolectric's shadow of it
// gives the fix). API is a GoogleApiClient Api whose client needs no Play services (the one that
// Auth.CREDENTIALS_API uses); FusedLocationApi then asks LocationManager on the client's looper.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;

public final class LocationServices {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api("LocationServices.API", new Auth.LocalClientBuilder(), new Api.ClientKey());

    public static final FusedLocationProviderApi FusedLocationApi = (client, request, listener) ->
            new FusedLocationProviderClient(client.getContext())
                    .requestUpdates(listener, request, client.getLooper(), listener::onLocationChanged);

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
