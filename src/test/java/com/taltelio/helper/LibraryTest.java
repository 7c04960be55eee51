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
import com.taltelio.webservices.EARestCallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Job 18: the library pieces that the app keeps for later callers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** The smallest screen built on BaseActivity: it keeps what its callbacks receive. */
    public static class Probe extends BaseActivity {
        final List<String> results = new ArrayList<>();

        void post(String endpoint, String body, int code) {
            setPostData(body);
            doPostRequest(TMPUtils.SERVICE_URL + endpoint, code);
        }

        @Override
        protected void onFinishRequest(String response, int returnCode) {
            results.add(returnCode + " " + response);
        }

        @Override
        protected void onFailedRequest(String alert, String error, int returnCode) {
            results.add(returnCode + " failed: " + alert);
        }
    }

    @Test
    public void libraryPiecesKeepTheirRules() throws Exception {
        Stub.start();
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        probe.post("EmployeeLogin", "{\"MobileNo\":\"9123456780\"}", 1);
        Stub.waitFor(() -> probe.results.size() == 1);
        probe.post("NoSuchEndpoint", "{}", 2);
        Stub.waitFor(() -> probe.results.size() == 2);
        assertEquals("1 Success", probe.results.get(0));
        assertEquals("2 failed: Unknown endpoint NoSuchEndpoint", probe.results.get(1));
        probe.setSetting("IMEI_NO", "42");
        assertEquals("42", probe.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("IMEI_NO", ""));
        assertEquals("42", probe.getSetting("IMEI_NO", ""));

        assertSame(EARestCallManager.getInstance(probe), EARestCallManager.getInstance(RuntimeEnvironment.getApplication()));
        ShadowLog.clear();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 9000; i++) text.append((char) ('a' + i % 26));
        EARestCallManager.longInfo(text.toString());
        List<ShadowLog.LogItem> pieces = ShadowLog.getLogsForTag("responseString");
        assertEquals(3, pieces.size());
        assertEquals(4000, pieces.get(1).msg.length());
        assertEquals(text.substring(8000), pieces.get(2).msg);

        assertEquals("05-Mar-2019", TMPUtils.getFormattedDOB("5-3-2019"));
        assertEquals("29-Feb-2016", TMPUtils.getFormattedDiffer("29-02-2016"));
        assertEquals("1-1-19", TMPUtils.getFormattedDOB("1-1-19"));
        assertEquals("", TMPUtils.getFormattedDOB("March 2019"));
        TMPUtils.setLoginVerifyPreferences(probe, true);
        assertTrue(CommonActivity.getLoginVerifyPreferences(probe));

        LatLngBounds bounds = new LatLngBounds(new LatLng(12.9, 77.5), new LatLng(13.1, 77.7));
        for (int i = 0; i < 200; i++) {
            LatLng point = RandomLocationGenerator.generate(bounds);
            assertTrue(point.latitude >= 12.9 && point.latitude < 13.1 && point.longitude >= 77.5 && point.longitude < 77.7);
        }

        TaskHistoryAdapter history = new TaskHistoryAdapter(probe, R.layout.listbar_task_history_new, new ArrayList<>(), "task", null);
        RecyclerView.ViewHolder row = history.onCreateViewHolder(new FrameLayout(probe), 0);
        row.itemView.findViewById(R.id.tv_edit).performClick();
        Intent edit = shadowOf(probe).getNextStartedActivity();
        assertEquals(TaskUpdate.class.getName(), edit.getComponent().getClassName());
    }
}
