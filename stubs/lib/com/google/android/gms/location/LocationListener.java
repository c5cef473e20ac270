// Stand-in for play-services-location's LocationListener (see LocationRequest), the listener of
// the GoogleApiClient path (LocationServices.FusedLocationApi).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
