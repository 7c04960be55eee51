/*
 * Picks a uniformly random point inside a latitude/longitude box by scaling two independent random
 * fractions across its height and width. One shared Random serves every call, and the private
 * constructor prevents instances.
 */
package com.taltelio.helper;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Random;

public class RandomLocationGenerator {
    private static final Random RANDOM = new Random();

    private RandomLocationGenerator() {
    }

    @NonNull
    static LatLng generate(@NonNull LatLngBounds latLngBounds) {
        LatLng southwest = latLngBounds.southwest;
        LatLng northeast = latLngBounds.northeast;
        double latFraction = RANDOM.nextDouble();
        double lngFraction = RANDOM.nextDouble();
        double latRange = northeast.latitude - southwest.latitude;
        double lngRange = northeast.longitude - southwest.longitude;
        // nextDouble() lies in [0, 1), so with southwest latitude 10 and northeast 20 a fraction
        // of 0.25 gives 12.5, and the northeast edge itself is never returned.
        double randomLat = southwest.latitude + latRange * latFraction;
        double randomLng = southwest.longitude + lngRange * lngFraction;
        return new LatLng(randomLat, randomLng);
    }
}
