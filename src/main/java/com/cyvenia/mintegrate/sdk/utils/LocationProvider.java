package com.cyvenia.mintegrate.sdk.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Follows the device location while a payment runs, so the payment payload can carry the last
 * known position. Starts listening on construction (when location permission is granted) and
 * stops on {@link #stop()}. The callback is told of new positions only while active.
 */
public class LocationProvider implements LocationListener {

    public interface LocationCallback {
        void onLocationChanged(Location location);
    }

    private static volatile Location lastLocation;

    private final LocationManager locationManager;
    private final LocationCallback callback;
    private boolean active;

    public LocationProvider(Context context, LocationCallback callback) {
        this.callback = callback;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                    lastLocation = known;
                }
                locationManager.requestLocationUpdates(provider, 60000L, 50f, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Logger2.info("LocationProvider", "no location permission: " + e.getMessage());
        }
    }

    /**
     * The most recent position seen by any provider instance, or null.
     */
    public static Location getLastLocation() {
        return lastLocation;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void stop() {
        active = false;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (active && callback != null) {
            callback.onLocationChanged(location);
        }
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
