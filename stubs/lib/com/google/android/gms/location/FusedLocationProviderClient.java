// Stand-in for play-services-location's FusedLocationProviderClient (the real AAR is not on the
// class path: its host, the Play services app, is missing here). It hands on to Android's
// LocationManager: the last location is the newest one of the enabled providers; updates come
// from the GPS and network providers, at most as often as the request's fastest interval, and
// end after its number of updates or when the callback is removed (from any client, as with the
// real one).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class FusedLocationProviderClient {

    /** The updates running for each callback or listener, whichever client asked for them. */
    private static final Map<Object, Updates> RUNNING = new HashMap<>();

    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return Tasks.forResult(newest);
    }

    /** With a null looper the callback runs on the calling thread's looper. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        requestUpdates(callback, request, looper,
                location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))));
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        stop(callback);
        return Tasks.forResult(null);
    }

    void requestUpdates(Object key, LocationRequest request, Looper looper, Consumer<Location> deliver) {
        stop(key);
        Looper on = looper != null ? looper : Looper.myLooper();
        if (on == null) {
            throw new IllegalStateException("Can't request location updates on a thread without a looper");
        }
        Updates updates = new Updates(key, request.getNumUpdates(), deliver);
        synchronized (RUNNING) {
            RUNNING.put(key, updates);
        }
        // Delivered through a handler of the looper: once that looper has quit, fixes are dropped, as with the real one.
        Handler handler = new Handler(on);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, request.getFastestInterval(),
                        request.getSmallestDisplacement(), handler::post, updates);
            }
        }
    }

    private void stop(Object key) {
        Updates updates;
        synchronized (RUNNING) {
            updates = RUNNING.remove(key);
        }
        if (updates != null) {
            updates.cancel();
        }
    }

    private final class Updates implements android.location.LocationListener {
        final Object key;
        final Consumer<Location> deliver;
        int left;
        boolean stopped;

        Updates(Object key, int numUpdates, Consumer<Location> deliver) {
            this.key = key;
            this.left = numUpdates;
            this.deliver = deliver;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (stopped) {
                return;
            }
            if (--left <= 0) {
                synchronized (RUNNING) {
                    if (RUNNING.get(key) == this) {
                        RUNNING.remove(key);
                    }
                }
                cancel();
            }
            deliver.accept(location);
        }

        /** Ends the updates at the LocationManager that gives them (that of the client that asked). */
        void cancel() {
            stopped = true;
            manager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
