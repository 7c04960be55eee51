package com.taltelio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.sun.net.httpserver.HttpExchange;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server once per JVM, points the app's three address settings at it, and waits. */
public final class Stub {
    public static StubServer server;
    /** Each service call since start(), as "<endpoint> <body>". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    /** Status and body that stand in for an endpoint's answer, as a faulty server gives them. */
    private static final Map<String, Object[]> faults = new ConcurrentHashMap<>();

    public static synchronized StubServer start() throws IOException {
        calls.clear();
        faults.clear();
        if (server == null) {
            server = new StubServer(0) {
                @Override
                protected void serve(HttpExchange exchange) throws IOException {
                    String path = exchange.getRequestURI().getPath();
                    String endpoint = path.substring(path.lastIndexOf('/') + 1);
                    byte[] request = exchange.getRequestBody().readAllBytes();
                    calls.add(endpoint + " " + new String(request, StandardCharsets.UTF_8));
                    exchange.setStreams(new ByteArrayInputStream(request), null);
                    Object[] fault = faults.get(endpoint);
                    if (fault == null) {
                        super.serve(exchange);
                        return;
                    }
                    byte[] body = ((String) fault[1]).getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders((Integer) fault[0], body.length == 0 ? -1 : body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                }
            };
            System.setProperty("service.url", server.baseUrl() + StubServer.SERVICE_PATH);
            System.setProperty("users.url", server.baseUrl() + "/users");
            System.setProperty("chat.url", server.baseUrl() + "/messages/");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9800);
        here.setLongitude(77.6000);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        return server;
    }

    /** From now until the next start(), the server answers the endpoint with this status and body. */
    public static void fault(String endpoint, int status, String body) {
        faults.put(endpoint, new Object[]{status, body});
    }

    /** Runs the main looper and the clock for the given time, for what must not happen in it. */
    public static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The preferences that OTP stores for a verified employee of department 1. */
    public static void logIn(String deviceId, String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE).edit()
                .putString("dept_id", "1").putString("Device_id", deviceId).putString("mem_id", deviceId)
                .putString("mem_name", name).putBoolean("isVerified", true).commit();
    }

    /** Taps a drawer item of a screen that has the app's drawer, as a user does. */
    public static void selectDrawerItem(Activity screen, int id) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock included (the app waits 3 s before each request), until done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
