/*
 * Subscribes itself to every provider, GPS or network, that is enabled when it is constructed. It
 * takes a first location from the last known fix and then replaces it with every update. Callers
 * check canGetLocation() before they read coordinates, and they call onDestroy() to unregister.
 */
package com.brivenia.appypie.geofences;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Reads the device's location from the GPS and network providers and keeps it current until
 * onDestroy().
 */
public class GPSTracker implements LocationListener {

    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;
    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, so when both providers have a last fix the GPS one is kept.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // Updates come at most every 10 s and only after a 10 m move. This overload
                    // delivers callbacks on the calling thread's Looper, so the tracker must be
                    // built on a Looper thread such as the main thread.
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                    Location last = locationManager.getLastKnownLocation(provider);
                    // Only the first non-null last-known fix seeds the location. Later providers
                    // do not overwrite it.
                    if (location == null && last != null) {
                        location = last;
                    }
                }
            } catch (SecurityException e) {
                Log.e("GPSTracker", "No location permission for " + provider);
            }
        }
    }

    /**
     * This is false until some fix has arrived, whether from a last-known location or from an
     * update.
     */
    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * With no fix this throws NullPointerException, so check canGetLocation() first.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public void onDestroy() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The newest update always wins, whatever its provider or accuracy.
        this.location = location;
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
