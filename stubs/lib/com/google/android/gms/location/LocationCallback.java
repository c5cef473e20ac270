// Stand-in for play-services-location's LocationCallback (see LocationRequest): the stand-in
// FusedLocationProviderClient calls onLocationResult with each fix Android's LocationManager gives.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
