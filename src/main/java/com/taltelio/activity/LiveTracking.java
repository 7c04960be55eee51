/*
 * Shows the device's position on a Google map and adds a marker for each person returned by the
 * LiveTracking service. onCreate and onResume each schedule a POST of the stored member id three
 * seconds later. postRequest runs on an AsyncTask, and parseResponse hands the "Data" array to
 * onFinishRequest, which refills the shared TMPHashmapUtils.m_live_tracking_list. Once the map is
 * ready, isProviderAvailable picks a location provider, and locateCurrentPosition feeds the last
 * known fix into updateWithNewLocation. That method clears the map and redraws the own marker, a
 * 600 m circle and, through externalMarkerData, one marker per list entry. People only appear if
 * the list is filled before a redraw, so a finished download starts another redraw.
 */
package com.taltelio.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterManager;
import com.taltelio.R;
import com.taltelio.helper.ConnectionDetector;
import com.taltelio.helper.TMPHashmapUtils;
import com.taltelio.helper.TMPUtils;
import com.taltelio.model.ModelLiveTracking;
import com.taltelio.model.ModelMyItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This is live tracking activity class used to find the user current location and
 * show the live tracking entries as markers on the map
 */
public class LiveTracking extends AppCompatActivity implements OnMapReadyCallback, LocationListener, View.OnClickListener, Runnable {
    /**
     * Set only in onMapReady and null until then; the redraw paths in updateWithNewLocation and
     * onFinishRequest check it before drawing.
     */
    private GoogleMap googleMap;
    /**
     * Request code passed through doPostRequest so that onFinishRequest knows the reply belongs to
     * the live tracking download.
     */
    public static final int RESULT_CODE = 300;
    private Paint innerPaint, borderPaint;
    /**
     * Each usable fix in updateWithNewLocation appends one position, so the list grows by one per
     * update and is only emptied when initializeView replaces it.
     */
    ArrayList markerPoints = new ArrayList();
    double drop_lat, drop_long;
    ProgressDialog pd;
    LatLng latLng, latLng_source, dest, latlng_destination, origin;
    LocationManager locationManager;
    Polyline mPolyline;
    double pickup_lat, pickup_lng;
    /**
     * Null until isProviderAvailable picks one; updateWithNewLocation and locateCurrentPosition do
     * nothing while it is null.
     */
    private String provider = null;
    String StreetNo = "", AreaName = "", CityName = "", StateName = "", CountryName = "", PostalCode = "";
    String running_trip_msg = "";
    /**
     * latitude and longitude are overwritten by externalMarkerData for each row, so afterwards
     * they hold the last row that parsed.
     */
    double latitude = 0.0, longitude = 0.0, lat = 0.0, lng = 0.0;
    String name = "", address = "";
    ConnectionDetector cd;
    Context mContext;
    Marker marker;
    ImageView img_my_location;
    ClusterManager<ModelMyItem> mclusterManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The default font must be configured before setContentView inflates the layout, because
        // the context wrapped in attachBaseContext applies it while the views are created.
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Poppins-Regular.ttf").setFontAttrId(R.attr.fontPath).build());
        setContentView(R.layout.activity_live_tracking);
        mContext = this;
        cd         = new ConnectionDetector(mContext);
        // Shown before each download and dismissed in onFinishRequest or onFailedRequest.
        pd         = TMPUtils.initializeProgressDialog(mContext);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later and asynchronously, so a download can finish while googleMap is
        // still null; that case only fills the list.
        mapFragment.getMapAsync(this);
        initializeView();
        if (cd.isConnected()) {
            pd.show();
            downloadLiveTracking();
        } else {
            TMPUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
        }
    }

    /**
     * This method is for set find viewId and set listener
     */
    private void initializeView() {
        img_my_location = (ImageView) findViewById(R.id.img_my_location);
        img_my_location.setOnClickListener(this);
        markerPoints = new ArrayList<LatLng>();
    }

    /**
     * This method is for download live tracking service
     */
    public void downloadLiveTracking() {

        // The Handler is created on the main thread, so the request is built on the UI thread
        // after a 3000 ms delay; only the network call moves to a background thread, in
        // doPostRequest.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LinkedHashMap m_data = new LinkedHashMap();
                m_data.put("UserId", TMPUtils.get_mem_IdPreference(mContext));
                Log.d("parameters_posted", String.valueOf(m_data));
                // setPostData must come before doPostRequest, because postRequest reads mPostData
                // when the background task runs; the body looks like {"UserId":"<stored id>"}.
                setPostData((new Gson().toJson(m_data)));
                doPostRequest(TMPUtils.SERVICE_URL + "LiveTracking", RESULT_CODE);
                Log.d("url_livetracking", TMPUtils.SERVICE_URL + "LiveTracking");
            }
        }, 3000);
    }
    /**
     * Method : onClick()
     * Def : This method is listener method
     * view : get view id
     */
    @Override
    public void onClick(View v) {
        // The location button repeats locateCurrentPosition, which redraws the map around the last
        // known fix.
        if (v==img_my_location)
        {
            locateCurrentPosition();
        }
    }


    @Override
    public void run() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list each time the activity returns to the foreground.
        if (cd.isConnected()) {
            pd.show();
            downloadLiveTracking();
        } else {
            TMPUtils.showToastShort(mContext, getResources().getString(R.string.internet_msg));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in locateCurrentPosition so that the location manager
        // stops calling into a destroyed activity.
        if (locationManager != null) locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what lets Calligraphy apply the font configured in
        // onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /***
     * Method Name : onMapReady()
     * Defination : This method working on map initialisation time
     * Parameter : GoogleMap googleMap
     */
    @SuppressWarnings("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // isProviderAvailable also assigns locationManager, so it has to run before
        // locateCurrentPosition, which needs both locationManager and provider; with no provider,
        // nothing is drawn and no updates are requested.
        if (isProviderAvailable()) {
            if (provider != null) {
                locateCurrentPosition();
                // Uses pickup_lat and pickup_lng from the fix handled just before; if no last
                // known fix existed, they are still 0.0.
                setUpClusterManager();
                googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                    }
                });
            }
        }
    }

    @SuppressWarnings("MissingPermission")
    @Override
    public void onLocationChanged(Location location) {
        // Receives the periodic updates requested in locateCurrentPosition and redraws the whole
        // map for each one.
        updateWithNewLocation(location);
    }

    /***
     * Method Name : updateWithNewLocation()
     * Defination : This method is used to update the  location
     * Parameter : Location
     */
    private void updateWithNewLocation(Location location) {
        // A null location, for example when getLastKnownLocation had no fix, only logs and leaves
        // the map unchanged.
        if (location != null && provider != null) {
            pickup_lng = location.getLongitude();
            pickup_lat = location.getLatitude();
            latLng = new LatLng(location.getLatitude(), location.getLongitude());

            try {
                // Reverse geocoding can throw on I/O errors, and an empty result list throws at
                // get(0); both land in the catch, keep the previous address fields and still let
                // the map be drawn.
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(pickup_lat, pickup_lng, 1);
                StreetNo = addresses.get(0).getFeatureName();
                AreaName = addresses.get(0).getSubLocality();
                CityName = addresses.get(0).getLocality();
                StateName = addresses.get(0).getAdminArea();
                CountryName = addresses.get(0).getCountryName();
                PostalCode = addresses.get(0).getPostalCode();
                Log.d("address :", StreetNo + " : " + AreaName + " : " + CityName + " : " + StateName + " : " + CountryName + " : " + PostalCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            CameraPosition camPos = new CameraPosition.Builder().target(new LatLng(pickup_lat, pickup_lng)).zoom(10).build();
            latLng_source = new LatLng(pickup_lat, pickup_lng);
            // latLng_source holds the same coordinates as latLng, so the final camera update
            // centres on the own position at zoom 15.
            markerPoints.add(latLng_source);

            if (googleMap != null) {
                LatLng latLng;
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // clear() removes every marker and circle, including the people markers, so
                // externalMarkerData has to run after it to put them back.
                googleMap.clear();
                MarkerOptions markerOptions = new MarkerOptions();
                googleMap.addMarker(markerOptions.position(latLng).icon
                        (BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng_source, 15);
                googleMap.animateCamera(cameraUpdate);
                // The colour is ARGB with alpha 0x11 (17 of 255, about 7 % opaque), giving a faint
                // blue disc of 600 m radius around the fix.
                CircleOptions circleOptions = new CircleOptions()
                        .center(new LatLng(pickup_lat, pickup_lng))
                        .radius(600)
                        .strokeColor(0x110000FF)
                        .strokeWidth(1)
                        .fillColor(0x110000FF);
                googleMap.addCircle(circleOptions);
                // Runs only inside the googleMap null check, which externalMarkerData itself
                // relies on.
                externalMarkerData();
            }
        } else {
            Log.d("Location error", "Something went wrong");
        }
    }

    /***
     * Method Name : locateCurrentPosition()
     * Defination : This method is used to locate current location
     */
    private void locateCurrentPosition() {
        // Only coarse location is checked; if it is missing, or locationManager or provider is
        // null, the call neither redraws the map nor requests updates.
        int permission = getPackageManager().checkPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                getPackageName());

        if (permission == PackageManager.PERMISSION_GRANTED && locationManager != null && provider != null) {
            // getLastKnownLocation may return null, and updateWithNewLocation handles that by only
            // logging.
            updateWithNewLocation(locationManager.getLastKnownLocation(provider));
            // Updates arrive no more often than every 5000 ms and only after at least 5 m of
            // movement, each one going to onLocationChanged.
            locationManager.requestLocationUpdates(provider, 5000, 5, this);
        }
    }

    /***
     * Method Name : isProviderAvailable()
     * Defination : This method is used to checking of provider(network and gps) availablity
     */
    private boolean isProviderAvailable() {
        // Assigns the shared locationManager field as a side effect that locateCurrentPosition and
        // onDestroy depend on.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // The criteria result is overridden below whenever network or GPS is enabled. If both are
        // enabled, network wins; if only GPS is enabled, GPS is used; if neither is, the method
        // returns true only when getBestProvider found another enabled provider.
        provider = locationManager.getBestProvider(criteria, true);

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
            return true;

        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
            return true;
        }
        return provider != null;
    }

    /**
     * Request body written by setPostData and read by postRequest on the background thread; when
     * it is null, the POST is sent without a body.
     */
    private String mPostData;

    protected void setPostData(String postData) {
        mPostData = postData;
    }

    protected void doPostRequest(final String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on a worker thread, so postRequest must not touch views.
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // null stands for a non-200 status or any exception in postRequest; both go to
                // onFailedRequest with an empty message.
                if (result == null) {
                    onFailedRequest("", returnCode);
                    return;
                }
                try {
                    System.out.println(result);
                    Log.d("result", result);
                    // Parsing runs back on the UI thread, which onFinishRequest needs in order to
                    // dismiss the dialog and draw on the map.
                    parseResponse(result, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private String postRequest(String url) {
        BasicHttpParams httppostParams = new BasicHttpParams();
        // Connection setup and socket reads may each wait up to 30000 ms before the request fails
        // and returns null.
        HttpConnectionParams.setConnectionTimeout(httppostParams, 30000);
        HttpConnectionParams.setSoTimeout(httppostParams, 30000);
        HttpClient httpclient = new DefaultHttpClient(httppostParams);
        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        System.out.println(mPostData);
        System.out.println("/////////////////////////////////");
        HttpPost request = new HttpPost(url);
        String responseBody = null;
        try {
            if (mPostData != null) {
                StringEntity tmp = new StringEntity(mPostData, HTTP.UTF_8);
                tmp.setContentType("application/json");
                request.setEntity(tmp);
            }
            request.addHeader("Content-Type", "application/json");
            HttpResponse response = httpclient.execute(request);
            int returnCode = response.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: "
                    + returnCode);
            System.out.println("Reason Phrase: "
                    + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            // Only a 200 reply has its body read; any other status leaves responseBody null.
            if (returnCode == HttpStatus.SC_OK) {
                responseBody = EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new client is built for every call, so its connection manager is shut down here,
        // whether the request succeeded or threw.
        httpclient.getConnectionManager().shutdown();
        return responseBody;
    }

    private void parseResponse(String response, int returnCode) {
        try {

            // The reply is expected as an object with "Data", "response", "status" and
            // "Description" keys; optString gives "" for a missing key and "null" for a JSON null
            // value.
            JSONObject jsonobject = new JSONObject(response);
            String responseData = jsonobject.optString("Data");
            String description = jsonobject.optString("response");
            String errorMsg = jsonobject.optString("status");


            String responseStatus = jsonobject.optString("Description");
            Log.d("responseData", responseData);
            // A JSON null Data fails here. A missing Data key yields "" and still goes to
            // onFinishRequest, where new JSONArray("") throws and is only logged.
            if (!responseData.equals("null") && responseData != null) {
                onFinishRequest(responseData, returnCode, responseStatus);
            } else {
                // onFailedRequest ignores the description and shows a fixed toast.
                onFailedRequest(description, returnCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply body that is not JSON, such as an HTML error page, ends up here.
            onFailedRequest("", returnCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void onFinishRequest(String response, int requestCode, String responseStatus) {

        // Dismissed first, so the dialog also closes when the array below fails to parse.
        pd.dismiss();
        if (requestCode == RESULT_CODE) {

            try {
                // Data is expected as a JSON array of objects with UserId, Name, Place, lat and
                // lng, for example
                // [{"UserId":"7","Name":"A","Place":"B","lat":"10.5","lng":"20.25"}].
                JSONArray jsonArray = new JSONArray(response);
                // Clearing first makes each reply replace the list instead of appending; a parse
                // error part-way through leaves only the rows read so far.
                TMPHashmapUtils.m_live_tracking_list.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ModelLiveTracking modelLiveTracking = new ModelLiveTracking();
                    modelLiveTracking.setId(jsonObject.optString("UserId"));
                    modelLiveTracking.setName(jsonObject.optString("Name"));
                    modelLiveTracking.setPlace(jsonObject.optString("Place"));
                    modelLiveTracking.setLatitude(jsonObject.optString("lat"));
                    modelLiveTracking.setLongitude(jsonObject.optString("lng"));
                    TMPHashmapUtils.m_live_tracking_list.add(modelLiveTracking);
                }
                // Redraws the map: the own position, its circle and one marker per row
                if (googleMap != null) locateCurrentPosition();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onFailedRequest(String response, int requestCode) {
        pd.dismiss();
        Toast.makeText(getApplicationContext(), "Something getting wrong.Please try again...", Toast.LENGTH_SHORT).show();
    }


    /**
     * This method is used to add a marker for each live tracking entry
     */
    private void externalMarkerData() {
        // An empty list adds no markers, so only the own position and circle remain.
        if (TMPHashmapUtils.m_live_tracking_list.size() > 0) {
            List<LatLng> pointsOnCluster = new ArrayList<LatLng>();
            PolylineOptions polylineOptions = new PolylineOptions();
            for (int i = 0; i < TMPHashmapUtils.m_live_tracking_list.size(); i++) {
                try {
                    // Double.valueOf throws on an empty string, for example when the "lat" key was
                    // missing, so that row is skipped and the loop moves on.
                    latitude = Double.valueOf(TMPHashmapUtils.m_live_tracking_list.get(i).getLatitude());
                    longitude = Double.valueOf(TMPHashmapUtils.m_live_tracking_list.get(i).getLongitude());
                } catch (NumberFormatException e) {
                    // no position known for this person
                    continue;
                }
                name = TMPHashmapUtils.m_live_tracking_list.get(i).getName();
                address = TMPHashmapUtils.m_live_tracking_list.get(i).getPlace();
                // The name becomes the marker title, which the map shows in an info window when
                // the marker is tapped.
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude)).title(name);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.walk_new));
                // googleMap is not checked here; the method relies on being called only from the
                // null-checked block in updateWithNewLocation.
                googleMap.addMarker(markerOptions);
            }

        }
    }


    private void setUpClusterManager() {
        // The manager holds a single item at the own position; registering it as the camera idle
        // listener lets it recluster whenever the camera stops moving.
        mclusterManager = new ClusterManager<>(this, googleMap);
        LatLng latLng = new LatLng(pickup_lat, pickup_lng);
        ModelMyItem modelMyItem = new ModelMyItem(latLng);
        mclusterManager.addItem(modelMyItem);
        googleMap.setOnCameraIdleListener(mclusterManager);

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Moves the marker in a straight line from its current position to toPosition over 500 ms,
     * stepping about every 16 ms (roughly 31 frames); at 250 ms, t is 0.5 and the marker sits
     * halfway. When t reaches 1, hideMarker decides whether the marker ends hidden or visible.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition,
                              final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = googleMap.getProjection();
        // The start position is taken through a round trip to screen pixels and back with the
        // current projection, so it matches what is drawn on screen.
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 500;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // Linear blend per coordinate: with t = 0.25, a start at longitude 10 and a target
                // at 20 give 0.25*20 + 0.75*10 = 12.5.
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

    private void setUpClusterer() {
        mclusterManager = new ClusterManager<>(this, googleMap);
        googleMap.setOnCameraIdleListener(mclusterManager);
        googleMap.setOnMarkerClickListener(mclusterManager);
        googleMap.setOnInfoWindowClickListener(mclusterManager);

        mclusterManager.cluster();
    }

    private void addItems() {
        mclusterManager = new ClusterManager<>(this, googleMap);
        mclusterManager.cluster();
    }
}
