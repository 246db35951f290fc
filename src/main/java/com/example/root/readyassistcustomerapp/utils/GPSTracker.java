/*
 * Takes a single snapshot of the device position in the constructor and only hands it out
 * afterwards; later getter calls never refresh it. canGetLocation reflects the provider switches,
 * not whether a fix was found, so a true answer can still come with 0.0, 0.0 coordinates, and
 * callers must treat that pair as no location.
 */
package com.example.root.readyassistcustomerapp.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known location once, when it is created: from GPS, or else from the network
 * provider. It asks for no updates, so there is nothing to stop. Needs the location permission,
 * which FirstScreen has already been granted when it creates this.
 */
public class GPSTracker {
    private boolean canGetLocation = false;
    /**
     * 0.0 while there is no known location.
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Decided from the provider switches alone, before any fix is read.
        canGetLocation = isGPSEnabled || isNetworkEnabled;
        Location location = null;
        // GPS is tried first; the network provider is asked only when GPS is off or has no cached
        // fix.
        if (isGPSEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null && isNetworkEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * True when the GPS or the network provider is enabled.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
