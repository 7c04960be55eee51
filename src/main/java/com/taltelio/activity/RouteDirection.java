/*
 * Shows the way from the device's last known position to the address in the "dest_add" extra. The
 * map loads asynchronously, and onMapReady geocodes the address: it uses the listener form on API
 * 33 and up and the blocking call below that. Both paths end in showRoute, which draws two markers
 * and a straight line and fits the camera to both ends. The line joins the two points directly and
 * does not follow roads.
 */
package com.taltelio.activity;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taltelio.R;
import com.taltelio.helper.TMPUtils;

import java.io.IOException;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The way from the own position to a task's address (dest_add): a marker at each end and a line between them.
 */
public class RouteDirection extends AppCompatActivity implements OnMapReadyCallback {
    Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Poppins-Regular.ttf").setFontAttrId(R.attr.fontPath).build());
        setContentView(R.layout.activity_live_tracking);
        // The shared layout's own-location button has no use on this screen, so it is hidden.
        findViewById(R.id.img_my_location).setVisibility(View.GONE);
        geocoder = new Geocoder(this);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        String dest_add = getIntent().getStringExtra("dest_add");
        // API 33 is Android 13, the first level with the listener overload of getFromLocationName.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(dest_add, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    // The geocode listener may be called off the main thread, so the map drawing
                    // is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showRoute(googleMap, addresses);
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    // An error takes the same path as no result, so showRoute shows "Address not
                    // found".
                    onGeocode(null);
                }
            });
        } else {
            try {
                // The blocking call returns the match list directly; an IOException is treated as
                // no result.
                showRoute(googleMap, geocoder.getFromLocationName(dest_add, 1));
            } catch (IOException e) {
                showRoute(googleMap, null);
            }
        }
    }

    private void showRoute(GoogleMap googleMap, List<Address> addresses) {
        // Both null (error) and empty (no match) end here without drawing anything.
        if (addresses == null || addresses.isEmpty()) {
            TMPUtils.showToastShort(this, "Address not found");
            return;
        }
        String dest_add = getIntent().getStringExtra("dest_add");
        LatLng destination = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
        GPSTracker gps = new GPSTracker(this);
        // GPSTracker gives 0,0 when there is no fix, so the origin marker then sits at latitude 0,
        // longitude 0.
        LatLng origin = new LatLng(gps.getLatitude(), gps.getLongitude());
        googleMap.addMarker(new MarkerOptions().position(origin).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
        googleMap.addMarker(new MarkerOptions().position(destination).title(dest_add));
        googleMap.addPolyline(new PolylineOptions().add(origin, destination));
        // LatLngBounds takes the southwest corner first, so each coordinate uses min and then max.
        // Origin (10, 20) and destination (5, 30) give (5, 20) to (10, 30); 100 is the padding in
        // pixels.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(
                new LatLng(Math.min(origin.latitude, destination.latitude), Math.min(origin.longitude, destination.longitude)),
                new LatLng(Math.max(origin.latitude, destination.latitude), Math.max(origin.longitude, destination.longitude))), 100));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
