/*
 * A Robolectric shadow for Geocoder. isPresent always says yes, and getFromLocation ignores its
 * arguments and returns the one Address built in the static block, so every reverse lookup in the
 * app yields the same text.
 */
package com.example.root.readyassistcustomerapp;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's part of reverse geocoding for the tests (robolectric.properties names it): every
 * Geocoder the app creates answers with this one address, whatever the point.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    public static final Address ADDRESS = new Address(Locale.ENGLISH);
    static {
        ADDRESS.setAddressLine(0, "12 Lake Road");
        ADDRESS.setAddressLine(1, "Indiranagar");
        ADDRESS.setLocality("Bengaluru");
        ADDRESS.setCountryName("India");
        ADDRESS.setCountryCode("IN");
        ADDRESS.setPostalCode("560038");
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return Collections.singletonList(ADDRESS);
    }
}
