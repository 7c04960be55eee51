// Stand-in for Google Maps (play-services-maps), which draws only through Google Play services,
// a host program this machine lacks. It keeps the map's state so that a run can read it.
// Positions map to points as degrees times a fixed scale, and back.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public class Projection {
    private static final double SCALE = 1e6;

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(latLng.longitude * SCALE), (int) Math.round(-latLng.latitude * SCALE));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(-point.y / SCALE, point.x / SCALE);
    }
}
