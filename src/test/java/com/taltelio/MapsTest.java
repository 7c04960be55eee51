/*
 * Checks the map screens against a stub server and a map object that records markers, circles,
 * polylines and camera state as plain fields. LiveTracking shows the device's own position plus
 * everyone the LiveTracking endpoint returns. TrackingSummary lists those rows and opens
 * SingleTracking for one person, and RouteDirection geocodes a destination and joins it to the own
 * position. Expected positions come from person and position, which ask the server afresh on each
 * call instead of copying fixed numbers. settle gives background work time to post results before
 * markers are counted.
 */
package com.taltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.taltelio.activity.LiveTracking;
import com.taltelio.activity.RouteDirection;
import com.taltelio.activity.SingleTracking;
import com.taltelio.activity.TrackingSummary;
import com.taltelio.helper.TMPHashmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import stubserver.StubServer;

/** The live map, the tracking summary, one person on the map, the route to a task. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    /**
     * Expected own position: the blue marker, the circle centre, the camera after my-location, the
     * route's first point and one bounds corner must all equal it.
     */
    private static final LatLng HERE = new LatLng(12.98, 77.60);

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stub.start();
        Stub.logIn("5", "Ravi");
    }

    /** A person's row as the server holds it now (other tests move people). */
    private JsonObject person(int index) {
        JsonObject request = new JsonObject();
        request.addProperty("UserId", "5");
        // UserId 5 is the user logged in by setUp; index follows the reply's array order, which
        // the summary rows also follow.
        return server.call("LiveTracking", request).getAsJsonArray("Data").get(index).getAsJsonObject();
    }

    private LatLng position(int index) {
        // Calls person twice, so each position costs two server requests.
        return new LatLng(person(index).get("lat").getAsDouble(), person(index).get("lng").getAsDouble());
    }

    private static GoogleMap map(FragmentActivity screen) {
        // Reads the map object behind the map fragment; its recorded fields are inspected
        // directly.
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** Runs the main looper through every pending download. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of 100 ms looper time and a 20 ms real sleep each: about 5 s simulated and
        // 1 s of wall time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Marker marker(GoogleMap map, String title) {
        // Returns the first marker with this title, or null, so waits on it stay false until the
        // marker is added.
        for (Marker marker : map.markers) if (title.equals(marker.title)) return marker;
        return null;
    }

    @Test
    public void liveMapShowsMeAndEveryone() throws Exception {
        ActivityController<LiveTracking> controller = Robolectric.buildActivity(LiveTracking.class).setup();
        LiveTracking screen = controller.get();
        GoogleMap map = map(screen);
        Stub.waitFor(() -> marker(map, "Imran") != null);
        settle();
        // Four markers: the own one first, then one per person in the reply.
        assertEquals(4, map.markers.size());
        assertEquals(HERE, map.markers.get(0).getPosition());
        // The own marker is coloured by hue, while the others use the walk_new drawable.
        assertEquals(BitmapDescriptorFactory.HUE_BLUE, map.markers.get(0).icon.hue, 0);
        assertEquals(R.drawable.walk_new, marker(map, "Asha").icon.resourceId);
        assertEquals(position(2), marker(map, "Imran").getPosition());
        assertEquals(1, map.circles.size());
        // One circle only, of radius 600, centred on the own position.
        assertEquals(600, map.circles.get(0).radius, 0);
        assertEquals(HERE, map.circles.get(0).center);

        // Cleared first so the assert proves the my-location button itself moved the camera.
        map.cameraTarget = null;
        screen.findViewById(R.id.img_my_location).performClick();
        assertEquals(HERE, map.cameraTarget);

        LocationManager locationManager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // The screen registers itself as a location listener and must unregister by the time it is
        // destroyed.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(screen));
        controller.pause().stop().destroy();
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().contains(screen));
    }

    @Test
    public void trackingAsksForTheOwnTeamAndReportsFaults() throws Exception {
        // A second login switches the user, so every request below must carry that user's id.
        Stub.logIn("7", "Imran");
        // the second person has no position
        Stub.fault("LiveTracking", 200, "{\"Data\": [{\"UserId\": \"6\", \"Name\": \"Asha\", \"Place\": \"Koramangala\", "
                + "\"lat\": \"12.9352\", \"lng\": \"77.6245\"}, {\"UserId\": \"7\", \"Name\": \"Imran\", \"Place\": \"\"}], "
                + "\"Alert\": \"\", \"Error\": \"\", \"status\": \"\"}");
        TrackingSummary screen = Robolectric.buildActivity(TrackingSummary.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_tracking_summary);
        Stub.waitFor(() -> rows.getChildCount() == 2);
        // The second row lacks lat and lng in the reply, so its click passes an empty lat extra
        // instead of failing.
        rows.getChildAt(1).findViewById(R.id.ll_main).performClick();
        assertEquals("", shadowOf(screen).getNextStartedActivity().getStringExtra("lat"));

        for (String body : new String[]{"", "Service Unavailable"}) {
            // First an HTTP 500 with an empty body, then a 200 whose body is not JSON; both
            // screens must show the generic toast and leave no dialog showing.
            Stub.fault("LiveTracking", body.isEmpty() ? 500 : 200, body);
            ShadowToast.reset();
            Robolectric.buildActivity(TrackingSummary.class).setup();
            Robolectric.buildActivity(LiveTracking.class).setup();
            Stub.waitFor(() -> ShadowToast.shownToastCount() >= 3);
            assertEquals("Something getting wrong.Please try again...", ShadowToast.getTextOfLatestToast());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
        }
        // Every recorded request, seven in all, is the same LiveTracking call carrying only the
        // current user's id.
        assertEquals(7, Stub.calls.size());
        for (String call : Stub.calls) assertEquals("LiveTracking {\"UserId\":\"7\"}", call);

        // with location off, the my-location button does nothing
        LocationManager locationManager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(false);
        // With location disabled, the new screen and its my-location button add no markers, not
        // even the own one.
        LiveTracking dark = Robolectric.buildActivity(LiveTracking.class).setup().get();
        dark.findViewById(R.id.img_my_location).performClick();
        assertTrue(map(dark).markers.isEmpty());
    }

    @Test
    public void summaryListsEveryoneAndOpensOnePerson() throws Exception {
        TrackingSummary screen = Robolectric.buildActivity(TrackingSummary.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_tracking_summary);
        // One row per person in the reply.
        Stub.waitFor(() -> rows.getChildCount() == 3);
        View asha = rows.getChildAt(1);
        assertEquals("6", ((TextView) asha.findViewById(R.id.tv_user_id)).getText().toString());
        assertEquals("Asha", ((TextView) asha.findViewById(R.id.tv_name)).getText().toString());
        // Latitude and longitude share one text, joined by two spaces; Place fills the address.
        assertEquals(person(1).get("lat").getAsString() + "  " + person(1).get("lng").getAsString(),
                ((TextView) asha.findViewById(R.id.tv_latlng)).getText().toString());
        assertEquals(person(1).get("Place").getAsString(), ((TextView) asha.findViewById(R.id.tv_address)).getText().toString());

        asha.findViewById(R.id.ll_main).performClick();
        Intent one = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingleTracking.class.getName(), one.getComponent().getClassName());
        // Opened from a row, SingleTracking shows that one person: a single marker titled with the
        // name, Place as the snippet, and the camera on it.
        SingleTracking single = Robolectric.buildActivity(SingleTracking.class, one).setup().get();
        GoogleMap map = map(single);
        assertEquals(1, map.markers.size());
        assertEquals(position(1), map.markers.get(0).getPosition());
        assertEquals("Asha", map.markers.get(0).title);
        assertEquals(person(1).get("Place").getAsString(), map.markers.get(0).snippet);
        assertEquals(position(1), map.cameraTarget);

        // The near-me icon on the summary opens the live map.
        screen.findViewById(R.id.iv_near_me).performClick();
        assertEquals(LiveTracking.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routeToATaskAddress() throws Exception {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(12.9667);
        address.setLongitude(77.6070);
        ActivityController<RouteDirection> controller = Robolectric.buildActivity(RouteDirection.class,
                new Intent().putExtra("dest_add", "4 Brigade Road, Bengaluru"));
        controller.create();
        // The geocoder is private, so it is reached by reflection after create and given its
        // result before start and resume; the screen's lookup then returns this one address.
        Field geocoder = RouteDirection.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(controller.get())).setFromLocation(Collections.singletonList(address));
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = map(controller.get());
        assertEquals(2, map.markers.size());
        assertEquals(HERE, map.markers.get(0).getPosition());
        assertEquals("4 Brigade Road, Bengaluru", map.markers.get(1).title);
        assertEquals(new LatLng(12.9667, 77.6070), map.markers.get(1).getPosition());
        // The route is a single straight polyline from the own position to the destination.
        assertEquals(1, map.polylines.size());
        assertEquals(HERE, map.polylines.get(0).points.get(0));
        assertEquals(new LatLng(12.9667, 77.6070), map.polylines.get(0).points.get(1));
        // The bounds span both points: south-west takes the smaller latitude 12.9667 and the
        // smaller longitude 77.6, north-east the larger 12.98 and 77.6070.
        assertEquals(new LatLng(12.9667, 77.6), map.cameraBounds.southwest);
        assertEquals(new LatLng(12.98, 77.6070), map.cameraBounds.northeast);
    }

    @Test
    public void searchReplacedListAndMissingPlaces() throws Exception {
        // Opened twice: the shared static list must still hold three entries on the second pass,
        // so loading replaces it rather than growing to six.
        for (int open = 0; open < 2; open++) {
            TrackingSummary screen = Robolectric.buildActivity(TrackingSummary.class).setup().get();
            RecyclerView rows = screen.findViewById(R.id.rv_tracking_summary);
            Stub.waitFor(() -> rows.getChildCount() == 3);
            settle();
            assertEquals(3, TMPHashmapUtils.m_live_tracking_list.size());
            ((EditText) screen.findViewById(R.id.et_search)).setText("AN");
            Stub.waitFor(() -> rows.getChildCount() == 1);
            assertEquals("Imran", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
            ((EditText) screen.findViewById(R.id.et_search)).setText("");
            Stub.waitFor(() -> rows.getChildCount() == 3);
        }

        // Empty lat and lng extras mean no position: a toast and no marker.
        SingleTracking single = Robolectric.buildActivity(SingleTracking.class,
                new Intent().putExtra("name", "Asha").putExtra("lat", "").putExtra("lng", "")).setup().get();
        assertEquals("Location not available", ShadowToast.getTextOfLatestToast());
        assertTrue(map(single).markers.isEmpty());

        // A destination the geocoder cannot resolve gives an "Address not found" toast and no
        // route.
        RouteDirection route = Robolectric.buildActivity(RouteDirection.class, new Intent().putExtra("dest_add", "Nowhere")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Address not found", ShadowToast.getTextOfLatestToast());
        assertTrue(map(route).polylines.isEmpty());
    }
}
