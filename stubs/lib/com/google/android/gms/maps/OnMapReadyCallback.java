// Stand-in for play-services-maps (the real AAR is not on the class path: its host, the Play
// services app, is missing here, so no map would ever be ready). See SupportMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
