// Stand-in for play-services-maps' UiSettings (see SupportMapFragment): keeps the switches.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean indoorLevelPickerEnabled = true;

    UiSettings() {
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    /**
     * These setters only store the switch; the real ones change what the map allows.
     */
    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isIndoorLevelPickerEnabled() {
        return indoorLevelPickerEnabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }
}
