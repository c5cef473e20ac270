// Stand-in for play-services-location's FusedLocationProviderApi (see LocationRequest): the
// GoogleApiClient path to location updates, served by Android's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);
}
