// Stand-in for play-services-maps' MapStyleOptions (see com.google.android.gms.maps.SupportMapFragment):
// the style's JSON, read from a raw resource (a missing one throws Resources.NotFoundException).
package com.google.android.gms.maps.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            return new MapStyleOptions(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read resource " + resourceId + ": " + e);
        }
    }

    public String getJson() {
        return json;
    }
}
