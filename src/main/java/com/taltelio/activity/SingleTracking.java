/*
 * Shows one person on the map. Once the map is ready, it parses the "lat" and "lng" string extras,
 * places a marker titled with "name" and with "address" as snippet, and zooms to it. If either
 * extra is missing or is not a number, only a toast appears and the map stays empty.
 */
package com.taltelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.taltelio.R;
import com.taltelio.helper.TMPUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One person of the tracking summary on the map: a marker at the extras' lat/lng with the name and address.
 */
public class SingleTracking extends AppCompatActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Poppins-Regular.ttf").setFontAttrId(R.attr.fontPath).build());
        setContentView(R.layout.activity_live_tracking);
        // The shared layout's own-location button is hidden, since only the given point is shown.
        findViewById(R.id.img_my_location).setVisibility(View.GONE);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        LatLng position;
        try {
            // Double.valueOf throws NullPointerException for a missing extra and
            // NumberFormatException for text such as "abc"; both are RuntimeExceptions, so the
            // catch below handles both.
            position = new LatLng(Double.valueOf(getIntent().getStringExtra("lat")), Double.valueOf(getIntent().getStringExtra("lng")));
        } catch (RuntimeException e) {
            TMPUtils.showToastShort(this, "Location not available");
            return;
        }
        googleMap.addMarker(new MarkerOptions().position(position).title(getIntent().getStringExtra("name"))
                .snippet(getIntent().getStringExtra("address")).icon(BitmapDescriptorFactory.fromResource(R.drawable.walk_new)));
        // Zoom level 15 centres closely on the single point.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
