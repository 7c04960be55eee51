// Stand-in for Google Maps (play-services-maps), which draws only through Google Play services,
// a host program this machine lacks. It keeps the map's state so that a run can read it.
// A marker's icon: a drawable resource, or the default pin in a hue.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    public final int resourceId;
    public final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
