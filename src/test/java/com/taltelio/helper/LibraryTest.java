/*
 * Tests, under Robolectric, the helpers the app's screens share: the request methods of
 * BaseActivity and CommonActivity against a local HttpServer and the stub server, settings,
 * EARestCallManager, date formatting, random map points and TaskHistoryAdapter. Probe and
 * CommonProbe turn each request callback into a string of the form "code response" or "code
 * failed: alert". The tests poll the size of those lists, because requests complete
 * asynchronously. Each request is awaited before the next one starts, so results and HTTP methods
 * are recorded in a known order.
 */
package com.taltelio.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.taltelio.R;
import com.taltelio.Stub;
import com.taltelio.activity.BaseActivity;
import com.taltelio.activity.TaskUpdate;
import com.taltelio.adapter.TaskHistoryAdapter;
import com.taltelio.model.ModelTaskHistory;
import com.taltelio.webservices.EARestCallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The library pieces that the app keeps for later callers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** The smallest screen built on BaseActivity: it keeps what its callbacks receive. */
    public static class Probe extends BaseActivity {
        /**
         * Filled from the request callbacks; tests wait on its size because the callbacks arrive
         * after the request thread finishes.
         */
        final List<String> results = new ArrayList<>();

        /**
         * The body is set first, then the request is sent to the service base URL plus the
         * endpoint name.
         */
        void post(String endpoint, String body, int code) {
            setPostData(body);
            doPostRequest(TMPUtils.SERVICE_URL + endpoint, code);
        }

        void get(String url, int code) {
            doGetRequest(url, code);
        }

        /**
         * Posts a fixed "{}" to a full URL; the test uses it only to see a POST to the failing
         * path.
         */
        void postTo(String url, int code) {
            setPostData("{}");
            doPostRequest(url, code);
        }

        @Override
        protected void onFinishRequest(String response, int returnCode) {
            // For a successful reply this receives the JSON "Data" value, not the whole body:
            // {"Data": "ok"} is recorded as "1 ok".
            results.add(returnCode + " " + response);
        }

        @Override
        protected void onFailedRequest(String alert, String error, int returnCode) {
            // Only the alert is recorded, so every failure compares by its user-facing text.
            results.add(returnCode + " failed: " + alert);
        }
    }

    /** The same on the app's other base activity. */
    public static class CommonProbe extends CommonActivity {
        final List<String> results = new ArrayList<>();

        @Override
        protected void onFinishRequest(String response, int returnCode) {
            results.add(returnCode + " " + response);
        }

        @Override
        protected void onFailedRequest(String alert, String error, int returnCode) {
            results.add(returnCode + " failed: " + alert);
        }
    }

    /** GET requests are sent as GET; a non-200 status or a body that is not JSON reaches onFailedRequest. */
    @Test
    public void requestsOfBothBaseActivities() throws Exception {
        // The server's handler threads append here while the test thread reads, hence a concurrent
        // list.
        List<String> methods = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; it is read back into the base URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            methods.add(exchange.getRequestMethod());
            String path = exchange.getRequestURI().getPath();
            // "/text" answers 200 with a body that is not JSON, "/down" answers 500 with a JSON
            // body, and every other path answers 200 with {"Data": "ok"}.
            byte[] body = (path.equals("/text") ? "Service Unavailable" : "{\"Data\": \"ok\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/down") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // The same fixed alert is expected for both a 500 status and a non-JSON body.
        String failed = " failed: Something getting wrong. Please try again !!!";

        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        probe.get(base + "/get", 1);
        Stub.waitFor(() -> probe.results.size() == 1);
        probe.get(base + "/down", 2);
        Stub.waitFor(() -> probe.results.size() == 2);
        probe.get(base + "/text", 3);
        Stub.waitFor(() -> probe.results.size() == 3);
        probe.postTo(base + "/down", 4);
        Stub.waitFor(() -> probe.results.size() == 4);
        // A 500, a non-JSON body and a POST to the 500 path all fail with the fixed alert.
        assertEquals(Arrays.asList("1 ok", "2" + failed, "3" + failed, "4" + failed), probe.results);

        CommonProbe common = Robolectric.buildActivity(CommonProbe.class).setup().get();
        common.doGetRequest(base + "/get", 1);
        Stub.waitFor(() -> common.results.size() == 1);
        common.doGetRequest(base + "/down", 2);
        Stub.waitFor(() -> common.results.size() == 2);
        common.doGetRequest(base + "/text", 3);
        Stub.waitFor(() -> common.results.size() == 3);
        assertEquals(Arrays.asList("1 ok", "2" + failed, "3" + failed), common.results);
        // Seven requests in order: Probe's three GETs and one POST, then CommonProbe's three GETs,
        // so both base classes keep GET as GET.
        assertEquals(Arrays.asList("GET", "GET", "GET", "POST", "GET", "GET", "GET"), methods);
        http.stop(0);
    }

    @Test
    public void libraryPiecesKeepTheirRules() throws Exception {
        // Against the stub server, a failure's alert is the server's own message rather than the
        // fixed alert.
        Stub.start();
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        probe.post("EmployeeLogin", "{\"MobileNo\":\"9123456780\"}", 1);
        Stub.waitFor(() -> probe.results.size() == 1);
        probe.post("NoSuchEndpoint", "{}", 2);
        Stub.waitFor(() -> probe.results.size() == 2);
        assertEquals("1 Success", probe.results.get(0));
        assertEquals("2 failed: Unknown endpoint NoSuchEndpoint", probe.results.get(1));
        // setSetting writes to the private "MyPref" preferences, and getSetting reads the same key
        // back.
        probe.setSetting("IMEI_NO", "42");
        assertEquals("42", probe.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("IMEI_NO", ""));
        assertEquals("42", probe.getSetting("IMEI_NO", ""));

        // The manager is one instance whether it is fetched with an activity or with the
        // application context.
        assertSame(EARestCallManager.getInstance(probe), EARestCallManager.getInstance(RuntimeEnvironment.getApplication()));
        ShadowLog.clear();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 9000; i++) text.append((char) ('a' + i % 26));
        // Output is split into 4000-character log entries under the tag "responseString": 9000
        // characters give 4000, 4000 and a last entry holding the 1000 from index 8000.
        EARestCallManager.longInfo(text.toString());
        List<ShadowLog.LogItem> pieces = ShadowLog.getLogsForTag("responseString");
        assertEquals(3, pieces.size());
        assertEquals(4000, pieces.get(1).msg.length());
        assertEquals(text.substring(8000), pieces.get(2).msg);

        // Day and month are zero-padded and the month becomes its short name, as in "5-3-2019"
        // giving "05-Mar-2019".
        assertEquals("05-Mar-2019", TMPUtils.getFormattedDOB("5-3-2019"));
        assertEquals("29-Feb-2016", TMPUtils.getFormattedDiffer("29-02-2016"));
        // A two-digit year comes back unchanged, and text that does not parse as a date gives "".
        assertEquals("1-1-19", TMPUtils.getFormattedDOB("1-1-19"));
        assertEquals("", TMPUtils.getFormattedDOB("March 2019"));
        // A flag set through TMPUtils is read back through CommonActivity, so both use the same
        // stored value.
        TMPUtils.setLoginVerifyPreferences(probe, true);
        assertTrue(CommonActivity.getLoginVerifyPreferences(probe));

        LatLngBounds bounds = new LatLngBounds(new LatLng(12.9, 77.5), new LatLng(13.1, 77.7));
        // Across 200 draws every point falls inside the bounds, with the south-west edges included
        // and the north-east edges excluded.
        for (int i = 0; i < 200; i++) {
            LatLng point = RandomLocationGenerator.generate(bounds);
            assertTrue(point.latitude >= 12.9 && point.latitude < 13.1 && point.longitude >= 77.5 && point.longitude < 77.7);
        }

        List<ModelTaskHistory> calls = new ArrayList<>();
        for (String dealer : new String[]{"Sharma Traders", "Gupta Stores"}) {
            // Only the fourth argument, the dealer name, is filled in; the other twelve are empty.
            calls.add(new ModelTaskHistory("", "", "", dealer, "", "", "", "", "", "", "", "", ""));
        }
        TaskHistoryAdapter history = new TaskHistoryAdapter(probe, R.layout.listbar_task_history_new, calls, "task", null);
        // Filtering changes the caller's list in place and ignores case: "GUPTA" keeps only "Gupta
        // Stores".
        history.filter("GUPTA");
        assertEquals(1, calls.size());
        assertEquals("Gupta Stores", calls.get(0).getDealer_name());
        RecyclerView.ViewHolder row = history.onCreateViewHolder(new FrameLayout(probe), 0);
        // The edit button of a newly created row must open TaskUpdate.
        row.itemView.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(probe).getNextStartedActivity();
        assertEquals(TaskUpdate.class.getName(), edit.getComponent().getClassName());
    }
}
